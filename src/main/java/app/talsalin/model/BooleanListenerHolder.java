/*
 * Wraps one non-null callback that receives a boolean result, fixed at construction, so the
 * callback can be handed around as a single object.
 */
package app.talsalin.model;

import androidx.annotation.NonNull;

/**
 * 布尔结果监听器持有器
 */
public class BooleanListenerHolder {

    public interface BooleanListener {
        void onResult(boolean result);
    }

    @NonNull
    private final BooleanListener listener;

    public BooleanListenerHolder(@NonNull BooleanListener listener) {
        this.listener = listener;
    }

    @NonNull
    public BooleanListener getListener() {
        return listener;
    }

}
