/*
 * Lists the project titles held by AgreementViewModel with 1 dp dividers, and opens
 * AgreementModel55DetailActivity when a row is tapped. The adapter reads viewModel.projectTitles
 * when it is first built in initView, so the view model must already be available at that point.
 */
package com.cybemex.wei.activities.agreement

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.adapter.ProjectAgreementAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.viewmodels.AgreementViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration

/**
 * 项目附录
 */
class AgreementModel4UnsignActivity : BaseActivity<AgreementViewModel>() {

    private val adapter by lazy {
        // The titles come from the view model rather than from a list kept in this activity, and
        // nothing in this class requests or refreshes them.
        ProjectAgreementAdapter(viewModel.projectTitles)
    }

    override fun initView() {
        addToolBar("项目附录")
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(CustomItemDecoration().apply {
            dividerHeight(SizeUtils.dp2px(1f))
            dividerColor(getColor(R.color.divider_color))
            isDrawFirstLowBefore(true)
            isDrawLastLowAfter(true)
        })
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // The tapped position is ignored, so every row opens the same detail screen and passes no
        // data identifying the row.
        adapter.setOnItemClickListener { adapter, view, position ->
            AgreementModel55DetailActivity.launcher(this)
        }
    }

    override fun initViewModel() {

    }

    override fun initClickListener() {

    }

    override fun initLayout(): Int {
        return R.layout.activity_agreement5_model
    }

    companion object {
        fun launcher(context: Context) {
            val intent = Intent(context, AgreementModel4UnsignActivity::class.java)
            context.startActivity(intent)
        }
    }
}
