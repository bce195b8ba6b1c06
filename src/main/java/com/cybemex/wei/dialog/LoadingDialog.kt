/*
 * Modal loading overlay with a dimmed background that inflates its layout in onCreate and cannot
 * be dismissed by tapping outside.
 */
package com.cybemex.wei.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.cybemex.wei.R

class LoadingDialog(context: Context) : Dialog(context, R.style.BaseDialogBgDim) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.base_loadding_dialog)
        setCanceledOnTouchOutside(false)
    }


}
