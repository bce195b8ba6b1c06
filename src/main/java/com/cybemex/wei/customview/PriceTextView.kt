/*
 * Shows prices by prefixing "¥" when enabled and cutting decimals to a configured count. Every
 * text assignment, including text from XML, passes through setText.
 */
package com.cybemex.wei.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.blankj.utilcode.util.LogUtils
import com.cybemex.wei.R

open class PriceTextView(
    context: Context,
    attributeSet: AttributeSet?
) : AppCompatTextView(context, attributeSet) {

    /**
     * These defaults apply when the XML attributes are absent.
     */
    private var isShowDollar = true
    private var numberCount = 2

    init {
        val obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.PriceTextView)
        // styleable indices: 2 = show dollar sign, 0 = number of decimal digits
        isShowDollar = obtainStyledAttributes.getBoolean(2,true)
        numberCount = obtainStyledAttributes.getInt(0,2)
        obtainStyledAttributes.recycle()
        // Reapplies text from XML so it is formatted with the attribute values just read.
        if (text.isNotEmpty()) setText(text)
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        var originText = text.toString()
        // The prefix is skipped if "¥" appears anywhere in the text.
        if (isShowDollar && !originText.contains("¥")){
            originText = "¥${originText}"
        }
        if (originText.contains(".") &&  numberCount>0 ){
            val split = originText.split(".")
            val value = split[1]
            if (value.length>numberCount){
                // Decimals are truncated, not rounded. For example, "¥12.3456" with 2 becomes
                // "¥12.34". Anything after a second dot is dropped.
                originText = "${split[0]}.${value.substring(0,numberCount)}"
            }
        }
        LogUtils.i("text:$text  originText:$originText")
        super.setText(originText, type)
    }
}
