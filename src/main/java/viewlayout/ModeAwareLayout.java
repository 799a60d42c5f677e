/*
 * Base for layout helpers that react to an integer mode. onModeChanged stores the mode, then calls
 * onFullScreen for mode 2 and onExitFullScreen for any other value. The constructors collect the
 * non-null views for subclasses and keep an application context.
 */
package viewlayout;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class ModeAwareLayout implements ModeListener {
    protected List<View> views = new ArrayList<>();

    private Integer mode;

    protected Context appContext;

    public ModeAwareLayout(View view) {
        // The null second argument is skipped by the varargs loop. Only view is kept.
        this(view, null);
    }

    /**
     * A null array or an array of only nulls leaves views empty and appContext null.
     */
    public ModeAwareLayout(View... args) {
        if (args != null) {
            for (View arg : args) {
                if (arg != null) {
                    views.add(arg);
                    // This is overwritten for each non-null view, so the last view's application
                    // context is the one kept.
                    appContext = arg.getContext().getApplicationContext();
                }
            }
        }
    }

    private void applyMode(int mode) {
        this.mode = mode;

        // mode 2 is full screen
        if (mode == 2) {
            onFullScreen();
        } else {
            onExitFullScreen();
        }
    }

    @Override
    public void onModeChanged(int mode) {
        applyMode(mode);
    }

    protected abstract void onFullScreen();
    protected abstract void onExitFullScreen();
}
