/*
 * Edit text that reports a released back key through the callback set by setPutAwayCallBack. It
 * catches the key in onKeyPreIme, before the input method handles it.
 */
package com.cybemex.wei.customview

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText
import com.cybemex.wei.callback.CwSingleCallBack

class MyEditText(context: Context, attributeSet: AttributeSet?) :
    AppCompatEditText(context, attributeSet) {

    private var cwSingleCallBack: CwSingleCallBack<Boolean>? = null

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            // Back released while the keyboard is shown: report that it is being put away
            cwSingleCallBack?.afterAction(true)
            // The default handling still runs, but returning false leaves the event unconsumed so
            // the keyboard closes as usual.
            super.onKeyPreIme(keyCode, event)
            return false
        }

        // Key presses and every other key keep the default behaviour.
        return super.onKeyPreIme(keyCode, event)
    }

    fun setPutAwayCallBack(back: CwSingleCallBack<Boolean>) {
        cwSingleCallBack = back
    }
}
