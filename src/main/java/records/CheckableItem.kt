/*
 * Wraps an optional item with a mutable checked flag, initially false.
 */
package records

import paging.ItemHolder

class CheckableItem<T>(
    item: T? = null,
    var checked: Boolean = false,
) : ItemHolder<T>(item)
