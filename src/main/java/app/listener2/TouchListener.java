package app.listener2;

import android.view.View;

/**
 * Decides whether a pull may start on the given content view: checkSlide for a pull from the top,
 * checkClick for a pull from the bottom.
 */
public interface TouchListener {
    boolean checkSlide(View slideView);

    boolean checkClick(View clickView);
}
