/*
 * Serializable beauty option whose constructor fields drive equality, while the checked, enabled
 * and disabled-icon state lives in the body.
 */
package com.telnevio.weldefen.main.data.domain.beauty

import java.io.Serializable

data class BeautyParam(
    var type: Int,
    var value: Int,
    val autoValue: Int,
    var icResId: Int,
    var checkedIcResId: Int,
    var name: String
) : Serializable {

    /**
     * Body properties are left out of equals, hashCode and copy, so params differing only here
     * compare equal.
     */
    var isChecked: Boolean = false

    var disabledIcResId: Int = -0x2

    var isEnabled: Boolean = true
}
