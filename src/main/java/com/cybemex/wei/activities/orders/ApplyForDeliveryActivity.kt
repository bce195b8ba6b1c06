/*
 * Collects a delivery request for one entity: a date, a time slot from the warehouse's available
 * times, and one or more vehicle entries, then submits them through createBill. launcher puts the
 * ids and type into the Intent, and initView reads them back. The date picker loads lazily: the
 * first tap on the date row fetches times, and the timeLiveData observer opens the picker once
 * they arrive. Later taps reuse viewModel.timeList. Picking a date clears the chosen time. Saving
 * checks the date, the time and every vehicle entry in that order before sending.
 */
package com.cybemex.wei.activities.orders

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.adapter.BillOfLeadingAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.BillOfLadingBean
import com.cybemex.wei.bean.WarTimeBean
import com.cybemex.wei.dialog.SimplePickView
import com.cybemex.wei.utils.CwToastUtils
import com.cybemex.wei.viewmodels.BillOfLadingViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration
import kotlinx.android.synthetic.main.activity_apply_for_delivery.*

/**
 * 申请送货
 */
class ApplyForDeliveryActivity : BaseActivity<BillOfLadingViewModel>() {
    //仓库id
    var warehouseId = -1

    //实体id
    var entityId = -1

    //车辆信息
    var carInfo: String = ""

    // Sent as the last argument of createBill. initView overwrites it from the "type" extra and
    // uses -1 when that extra is missing.
    var type = 1

    // Only the date picker sets this. While it is null, both the time picker and saving stop with
    // a toast.
    var currentSelectDate: WarTimeBean? = null
    // Holds the picked slot text, for example "09:00-12:00", which getTime splits into a start and
    // an end. It is reset to empty whenever a new date is picked.
    var currentSelectTime: String = ""

    override fun initLayout(): Int {
        return R.layout.activity_apply_for_delivery
    }

    // Lazy, so the adapter is built on first use in initView, after dataList (declared further
    // down) is initialised.
    private val adapter by lazy { BillOfLeadingAdapter(dataList) }

    // These extra keys must match the ones written in launcher.
    override fun initView() {
        warehouseId = intent.getIntExtra("ware_id", -1)
        entityId = intent.getIntExtra("id", -1)
        type = intent.getIntExtra("type", -1)
        val title = getString(R.string.fill_in_the_delivery_letter)
        addToolBar(title)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(CustomItemDecoration().apply {
            dividerColor(getColor(R.color.divider_color))
            dividerHeight(SizeUtils.dp2px(15f))
            isDrawLastLowAfter(true)
        })
        recyclerView.adapter = adapter
    }

    override fun initViewModel() {
        // Runs when the times fetched by getTimes arrive, so the first tap on the date row opens
        // the picker only after loading.
        viewModel.timeLiveData.observe(this) {
            showDate()
        }
    }

    override fun initClickListener() {
        // A new blank entry is added only when the list is empty or the last entry has a plate,
        // name, ID number and mobile.
        tvAddNew.setOnClickListener {
            if (dataList.isEmpty()) {
                adapter.addData(BillOfLadingBean())
            } else {
                val last = dataList.last()
                if (last.car_no.isNullOrEmpty() || last.realname.isNullOrEmpty() || last.id_card_no.isNullOrEmpty() || last.mobile.isNullOrEmpty()) {
                    CwToastUtils.showShort("请先完善车辆信息")
                    return@setOnClickListener
                }
                adapter.addData(BillOfLadingBean())
            }
        }

        llDate.setOnClickListener {
            // An empty list means the times are not loaded yet. Fetch them and let the observer
            // open the picker.
            if (viewModel.timeList.isEmpty()) {
                viewModel.getTimes(warehouseId)
            } else {
                showDate()
            }

        }
        //选择时间
        llTime.setOnClickListener {
            // The time choices come from the chosen date's times, so a date is needed first.
            if (currentSelectDate == null) {
                CwToastUtils.showShort("请选择日期")
                return@setOnClickListener
            }
            SimplePickView(currentSelectDate!!.times, "选择时间") {
                tvTime.text = it
                currentSelectTime = it
            }
        }

        //保存
        tvSave.setOnClickListener {
            // The first failed check shows its toast and ends the handler without submitting.
            if (currentSelectDate == null) {
                CwToastUtils.showShort("请选择日期")
                return@setOnClickListener
            }
            if (currentSelectTime.isEmpty()) {
                CwToastUtils.showShort("请选择时间")
                return@setOnClickListener
            }
            if (judeCarInfo()) {
                CwToastUtils.showShort("请先完善车辆信息")
                return@setOnClickListener
            }
            // getTime(0) and getTime(1) give the slot's start and end. The vehicle entries are
            // sent as a JSON string.
            viewModel.createBill(
                entityId,
                currentSelectDate!!.date,
                getTime(0),
                getTime(1),
                GsonUtils.toJson(dataList),
                type
            )
        }
    }

    /**
     * 显示日期
     */
    private fun showDate() {
        // The earlier time belonged to another date's list, so picking a date clears it.
        SimplePickView(viewModel.timeList, "选择日期") {
            tvDate.text = it.pickerViewText
            currentSelectDate = it
            tvTime.text = ""
            currentSelectTime = ""
        }
    }

    // Returns true (incomplete) at the first entry missing any of the four fields. An empty list
    // returns false.
    private fun judeCarInfo(): Boolean {
        for (billOfLadingBean: BillOfLadingBean in dataList) {
            if (billOfLadingBean.car_no.isNullOrEmpty()) {
                return true
            }
            if (billOfLadingBean.realname.isNullOrEmpty()) {
                return true
            }
            if (billOfLadingBean.id_card_no.isNullOrEmpty()) {
                return true
            }
            if (billOfLadingBean.mobile.isNullOrEmpty()) {
                return true
            }
        }
        return false
    }

    // Splits on "-", so "09:00-12:00" gives "09:00" at index 0 and "12:00" at index 1. Text with
    // no dash has no index 1, and the exception is turned into "".
    private fun getTime(index: Int): String {
        return try {
            currentSelectTime.split("-")[index]
        } catch (e: Exception) {
            ""
        }
    }

    // Starts with one blank entry, so the form shows a row to fill right away.
    val dataList = mutableListOf(BillOfLadingBean())//车辆信息


    companion object {
        // The extras are read back in initView under the same keys, and type defaults to 1 here.
        fun launcher(context: Context, entity_id: Int, warehouse_id: Int, type: Int = 1) {
            val intent = Intent(context, ApplyForDeliveryActivity::class.java)
            intent.putExtra("id", entity_id)
            intent.putExtra("type", type)
            intent.putExtra("ware_id", warehouse_id)
            context.startActivity(intent)
        }
    }
}
