/*
 * Builds, on each call, a Type.Builder of unsigned byte elements on the RenderScript held by
 * nV21ToBitmap.
 */
package com.telnevio.weldefen.main.utils

import android.renderscript.Element
import android.renderscript.Type

class NV21ToBitmapYuvType(private val nV21ToBitmap: NV21ToBitmap) : () -> Type.Builder {

    override operator fun invoke(): Type.Builder =
        Type.Builder(nV21ToBitmap.rs, Element.U8(nV21ToBitmap.rs))
}
