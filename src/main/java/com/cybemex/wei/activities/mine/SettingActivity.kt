/*
 * Shows the settings screen, filling in the app version and cache size when the view is set up and
 * wiring each row to a screen or action. Cache clearing deletes files off the main thread, then
 * refreshes the size label. Logout clears the account, opens login and closes this screen, either
 * from the button or when the view model's logout data emits.
 */
package com.cybemex.wei.activities.mine

import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ClickUtils
import com.cybemex.wei.R
import com.cybemex.wei.activities.CommonWebActivity
import com.cybemex.wei.activities.login.LoginActivity
import com.cybemex.wei.activities.login.ResetPwdActivity
import com.cybemex.wei.activities.suggestion.FeedBackActivity
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.enums.WebUrlType
import com.cybemex.wei.utils.AccountHelpUtils
import com.cybemex.wei.utils.CwToastUtils
import com.cybemex.wei.utils.FileUtils
import com.cybemex.wei.viewmodels.LoginViewModel
import kotlinx.android.synthetic.main.activity_setting.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 功能说明：设置
 */
class SettingActivity : BaseActivity<LoginViewModel>() {

    override fun initView() {
        addToolBar(getString(R.string.setting))
        // The version name gets a "V" prefix, so 1.2.0 shows as V1.2.0.
        tvAppVersion.text = "V${AppUtils.getAppVersionName()}"
        tvCacheSize.text = FileUtils.getCacheSize()
    }

    override fun initViewModel() {
        viewModel.logOutLiveData.observe(this) {
            CwToastUtils.showShort("退出登录成功")
            AccountHelpUtils.logOutApp()
            LoginActivity.launcher(this)
            // Finishing after launching login keeps back from returning to settings.
            finish()
        }
    }

    override fun initClickListener() {

        // Single debouncing ignores rapid repeat taps, so one burst opens one screen.
        ClickUtils.applySingleDebouncing(tvResetPwd) {
            ResetPwdActivity.launcher(this)
        }

        ClickUtils.applySingleDebouncing(llClearCach) {
            // lifecycleScope runs on the main thread and cancels the coroutine if the activity is
            // destroyed; only the deletion moves to IO.
            lifecycleScope.launch {
                withContext(Dispatchers.IO) {
                    FileUtils.deleteCache()
                }
                CwToastUtils.showShort("缓存清楚成功")
                // The size is read again only after deletion completes, so the label shows what
                // remains.
                tvCacheSize.text = FileUtils.getCacheSize()
            }
        }

        //退出登录
        ClickUtils.applySingleDebouncing(bottomBtn.findViewById<TextView>(R.id.tvSubmit)) {
            // Runs the same logout steps as the observer, directly, without a view model call.
            CwToastUtils.showShort("退出登录成功")
            AccountHelpUtils.logOutApp()
            LoginActivity.launcher(this)
            finish()
        }
        // Unlike the rows above, feedback and privacy use plain listeners with no debouncing.
        tvFeedBack.setOnClickListener {
            FeedBackActivity.launcher(this)
        }
        tvPrivacy.setOnClickListener {
            CommonWebActivity.launcher(this, WebUrlType.TYPE_PRIVACY_POLICY)
        }

    }

    override fun initLayout(): Int = R.layout.activity_setting


    companion object {
        fun launcher(context: Context) {
            context.startActivity(Intent(context, SettingActivity::class.java))
        }
    }
}
