/*
 * Full-screen overlay that reports a payment outcome. It starts hidden and inflates a layout
 * holding a success message and a failure message. showResult makes exactly one of those messages
 * visible before revealing the overlay. hide only hides the overlay and leaves the message choice
 * in place until the next showResult.
 */
package com.telnevio.weldefen.main.vp.pricing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.telnevio.weldefen.main.R;

public class PayResultPromptView extends ConstraintLayout {
    private TextView paySuccessTv;
    private TextView payFailedTv;

    public PayResultPromptView(@NonNull Context context) {
        this(context, null);
    }

    public PayResultPromptView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayResultPromptView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        setVisibility(View.GONE);
        setBackgroundResource(R.color.tmt_color_black_40);
        // Being clickable and focusable lets the tinted overlay take the touches, so the screen
        // beneath cannot be tapped while a result is shown.
        setClickable(true);
        setFocusable(true);

        LayoutInflater.from(getContext()).inflate(R.layout.tmt_layout_pay_result_prompt, this, true);

        paySuccessTv = findViewById(R.id.paySuccessTv);
        payFailedTv = findViewById(R.id.payFailedTv);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void showResult(boolean isSuccess) {
        paySuccessTv.setVisibility(isSuccess ? View.VISIBLE : View.GONE);
        payFailedTv.setVisibility(isSuccess ? View.GONE : View.VISIBLE);

        setVisibility(View.VISIBLE);
    }
}
