/*
 * A load-more footer built in code: a 24dp indeterminate spinner centred in a frame with 10dp
 * vertical padding, shown while the refresh layout reports a load state. setNoMoreData, also
 * reached through onRefreshEnabled, sets a flag. While the flag is set, state changes are ignored
 * and the spinner stays hidden. The flag has to be cleared before later loads can show the spinner
 * again.
 */
package com.telnevio.core.view.refresh.footer.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import app.refresh.RefreshLayoutAction;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/**
 * Load-more footer: a small spinner while the next page loads, hidden once there is no more data.
 */
public class CustomFooter extends SimpleComponent implements RefreshLayoutAction, RefreshFooter {

    private final ProgressBar progressView;
    private boolean noMoreData;

    public CustomFooter(Context context) {
        this(context, null);
    }

    public CustomFooter(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Density turns dp into pixels: at density 3, 10dp is 30 px and 24dp is 72 px, and the int
        // cast truncates any fraction.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        progressView = new ProgressBar(context);
        progressView.setIndeterminate(true);
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        FrameLayout frame = new FrameLayout(context);
        frame.addView(progressView, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Hidden until the first load state arrives.
        progressView.setVisibility(View.INVISIBLE);
    }

    /**
     * Same contract as RefreshFooter.setNoMoreData, which this interface method mirrors.
     */
    @Override
    public boolean onRefreshEnabled(boolean enabled) {
        // enabled is passed straight through as the no-more-data flag, so true hides the spinner.
        return setNoMoreData(enabled);
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        // Clearing the flag does not show the spinner; it stays hidden until the next load state.
        if (noMoreData) {
            progressView.setVisibility(View.INVISIBLE);
        }
        // Always reports the call as handled, whatever the value.
        return true;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState,
                               @NonNull RefreshState newState) {
        // With no more data every state is ignored, so the spinner hidden by setNoMoreData stays
        // hidden.
        if (noMoreData) {
            return;
        }
        switch (newState) {
            case PullUpToLoad:
            case Loading:
            case LoadReleased:
                progressView.setVisibility(View.VISIBLE);
                break;
            case None:
            case LoadFinish:
                progressView.setVisibility(View.INVISIBLE);
                break;
            // Other states leave the visibility as it is.
            default:
                break;
        }
    }
}
