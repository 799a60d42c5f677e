/*
 * Scrolls a vertically laid-out RecyclerView so that a search match inside an item's content_tv
 * text lands at the top of the list, and tests whether such a match is inside a caller-supplied
 * visible band. A match is given as an adapter position plus a character offset in the text. Its
 * vertical place is the text view's top within the item plus the top of the text line that holds
 * that offset. Both paths need the item to be laid out; otherwise they fall back to 0 or false.
 * Exceptions are logged rather than thrown.
 */
package playback;

import android.text.Layout;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnevio.weldefen.main.R;

import app.util2.ExceptionUtils;
import app.util2.FileLogger;

public class RecyclerViewScrollHelper {
    private static final String TAG = "RecyclerViewScrollHelper";

    @NonNull
    private RecyclerView recyclerView;

    @NonNull
    private LinearLayoutManager layoutManager;

    /**
     * Supplies the band that isSearchMatchVisible compares screen coordinates against.
     */
    @NonNull
    private VisibleArea visibleArea;

    public RecyclerViewScrollHelper(@NonNull RecyclerView recyclerView, @NonNull LinearLayoutManager layoutManager, @NonNull VisibleArea visibleArea) {
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
        this.visibleArea = visibleArea;
    }

    /**
     * 计算指定搜索匹配项在条目内容中的偏移距离
     */
    private int calculateSearchMatchOffset(int searchMatchItemIndex, int searchMatchContentOffset) {
        // Returns null for any position that is not currently laid out, which makes the offset 0.
        View itemView = getItemView(searchMatchItemIndex);
        if (itemView == null) {
            FileLogger.debug(TAG, "calculateSearchMatchContentOffsetInItem() | itemView is null itemIndex=" + searchMatchItemIndex);
            return 0;
        }

        TextView targetTextView = findContentTextView(itemView);
        if (targetTextView == null) {
            FileLogger.debug(TAG, "calculateSearchMatchContentOffsetInItem() | targetTextView is null");
            return 0;
        }

        int targetTextViewTopDistance = getTopDistanceInItem(itemView, targetTextView);
        int topDistanceInTextView = getTopDistanceInTextView(targetTextView, searchMatchContentOffset);
        // Example: the text view sits 40 px below the item's top and the matched line starts 120
        // px into the text, so the result is 160 px.
        int offset = targetTextViewTopDistance + topDistanceInTextView;

        FileLogger.debug(TAG, "calculateSearchMatchContentOffsetInItem() | targetTextViewTopDistance=" + targetTextViewTopDistance + ",topDistanceInTextView=" + topDistanceInTextView + ",offset=" + offset);

        return offset;
    }

    private View getItemView(int itemIndex) {
        // Only views the layout manager currently holds are found; scrolled-off positions return
        // null.
        return layoutManager.findViewByPosition(itemIndex);
    }

    /**
     * 获取 itemView 的最顶部占屏幕顶部的距离
     */
    public static int getScreenTop(View itemView) {
        if (itemView == null) return 0;
        int[] itemLocationOnScreen = new int[2];
        // Index 1 of the pair is the y coordinate in screen space, which is what the visible band
        // is compared with.
        itemView.getLocationOnScreen(itemLocationOnScreen);
        return itemLocationOnScreen[1];
    }

    private TextView findContentTextView(@NonNull View itemView) {
        return itemView.findViewById(R.id.content_tv);
    }


    private int getTopDistanceInItem(View itemView, View contentTextView) {
        // getTop is relative to the view's direct parent, so it equals the distance inside the
        // item when content_tv sits directly in the item view.
        int distance = contentTextView.getTop();
        FileLogger.debug(TAG, "getTopDistanceInItem() | distance=" + distance);

        return distance;
    }

    /**
     * 获取 textView 内容距离 textView 顶端距离
     *
     * @param targetTextView          目标 TextView
     * @param searchMatchContentIndex 搜索匹配项在内容中的索引
     * @return TextView 内容距离 TextView 顶端距离
     */
    private int getTopDistanceInTextView(TextView targetTextView, int searchMatchContentIndex) {
        int distance = 0;

        try {
            Layout layout = targetTextView.getLayout();
            // The layout is null until the text has been measured and laid out, and that case
            // reads as 0.
            if (layout == null) {
                FileLogger.debug(TAG, "getTopDistanceInTextView() | layout is null");
                return 0;
            }

            // Finds the line that contains the character offset; getLineTop gives that line's top
            // in pixels from the top of the text layout.
            int lineIndex = layout.getLineForOffset(searchMatchContentIndex);
            distance = layout.getLineTop(lineIndex);
        } catch (Exception e) {
            FileLogger.error(TAG, ExceptionUtils.getStackTraceString(e));
        }

        FileLogger.debug(TAG, "getTopDistanceInTextView() | distance=" + distance);

        return distance;
    }

    /**
     * 滚动到指定的搜索匹配内容
     */
    private void scrollToMatchOffset(int searchMatchItemIndex, int searchMatchContentOffset) {
        try {
            int offset = calculateSearchMatchOffset(searchMatchItemIndex, searchMatchContentOffset);
            // After scrollToSearchMatch has put the item's top at the list top, scrolling by this
            // offset brings the matched line's top to the list top.
            recyclerView.scrollBy(0, offset);
        } catch (Exception e) {
            FileLogger.error(TAG, ExceptionUtils.getStackTraceString(e));
        }
    }

    /**
     * 判断指定的搜索匹配内容是否可见
     */
    public boolean isSearchMatchVisible(int searchMatchItemIndex, int searchMatchContentOffset) {
        boolean searchMatchContentVisible = false;

        try {
            View itemView = getItemView(searchMatchItemIndex);
            if (itemView == null) {
                FileLogger.debug(TAG, "isSelectedSearchMatchContentVisible() | itemView is null itemIndex=" + searchMatchItemIndex);
                return false;
            }

            int itemLocationOnScreenTop = getScreenTop(itemView);

            TextView targetTextView = findContentTextView(itemView);
            if (targetTextView == null) {
                FileLogger.debug(TAG, "isSelectedSearchMatchContentVisible() | targetTextView is null");
                return false;
            }

            int contentTopDistanceInItem = getTopDistanceInItem(itemView, targetTextView);
            int topDistanceInTextView = getTopDistanceInTextView(targetTextView, searchMatchContentOffset);

            int searchMatchContentTop = itemLocationOnScreenTop + contentTopDistanceInItem + topDistanceInTextView;
            int visibleAreaTop = visibleArea.getVisibleAreaTop();
            int visibleAreaBottom = visibleArea.getVisibleAreaBottom();

            FileLogger.debug(TAG, "isSelectedSearchMatchContentVisible() | searchMatchContentTop=" + searchMatchContentTop + " visibleAreaTop=" + visibleAreaTop + " visibleAreaBottom=" + visibleAreaBottom);

            // Both bounds are inclusive and only the line's top is tested. A top of 400 with a
            // band of 200 to 1000 is visible, even if the line's lower part falls past the bottom.
            searchMatchContentVisible = (searchMatchContentTop >= visibleAreaTop && searchMatchContentTop <= visibleAreaBottom);
        } catch (Exception e) {
            FileLogger.error(TAG, ExceptionUtils.getStackTraceString(e));
        }

        return searchMatchContentVisible;
    }

    /**
     * 滚动到指定的匹配项内容
     */
    public void scrollToSearchMatch(int searchMatchItemIndex, int searchMatchContentOffset) {
        try {
            // Aligns the item's top with the list's top first, so the later offset is measured
            // from a known start.
            layoutManager.scrollToPositionWithOffset(searchMatchItemIndex, 0);

            // Posted so that the layout pass after the jump runs first; until then the item view
            // may not exist and the offset would be 0.
            recyclerView.post(() -> scrollToMatchOffset(searchMatchItemIndex, searchMatchContentOffset));
        } catch (Exception e) {
            FileLogger.error(TAG, ExceptionUtils.getStackTraceString(e));
        }
    }

    /**
     * 该接口用于暴露可视区域的边界，用于帮助准确判断某个特定对象（搜索匹配项）的位置是否可见。
     */
    public interface VisibleArea {
        /**
         * Implementations must return screen y coordinates, since the match top they are compared
         * with comes from getLocationOnScreen.
         */
        int getVisibleAreaTop();
        int getVisibleAreaBottom();
    }
}
