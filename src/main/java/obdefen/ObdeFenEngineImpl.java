/*
 * Wraps a MatteRenderer behind the ObdeFenEngine interface. initialize must run first: it loads
 * the model from the application's assets, and only then do the background, frame rendering and
 * blur calls reach the renderer. Each of those calls, and destroy, first requires both the local
 * initialized flag and the renderer's loaded-model state. Missing state and renderer calls that
 * return false are logged, never thrown. destroy unloads the model and clears the flag, so
 * initialize can run again afterwards.
 */
package obdefen;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.evtanix.matte.MatteRenderer;

import app.util2.FileLogger;
import obdefen.api.ObdeFenEngine;

public class ObdeFenEngineImpl implements ObdeFenEngine {

    private MatteRenderer renderer;
    private Context context;
    /**
     * These two flags make a second initialize call return early, whether a load is already in
     * progress or has already succeeded.
     */
    private volatile boolean initializing = false;
    private volatile boolean initialized = false;

    /**
     * Appends the default toString of the object, so log lines from separate instances can be told
     * apart.
     */
    private final String tag = "ObdeFenEngineImpl-" + this;

    public ObdeFenEngineImpl() {
        renderer = new MatteRenderer();
    }

    @Override
    public void initialize(@NonNull Context context) {
        FileLogger.debug(tag, "initialize");
        if (initialized) {
            FileLogger.debug(tag, "initialize sdk has initialized");
            return;
        }
        if (initializing) {
            FileLogger.debug(tag, "initialize sdk initializing");
            return;
        }
        initializing = true;
        this.context = context.getApplicationContext();
        // Short-circuits, so loadModel runs only when the renderer reports that no model is
        // loaded.
        boolean loaded = renderer.isModelLoad() || renderer.loadModel(context.getAssets());
        checkResult("initialize", loaded);
        // A failed load leaves initialized false and resets initializing, so a later initialize
        // call tries again.
        initialized = loaded;
        initializing = false;
    }

    @Override
    public void setObdeFen(@NonNull Bitmap obdeFen, int bodyTrans, int fgScale, boolean isShow) {
        if (!checkInitialized("setObdeFen")) return;
        checkResult("setObdeFen", renderer.loadBg(obdeFen, bodyTrans, fgScale, isShow));
    }

    @Override
    public void renderBuffer(@NonNull byte[] rgba, int width, int height, int rotation) {
        if (!checkInitialized("renderBuffer")) return;
        checkResult("renderBuffer", renderer.predict(rgba, width, height, rotation));
    }

    @Override
    public void setBlur() {
        if (!checkInitialized("setBlur")) return;
        checkResult("setBlur", renderer.switchBlur(40));
    }

    @Override
    public void destroy() {
        FileLogger.debug(tag, "destroy");
        if (!checkInitialized("destroy")) return;
        checkResult("destroy", renderer.unloadModel());
        initialized = false;
    }

    /**
     * Logs each missing condition on its own line, but passes only when both the flag and the
     * loaded model are present.
     */
    private boolean checkInitialized(String method) {
        if (!initialized) {
            FileLogger.error(tag, "checkInitialized() | not initialized invoke method=" + method);
        }
        boolean modelLoad = renderer.isModelLoad();
        if (!modelLoad) {
            FileLogger.error(tag, "checkInitialized() | model is not loaded invoke method=" + method);
        }
        return initialized && modelLoad;
    }

    private void checkResult(String method, boolean result) {
        if (!result) {
            FileLogger.error(tag, "checkAndLogResultFailed invoke method=" + method + " failed");
        }
    }

}
