/*
 * Shows a detail screen that only sets its toolbar title over its layout. It reads no intent data,
 * starts no requests and registers no observers or click handlers. launcher opens it without
 * extras.
 */
package com.cybemex.wei.activities.agreement

import android.content.Context
import android.content.Intent
import com.cybemex.wei.R
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.viewmodels.AgreementViewModel

class AgreementModel6DetailActivity : BaseActivity<AgreementViewModel>() {

    override fun initLayout(): Int = R.layout.activity_agreement6_model_detail

    override fun initView() {
        addToolBar("项目附录详情")
    }

    override fun initViewModel() {}

    override fun initClickListener() {}

    companion object {
        fun launcher(context: Context) {
            context.startActivity(
                Intent(
                    context, AgreementModel6DetailActivity
                    ::class.java
                )
            )
        }
    }
}
