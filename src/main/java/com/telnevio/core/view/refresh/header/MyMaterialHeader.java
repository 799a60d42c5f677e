/*
 * A pull-to-refresh header built in code: a 36dp indeterminate spinner centred in a frame with
 * 12dp vertical padding. While the user drags, onMoving shows the spinner once the header is
 * pulled and fades it in with the pull fraction. onStateChanged shows it fully opaque once
 * refreshing starts and hides it when the refresh finishes or resets.
 */
package com.telnevio.core.view.refresh.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import app.refresh.EditItem;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/**
 * Pull-down header: a round spinner that follows the pull and spins while the list refreshes.
 */
public class MyMaterialHeader extends SimpleComponent implements EditItem {

    private final ProgressBar progressView;

    public MyMaterialHeader(Context context) {
        this(context, null);
    }

    public MyMaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        progressView = new ProgressBar(context);
        progressView.setIndeterminate(true);
        int size = (int) (36 * context.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.CENTER);
        FrameLayout frame = new FrameLayout(context);
        frame.addView(progressView, params);
        LayoutParams frameParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(frame, frameParams);
        // Starts hidden; nothing shows until a drag or a refresh state arrives.
        progressView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        // Moves not caused by a drag, such as the header springing back, leave the spinner as it
        // is.
        if (isDragging) {
            // At offset 0 the spinner is hidden even during a drag.
            progressView.setVisibility(offset > 0 ? View.VISIBLE : View.INVISIBLE);
            // percent grows with the pull: at 0.4 the spinner is 40% opaque, and from 1 upward it
            // is fully opaque because overpulling is capped.
            progressView.setAlpha(Math.min(1f, percent));
        }
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState,
                               @NonNull RefreshState newState) {
        switch (newState) {
            case Refreshing:
            case RefreshReleased:
                // Full alpha here undoes any partial fade left from the drag, for example when the
                // user releases before a full pull.
                progressView.setAlpha(1f);
                progressView.setVisibility(View.VISIBLE);
                break;
            case None:
            case RefreshFinish:
                progressView.setVisibility(View.INVISIBLE);
                break;
            // Other states keep the current visibility and alpha.
            default:
                break;
        }
    }
}
