/*
 * Contract for showing and hiding a text dialog per string key, with each show tied to a given
 * activity.
 */
package translate;

import android.app.Activity;

import androidx.annotation.NonNull;

import app.callback2.TextDialogData;

public interface TranslateDialogHandler {

    void showDialog(@NonNull final String key,
                    @NonNull final Activity activity,
                    @NonNull final TextDialogData dialogData);

    void hideDialog(@NonNull final String key);
}
