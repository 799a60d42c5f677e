/*
 * A vertical white panel shows a title and a body text taken from a GlobalDialogInfo and passes
 * its close and update taps on to a LimitFreeEndCallback. Every constructor ends in initViews,
 * which inflates the layout and wires both buttons, so setData and setCallback work at any time
 * after construction. The update tap hands back the object that setData stored last, or null if
 * setData was never called. Both taps are dropped while ClickUtils reports a global fast click,
 * and nothing happens when no callback is set.
 */
package com.telnevio.weldefen.main.vp.dialog.common.dialogview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telnevio.weldefen.main.R;

import app.util2.ClickUtils;

import app.dialog.global.GlobalDialogInfo;

public class LimitFreeEndView extends LinearLayout {
    private LimitFreeEndCallback callback;
    private TextView titleView;
    private TextView contentView;
    private GlobalDialogInfo data;

    public LimitFreeEndView(Context context) {
        this(context, null);
    }

    public LimitFreeEndView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LimitFreeEndView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        setBackgroundColor(getContext().getResources().getColor(R.color.tmt_color_white));
        // Inflating with attachToRoot true puts the layout's children straight into this
        // LinearLayout, which is why findViewById on this view finds the title and content text
        // views.
        LayoutInflater.from(getContext()).inflate(R.layout.tmt_view_limit_free_end, this, true);

        titleView = findViewById(R.id.titleTv);
        contentView = findViewById(R.id.contentTv);

        findViewById(R.id.closeLayout).setOnClickListener(this::onCloseClicked);
        findViewById(R.id.updateBtn).setOnClickListener(this::onUpdateClicked);
    }

    private void onCloseClicked(View view) {
        // A tap that falls inside the global fast-click window is ignored, so a burst of taps
        // reaches the callback at most once per window.
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }
        if (callback != null) {
            callback.onClose();
        }
    }

    private void onUpdateClicked(View view) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }
        if (callback != null) {
            callback.onUpdate(data);
        }
    }

    public void setCallback(LimitFreeEndCallback callback) {
        this.callback = callback;
    }

    /**
     * data must not be null, because its getters are called directly; a later call replaces both
     * the stored object and the shown text.
     */
    public void setData(GlobalDialogInfo data) {
        this.data = data;

        titleView.setText(data.getTitle());
        contentView.setText(data.getContent());
    }

    public interface LimitFreeEndCallback {
        void onClose();

        void onUpdate(GlobalDialogInfo data);
    }
}
