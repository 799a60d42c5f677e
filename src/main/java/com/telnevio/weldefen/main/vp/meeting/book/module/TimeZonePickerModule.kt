package com.telnevio.weldefen.main.vp.meeting.book.module

import android.content.Context
import androidx.core.content.ContextCompat
import com.telnevio.weldefen.main.R
import com.telnevio.weldefen.main.data.conference.entity.ConfTimeZone
import p.b_2
import app.picker.builder.ConferencePickerBuilder

class TimeZonePickerModule(context: Context, callBack: TimeZoneSelectListener) {

    private var timeZoneList: List<ConfTimeZone>? = null

    private val timeZonePicker: b_2<ConfTimeZone> by lazy {
        (ConferencePickerBuilder(context) { op1, _, _, _ ->
            if (timeZoneList != null) {
                callBack.onTimeZoneSelected(timeZoneList!![op1])
            }
        }.m(R.layout.pickerview_timezone, null)
            .x(context.getString(R.string.timezone))
            .v(ContextCompat.getColor(context, R.color.tmt_color_text_1))
            .w(16)
            .d(R.drawable.shape_rt_lt_24_ffffff)
            .f(context.getString(R.string.tmt_common_cancel))
            .e(ContextCompat.getColor(context, R.color.tmt_color_text_2))
            .s(context.getString(R.string.tmt_common_confirm))
            .q(ContextCompat.getColor(context, R.color.tmt_color_text_main))
            .p(16)
            .t(ContextCompat.getColor(context, R.color.color_212121))
            .u(ContextCompat.getColor(context, R.color.color_9E9E9E))
            .j(ContextCompat.getColor(context, R.color.color_EBECEF))
            .g(20)
            .n(2.2f)
            .h(false, false, false)
            .c(true)
            .k(9)
            .b(true)
            .i(true) as ConferencePickerBuilder)
            .a()
            .apply {
                // The callback registered with v clears dataLoaded, so refresh does nothing until
                // show runs again.
                v { dataLoaded = false }
            }
    }

    /**
     * 数据是否已加载，弹窗关闭后置为未加载状态，未加载时 refresh 不刷新。
     */
    private var dataLoaded: Boolean = false

    fun show(timeZone: ConfTimeZone, timeZoneList: List<ConfTimeZone>) {
        this.timeZoneList = timeZoneList
        timeZonePicker.D(this.timeZoneList, null, null)
        val index = timeZoneList.indexOf(timeZone)
        // A time zone not found in the list falls back to the first entry instead of passing -1.
        timeZonePicker.E(if (index < 0) 0 else index)
        timeZonePicker.x()
        // This is set only after the picker is shown, so refresh re-shows the picker only while it
        // has been opened by show.
        dataLoaded = true
    }

    fun refresh(timeZone: ConfTimeZone, timeZoneList: List<ConfTimeZone>) {
        if (dataLoaded) {
            show(timeZone, timeZoneList)
        }
    }

    interface TimeZoneSelectListener {
        fun onTimeZoneSelected(timeZone: ConfTimeZone)
    }

    companion object {

    }

}
