/*
 * Describes a usage dialog through resource ids, counts and a list of per-function rows. Every
 * property has a default, so an instance can be made empty and filled in through its vars.
 */
package zaldarel

import androidx.annotation.StringRes

data class TeldaLioUsageDialogData(
    @StringRes var titleResId: Int = 0,
    var teldaLioIconResId: Int = 0,
    var totalTeldaLio: Int = 0, //energy point count

    var showRechargeBtn: Boolean = false,
    var rechargeBtnTextResId: Int = 0,

    var translateAvailableDurationResId: Int = 0,
    var translateAvailableDurationValue: Int = 0,
    var translateAvailableDurationUnitResId: Int = 0,

    var totalCostSpeedResId: Int = 0,
    var totalSpeedPerMinute: String = "",

    var functionUsageDataList: List<FunctionUsageData> = listOf()
) {
    /**
     * One row per function. Unlike the parent, every value is required and read-only, and speed is
     * kept as preformatted text.
     */
    data class FunctionUsageData(
        val functionResId: Int,
        val teldaLioIconResId: Int,
        val speedPerMinute: String,
        val userCount: Int,
        val userCountInUseResId: Int
    )
}
