/*
 * Consent dialog that runs callBack only when the user taps agree, while reject just closes it and
 * logs. Its views are set up in onCreate, so this happens when the dialog is first shown rather
 * than when it is built.
 */
package com.cybemex.wei.dialog

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.activities.CommonWebActivity
import com.cybemex.wei.enums.WebUrlType

class PrivacyDialog(private val callBack: () -> Unit) : Dialog(ActivityUtils.getTopActivity(), R.style.custom_dialog2) {
    override fun onCreate(savedInstanceState: Bundle?) { super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_for_privacy)
        window?.setBackgroundDrawable(ColorDrawable(0))
        // Width is the app screen width minus 60dp; for example, 1080px at density 3 gives 1080 -
        // 180 = 900px.
        window?.setLayout(ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(60f), ViewGroup.LayoutParams.WRAP_CONTENT)
        // Touches outside are ignored so the choice goes through the buttons, though the back key
        // is not blocked here.
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.tvUserTip).setOnClickListener {
            CommonWebActivity.launcher(context, WebUrlType.TYPE_REGISTER_RULER)
        }

        findViewById<TextView>(R.id.tvPrivacyContent).setOnClickListener { CommonWebActivity.launcher(context, WebUrlType.TYPE_PRIVACY_POLICY) }
        findViewById<TextView>(R.id.tvPrivacyReject).setOnClickListener { dismiss()
            LogUtils.i("permission refuse, lib init failed!")
        }
        findViewById<TextView>(R.id.tvPrivacyAgree).setOnClickListener { dismiss()
            this.callBack.invoke()
        }
    }
}
