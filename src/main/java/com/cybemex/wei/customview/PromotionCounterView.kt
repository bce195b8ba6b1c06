/*
 * Shows a countdown in day, hour, minute and second views, refreshed once per second from a
 * CountDownTimer. start replaces any running timer and stop cancels it. refreshBack runs when the
 * count reaches zero.
 */
package com.cybemex.wei.customview

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.blankj.utilcode.util.LogUtils
import com.cybemex.wei.R
import kotlinx.android.synthetic.main.custom_time_counter.view.*

class PromotionCounterView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private var mCounter: CountDownTimer?=null

    init {
        View.inflate(context, R.layout.custom_time_counter, this)
    }
    // time is in seconds. Calling again cancels the previous timer before replacing mCounter.
    fun start(time:Long, refreshBack:()->Unit={}){
        mCounter?.cancel()
        // The timer runs for time seconds in 1000 ms ticks.
        mCounter = object : CountDownTimer(time*1000,1000){
            override fun onFinish() {
                refreshBack.invoke()
            }

            override fun onTick(millisUntilFinished: Long) {
                // For example, 90061 ms remaining seconds give 1 day, 1 hour, 1 minute and 1
                // second, shown as "1天", "01", "01", "01".
                val allS = millisUntilFinished/1000
                val d= allS/(60*60*24)
                val h= (allS%(60*60*24))/(60*60)
                val m= (allS%(60*60))/60
                val s = allS%60
                tvDay.text = "${d}天"
                // Values below 10 are padded to two digits.
                tvHour.text = if(h>9) "$h" else "0$h"
                tvMinute.text = if(m>9) "$m" else "0$m"
                tvSecond.text = if(s>9) "$s" else "0$s"
            }

        }
        mCounter?.start()

    }

    override fun onDetachedFromWindow() {
        LogUtils.i("onDetachedFromWindow")
        super.onDetachedFromWindow()
    }

    override fun onAttachedToWindow() {
        LogUtils.i("onAttachedToWindow")
        super.onAttachedToWindow()
    }
    // Cancelling stops further ticks, and onFinish will not run.
    fun stop(){
        mCounter?.cancel()
        LogUtils.i("remove counter stop leaking")
    }
}
