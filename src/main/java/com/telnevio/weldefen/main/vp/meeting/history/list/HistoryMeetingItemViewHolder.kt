/*
 * Binds one past meeting row in a grouped list: the meeting name, the start time as HH:mm, a
 * creator line and an optional record-state label. The adapter builds it with a shared divider
 * setup and a click listener. Each bind replaces the click handler and recomputes the label. The
 * label's background, text color and text come from three companion maps keyed by the same state.
 */
package com.telnevio.weldefen.main.vp.meeting.history.list

import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.util2.ClickUtils
import app.util2.DateFormatUtil
import app.group.ItemDecorationFactory
import app.recycler.ListItem
import com.blankj.utilcode.util.TimeUtils
import com.telnevio.core.view.recyclerview.group.BaseChildViewHolder
import com.telnevio.core.view.recyclerview.group.ChildDrawBgWithBottomDividerView
import com.telnevio.weldefen.main.R
import com.telnevio.weldefen.main.data.database.biz.pojo.ConferencePojo
import com.telnevio.weldefen.main.vp.meeting.history.enumeration.HistoryMeetingRecordState

class HistoryMeetingItemViewHolder(
    itemView: ChildDrawBgWithBottomDividerView,
    dividerParams: ItemDecorationFactory?,
    private val listener: HistoryMeetingListAdapter.OnItemClickListener?
) : BaseChildViewHolder<ConferencePojo>(itemView, itemView, dividerParams) {

    companion object {

        /**
         * Every lookup uses !!, so callers must pass a state that has an entry in the map. A state
         * without one throws a NullPointerException.
         */
        @DrawableRes
        fun getBackgroundRes(historyMeetingRecordState: HistoryMeetingRecordState): Int {
            return backgroundResByState[historyMeetingRecordState]!!
        }

        @ColorRes
        fun getTextColorRes(historyMeetingRecordState: HistoryMeetingRecordState): Int {
            return textColorByState[historyMeetingRecordState]!!
        }

        @StringRes
        fun getTextRes(historyMeetingRecordState: HistoryMeetingRecordState): Int {
            return textByState[historyMeetingRecordState]!!
        }

        /**
         * NONE maps to 0 in all three maps. bindRecordState never applies that 0, because a NONE
         * state hides the label before any styling.
         */
        private val backgroundResByState: Map<HistoryMeetingRecordState, Int> = mapOf(
            HistoryMeetingRecordState.NONE to 0,
            HistoryMeetingRecordState.RECORD_GENERATING to R.drawable.tmt_shape_generating_record_state_label_bg,
            HistoryMeetingRecordState.RECORD_GENERATED to R.drawable.tmt_shape_generated_record_state_label_bg,
            HistoryMeetingRecordState.RECORD_FAILED to R.drawable.tmt_shape_generate_failed_record_state_label_bg
        )

        private val textColorByState: Map<HistoryMeetingRecordState, Int> = mapOf(
            HistoryMeetingRecordState.NONE to 0,
            HistoryMeetingRecordState.RECORD_GENERATING to R.color.tmt_color_text_3,
            HistoryMeetingRecordState.RECORD_GENERATED to R.color.tmt_color_text_main,
            HistoryMeetingRecordState.RECORD_FAILED to R.color.tmt_color_text_waring
        )

        private val textByState: Map<HistoryMeetingRecordState, Int> = mapOf(
            HistoryMeetingRecordState.NONE to 0,
            HistoryMeetingRecordState.RECORD_GENERATING to R.string.tmt_record_generating,
            HistoryMeetingRecordState.RECORD_GENERATED to R.string.tmt_record_generated,
            HistoryMeetingRecordState.RECORD_FAILED to R.string.tmt_record_failed
        )
    }

    private val nameView: TextView = itemView.requireViewById(R.id.meetingNameTv)

    private val timeView: TextView = itemView.requireViewById(R.id.timeTv)

    private val creatorView: TextView = itemView.requireViewById(R.id.creatorTv)

    private val recordStateLabelView: TextView = itemView.requireViewById(R.id.recordStateLabelTv)

    private fun getLabelVisibility(
        state: HistoryMeetingRecordState
    ): Int {
        // NONE is the only state that hides the label. Every other state shows it.
        return if (state == HistoryMeetingRecordState.NONE) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    private fun bindRecordState(pojo: ConferencePojo) {
        val conferenceProperties = pojo.conferenceProperties
        // Missing conference properties are treated as having no recording: a null
        // conferenceProperties gives NONE, and the label is hidden.
        val state = if (conferenceProperties != null) {
            HistoryMeetingRecordState.getMeetingRecordStateByRecordState(conferenceProperties.recordStatus)
        } else {
            HistoryMeetingRecordState.NONE
        }

        val labelVisibility = getLabelVisibility(state)
        // Visibility is set on every bind. A recycled holder that last showed a label therefore
        // hides it again for a row in the NONE state.
        recordStateLabelView.visibility = labelVisibility

        // Styling only visible labels keeps NONE's 0 resource ids from ever reaching
        // setBackgroundResource, getColor or setText.
        if (labelVisibility == View.VISIBLE) {
            recordStateLabelView.setBackgroundResource(getBackgroundRes(state))
            recordStateLabelView.setTextColor(context.resources.getColor(getTextColorRes(state)))
            recordStateLabelView.setText(getTextRes(state))
        }
    }

    override fun bindChildContent(data: ConferencePojo, datList: List<ListItem>, position: Int) {
        // The listener is reassigned on each bind, so the lambda captures this row's data rather
        // than data left over from a recycled row. A null listener makes the click do nothing.
        itemView.setOnClickListener {
            // A click that ClickUtils reports as coming too fast after a previous one is dropped
            // without calling the listener.
            if (ClickUtils.isGlobalFastClick()) {
                return@setOnClickListener
            }
            listener?.onItemClick(data)
        }

        nameView.text = data.conferenceName
        // Only the hour and minute appear. For example, a startTime falling at 09:30 renders as
        // 09:30, with no date.
        timeView.text = TimeUtils.millis2String(data.startTime, DateFormatUtil.getFormat("HH:mm"))
        // creatorName fills the argument of the conference_starter format string.
        creatorView.text = context.getString(R.string.conference_starter, data.creatorName)

        bindRecordState(data)
    }
}
