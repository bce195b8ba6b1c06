/*
 * Shows a fixed message in the common empty-state layout, with the text given only at
 * construction. It has no two-argument constructor, so it is built in code rather than inflated
 * from XML.
 */
package com.cybemex.wei.customview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.cybemex.wei.R
import kotlinx.android.synthetic.main.empty_view_common.view.*

class EmptyView(context: Context?, attrs: AttributeSet?, private val title: String) : LinearLayout(context, attrs) {

    init {
        View.inflate(context, R.layout.empty_view_common, this)
        tvTip.text = title
    }
}
