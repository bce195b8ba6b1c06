/*
 * Shows a score as a row of icons, one per whole point, inside the inflated llParent container.
 * The row is rebuilt on every setScore call.
 */
package com.cybemex.wei.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout

import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R

class SoreView(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    init {
        inflate(context, R.layout.view_like, this)
    }

    fun setScore(score: String) {
        try {
            // The fraction is dropped, so "3.7" gives 3 icons. Text that is not a number throws
            // before removeAllViews, so the old icons stay.
            val num = score.toDouble().toInt()
            // Clearing first keeps repeated calls from stacking icons.
            findViewById<LinearLayout>(R.id.llParent).removeAllViews()
            // Zero or a negative score leaves the row empty.
            if (num > 0) {
                for (i in 1..num) {
                    val imageView = ImageView(context)
                    imageView.setImageResource(R.mipmap.collect_checked)
                    val layoutParams = LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT
                    )
                    // Each icon, including the first, gets a 5dp left margin.
                    layoutParams.setMargins(SizeUtils.dp2px(5f), 0, 0, 0)
                    imageView.layoutParams = layoutParams
                    findViewById<LinearLayout>(R.id.llParent).addView(imageView)
                }
            }
        } catch (e: Exception) {

        }
    }
}
