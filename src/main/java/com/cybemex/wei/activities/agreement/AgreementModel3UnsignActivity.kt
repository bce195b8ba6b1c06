/*
 * Displays a static customer appendix screen titled 客户附录 from layout activity_agreement4_model. It
 * has no list, no data loading and no click handling, and launcher starts it with an Intent that
 * carries no extras.
 */
package com.cybemex.wei.activities.agreement

import android.content.Context
import android.content.Intent
import com.cybemex.wei.R
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.viewmodels.AgreementViewModel

class AgreementModel3UnsignActivity : BaseActivity<AgreementViewModel>() {
    override fun initView() {
        addToolBar("客户附录")
    }

    override fun initViewModel() {

    }

    override fun initClickListener() {

    }

    override fun initLayout(): Int {
        return R.layout.activity_agreement4_model
    }

    companion object {
        fun launcher(context: Context) {
            val intent = Intent(context, AgreementModel3UnsignActivity::class.java)
            context.startActivity(intent)
        }
    }
}
