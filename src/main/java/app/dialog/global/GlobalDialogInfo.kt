/*
 * Tags TextDialogData with a GlobalDialogType and passes the other arguments straight through;
 * @JvmOverloads gives Java callers overloads that omit trailing defaults.
 */
package app.dialog.global

import app.callback2.TextDialogData
import com.telnevio.weldefen.main.vp.dialog.common.GlobalDialogType

class GlobalDialogInfo @JvmOverloads constructor(
    val globalDialogType: GlobalDialogType,
    show: Boolean,
    title: String? = "",
    msg: String? = "",
    leftBtnText: String = "",
    rightBtnText: String = ""
) : TextDialogData(show, title, msg, leftBtnText, rightBtnText)
