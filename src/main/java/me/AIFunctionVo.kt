/*
 * Holds one AI-function row for a recycler list: icon and background drawables, title, subtitle,
 * an optional credit-cost text, an optional coming-soon text and a coming-soon flag. It is a
 * ListItem whose view type and id are both delegated to RecyclerItemUtils with this instance.
 * equals and hashCode cover all seven properties, so changing any displayed value makes two rows
 * unequal.
 */
package me

import androidx.annotation.DrawableRes
import app.recycler.ListItem
import app.recycler.RecyclerItemUtils

class AIFunctionVo(
    @param:DrawableRes val icon: Int, @param:DrawableRes val iconBg: Int, val title: String,
    val subtitle: String,
    val aiCreditsCostDesc: String?,
    val comingSoonDesc: String?,
    val comingSoon: Boolean
) :
    ListItem {
    /**
     * The view type comes from passing this instance to RecyclerItemUtils rather than from a
     * constant in this class.
     */
    override fun getItemViewType(): Int =
        RecyclerItemUtils.getItemViewTypeValue(
            this
        )

    /**
     * The id is whatever RecyclerItemUtils returns as this item's tag, and it may be null.
     */
    override fun getId(): String? =
        RecyclerItemUtils.getItemTag(this)

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is AIFunctionVo) {
            return false
        }

        if (icon != other.icon) {
            return false
        }
        if (iconBg != other.iconBg) {
            return false
        }
        if (title != other.title) {
            return false
        }
        if (subtitle != other.subtitle) {
            return false
        }
        if (aiCreditsCostDesc != other.aiCreditsCostDesc) {
            return false
        }
        if (comingSoonDesc != other.comingSoonDesc) {
            return false
        }
        if (comingSoon != other.comingSoon) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        var result = icon
        result = 31 * result + iconBg
        result = 31 * result + title.hashCode()
        result = 31 * result + subtitle.hashCode()
        // A null description hashes as 0. Null and non-null values still compare unequal in equals
        // above.
        result = 31 * result + (aiCreditsCostDesc?.hashCode() ?: 0)
        result = 31 * result + (comingSoonDesc?.hashCode() ?: 0)
        // The flag adds 1 or 0, so rows that differ only in comingSoon get different hashes.
        result = 31 * result + (if (comingSoon) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "AIFunctionVo(icon=$icon, iconBg=$iconBg, title=$title, subtitle=$subtitle, aiCreditsCostDesc=$aiCreditsCostDesc, comingSoonDesc=$comingSoonDesc, comingSoon=$comingSoon)"
    }
}
