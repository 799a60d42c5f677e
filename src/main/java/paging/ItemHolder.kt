package paging

/**
 * Holds one possibly null item of a list or page result.
 */
open class ItemHolder<T>(var data: T? = null)
