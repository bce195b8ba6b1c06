/*
 * Shows a screen whose tab strip gets one tab per entry of the view model's shopSorts, each titled
 * with that entry. It starts no requests and registers no observers or click handlers.
 */
package com.cybemex.wei.activities.agreement

import android.content.Context
import android.content.Intent
import com.cybemex.wei.R
import com.cybemex.wei.adapter.ProjectAgreementAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.viewmodels.AgreementViewModel
import kotlinx.android.synthetic.main.activity_agreement6_model.*

class AgreementModel5UnsignedActivity : BaseActivity<AgreementViewModel>() {

    // Built lazily over viewModel.shopTitles, so it is only created when first accessed.
    private val adapter by lazy { ProjectAgreementAdapter(this.viewModel.shopTitles) }

    override fun initLayout(): Int = R.layout.activity_agreement6_model

    override fun initView() {
        addToolBar("上架附录")
        // Tabs are added in index order, so tab i shows shopSorts[i]. An empty list adds no tabs.
        viewModel.shopSorts.indices.forEach {
            this.tabLayout.addTab(this.tabLayout.newTab().apply {
                text = viewModel.shopSorts[it]
            })
        }
    }

    override fun initViewModel() {}

    override fun initClickListener() {}

    companion object {
        /**
         * Starts the screen with no extras, because it needs no caller data.
         */
        fun launcher(context: Context) {
            context.startActivity(
                Intent(
                    context, AgreementModel5UnsignedActivity
                    ::class.java
                )
            )
        }
    }
}
