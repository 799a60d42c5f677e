/*
 * Shows a single-column time zone picker and reports the confirmed ConfTimeZone. show stores the
 * list, fills and preselects the picker, displays it and marks the data as loaded; refresh repeats
 * show only while that mark is set, and dismissing the picker clears it. The picker is built
 * lazily on first use.
 */
package com.telnevio.weldefen.main.vp.meeting.book.module

import android.content.Context
import androidx.core.content.ContextCompat
import com.telnevio.weldefen.main.R
import com.telnevio.weldefen.main.data.conference.entity.ConfTimeZone
import picker.Picker
import app.picker.builder.ConferencePickerBuilder

class TimeZonePickerModule(context: Context, callBack: TimeZoneSelectListener) {

    /**
     * Stays null until show runs; the submit callback ignores confirms while it is null.
     */
    private var timeZoneList: List<ConfTimeZone>? = null

    private val timeZonePicker: Picker<ConfTimeZone> by lazy {
        (ConferencePickerBuilder(context) { op1, _, _, _ ->
            if (timeZoneList != null) {
                callBack.onTimeZoneSelected(timeZoneList!![op1])
            }
        }.setLayoutRes(R.layout.pickerview_timezone, null)
            .setTitleText(context.getString(R.string.timezone))
            .setTitleColor(ContextCompat.getColor(context, R.color.tmt_color_text_1))
            .setTitleSize(16)
            .setBackgroundRes(R.drawable.shape_rt_lt_24_ffffff)
            .setCancelText(context.getString(R.string.tmt_common_cancel))
            .setCancelColor(ContextCompat.getColor(context, R.color.tmt_color_text_2))
            .setSubmitText(context.getString(R.string.tmt_common_confirm))
            .setSubmitColor(ContextCompat.getColor(context, R.color.tmt_color_text_main))
            .setSubmitCancelTextSize(16)
            .setTextColorCenter(ContextCompat.getColor(context, R.color.color_212121))
            .setTextColorOut(ContextCompat.getColor(context, R.color.color_9E9E9E))
            .setDividerColor(ContextCompat.getColor(context, R.color.color_EBECEF))
            .setContentTextSize(20)
            .setLineSpacingMultiplier(2.2f)
            .setCyclic(false, false, false)
            .setOutsideCancelable(true)
            .setItemsVisibleCount(9)
            .setCancelable(true)
            .setAlphaGradient(true) as ConferencePickerBuilder)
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
        // A zone not found in the list gives -1, which is replaced by 0 so the first entry is
        // preselected.
        val index = timeZoneList.indexOf(timeZone)
        timeZonePicker.setSelectOptions(if (index < 0) 0 else index)
        timeZonePicker.show()
        // Set after the picker is shown; it stays true until the dismiss listener clears it.
        dataLoaded = true
    }

    /**
     * Lets updated data reach an open picker without reopening a dismissed one, since show would
     * display it again.
     */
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
