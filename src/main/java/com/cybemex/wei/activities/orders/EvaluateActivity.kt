/*
 * Lets the user rate an order. On opening, it requests the order's goods and amounts with
 * evaluatePre, and the commentPreLiveData observer fills the goods list and the totals. On submit
 * it reads the text and three star ratings. With no images selected it calls submit directly;
 * otherwise it calls uploadPics with the same fields and the image list.
 */
package com.cybemex.wei.activities.orders

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.adapter.OrdersInnerAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.Goods
import com.cybemex.wei.viewmodels.EvaluateViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration
import kotlinx.android.synthetic.main.activity_evaluate.*

/**
 * 评价
 */
class EvaluateActivity : BaseActivity<EvaluateViewModel>() {

    // Set to -1 when the "id" extra is missing. The value is passed unchanged to evaluatePre,
    // submit and uploadPics.
    private var orderId = -1

    override fun initView() {
        orderId = intent.getIntExtra("id", -1)
        addToolBar(getString(R.string.evaluate))
        recyclerViewGoods.layoutManager = LinearLayoutManager(this)
        recyclerViewGoods.addItemDecoration(CustomItemDecoration().apply {
            dividerHeight(SizeUtils.dp2px(0.5f))
            dividerColor(getColor(R.color.divider_color))
            isDrawFirstLowBefore(true)
            isDrawLastLowAfter(true)
        })
        recyclerViewGoods.adapter = orderInnerAdapter

        // The result comes back through commentPreLiveData, which initViewModel observes.
        viewModel.evaluatePre(orderId)
    }

    override fun initViewModel() {
        viewModel.commentPreLiveData.observe(this) {
            // The same list object is cleared and refilled, then the whole adapter is refreshed.
            dataList.clear()
            dataList.addAll(it.goods_list)
            orderInnerAdapter.notifyDataSetChanged()
            tvTotalMoneyEv.text = it.total_amount
            // Counts goods entries, not quantities: three entries show "共3件".
            tvGoodsCountEv.text = "共" + dataList.size.toString() + "件"
            tvFreightEv.text = it.freight_amount.toString()
        }
    }

    override fun initClickListener() {
        tvSubmit.setOnClickListener {
            val content = etContent.text.toString()
            // The quality and attitude ratings are sent as text, so 4.5 becomes "4.5", while the
            // shipping rating stays a Float.
            val quality_star = rbQualityDesc.rating.toString()
            val ship_star = rbSendServer.rating
            val server_star = rbServerAttitude.rating.toString()

            // With no images, the last argument to submit is an empty string.
            if (multiImageSelect.realImageList.isEmpty()) {
                viewModel.submit(
                    orderId, content, ship_star, quality_star, server_star, ""
                )
            } else {
                viewModel.uploadPics(
                    orderId,
                    content,
                    ship_star,
                    quality_star,
                    server_star,
                    multiImageSelect.realImageList
                )
            }
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_evaluate
    }


    private val dataList = mutableListOf<Goods>()
    private val orderInnerAdapter: OrdersInnerAdapter by lazy {
        OrdersInnerAdapter(
            dataList
        )
    }

    companion object {
        fun launcher(context: Context, orderId: Int) {
            val intent = Intent(context, EvaluateActivity::class.java)
            intent.putExtra("id", orderId)
            context.startActivity(intent)
        }
    }


}
