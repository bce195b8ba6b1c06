/*
 * Inflates a progress bar and a percentage label into itself. setProcess pushes one integer to
 * both, so 40 sets progress 40 and the text "40%".
 */
package com.cybemex.wei.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.cybemex.wei.R

class SaleProcessView(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    init {
        inflate(context, R.layout.custom_sale_process, this)

    }

    fun setProcess(process: Int) {
        findViewById<ProgressBar>(R.id.progressBar).progress = process
        findViewById<TextView>(R.id.tvPercentValue).text = "$process%"
    }
}
