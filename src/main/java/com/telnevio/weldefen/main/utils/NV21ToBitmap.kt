package com.telnevio.weldefen.main.utils

import android.content.Context
import android.renderscript.RenderScript
import android.renderscript.Type

/**
 * RenderScript objects for turning NV21 camera frames into bitmaps; each is made on first use.
 */
class NV21ToBitmap(context: Context) {

    val rs: RenderScript by lazy(NV21ToBitmapRenderScript(context))

    val yuvType: Type.Builder by lazy(NV21ToBitmapYuvType(this))

    val rgbaType: Type.Builder by lazy(NV21ToBitmapRgbaType(this))
}
