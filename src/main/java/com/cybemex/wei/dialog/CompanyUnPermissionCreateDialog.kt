/*
 * Tells the user they lack permission for the merchant back office. One debounced button copies
 * the address text shown in the layout to the clipboard and shows a toast; the OK button dismisses
 * the dialog and runs callBack.
 */
package com.cybemex.wei.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.cybemex.wei.R
import com.cybemex.wei.utils.CwToastUtils

/**
 * 商家后台权限弹窗
 */
class CompanyUnPermissionCreateDialog(private val callBack: () -> Unit = {}) : Dialog(ActivityUtils.getTopActivity(), R.style.custom_dialog2) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_company_un_permission_create)

        ClickUtils.applySingleDebouncing(findViewById<TextView>(R.id.tvCopy)) {
            //复制地址
            val message = findViewById<TextView>(R.id.tvAddress).text.toString()
            // The text is read from the tvAddress view at click time, so whatever the layout
            // displays is what gets copied.
            ClipboardUtils.copyText(message)
            CwToastUtils.showShort("复制成功")
        }
        ClickUtils.applySingleDebouncing(findViewById<TextView>(R.id.tvOk)) {
            dismiss()
            callBack()
        }
    }

}
