package platform

/**
 * Platform-dependent operations, done the way any runtime allows; subclasses use a direct call
 * where the platform level is known to support it.
 */
open class BasePlatformCompat {

    /**
     * Adds exception to the suppressed exceptions of cause, through Throwable.addSuppressed found
     * by reflection; on a runtime without it the exception is dropped.
     */
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        addSuppressedMethod?.invoke(cause, exception)
    }

    private companion object {
        val addSuppressedMethod = Throwable::class.java.methods.find {
            it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java
        }
    }
}
