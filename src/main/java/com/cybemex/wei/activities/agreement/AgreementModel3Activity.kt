/*
 * Displays a static rebate appendix screen. It only sets the toolbar title and inflates
 * activity_agreement3_model, with no list, no data loading and no click handling. launcher starts
 * it from any Context with an Intent that carries no extras.
 */
package com.cybemex.wei.activities.agreement

import android.content.Context
import android.content.Intent
import com.cybemex.wei.R
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.viewmodels.AgreementViewModel

/**
 * 返利附录
 */
class AgreementModel3Activity : BaseActivity<AgreementViewModel>() {
    override fun initView() {
        addToolBar("返利附录")
    }

    override fun initViewModel() {

    }

    override fun initClickListener() {

    }

    override fun initLayout(): Int {
        return R.layout.activity_agreement3_model
    }

    companion object {
        fun launcher(context: Context) {
            val intent = Intent(context, AgreementModel3Activity::class.java)
            context.startActivity(intent)
        }
    }
}
