/*
 * Shows the detail of one cloud-warehouse order. launcher puts the order id into the Intent extra
 * "id", initView reads it back and asks the view model for the detail, and the observer registered
 * in initViewModel copies each field of every emitted detail into the layout's views. The
 * apply-send button does not use orderId; it reads the latest value held by the same LiveData, so
 * it passes -1 when no detail has been emitted yet.
 */
package com.cybemex.wei.activities.yuncang

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.cybemex.wei.R
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.customview.PriceTextView
import com.cybemex.wei.utils.GlideTools
import com.cybemex.wei.viewmodels.CloudHouseDetailViewModel

/**
 * 云仓-订单详情
 */
class ColdHouseDetailActivity : BaseActivity<CloudHouseDetailViewModel>() {

    companion object{
        /**
         * The extra key "id" must match the key read in initView; a mismatch would make the screen
         * request -1.
         */
        fun launcher(context: Context,orderId:Int){
            val i = Intent(context, ColdHouseDetailActivity::class.java)
            i.putExtra("id",orderId)
            context.startActivity(i)
        }
    }
    /**
     * Holds -1 until initView reads the extra, and stays -1 when the extra is absent, in which
     * case the request is still sent with -1.
     */
    private var orderId = -1
    override fun initLayout(): Int = R.layout.activity_cold_detail

    override fun initView() {
        setStatusBarColor(Color.RED)
        findViewById<TextView>(R.id.tvPageTitleOrderDetail).text = "云仓详情"
        // Reads the id before the request is made.
        orderId = intent.getIntExtra("id", -1)
        viewModel.getCloudOrderDetail(orderId)
    }

    override fun initViewModel() {
        // The observer is tied to this activity's lifecycle, and each emission rewrites every
        // bound view, so a later reload replaces what is shown.
        viewModel.cloudDetailLiveData.observe(this){
            findViewById<TextView>(R.id.tvStatusText).text = it.fstatus
            val thumbnail = it.thumbnail
            val ivPic = findViewById<ImageView>(R.id.ivPic)
            GlideTools.setGoodsImage(thumbnail,ivPic)
            findViewById<TextView>(R.id.tvGoodsName).text = it.title
            findViewById<TextView>(R.id.tvColor).text = it.item_key_name
            findViewById<PriceTextView>(R.id.tvUnitPrice).text = it.price
            // The count is shown after the "数量：" label, e.g. num 3 gives "数量：3".
            findViewById<TextView>(R.id.tvCount).text = "数量："+it.num
            findViewById<TextView>(R.id.tvOrderNo).text = it.log_no
            findViewById<TextView>(R.id.tvCloudName).text = it.warehouse_info.name
            // The three region names are joined with "/", e.g. province "A", city "B" and district
            // "C" give "A/B/C".
            findViewById<TextView>(R.id.tvLocation).text =
                it.warehouse_info.province_text+"/"+it.warehouse_info.city_text+"/"+it.warehouse_info.district_text
            findViewById<TextView>(R.id.tvDetailAddress).text = it.warehouse_info.address
            findViewById<TextView>(R.id.tvDistractCode).text = it.location_no
            findViewById<TextView>(R.id.tvCreateTime).text = it.into_at
            val to_address_info = it.to_address_info
            // to_address_info can be null; then tvSendAddr keeps its current text. When present,
            // its parts are joined with no separator.
            if(to_address_info != null){
                findViewById<TextView>(R.id.tvSendAddr).text =
                    to_address_info.province_text+to_address_info.city_text+to_address_info.district_text+to_address_info.address
            }
        }
    }

    override fun initClickListener() {
        findViewById<FrameLayout>(R.id.flBackOrderDetail).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvPlayVideo).setOnClickListener {
        }
        findViewById<TextView>(R.id.tvApplySend).setOnClickListener {
            // Forwards the loaded detail's user_warehouse_id, the id CloudApplySendActivity expects.
            CloudApplySendActivity.launcher(this,viewModel.cloudDetailLiveData.value?.user_warehouse_id ?: -1)
        }
    }
}
