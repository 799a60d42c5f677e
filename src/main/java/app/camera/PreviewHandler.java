/*
 * Contract for starting, stopping and finally releasing a camera preview.
 */
package app.camera;

import android.content.Context;

public interface PreviewHandler {

    void startPreview(Context context);

    void stopPreview();

    void release();

}
