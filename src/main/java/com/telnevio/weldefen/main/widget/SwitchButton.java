/*
 * Works as a Button with three looks, normal, checked and unclickable, each with its own
 * background resource and text color read from the SwitchButton styleable. The public state
 * methods set the flags and then reapply both the background and the text color. The unclickable
 * look wins over checked. The checked flag survives setUnClickableState and setClickableState, so
 * the button returns to its earlier checked or normal look.
 */
package com.telnevio.weldefen.main.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.telnevio.weldefen.main.R;

/**
 * 切换按钮:支持文字颜色切换，背景切换，以及三种状态，正常，选中，不可点击
 */
public class SwitchButton extends Button {

    private SwitchButtonStateListener stateListener;
    /** 选中标记 */
    private boolean checked;
    /** 是否可以点击 */
    private boolean clickable = true;
    /** 正常状态背景图片 */
    private int normalBackgroundRes;
    /** 选中状态背景图片 */
    private int checkedBackgroundRes;
    /** 不可点击状态背景图片 */
    private int unClickBackgroundRes;
    /** 正常文字颜色 */
    private int normalTextColor;
    /** 选中文字颜色 */
    private int checkedTextColor;
    /** 不可点击文字颜色 */
    private int unClickTextColor;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);

        // Attributes must be read before the first update, which uses them.
        readAttributes(context, set);
        // 初始化背景
        updateBackground();
        // 初始化字体颜色
        updateTextColor();
    }

    /**
     * 读取配置的自定义属性
     * @param context 上下文环境
     * @param set 自定义视图属性
     */
    private void readAttributes(Context context, AttributeSet set) {
        TypedArray typedArray = context.obtainStyledAttributes(set, R.styleable.SwitchButton);
        // A missing background attribute yields 0, and a missing color falls back to the black
        // color resource.
        normalBackgroundRes = typedArray.getResourceId(R.styleable.SwitchButton_normal_img, 0);
        checkedBackgroundRes = typedArray.getResourceId(R.styleable.SwitchButton_checked_img, 0);
        unClickBackgroundRes = typedArray.getResourceId(R.styleable.SwitchButton_un_click_img, 0);
        normalTextColor = typedArray.getColor(R.styleable.SwitchButton_normal_text_color, context.getResources().getColor(R.color.black));
        checkedTextColor = typedArray.getColor(R.styleable.SwitchButton_checked_text_color, context.getResources().getColor(R.color.black));
        unClickTextColor = typedArray.getColor(R.styleable.SwitchButton_un_click_text_color, context.getResources().getColor(R.color.black));
        typedArray.recycle();
    }

    private void updateBackground() {
        // Example: with clickable false the button shows unClickBackgroundRes even while checked
        // is true.
        setBackgroundResource(clickable ? (checked ? checkedBackgroundRes : normalBackgroundRes) : unClickBackgroundRes);
    }

    private void updateTextColor() {
        setTextColor(clickable ? (checked ? checkedTextColor : normalTextColor) : unClickTextColor);
    }


    private void setCanClick(boolean canClick) {
        this.clickable = canClick;
        // Also sets View clickability, so in the unclickable state the button gets no clicks.
        setClickable(canClick);
    }

    private void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean getChecked(){
        return checked;
    }

    /**
     * 选中
     */
    public void setCheckedState() {
        setCanClick(true);
        setChecked(true);

        // 更新背景图
        updateBackground();

        // 更新文字颜色
        updateTextColor();
    }

    /**
     * Keeps the current checked flag, so this restores either the checked or the normal look.
     */
    public void setClickableState() {
        setCanClick(true);

        // 更新背景图
        updateBackground();

        // 更新文字颜色
        updateTextColor();
    }

    public void setNormalImg(int resId) {
        // Applies only in the normal look and does not change normalBackgroundRes, so the next
        // state update restores the attribute's background.
        if (clickable && ! checked) {
            setBackgroundResource(resId);
        }
    }

    public void setSwitchButtonStateListener(SwitchButtonStateListener listener) {
        this.stateListener = listener;
    }

    public void setUnCheckedState() {
        setCanClick(true);
        setChecked(false);

        // 更新背景图
        updateBackground();

        // 更新文字颜色
        updateTextColor();
    }

    /**
     * 不可点击
     */
    public void setUnClickableState() {
        setCanClick(false);

        // 更新背景图
        updateBackground();

        // 更新文字颜色
        updateTextColor();
    }

    /**
     * 切换按钮状态监听器
     */
    public interface SwitchButtonStateListener {

    }

}
