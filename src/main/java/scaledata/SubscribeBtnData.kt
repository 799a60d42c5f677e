/*
 * State of the subscribe button; by default it is hidden, not subscribed, with icon resource 0.
 */
package scaledata

import androidx.annotation.DrawableRes

data class SubscribeBtnData(
    val showBtn: Boolean = false,

    val isSubscribe: Boolean = false,

    @DrawableRes
    val iconResId: Int = 0
) {
    /**
     * Sets only visibility; the other fields keep their defaults.
     */
    constructor(show: Boolean) : this(showBtn = show)
}
