/*
 * Supports creating a pickup bill for a warehouse. getTimes loads the warehouse's time slots,
 * getDateList offers 30 consecutive dates starting today, and createBill submits the chosen
 * values. After a successful submit it broadcasts an EventBus event, shows a toast and closes the
 * topmost activity.
 */
package com.cybemex.wei.viewmodels

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ActivityUtils
import com.cybemex.wei.base.BaseViewModel
import com.cybemex.wei.bean.WarTimeBean
import com.cybemex.wei.eventbus.EventCode
import com.cybemex.wei.eventbus.MessageEvent
import com.cybemex.wei.http.HttpManage
import com.cybemex.wei.utils.CwToastUtils
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat
import java.util.Date

class BillOfLadingViewModel : BaseViewModel() {

    val timeLiveData = MutableLiveData<List<WarTimeBean>>()
    /**
     * Holds the same slots as timeLiveData. It is cleared before each refill, so repeated calls do
     * not accumulate duplicates.
     */
    val timeList = mutableListOf<WarTimeBean>()

    fun getTimes(warehouse_id: Int) {
        suspendResult(
            block = { HttpManage.apiService.getWarTime(hashMapOf("warehouse_id" to warehouse_id)) },
            backSuccess = {
                timeLiveData.value = it.data!!
                timeList.clear()
                timeList.addAll(it.data!!)
            }
        )
    }

    fun createBill(entity_id: Int, appoint_date: String, appoint_start_time: String, appoint_end_time: String, car_info: String, type: Int) {
        val params = hashMapOf<String, Any>(
            "entity_id" to entity_id,
            "appoint_date" to appoint_date,
            "appoint_start_time" to appoint_start_time,
            "appoint_end_time" to appoint_end_time,
            "car_info" to car_info,
            "type" to type
        )
        // On success the event is posted first, then the toast is shown, then whatever activity is
        // topmost at that moment is finished, which need not be the one that called this method.
        suspendResult(
            block = { HttpManage.apiService.createPickBill(params) },
            backSuccess = {
                EventBus.getDefault().post(MessageEvent(EventCode.NormalOrder.CREATE_BILL_SUCCESS))
                CwToastUtils.showShort("提交成功")
                ActivityUtils.getTopActivity().finish()
            }
        )
    }

    /**
     * 从今天起连续 30 天的日期
     */
    fun getDateList(): List<String> {
        val mlist = mutableListOf<String>()
        val now = System.currentTimeMillis()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        for (i in 0..29) {
            // i * 24 * 60 * 60 is computed as an Int, at most 2,505,600 for i = 29, before the
            // 1000L factor widens it to Long; i = 1 adds 86,400,000 ms, one day.
            val time = now + i * 24 * 60 * 60 * 1000L
            val date = dateFormat.format(Date(time))
            mlist.add(date)
        }
        return mlist
    }
}
