/*
 * Renders selection as the e60012 color at 16sp and no selection as ff333333 at 14sp, by restyling
 * whenever setSelected is called.
 */
package com.cybemex.wei.customview

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import com.cybemex.wei.R

class HomeSortTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    override fun setSelected(selected: Boolean) {
        if (selected) {
            this.setTextColor(context.resources.getColor(R.color.e60012, null))
            this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        } else {
            this.setTextColor(context.resources.getColor(R.color.ff333333, null))
            this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        }
        // The style is changed before the base class updates the selected state.
        super.setSelected(selected)
    }
}
