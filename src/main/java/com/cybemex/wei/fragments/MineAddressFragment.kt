/*
 * Shows the user's personal addresses in a paged pull-to-refresh list, where each row can be
 * deleted or, when the shared view model is in choice mode, picked and returned to the calling
 * activity. Refresh and load-more both call getAddress with the page counter, and one observer
 * uses that counter to decide whether to replace the list or append to it. Create and update
 * events from the event bus start a new refresh.
 */
package com.cybemex.wei.fragments

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class MineAddressFragment : BaseFragment<AddressViewModel>() {
    lateinit var adapter: AddressAdapter
    /**
     * Page to request next. Refresh resets it to 1, which tells the list observer to replace the
     * rows rather than append to them.
     */
    var page = 1
    var dataList = mutableListOf<AddressBean>()
    /**
     * The view model is scoped to the activity, so it and its LiveData are shared with other
     * screens that use the same activity store.
     */
    override fun getOwner(): ViewModelStoreOwner = requireActivity()
    override fun isOpenEventBus() = true
    override fun initClickListener() {

    }

    override fun initView() {
        // The row position is stored on the view model because the delete result arrives later as
        // an address type, with no row attached.
        adapter = AddressAdapter(dataList,AddressType.TYPE_PERSONAL){
            getViewModel().currentPosition = it
            getViewModel().deleteAddress(dataList[it].address_id.toString(),AddressType.TYPE_PERSONAL)
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            CustomItemDecoration().apply {
                dividerHeight(SizeUtils.dp2px(0.5f))
                dividerColor(requireActivity().resources.getColor(R.color.divider_color))
                isDrawLastLowAfter(true)
            }
        )
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.setEmptyView(EmptyView(requireContext(), null, "暂无收货地址"))
        // A tap only acts in choice mode. The row's bean is returned as the RESULT_OK extra
        // "bean", and then the activity closes.
        adapter.setOnItemClickListener { adapter, view, position ->
            if (getViewModel().isChoiceAddress){
                requireActivity().setResult(Activity.RESULT_OK,Intent().apply {
                    putExtra("bean",dataList[position])
                })
                requireActivity().finish()
            }
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            page = 1
            getViewModel().getAddress(page,AddressType.TYPE_PERSONAL)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            page++
            getViewModel().getAddress(page,AddressType.TYPE_PERSONAL)
        }

        // Starts the first load through the refresh listener, so page 1 is requested as soon as
        // the view exists.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    override fun initViewModel() {
        getViewModel().dataMineAddressLiveData.observe(this){
            if (page == 1){
                dataList.clear()
            }
            dataList.addAll(it)
            adapter.notifyDataSetChanged()
            // Load-more stays on only after a full page of 10 rows. For example, 10 rows on page 2
            // allow a request for page 3, while 7 rows end paging.
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(it.size == 10)
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        }
        getViewModel().deleteAddressResultLiveData.observe(this){
            // Only personal-type results remove a row. Any other type emitted on this shared
            // LiveData is ignored.
            if (it == AddressType.TYPE_PERSONAL){
                adapter.removeAt(getViewModel().currentPosition)
            }
        }
    }

    override fun initLayout(): Int {
        return R.layout.fragment_mine_address_list
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        when(event.code){
            EventCode.Address.PERSONAL_ADDRESS_CRATE, EventCode.Address.PERSONAL_ADDRESS_UPDATE ->{
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
            }
        }
    }
}
