/*
 * Shows a paged list of goods, filtered by brand tab and search keyword, as either a two-column
 * grid or a single-column list. Refresh, load-more, tab selection and search each set page and
 * call the view model's goods request with the current page, brandId and keyWord. The goods
 * observer clears dataList only when page is 1, then appends the batch. Both adapters wrap the
 * same dataList, so switching layouts keeps the loaded items. Brands are requested once in
 * initView and fill the tab layout when they arrive.
 */
package com.cybemex.wei.activities.appendix

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.activities.ProductDetailActivity
import com.cybemex.wei.adapter.PriceAppendixLandScapeAdapter
import com.cybemex.wei.adapter.PriceAppendixPortraitAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.BrandBean
import com.cybemex.wei.bean.Goods
import com.cybemex.wei.customview.EmptyView
import com.cybemex.wei.utils.CommonUtils
import com.cybemex.wei.viewmodels.PriceAppendixViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration
import com.telmeno.base.views.decoration.GridDecoration
import kotlinx.android.synthetic.main.activity_price_appendix.*

class PriceAppendixActivity : BaseActivity<PriceAppendixViewModel>() {


    // Page to request next. Refresh, tab change and search reset it to 1, which makes the goods
    // observer replace the list instead of appending to it.
    var page = 1
    // Backing list shared by both adapters; the click handlers index into it by adapter position.
    private val dataList = ArrayList<Goods>()
    private val portraitAdapter by lazy { PriceAppendixPortraitAdapter(dataList) }
    private val landScapeAdapter by lazy { PriceAppendixLandScapeAdapter(dataList) }
    // Stays -1 until a brand tab is picked, and is sent as is with every goods request.
    var brandId = -1
    var keyWord = ""
    private val portraitItemDirection by lazy {
        GridDecoration(SizeUtils.dp2px(10f), isDrawStartAndEnd = true, isDrawFirstRow = true)
    }
    private val landScapeItemDirection by lazy {
        CustomItemDecoration().apply {
            dividerColor(getColor(R.color.divider_color))
            dividerHeight(SizeUtils.dp2px(0.5f))
        }
    }
    // Kept in the same order as the tab titles, so a tab index maps directly to a brand.
    val brands = ArrayList<BrandBean>()

    override fun initLayout(): Int {
        return R.layout.activity_price_appendix
    }

    override fun initView() {
        refreshLayout.setOnRefreshListener {
            page = 1
            viewModel.getGoodsList(page, brandId, keyWord)
        }
        refreshLayout.setOnLoadMoreListener {
            page ++
            viewModel.getGoodsList(page, brandId, keyWord)
        }

        initPortraitView()

        viewModel.getPriceTitleList()
    }
    // Removes both decorations before adding one, so repeated toggles never stack decorations;
    // intLandScapeView mirrors this with a linear layout.
    private fun initPortraitView() {
        recyclerView.removeAllViews()
        recyclerView.removeItemDecoration(portraitItemDirection)
        recyclerView.removeItemDecoration(landScapeItemDirection)
        recyclerView.layoutManager = GridLayoutManager(this, 2)
        recyclerView.addItemDecoration(portraitItemDirection)
        recyclerView.adapter = portraitAdapter
        portraitAdapter.setEmptyView(EmptyView(this, null, "暂无商品"))
        portraitAdapter.setOnItemClickListener { adapter, view, position ->
            ProductDetailActivity.launcher(this, dataList.get(position).goods_id)
        }
    }

    private fun intLandScapeView() {
        recyclerView.removeAllViews()
        recyclerView.removeItemDecoration(portraitItemDirection)
        recyclerView.removeItemDecoration(landScapeItemDirection)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(landScapeItemDirection)
        recyclerView.adapter = landScapeAdapter
        landScapeAdapter.setEmptyView(EmptyView(this, null, "暂无商品"))
        landScapeAdapter.setOnItemClickListener { adapter, view, position ->
            ProductDetailActivity.launcher(this, dataList.get(position).goods_id)
        }
    }

    override fun initViewModel() {
        viewModel.titleLiveData.observe(this) {
            brands.clear()
            brands.addAll(it)

            appendixTabLayout.setDataAndCallBack(0, getTitles(it), 0) {

                page = 1
                brandId = brands.get(it).brand_id
                viewModel.getGoodsList(page, brandId, keyWord)
            }
        }
        viewModel.goodsLiveData.observe(this) {
            // Example: a refresh with 3 items loaded and a 10-item response leaves 10 items; the
            // next load-more page of 3 makes 13.
            if (page == 1) {
                dataList.clear()
            }
            dataList.addAll(it)

            landScapeAdapter.notifyDataSetChanged()
            portraitAdapter.notifyDataSetChanged()
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            // Load more stays enabled only when exactly 10 items arrived; a batch of 7 is taken as
            // the last page.
            refreshLayout.setEnableLoadMore(10 == it.size)
            tvTotalCount.text = "${dataList.size}"
        }
    }

    override fun initClickListener() {
        etSearch.imeOptions = EditorInfo.IME_ACTION_SEARCH
        // Any of the four listed IME actions triggers a search. A hardware Enter key triggers it
        // only on key release, because && binds tighter than ||. Returning false lets the default
        // editor handling run as well.
        etSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND
                || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_GO
                || actionId == EditorInfo.IME_ACTION_SEARCH || (event != null
                        && KeyEvent.KEYCODE_ENTER == event.keyCode)                    // 监听键盘回车键
                && event?.action == KeyEvent.ACTION_UP
            ) {
                //处理事件
                CommonUtils.hideInputMethod()
                page = 1
                keyWord = etSearch.text.toString()
                viewModel.getGoodsList(page, brandId, keyWord)
            }
            return@setOnEditorActionListener false
        }
        flBackPriceAppendix.setOnClickListener {
            finish()
        }
        llRightAction.setOnClickListener {
            // A selected filter icon means the list layout; each tap flips it and rebuilds the
            // recycler view.
            ivFilter.isSelected = !ivFilter.isSelected
            if (ivFilter.isSelected) {
                intLandScapeView()
            } else {
                initPortraitView()
            }
        }
    }

    private fun getTitles(beans: List<BrandBean>): List<String> {
        val list = ArrayList<String>()
        beans.forEach {
            list.add(it.name)
        }
        return list
    }

    companion object {
        /**
         * Starts the screen with no extras, so brand and keyword begin at their defaults.
         */
        fun launcher(context: Context) {
            context.startActivity(Intent(context, PriceAppendixActivity::class.java))
        }
    }
}
