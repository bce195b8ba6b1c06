/*
 * A button-like view whose label and colours come from XML attributes. It uses either an outline
 * style with red text or a filled style with white text.
 */
package com.cybemex.wei.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import com.cybemex.wei.R

/**
 * 自定义为一个视图
 */
class BottomCustomBtn(context: Context?, attrs: AttributeSet?):LinearLayout(context, attrs) {

    init {

        inflate(context, R.layout.custom_bottom_btn, this)

        // Index 0 picks the outline style and defaults to false, which gives the filled style.
        // Index 1 holds the label. context must not be null here.
        val array = context!!.obtainStyledAttributes(attrs, R.styleable.BottomCustomBtn)
        val emptyBg = array.getBoolean(0, false)
        val btnName = array.getString(1)?:""

        if (emptyBg){

            setEmptyBg()

        }else{

            setRedBg()
        }

        // An empty or missing label keeps the text from the inflated layout.
        if (btnName.isNotEmpty()){

            findViewById<TextView>(R.id.tvSubmit).text = btnName
        }



        array.recycle()
    }

    private fun setEmptyBg() {
        findViewById<TextView>(R.id.tvSubmit).setTextColor(context.getColor(R.color.red_FF3E5E))
        findViewById<TextView>(R.id.tvSubmit).setBackgroundResource(R.drawable.shape_stoke_btn_red)
    }

    private fun setRedBg() {
        findViewById<TextView>(R.id.tvSubmit).setTextColor(context.getColor(R.color.white))
        findViewById<TextView>(R.id.tvSubmit).setBackgroundResource(R.drawable.shape_login_btn)
    }
}
