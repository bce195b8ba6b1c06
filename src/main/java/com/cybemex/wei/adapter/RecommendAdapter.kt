/*
 * Binds goods into recommendation rows with image, name, price and an add button whose selected
 * look follows isCollect. Tapping the button passes the row position to addCartBack. For type
 * TYPE_YOUR_LIKE the button is made invisible, and the price is shown only to logged-in users.
 */
package com.cybemex.wei.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.bean.Goods
import com.cybemex.wei.customview.PriceTextView
import com.cybemex.wei.utils.AccountHelpUtils
import com.cybemex.wei.utils.GlideTools

//type=1您可能喜欢

const val TYPE_YOUR_LIKE=1

/**
 * type defaults to -1, which matches no constant here, so the button stays visible unless
 * TYPE_YOUR_LIKE is passed.
 */
class RecommendAdapter(dataList: MutableList<Goods>, private var type:Int=-1, private val addCartBack: ((Int) -> Unit)) : BaseQuickAdapter<Goods, BaseViewHolder>(R.layout.item_recommend_goods,dataList) {
    override fun convert(helper: BaseViewHolder, item: Goods) {
        GlideTools.setGoodsImage(item.thumbnail,helper.itemView.findViewById<ImageView>(R.id.ivGoodsIcon))
        helper.itemView.findViewById<TextView>(R.id.tvName).setText(item.title)
        helper.itemView.findViewById<PriceTextView>(R.id.tvPrice).setText(item.price)
        helper.itemView.findViewById<ImageView>(R.id.ivAddCar).isSelected=item.isCollect
        if(type== TYPE_YOUR_LIKE){
            helper.itemView.findViewById<ImageView>(R.id.ivAddCar).visibility=View.INVISIBLE
        }
        // The listener is set even when the button is invisible. Android does not deliver taps to
        // an invisible view, so the callback never fires in that mode.
        helper.itemView.findViewById<ImageView>(R.id.ivAddCar).setOnClickListener {
            addCartBack.invoke(helper.adapterPosition)
        }

        if(AccountHelpUtils.isLogin()){
            helper.itemView.findViewById<PriceTextView>(R.id.tvPrice).visibility=View.VISIBLE
        }else{
            helper.itemView.findViewById<PriceTextView>(R.id.tvPrice).visibility=View.INVISIBLE
        }
    }
}
