/*
 * Lets the user choose between creating and joining a company, using two image views whose
 * selected state acts as the current choice, with create chosen at start. Confirming with create
 * chosen shows CompanyUnPermissionCreateDialog with an empty callback, and otherwise opens
 * CompanySearchActivity. The back button and back key both go to MainActivity when isSettingRole
 * holds.
 */
package com.cybemex.wei.activities.company

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.cybemex.wei.MainActivity
import com.cybemex.wei.R
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.base.BaseViewModel
import com.cybemex.wei.base.Constant
import com.cybemex.wei.dialog.CompanyUnPermissionCreateDialog

/**
 * 创建公司界面
 * 有请选择，是否有公司名称
 * 1，创建公司
 * 2，加入公司
 */
class CompanyCreateActivity : BaseActivity<BaseViewModel>() {
    override fun initView() {
        // Preselecting create means exactly one option is selected before the user taps anything.
        findViewById<ImageView>(R.id.ivCompanyCreate).isSelected = true
    }

    /**
     * Nothing is observed here; the base view model is not used.
     */
    override fun initViewModel() {
    }

    override fun initClickListener() {
        // Unlike the back key, this button always finishes, launching the main screen first only
        // when isSettingRole holds.
        findViewById<FrameLayout>(R.id.flBackCreateOrAdd).setOnClickListener {
            if (Constant.MemberCache.isSettingRole()) {
                MainActivity.launcher(this)
            }
            finish()
        }
        findViewById<android.widget.ImageView>(R.id.ivCompanyCreate).setOnClickListener {
            // Tapping the option that is already selected does nothing, so exactly one of the two
            // stays selected.
            if (!findViewById<ImageView>(R.id.ivCompanyCreate).isSelected) {
                findViewById<ImageView>(R.id.ivCompanyCreate).isSelected = true
                findViewById<ImageView>(R.id.ivCompanyAdd).isSelected = false
            }
        }
        findViewById<android.widget.ImageView>(R.id.ivCompanyAdd).setOnClickListener {
            if (!findViewById<ImageView>(R.id.ivCompanyAdd).isSelected) {
                findViewById<ImageView>(R.id.ivCompanyAdd).isSelected = true
                findViewById<ImageView>(R.id.ivCompanyCreate).isSelected = false
            }
        }
        findViewById<TextView>(R.id.tvOk).setOnClickListener {
            // The choice is read from the view state at the moment of the click.
            if (findViewById<ImageView>(R.id.ivCompanyCreate).isSelected) {
                CompanyUnPermissionCreateDialog() {
                }.show()
            } else {
                CompanySearchActivity.launcher(this)
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The screen is finished here only under isSettingRole; otherwise super.onKeyDown does
            // the default back handling.
            if (Constant.MemberCache.isSettingRole()) {
                MainActivity.launcher(this)
                finish()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun initLayout(): Int = R.layout.activity_compay_create

    companion object {
        fun launcher(context: Context) {
            val intent = Intent(context, CompanyCreateActivity::class.java)
            context.startActivity(intent)
        }
    }
}
