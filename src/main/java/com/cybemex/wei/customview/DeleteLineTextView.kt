package com.cybemex.wei.customview

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet

class DeleteLineTextView(context: Context, attrs: AttributeSet?) : PriceTextView(context, attrs) {
    init {
        // This adds the strike-through to any existing paint flags.
        paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    }
}
