/*
 * Supplies a new RenderScript context for the given Context each time it is invoked.
 */
package com.telnevio.weldefen.main.utils

import android.content.Context
import android.renderscript.RenderScript

class NV21ToBitmapRenderScript(private val context: Context) : () -> RenderScript {

    override operator fun invoke(): RenderScript = RenderScript.create(context)
}
