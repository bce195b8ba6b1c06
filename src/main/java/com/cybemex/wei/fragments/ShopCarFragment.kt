/*
 * Shows the shopping cart as a list with a bottom bar for select-all, total price, checkout and
 * batch delete, and a two-column grid of recommended goods under it. Cart rows live in dataList,
 * which the view model's LiveData observers fill, patch or trim. Most changes end in updateUi,
 * which redraws the list, switches the bar between checkout and delete controls, reports the row
 * count to MainActivity and recomputes the selected count and total. Quantity edits and
 * add-to-cart taps on recommended goods first store a row index (clickPos,
 * currentAddCartPosition). The observers that receive the view model's answer then apply it to the
 * row at that index.
 */
package com.cybemex.wei.fragments

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.MainActivity
import com.cybemex.wei.R
import com.cybemex.wei.activities.ProductDetailActivity
import com.cybemex.wei.activities.orders.PlaceOrderActivity
import com.cybemex.wei.adapter.RecommendAdapter
import com.cybemex.wei.adapter.ShopCarAdapter
import com.cybemex.wei.base.BaseFragment
import com.cybemex.wei.bean.CartBean
import com.cybemex.wei.bean.Goods
import com.cybemex.wei.customview.BannerView
import com.cybemex.wei.customview.PriceTextView
import com.cybemex.wei.dialog.CommonAskDialog
import com.cybemex.wei.dialog.SpecificationsDialog
import com.cybemex.wei.enums.BottomItemType
import com.cybemex.wei.enums.PromotionType
import com.cybemex.wei.enums.SettleTypes
import com.cybemex.wei.eventbus.EventCode
import com.cybemex.wei.eventbus.MessageEvent
import com.cybemex.wei.utils.CwToastUtils
import com.cybemex.wei.viewmodels.MainViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.math.BigDecimal

class ShopCarFragment : BaseFragment<MainViewModel>() {

    /**
     * Index of the cart row last touched through the adapter callbacks. The quantity observers in
     * initViewModel read it to find the row that the view model's result belongs to.
     */
    var clickPos = 0
    /**
     * The first callback sends the row's new quantity to the view model. The second only records
     * the position and calls updateUi, so the total, the selected count and the select-all icon
     * follow the row's new state.
     */
    private val adapter: ShopCarAdapter by lazy {
        ShopCarAdapter(dataList, { number: Int, position: Int ->
          viewModel.modifyShopCarNumber(number,dataList[position])
            clickPos = position
        }, { position ->
            clickPos = position
            updateUi()
        })
    }

    /**
     * Supplies the host activity as the ViewModelStoreOwner for this fragment's MainViewModel.
     */
    override fun getOwner(): ViewModelStoreOwner = requireActivity()

    /**
     * Holds the cart rows in display order. The adapter is built on this same list, so changes
     * made here show up after notifyDataSetChanged.
     */
    val dataList = mutableListOf<CartBean>()
    private var page = 1

    val recommendList = mutableListOf<Goods>()

    /**
     * The callback gets the grid index, stores it, then asks for that goods' specs. The
     * specsLiveData observer uses the stored index to fill the dialog.
     */
    private val recommendAdapter: RecommendAdapter by lazy {
        RecommendAdapter(recommendList) {
            currentAddCartPosition = it
            viewModel.getSpecsList(recommendList[it].goods_id)
        }
    }
    var currentAddCartPosition = 0



    override fun initLayout(): Int = R.layout.fragment_shop_car

    override fun initView() {

        // Pull-to-refresh always reloads the cart, but it fetches recommendations again only if
        // the list is still empty from earlier loads.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            page = 1
            viewModel.getCartList()
            if (recommendList.isEmpty())
                viewModel.getRecommendList()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            page++
            viewModel.getCartList()
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        adapter.setOnItemClickListener { adapter, view, position ->
            ProductDetailActivity.launcher(requireContext(),dataList[position].goods_id)

        }

        // Draws a 10dp divider between cart rows, plus one before the first row and one after the
        // last.
        val itemDecoration = CustomItemDecoration();
        itemDecoration.dividerColor(
            requireActivity().getColor(R.color.divider_color)
        );
        itemDecoration.dividerHeight(SizeUtils.dp2px(10f));
        itemDecoration.isDrawFirstLowBefore(true)
        itemDecoration.isDrawLastLowAfter(true)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(itemDecoration)

        //初始化推荐列表
        requireView().findViewById<RecyclerView>(R.id.recyclerViewRecommend).layoutManager =
            GridLayoutManager(requireContext(),2)

        requireView().findViewById<RecyclerView>(R.id.recyclerViewRecommend).adapter = recommendAdapter

        val itemDecoration3 = CustomItemDecoration();
        itemDecoration3.dividerColor(
            requireActivity().getColor(R.color.divider_color)
        );
        itemDecoration3.dividerHeight(SizeUtils.dp2px(10f));
        itemDecoration3.isDrawLastLowAfter(true)
        itemDecoration3.isDrawFirstLowBefore(true)

        requireView().findViewById<RecyclerView>(R.id.recyclerViewRecommend).addItemDecoration(itemDecoration3)

        recommendAdapter.setOnItemClickListener { adapter, view, position ->
            ProductDetailActivity.launcher(requireContext(),recommendList[position].goods_id)
        }

        // Attaches the empty view before the first cart request, so an empty result shows it
        // rather than a blank list.
        initEmptyView()
        viewModel.getCartList()
        viewModel.getRecommendList()



    }

    private fun initEmptyView() {
        val emptyView = View.inflate(requireContext(), R.layout.empty_view_shop_car, null)
        adapter.setEmptyView(emptyView)
        emptyView.findViewById<TextView>(R.id.tvGoHome).setOnClickListener { MainActivity.launcher(requireContext(),type = BottomItemType.TYPE_HOME) }
    }

    override fun initViewModel() {
        // When a quantity change fails, the emitted value is written back as num of the row at
        // clickPos. The list is then redrawn, so the row shows that count again.
        viewModel.cartNumberModifyFailedLiveData.observe(this,{
            val currentBean = dataList[clickPos]
            currentBean.num = it
            adapter.notifyDataSetChanged()
        })

        // When the change succeeds, the returned row replaces the one at clickPos. updateUi then
        // recomputes the price, the counts and the badge.
        viewModel.updateCarGoodsNumberLiveData.observe(this,{
            adapter.setData(clickPos,it)
            updateUi()
        })

        viewModel.carGoodsLiveData.observe(this,{
            // A result for page 1 replaces the list, and results for later pages are appended.
            if (viewModel.page == 1) dataList.clear()
            dataList.addAll(it.list)

            // Load-more stays on only when this page returned exactly 10 rows. A page of 10 allows
            // another load, while a page of 7 ends paging.
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(it.list.size == 10)

            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()

            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()


            updateUi()

            //设置banner图
            requireView().findViewById<BannerView>(R.id.bannerView).setImageList(it.banners)
            // isEmpty() != false is true both for a null banner list and for an empty one. In
            // either case the banner is hidden.
            requireView().findViewById<BannerView>(R.id.bannerView).visibility = if ((it.banners?.isEmpty() != false)) View.GONE else View.VISIBLE


        })

        viewModel.goodsBeanLiveData.observe(this,{
            recommendList.clear()
            recommendList.addAll(it)
            recommendAdapter.notifyDataSetChanged()

        })
        // The event carries the deleted cart ids. Matching rows are collected first and removed
        // afterwards, so dataList is not changed while it is being iterated.
        viewModel.deleteLiveData.observe(this,{
            val rv = arrayListOf<CartBean>()
            for (i in dataList){
                if (it.contains(i.cart_id)){
                    rv.add(i)
                }
            }
            dataList.removeAll(rv)
            updateUi()
        })

        viewModel.specsLiveData.observe(this,{
        // Opens the specs dialog for the recommended goods at currentAddCartPosition. Add-to-cart
        // sends the chosen item id and quantity to the view model. Buy-now opens the order screen
        // with an empty cart id array, settle type SINGLE and the quantity as an Int.
        SpecificationsDialog(isNormalBuy = false,
            imageUrl = recommendList[currentAddCartPosition].thumbnail,
            title = recommendList[currentAddCartPosition].title,
            specs = it,callBackAddShopCar = {itemId,number ->
                viewModel.addShopCar(itemId,number)
            }, callBackBuyNow = {itemId, number ->
                PlaceOrderActivity.launcher(requireContext(),cart_ids = intArrayOf(),settleTypes = SettleTypes.SINGLE,
                    goodsId = recommendList[currentAddCartPosition].goods_id,promotionType = PromotionType.NORMAL,item_id = itemId,num = number.toInt())
            }).show()


        })

        viewModel.addShopCarSuccess.observe(this,{
            recommendList[currentAddCartPosition].isChecked
        })

    }

    override fun initClickListener() {
        // Toggles manage mode, but ignores the tap while the cart is empty. It swaps the same
        // views as the manage branch in updateUi, so both places must be kept in step.
        ClickUtils.applySingleDebouncing(requireView().findViewById<View>(R.id.tvCarGoodsManage), 0L) {
                //判断当前是否有数据
            if (dataList.isEmpty()) return@applySingleDebouncing
            viewModel.isDeleteManage = !viewModel.isDeleteManage
            if (!viewModel.isDeleteManage){
                //完成
                requireView().findViewById<TextView>(R.id.tvCarGoodsManage).setText(getString(R.string.manage))
                requireView().findViewById<LinearLayout>(R.id.llPrice).setVisibility(View.VISIBLE)
                requireView().findViewById<TextView>(R.id.tvGoNext).setVisibility(View.VISIBLE)
                requireView().findViewById<TextView>(R.id.tvDelete).setVisibility(View.GONE)
            }else{
                //管理
                requireView().findViewById<TextView>(R.id.tvCarGoodsManage).setText(getString(R.string.complete))
                requireView().findViewById<LinearLayout>(R.id.llPrice).setVisibility(View.GONE)
                requireView().findViewById<TextView>(R.id.tvGoNext).setVisibility(View.GONE)
                requireView().findViewById<TextView>(R.id.tvDelete).setVisibility(View.VISIBLE)
            }
        }

        // Select-all reads the icon's current state, flips it and gives the new state to every row
        // before redrawing.
        ClickUtils.applySingleDebouncing(requireView().findViewById<View>(R.id.llCheckBox), 0L) {
            val newStatus = !requireView().findViewById<LinearLayout>(R.id.llCheckBox).findViewById<ImageView>(R.id.ivCheckBox).isSelected()
            requireView().findViewById<LinearLayout>(R.id.llCheckBox).findViewById<ImageView>(R.id.ivCheckBox).setSelected(newStatus)
            for (i in dataList)
                i.isSelected = newStatus
            //更新ui
            updateUi()
        }
        // Only selected rows can be deleted. A confirm dialog comes before deleteGoods, and the
        // deleteLiveData observer removes the matching rows afterwards.
        ClickUtils.applySingleDebouncing(requireView().findViewById<View>(R.id.tvDelete)) {
            val ids = getSelectIds()
            if (ids.isEmpty()){
                //弹出提示
                CwToastUtils.showShort("请选择要删除的商品")
            }else{
                //删除
                CommonAskDialog(content = "确认删除吗", rightTxt = "确认", callBack = {
                    //执行删除的逻辑
                    viewModel.deleteGoods(ids)
                }).show()
            }
        }
        // Checkout needs at least one selected row, otherwise it only shows a toast.
        ClickUtils.applySingleDebouncing(requireView().findViewById<View>(R.id.tvGoNext)) {
            val ids = getSelectIds()
            if (ids.isEmpty()){
                //弹出提示
                CwToastUtils.showShort("请选择要结算的商品")
            }else{
                // The ids passed as cart_ids come from getSelectIds, sent together with
                // SHOP_CART.
                PlaceOrderActivity.launcher(requireContext(),cart_ids = ids.toIntArray(), settleTypes = SettleTypes.SHOP_CART)
            }
        }

        // Tapping the cart background closes the soft keyboard.
        requireView().findViewById<LinearLayout>(R.id.llShopCar).setOnClickListener {
            KeyboardUtils.hideSoftInput(requireActivity())
        }
    }

    //计算总价
    private fun calculateTotalMoney(){
        // Sums price × num of each selected row. For example, selected rows 12.5 × 1 and 3 × 1
        // show "15.5".
        var totalMoney = BigDecimal.ZERO
        for (i in dataList){
            if (i.isSelected){
                totalMoney = totalMoney.add(BigDecimal(i.price).multiply(BigDecimal(i.num)))
            }
        }
        //计算checkbox
        var isAllSelect = true
        // Select-all check. It walks the rows until it finds the first unselected one. For rows
        // [selected, unselected] it stops at index 1 with false, and if every row is selected it
        // ends at the last index still true.
        val size = dataList.size
        if (size > 0) {
            var i = 0
            while (true) {
                if (!dataList[i].isSelected) {
                    isAllSelect = false
                    break
                }
                val next = i + 1
                if (next >= size) {
                    break
                }
                i = next
            }
        }
        // The select-all icon is set from the rows here, after the total has been computed.
        requireView().findViewById<LinearLayout>(R.id.llCheckBox).findViewById<ImageView>(R.id.ivCheckBox).isSelected = isAllSelect

        //设置价格
        requireView().findViewById<PriceTextView>(R.id.tvTotalMoney).text = totalMoney.toPlainString()

    }

    /**
     * Collects cart_id of each selected row in list order. Both delete and checkout use this list.
     */
    private fun getSelectIds(): List<Int>{
        val ids = arrayListOf<Int>()
        for (i in dataList){
            if (i.isSelected){
                ids.add(i.cart_id)
            }
        }
        return ids
    }

    /**
     * Central refresh that almost every data change calls. An empty cart hides the bottom bar and
     * resets manage mode, so the next filled cart starts in checkout mode.
     */
    fun updateUi(){
        adapter.notifyDataSetChanged()
        if (dataList.isNotEmpty()){
            requireView().findViewById<LinearLayout>(R.id.llBottomView).visibility = View.VISIBLE
        }else{
            //隐藏底部视图
            requireView().findViewById<LinearLayout>(R.id.llBottomView).visibility = View.GONE
            //取消全选
            requireView().findViewById<LinearLayout>(R.id.llCheckBox).findViewById<ImageView>(R.id.ivCheckBox).isSelected = false
            //重置为管理状态
            viewModel.isDeleteManage = false
        }
        // Switches the bar between the price and checkout controls and the delete button, based on
        // the shared isDeleteManage flag.
        if (!viewModel.isDeleteManage){
            //完成
            requireView().findViewById<TextView>(R.id.tvCarGoodsManage).setText(getString(R.string.manage))
            requireView().findViewById<LinearLayout>(R.id.llPrice).setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.tvGoNext).setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.tvDelete).setVisibility(View.GONE)
        }else{
            //管理
            requireView().findViewById<TextView>(R.id.tvCarGoodsManage).setText(getString(R.string.complete))
            requireView().findViewById<LinearLayout>(R.id.llPrice).setVisibility(View.GONE)
            requireView().findViewById<TextView>(R.id.tvGoNext).setVisibility(View.GONE)
            requireView().findViewById<TextView>(R.id.tvDelete).setVisibility(View.VISIBLE)
        }
        // The number passed to MainActivity is the number of cart rows, not the sum of their
        // quantities.
        if (requireActivity() is MainActivity){
            (requireActivity() as MainActivity).setNumber(dataList.size)
        }
        // The checkout label shows how many rows are selected, from calculateSelectNumber.
        requireView().findViewById<TextView>(R.id.tvGoNext).text = "去结算(${calculateSelectNumber()}）"
        calculateTotalMoney()
    }


    /**
     * Counts selected rows. A row with num 3 still counts as one.
     */
    private fun calculateSelectNumber(): Int{
        var sum = 0
        for (i in dataList){
            if (i.isSelected) sum++
        }
        return sum
    }


    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        when(event.code){
            // Login, add-to-cart and delete events reset the view model's page to 1 and reload.
            // The carGoodsLiveData observer then clears the list before adding the new rows.
            EventCode.UserInfo.LOGIN_SUCCESS, EventCode.ShopCar.ADD_SUCCESS, EventCode.ShopCar.DELETE_SUCCESS -> {
                //刷新购物车数据
                viewModel.page = 1
                viewModel.getCartList()
            }
        }
    }

    /**
     * Returns true so that this fragment gets onMessageEvent calls.
     */
    override fun isOpenEventBus(): Boolean = true
}
