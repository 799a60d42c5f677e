/*
 * Adapts a View click into a ClickCallback call that also carries a position captured when the
 * listener was created, so one callback can serve many rows.
 */
package app.ui.click;

import android.view.View;

/**
 * View点击代理类.
 */
public final class ViewClickListener implements View.OnClickListener {

    public interface ClickCallback {
        void onItemClicked(int position, View v);
    }

    final ClickCallback callback;

    final int position;

    public ViewClickListener(ClickCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        callback.onItemClicked(position, v);
    }

}
