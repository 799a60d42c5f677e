package callback;

import android.view.View;

/**
 * Receives the picker's inflated custom layout so the caller can set up its views.
 */
public interface CustomListener {
    void customLayout(View view);
}
