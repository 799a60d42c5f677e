/*
 * Wraps a wheel-style start-time picker dialog that is built once on first use and reused
 * afterwards. A caller opens it with show, which falls back to a rounded default near the current
 * time, or with showWithDate, which sets an exact date. Each call stores the time zone that the
 * default-time calculation uses. Confirming passes the date to the callback, whose return value
 * decides whether the dialog closes.
 */
package com.velvalia.module

import android.content.Context
import androidx.core.content.ContextCompat
import com.telnevio.weldefen.main.R
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import app.picker.builder.TimePickerBuilder
import picker.view.TimePickerView
import app.util2.AppLogger
import app.util2.DateFormatUtil

class BookTimePickerModule(context: Context, timePickerCallback: TimePickerCallback) {

    /**
     * The initializer refers to timePickerView only inside its select and cancel handlers, which
     * run after build has returned and the value is stored.
     */
    private val timePickerView: TimePickerView by lazy {
        TimePickerBuilder(context) { date, _ ->
            AppLogger.debug("BookTimePickerModule", "onTimeSelect date = $date")
            // A false return keeps the picker open, so the caller can reject a time and let the
            // user choose again.
            if (timePickerCallback.onTimeSelect(date)) {
                timePickerView.dismiss()
            }
        }.apply {
            setTitleText(context.getString(R.string.start_time))

            setTitleColor(ContextCompat.getColor(context, R.color.tmt_color_text_1))
            setTitleSize(16)
            setBackgroundRes(R.drawable.shape_rt_lt_24_ffffff)
            setCancelText(context.getString(R.string.tmt_common_cancel))
            setCancelColor(ContextCompat.getColor(context, R.color.tmt_color_text_2))
            setSubmitText(context.getString(R.string.tmt_common_confirm))
            setSubmitColor(ContextCompat.getColor(context, R.color.tmt_color_text_main))
            setSubmitCancelTextSize(16)
            setTextColorCenter(ContextCompat.getColor(context, R.color.color_212121))
            setTextColorOut(ContextCompat.getColor(context, R.color.color_9E9E9E))
            setDividerColor(ContextCompat.getColor(context, R.color.tmt_color_divider))
            setContentTextSize(20)
            setItemsVisibleCount(5)
            setLineSpacing(2.2f)
            setDrawLines(false)
            setCyclic(true)
            setMinuteInterval(5)
            setType(booleanArrayOf(true, DateFormatUtil.is24HourFormat(), true))
            setCancelListener { timePickerView.dismiss() }

            setTimeChangedListener { date ->
                AppLogger.debug("BookTimePickerModule", "onTimeSelectChanged date =$date")
            }
            setCancelable(true)
        }.build()
    }

    private var timeZone: TimeZone? = null

    /**
     * Example: at 10:47 adding 30 minutes gives 11:17, which rounds down to 11:00, and 10:05 gives
     * 10:35, which rounds down to 10:30. The result is always later than now by at most 30
     * minutes. The minute is read in the stored zone, so the alignment follows that zone's clock.
     */
    private fun getDefaultDate(): Date {
        return Calendar.getInstance().also { calendar ->
            timeZone?.let { timeZone ->
                calendar.timeZone = timeZone
            }
            // 获取当前时间并加上30分钟
            val currentTime = calendar.timeInMillis + 30 * 60 * 1000
            calendar.time = Date(currentTime)
            // 将分钟数对齐到整半小时 (0或30)
            val minute = calendar.get(Calendar.MINUTE)
            val alignedMinute = if (minute < 30) 0 else 30
            calendar.set(Calendar.MINUTE, alignedMinute)
            // 将秒和毫秒置为0
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
        }.time
    }

    fun show(date: Date?, timeZone: TimeZone?) {
        this.timeZone = timeZone
        timePickerView.setTimeInZone(date ?: getDefaultDate(), timeZone)
        timePickerView.show()
    }

    fun showWithDate(date: Date?, timeZone: TimeZone?) {
        this.timeZone = timeZone
        // Both arguments must be non-null here, and a null date or zone throws
        // NullPointerException.
        timePickerView.setDate(Calendar.getInstance(timeZone!!).apply {
            setTime(date!!)
        })
        timePickerView.show()
    }

    interface TimePickerCallback {
        fun onTimeSelect(date: Date): Boolean
    }
}
