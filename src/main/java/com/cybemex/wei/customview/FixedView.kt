/*
 * Shows an icon above or beside a title, configured from FixedView XML attributes at inflation and
 * later replaceable with a title and image URL loaded through GlideTools.
 */
package com.cybemex.wei.customview

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cybemex.wei.R
import com.cybemex.wei.utils.GlideTools

class FixedView(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    init {
        inflate(context, R.layout.item_fixed_constant, this)
        // The attributes are read by position in the styleable array: 0 is the title text, 1 the
        // icon drawable, 2 the text size in pixels and 3 the text color.
        val array = context!!.obtainStyledAttributes(attrs, R.styleable.FixedView)
        val srcDrawable = array.getDrawable(1)
        val desText = array.getString(0)
        val textColor = array.getColor(3, -1)
        val textSize = array.getDimensionPixelSize(2, -1)
        findViewById<ImageView>(R.id.ivIcon).setImageDrawable(srcDrawable)
        findViewById<TextView>(R.id.tvTitle).text = desText
        // A value of -1 means the attribute was absent, so the layout's own color and size are
        // kept.
        if (textColor != -1) {
            findViewById<TextView>(R.id.tvTitle).setTextColor(textColor)
        }
        if (textSize != -1) {
            findViewById<TextView>(R.id.tvTitle).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        }
        // The typed array is recycled only after all four reads.
        array.recycle()
    }

    /**
     * Replaces both the XML icon and the title; the image loads through GlideTools from the URL.
     */
    fun setImageAndTitle(title: String, imageUrl: String) {
        GlideTools.setGoodsImage(imageUrl, findViewById(R.id.ivIcon))
        findViewById<TextView>(R.id.tvTitle).text = title
    }
}
