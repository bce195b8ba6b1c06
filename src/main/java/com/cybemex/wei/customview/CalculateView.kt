/*
 * Quantity stepper with minus and plus buttons around a numeric text field, plus an optional upper
 * cap held in max. Both buttons write the new number into the field and then report it through the
 * optional click callback. The keyboard's done-style actions report getValue, which applies the
 * cap. The value property and both setValue overloads only change the text, and the two-argument
 * overload is the only way to set the cap.
 */
package com.cybemex.wei.customview

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import com.cybemex.wei.R
import com.cybemex.wei.callback.CwSingleCallBack
import com.cybemex.wei.utils.CommonUtils
import kotlinx.android.synthetic.main.custom_calculate_view.view.*

class CalculateView(context: Context?, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {
    private var cwSingleCallBack: CwSingleCallBack<Int>? = null
    // -1 means no cap. Any other value is the highest count that the plus button and getValue
    // allow.
    private var max: Int = -1

    init {
        View.inflate(context, R.layout.custom_calculate_view, this)
        ivReduce.setOnClickListener {
            // 1 is the lower floor. Empty text reads as 1 here and at the add button.
            if ((etInput.text.toString().toIntOrNull() ?: 1) == 1) {
                return@setOnClickListener
            }
            val value = (etInput.text.toString().toIntOrNull() ?: 1) - 1
            etInput.setText("$value")
            cwSingleCallBack?.afterAction(etInput.text.toString().toInt())

        }
        ivAdd.setOnClickListener {
            val value = (etInput.text.toString().toIntOrNull() ?: 1) + 1
            // With max 5, text "4" becomes 5, which is not below max, so the else branch writes
            // "5". Text "9" is also pulled down to "5".
            if (max == -1 || value < max) {
                etInput.setText("$value")
            } else {
                etInput.setText("$max")
            }
            cwSingleCallBack?.afterAction(etInput.text.toString().toInt())

        }
        etInput.setOnEditorActionListener { view, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO
                || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_SEND ||
                event != null && KeyEvent.KEYCODE_ENTER == event.keyCode && KeyEvent.ACTION_UP == event.action
            ) {
                CommonUtils.hideInputMethod()
                cwSingleCallBack?.afterAction(getValue())
            }
            // Returning false leaves the event unconsumed, so the field's default editor-action
            // handling still runs.
            false

        }
        etInput.setPutAwayCallBack(object : CwSingleCallBack<Boolean> {
            override fun afterAction(t: Boolean) {
            }
        })

    }

    var value: Int
        // JvmName gives these accessors distinct JVM names, since the getValue and setValue(Int)
        // functions already use the plain names.
        @JvmName("getValueProperty") get() = getValue()
        @JvmName("setValueProperty") set(number) = setValue(number)

    fun setValue(number: Int) {
        etInput.setText("$number")
    }

    fun setValue(number: Int, max: Int) {
        etInput.setText("$number")
        this.max = max
    }

    fun setClickResponse(callBack: CwSingleCallBack<Int>) {
        this.cwSingleCallBack = callBack
    }

    fun getValue(): Int {
        val valueStr = etInput.text.toString()
        val value: Int = if (valueStr.isNotEmpty()) {
            valueStr.toInt()
        } else {
            1
        }
        if (max == -1 || value < max) {
            return value
        } else {
            return max
        }
    }
}
