/*
 * Shows company search results with a name, a certification label and a full location line. Each
 * row's join button opens ApplyJoinCompanyActivity with the tapped CompanyBean.
 */
package com.cybemex.wei.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cybemex.wei.R
import com.cybemex.wei.activities.company.ApplyJoinCompanyActivity
import com.cybemex.wei.bean.CompanyBean

class CompanySearchAdapter(dataList:MutableList<CompanyBean>) : BaseQuickAdapter<CompanyBean, BaseViewHolder>(R.layout.item_company_search,dataList) {
    override fun convert(holder: BaseViewHolder, item: CompanyBean) {
        holder.itemView.findViewById<TextView>(R.id.tvCompanyName).text = item.company_name.toString()
        // Only isCertified() picks the label, so any uncertified state gets the same text.
        holder.itemView.findViewById<TextView>(R.id.tvIsCertify).text = if(item.isCertified())"工商认证" else "未认证"
        // The parts are joined with no separator, so province A, city B, district C and address D
        // show as ABCD.
        holder.itemView.findViewById<TextView>(R.id.tvLocation).text = "${item.province_text}${item.city_text}${item.district_text}${item.address}"
        holder.itemView.findViewById<TextView>(R.id.tvApplyJoin).setOnClickListener {
            ApplyJoinCompanyActivity.launcher(context,item)
        }
    }

}
