/*
 * Holds the text, visibility and click callbacks for a dialog with two buttons.
 */
package app.callback2

import com.telnevio.core.view.DialogTextColor

open class TextDialogData @JvmOverloads constructor(
    @get:JvmName("isShow") val show: Boolean = true,
    val title: String? = "",
    val msg: String? = "",
    val leftBtnText: String = "",
    val rightBtnText: String = "",
    var listener: DialogListener? = null
) {

    /**
     * This is not a constructor argument, so every instance starts at MAIN and callers reassign it
     * after construction.
     */
    var textColor = DialogTextColor.MAIN

    interface DialogListener {
        fun onLeftClick()
        fun onRightClick()
    }
}
