/*
 * Shows one bill of lading, fetched by the id and number passed in the intent, and lets staff
 * write it off. The title extra selects one of two modes. An empty title gives the plain detail
 * view. A non-empty one, as the scanner sends, hides the QR section and shows the write-off button
 * and the car block. initView reads the extras and asks the view model for the detail. The
 * detailLiveData observer fills every field and the goods list. The write-off button asks for
 * confirmation before calling checkOut, and checkOut's result only raises a toast.
 */
package com.cybemex.wei.activities.bill

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.adapter.RequiredGoodsAdapter2
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.Goods
import com.cybemex.wei.customview.BottomCustomBtn
import com.cybemex.wei.dialog.CommonAskDialog
import com.cybemex.wei.utils.CwToastUtils
import com.cybemex.wei.utils.GlideTools
import com.cybemex.wei.viewmodels.LadingViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration

/*
*提单查询详情界面
*
*
* */
class BillOfLadingDetailActivity : BaseActivity<LadingViewModel>() {

    /**
     * Stays -1 when the caller passes no id, as the scanner does.
     */
    private var pick_id = -1
    var pick_no = ""

    private val dataList: MutableList<Goods> = mutableListOf()

    private val adapter: RequiredGoodsAdapter2 by lazy {
        RequiredGoodsAdapter2(dataList)
    }

    override fun initLayout(): Int {//绑定layout
        return R.layout.activity_bill_of_lading_detail

    }

    override fun initView() {

        var title = intent.getStringExtra("title") ?: ""
        // A missing title extra and an empty one both land here, so the launcher's default of ""
        // selects the normal view.
        if (title == "") {
            title = getString(R.string.bill_of_lading_detail)
            addToolBar(title)
        } else {
            // A custom title means write-off mode: the QR area and its tip are hidden, and the
            // write-off button and car section are shown.
            addToolBar(title)
            findViewById<LinearLayout>(R.id.llSrcode).visibility = View.GONE
            findViewById<TextView>(R.id.tvTip2).visibility = View.GONE

            findViewById<BottomCustomBtn>(R.id.btnHx).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llScannerCar).visibility = View.VISIBLE

        }

        pick_id = intent.getIntExtra("id", -1)
        pick_no = intent.getStringExtra("number") ?: ""

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)

        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(CustomItemDecoration().apply {
            dividerHeight(SizeUtils.dp2px(1F))
            dividerColor(getColor(R.color.divider_color))
            isDrawLastLowAfter(true)
        })
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        // Both id and number are sent; in scan mode the id is -1, and the scanned text arrives as
        // the number.
        viewModel.getBillDetail(pick_id, pick_no)
    }

    override fun initViewModel() {
        viewModel.detailLiveData.observe(this) {
            findViewById<TextView>(R.id.tvContactPerson).text = "${it.contact_name} ${it.contact_tel}"
            findViewById<TextView>(R.id.tvBillNo).text = it.pick_no
            findViewById<TextView>(R.id.tvOrderNo).text = it.order_no
            // Any is_pick other than 0 reads as picked up here, but the picked-up section below
            // appears only when is_pick is exactly 1.
            findViewById<TextView>(R.id.tvStatusText).text = if (it.is_pick == 0) "待提货" else "已提货"
            findViewById<TextView>(R.id.tvAddress).text = "${it.pick_warehouse_info.province_text}" + "${it.pick_warehouse_info.city_text}" + "${it.pick_warehouse_info.district_text}" + it.pick_warehouse_info.address
            findViewById<TextView>(R.id.tvEndTime).text = "${it.appoint_date} ${it.appoint_end_time}"

            // Clearing first means each emission replaces the list instead of appending to it; the
            // adapter was built on this same list, so notifying it is enough to redraw.
            dataList.clear()
            dataList.addAll(it.goods_list)
            adapter.notifyDataSetChanged()

            GlideTools.setGoodsImage(it.qrcode_url, findViewById(R.id.ivQr))

            when (it.is_pick) {
                1 -> {
                    findViewById<LinearLayout>(R.id.llStateHadDone).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvPickTime).text = it.pick_at
                    findViewById<TextView>(R.id.tvPassedTime).text = "${it.out_days}天"
                }
            }

            // Only the first car entry is shown; a null or empty list leaves the car fields as the
            // layout defines them.
            if (it.car_info != null && it.car_info.isNotEmpty()) {
                val car = it.car_info[0]

                findViewById<TextView>(R.id.tvCarNo).text = car.car_no
                findViewById<TextView>(R.id.tvGetName).text = car.real_name
                findViewById<TextView>(R.id.tvIdNo).text = car.id_card_no
                findViewById<TextView>(R.id.tvMobile).text = car.mobile
            }
        }

        viewModel.checkLiveData.observe(this) {
            CwToastUtils.showShort("操作成功")
        }
    }

    override fun initClickListener() {
        findViewById<BottomCustomBtn>(R.id.btnHx).setOnClickListener {
            CommonAskDialog("操作提示", "确认核销？", "确认", "取消", {
                // Write-off is keyed by pick_no alone, so it does not depend on pick_id, which is
                // -1 in scan mode.
                viewModel.checkOut(pick_no)
            }).show()

        }

    }

    companion object {

        fun launcher(mContext: Context, pick_id: Int, pick_no: String, title: String = "") {
            val mIntent = Intent(mContext, BillOfLadingDetailActivity::class.java)
            mIntent.putExtra("id", pick_id)
            mIntent.putExtra("number", pick_no)
            mIntent.putExtra("title", title)

            mContext.startActivity(mIntent)
        }

    }

}
