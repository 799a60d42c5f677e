/*
 * Frame that overlays a loading view, inflated once at construction, with an optional prompt text
 * and a background view whose touch listener follows the interceptTouch flag. setState is the main
 * entry: it updates the prompt and the flag, then hides the overlay for state 2 and shows it with
 * a transparent background for any other state. Hiding the whole frame also hides the overlay, so
 * isLoading reports false afterwards.
 */
package com.telnevio.core.load;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telnevio.core.R;

public class LoadingPager extends FrameLayout {

    private View loadingView; //加载中页面
    private View stateBackground;
    private TextView promptText;

    /**
     * Read by the background's touch listener on every touch; setState changes it.
     */
    private boolean interceptTouch = true;

    public LoadingPager(Context context) {
        this(context, null);
    }

    public LoadingPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(); //加载界面
    }

    private View createView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_loading, null);
        promptText = view.findViewById(R.id.tv_prompt);
        stateBackground = view.findViewById(R.id.view_state_bg);
        stateBackground.setOnTouchListener(new OnTouchListener() {
            // Returns true, consuming the touch, only when interceptTouch is false; otherwise the
            // event goes on to the view's own handling.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 点击事件拦截实现
                return !interceptTouch;
            }
        });
        return view;
    }

    private void init() {

        View view = createView(); //创建加载中页面
        loadingView = view;
        if (view != null) {
            addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    private void hideLoading() {
        loadingView.setVisibility(GONE);
    }

    private void showLoading() {
        loadingView.setVisibility(VISIBLE);
    }

    public boolean isLoading() {
        return loadingView != null && loadingView.getVisibility() == VISIBLE;
    }

    public void setState(int state, String prompt, boolean interceptTouch) {

        this.interceptTouch = interceptTouch;
        // An empty or null prompt hides the text view instead of showing it blank.
        if (!TextUtils.isEmpty(prompt)) {
            promptText.setVisibility(VISIBLE);
            promptText.setText(prompt);
        } else {
            promptText.setVisibility(GONE);
        }

        // Only state 2 hides the overlay; for example, state 0 or 1 shows it.
        if (state == 2) {
            hideLoading();
        } else {
            stateBackground.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            showLoading();
        }
    }

    public void setPrompt(String prompt) {
        promptText.setText(prompt);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Other visibilities leave the overlay as it was, so making the frame visible again does
        // not show loading until setState is called.
        if (visibility == GONE) {
            loadingView.setVisibility(GONE);
        }
    }
}
