package app.global;

import android.content.Context;

/**
 * Keeps the application context the handler was started with.
 */
public abstract class BaseGlobalHandler implements GlobalHandler {

    protected final String tag = getClass().getSimpleName();

    protected Context appContext;

    @Override
    public void init(Context context) {
        this.appContext = context.getApplicationContext();
    }
}
