/*
 * Resets the account password with an SMS code. The layout's password field is reused with a hint
 * that asks for the new password. The send button requests a code with type 4, and each value
 * posted to sendSmsLiveData starts a countdown that locks the send button until TIME_TOTAL runs
 * out. The confirm button checks phone, code and password in turn and then calls forgetPassWord.
 * onDestroy cancels the timer so its callbacks stop touching views once the activity is finished.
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
* 忘记密码
* */
class ForgetPwdActivity : BaseActivity<LoginViewModel>() {

    override fun initLayout() = R.layout.activity_login_forget_pwd

    override fun initView() {
        addToolBar(getString(R.string.forget_pwd))
        // Only the hint changes; the field id and reading it as the password in the confirm
        // handler work as before.
        findViewById<EditText>(R.id.etLoginPwd).hint = getString(R.string.hint_tip_input_new_pwd)
    }

    override fun initViewModel() {
        // Timer start depends on this emission, not on the click, so the button stays usable until
        // the view model reports the send.
        viewModel.sendSmsLiveData.observe(this){
            mCountDownTimer.start()
        }
    }

    override fun initClickListener() {
        ClickUtils.applySingleDebouncing(findViewById<TextView>(R.id.tvSendSms)){
            val phone = findViewById<EditText>(R.id.etPhone).text.toString()
            // Phone validation is length-only: "1234567890" fails and any 11-character input
            // passes.
            if (phone.length < 11) {
                CwToastUtils.showShort(getString(R.string.toast_tip_input_correct_phone))
            } else {
                // Type 4 is what this screen sends with the SMS request; BindPhoneActivity uses 1
                // with the same view model call.
                viewModel.sendSmsCode(phone,4)
            }
        }
        ClickUtils.applySingleDebouncing(findViewById<TextView>(R.id.tvOk)){
            val phone = findViewById<EditText>(R.id.etPhone).text.toString()
            val smsCode = findViewById<EditText>(R.id.etSmsCode).text.toString()
            val password = findViewById<EditText>(R.id.etLoginPwd).text.toString()
            // Only the first failing check shows a toast; a 5-character code is rejected even when
            // the phone is valid.
            if (phone.length < 11) {
                CwToastUtils.showShort(getString(R.string.toast_tip_input_correct_phone))
            } else if (smsCode.length < 6) {
                CwToastUtils.showShort(getString(R.string.toast_tip_input_correct_sms_code))
            } else if (password.isEmpty()) {
                CwToastUtils.showShort(getString(R.string.toast_tip_input_correct_pwd))
            } else {
                // Called only after all three checks pass; the new password must simply be
                // non-empty.
                viewModel.forgetPassWord(phone,smsCode,password)
            }
        }
    }

    override fun onDestroy() {
        // Cancel first, so a running countdown stops before the activity and its views are torn
        // down.
        mCountDownTimer.cancel()
        super.onDestroy()
    }

    companion object{
        fun launcherApp(context: Context){
            context.startActivity(Intent(context, ForgetPwdActivity::class.java))
        }
    }
    private val mCountDownTimer = object : CountDownTimer(TIME_TOTAL, TIME_INTERVAL) {
        override fun onTick(millisUntilFinished: Long) {
            findViewById<TextView>(R.id.tvSendSms).isEnabled = false
            findViewById<TextView>(R.id.tvSendSms).setTextColor(getColor(R.color.e9))
            // Shows whole seconds by integer division, e.g. 1,900 ms left shows 1 second.
            findViewById<TextView>(R.id.tvSendSms).text = "还剩" + millisUntilFinished / 1000 + "秒"
        }

        override fun onFinish() {
            // Runs once the total time has elapsed and restores the enabled state, colour and
            // label of the send button.
            findViewById<TextView>(R.id.tvSendSms).isEnabled = true
            findViewById<TextView>(R.id.tvSendSms).setTextColor(getColor(R.color.ffe60012))
            findViewById<TextView>(R.id.tvSendSms).text = getString(R.string.send_sms_code)
        }
    }
}
