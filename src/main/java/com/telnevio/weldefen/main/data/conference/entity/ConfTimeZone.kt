/*
 * Describes one selectable time zone and its display label. Equality is by value over all five
 * fields, and hashCode matches it, so instances work as keys in hash-based collections.
 */
package com.telnevio.weldefen.main.data.conference.entity

class ConfTimeZone(
    val id: String,
    var regionName: String,
    val offset: Int,
    val longGMT: String,
    val supportTimeZone: Boolean
) {
    /**
     * 用于显示的时区格式，即 GMT+08:00 北京, 中国
     */
    fun getDisplayName(): String {
        return longGMT + " " + regionName
    }

    /**
     * Two zones with the same id but different regionName or offset are unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is ConfTimeZone) {
            return false
        }

        if (id != other.id) return false
        if (regionName != other.regionName) return false
        if (offset != other.offset) return false
        if (longGMT != other.longGMT) return false
        if (supportTimeZone != other.supportTimeZone) return false

        return true
    }

    /**
     * Mixes the fields in the same order as equals with multiplier 31, folding the boolean into 1
     * or 0. regionName is mutable, so changing it changes the hash.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + regionName.hashCode()
        result = 31 * result + offset
        result = 31 * result + longGMT.hashCode()
        var supportInt = 0
        if (supportTimeZone) {
            supportInt = 1
        }
        result = 31 * result + supportInt
        return result
    }

    override fun toString(): String {
        return "ConfTimeZone(id=$id, regionName=$regionName, offset=$offset, longGMT=$longGMT, isSupportTimeZone=$supportTimeZone)"
    }
}
