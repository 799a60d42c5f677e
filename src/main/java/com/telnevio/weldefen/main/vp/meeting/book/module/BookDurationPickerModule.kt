package com.telnevio.weldefen.main.vp.meeting.book.module

import android.content.Context
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.CollectionUtils
import com.telnevio.weldefen.main.R
import ui.a_2
import p.b_2

class BookDurationPickerModule(context: Context, callBack: DurationSelectListener) {

    private var hourList: List<Long>? = null
    private var minuteList: List<Long>? = null

    private val durationPicker: b_2<Long> by lazy {
        a_2(context) { op1, op2, _, v ->
            if (!CollectionUtils.isEmpty(hourList) && !CollectionUtils.isEmpty(minuteList)) {
                // The indices come from the wheels filled in setDuration. For example, 1 hour and
                // 30 minutes gives (60 + 30) * 60 * 1000 = 5400000 ms.
                val hour = hourList!![op1]
                val minute = minuteList!![op2]
                // hours and minutes converted to milliseconds
                callBack.onDurationSelected((hour * 60 + minute) * 60 * 1000)
            }
        }.o { op1, op2, op3 ->
            if (!CollectionUtils.isEmpty(hourList) && !CollectionUtils.isEmpty(minuteList)) {
                val hour = hourList!![op1]
                val minute = minuteList!![op2]
                // G receives false only when both the hour and the minute are zero.
                durationPicker.G(hour != 0L || minute != 0L)
            }
        }.m(R.layout.pickerview_duration, null)
            .x(context.getString(R.string.meeting_duration))
            .v(ContextCompat.getColor(context, R.color.tmt_color_text_1))
            .w(16)
            .d(R.drawable.shape_rt_lt_24_ffffff)
            .f(context.getString(R.string.tmt_common_cancel))
            .e(ContextCompat.getColor(context, R.color.tmt_color_text_2))
            .s(context.getString(R.string.tmt_common_confirm))
            .q(ContextCompat.getColor(context, R.color.tmt_color_text_main))
            .r(ContextCompat.getColor(context, R.color.tmt_color_text_2))
            .p(16)
            .t(ContextCompat.getColor(context, R.color.color_212121))
            .u(ContextCompat.getColor(context, R.color.color_9E9E9E))
            .j(ContextCompat.getColor(context, R.color.color_EBECEF))
            .l(context.getString(R.string.hour), context.getString(R.string.minute), "")
            .g(20)
            .n(2.2f)
            .h(false, false, false)
            .c(true)
            .k(5)
            .b(true)
            .i(true)
            .a()
    }

    fun setDuration(duration: Long, hourList: List<Long>, minuteList: List<Long>) {
        this.hourList = hourList
        this.minuteList = minuteList
        // The lists are stored before the picker is filled, so both callbacks can index into them.
        durationPicker.D(hourList, minuteList, null)
        if (duration != 0L) {
            // select the entries matching the duration in milliseconds
            val hour = duration / 3600000
            // For example, 5400000 ms gives hour 1 and minute 30. Any leftover seconds are
            // dropped.
            val minute = duration % 3600000 / 60000
            // A value missing from its list gives -1, and that -1 is passed to F unchanged.
            val hourIndex = hourList.indexOf(hour)
            val minuteIndex = minuteList.indexOf(minute)
            durationPicker.F(hourIndex, minuteIndex)
        } else {
            // A zero duration selects the first hour and the first minute entries.
            durationPicker.F(0, 0)
        }
        durationPicker.x()
    }

    interface DurationSelectListener {
        fun onDurationSelected(duration: Long)
    }

    companion object {

    }

}
