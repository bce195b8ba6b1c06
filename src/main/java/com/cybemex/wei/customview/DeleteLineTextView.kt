package com.cybemex.wei.customview

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet

class DeleteLineTextView(context: Context, attrs: AttributeSet?) : PriceTextView(context, attrs) {
    init {
        // This replaces any existing paint flags instead of adding the strike-through to them.
        paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
    }
}
