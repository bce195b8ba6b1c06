/*
 * A TextView styled as a small badge with white text that hides itself whenever its text is 0 or
 * empty.
 */
package com.cybemex.wei.customview

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.cybemex.wei.R

class BadgeTextView(context: Context, attrs: AttributeSet?) :
    AppCompatTextView(context, attrs) {

    init {

        background = context.getDrawable(R.drawable.shape_login_btn)
        setTextColor(context.getColor(R.color.white))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f)
        gravity = Gravity.CENTER

    }


    /**
     * Every text change passes here, including setNumber in BadgeImageView. INVISIBLE keeps the
     * badge's space in the layout. Because of the !!, null text throws.
     */
    override fun setText(text: CharSequence?, type: TextView.BufferType?) {

        // 数量为 0 或为空时隐藏角标
        visibility = if (text!! == "0" || text.isEmpty()) INVISIBLE else VISIBLE
        gravity = Gravity.CENTER
        super.setText(text, type)
    }
}
