/*
 * Counts down a number of seconds and shows the prefix plus "HH:MM:SS" once per second, with a "天"
 * day part in front when a day or more remains. Each setMyText call cancels the running timer
 * before starting a new one, and detaching the view cancels it too.
 */
package com.cybemex.wei.customview

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class MyCountTextView(context: Context, attrs: AttributeSet?) :
    AppCompatTextView(context, attrs) {

    var prefix = ""

    lateinit var countDownTimer: CountDownTimer

    fun setMyText(prefix: String = "", time: Long) {

        this.prefix = prefix

        if (::countDownTimer.isInitialized) {
            countDownTimer.cancel()
        }
        // time is in seconds and becomes milliseconds, with one tick per second.
        countDownTimer = object : CountDownTimer(time * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val temp = millisUntilFinished / 1000
                val day = temp / (24 * 60 * 60)
                // Hours are taken within one day, e.g. 3725 s shows 01:02:05 and 90125 s 1天01:02:05.
                val hour = temp % (24 * 60 * 60) / (60 * 60)
                // The remainder within the hour, e.g. 3725 % 3600 = 125 gives 2 minutes.
                val minute = temp % (60 * 60) / 60
                val seconds = temp % (60 * 60) % 60
                val days = if (day > 0) "${day}天" else ""
                text = "$prefix$days${getReal(hour)}:${getReal(minute)}:${getReal(seconds)}"
            }

            // Nothing happens at the end, so the text keeps whatever the last tick set.
            override fun onFinish() {}
        }

        countDownTimer.start()
    }

    private fun getReal(time: Long): String {
        // Pads to two digits, e.g. 7 gives "07" and 12 stays "12".
        return when (time < 10) {
            true -> "0$time"
            false -> "$time"
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (::countDownTimer.isInitialized) {
            countDownTimer.cancel()
        }
    }
}
