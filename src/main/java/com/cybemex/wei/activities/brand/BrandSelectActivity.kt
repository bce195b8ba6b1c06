/*
 * Shows a brand list next to a letter index and can return the tapped brand to the caller. Brands
 * are requested through the view model, and the observer copies each result into dataList and
 * refreshes both adapters. Tapping a letter smooth-scrolls the brand list, and tapping a brand
 * returns it under "bean" only when the activity was opened with "flag" set to true.
 */
package com.cybemex.wei.activities.brand

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.adapter.BrandAdapter
import com.cybemex.wei.adapter.EnglishLettersAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.TreeBrand
import com.cybemex.wei.customview.LinearTopSmoothScroller
import com.cybemex.wei.viewmodels.BrandViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration
import kotlinx.android.synthetic.main.activity_brand_select.*

/**
 * 品牌选择页面
 */
class BrandSelectActivity : BaseActivity<BrandViewModel>() {

    // BrandAdapter holds this same list, so the observer edits it in place instead of creating a
    // new adapter.
    private val dataList: MutableList<TreeBrand> = ArrayList()
    // Reads viewModel.letterList directly and is refreshed in the same observer as the brands.
    private val lettersAdapter: EnglishLettersAdapter by lazy { EnglishLettersAdapter(viewModel.letterList) }
    private val adapter: BrandAdapter by lazy {
        BrandAdapter(dataList) {
            // 仅在选择模式下回传所选品牌
            if (flag) {
                setResult(RESULT_OK, Intent().putExtra("bean", it))
                finish()
            }
        }
    }


    // Comes from the launching intent and defaults to false, which makes brand clicks do nothing.
    var flag = false
    override fun initView() {
        addToolBar("品牌选择")
        flag = intent.getBooleanExtra("flag", false)
        recyclerViewMain.layoutManager = LinearLayoutManager(this)
        recyclerViewMain.addItemDecoration(CustomItemDecoration().apply {
            dividerColor(getColor(R.color.divider_color))
            dividerHeight(SizeUtils.dp2px(.5f))
        })
        recyclerViewMain.adapter = adapter
        recyclerViewLocation.layoutManager = LinearLayoutManager(this)
        recyclerViewLocation.adapter = lettersAdapter
        // The tapped letter's index is used unchanged as the target position in the brand list.
        lettersAdapter.setOnItemClickListener { _, _, position ->
            (recyclerViewMain.layoutManager as LinearLayoutManager).startSmoothScroll(
                LinearTopSmoothScroller(
                    this,
                    position
                )
            )
        }
        // Each result arrives through treeBrandsLiveData and is handled by the observer registered
        // in initViewModel.
        viewModel.getTreeBrands()
    }

    override fun initViewModel() {
        viewModel.treeBrandsLiveData.observe(this) {
            // Clearing first makes each emission replace the list rather than append to it.
            dataList.clear()
            dataList.addAll(it)
            adapter.notifyDataSetChanged()
            lettersAdapter.notifyDataSetChanged()
        }
    }

    override fun initClickListener() {

    }


    override fun initLayout(): Int {
        return R.layout.activity_brand_select
    }
}
