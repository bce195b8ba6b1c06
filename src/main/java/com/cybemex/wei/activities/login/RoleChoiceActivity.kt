/*
 * Lets a user pick a personal or company role and then moves on based on the result. initView
 * marks role setting as under way in a shared cache. Each image click sends role 1 or 2 to the
 * view model. The result observer opens company creation for 2 or the main screen otherwise,
 * finishing this screen either way, and the back key is blocked so leaving goes through that
 * route.
 */
package com.cybemex.wei.activities.login

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.widget.ImageView
import com.cybemex.wei.MainActivity
import com.cybemex.wei.R
import com.cybemex.wei.activities.company.CompanyCreateActivity
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.base.Constant
import com.cybemex.wei.viewmodels.RoleViewModel

/**
 * 个人/企业用户选择
 */
class RoleChoiceActivity: BaseActivity<RoleViewModel>() {

    override fun initView() {
        Constant.MemberCache.isSettingRole = true
    }

    override fun initViewModel() {
        viewModel.roleSetResultLiveData.observe(this) {
            // Only an exact 2 leads to company creation, so a null result or a 1 both land on the
            // main screen.
            if (it == null || it != 2) {
                MainActivity.launcher(this)
                finish()
            } else {
                CompanyCreateActivity.launcher(this)
                finish()
            }
        }
    }

    override fun initClickListener() {
        findViewById<ImageView>(R.id.ivPersonUser).setOnClickListener {
            // Role 1 is sent for the personal image and 2 for the company image, matching the 2
            // the observer checks for.
            viewModel.setRole(1)
        }
        findViewById<ImageView>(R.id.ivCompanyUser).setOnClickListener {
            viewModel.setRole(2)
        }
    }

    // The back key is swallowed so a role has to be chosen
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true marks the event as handled, so the default back handling that would
        // finish the activity never runs; any other key still reaches it.
        if (keyCode == KeyEvent.KEYCODE_BACK) return true
        return super.onKeyDown(keyCode, event)
    }

    override fun initLayout(): Int {
        return R.layout.activity_role_choice
    }

    companion object {
        fun launcher(context: Context) {
            context.startActivity(Intent(context, RoleChoiceActivity::class.java))
        }
    }
}
