/*
 * Dialog data for confirming a recording action: the show flag, title, message and two button
 * labels go to TextDialogData, while the record type and optional listener stay here so a click
 * handler can act on that type.
 */
package com.ellevik.teameet.component.record

import app.callback2.TextDialogData
import com.telnevio.weldefen.main.data.constant.recordstate.RecordConstant
import com.telnevio.weldefen.main.vp.meeting.inconf.main.InConfMainActionListener

class RecordConfirmDialog @JvmOverloads constructor(
    val recordType: RecordConstant.RecordType,
    show: Boolean,
    title: String,
    msg: String,
    leftBtnText: String,
    rightBtnText: String,
    val recordListener: RecordDialogListener? = null,
) : TextDialogData(show, title, msg, leftBtnText, rightBtnText) {

    /**
     * Both callbacks receive the dialog's record type and an in-meeting action listener, which may
     * be null.
     */
    interface RecordDialogListener {
        fun onLeftClick(
            actionListener: InConfMainActionListener?,
            recordType: RecordConstant.RecordType,
        )

        fun onRightClick(
            actionListener: InConfMainActionListener?,
            recordType: RecordConstant.RecordType,
        )
    }
}
