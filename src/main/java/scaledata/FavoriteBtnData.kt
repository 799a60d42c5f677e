/*
 * State of the favorite button; by default it is shown, not favorited, with icon resource 0.
 */
package scaledata

import androidx.annotation.DrawableRes

data class FavoriteBtnData(
    val showBtn: Boolean = true,


    val isFavorite: Boolean = false,


    @DrawableRes
    val iconResId: Int = 0
) {
    /**
     * Sets only visibility; the other fields keep their defaults.
     */
    constructor(show: Boolean) : this(showBtn = show)
}
