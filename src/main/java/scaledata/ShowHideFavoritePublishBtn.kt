/*
 * Request to show or hide the favorite/publish button, optionally animated; by default hidden
 * without animation.
 */
package scaledata

data class ShowHideFavoritePublishBtn(
    val show: Boolean = false,
    val withAnim: Boolean = false
)
