/*
 * A text view whose text is drawn struck through. The init assignment replaces all other paint
 * flags with the strike-through flag.
 */
package com.cybemex.wei.customview

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

class ThruTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs){

    init {
        paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
    }
}
