/*
 * Shows a screen that sets its toolbar title and fills its tab strip with one tab per entry of the
 * view model's fangAnTitles. It loads no data, observes nothing and sets no click handlers, and
 * launcher opens it with no extras.
 */
package com.cybemex.wei.activities.agreement

import android.content.Context
import android.content.Intent
import com.cybemex.wei.R
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.viewmodels.AgreementViewModel
import kotlinx.android.synthetic.main.activity_agreement7_model.*

class AgreementModel7Activity : BaseActivity<AgreementViewModel>() {

    override fun initLayout(): Int = R.layout.activity_agreement7_model

    override fun initView() {
        addToolBar("方案附录")
        // Tabs are added in index order, so tab position i matches fangAnTitles[i]. An empty list
        // leaves the strip without tabs.
        viewModel.fangAnTitles.indices.forEach {
            this.tabLayout.addTab(this.tabLayout.newTab().apply {
                text = viewModel.fangAnTitles[it]
            })
        }
    }

    override fun initViewModel() {}

    override fun initClickListener() {}

    companion object {
        fun launcher(context: Context) {
            context.startActivity(
                Intent(
                    context,
                    AgreementModel7Activity::class.java
                )
            )
        }
    }
}
