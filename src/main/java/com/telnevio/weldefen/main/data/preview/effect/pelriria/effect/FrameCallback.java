/*
 * Receives output frames as non-null Bitmaps, plus a notice on close.
 */
package com.telnevio.weldefen.main.data.preview.effect.pelriria.effect;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

public interface FrameCallback {
    void onFrame(@NonNull Bitmap frame);
    void onClosed();
}
