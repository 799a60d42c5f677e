/*
 * A title bar: a RelativeLayout that inflates a fixed layout holding a left and a right
 * LinearLayout for action buttons plus a title TextView. Each action is inflated into one of three
 * button layouts chosen by its type, tagged with its TitleBarAction and inserted into the
 * container for its direction. The bar is the click listener of every action view and dispatches a
 * click by reading the tag back. The title switches between centered and placed between the two
 * containers by rewriting its RelativeLayout rules.
 */
package com.telnevio.core.view.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.titlebar.BaseTitleBarAction;
import app.titlebar.TitleBarAction;

import com.telnevio.core.R;
import com.telnevio.core.view.titlebar.actionbtn.ActionBtnType;
import com.telnevio.core.view.titlebar.actionbtn.ActionDirection;
import com.telnevio.core.view.titlebar.actionbtn.TitleViewLayoutMode;

import app.util2.ClickUtils;
import app.util2.FileLogger;

/**
 * 标题栏
 */
public class TitleBar extends RelativeLayout implements View.OnClickListener {

    private LinearLayout leftContainer;
    private LinearLayout rightContainer;
    private TextView titleTextView;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    /**
     * Only LEFT and RIGHT have containers; any other value yields null, which both callers check.
     */
    private LinearLayout getActionContainer(@NonNull ActionDirection direction) {
        switch (direction) {
            case LEFT:
                return leftContainer;
            case RIGHT:
                return rightContainer;
        }
        return null;
    }

    private View inflateActionView(@NonNull TitleBarAction action) {
        // 0 marks a type with no button layout, such as null; that case is logged and produces no
        // view.
        int layout = 0;
        ActionBtnType type = action.getActionType();
        if (type == ActionBtnType.TEXT) {
            layout = R.layout.tmt_title_bar_text_action_btn;
        } else if (type == ActionBtnType.IMAGE) {
            layout = R.layout.tmt_title_bar_img_action_btn;
        } else if (type == ActionBtnType.BTN) {
            layout = R.layout.tmt_title_bar_main_btn_action_btn;
        }

        if (layout == 0) {
            FileLogger.error("TitleBar", "inflateAction: resource is 0");
            return null;
        }

        // Inflating against this bar with attachToRoot false gives the view layout params without
        // attaching it; addActionAt then adds it to a container.
        View actionView = LayoutInflater.from(getContext())
                .inflate(layout, this, false);

        // The tag is the only link from the view back to its action; onClick relies on it.
        actionView.setTag(action);
        actionView.setOnClickListener(this);

        return actionView;
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.tmt_title_bar, this, true);

        setBackgroundResource(R.color.tmt_color_title_bar_bg);

        int paddingLeftRight = getResources().getDimensionPixelOffset(R.dimen.tmt_dimen_title_bar_padding_left_right);
        setPadding(paddingLeftRight, 0, paddingLeftRight, 0);

        leftContainer = findViewById(R.id.leftActionBtnContainer);
        rightContainer = findViewById(R.id.rightActionBtnContainer);
        titleTextView = findViewById(R.id.titleTv);

        // New bars start with the title centered.
        setTitleViewLayoutMode(TitleViewLayoutMode.CENTER);
    }

    /**
     * 添加按钮
     *
     * @param direction 方向
     * @param action 动作
     * @return 按钮视图
     */
    public View addAction(@NonNull ActionDirection direction, @NonNull TitleBarAction action) {
        LinearLayout container = getActionContainer(direction);
        if (container == null) {
            FileLogger.error("TitleBar", "addAction: container is null");
            return null;
        }

        // Using the child count as the index appends; with two buttons present the new one goes in
        // at index 2.
        return addActionAt(direction, action, container.getChildCount());
    }

    /**
     * 添加按钮到指定的index位置
     *
     * @param direction 方向
     * @param action 动作
     * @param index 位置
     * @return 按钮视图
     */
    public View addActionAt(@NonNull ActionDirection direction, @NonNull TitleBarAction action, int index) {
        View actionView = inflateActionView(action);
        if (actionView == null) {
            return null;
        }
        // Only BaseTitleBarAction receives a reference to its view; other TitleBarAction types do
        // not.
        if (action instanceof BaseTitleBarAction) {
            // 存放该按钮到BaseTitleBarAction中
            ((BaseTitleBarAction) action).setActionView(actionView);
        }

        // For a direction with no container, the inflated view is returned without being attached.
        LinearLayout container = getActionContainer(direction);
        if (container != null) {
            // The index must lie between 0 and the child count; -1 also appends.
            container.addView(actionView, index);
            // 设置为居中对齐
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) actionView.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            actionView.setLayoutParams(layoutParams);
        }

        return actionView;
    }

    /**
     * 获取标题 {@link TextView} 实例对象
     *
     * @return {@link TextView} 实例
     */
    @NonNull
    public TextView getTitleTextView() {
        return titleTextView;
    }

    @Override
    public void onClick(View v) {
        // A click dropped by the global fast-click check reaches no action.
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }

        Object tag = v.getTag();
        // Only views tagged with an action, which inflateActionView does, dispatch to it.
        if (tag instanceof TitleBarAction) {
            TitleBarAction action = (TitleBarAction) tag;
            action.onClick(v);
        }
    }

    /**
     * 设置标题点击的监听器
     *
     * @param listener {@link android.view.View.OnClickListener} 点击的监听器
     */
    public void setOnTitleClickListener(View.OnClickListener listener) {
        titleTextView.setOnClickListener(listener);
    }

    /**
     * 设置 {@link TitleBar} 的可见性
     *
     * @param visibility 可视性
     */
    public void setTitleBarVisibility(int visibility) {
        setVisibility(visibility);
    }

    /**
     * 设置标题的内容
     *
     * @param textResId 标题的资源id
     */
    public void setTitleText(int textResId) {
        titleTextView.setText(textResId);
    }

    /**
     * 设置标题的内容
     *
     * @param textSequence 标题的内容
     */
    public void setTitleText(CharSequence textSequence) {
        titleTextView.setText(textSequence);
    }

    /**
     * 设置 {@link TitleBar} 的标题 {@link TextView} 的布局方式
     *
     * @param mode {@link TitleViewLayoutMode#CENTER}：放在中间；
     *             {@link TitleViewLayoutMode#LEFT}：放在左侧。
     */
    public void setTitleViewLayoutMode(@NonNull TitleViewLayoutMode mode) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleTextView.getLayoutParams();
        // Each mode first removes the rules the other mode adds, so switching back and forth never
        // leaves conflicting rules such as CENTER_IN_PARENT together with RIGHT_OF.
        if (mode == TitleViewLayoutMode.CENTER) {
            params.removeRule(RelativeLayout.CENTER_VERTICAL);
            params.removeRule(RelativeLayout.RIGHT_OF);
            params.removeRule(RelativeLayout.LEFT_OF);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            // The start margin applies only in center mode; left mode resets it to 0.
            params.setMarginStart(getContext().getResources()
                    .getDimensionPixelOffset(R.dimen.tmt_dimen_title_bar_title_margin_start_when_center));

            titleTextView.setGravity(Gravity.CENTER);
        } else if (mode == TitleViewLayoutMode.LEFT) {
            params.removeRule(RelativeLayout.CENTER_IN_PARENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            // Anchored between the two containers, the title takes the space left over by the
            // buttons on both sides.
            params.addRule(RelativeLayout.RIGHT_OF, R.id.leftActionBtnContainer);
            params.addRule(RelativeLayout.LEFT_OF, R.id.rightActionBtnContainer);
            params.setMarginStart(0);

            titleTextView.setGravity(Gravity.LEFT);
        }
    }

    /**
     * 设置 {@link TitleBar} 的标题的可见性
     *
     * @param visibility 是否可见
     */
    public void setTitleViewVisibility(int visibility) {
        titleTextView.setVisibility(visibility);
    }
}
