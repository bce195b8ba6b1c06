/*
 * Shows the user's staff record in a company they have joined and lets them unbind from it. The
 * company id comes in as the "id" extra set by launcher, and the same value is used for
 * preStaffCompanyInfo and later for unbind. The unbindPreLiveData observer fills the form, and
 * check_status decides the title and whether the unbind button is visible. An emission on
 * unbindLiveData means the unbind succeeded: the screen shows a toast, posts MODIFY_INFO, opens
 * MainActivity on the mine tab and finishes.
 */
package com.cybemex.wei.activities.company

import android.content.Context
import android.content.Intent
import android.view.View
import com.cybemex.wei.MainActivity
import com.cybemex.wei.R
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.dialog.CommonAskDialog
import com.cybemex.wei.enums.BottomItemType
import com.cybemex.wei.eventbus.EventCode
import com.cybemex.wei.eventbus.MessageEvent
import com.cybemex.wei.utils.CwToastUtils
import com.cybemex.wei.viewmodels.CompanySearchViewModel
import kotlinx.android.synthetic.main.activity_my_join_company_detail.*
import org.greenrobot.eventbus.EventBus

class MyJoinCompanyDetailActivity : BaseActivity<CompanySearchViewModel>() {

    companion object{
        fun launcher(context: Context, id: Int) {
            val intent = Intent(context, MyJoinCompanyDetailActivity::class.java)
            intent.putExtra("id",id)
            context.startActivity(intent)
        }
    }
    /**
     * Set from the intent in initView, and stays -1 if the extra is absent.
     */
    var companyId = -1
    override fun initView() {
        addToolBar("我加入的公司")
        companyId = intent.getIntExtra("id",-1)
        viewModel.preStaffCompanyInfo(companyId)
    }

    override fun initViewModel() {
        viewModel.unbindPreLiveData.observe(this){
            // When staff is null, nothing is updated and the fields keep their layout defaults.
            it.staff?.let { staffBean ->
                etName.text = staffBean.realname
                etIdCardNumber.text = staffBean.id_card_no
                etPhone.text = staffBean.mobile
                etDepartment.text = staffBean.department
                etRemark.text = staffBean.remark

                // The button shows only for status 3, and other values leave the title and button
                // unchanged.
                when(staffBean.check_status){
                    1,2->{
                        tvTitleDesc.text = "审核中"
                        btnBottom.visibility = View.GONE
                    }
                    3->{
                        tvTitleDesc.text = "审核通过"
                        btnBottom.visibility = View.VISIBLE
                    }
                    4->{
                        tvTitleDesc.text = "审核失败"
                        btnBottom.visibility = View.GONE
                    }
                }
            }
        }

        viewModel.unbindLiveData.observe(this) {
            CwToastUtils.showShort("解绑成功")
            // The event is posted before leaving, so MODIFY_INFO subscribers can refresh user
            // data.
            EventBus.getDefault().post(MessageEvent(EventCode.UserInfo.MODIFY_INFO))
            //跳转到MainActivity
            MainActivity.launcher(this, BottomItemType.TYPE_MINE)

            // Finishing after the launch keeps this screen out of the back stack.
            finish()
        }
    }

    override fun initClickListener() {
        btnBottom.setOnClickListener {
            // Unbind runs only after the user confirms in the dialog.
            CommonAskDialog(content = "确认解绑吗？", rightTxt = "确认", callBack = {
                viewModel.unbind(companyId)
            }).show()
        }
    }

    override fun initLayout() = R.layout.activity_my_join_company_detail
}
