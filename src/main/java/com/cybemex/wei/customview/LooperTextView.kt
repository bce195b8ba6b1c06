/*
 * Rotates text lines through a single TextView, swapping the text every 8 seconds with a 500 ms
 * enter animation. addTextArray appends to textList, while setDataList replaces it with article
 * titles. Either one starts the timer, which keeps running until stop is called or setDataList
 * gets an empty list.
 */
package com.cybemex.wei.customview

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView
import com.cybemex.wei.R
import com.cybemex.wei.bean.NewestArticle

class LooperTextView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    lateinit var enterAnimation: Animation
    private var totalTime = 0L
    val textList = mutableListOf<String>()
    /**
     * Long.MAX_VALUE makes the countdown effectively endless, so ticks continue until cancel is
     * called.
     */
    private val countDownTimer: CountDownTimer = object : CountDownTimer(Long.MAX_VALUE, 8000L) {
        override fun onTick(millisUntilFinished: Long) {
            // The index is the remaining time modulo the list size, not a running counter; with 3
            // texts, 9,000,001 ms left gives index 1.
            var index=millisUntilFinished%(textList.size)
            findViewById<TextView>(R.id.tvMessage).text = textList[index.toInt()]
            findViewById<TextView>(R.id.tvMessage).startAnimation(enterAnimation)
        }
        override fun onFinish() {
        }
    }
    init {
        inflate(context, R.layout.looper_text_view, this)
        enterAnimation = AnimationUtils.loadAnimation(context,
            R.anim.base_anim_dialog_bottom_enter
        )
        enterAnimation.duration = 500
    }

    fun addTextArray(list: List<String>) {
        // Appends, so repeated calls grow the list instead of replacing it.
        textList.addAll(list)
        if (textList.isNotEmpty()) {
            totalTime = textList.size*1000*1000000L
            countDownTimer.start()
        }
    }
    fun setDataList(list: List<NewestArticle>){
        textList.clear()
        for(item in list){
            textList.add(item.title)
        }
        if (textList.isNotEmpty()) {
            totalTime = textList.size*1000*1000000L
            countDownTimer.start()
        } else {
            countDownTimer.cancel()
        }
    }

    fun setData(bean: NewestArticle){
        // Sets the text once; a running timer overwrites it on its next tick.
        findViewById<TextView>(R.id.tvMessage).text=bean.title
    }

    fun stop(){
        countDownTimer.cancel()
    }
}
