/*
 * Builds a bottom-anchored action sheet whose rows are plain actions, title rows or
 * caller-supplied views, followed by a fixed cancel row. Callers queue SheetItems with addItem,
 * call build() once to inflate the layout and create the dialog, then call show(), which rebuilds
 * the row container from the current items each time. Every method that touches the dialog,
 * including show, dismiss and the setters, needs build() to have run first, since the dialog field
 * is null until then. Tapping an action row or cancel dismisses the dialog; action rows then
 * notify their listener with the row's position in the item list.
 */
package app.ui.sheet;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.dialog2.TouchOutsideDialog;
import app.util2.DisplayUtils;
import app.util2.FileLogger;
import app.util2.ViewUtil;

import com.telnevio.core.R;
import com.telnevio.core.view.DialogTextColor;

import java.util.ArrayList;
import java.util.List;

/**
 * ActionSheet形式的Dialog工具类封装(目前支持共三种弹窗：普通ActionItem、标题和自定义View)
 */
public class ActionSheetDialog {
    /**
     * Receives the index of the tapped item within the full items list, where title and
     * custom-view entries also count.
     */
    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    /**
     * One queued row; its type selects how addItemsToContainer renders it, and the constructors
     * without a type leave it 0, a plain action row.
     */
    public static class SheetItem {
        private OnItemClickListener listener;
        private String title;
        private DialogTextColor titleColor;
        private String subtitle;
        private DialogTextColor subtitleColor;
        private View customView;
        private int type;

        public SheetItem(int type, View customView) {
            this.type = type;
            this.customView = customView;
        }

        /**
         * Pair with type 1 for a title row; the title's color and listener stay null.
         */
        public SheetItem(int type, String title) {
            this.type = type;
            this.title = title;
        }

        public SheetItem(String title, DialogTextColor titleColor, String subtitle, DialogTextColor subtitleColor, OnItemClickListener listener) {
            this.title = title;
            this.titleColor = titleColor;
            this.subtitle = subtitle;
            this.subtitleColor = subtitleColor;
            this.listener = listener;
        }

        /**
         * Defaults the title color to BLACK, whereas a color left null falls back to MAIN when
         * rendered.
         */
        public SheetItem(String title, OnItemClickListener listener) {
            this(title, DialogTextColor.BLACK, listener);
        }

        public SheetItem(String title, DialogTextColor titleColor, OnItemClickListener listener) {
            this(title, titleColor, null, null, listener);
        }

        public String getTitle() {
            return title;
        }

        public DialogTextColor getTitleColor() {
            return titleColor;
        }

        public View getCustomView() {
            return customView;
        }

        public OnItemClickListener getListener() {
            return listener;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public DialogTextColor getSubtitleColor() {
            return subtitleColor;
        }

        public int getType() {
            return type;
        }
    }

    private final Context context;
    private TouchOutsideDialog dialog;
    private LinearLayout container;
    private ScrollView scrollView;
    /**
     * Height of the scroll view as inflated, restored whenever fewer than 7 items are shown.
     */
    private int scrollViewDefaultHeight;
    private final List<SheetItem> items = new ArrayList<>();
    /**
     * Left and right inset of each divider, read once from the dimension resource.
     */
    private final int dividerMargin;

    public ActionSheetDialog(Context context) {
        this.context = context;

        this.dividerMargin = context.getResources().getDimensionPixelOffset(R.dimen.tmt_dimen_13_dp);
    }

    /**
     * 获取普通子项View
     */
    private View createActionItem(LinearLayout container, int index, int count, SheetItem sheetItem) {
        if (sheetItem == null) {
            FileLogger.error("ActionSheetDialog", "addDefaultActionSheetItem : sheetItem is null");
            return null;
        }
        View defaultItem = LayoutInflater.from(context).inflate(R.layout.tmt_action_sheet_action_item, container, false);
        TextView contentTv = defaultItem.findViewById(R.id.contentTv);
        TextView subContentTv = defaultItem.findViewById(R.id.subContentTv);

        // The divider goes in before the row, and index counts all items, so an action row right
        // after a title at index 0 still gets a divider.
        addDivider(container, index);
        // Background depends on position in the whole list: for [title, A, B], A gets the middle
        // background and B the last.
        setItemBackground(defaultItem, index, count);

        // 名字
        String title = sheetItem.getTitle();
        if (!TextUtils.isEmpty(title)) {
            contentTv.setVisibility(View.VISIBLE);
            contentTv.setText(title);
            setTitleTextColor(contentTv, sheetItem.getTitleColor());
        } else {
            // An empty title hides the text view instead of leaving a blank line; the subtitle
            // below is handled the same way.
            contentTv.setVisibility(View.GONE);
        }

        // 副标题
        String subtitle = sheetItem.getSubtitle();
        if (!TextUtils.isEmpty(subtitle)) {
            subContentTv.setVisibility(View.VISIBLE);
            subContentTv.setText(subtitle);
            setTitleTextColor(subContentTv, sheetItem.getSubtitleColor());
        } else {
            subContentTv.setVisibility(View.GONE);
        }

        // 点击事件
        defaultItem.setOnClickListener(v -> onActionItemClick(sheetItem, index, v));

        return defaultItem;
    }

    /**
     * 添加items到container中
     */
    private void addItemsToContainer() {
        // Clearing first lets show() run repeatedly without stacking duplicate rows.
        container.removeAllViews();
        if (items == null || items.size() <= 0) {
            return;
        }

        int size = items.size();
        // 设置高度为屏幕长边的1/2
        if (size >= 7) {
            ScrollView scrollView = this.scrollView;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
            layoutParams.height = DisplayUtils.getMaxScreenSide(context) / 2;
            scrollView.setLayoutParams(layoutParams);
        } else {
            // Restoring the inflated height undoes an earlier long list if items were cleared and
            // fewer re-added.
            ViewGroup.LayoutParams layoutParams = this.scrollView.getLayoutParams();
            layoutParams.height = scrollViewDefaultHeight;
            this.scrollView.setLayoutParams(layoutParams);
        }

        for (int i = 0; i < size; i++) {
            SheetItem sheetItem = items.get(i);
            if (sheetItem == null) {
                continue;
            }

            View itemView;
            int type = sheetItem.getType();
            // 1：标题；2：自定义View；其它：普通ActionItem
            if (type == 1) {
                itemView = createTitleItem(container, sheetItem);
                container.addView(itemView);
            } else if (type == 2) {
                // Custom views span the container's width at their own height and get no divider,
                // background or click handling here.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                container.addView(sheetItem.getCustomView(), params);
            } else {
                itemView = createActionItem(container, i, size, sheetItem);
                container.addView(itemView);
            }
        }
    }

    /**
     * 获取标题栏item
     */
    private View createTitleItem(LinearLayout container, SheetItem sheetItem) {
        // An empty title still yields a row, but hidden with GONE, so it takes no space.
        if (sheetItem == null) {
            FileLogger.error("ActionSheetDialog", "addTitleSheetItem : sheetItem is null");
            return null;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.tmt_action_sheet_title_item, container, false);
        TextView titleTv = view.findViewById(R.id.titleTv);
        String title = sheetItem.getTitle();
        if (!TextUtils.isEmpty(title)) {
            view.setVisibility(View.VISIBLE);
            titleTv.setText(title);
        } else {
            view.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * 添加分割线
     */
    private void addDivider(LinearLayout container, int index) {
        boolean needDivider = index > 0;
        if (needDivider) {
            View view = LayoutInflater.from(context).inflate(R.layout.tmt_view_divider, container, false);
            container.addView(view);
            ViewUtil.setLeftMargin(view, dividerMargin);
            ViewUtil.setRightMargin(view, dividerMargin);
        }
    }

    /**
     * 普通item点击事件
     */
    private void onActionItemClick(SheetItem sheetItem, int index, View view) {
        // The dialog is dismissed before the listener runs, and a row with no listener only
        // dismisses.
        dialog.dismiss();
        OnItemClickListener listener = sheetItem.getListener();
        if (listener != null) {
            listener.onItemClick(index);
        }
    }

    /**
     * 取消事件
     */
    private void onCancelClick(View view) {
        dialog.dismiss();
    }

    /**
     * 设置子item的背景
     */
    private void setItemBackground(@NonNull View item, int index, int count) {
        // count is the full item count, so a one-item list uses the single-group background; with
        // 3 items, indices 0, 1 and 2 get first, middle and last.
        int resId;
        if (count == 1) {
            resId = R.drawable.tmt_selector_action_sheet_dialog_single_group_bg;
        } else if (index == 0) {
            resId = R.drawable.tmt_selector_action_sheet_dialog_group_first_bg;
        } else if (index == (count - 1)) {
            resId = R.drawable.tmt_selector_action_sheet_dialog_group_last_bg;
        } else {
            resId = R.drawable.tmt_selector_action_sheet_dialog_group_middle_bg;
        }
        item.setBackgroundResource(resId);
    }

    /**
     * 设置Dialog宽度为屏幕的短边
     */
    private void setItemWidth(View view) {
        // On a 1080x1920 screen this is 1080 px in either orientation.
        view.setLayoutParams(new FrameLayout.LayoutParams(DisplayUtils.getMinScreenSide(context), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 设置item文字的颜色
     */
    private void setTitleTextColor(TextView view, DialogTextColor color) {
        // A null color, such as the subtitle color left by the three-argument SheetItem
        // constructor, renders in MAIN.
        if (color == null) {
            color = DialogTextColor.MAIN;
        }
        view.setTextColor(DialogTextColor.getColor(color));
    }

    /**
     * 添加item，参数为SHeetItem对象
     *
     * @return ActionSheetDialog
     */
    public ActionSheetDialog addItem(SheetItem item) {
        // Null items are dropped; returning this lets calls be chained before build().
        if (item != null) {
            this.items.add(item);
        }
        return this;
    }

    /**
     * 构建dialog
     *
     * @return ActionSheetDialog
     */
    public ActionSheetDialog build() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.tmt_action_sheet_dialog, null);

        this.scrollView = view.findViewById(R.id.scrollview);
        // Captured before addItemsToContainer ever changes it, so it stays the baseline for short
        // lists.
        this.scrollViewDefaultHeight = scrollView.getLayoutParams().height;
        this.container = view.findViewById(R.id.actionSheetContainer);
        // 取消按钮
        LinearLayout cancelActionItem = view.findViewById(R.id.cancelActionItem);
        // The cancel row is separate from items and always uses the single-group background.
        cancelActionItem.setBackgroundResource(R.drawable.tmt_selector_action_sheet_dialog_single_group_bg);
        TextView contentTv = cancelActionItem.findViewById(R.id.contentTv);
        contentTv.setText(R.string.tmt_common_cancel);
        cancelActionItem.setOnClickListener(v -> onCancelClick(v));

        dialog = new TouchOutsideDialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        // Outside taps dismiss by default; setCanceledOnTouchOutside can change this after
        // build().
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            // Gravity BOTTOM with zero offsets places the sheet flush against the bottom edge of
            // the screen.
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = 0;
            lp.y = 0;
            dialogWindow.setAttributes(lp);
        }
        // 设置Dialog宽度
        setItemWidth(view);

        return this;
    }

    /**
     * 清空items
     */
    public void clearItems() {
        // Only the list is cleared; rows already in the container remain until the next show()
        // rebuilds it.
        this.items.clear();
    }

    /**
     * 禁用动画
     */
    public ActionSheetDialog disableAnimation() {
        // Replaces the style's window animations, and like the other setters it needs build()
        // first.
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setWindowAnimations(R.style.ActionSheetDialogNoAnimation);
        }

        return this;
    }

    /**
     * 关闭ActionSheetDialog
     */
    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * 设置Dialog是否可以通过Back键取消
     */
    public ActionSheetDialog setCancelable(boolean value) {
        dialog.setCancelable(value);
        return this;
    }

    /**
     * 设置是否可以通过点击Dialog外来取消
     */
    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * 添加 ActionSheetDialog 的关闭事件监听
     *
     * @return ActionSheetDialog
     */
    public ActionSheetDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
        return this;
    }

    /**
     * ActionSheetDialog 的展示行为
     */
    public void show() {
        // The container is rebuilt even if the dialog is already showing, so calling show() again
        // refreshes the rows in place.
        addItemsToContainer();
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
