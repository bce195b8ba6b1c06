/*
 * Starts a countdown in the view model, and when delayLiveData emits it routes by stored login
 * state. A saved token with role 0 opens role choice, and any other case opens the main screen.
 */
package com.cybemex.wei.activities

import com.blankj.utilcode.util.SPUtils
import com.cybemex.wei.MainActivity
import com.cybemex.wei.R
import com.cybemex.wei.activities.login.RoleChoiceActivity
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.viewmodels.SplashViewModel

class SplashActivity : BaseActivity<SplashViewModel>() {
    override fun initLayout(): Int {
        return R.layout.activity_splash
    }

    override fun initView() {
        viewModel.countDown()
    }

    override fun initViewModel() {
        viewModel.delayLiveData.observe(this) {
            val token = SPUtils.getInstance().getString("app_token")
            val role = SPUtils.getInstance().getInt("user_role")
            if (token.isNotEmpty() && role == 0) {
                RoleChoiceActivity.launcher(this)
            } else {
                MainActivity.launcher(this)
            }
            // Finishing removes the splash from the back stack, so back from the next screen does
            // not return here.
            finish()
        }
    }

    override fun initClickListener() {
    }
}
