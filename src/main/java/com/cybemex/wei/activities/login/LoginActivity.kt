/*
 * Runs a login screen that switches between password login and SMS-code login. The current mode
 * lives in viewModel.loginType: hideSendSmsCoed and showSendSmsCode set it, and the tvLogin
 * handler reads it to decide which field to check. The launch flag is copied into
 * viewModel.isNormalLogin. When the view model posts on sendSmsLiveData, countDownTimer locks the
 * send button and shows the seconds left, then restores the button when it finishes. Messages from
 * msgLiveData are shown as long toasts.
 */
package com.cybemex.wei.activities.login

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import com.blankj.utilcode.util.ClickUtils
import com.cybemex.wei.R
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.enums.LoginType
import com.cybemex.wei.utils.CwToastUtils
import com.cybemex.wei.viewmodels.LoginViewModel
import com.cybemex.wei.viewmodels.TIME_INTERVAL
import com.cybemex.wei.viewmodels.TIME_TOTAL
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity<LoginViewModel>() {

    companion object {
        /**
         * The key "flag" and its default of true must match the getBooleanExtra call in initView.
         */
        fun launcher(context: Context,flag:Boolean = true) {
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra("flag",flag)
            context.startActivity(intent)
        }
    }

    override fun initView() {
        addToolBar(resources.getString(R.string.login))
        // Starting in password mode also sets viewModel.loginType to TYPE_PWD, which the login
        // handler reads.
        hideSendSmsCoed()
        // If the launching intent has no "flag" extra, this reads true, the same as the launcher
        // default.
        viewModel.isNormalLogin = intent.getBooleanExtra("flag",true)
    }

    override fun initViewModel() {
        viewModel.msgLiveData.observe(this){
            CwToastUtils.showLong(it)
        }
        viewModel.sendSmsLiveData.observe(this){
            // The countdown starts only when the view model reports the code was sent, not when
            // the button is clicked.
            countDownTimer.start()
        }
    }

    // Ticks every TIME_INTERVAL until TIME_TOTAL runs out. The button stays disabled on every tick
    // and is re-enabled only in onFinish.
    private val countDownTimer = object : CountDownTimer(TIME_TOTAL, TIME_INTERVAL){
        override fun onTick(millisUntilFinished: Long) {
            tvSendSms.isEnabled = false
            tvSendSms.setTextColor(getColor(R.color.e9))
            // Integer division drops the fraction, so 59400 ms left shows 59.
            tvSendSms.text = "还剩" + millisUntilFinished/1000 + "秒"
        }

        override fun onFinish() {
            tvSendSms.isEnabled = true
            tvSendSms.setTextColor(getColor(R.color.ffe60012))
            tvSendSms.text = getString(R.string.send_sms_code)
        }

    }

    override fun onDestroy() {
        // Cancelling first stops further onTick or onFinish calls from touching this activity's
        // views after it is destroyed.
        countDownTimer.cancel()
        super.onDestroy()
    }

    override fun initClickListener() {
        ClickUtils.applySingleDebouncing(tvSendSms) {
            // Only input of exactly 11 characters sends a code. Any other length is ignored
            // without a toast.
            if(etPhone.text.length == 11){
                //判断手机号是否正确
                viewModel.sendSmsCode(etPhone.text.toString(),3)
            }
        }
        ClickUtils.applySingleDebouncing(tvLogin) {
            val phoneStr = etPhone.text.toString()
            val smsCode = etSmsCode.text.toString()
            val pwd = etLoginPwd.text.toString()
            // The phone check runs in both modes. The mode checks below each look at only the
            // field for that mode, and all three strings are passed to login.
            if(phoneStr.length < 11){
                CwToastUtils.showShort(getString(R.string.toast_tip_input_correct_phone))
                return@applySingleDebouncing
            }
            if(viewModel.loginType == LoginType.TYPE_SMS && smsCode.length < 6){
                CwToastUtils.showShort(getString(R.string.toast_tip_input_correct_sms_code))
                return@applySingleDebouncing
            }
            if(viewModel.loginType == LoginType.TYPE_PWD){
                if(pwd.isEmpty()){
                    CwToastUtils.showShort(getString(R.string.toast_tip_input_correct_pwd))
                    return@applySingleDebouncing
                }

            }
            //请求登录
            viewModel.login(phoneStr,pwd,smsCode)
        }
        ClickUtils.applySingleDebouncing(llSwitch) {
            changeLoginType()
        }

        ClickUtils.applySingleDebouncing(tvForgetPwd) {
            ForgetPwdActivity.launcherApp(this)
        }
        ClickUtils.applySingleDebouncing(tvRegister) {
            RegisterActivity.launcherApp(this)
        }
        ClickUtils.applySingleDebouncing(llWxLogin) {
            BindPhoneActivity.launcherApp(this)
        }
    }

    private fun changeLoginType() {
        // The next mode is chosen from the current one. Any other LoginType value leaves the
        // screen unchanged.
        when(viewModel.loginType){
            LoginType.TYPE_PWD -> {
                //切换为验证码登录
                showSendSmsCode()
            }
            LoginType.TYPE_SMS -> {
                //切换为密码登录
                hideSendSmsCoed()
            }
            else ->   return
        }
    }

    /**
     * 隐藏输入框 show Pwd
     */
    private fun hideSendSmsCoed(){
        // The mode and the visible fields change together, so validation always matches what the
        // user sees. The third-party login row appears only in password mode.
        addToolBar(getString(R.string.login))
        tvSwitchLoginType.text = getString(R.string.phone_password_login)
        viewModel.loginType = LoginType.TYPE_PWD
        etLoginPwd.visibility = View.VISIBLE
        etSmsCode.visibility = View.GONE
        tvSendSms.visibility = View.GONE
        llThirdLogin.visibility = View.VISIBLE
    }

    /**
     * 启用输入框 show smsCode
     */
    private fun showSendSmsCode(){
        // This mirrors hideSendSmsCoed: it sets TYPE_SMS and shows the code input and send button
        // in place of the password field.
        addToolBar(getString(R.string.sms_code_login))
        tvSwitchLoginType.text = getString(R.string.phone_sms_code_login)
        viewModel.loginType = LoginType.TYPE_SMS
        etLoginPwd.visibility = View.GONE
        etSmsCode.visibility = View.VISIBLE
        tvSendSms.visibility = View.VISIBLE
        llThirdLogin.visibility = View.GONE
    }

    override fun initLayout(): Int {
        return R.layout.activity_login
    }

}
