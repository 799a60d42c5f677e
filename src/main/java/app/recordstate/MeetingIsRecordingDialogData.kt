/*
 * Describes a dialog about a meeting being recorded: its record type, visibility, title, message,
 * bold message and two button labels.
 */
package app.recordstate

import com.telnevio.weldefen.main.data.constant.recordstate.RecordConstant

data class MeetingIsRecordingDialogData @JvmOverloads constructor(
    val recordType: RecordConstant.RecordType?,
    val show: Boolean = true,
    val title: String = "",
    val msg: String = "",
    val boldMsg: String = "",
    val leftBtnText: String = "",
    val rightBtnText: String = ""
) {
    override fun toString(): String {
        return "MeetingIsRecordingDialogData(recordType=$recordType, show=$show, title=$title, msg=$msg, boldMsg=$boldMsg, leftBtnText=$leftBtnText, rightBtnText=$rightBtnText)"
    }
}
