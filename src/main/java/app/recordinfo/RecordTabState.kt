/*
 * Says whether the record detail tabs show and which tab is selected; by default the tabs are
 * hidden and no tab is selected.
 */
package app.recordinfo

import com.telnevio.weldefen.main.vp.record.tabs.RecordDetailTabType

data class RecordTabState(
    val showRecordTabs: Boolean = false,
    val selectedRecordDetailTab: RecordDetailTabType? = null
) {
    override fun toString(): String {
        return "RecordTabState(showRecordTabs=$showRecordTabs, selectedRecordDetailTab=$selectedRecordDetailTab)"
    }
}
