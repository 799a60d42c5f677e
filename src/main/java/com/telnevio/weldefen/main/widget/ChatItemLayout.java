/*
 * Chat item row that can take touches away from its children. While select mode is on,
 * onInterceptTouchEvent claims each gesture, so the children stop receiving the touch events and
 * this layout's own onTouchEvent handles them instead.
 */
package com.telnevio.weldefen.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Description:聊天界面item的布局，选择模式下拦截子View的触摸事件
 */
public class ChatItemLayout extends LinearLayout{

    private boolean selectMode = false;

    public ChatItemLayout(Context context) {
        super(context);
    }

    public ChatItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return selectMode;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

}
