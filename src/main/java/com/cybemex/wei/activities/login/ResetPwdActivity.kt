/*
 * Runs a password-reset screen: the user requests an SMS code and then submits the code with a new
 * password entered twice. The send handler rejects phones shorter than 11 characters and calls
 * sendSmsCode with 6. When sendSmsLiveData fires, mCountDownTimer locks tvSendSms and shows the
 * seconds left, and onDestroy cancels it. Submit checks the phone and code lengths, then passes
 * all four strings to resetPwd.
 */
package com.cybemex.wei.activities.login

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.widget.TextView
import com.blankj.utilcode.util.ClickUtils
import com.cybemex.wei.R
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.utils.CwToastUtils
import com.cybemex.wei.viewmodels.LoginViewModel
import com.cybemex.wei.viewmodels.TIME_INTERVAL
import com.cybemex.wei.viewmodels.TIME_TOTAL
import kotlinx.android.synthetic.main.activity_login_reset_pwd.*

class ResetPwdActivity : BaseActivity<LoginViewModel>() {
    companion object{
        fun launcher(context:Context){
            context.startActivity(Intent(context, ResetPwdActivity::class.java))
        }
    }

    override fun initView() {
        addToolBar(getString(R.string.reset_pwd))
    }

    override fun initViewModel() {
        viewModel.sendSmsLiveData.observe(this){
            // The countdown begins on the view model's confirmation, not on the click itself.
            mCountDownTimer.start()
        }
    }
    private val mCountDownTimer = object : CountDownTimer(TIME_TOTAL,TIME_INTERVAL){
        override fun onTick(millisUntilFinished: Long) {
            // Each update looks up tvSendSms by id, which is the same view the click listener
            // below is attached to.
            findViewById<TextView>(R.id.tvSendSms).isEnabled = false
            findViewById<TextView>(R.id.tvSendSms).setTextColor(getColor(R.color.e9))
            // The seconds are truncated, so 4999 ms left shows 4.
            findViewById<TextView>(R.id.tvSendSms).text = "还剩" + millisUntilFinished/1000 + "秒"
        }

        override fun onFinish() {
            findViewById<TextView>(R.id.tvSendSms).isEnabled = true
            findViewById<TextView>(R.id.tvSendSms).setTextColor(getColor(R.color.ffe60012))
            findViewById<TextView>(R.id.tvSendSms).text = getString(R.string.send_sms_code)
        }

    }
    override fun initClickListener() {
        ClickUtils.applySingleDebouncing(tvSendSms) {
            val phone = etPhone.text.toString()
            if(phone.length < 11){
                CwToastUtils.showShort(getString(R.string.toast_tip_input_correct_phone))
                return@applySingleDebouncing
            }
            // The second argument is 6 on this screen, unlike the register and login screens.
            viewModel.sendSmsCode(phone,6)
        }
        // The listener is attached to the tvSubmit view found inside btnSubmit.
        ClickUtils.applySingleDebouncing(btnSubmit.findViewById<TextView>(R.id.tvSubmit)) {
            val phone = etPhone.text.toString()
            val smsCode = etSmsCode.text.toString()
            val newPwd = etLoginNewPwd.text.toString()
            val newAgainPwd = etLoginAgainNewPwd.text.toString()
            if(phone.length < 11){
                CwToastUtils.showShort(getString(R.string.toast_tip_input_correct_phone))
                return@applySingleDebouncing
            }
            if(smsCode.length < 6){
                CwToastUtils.showShort(getString(R.string.toast_tip_input_correct_sms_code))
                return@applySingleDebouncing
            }

            // Both new-password entries are passed as typed, with no length or equality check in
            // this handler.
            viewModel.resetPwd(phone,smsCode, newPwd,newAgainPwd)
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_login_reset_pwd
    }

    override fun onDestroy() {
        // Stops the timer so no callback reaches this activity's views after it is destroyed.
        mCountDownTimer.cancel()
        super.onDestroy()
    }

}
