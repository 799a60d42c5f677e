/*
 * Callback that receives a View together with a guide Controller.
 */
package guide;

import android.view.View;

public interface ViewDrawListener {
    void onViewDraw(View view, com.app.hubert.guide.core.Controller bridge);
}
