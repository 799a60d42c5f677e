/*
 * Adds a required string id to the text dialog data and passes every other argument unchanged to
 * the parent constructor.
 */
package app.callback2

class IdDialogData @JvmOverloads constructor(
    val id: String,
    show: Boolean = true,
    title: String? = "",
    msg: String? = "",
    leftBtnText: String = "",
    rightBtnText: String = "",
    listener: TextDialogData.DialogListener? = null
) : TextDialogData(
    show = show,
    title = title,
    msg = msg,
    leftBtnText = leftBtnText,
    rightBtnText = rightBtnText,
    listener = listener
)
