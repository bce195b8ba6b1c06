/*
 * Shows the customer's addresses in a paged, pull-to-refresh list. When the shared
 * AddressViewModel has isChoiceAddress set, it also returns the tapped address to the calling
 * activity. The view model is scoped to the activity, so isChoiceAddress and currentPosition are
 * shared with whatever else in that activity uses it. Refresh and load-more set page and call
 * getAddress. Results arrive through dataCustomerAddressLiveData, where page 1 replaces the list
 * and later pages append. Event bus messages for customer address creation or update start a fresh
 * refresh.
 */
package com.cybemex.wei.fragments

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.adapter.AddressAdapter
import com.cybemex.wei.base.BaseFragment
import com.cybemex.wei.bean.AddressBean
import com.cybemex.wei.customview.EmptyView
import com.cybemex.wei.enums.AddressType
import com.cybemex.wei.eventbus.EventCode
import com.cybemex.wei.eventbus.MessageEvent
import com.cybemex.wei.viewmodels.AddressViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration
import kotlinx.android.synthetic.main.fragment_customer_address_list.*

/**
 * 收货地址列表
 */
class CustomerAddressFragment : BaseFragment<AddressViewModel>() {

    lateinit var adapter: AddressAdapter
    // Page number of the last request; the observer treats 1 as "replace the list" and anything
    // higher as "append".
    var page = 1
    var dataList: MutableList<AddressBean> = mutableListOf()

    override fun getOwner(): ViewModelStoreOwner {
        return requireActivity()
    }

    override fun isOpenEventBus(): Boolean {
        return true
    }

    override fun initView() {
        adapter = AddressAdapter(dataList, AddressType.TYPE_CUSTOMER) {
            // The position is stored first because the delete result carries only the address
            // type, so the result observer reads this value back to know which row to remove.
            viewModel.currentPosition = it
            viewModel.deleteAddress(
                dataList[it].address_id.toString(),
                AddressType.TYPE_CUSTOMER
            )
        }
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.addItemDecoration(CustomItemDecoration().apply {
            dividerHeight(SizeUtils.dp2px(0.5f))
            isDrawLastLowAfter(true)
            dividerColor(requireActivity().resources.getColor(R.color.divider_color))
        })
        recyclerView.adapter = adapter
        adapter.setEmptyView(EmptyView(requireContext(), null, "暂无收货地址"))
        // A tap does nothing unless isChoiceAddress is set; in choice mode the tapped AddressBean
        // goes back under the "bean" extra and the activity closes.
        adapter.setOnItemClickListener { _, view, position ->
            if (viewModel.isChoiceAddress) {
                requireActivity().setResult(Activity.RESULT_OK, Intent().apply {
                    putExtra("bean", dataList[position])
                })
                requireActivity().finish()
            }
        }
        refreshLayout.setOnRefreshListener {
            page = 1
            viewModel.getAddress(page, AddressType.TYPE_CUSTOMER)
        }
        refreshLayout.setOnLoadMoreListener {
            page += 1
            viewModel.getAddress(page, AddressType.TYPE_CUSTOMER)
        }
        // Fires the refresh listener, so the first page loads as soon as the view is set up.
        refreshLayout.autoRefresh()
    }

    override fun initClickListener() {

    }

    override fun initLayout(): Int {
        return R.layout.fragment_customer_address_list
    }

    override fun initViewModel() {
        viewModel.dataCustomerAddressLiveData.observe(this) {
            if (page == 1) {
                dataList.clear()
            }
            dataList.addAll(it)
            adapter.notifyDataSetChanged()
            // Exactly 10 items counts as a full page, so load-more stays enabled; for example, 7
            // items disables it, and a last page of exactly 10 needs one more empty load before it
            // turns off.
            refreshLayout.setEnableLoadMore(it.size == 10)
            refreshLayout.finishLoadMore()
            refreshLayout.finishRefresh()
        }
        viewModel.deleteAddressResultLiveData.observe(this) {
            // The view model deletes by address type, so only customer-type results remove a row
            // from this list.
            if (it == AddressType.TYPE_CUSTOMER) {
                adapter.removeAt(viewModel.currentPosition)
            }
        }
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        when (event.code) {
            //客户地址新增或修改后刷新
            EventCode.Address.CUSTOMER_ADDRESS_CRATE, EventCode.Address.CUSTOMER_ADDRESS_UPDATE -> {
                refreshLayout.autoRefresh()
            }
        }
    }
}
