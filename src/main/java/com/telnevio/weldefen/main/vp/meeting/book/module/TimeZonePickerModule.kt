package com.telnevio.weldefen.main.vp.meeting.book.module

import android.content.Context
import androidx.core.content.ContextCompat
import com.telnevio.weldefen.main.R
import com.telnevio.weldefen.main.data.conference.entity.ConfTimeZone
import picker.Picker
import app.picker.builder.ConferencePickerBuilder

class TimeZonePickerModule(context: Context, callBack: TimeZoneSelectListener) {

    private var timeZoneList: List<ConfTimeZone>? = null

    private val timeZonePicker: Picker<ConfTimeZone> by lazy {
        (ConferencePickerBuilder(context) { op1, _, _, _ ->
            if (timeZoneList != null) {
                callBack.onTimeZoneSelected(timeZoneList!![op1])
            }
        }.setIconAndCallback(R.layout.pickerview_timezone, null)
            .setHint(context.getString(R.string.timezone))
            .setMaxLines(ContextCompat.getColor(context, R.color.tmt_color_text_1))
            .setRadius(16)
            .setGravity(R.drawable.shape_rt_lt_24_ffffff)
            .setTitle(context.getString(R.string.tmt_common_cancel))
            .setWidth(ContextCompat.getColor(context, R.color.tmt_color_text_2))
            .setSubtitle(context.getString(R.string.tmt_common_confirm))
            .setMarginTop(ContextCompat.getColor(context, R.color.tmt_color_text_main))
            .setPadding(16)
            .setBackgroundColor(ContextCompat.getColor(context, R.color.color_212121))
            .setHighlightColor(ContextCompat.getColor(context, R.color.color_9E9E9E))
            .setTextColor(ContextCompat.getColor(context, R.color.color_EBECEF))
            .setDividerColor(20)
            .setAlpha(2.2f)
            .setButtonsVisible(false, false, false)
            .setOutsideCancelable(true)
            .setHeight(9)
            .setCancelable(true)
            .setAnimated(true) as ConferencePickerBuilder)
            .build<ConfTimeZone>()
            .apply {
                // The dismiss listener clears dataLoaded, so refresh does nothing until
                // show runs again.
                setOnDismissListener { dataLoaded = false }
            }
    }

    /**
     * 数据是否已加载，弹窗关闭后置为未加载状态，未加载时 refresh 不刷新。
     */
    private var dataLoaded: Boolean = false

    fun show(timeZone: ConfTimeZone, timeZoneList: List<ConfTimeZone>) {
        this.timeZoneList = timeZoneList
        timeZonePicker.setNPicker(this.timeZoneList, null, null)
        val index = timeZoneList.indexOf(timeZone)
        // A time zone not found in the list falls back to the first entry instead of passing -1.
        timeZonePicker.setSelectOptions(if (index < 0) 0 else index)
        timeZonePicker.show()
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
