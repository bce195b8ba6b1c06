/*
 * Shows a product's reviews in a paged, pull-to-refresh list filtered by a radio group. The
 * product id and the Goods object arrive as intent extras set by launcher, and the Goods counts
 * label each filter button. Every load goes through getData, which asks the view model for the
 * current page, product and filter. Results come back through commentLiveData, where page 1
 * replaces the list and later pages append. Refresh and filter changes reset page to 1, and
 * load-more increments it.
 */
package com.cybemex.wei.activities.orders

import android.content.Context
import android.content.Intent
import android.widget.RadioButton

import androidx.recyclerview.widget.LinearLayoutManager

import com.cybemex.wei.R
import com.cybemex.wei.adapter.CommentAdapter
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.CommentBean
import com.cybemex.wei.bean.Goods
import com.cybemex.wei.customview.EmptyView
import com.cybemex.wei.enums.EvaluateType
import com.cybemex.wei.viewmodels.GoodsEvaluateViewModel
import com.telmeno.base.views.decoration.CustomItemDecoration
import kotlinx.android.synthetic.main.activity_product_evaluates.*

class GoodsEvaluatesActivity:BaseActivity<GoodsEvaluateViewModel>() {
    // Current filter, sent with every request and kept as it is when an unknown button id is
    // checked.
    private var type = EvaluateType.ALL
    // 1-based page of the next request; the observer compares it to 1 to choose between replacing
    // and appending.
    private var page:Int = 1
    private var goodsId = -1
    private lateinit var goods:Goods

    private val dataList: MutableList<CommentBean> = mutableListOf()
    private val adapter by lazy {
        CommentAdapter(dataList)
    }

    override fun initView() {
        val title = getString(R.string.goods_evaluate)

        addToolBar(title)
        // Falls back to -1 when the extra is absent; every request uses this id.
        goodsId = intent.getIntExtra("id",-1)
        // Expects the Serializable Goods that launcher puts under "bean".
        goods = intent.getSerializableExtra("bean") as Goods
        val rbAll = findViewById<RadioButton>(R.id.rbAll)
        rbAll.text = "全部评价\n${goods.comment_counts}"
        val rbGood = findViewById<RadioButton>(R.id.rbGood)
        rbGood.text = "好评\n${goods.comment_good_counts}"
        val rbMiddle = findViewById<RadioButton>(R.id.rbMiddle)
        rbMiddle.text = "中评\n${goods.comment_middle_counts}"
        val rbBade = findViewById<RadioButton>(R.id.rbBade)
        rbBade.text = "差评\n${goods.comment_bad_counts}"
        val rbImage = findViewById<RadioButton>(R.id.rbImage)
        rbImage.text = "有图\n${goods.comment_image_counts}"

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(CustomItemDecoration().apply {
            dividerColor(getColor(R.color.divider_color))
            dividerHeight(1)
        })
        recyclerView.adapter = adapter

        adapter.setEmptyView(EmptyView(this,null,"暂无评价"))


        refreshLayout.setOnRefreshListener {
            page = 1
            getData()
        }
        refreshLayout.setOnLoadMoreListener {
            // Advanced before the request, so the reply for page 2 is appended rather than
            // replacing the list.
            page += 1
            getData()
        }
        getData()

    }

    private fun getData() {
        getViewModel().getEvaluate(page,goodsId,type)
    }

    override fun initViewModel() {

        getViewModel().commentLiveData.observe(this) {
            if (page == 1) {
                dataList.clear()
            }
            dataList.addAll(it)
            adapter.notifyDataSetChanged()
            // Load-more stays on only after a full page of 10 items; a reply of 7 items disables
            // it.
            refreshLayout.setEnableLoadMore(it.size == 10)
            // Both finish calls run on every reply, so whichever of refresh or load-more started
            // the request is ended.
            refreshLayout.finishLoadMore()
            refreshLayout.finishRefresh()
        }

    }

    override fun initClickListener() {
        rbGroup.setOnCheckedChangeListener { group, checkedId ->
            type = when (checkedId) {
                R.id.rbAll -> EvaluateType.ALL
                R.id.rbGood -> EvaluateType.GOOD
                R.id.rbMiddle -> EvaluateType.MIDDLE
                R.id.rbBade -> EvaluateType.BADE
                R.id.rbImage -> EvaluateType.IMAGE
                else -> type
            }
            // Resetting to page 1 makes the observer clear the previous filter's items when the
            // new results arrive.
            page = 1
            getData()

        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_product_evaluates
    }

    companion object {
        /**
         * Sets the two extras that initView reads back under "id" and "bean".
         */
        fun launcher(context: Context,goodsId:Int,goods: Goods) {
            val intent = Intent(context, GoodsEvaluatesActivity::class.java)
            intent.putExtra("id",goodsId)
            intent.putExtra("bean",goods)
            context.startActivity(intent)
        }
    }
}
