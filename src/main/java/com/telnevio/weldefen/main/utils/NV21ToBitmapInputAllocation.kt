package com.telnevio.weldefen.main.utils

import android.renderscript.Allocation

// Lazily creates the input allocation backed by the YUV type.
class NV21ToBitmapInputAllocation(private val nV21ToBitmap: NV21ToBitmap) : () -> Allocation {

    /**
     * Every call creates a new allocation from the current yuvType builder.
     */
    override operator fun invoke(): Allocation =
        Allocation.createTyped(nV21ToBitmap.rs, nV21ToBitmap.yuvType.create(), Allocation.USAGE_SCRIPT)
}
