package app.compat

import platform.BasePlatformCompat

/**
 * On API levels below 19, suppressed-exception handling is left to the base compat class.
 */
open class AddSuppressedCompat : BasePlatformCompat() {

    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        // Throwable.addSuppressed is called directly when the SDK level is unknown or at least 19
        if (isSdkAtLeast(19)) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }

    private fun isSdkAtLeast(minSdk: Int): Boolean {
        val sdkInt = BuildVersion.sdkInt ?: return true
        return sdkInt >= minSdk
    }

    private object BuildVersion {
        // null when not running on Android or the value is not positive
        val sdkInt: Int? = runCatching {
            // Read by reflection so this compiles and loads off Android; any lookup failure
            // becomes null.
            val buildVersionClass = Class.forName("android.os.Build\$VERSION")
            buildVersionClass.getField("SDK_INT").get(null) as? Int
        }.getOrNull()?.takeIf { it > 0 }
    }
}
