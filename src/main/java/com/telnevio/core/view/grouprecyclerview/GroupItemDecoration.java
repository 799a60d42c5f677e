/*
 * Draws group headers for a vertical list, where groupsByPosition maps an adapter position to the
 * group that starts there. getItemOffsets leaves groupHeight of space above each such position,
 * and itemBottomOffset below every item except the one just before a header. onDraw paints a
 * header into each visible gap. onDrawOver then paints the header of the current top group pinned
 * to the list's top, pushing it up as the next group arrives. Each header is a dividerHeight band
 * in headerBackgroundPaint over a band in dividerPaint that fills the rest of groupHeight, with
 * the title drawn at textBaseline.
 */
package com.telnevio.core.view.grouprecyclerview;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

public abstract class GroupItemDecoration<Group, Child> extends RecyclerView.ItemDecoration {

    // 画笔
    protected Paint textPaint;
    /**
     * Fills each header from dividerHeight down to groupHeight.
     */
    protected Paint dividerPaint;
    /**
     * Fills the top dividerHeight pixels of each header.
     */
    protected Paint headerBackgroundPaint;

    // 分组头高度
    protected int groupHeight;
    // 分组头顶部背景区域高度
    protected int dividerHeight = 24;
    // itemView底部偏移
    protected int itemBottomOffset = 0;
    // 标题是否居中
    protected boolean titleCentered = false;
    protected boolean optionFlag;

    /**
     * Distance from a header's top edge to the title's baseline, recomputed from the current font
     * metrics by setGroupHeight and setTextSize.
     */
    protected float textBaseline;
    /**
     * x of the title when titleCentered is false.
     */
    protected int textLeft;
    protected int textRight;

    // 分组数据
    @SuppressLint("UseSparseArrays")
    protected Map<Integer, Group> groupsByPosition = new HashMap<>();

    public GroupItemDecoration() {
        initPaints();
    }

    private void initPaints() {
        dividerPaint = new Paint();
        dividerPaint.setColor(0xFFF5F5F5);
        dividerPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setAntiAlias(true);

        headerBackgroundPaint = new Paint();
        headerBackgroundPaint.setColor(0xFFF5F5F5);
        headerBackgroundPaint.setStyle(Paint.Style.FILL);
        headerBackgroundPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setColor(0xFF353535);
        textPaint.setAntiAlias(true);
    }

    /**
     * 查找指定位置item所对应的分组
     *
     * @param position item position
     * @return Group object
     */
    protected Group findGroup(int position) {
        // Walks back to the nearest mapped position, so an item belongs to the latest header at or
        // before it; with keys 0 and 5, position 7 resolves to the group at 5, and a position
        // below every key resolves to null.
        for (; position >= 0; position--) {
            if (groupsByPosition.containsKey(position)) {
                return groupsByPosition.get(position);
            }
        }

        return null;
    }

    /**
     * 分组 - 返回分组标题
     *
     * @return text of gourp title
     */
    public abstract String getGroupTitle(Group group);

    /**
     * 图层落实item - 应用itemView的偏移值
     *
     * @param outRect rect to receive the output.
     * @param view    The child view to decorate
     * @param parent  RecyclerView this ItemDecoration is decorating
     * @param adapterPosition position of item in adapter
     */
    protected void applyItemOffsets(Rect outRect, View view, RecyclerView parent, int adapterPosition) {
        // With keys 0 and 3, positions 0 and 3 get groupHeight on top; position 2 gets no bottom
        // offset because the header of 3 follows it, while 0, 1, 3 and later items get
        // itemBottomOffset.
        if (groupsByPosition.containsKey(adapterPosition)) {
            outRect.set(0, groupHeight, 0, groupsByPosition.containsKey(adapterPosition + 1) ? 0 : itemBottomOffset);
        } else {
            outRect.set(0, 0, 0, groupsByPosition.containsKey(adapterPosition + 1) ? 0 : itemBottomOffset);
        }
    }

    /**
     * 分组头 - 测量分组标题1/2宽度
     *
     * @param text 分组标题
     * @return 1/2宽度
     */
    protected float measureHalfTextWidth(String text) {
        Rect rect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), rect);
        return rect.width() / 2;
    }

    /**
     * 绘制分割头
     *
     * @param canvas   画布
     * @param recyclerView 列表
     */
    protected void drawGroupHeaders(Canvas canvas, RecyclerView recyclerView) {
        // 绘制范围
        int left = recyclerView.getPaddingLeft();
        int right = recyclerView.getWidth() - recyclerView.getPaddingRight();
        int childCount = recyclerView.getChildCount();

        // 遍历可见列表
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View childView = recyclerView.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) childView.getLayoutParams();
            int position = params.getViewLayoutPosition();

            // 仅对包含分类头的布局进行绘制
            if (groupsByPosition.containsKey(position)) {
                // The header fills the gap reserved above this child, so it ends at the child's
                // top, less its top margin, and starts groupHeight higher.
                int top = childView.getTop() - params.topMargin - groupHeight;
                int bottom = top + groupHeight;

                // 绘制列表分组头
                canvas.drawRect(left, top, right, top + dividerHeight , headerBackgroundPaint);
                // 绘制分割线
                canvas.drawRect(left, top + dividerHeight , right, bottom, dividerPaint);

                // 绘制标题
                String groupTitle = getGroupTitle(groupsByPosition.get(params.getViewLayoutPosition()));
                // Centering takes half the full measured width minus half the text width; width
                // 1080 and a title 200 px wide give x = 540 - 100 = 440.
                float x = titleCentered ? (recyclerView.getMeasuredWidth() / 2) - measureHalfTextWidth(groupTitle) : textLeft;
                float y = top + textBaseline;

                canvas.drawText(groupTitle, x, y, textPaint);
            }
        }
    }

    /**
     * 绘制分组头 - 固定在列表顶部

     * @param canvas  The canvas onto which the view is drawn
     * @param recyclerView The RecyclerView this ItemDecoration is drawing into
     */
    protected void drawStickyHeader(Canvas canvas, RecyclerView recyclerView) {
        // Needs a LinearLayoutManager; any other layout manager fails this cast.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

        // -1 means no item is visible, for example in an empty list.
        if (firstVisibleItem == -1) {
            return;
        }

        Group group = findGroup(firstVisibleItem);
        // Items before the first header, or a group with an empty title, get no pinned header.
        if (group == null) return;
        String groupTitle = getGroupTitle(group);
        if (TextUtils.isEmpty(groupTitle)) {
            return;
        }

        // 标记平移状态，用来代码逻辑回滚
        boolean flag = false;

        // 下一个可见项所属分组与当前分组不一致时，随滚动上推分组头
        Group nextGroup = findGroup(firstVisibleItem + 1);
        // The pinned header moves only when the top item is the last one of its group, which is
        // decided with Group.equals. If groupHeight is 60 and that item's bottom is at 40, the
        // canvas shifts by -20, so the header slides up as the next one arrives.
        if (nextGroup != null && !group.equals(nextGroup)) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(firstVisibleItem);
            View view = holder == null ? null : holder.itemView;
            if (view != null && view.getTop() + view.getMeasuredHeight() < groupHeight) {
                // The save is paired with the restore at the end only when a shift was applied, so
                // later drawing in this pass stays unshifted.
                canvas.save();
                flag = true;
                canvas.translate(0, view.getTop() + view.getMeasuredHeight() - groupHeight);
            }
        }

        // 绘制范围
        int left = recyclerView.getPaddingLeft();
        int right = recyclerView.getWidth() - recyclerView.getPaddingRight();
        // The pinned header is drawn at the list's top padding, not at any child.
        int top = recyclerView.getPaddingTop();
        int bottom = top + groupHeight;

        // 绘制分组和标题
        canvas.drawRect(left, top, right, top + dividerHeight, headerBackgroundPaint);
        canvas.drawRect(left, top + dividerHeight, right, bottom, dividerPaint);

        float x = titleCentered ? (recyclerView.getMeasuredWidth() / 2) - measureHalfTextWidth(groupTitle) : textLeft;
        float y = top + textBaseline;
        canvas.drawText(groupTitle, x, y, textPaint);

        if (flag) {
            canvas.restore();
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(view);
        // Offsets are set per child during layout, so changes to groupsByPosition show after the
        // next layout pass.
        int adapterPosition = viewHolder.getAdapterPosition();
        applyItemOffsets(outRect, view, parent, adapterPosition);
    }

    /**
     * 设置分割线颜色
     *
     * @param color 颜色值
     */
    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
    }

    /**
     * 设置分割头文字是否居中
     *
     */
    public void setTitleCentered(boolean titleCentered) {
        this.titleCentered = titleCentered;
    }

    /**
     * 设置item bottom offset
     *
     */
    public void setItemBottomOffset(int itemBottomOffset) {
        this.itemBottomOffset = itemBottomOffset;
    }

    /**
     * 设置分组头高度
     *
     * @param groupHeight 高度
     */
    public void setGroupHeight(int groupHeight) {
        this.groupHeight = groupHeight;
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // groupHeight / 2 is integer division. With groupHeight 60, descent 6 and bottom - top of
        // 30, the baseline sits 30 - 6 + 15 = 39 px below the header's top.
        this.textBaseline = groupHeight / 2 - fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top) / 2;
    }

    public void setOptionFlag(boolean optionFlag) {
        this.optionFlag = optionFlag;
    }

    /**
     * 设置分割标题边距（Left、Right）
     *
     * @param textLeft  左边距
     * @param textRight 右边距
     */
    public void setTextMargins(int textLeft, int textRight) {
        this.textLeft = textLeft;
        this.textRight = textRight;
    }

    /**
     * 设置分割头文本颜色
     *
     * @param color 文本颜色
     */
    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    /**
     * 设置分割头文本大小
     *
     * @param textSize 文本大小
     */
    public void setTextSize(float textSize) {
        textPaint.setTextSize(textSize);
        //重新测量分割头baseline
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Recomputed with the current groupHeight, so this and setGroupHeight give the same
        // baseline in either call order.
        this.textBaseline = groupHeight / 2 - fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top) / 2;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // onDraw paints beneath the item views, into the gaps left by getItemOffsets.
        super.onDraw(canvas, parent, state);

        // 绘制所有组头
        drawGroupHeaders(canvas, parent);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // onDrawOver paints above the item views, so the pinned header covers the rows scrolling
        // under it.
        super.onDrawOver(canvas, parent, state);

        // 将当前分组头固定绘制在顶部
        drawStickyHeader(canvas, parent);
    }
}
