// Stand-in for Stetho (com.facebook.stetho, a debug bridge to Chrome DevTools), which no registry the build
// uses serves. It is a debug tool only, so initialising it does nothing.
package com.facebook.stetho;

import android.content.Context;

public final class Stetho {

    private Stetho() {
    }

    /**
     * No-op: the stand-in has no DevTools bridge to start.
     */
    public static void initializeWithDefaults(Context context) {
    }
}
