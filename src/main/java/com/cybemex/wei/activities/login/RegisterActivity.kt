/*
 * Runs a sign-up screen that takes a phone number, an SMS code, a password and agreement to the
 * terms. The send button checks the phone length and asks the view model for a code.
 * mCountDownTimer starts only when sendSmsLiveData fires, and onDestroy cancels it. The submit
 * handler checks phone, code, password and then the agreement box, in that order. The first
 * failure shows a toast and stops, and only when every check passes does it call registerAccount.
 */
package com.cybemex.wei.activities.login

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import com.blankj.utilcode.util.ClickUtils
import com.cybemex.wei.R
import com.cybemex.wei.activities.CommonWebActivity
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.enums.WebUrlType
import com.cybemex.wei.utils.CwToastUtils
import com.cybemex.wei.viewmodels.LoginViewModel
import com.cybemex.wei.viewmodels.TIME_INTERVAL
import com.cybemex.wei.viewmodels.TIME_TOTAL
import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity : BaseActivity<LoginViewModel>() {
    companion object {
        fun launcherApp(context: Context){
            context.startActivity(Intent(context, RegisterActivity::class.java))
        }
    }

    override fun initView() {
        addToolBar(getString(R.string.register))
        // The box starts unticked, so the user must tick it before tvOk will submit.
        ivCheckBox.isSelected = false
        tvSwitchLoginType.text = getString(R.string.has_account_and_login)
    }

    override fun initViewModel() {
        viewModel.sendSmsLiveData.observe(this){
            // Starts the countdown only after the view model reports the code was sent.
            mCountDownTimer.start()
        }
    }
    private val mCountDownTimer = object : CountDownTimer(TIME_TOTAL, TIME_INTERVAL) {
        override fun onTick(millisUntilFinished: Long) {
            tvSendSms.isEnabled = false
            tvSendSms.setTextColor(getColor(R.color.e9))
            // The remaining milliseconds are divided by 1000 and truncated to whole seconds.
            tvSendSms.text = "还剩" + millisUntilFinished / 1000 + "秒"
        }

        override fun onFinish() {
            tvSendSms.isEnabled = true
            tvSendSms.setTextColor(getColor(R.color.ffe60012))
            tvSendSms.text = getString(R.string.send_sms_code)
        }
    }
    override fun initClickListener() {
        // A debounce of 0 lets every tap toggle the box, even rapid ones.
        ClickUtils.applySingleDebouncing(ivCheckBox, 0L) {
            ivCheckBox.isSelected = !ivCheckBox.isSelected
        }
        ClickUtils.applySingleDebouncing(tvRegisterRuler) {
            CommonWebActivity.launcher(this,WebUrlType.TYPE_REGISTER_RULER)
        }
        ClickUtils.applySingleDebouncing(tvPrivacyPolicy) {
            CommonWebActivity.launcher(this,WebUrlType.TYPE_PRIVACY_POLICY)
        }
        ClickUtils.applySingleDebouncing(llSwitch) {
            // Closing this screen returns to the activity below it, such as the login screen that
            // opens it from tvRegister.
            finish()
        }
        ClickUtils.applySingleDebouncing(tvSendSms) {
            val phoneStr = etPhone.text.toString()
            // Only inputs shorter than 11 characters are rejected here. Longer input still goes to
            // sendSmsCode.
            if(phoneStr.length < 11){
                CwToastUtils.showShort(getString(R.string.toast_tip_input_correct_phone))
                return@applySingleDebouncing
            }
            // This screen passes 5 as the second argument, while the login screen passes 3 and the
            // reset screen passes 6.
            viewModel.sendSmsCode(phoneStr,5)
        }
        ClickUtils.applySingleDebouncing(tvOk) {
            val phoneStr = etPhone.text.toString()
            val smsCode = etSmsCode.text.toString()
            val pwd = etLoginPwd.text.toString()
            if(phoneStr.length < 11){
                CwToastUtils.showShort(getString(R.string.toast_tip_input_correct_phone))
                return@applySingleDebouncing
            }
            if(smsCode.length < 6){
                CwToastUtils.showShort(getString(R.string.toast_tip_input_correct_sms_code))
                return@applySingleDebouncing
            }
            if(pwd.isEmpty()){
                CwToastUtils.showShort(getString(R.string.toast_tip_input_correct_pwd))
                return@applySingleDebouncing
            }
            // The agreement check comes last, so its toast appears only once all fields have
            // passed.
            if(!ivCheckBox.isSelected){
                CwToastUtils.showShort(getString(R.string.toast_tip_choice_agreement))
                return@applySingleDebouncing
            }
            //请求注册
            viewModel.registerAccount(phoneStr,smsCode, pwd)
        }
    }

    override fun onDestroy() {
        // Cancelling stops the countdown from updating tvSendSms after the activity is destroyed.
        mCountDownTimer.cancel()
        super.onDestroy()
    }

    override fun initLayout(): Int {
        return R.layout.activity_register
    }

}
