/*
 * Shows all brands as a list with a letter index beside it, plus a header grid of recommended
 * brands. initView sets up both lists and the header, then asks the view model for brands and
 * recommendations. The tree observer in initViewModel refills the shared lists in place and
 * attaches the header once recommendations exist. Taps on either list open BrandDetailActivity
 * with the brand's id and name.
 */
package com.cybemex.wei.activities.brand

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.adapter.BrandAdapter
import com.cybemex.wei.adapter.EnglishLettersAdapter
import com.cybemex.wei.adapter.RecommendBrandAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.BrandBean
import com.cybemex.wei.bean.TreeBrand
import com.cybemex.wei.customview.LinearTopSmoothScroller
import com.cybemex.wei.viewmodels.BrandViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration
import kotlinx.android.synthetic.main.activity_brand.*
import kotlinx.android.synthetic.main.header_brand_recomend.view.*

class BrandActivity : BaseActivity<BrandViewModel>() {

    companion object{
        fun launcher(context: Context) {
            context.startActivity(Intent(context, BrandActivity::class.java))
        }
    }

    // brandAdapter is built over this exact list, so updates clear and refill it rather than
    // assigning a new list.
    private val dataList:MutableList<TreeBrand> = ArrayList()
    val brandRecommendList:MutableList<BrandBean> = ArrayList()
    // Set by initHeader. It must be set before the tree observer adds it to brandAdapter as a
    // header.
    lateinit var headerView: View

    // The adapter reads the view model's letterList directly, so the tree observer refreshes it
    // too.
    val letterAdapter by lazy {
        EnglishLettersAdapter(viewModel.letterList)
    }

    val recommendBrandAdapter by lazy {
        RecommendBrandAdapter(brandRecommendList)
    }

    val brandAdapter by lazy {
        // Each row's click passes its brand, whose brand_id and name become the intent extras of
        // the detail screen.
        BrandAdapter(dataList) {
            BrandDetailActivity.launcher(this, it.brand_id, it.name)
        }
    }

    override fun initLayout() = R.layout.activity_brand


    override fun initView() {
        addToolBar("品牌")
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = brandAdapter
        // The header is only built here. It is attached to brandAdapter later, and only when
        // recommendations are present.
        initHeader()

        quickSearchRecyclerView.layoutManager = LinearLayoutManager(this)
        quickSearchRecyclerView.adapter = letterAdapter

        // The tapped letter's position, after the header rows, is the scroll target in the brand list.
        letterAdapter.setOnItemClickListener { _, _, position ->
            //平滑滚动到指定位置
            (recyclerView.layoutManager as LinearLayoutManager)
                .startSmoothScroll(LinearTopSmoothScroller(this,position + brandAdapter.headerLayoutCount))
        }

        // Results come back through treeBrandsLiveData and recommendBrandList.
        viewModel.getBrandAndRecommend()
    }

    private fun initHeader() {
        headerView = View.inflate(this,R.layout.header_brand_recomend,null)
        headerView.recommendBrandRecyclerView.layoutManager = GridLayoutManager(this,4)
        headerView.recommendBrandRecyclerView.adapter = recommendBrandAdapter

        // 15 dp white gaps between the grid rows, with the first and last row flags switched on.
        val itemDecoration =  CustomItemDecoration().apply {
            dividerHeight(SizeUtils.dp2px(15f))
            dividerColor(resources.getColor(R.color.white))
            isDrawFirstLowBefore(true)
            isDrawLastLowAfter(true)
        }
        headerView.recommendBrandRecyclerView.addItemDecoration(itemDecoration)
    }


    override fun initViewModel() {
        // The recommended brands are read when the brand tree arrives; the view model sends the
        // tree again once they come, so the header shows whichever answer is first.
        viewModel.treeBrandsLiveData.observe(this){
            dataList.clear()
            dataList.addAll(it)
            brandAdapter.notifyDataSetChanged()
            letterAdapter.notifyDataSetChanged()

            // 推荐品牌
            if(!viewModel.recommendBrandList.value.isNullOrEmpty()) {
                brandRecommendList.clear()
                brandRecommendList.addAll(viewModel.recommendBrandList.value!!)
                recommendBrandAdapter.notifyDataSetChanged()
                // Clearing first keeps the header from being stacked again each time the tree is
                // sent.
                brandAdapter.removeAllHeaderView()
                brandAdapter.addHeaderView(headerView)
            }
        }
    }

    override fun initClickListener() {
        // position indexes brandRecommendList, the same list the adapter shows.
        recommendBrandAdapter.setOnItemClickListener { _, _, position ->
            BrandDetailActivity.launcher(this,
                brandRecommendList[position].brand_id,
                brandRecommendList[position].name)

        }
    }

}
