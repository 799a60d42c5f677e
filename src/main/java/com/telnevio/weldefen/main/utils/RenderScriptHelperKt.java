/*
 * Holds three static accessors that each execute throw null, so every call throws a
 * NullPointerException instead of returning a RenderScript or Type.Builder.
 */
package com.telnevio.weldefen.main.utils;

import android.renderscript.RenderScript;
import android.renderscript.Type;

public final class RenderScriptHelperKt {
    public static final RenderScript getRenderScript(RenderScriptHelperKt helper) {
        throw null;
    }

    public static final Type.Builder getElementTypeBuilder(RenderScriptHelperKt helper) {
        throw null;
    }

    public static final Type.Builder getTypeBuilder(RenderScriptHelperKt helper) {
        throw null;
    }
}
