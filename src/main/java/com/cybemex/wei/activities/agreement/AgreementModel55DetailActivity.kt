/*
 * Displays a static project appendix detail screen from activity_agreement55_model_detail.
 * AgreementModel4UnsignActivity opens it from its list, but launcher puts no extras in the Intent,
 * so this screen cannot tell which row was tapped.
 */
package com.cybemex.wei.activities.agreement

import android.content.Context
import android.content.Intent
import com.cybemex.wei.R
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.viewmodels.AgreementViewModel

/**
 * 项目附录详情
 */
class AgreementModel55DetailActivity : BaseActivity<AgreementViewModel>() {
    override fun initView() {
        addToolBar("项目附录详情")
    }

    override fun initViewModel() {

    }

    override fun initClickListener() {

    }

    override fun initLayout(): Int {
        return R.layout.activity_agreement55_model_detail
    }

    companion object {
        fun launcher(context: Context) {
            val intent = Intent(context, AgreementModel55DetailActivity::class.java)
            context.startActivity(intent)
        }
    }
}
