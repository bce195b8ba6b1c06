/*
 * Binds a phone number to the account using an SMS code and the login password. The send button
 * asks the view model for a code with type 1. Each value posted to sendSmsLiveData starts a
 * countdown that disables the send button and shows the seconds left until TIME_TOTAL runs out,
 * then enables it again. The confirm button checks phone length, code length and a non-empty
 * password before it calls bindPhone. onDestroy cancels the timer so no ticks arrive after the
 * screen is gone.
 */
package com.cybemex.wei.activities.login

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.ClickUtils
import com.cybemex.wei.R
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.utils.CwToastUtils
import com.cybemex.wei.viewmodels.LoginViewModel
import com.cybemex.wei.viewmodels.TIME_INTERVAL
import com.cybemex.wei.viewmodels.TIME_TOTAL

/*
* 绑定手机号
* */
class BindPhoneActivity : BaseActivity<LoginViewModel>() {
    override fun initLayout() = R.layout.activity_login_bind_phone

    override fun initView() {
        addToolBar(getString(R.string.activity_title_bind_phone))
    }

    override fun initViewModel() {
        // The timer starts when the view model posts a send result, not on click, so the button
        // stays enabled until a result arrives.
        viewModel.sendSmsLiveData.observe(this){
            mCountDownTimer.start()
        }
    }

    override fun initClickListener() {
        ClickUtils.applySingleDebouncing(findViewById<TextView>(R.id.tvSendSms)){
            val phone = findViewById<EditText>(R.id.etPhone).text.toString()
            // Only the length is checked: 10 characters is rejected and any string of 11 or more
            // is accepted.
            if (phone.length < 11) {
                CwToastUtils.showShort(getString(R.string.toast_tip_input_correct_phone))
            } else {
                // 1 is the type this screen passes with the SMS request; ForgetPwdActivity passes
                // 4.
                viewModel.sendSmsCode(phone,1)
            }
        }
        ClickUtils.applySingleDebouncing(findViewById<TextView>(R.id.tvOk)){
            val phone = findViewById<EditText>(R.id.etPhone).text.toString()
            val smsCode = findViewById<EditText>(R.id.etSmsCode).text.toString()
            val password = findViewById<EditText>(R.id.etLoginPwd).text.toString()
            // Checks run in order, so only the first failing field's message is shown.
            if (phone.length < 11) {
                CwToastUtils.showShort(getString(R.string.toast_tip_input_correct_phone))
            } else if (smsCode.length < 6) {
                CwToastUtils.showShort(getString(R.string.toast_tip_input_correct_sms_code))
            } else if (password.isEmpty()) {
                CwToastUtils.showShort(getString(R.string.toast_tip_input_correct_pwd))
            } else {
                viewModel.bindPhone(phone,smsCode,password)
            }
        }
    }
    override fun onDestroy() {
        // Cancelled before super so no pending tick updates the views of a destroyed activity.
        mCountDownTimer.cancel()
        super.onDestroy()
    }

    companion object{
        fun launcherApp(context: Context){
            context.startActivity(Intent(context, BindPhoneActivity::class.java))
        }
    }
    /**
     * Created with the activity instance, before any lifecycle callback, and only started from the
     * sendSmsLiveData observer.
     */
    private val mCountDownTimer = object : CountDownTimer(TIME_TOTAL, TIME_INTERVAL) {
        override fun onTick(millisUntilFinished: Long) {
            findViewById<TextView>(R.id.tvSendSms).isEnabled = false
            findViewById<TextView>(R.id.tvSendSms).setTextColor(getColor(R.color.e9))
            // Integer division rounds the remaining time down, e.g. 59,400 ms shows 59 seconds.
            findViewById<TextView>(R.id.tvSendSms).text = "还剩" + millisUntilFinished / 1000 + "秒"
        }

        override fun onFinish() {
            // Enables the button again and restores its original colour and label so a new code
            // can be requested.
            findViewById<TextView>(R.id.tvSendSms).isEnabled = true
            findViewById<TextView>(R.id.tvSendSms).setTextColor(getColor(R.color.ffe60012))
            findViewById<TextView>(R.id.tvSendSms).text = getString(R.string.send_sms_code)
        }
    }
}
