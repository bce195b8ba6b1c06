/*
 * Shows the company passed in through the launching intent, collects the applicant's details from
 * the form and submits them through the view model's joinCompany call. When joinCompanyLiveData
 * emits, a confirmation dialog appears. Its button posts a user-info change event over EventBus,
 * opens the main screen on the mine tab and closes this screen. companyBean is assigned in
 * initView and read later by both the observer and the submit handler.
 */
package com.cybemex.wei.activities.company

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.widget.EditText
import android.widget.TextView

import com.cybemex.wei.MainActivity
import com.cybemex.wei.R
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.base.Constant
import com.cybemex.wei.bean.CompanyBean
import com.cybemex.wei.dialog.SingleBtnDialogWithBottomDesc
import com.cybemex.wei.enums.BottomItemType
import com.cybemex.wei.eventbus.EventCode
import com.cybemex.wei.eventbus.MessageEvent
import com.cybemex.wei.viewmodels.CompanySearchViewModel

import org.greenrobot.eventbus.EventBus

/**
 * 申请加入公司
 */
class ApplyJoinCompanyActivity : BaseActivity<CompanySearchViewModel>() {
    /**
     * Set only from the intent extra "bean"; until initView runs, reading it throws.
     */
    private lateinit var companyBean: CompanyBean
    override fun initView() {
        addToolBar(getString(R.string.apply_join)) {
            if (Constant.MemberCache.isSettingRole()) {
                MainActivity.launcher(this)
            }
        }
        // The cast throws if the extra is missing or is not a CompanyBean, so callers should start
        // this screen through launcher.
        companyBean = intent.getSerializableExtra("bean") as CompanyBean
        findViewById<TextView>(R.id.tvCompanyName).text = companyBean.company_name
        findViewById<TextView>(R.id.tvIsCertify).text =
            if (companyBean.isCertified()) "工商认证" else "未认证"
        findViewById<TextView>(R.id.tvLocation).text =
            companyBean.province_text + companyBean.city_text + companyBean.district_text +
                    companyBean.address
    }

    override fun initViewModel() {
        // Any emission shows the dialog, and the emitted value itself is not read.
        viewModel.joinCompanyLiveData.observe(this) {
            val content = "您申请加入\n${companyBean.company_name}\n的信息已提交"
            SingleBtnDialogWithBottomDesc(
                content, "正在等待审核", "返回上级",
                "提醒：公司信息提交后，平台会在1～2个工作日内完成审核。请您注意消息通知。"
            ) {
                // Posted before leaving so subscribers elsewhere can react to the changed user
                // info.
                EventBus.getDefault().post(MessageEvent(EventCode.UserInfo.MODIFY_INFO))
                MainActivity.launcher(this, BottomItemType.TYPE_MINE)
                finish()
            }.show()
        }
    }

    override fun initClickListener() {
        findViewById<TextView>(R.id.tvSubmit).setOnClickListener {
            val companyId = companyBean.company_id
            // Inputs are sent as typed with no checks here, so a blank field is submitted as an
            // empty string.
            val name = findViewById<EditText>(R.id.etName).text.toString()
            val idcard = findViewById<EditText>(R.id.etIdCardNumber).text.toString()
            val phone = findViewById<EditText>(R.id.etPhone).text.toString()
            val department = findViewById<EditText>(R.id.etDepartment).text.toString()
            val remark = findViewById<EditText>(R.id.etRemark).text.toString()
            viewModel.joinCompany(
                hashMapOf(
                    "company_id" to companyId.toString(),
                    "realname" to name.toString(),
                    "id_card_no" to idcard.toString(),
                    "mobile" to phone.toString(),
                    "department" to department.toString(),
                    "remark" to remark.toString(),
                )
            )
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only when isSettingRole holds is the main screen launched and this screen finished;
            // super.onKeyDown still runs in every case, so the default back handling follows.
            if (Constant.MemberCache.isSettingRole()) {
                MainActivity.launcher(this)
                finish()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun initLayout(): Int = R.layout.activity_apply_join_company

    companion object {
        /**
         * Stores the bean under "bean", the key initView reads back.
         */
        fun launcher(context: Context, bean: CompanyBean) {
            val intent = Intent(context, ApplyJoinCompanyActivity::class.java)
            intent.putExtra("bean", bean)
            context.startActivity(intent)
        }
    }
}
