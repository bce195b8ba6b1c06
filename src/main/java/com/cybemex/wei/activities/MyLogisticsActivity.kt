/*
 * Lists the deliveries passed in as a JSON string and makes no request of its own. Tapping an item
 * opens `LogisticsActivity` with that item's `express_no` and `delivery_no` and the `mobile` given
 * here. The list is filled once in `initView`, and `initViewModel` registers no observers.
 */
package com.cybemex.wei.activities

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.adapter.MineLogisticsAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.DeliveryInfo
import com.cybemex.wei.viewmodels.LogisticViewModel
import com.google.gson.reflect.TypeToken
import com.telmeno.base.views.decoration.CustomItemDecoration
import kotlinx.android.synthetic.main.activity_minw_logistics.*

class MyLogisticsActivity : BaseActivity<LogisticViewModel>() {
    private var mobile = ""

    private val dataList = mutableListOf<DeliveryInfo>()
    private val adapter: MineLogisticsAdapter by lazy {
        MineLogisticsAdapter(dataList)
    }

    companion object {
        /**
         * `beans` must be a JSON array of `DeliveryInfo` objects, because `initView` parses it
         * with that type.
         */
        fun launcher(context: Context, mobile: String, beans: String) {
            context.startActivity(Intent(context, MyLogisticsActivity::class.java).apply {
                putExtra("mobile", mobile)
                putExtra("json", beans)
            })
        }
    }

    override fun initView() {
        addToolBar(getString(R.string.logistic))

        mobile = intent.getStringExtra("mobile") ?: ""

        val json = intent.getStringExtra("json") ?: ""
        // The anonymous `TypeToken` keeps the generic element type at runtime, so Gson builds
        // `DeliveryInfo` objects instead of generic maps.
        val type = object : TypeToken<MutableList<DeliveryInfo>>() {}.type
        // The list is filled before the adapter is attached, so the first layout already shows the
        // items.
        dataList.addAll(GsonUtils.fromJson(json, type))


        recyclerViewMyLogistic.layoutManager = LinearLayoutManager(this)

        recyclerViewMyLogistic.addItemDecoration(CustomItemDecoration().apply {
            // Draws a thin 0.5dp white line between rows.
            dividerColor(getColor(R.color.white))
            dividerHeight(SizeUtils.dp2px(0.5f))
            isDrawFirstLowBefore(true)
        })

        recyclerViewMyLogistic.adapter = adapter
        // `position` indexes `dataList` directly, because the adapter wraps this same list.
        adapter.setOnItemClickListener { _, _, position ->
            LogisticsActivity.launcher(
                this,
                dataList[position].express_no,
                dataList[position].delivery_no,
                mobile
            )
        }
        adapter.setEmptyView(R.layout.empty_view_common)


    }

    override fun initViewModel() {

    }

    override fun initClickListener() {

    }

    override fun initLayout() = R.layout.activity_minw_logistics
}
