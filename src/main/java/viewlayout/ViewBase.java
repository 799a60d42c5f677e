/*
 * Keeps a view, its application context, and a 15 sp corner radius converted to pixels. It then
 * calls the overridable setup hook as the last step of the constructor.
 */
package viewlayout;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import app.util2.DisplayUtils;

public class ViewBase {
    private final int cornerRadius;

    private final Context appContext;

    private final View view;

    public ViewBase(@NonNull View view) {
        this.appContext = view.getContext().getApplicationContext();
        this.view = view;

        cornerRadius = DisplayUtils.sp2px(appContext, 15);

        // Because setup runs inside this constructor, a subclass override runs before that
        // subclass's own field initializers.
        setup();
    }

    protected void setup() {
    }
}
