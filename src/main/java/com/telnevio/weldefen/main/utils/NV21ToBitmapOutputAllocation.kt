package com.telnevio.weldefen.main.utils

import android.renderscript.Allocation

// Lazily creates the output allocation backed by the RGBA type.
class NV21ToBitmapOutputAllocation(private val nV21ToBitmap: NV21ToBitmap) : () -> Allocation {
    /**
     * Every call creates a new allocation from the current rgbaType builder.
     */
    override operator fun invoke(): Allocation =
        Allocation.createTyped(nV21ToBitmap.rs, nV21ToBitmap.rgbaType.create(), Allocation.USAGE_SCRIPT)
}
