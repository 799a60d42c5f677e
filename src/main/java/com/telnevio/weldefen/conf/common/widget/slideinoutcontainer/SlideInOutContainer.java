/*
 * Holds stacked popup panels that slide in from a screen edge and scroll out again.
 * showWithCallback adds a child with gravity taken from its params and runs a matching entry
 * animation, which shows the container and paints its backdrop. hide picks an exit animation from
 * the child's stored gravity and removes the child once the animation ends. The container starts
 * GONE, returns to GONE after its last child leaves and then notifies its DismissListener. By
 * default, a tap on the backdrop hides the most recently added child.
 */
package com.telnevio.weldefen.conf.common.widget.slideinoutcontainer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import animation.FadeOutAnimator;
import animation.ScrollDownAnimator;
import animation.ScrollLeftAnimator;
import animation.ScrollRightAnimator;
import animation.ScrollUpAnimator;
import animation.SlideDownAnimator;
import animation.SlideLeftAnimator;
import animation.SlideRightAnimator;
import animation.SlideUpAnimator;

import popup.HideCallback;
import app.popup.HideParams;
import app.popup.PopupLayoutParams;
import app.popup.PopupLayouts;
import popup.ShowCallback;
import app.util2.ClickUtils;
import app.util2.FileLogger;

import behavior.Behavior;

import com.telnevio.core2.view.roundlayout.RoundFrameLayout;
import com.telnevio.weldefen.main.R;

/**
 * 视图存在，动画消失容器
 */
public class SlideInOutContainer extends FrameLayout {

    /**
     * Called only when a hide leaves the container empty, unlike the per-call HideCallback.
     */
    private DismissListener callback;
    /**
     * Defaults to true, so the backdrop hides panels on tap until this is turned off.
     */
    private boolean clickBlankAreaHide = true;


    public SlideInOutContainer(@NonNull Context context) {
        this(context, null);
    }

    public SlideInOutContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideInOutContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setVisibility(View.GONE);
        updateClickListener();
    }

    private void onContainerClick(View v) {
        // 快速重复点击事件过滤
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }

        hide();
    }

    /**
     * 根据属性值，设置点击监听，或者重置监听信息
     */
    private void updateClickListener() {
        // setOnClickListener makes the view clickable and removing the listener does not undo
        // that, so the false branch also clears clickable to let backdrop taps pass through.
        if (clickBlankAreaHide) {
            setOnClickListener(v -> onContainerClick(v));
        } else {
            setOnClickListener(null);
            setClickable(false);
        }
    }

    /**
     * Returns the child's position, or -1 when v is null, the container is empty or nothing
     * matches.
     */
    public int indexOf(View v) {
        int index;

        if (v == null) {
            FileLogger.warn("SlideInOutContainer", "indexOf childView is null");
            return -1;
        }

        // 获取容器里面所有子节点数量
        int childCount = getChildCount();
        if (childCount == 0) {
            FileLogger.warn("SlideInOutContainer", "indexOf childCount is null");
            return -1;
        }

        // 遍历所有的子节点
        for (index = 0; index < childCount; index++) {
            View child = getChildAt(index);
            // 圆角容器取其第一个子视图，再与目标视图比较
            View childView = child instanceof RoundFrameLayout && ((FrameLayout) child).getChildCount() > 0
                    ? ((RoundFrameLayout) child).getChildAt(0) : child;
            if (v == childView) {
                return index;
            }
        }

        return -1;
    }

    public boolean hide() {
        // Targets the last child added, which sits on top; with three children this passes index
        // 2.
        int childCount = getChildCount();
        if (childCount == 0) {
            FileLogger.warn("SlideInOutContainer", "hide childCount is null");
            return false;
        }
        HideParams hideParams = new HideParams(childCount - 1);
        return this.hide(hideParams, null);
    }

    public boolean hideChildAt(int childViewIndex) {
        HideParams hideParams = new HideParams(childViewIndex);
        return this.hide(hideParams, null);
    }

    /**
     * 隐藏侧边布局容器
     *
     * @param hideParams :子布局的各项配置属性
     * @param callback   : 回调函数
     */
    public boolean hide(@NonNull HideParams hideParams, HideCallback callback) {
        // Returns true once the exit animation starts; the child, and so every child index, stays
        // in place until onEnd removes it.
        int childViewIndex;
        int childCount = getChildCount();

        // 校验参数，需要移除子列表的序号是否在数组区间
        childViewIndex = hideParams.getChildViewIndex();
        if (childViewIndex < 0 || childViewIndex >= childCount) {
            FileLogger.error("SlideInOutContainer", "hide : childViewIndex array out of bounds");
            return false;
        }

        // 参数预处理
        final View childView = getChildAt(childViewIndex);
        if (childView == null) {
            FileLogger.error("SlideInOutContainer", "hide no shown child view");
            return false;
        }

        FrameLayout.LayoutParams childViewParams = (LayoutParams) childView.getLayoutParams();
        if (!(childViewParams instanceof FrameLayout.LayoutParams)) {
            return false;
        }

        // 创建对应的行为动画
        Behavior behavior = null;
        // The fade flag wins over gravity; otherwise edge bits are tested left, top, right,
        // bottom. Gravity from show carries CENTER_HORIZONTAL (0x01), so BOTTOM is stored as 0x51.
        // That gives 0x01 against LEFT (0x03), 0x10 against TOP (0x30) and 0x01 against RIGHT
        // (0x05), all misses, and 0x50 against BOTTOM (0x50), a match.
        if (hideParams.isLeftFadeOut()) {
            behavior = new FadeOutAnimator(childView, new Behavior.ExecuteParams(true));
        } else if ((childViewParams.gravity & Gravity.LEFT) == Gravity.LEFT) {
            behavior = new ScrollLeftAnimator(childView, new Behavior.ExecuteParams(true));
        } else if ((childViewParams.gravity & Gravity.TOP) == Gravity.TOP) {
            behavior = new ScrollUpAnimator(childView, new Behavior.ExecuteParams(true));
        } else if ((childViewParams.gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            behavior = new ScrollRightAnimator(childView, new Behavior.ExecuteParams(true));
        } else if ((childViewParams.gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            behavior = new ScrollDownAnimator(childView, new Behavior.ExecuteParams(true));
        }

        // A gravity without any edge bits, such as CENTER (0x11), yields no animator, so the call
        // returns false and the child stays.
        if (behavior == null) {
            FileLogger.error("SlideInOutContainer", "hide behavior is null");
            return false;
        }

        behavior.setCallback(new Behavior.Callback2() {
            @Override
            public void onStart() {
            }

            // Removes the child first, then notifies the DismissListener if that emptied the
            // container, and calls the HideCallback last.
            @Override
            public void onEnd() {
                // 在这里进行删除和回调结果操作
                removeView(childView);

                // 当没有显示容器没有子节点时，设置容器为不显示状态，并通知外部
                if (getChildCount() == 0) {
                    setVisibility(GONE);
                    // The outer reference is required because the parameter named callback hides
                    // the field here.
                    if (SlideInOutContainer.this.callback != null) {
                        SlideInOutContainer.this.callback.onDismiss();
                    }
                }

                if (callback != null) {
                    callback.onHidden();
                }
            }

            @Override
            public void onSkip() {
            }

            @Override
            public void onCancel() {
            }
        }).execute();

        return true;
    }

    public void show(View childView, PopupLayoutParams showParams) {
        showWithCallback(childView, showParams, null);
    }

    /**
     * 显示侧边布局容器，根据不同的参数触发不同的显示动画
     *
     * @param childView  :子布局视图
     * @param showParams : 子布局的各项配置属性
     * @param callback   : 回调函数
     */
    public void showWithCallback(View childView, PopupLayoutParams showParams, ShowCallback callback) {
        if (childView == null) {
            FileLogger.error("SlideInOutContainer", "show childView is null");
            return;
        }

        if (showParams == null) {
            FileLogger.error("SlideInOutContainer", "show showParams is null");
            return;
        }

        // 子布局窗口移除，防止意外情况下，已经存在父布局，需要移除出来
        ViewParent parent = childView.getParent();
        // addView throws for a view that already has a parent, so the child is first detached from
        // any earlier one, this container included.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(childView);
        }

        // 阻止容器点击事件
        childView.setClickable(true);

        // 根据参数自动添加圆角布局
        if (showParams.isCancelable()) {
            // From here on, the rounded wrapper rather than the original view is added and
            // animated.
            childView = PopupLayouts.wrapWithRoundCorners(childView, showParams.getGravity());
        }

        FrameLayout.LayoutParams containerLayoutParams = new FrameLayout.LayoutParams(showParams.getWidth(), showParams.getHeight());
        // Centers top and bottom panels across the width. TOP (0x30) is stored as 0x31, which hide
        // later decodes.
        containerLayoutParams.gravity = showParams.getGravity() | Gravity.CENTER_HORIZONTAL;
        addView(childView, containerLayoutParams);

        Behavior behavior = null;
        // Only an exact TOP, LEFT, RIGHT or BOTTOM picks an animator. A combined value such as
        // TOP|LEFT logs and returns with the child already added but visibility and backdrop
        // unchanged.
        if (showParams.getGravity() == Gravity.TOP) {
            behavior = new SlideUpAnimator(childView, new Behavior.ExecuteParams(true));
        } else if (showParams.getGravity() == Gravity.LEFT) {
            behavior = new SlideLeftAnimator(childView, new Behavior.ExecuteParams(true));
        } else if (showParams.getGravity() == Gravity.RIGHT) {
            behavior = new SlideRightAnimator(childView, new Behavior.ExecuteParams(true));
        } else if (showParams.getGravity() == Gravity.BOTTOM) {
            behavior = new SlideDownAnimator(childView, new Behavior.ExecuteParams(true));
        }

        if (behavior == null) {
            FileLogger.error("SlideInOutContainer", "show behavior is null");
            return;
        }

        behavior.setCallback(new Behavior.Callback2() {
            @Override
            public void onStart() {
                // A nonzero color resource from the params is used as the backdrop. Otherwise
                // animated popups get tmt_color_black_40 and others tmt_color_almost_transparent.
                int backgroundColor = showParams.getBackgroundColorRes();
                if (backgroundColor != 0) {
                    setBackgroundColor(getContext().getResources().getColor(backgroundColor));
                } else {
                    setBackgroundColor(showParams.isAnimated() ?
                            getContext().getResources().getColor(R.color.tmt_color_black_40) : getContext().getResources().getColor(R.color.tmt_color_almost_transparent));
                }

                // Visibility is set as the entry animation starts, so the container appears
                // together with its first panel.
                setVisibility(View.VISIBLE);
            }

            @Override
            public void onEnd() {
                // Runs only on a completed animation; a skipped or cancelled animation never
                // reaches the ShowCallback.
                if (callback != null) {
                    callback.onShown();
                }
            }

            @Override
            public void onSkip() {
            }

            @Override
            public void onCancel() {
            }
        }).execute();
    }

    /**
     * 侧边栏的显示或隐藏，最外层的容器也有可能需要隐藏处理
     */
    public interface DismissListener {
        void onDismiss();
    }

    /**
     * 设置父容器的强制隐藏监听器
     */
    public void setCallback(DismissListener callback) {
        this.callback = callback;
    }

    /**
     * 设置父容器的强制隐藏条件
     */
    public void setClickBlankAreaHide(boolean clickBlankAreaHide) {
        FileLogger.debug("SlideInOutContainer", "setClickBlankAreaHide : clickBlankAreaHide=" + clickBlankAreaHide);
        this.clickBlankAreaHide = clickBlankAreaHide;
        updateClickListener();
    }
}
