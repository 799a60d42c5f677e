/*
 * Records the recording start state, the nullable record type and the changeRecordStateBySelf
 * flag, all defaulting to an idle state.
 */
package app.recordstate

import com.ellevik.teameet.component.record.RecordStartState
import com.telnevio.weldefen.main.data.constant.recordstate.RecordConstant

data class RecordStateInfo(
    val recordStartState: RecordStartState = RecordStartState.IDLE,
    val recordType: RecordConstant.RecordType? = null,
    val changeRecordStateBySelf: Boolean = false
) {

    /**
     * This is true only for RECORDING, so the default IDLE and every other start state give false.
     */
    fun isRecording() = recordStartState == RecordStartState.RECORDING

    override fun toString(): String {
        return "RecordStateInfo(recordStartState=$recordStartState, recordType=$recordType, changeRecordStateBySelf=$changeRecordStateBySelf)"
    }
}
