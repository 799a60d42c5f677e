/*
 * Seek bar UI state, invisible by default; currentValue falls back to defaultValue when not
 * passed.
 */
package app.service

import android.view.View

data class IntensityRangeSeekBarUiState(
    val visibility: Int = View.INVISIBLE,
    val minValue: Int = 0,
    val maxValue: Int = 0,
    val defaultValue: Int = 0,
    val currentValue: Int = defaultValue,
    val enable: Boolean = true,
    val alpha: Float = 1.0F
)
