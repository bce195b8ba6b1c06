/*
 * Shows the current user's company, which initView requests once through
 * viewModel.getMineCompany(). The observer stores the CompanyBean and fills the views. Role types
 * 1 and 2 show the same fields under different titles, but only type 1 shows the rlCompanyHas
 * section and the pending-application badge. The click handlers pass the stored company_id, or -1
 * if no data has arrived yet.
 */
package com.cybemex.wei.activities.company

import android.content.Context
import android.content.Intent
import android.view.View
import com.cybemex.wei.R
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.bean.CompanyBean
import com.cybemex.wei.viewmodels.CompanySearchViewModel
import kotlinx.android.synthetic.main.activity_mine_company.*

class MyCompanyInfoActivity:BaseActivity<CompanySearchViewModel>() {

    companion object{
        fun launcher(context: Context) {
            val intent = Intent(context, MyCompanyInfoActivity::class.java)
            context.startActivity(intent)
        }
    }

    // Holds the latest emitted bean and stays null until the first emission.
    private var companyBean:CompanyBean? = null

    override fun initView() {
        addToolBar("企业信息")
        viewModel.getMineCompany()
    }

    override fun initViewModel() {
        viewModel.companyBeanLiveData.observe(this){
            companyBean = it
            // The status text is set for every role_type, including values that match neither
            // branch.
            tvStatus.text = it.check_fstatus
            when(it.role_type){
                1 -> {
                    tvCompanyTitle.text = "我创建的公司"
                    tvCompanyName.text = it.company_name
                    tvIsCertify.text= if (it.isCertified()) "工商认证" else "未认证"
                    tvLoginFlag.visibility = View.GONE
                    // The location parts are joined with no separator.
                    tvLocation.text = it.province_text+it.city_text+it.district_text+it.address
                    rlCompanyHas.visibility = View.VISIBLE
                    // The badge shows only when checking_apply_counts is greater than zero.
                    ivApplyCount.visibility = if (it.checking_apply_counts>0) View.VISIBLE else View.GONE
                }
                2 -> {
                    tvCompanyTitle.text = "我加入的公司"
                    tvCompanyName.text = it.company_name
                    tvIsCertify.text= if (it.isCertified()) "工商认证" else "未认证"
                    tvLoginFlag.visibility = View.GONE
                    tvLocation.text = it.province_text+it.city_text+it.district_text+it.address
                    // The management section stays hidden for companies the user has joined.
                    rlCompanyHas.visibility = View.GONE
                }
            }
        }
    }

    override fun initClickListener() {
        tvStaffManage.setOnClickListener {
            // If no company has loaded yet, -1 is passed.
            StaffManageActivity.launcher(this,companyBean?.company_id?:-1)
        }

        tvApplyManage.setOnClickListener {
            // No company id is passed to this screen.
            StaffApplyProcessingActivity.launcher(this)
        }
        llDetail.setOnClickListener {
            MyJoinCompanyDetailActivity.launcher(this,companyBean?.company_id?:-1)
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_mine_company
    }

}
