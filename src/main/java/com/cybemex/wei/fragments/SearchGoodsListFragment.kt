/*
 * Shows paged goods search results in one RecyclerView that swaps between a two-column grid
 * adapter and a single-column list adapter, both built over the same dataList. Pull-to-refresh,
 * load-more, the sort choices in the filter bar and the filter dialog each set page and the query
 * fields, then call filterAction; the reply arrives on filterLiveData and replaces or extends
 * dataList. Tapping an item either fetches its specs for a cart or order dialog, or, in compare
 * mode, toggles its checked flag. The view model is owned by the activity, so layout style,
 * compare flag and tapped position live there.
 */
package com.cybemex.wei.fragments

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.activities.ComparePriceResultActivity
import com.cybemex.wei.activities.ProductDetailActivity
import com.cybemex.wei.activities.demand.DemandAddNewActivity
import com.cybemex.wei.activities.orders.PlaceOrderActivity
import com.cybemex.wei.adapter.SearchAdapterLandScape
import com.cybemex.wei.adapter.SearchAdapterSquare
import com.cybemex.wei.base.BaseFragment
import com.cybemex.wei.bean.Goods
import com.cybemex.wei.bean.GoodsFilterBean
import com.cybemex.wei.callback.CwSingleCallBack
import com.cybemex.wei.customview.FilterGoodsView
import com.cybemex.wei.dialog.FilterDialog
import com.cybemex.wei.dialog.SpecificationsDialog
import com.cybemex.wei.enums.FilterType
import com.cybemex.wei.enums.PromotionType
import com.cybemex.wei.enums.SettleTypes
import com.cybemex.wei.utils.AccountHelpUtils
import com.cybemex.wei.utils.CwToastUtils
import com.cybemex.wei.viewmodels.SearchViewModel
import com.cybemex.wei.viewmodels.TYPE_LAND_SCAPE
import com.cybemex.wei.viewmodels.TYPE_SQUARE
import com.telmeno.base.views.decoration.CustomItemDecoration
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class SearchGoodsListFragment : BaseFragment<SearchViewModel>() {
    /**
     * Lazy so the lambda reads dataList only on first use; property initializers run in
     * declaration order, and dataList is declared below. Item callback: saves the tapped index and
     * item, then either requests specs (shown later by the specsLiveData observer) or hands off to
     * itemClickResponse for compare toggling.
     */
    private val searchAdapterSquare by lazy {
        SearchAdapterSquare(false, dataList, { index, isSpecsGoods ->
            viewModel.currentItemPosition = index
            currentItem = dataList[index]
            if (isSpecsGoods) {
                viewModel.getSpecsList(currentItem!!.goods_id)
            } else {
                itemClickResponse()
            }
        })
    }
    /**
     * Same callback as the grid adapter over the same dataList, so both layouts always show the
     * same items and checked flags.
     */
    private val searchAdapterLandScape by lazy {
        SearchAdapterLandScape(false, dataList, { index, isSpecsGoods ->
            viewModel.currentItemPosition = index
            currentItem = dataList[index]
            if (isSpecsGoods) {
                viewModel.getSpecsList(currentItem!!.goods_id)
            } else {
                itemClickResponse()
            }
        })
    }
    /**
     * Last filter response, passed to FilterDialog; null until the first response arrives.
     */
    private var goodsFilterBean: GoodsFilterBean? = null

    /**
     * One-based; a response while page is 1 replaces dataList instead of appending.
     */
    private var page = 1
    private val dataList = mutableListOf<Goods>()

    /**
     * Empty until FilterDialog sets them, then sent unchanged with every query, together with
     * filter_data.
     */
    var min_price = ""
    var max_price = ""
    /**
     * Set by the filter bar: 1 comprehensive, 2 sales, 3 price; sort_way is 2 for the reduce
     * choices and 1 for the increase choices.
     */
    private var sort_type = 1
    private var sort_way = 2
    var filter_data = ""

    /**
     * Item last tapped; the specs dialog and order launch read it, so it must be set before specs
     * are requested.
     */
    var currentItem: Goods? = null

    override fun initView() {

        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            // Restarting at page 1 makes the observer clear dataList before adding the reply.
            page = 1
            filterAction()
        }
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // Advances before the request so filterAction asks for the next page and the reply is
            // appended.
            page++
            filterAction()
        }

        // The screen starts in the grid layout.
        initRecyclerViewSquare()

        // Both adapters get empty views now, so switching layouts needs no further setup.
        initEmptyViewLandScape()
        initEmptyViewSquare()
    }

    /**
     * The empty view offers a link to the new-demand screen; the list adapter's detail click is
     * registered here, while the grid's is set in initRecyclerViewSquare.
     */
    private fun initEmptyViewLandScape() {
        val view = View.inflate(requireContext(), R.layout.empty_view_for_search, null)
        view.findViewById<TextView>(R.id.tvSearchPrice).setOnClickListener {
            DemandAddNewActivity.launcher(requireContext())
        }
        searchAdapterLandScape.setEmptyView(view)
        // Whole-item click opens product detail, separate from the adapter callback that handles
        // specs and compare.
        searchAdapterLandScape.setOnItemClickListener { adapter, view, position ->
            ProductDetailActivity.launcher(requireContext(), dataList[position].goods_id)
        }
    }

    private fun initEmptyViewSquare() {
        val view = View.inflate(requireContext(), R.layout.empty_view_for_search, null)
        view.findViewById<TextView>(R.id.tvSearchPrice).setOnClickListener {
            DemandAddNewActivity.launcher(requireContext())
        }
        searchAdapterSquare.setEmptyView(view)
    }

    private fun initRecyclerViewSquare() {
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(requireContext(), 2)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = searchAdapterSquare
        // This runs again on every switch back to the grid, and switching to the list never
        // removes the decoration, so without the check each round trip would stack another 10dp
        // spacing.
        if (view!!.findViewById<RecyclerView>(R.id.recyclerView).itemDecorationCount == 0) {
            view!!.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(CustomItemDecoration().apply {
                dividerColor(requireActivity().getColor(R.color.divider_color))
                dividerHeight(SizeUtils.dp2px(10f))
                isDrawFirstColBefore(true)
                isDrawLastColAfter(true)
                isDrawFirstLowBefore(true)
                isDrawLastLowAfter(true)
            })
        }
        searchAdapterSquare.setOnItemClickListener { adapter, view, position ->
            ProductDetailActivity.launcher(requireContext(), dataList[position].goods_id)
        }

    }

    private fun initRecyclerViewLandScape() {
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(requireContext())
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = searchAdapterLandScape
    }

    /**
     * Swaps layout manager and adapter on the shared RecyclerView, then refreshAdapter hands the
     * compare flag to the adapter now in use.
     */
    fun switchOrientation() {
        // The square style is the two-column grid and the landscape style the single-column list.
        if (viewModel.itemLayoutStyle == TYPE_SQUARE) {
            viewModel.itemLayoutStyle = TYPE_LAND_SCAPE
            initRecyclerViewLandScape()
        } else {
            viewModel.itemLayoutStyle = TYPE_SQUARE
            initRecyclerViewSquare()
        }
        refreshAdapter()
    }

    override fun initViewModel() {
        viewModel.filterLiveData.observe(this) {
            // Example: page 2 bringing 10 items after 10 already shown leaves 20 in dataList.
            if (page == 1) dataList.clear()
            dataList.addAll(it.list)

            // Both adapters share dataList, so the hidden one is notified too and is current when
            // switched to.
            searchAdapterSquare.notifyDataSetChanged()
            searchAdapterLandScape.notifyDataSetChanged()

            // Load-more stays on only after a full page of 10; a reply of 7 items turns it off.
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(it.list.size == 10)
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()

            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            // No results asks for recommendations and hides both the compare toggle and the
            // compare bar.
            if (dataList.isEmpty()) {
                viewModel.getRecommendList()
                view!!.findViewById<ImageView>(R.id.ivComparePrice).visibility = View.GONE
                view!!.findViewById<RelativeLayout>(R.id.rlCompare).visibility = View.GONE
            } else {
                view!!.findViewById<ImageView>(R.id.ivComparePrice).visibility = View.VISIBLE
            }
            // Kept so the filter dialog can offer the options from the latest reply.
            this.goodsFilterBean = it
        }

        // Any emission only turns off load-more and ends both spinners; the data itself is not
        // used here.
        viewModel.goodsBeanLiveData.observe(this) {
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        }
        viewModel.specsLiveData.observe(this) {
            // Of the three callbacks, the first does nothing, the second adds the chosen spec and
            // count to the cart, the third opens a single-item, normal-promotion order for
            // currentItem.
            SpecificationsDialog(false, false, currentItem!!.thumbnail, currentItem!!.title, it, false, { specsId, selectCount -> }, { specsId, selectCount ->
                viewModel.addShopCar(specsId, selectCount)
            }, { specsId, selectCount ->
                PlaceOrderActivity.launcher(requireContext(), intArrayOf(),
                        SettleTypes.SINGLE, currentItem!!.goods_id,
                        PromotionType.NORMAL, specsId, selectCount.toInt())
            }).show()
        }
    }

    override fun initClickListener() {
        view!!.findViewById<TextView>(R.id.tvCompare).setOnClickListener {
            // Compare needs a logged-in user; otherwise the login screen opens with a return path.
            if (AccountHelpUtils.isLogin()) {
                val ids = getSelectIds()
                // Fewer than two checked items shows a prompt and stops.
                if (ids.size < 2) {
                    CwToastUtils.showShort("请选择要对比的商品")
                    return@setOnClickListener
                }
                // The ids go to the result screen as a JSON array, for example [12,34].
                val idString = GsonUtils.toJson(ids)
                ComparePriceResultActivity.launcher(requireContext(), idString)
            } else AccountHelpUtils.goLoginAndNeedBack()
        }
        view!!.findViewById<FilterGoodsView>(R.id.filterGoodsView).setCallBack(object : CwSingleCallBack<FilterType> {
            override fun afterAction(data: FilterType) {
                when (data) {
                    // Comprehensive changes sort_type only, so sort_way keeps whatever the last
                    // sales or price choice set.
                    FilterType.TYPE_COMPREHENSIVE -> {
                        sort_type = 1
                        page = 1
                        filterAction()
                    }
                    FilterType.TYPE_SALE_REDUCE -> {
                        sort_type = 2
                        sort_way = 2
                        page = 1
                        filterAction()
                    }
                    FilterType.TYPE_SALE_INCREASE -> {
                        sort_type = 2
                        sort_way = 1
                        page = 1
                        filterAction()
                    }
                    FilterType.TYPE_PRICE_REDUCE -> {
                        sort_type = 3
                        sort_way = 2
                        page = 1
                        filterAction()
                    }
                    FilterType.TYPE_PRICE_INCREASE -> {
                        sort_type = 3
                        sort_way = 1
                        page = 1
                        filterAction()
                    }
                    else -> {
                        // Any other filter type opens the dialog; confirming stores price range
                        // and filter data and reloads from page 1.
                        FilterDialog(goodsFilterBean) { minPrice, maxPrice, filterData ->
                            min_price = minPrice
                            max_price = maxPrice
                            filter_data = filterData
                            page = 1
                            filterAction()
                        }.show()
                    }
                }
            }
        })

        view!!.findViewById<ImageView>(R.id.ivComparePrice).setOnClickListener {
            // Flips the compare toggle and mirrors its state into the view model, which the
            // adapters read through isOpenComparePrice.
            view!!.findViewById<ImageView>(R.id.ivComparePrice).isSelected = !view!!.findViewById<ImageView>(R.id.ivComparePrice).isSelected
            viewModel.isOpenComparePrice = view!!.findViewById<ImageView>(R.id.ivComparePrice).isSelected
            // The bottom compare bar shows only while compare mode is on; checked flags are kept
            // when it is turned off.
            if (view!!.findViewById<ImageView>(R.id.ivComparePrice).isSelected) {
                view!!.findViewById<RelativeLayout>(R.id.rlCompare).visibility = View.VISIBLE
                refreshAdapter()
            } else {
                view!!.findViewById<RelativeLayout>(R.id.rlCompare).visibility = View.GONE
                refreshAdapter()
            }
        }
        // Clearing unchecks every item in the active adapter and resets the count label to zero.
        view!!.findViewById<TextView>(R.id.tvClear).setOnClickListener {
            updateComparePriceUi(true)
        }
    }

    /**
     * Only the adapter in use receives the compare flag; the other receives it when
     * switchOrientation calls this again.
     */
    private fun refreshAdapter() {
        if (viewModel.itemLayoutStyle == TYPE_SQUARE) {
            searchAdapterSquare.isOpenComparePrice = viewModel.isOpenComparePrice
            searchAdapterSquare.notifyDataSetChanged()
        } else {
            searchAdapterLandScape.isOpenComparePrice = viewModel.isOpenComparePrice
            searchAdapterLandScape.notifyDataSetChanged()
        }
    }

    /**
     * Called by the adapters for goods without specs; does nothing unless compare mode is on.
     */
    internal fun itemClickResponse() {
        if (viewModel.isOpenComparePrice) {
            updateComparePriceUi()
        }
    }

    /**
     * Toggles the item at the view model's tapped position, counts checked items in the active
     * adapter, writes the count and redraws. Example: two checked, tap an unchecked third, label
     * shows 3. With isClearAll the count stays 0.
     */
    private fun updateComparePriceUi(isClearAll: Boolean = false) {
        var selectCount = 0
        if (isClearAll) {
            if (viewModel.itemLayoutStyle == TYPE_SQUARE) {
                searchAdapterSquare.data.forEach { it.isChecked = false }
            } else {
                searchAdapterLandScape.data.forEach { it.isChecked = false }
            }
        } else {
            if (viewModel.itemLayoutStyle == TYPE_SQUARE) {
                searchAdapterSquare.getItem(viewModel.currentItemPosition).isChecked = !searchAdapterSquare.getItem(viewModel.currentItemPosition).isChecked
                searchAdapterSquare.data.forEach { if (it.isChecked) selectCount++ }
            } else {
                searchAdapterLandScape.getItem(viewModel.currentItemPosition).isChecked = !searchAdapterLandScape.getItem(viewModel.currentItemPosition).isChecked
                searchAdapterLandScape.data.forEach { if (it.isChecked) selectCount++ }
            }
        }
        view!!.findViewById<TextView>(R.id.tvSelectCount).text = "已选${selectCount}个"
        refreshAdapter()
    }

    /**
     * Walks dataList, which both adapters share, so items checked in either layout are included,
     * in list order.
     */
    private fun getSelectIds(): MutableList<Int> {
        val list = mutableListOf<Int>()
        dataList.forEach {
            if (it.isChecked) list.add(it.goods_id)
        }
        return list
    }

    internal fun filterAction() {
        // Sends page, category, brand, search word, price range, sort, filter data and coupon id;
        // the five empty strings are fixed.
        viewModel.filterGoods(page, viewModel.catId, viewModel.brandId, viewModel.currentSearchWord, min_price, max_price, sort_type, sort_way, "", "", "", "", "", filter_data, viewModel.my_coupon_id)
    }

    override fun initLayout(): Int {
        return R.layout.fragment_search_goods_list
    }

    /**
     * The activity owns the view model, so its state outlives this fragment's view and is shared
     * with anything else using the activity as owner.
     */
    override fun getOwner(): ViewModelStoreOwner {
        return requireActivity()
    }

}
