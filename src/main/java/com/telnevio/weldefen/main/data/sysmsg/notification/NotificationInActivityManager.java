/*
 * Keeps one banner TextView per manager, built on first show, attached to the window's decor view
 * and reused for every later message. showNotification fills the banner's text and click action,
 * makes it visible and restarts a single hide timer. hideNotification and that timer share one
 * Runnable posted on one main-looper Handler, so any pending hide can be cancelled. Both methods
 * change views and should be called on the main thread.
 */
package com.telnevio.weldefen.main.data.sysmsg.notification;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.data.sysmsg.SystemMessageFromNet;
import com.telnevio.weldefen.main.vp.msgcenter.click.type.IClickSystemMessageHandler;

import app.msgcenter.click.ClickSystemMessageDispatcher;
import app.util2.FileLogger;

/**
 * Shows system messages as a banner at the top of one activity while it is in front. The banner
 * holds the message title and text, opens the message's landing page when tapped and hides itself
 * after a few seconds; a newer message replaces the one shown.
 */
public class NotificationInActivityManager {
    /**
     * Display time for each message. Every show restarts the full 4000 ms, so a message that
     * arrives 3 s after another stays up 4 s, not 1 s.
     */
    private static final long SHOW_MILLIS = 4000L;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept as one instance so removeCallbacks can match and cancel exactly what was posted.
     * Passing false makes it hide the banner.
     */
    private final Runnable hideTask = () -> hideNotification(false);
    private TextView bannerView;

    public NotificationInActivityManager(@NonNull Activity activity) {
        this.activity = activity;
    }

    public void showNotification(@NonNull SystemMessageFromNet message) {
        // A finishing activity gets no banner, and no view is created or attached for it.
        if (activity.isFinishing()) {
            FileLogger.warn("NotificationInActivityManager", "showNotification : activity is finishing");
            return;
        }
        TextView view = getBannerView();
        String title = message.getTitle();
        String content = message.getContent();
        // An empty title shows only the content, and empty content shows only the title. Title
        // "Hi" with content "Meet" gives the two lines "Hi" and "Meet".
        view.setText(TextUtils.isEmpty(title) ? content : TextUtils.isEmpty(content) ? title : title + "\n" + content);
        view.setOnClickListener(v -> {
            // Hides first, which also cancels the pending timer, then hands the message to the
            // dispatcher on the FG channel.
            hideNotification(false);
            ClickSystemMessageDispatcher.getInstance().handleClick(activity, IClickSystemMessageHandler.ClickChannel.FG, message);
        });
        view.setVisibility(View.VISIBLE);
        // Drops the previous message's timer before posting a new one, so only one hide is ever
        // pending.
        handler.removeCallbacks(hideTask);
        handler.postDelayed(hideTask, SHOW_MILLIS);
    }

    /**
     * @param show true keeps a shown banner visible; false hides it
     */
    public void hideNotification(boolean show) {
        // Before the first show no banner exists, so there is nothing to hide.
        if (bannerView != null && !show) {
            handler.removeCallbacks(hideTask);
            bannerView.setVisibility(View.GONE);
        }
    }

    private TextView getBannerView() {
        // The banner is added to the decor view once, at full width with top gravity. Later calls
        // reuse it, so a manager never holds more than one banner.
        if (bannerView == null) {
            bannerView = new TextView(activity);
            // Converts 16 dp to pixels: at density 2.0 this is 32 px on each side.
            int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
            bannerView.setPadding(padding, padding, padding, padding);
            bannerView.setBackgroundColor(Color.WHITE);
            bannerView.setTextColor(Color.BLACK);
            bannerView.setMaxLines(3);
            bannerView.setEllipsize(TextUtils.TruncateAt.END);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(bannerView, params);
        }
        return bannerView;
    }
}
