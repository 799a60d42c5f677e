/*
 * Holds a cloud space total and used size and derives display texts, usage percent and color
 * resources from them. Each setter stores its size, formats its text through RecordFormat and then
 * recomputes usage. The derived fields therefore reflect both setters' latest values. Equality and
 * hashing use only the two raw sizes, and the object doubles as a CLOUD_SPACE list row.
 */
package records

import androidx.annotation.ColorRes
import app.group.GroupItem
import app.recycler.RecyclerItemUtils
import com.telnevio.weldefen.main.vp.myrecords.RecordListType
import app.record.RecordFormat

/**
 * 云空间信息
 */
open class RecordSpaceVo : GroupItem {

    /** 总空间大小 */
    private var totalSpace: Long = 0

    /** 已使用空间大小 */
    private var usedSpace: Long = 0

    /** 总空间大小 */
    var totalSpaceText: String = ""
        private set

    /** 已使用空间大小 */
    var usedSpaceText: String = ""
        private set

    /** 已使用空间使用率 */
    var spaceUsagePercent = 0F
        private set

    /** 已使用空间使用情况颜色 */
    @ColorRes
    var spaceUsageBarColorResId: Int = 0
        private set

    /** 已使用空间使用情况文字颜色 */
    @ColorRes
    var spaceUsageTextColorResId: Int = 0
        private set

    /** 已使用空间使用情况文字 */
    val spaceUsageText: String
        get() = "$usedSpaceText / $totalSpaceText"

    /**
     * The text updates even when the total is zero or negative, but updateSpaceUsage then keeps
     * the previous percent and colors.
     */
    fun setTotalSpace(totalSpace: Long) {
        this.totalSpace = totalSpace
        this.totalSpaceText = RecordFormat.getStorageSpaceFormatText(totalSpace)
        updateSpaceUsage()
    }

    fun setUsedSpace(usedSpace: Long) {
        this.usedSpace = usedSpace
        this.usedSpaceText = RecordFormat.getStorageSpaceFormatText(usedSpace)
        updateSpaceUsage()
    }

    /**
     * This runs after either setter, so setting the used size first leaves the percent at 0 until
     * a positive total arrives.
     */
    private fun updateSpaceUsage() {
        // A zero total would divide by zero, so the percent is computed only when the total is
        // positive and the used size is not negative.
        if (usedSpace >= 0 && totalSpace > 0) {
            // The 100f factor makes the division floating point. For example, 30 used of 120 gives
            // 25.0, and a used size above the total gives more than 100 because no clamp is
            // applied.
            spaceUsagePercent = (usedSpace * 100f) / totalSpace
            spaceUsageBarColorResId = RecordFormat.getUsedSpaceColor(spaceUsagePercent)
            spaceUsageTextColorResId = RecordFormat.getUsedSpaceTextColor(spaceUsagePercent)
        }
    }

    /**
     * The id comes from RecyclerItemUtils.getItemTag for this instance, not from the sizes.
     */
    override fun getId(): String? {
        return RecyclerItemUtils.getItemTag(this)
    }

    override fun getItemViewType(): Int {
        return RecordListType.CLOUD_SPACE.value
    }

    override fun hashCode(): Int {
        var result = totalSpace.hashCode()
        result = 31 * result + usedSpace.hashCode()
        return result
    }

    /**
     * This matches hashCode by comparing the exact class and the two raw sizes only. The texts,
     * percent and colors are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RecordSpaceVo

        if (totalSpace != other.totalSpace) return false
        if (usedSpace != other.usedSpace) return false

        return true
    }

    override fun toString(): String {
        return "RecordSpaceVo(totalSpace=$totalSpace, usedSpace=$usedSpace, totalSpaceText='$totalSpaceText', usedSpaceText='$usedSpaceText', spaceUsagePercent=$spaceUsagePercent, spaceUsageBarColorResId=$spaceUsageBarColorResId, spaceUsageTextColorResId=$spaceUsageTextColorResId)"
    }
}
