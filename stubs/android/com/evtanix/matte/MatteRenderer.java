/*
 * Stand-in for the native segmentation SDK's renderer (com.evtanix.matte), which no registry
 * serves. No native engine: the model "loads" from the assets, the background settings are kept
 * and reported, and frames pass through unchanged.
 */
package com.evtanix.matte;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

public class MatteRenderer {
    private boolean modelLoaded;
    private Bitmap background;
    private int bodyTrans;
    private int fgScale;
    private boolean show;
    private int blurRadius;
    private long frames;

    public boolean isModelLoad() {
        return modelLoaded;
    }

    public boolean loadModel(AssetManager assetManager) {
        modelLoaded = assetManager != null;
        return modelLoaded;
    }

    public boolean unloadModel() {
        boolean wasLoaded = modelLoaded;
        modelLoaded = false;
        background = null;
        blurRadius = 0;
        return wasLoaded;
    }

    /** Keeps the background image; it replaces the blur. */
    public boolean loadBg(Bitmap bg, int bodyTrans, int fgScale, boolean isShow) {
        if (!modelLoaded || bg == null) {
            return false;
        }
        this.background = bg;
        this.bodyTrans = bodyTrans;
        this.fgScale = fgScale;
        this.show = isShow;
        this.blurRadius = 0;
        return true;
    }

    /** Blurs the background with the given radius; it replaces the background image. */
    public boolean switchBlur(int radius) {
        if (!modelLoaded || radius < 0) {
            return false;
        }
        this.blurRadius = radius;
        this.background = null;
        return true;
    }

    /** The frame passes through unchanged; the size must match the RGBA buffer. */
    public boolean predict(byte[] rgba, int width, int height, int rotation) {
        if (!modelLoaded || rgba == null || width <= 0 || height <= 0 || rgba.length < width * height * 4) {
            return false;
        }
        frames++;
        return true;
    }

    @Override
    public String toString() {
        return "MatteRenderer{modelLoaded=" + modelLoaded + ", background=" + (background != null) + ", bodyTrans=" + bodyTrans
                + ", fgScale=" + fgScale + ", show=" + show + ", blurRadius=" + blurRadius + ", frames=" + frames + "}";
    }
}
