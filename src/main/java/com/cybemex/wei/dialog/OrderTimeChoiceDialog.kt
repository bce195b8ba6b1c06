/*
 * Bottom-sheet calendar for picking the date range used to filter orders. On confirm it passes a
 * start and an end date to callBack, each as a yyyy-MM-dd string or empty. The header tvYear first
 * shows the current month and then follows the calendar's month-change listener. getStartDate and
 * getEndDate read the calendar only when tvOk is tapped. A selected range gives its first and last
 * day, a single selected day is paired with today, and no selection gives two empty strings.
 * judgeSelectPassCurrent decides which of the pair becomes the start.
 */
package com.cybemex.wei.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ActivityUtils
import com.cybemex.wei.R
import com.haibin.calendarview.CalendarView
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 选择订单筛选的时间
 */
class OrderTimeChoiceDialog(private val callBack: (String, String) -> Unit) : Dialog(
    ActivityUtils.getTopActivity(), R.style.custom_dialog2
) {

    init {
        setContentView(R.layout.dialog_order_time_choice)
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.dialog_bottom_animation)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
        )
        initView()
    }

    private fun initView() {
        // The formatter writes a zero-padded month, but the listener below writes the raw int.
        // After paging, a month such as 3 therefore shows as "-3", not "-03".
        val format = SimpleDateFormat("yyyy-MM")
        findViewById<TextView>(R.id.tvYear).text = format.format(Date())
        findViewById<CalendarView>(R.id.calendarView).setOnMonthChangeListener { year, month ->
            findViewById<TextView>(R.id.tvYear).text = "$year-$month"
        }

        // callBack gets both strings before the dialog closes.
        findViewById<TextView>(R.id.tvOk).setOnClickListener {
            callBack(getStartDate(), getEndDate())
            dismiss()
        }
    }

    private fun getStartDate(): String {
        val calendarView = findViewById<CalendarView>(R.id.calendarView)
        return when {
            // A non-empty range takes priority over a single selection, and its first element is
            // the start.
            !calendarView.selectCalendarRange.isNullOrEmpty() -> {
                val calendarSelectRange = calendarView.selectCalendarRange
                "${calendarSelectRange[0].year}-${getTwoNumber(calendarSelectRange[0].month)}-${
                    getTwoNumber(
                        calendarSelectRange[0].day
                    )
                }"
            }

            // A day above zero is the test that a single day has been picked.
            calendarView.selectedCalendar.day > 0 -> {
                // A future pick makes today the start, and otherwise the pick itself is the start.
                // Example: picking an earlier day gives start = that day, and getEndDate then
                // returns today.
                if (judgeSelectPassCurrent()) {
                    "${calendarView.curYear}-${getTwoNumber(calendarView.curMonth)}-${
                        getTwoNumber(
                            calendarView.curDay
                        )
                    }"
                } else {
                    "${calendarView.selectedCalendar.year}-${
                        getTwoNumber(
                            calendarView.selectedCalendar.month
                        )
                    }-${getTwoNumber(calendarView.selectedCalendar.day)}"
                }
            }

            else -> {
                ""
            }
        }
    }

    private fun getEndDate(): String {
        val calendarView = findViewById<CalendarView>(R.id.calendarView)
        return when {
            // The last element of the range is the end, so a range of one day gives the same start
            // and end.
            !calendarView.selectCalendarRange.isNullOrEmpty() -> {
                val calendarSelectRange = calendarView.selectCalendarRange
                "${calendarSelectRange[calendarSelectRange.size - 1].year}-${
                    getTwoNumber(
                        calendarSelectRange[calendarSelectRange.size - 1].month
                    )
                }-${getTwoNumber(calendarSelectRange[calendarSelectRange.size - 1].day)}"
            }

            calendarView.selectedCalendar.day > 0 -> {
                // This is the test from getStartDate negated. A future pick becomes the end with
                // today as the start, and a past pick becomes the start with today as the end.
                if (!judgeSelectPassCurrent()) {
                    "${calendarView.curYear}-${getTwoNumber(calendarView.curMonth)}-${
                        getTwoNumber(
                            calendarView.curDay
                        )
                    }"
                } else {
                    "${calendarView.selectedCalendar.year}-${
                        getTwoNumber(
                            calendarView.selectedCalendar.month
                        )
                    }-${getTwoNumber(calendarView.selectedCalendar.day)}"
                }
            }

            else -> {
                ""
            }
        }
    }

    /**
     * Pads values below 10 with a leading zero, so 3 gives "03" and 12 gives "12". The result
     * keeps month and day at two digits in the output strings.
     */
    private fun getTwoNumber(day: Int): String {
        return if (day < 10) {
            "0$day"
        } else {
            day.toString()
        }
    }

    /**
     * True when the selected day's time value is later than the current clock, meaning the pick
     * counts as a future date.
     */
    private fun judgeSelectPassCurrent(): Boolean {
        val selectTime = findViewById<CalendarView>(R.id.calendarView).selectedCalendar.timeInMillis
        return selectTime > System.currentTimeMillis()
    }
}
