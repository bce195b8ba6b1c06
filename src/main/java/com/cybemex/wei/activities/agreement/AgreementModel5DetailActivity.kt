/*
 * Shows one project appendix passed in through the launching intent, with its fields as labelled
 * text, above a paged list of its goods loaded through the view model. initView fills the header
 * from the "bean" extra and asks for page 1. Pull-to-refresh resets the page counter to 1,
 * load-more raises it, and both ask again by the project id. The observer in initViewModel reads
 * the shared page field to decide whether a response replaces the list or extends it, then stops
 * both loading indicators.
 */
package com.cybemex.wei.activities.agreement

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.cybemex.wei.R
import com.cybemex.wei.adapter.ProjectAppendixDetailAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.ProjectAppendixBean
import com.cybemex.wei.viewmodels.AgreementViewModel
import kotlinx.android.synthetic.main.activity_agreement5_model_detail.*

class AgreementModel5DetailActivity : BaseActivity<AgreementViewModel>() {

    // Page number of the latest request. The observer reads it to choose between replacing and
    // appending.
    private var page = 1
    private lateinit var projectAppendixBean: ProjectAppendixBean
    private val dataList = mutableListOf<ProjectAppendixBean>()
    private val adapter by lazy { ProjectAppendixDetailAdapter(dataList) }

    override fun initLayout(): Int = R.layout.activity_agreement5_model_detail

    override fun initView() {
        addToolBar("项目附录详情")
        // launcher puts this extra in place. If it is missing or of another type, the non-null
        // cast throws.
        projectAppendixBean = intent.getSerializableExtra("bean") as ProjectAppendixBean
        this.tvPjName.text = "项目名称：${projectAppendixBean.project_name}"
        this.tvPjNo.text = "项目编号：${projectAppendixBean.project_no}"
        this.tvPjAttNo.text = "项目附录编号：${projectAppendixBean.sys_no}"
        this.tvPjType.text = "项目类型：${projectAppendixBean.ftype}"
        this.tvPjCost.text = "项目预算：${projectAppendixBean.advance_amount}"
        this.tvPjIntro.text = "项目介绍：${projectAppendixBean.description}"
        this.tvPjHelp.text = "协助内容：${projectAppendixBean.help_content}"
        // The adapter holds a reference to dataList, so changing that list and calling
        // notifyDataSetChanged is enough to redraw.
        this.recyclerView.layoutManager = LinearLayoutManager(this)
        this.recyclerView.adapter = adapter
        this.refreshLayout.setOnRefreshListener {
            page = 1
            this.viewModel.projectAppendixGoodsList(projectAppendixBean.project_id, page)
        }
        this.refreshLayout.setOnLoadMoreListener {
            // After one refresh, two load-more pulls ask for pages 2 and 3. Each response is
            // appended because page is no longer 1.
            page += 1
            this.viewModel.projectAppendixGoodsList(projectAppendixBean.project_id, page)
        }
        this.viewModel.projectAppendixGoodsList(projectAppendixBean.project_id, page)
    }

    override fun initViewModel() {
        this.viewModel.projectAppendixGoodsLiveData.observe(this) {
            // On a refresh or the first load, old rows are dropped before the response's items are
            // added.
            if (page == 1) {
                dataList.clear()
            }
            dataList.addAll(it)
            adapter.notifyDataSetChanged()
            // Both are called whichever action started the request, so neither indicator is left
            // running.
            this.refreshLayout.finishRefresh()
            this.refreshLayout.finishLoadMore()
            // Only a full page of 10 items means more may follow
            this.refreshLayout.setEnableLoadMore(10 == it.size)
        }
    }

    override fun initClickListener() {}

    companion object {
        /**
         * Callers must use this so that the "bean" extra that initView casts is present.
         */
        fun launcher(context: Context, bean: ProjectAppendixBean) {
            context.startActivity(Intent(context, AgreementModel5DetailActivity::class.java).apply {
                putExtra("bean", bean)
            })
        }
    }
}
