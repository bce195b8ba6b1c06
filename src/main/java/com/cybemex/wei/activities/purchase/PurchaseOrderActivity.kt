/*
 * Shows a paged list of purchase-cart goods with checkboxes, lets the user change quantities,
 * select all, delete the checked goods or send them to settlement, and shows the total for the
 * checked goods. Pull-to-refresh and load-more both call viewModel.getOrderList with the current
 * page, and purchaseLiveData either replaces or extends dataList. Quantity edits go through the
 * adapter callback to modifyNumber, and modifyLiveData applies the number only after the answer
 * arrives. Delete and settlement both rebuild ids from the checked goods first. Every change to
 * the list or its checks ends in calculate.
 */
package com.cybemex.wei.activities.purchase

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.activities.orders.PlaceOrderActivity
import com.cybemex.wei.adapter.PurchaseOrderAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.Goods
import com.cybemex.wei.dialog.CommonAskDialog
import com.cybemex.wei.enums.SettleTypes
import com.cybemex.wei.utils.CwToastUtils
import com.cybemex.wei.viewmodels.PurchaseOrderViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration
import java.math.BigDecimal
import kotlinx.android.synthetic.main.activity_purchase_order.*

class PurchaseOrderActivity : BaseActivity<PurchaseOrderViewModel>() {
    // currentPosition and currentNum hold the last requested quantity edit until modifyLiveData
    // answers, so a second edit sent before the first answer overwrites them.
    var currentPosition = 0
    var currentNum = 0
    private var page: Int = 1
    private val dataList: MutableList<Goods> =
        mutableListOf()
    // Shared between the delete click, which fills it before sending the request, and the
    // deleteLiveData observer, which removes goods by these cart ids.
    @get:JvmName("idsProperty")
    val ids = mutableListOf<Int>()
    private val registerAddressAc = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {

    }
    private val adapter by lazy {
        // The first lambda handles quantity changes from a row, and the trailing lambda handles
        // check changes.
        PurchaseOrderAdapter(dataList, { pos,num ->
            currentPosition = pos
            currentNum = num
            viewModel.modifyNumber(
                dataList[pos].cart_id,
                num
            )
        }) {
            // The select-all box is set only when every item is checked, and an empty list also
            // counts as all selected.
            var isSelectAll = true
            dataList.forEachIndexed { _, goods ->
                if (!goods.isChecked) {
                    isSelectAll = false
                }
            }
            cbBox.isSelected = isSelectAll
            calculate()
        }
    }

    companion object {

        fun launcher(context: Context) {
            val intent = Intent(context, PurchaseOrderActivity::class.java)
            context.startActivity(intent)
        }

    }

    override fun initLayout(): Int = R.layout.activity_purchase_order

    override fun initView() {
        addToolBar(getString(R.string.mine_purchase_order))
        refreshLayout.setOnRefreshListener {
            page = 1
            viewModel.getOrderList(page)
        }

        refreshLayout.setOnLoadMoreListener {
            page++
            viewModel.getOrderList(page)
        }

        recyclerView.layoutManager = LinearLayoutManager(this@PurchaseOrderActivity)
        recyclerView.addItemDecoration(CustomItemDecoration().apply {
            dividerHeight(SizeUtils.dp2px(0.5f))
            dividerColor(getColor(R.color.divider_color))
            isDrawFirstLowBefore(true)
            isDrawLastLowAfter(true)
        })
        recyclerView.adapter = adapter
        adapter.setEmptyView(R.layout.empty_view_common)

        viewModel.getOrderList(page)
    }

    override fun initViewModel() {
        viewModel.purchaseLiveData.observe(this) {
            tvPlaceOrder.visibility = if (it.is_can_payment == 1) View.VISIBLE else View.GONE
            // Page 1 means a refresh, so old rows and the select-all state are dropped; any other
            // page is appended.
            if (page == 1) {
                dataList.clear()
                cbBox.isSelected = false
            }
            dataList.addAll(it.list)
            adapter.notifyDataSetChanged()
            // Load-more stays on only when a page returns exactly 10 items, so a page of 7 turns
            // it off.
            refreshLayout.setEnableLoadMore(it.list.size == 10)
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            calculate()
        }

        viewModel.modifyLiveData.observe(this) {
            if (it) {
                // The new quantity is stored only on success; on failure the redraw shows the old
                // number again.
                dataList[currentPosition].num = currentNum
                adapter.notifyDataSetChanged()
                calculate()
            } else {
                adapter.notifyDataSetChanged()
            }
        }

        viewModel.deleteLiveData.observe(this) {
            val removeList = mutableListOf<Goods>()
            // Matches against the ids captured when delete was clicked, not the current checks.
            dataList.forEachIndexed { _, goods ->
                if (ids.contains(goods.cart_id)) {
                    removeList.add(goods)
                }
            }
            dataList.removeAll(removeList)
            adapter.notifyDataSetChanged()
            calculate()
        }
    }

    override fun initClickListener() {
        llCb.setOnClickListener {
            // Toggles the select-all box, then copies its new state to every item.
            cbBox.isSelected = !cbBox.isSelected
            val isAllSel: Boolean = cbBox.isSelected
            // 点击全选或者是反选后，循环全部商品设置为 选中或者未选中状态
            if (isAllSel) {
                dataList.forEachIndexed { _, goods ->
                    goods.isChecked = true
                }
            } else {
                dataList.forEachIndexed { _, goods ->
                    goods.isChecked = false

                }
            }
            // 点击了全选之后通知适配器刷新界面
            adapter.notifyDataSetChanged()
            calculate()
        }

        tvDelete.setOnClickListener {
            ids.clear()
            ids.addAll(getIds())
            if (ids.isEmpty()) {
                CwToastUtils.showShort("请选择要删除的订单")
                return@setOnClickListener
            }
            val dialog =
                CommonAskDialog("", "是否确认删除？", "确认", callBack = {
                    viewModel.delete(GsonUtils.toJson(ids))
                })
            dialog.show()
        }

        tvPlaceOrder.setOnClickListener {
            ids.clear()
            ids.addAll(getIds())
            if (ids.isEmpty()) {
                CwToastUtils.showShort("请选择要结算的商品")
                return@setOnClickListener
            }
            // The checked cart ids go to PlaceOrderActivity as an int array with settle type
            // CAI_GOU, and this screen closes.
            PlaceOrderActivity.launcher(this@PurchaseOrderActivity,ids.toIntArray(),SettleTypes.CAI_GOU)
            finish()
        }
    }

    private fun getIds(): MutableList<Int> {
        val ids = mutableListOf<Int>()
        dataList.forEach {
            if (it.isChecked) {
                ids.add(it.cart_id)
            }
        }
        return ids
    }

    // Adds price times num for each checked item, for example price 12.5 with num 2 plus price 3
    // with num 1 gives "28.0".
    fun calculate() {
        //总价
        var totalPrice = BigDecimal("0.0")
        // 循环列表判断那个对象是选中状态的
        dataList.forEach { goods ->
            if (goods.isChecked) {
                // 获取商品价格
                val price = BigDecimal(goods.price)
                // 获取选择的商品购买的数量
                totalPrice = totalPrice.add(price.multiply(BigDecimal(goods.num)))
            }
        }
        tvTotalMoney.text = totalPrice.toPlainString()
    }
}
