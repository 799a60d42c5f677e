/*
 * Shows a two-column hour and minute picker for a meeting duration and reports the choice in
 * milliseconds. setDuration stores the lists, fills the picker, preselects the entries for the
 * given duration and shows it; the picker itself is built lazily on first use. Its callbacks read
 * the stored lists, so they turn picker indexes back into values and keep the confirm button off
 * while 0 hours and 0 minutes are selected.
 */
package com.telnevio.weldefen.main.vp.meeting.book.module

import android.content.Context
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.CollectionUtils
import com.telnevio.weldefen.main.R
import ui.PickerBuilder
import picker.Picker

class BookDurationPickerModule(context: Context, callBack: DurationSelectListener) {

    /**
     * Null until setDuration runs; both callbacks skip their work while either list is null or
     * empty.
     */
    private var hourList: List<Long>? = null
    private var minuteList: List<Long>? = null

    private val durationPicker: Picker<Long> by lazy {
        // op1 and op2 index hourList and minuteList; e.g. 1 hour 30 minutes gives (1 * 60 + 30) *
        // 60 * 1000 = 5,400,000.
        PickerBuilder(context) { op1, op2, _, v ->
            if (!CollectionUtils.isEmpty(hourList) && !CollectionUtils.isEmpty(minuteList)) {
                val hour = hourList!![op1]
                val minute = minuteList!![op2]
                // hours and minutes converted to milliseconds
                callBack.onDurationSelected((hour * 60 + minute) * 60 * 1000)
            }
        }.setOptionsSelectChangeListener { op1, op2, op3 ->
            if (!CollectionUtils.isEmpty(hourList) && !CollectionUtils.isEmpty(minuteList)) {
                val hour = hourList!![op1]
                val minute = minuteList!![op2]
                // The submit button is disabled only when both the hour and the minute are zero.
                durationPicker.setSubmitEnabled(hour != 0L || minute != 0L)
            }
        }.setLayoutRes(R.layout.pickerview_duration, null)
            .setTitleText(context.getString(R.string.meeting_duration))
            .setTitleColor(ContextCompat.getColor(context, R.color.tmt_color_text_1))
            .setTitleSize(16)
            .setBackgroundRes(R.drawable.shape_rt_lt_24_ffffff)
            .setCancelText(context.getString(R.string.tmt_common_cancel))
            .setCancelColor(ContextCompat.getColor(context, R.color.tmt_color_text_2))
            .setSubmitText(context.getString(R.string.tmt_common_confirm))
            .setSubmitColor(ContextCompat.getColor(context, R.color.tmt_color_text_main))
            .setMarginBottom(ContextCompat.getColor(context, R.color.tmt_color_text_2))
            .setSubmitCancelTextSize(16)
            .setTextColorCenter(ContextCompat.getColor(context, R.color.color_212121))
            .setTextColorOut(ContextCompat.getColor(context, R.color.color_9E9E9E))
            .setDividerColor(ContextCompat.getColor(context, R.color.color_EBECEF))
            .setLabels(context.getString(R.string.hour), context.getString(R.string.minute), "")
            .setContentTextSize(20)
            .setLineSpacingMultiplier(2.2f)
            .setCyclic(false, false, false)
            .setOutsideCancelable(true)
            .setItemsVisibleCount(5)
            .setCancelable(true)
            .setAlphaGradient(true)
            .build()
    }

    fun setDuration(duration: Long, hourList: List<Long>, minuteList: List<Long>) {
        this.hourList = hourList
        this.minuteList = minuteList
        // The lists are stored before the picker is filled, so the callbacks index the same lists
        // the columns show.
        durationPicker.setNPicker(hourList, minuteList, null)
        // A zero duration preselects the first hour and minute entries.
        if (duration != 0L) {
            // select the entries matching the duration in milliseconds
            val hour = duration / 3600000
            // Whole minutes left after the hours: 5,430,000 gives hour 1 and 1,830,000 / 60000 =
            // 30, with the 30 seconds dropped.
            val minute = duration % 3600000 / 60000
            // A value missing from its list gives -1, and that -1 is passed to setSelectOptions unchanged.
            val hourIndex = hourList.indexOf(hour)
            val minuteIndex = minuteList.indexOf(minute)
            durationPicker.setSelectOptions(hourIndex, minuteIndex)
        } else {
            durationPicker.setSelectOptions(0, 0)
        }
        // The picker is shown on every call, after its options and selection are set.
        durationPicker.show()
    }

    interface DurationSelectListener {
        fun onDurationSelected(duration: Long)
    }

    companion object {

    }

}
