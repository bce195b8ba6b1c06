package com.cybemex.wei.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.cybemex.wei.R
import com.cybemex.wei.utils.AccountHelpUtils

/**
 * Shown when an action needs a logged-in user. Confirm opens the login screen (which returns to
 * the current one afterwards); cancel only closes the dialog.
 */
class LoginTipDialog : Dialog(ActivityUtils.getTopActivity(), R.style.custom_dialog2) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Same layout as CommonAskDialog; it has no default texts, so all four are set here.
        setContentView(R.layout.dialog_for_common_ask)
        findViewById<TextView>(R.id.tvTipTitle).text = "提示"
        findViewById<TextView>(R.id.tvContent).text = "您还未登录，请先登录"
        findViewById<TextView>(R.id.tvOk).text = "去登录"
        findViewById<TextView>(R.id.tvCancel).text = "取消"

        // Debounced so a fast double tap cannot open the login screen twice.
        ClickUtils.applySingleDebouncing(findViewById<TextView>(R.id.tvCancel)) {
            dismiss()
        }

        ClickUtils.applySingleDebouncing(findViewById<TextView>(R.id.tvOk)) {
            dismiss()
            AccountHelpUtils.goLoginAndNeedBack()
        }
    }
}
