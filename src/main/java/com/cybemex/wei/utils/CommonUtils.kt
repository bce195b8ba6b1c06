/*
 * Gathers UI helpers that act on the activity ActivityUtils reports as topmost: hiding the
 * keyboard, dialing after a phone-permission request, and opening a screen chosen by a message's
 * type. The rest are plain mappings: picture strings to BannerBean items, date strings to Date,
 * activity states to icons, and payment codes to PaymentMethodType.
 */
package com.cybemex.wei.utils

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.PhoneUtils
import com.cybemex.wei.R
import com.cybemex.wei.activities.ProductDetailActivity
import com.cybemex.wei.activities.message.MonthlyPolicyDetailActivity
import com.cybemex.wei.activities.orders.OrderDetailActivity
import com.cybemex.wei.activities.yuncang.ColdHouseDetailActivity
import com.cybemex.wei.bean.BannerBean
import com.cybemex.wei.bean.MessageBean
import com.cybemex.wei.customview.PromotionCounterView
import com.cybemex.wei.enums.PaymentMethodType
import java.text.SimpleDateFormat
import java.util.Date

object CommonUtils {
    /**
     * 隐藏输入法
     */
    fun hideInputMethod() {
        val topActivity = ActivityUtils.getTopActivity()
        val inputMethodManager = topActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hides the keyboard only when the input method is active and a focused view with a window
        // token exists; otherwise it does nothing.
        if (inputMethodManager.isActive) {
            if (topActivity.currentFocus != null) {
                if (topActivity.currentFocus!!.windowToken != null) {
                    inputMethodManager.hideSoftInputFromWindow(topActivity.currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                }
            }
        }
    }

    fun stringConvertToBannerBean(pics:List<String>): List<BannerBean> {
        val convertedData = ArrayList<BannerBean>()
        // Makes one BannerBean per string, in input order, with the string as the second argument
        // and fixed values elsewhere; an empty list yields an empty list.
        pics.forEach {
            convertedData.add(BannerBean("", it, 1, 0, 0, "", "", ""))
        }
        return convertedData
    }

    fun getDate(time:String): Date {
        // Fresh formatters are made on each call, so callers share no SimpleDateFormat state; both
        // use the default locale and time zone.
        val infoDateFmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val infoDateDayFmt = SimpleDateFormat("yyyy-MM-dd")
        if (time.isEmpty()) {
            // Empty input maps to Date(0), the epoch, instead of failing.
            return Date(0)
        }
        // A colon picks the full yyyy-MM-dd HH:mm:ss pattern, and anything else uses the day
        // pattern; text that does not start in the chosen pattern throws ParseException.
        return if (time.contains(":")) {
            infoDateFmt.parse(time)
        } else {
            infoDateDayFmt.parse(time)
        }
    }


    /**
     * 设置互动活动状态图片
     */

    fun setActivityGoodsStateIcon(state:Int,imageView: ImageView) {
        // Only states 1, 2 and 3 set an icon; any other value leaves the image as it was.
        when(state) {
            1 -> {
                imageView.setImageResource(R.mipmap.activity_ing)
            }
            2 -> {
                imageView.setImageResource(R.mipmap.activity_not_start)
            }
            3 -> {
                imageView.setImageResource(R.mipmap.activity_end)
            }
            else -> {

            }
        }
    }



    /**
     * 对制定号码拨打电话
     */
    fun call(phone: String) {
        // Dials only after the phone permission is granted; a denial shows a toast instead.
        PermissionUtils.permission(PermissionConstants.PHONE).callback(object : PermissionUtils.SimpleCallback {
            override fun onGranted() {
                PhoneUtils.dial(phone)
            }

            override fun onDenied() {
                CwToastUtils.showShort("权限被拒绝，无法拨打电话")
            }

        })
            .request()
    }

    fun messageJump(messageBean: MessageBean) {
        // Type 2 passes the whole bean, while types 3 to 5 pass only entity_id; type 1 and unknown
        // types open nothing.
        when (messageBean.type) {
            1 -> {

            }
            2 -> {
                MonthlyPolicyDetailActivity.launcher(ActivityUtils.getTopActivity(), messageBean)
            }
            3 -> {
                ProductDetailActivity.launcher(ActivityUtils.getTopActivity(), messageBean.entity_id)
            }
            4 -> {
                OrderDetailActivity.launcher(ActivityUtils.getTopActivity(), messageBean.entity_id)
            }
            5 -> {
                ColdHouseDetailActivity.launcher(ActivityUtils.getTopActivity(),messageBean.entity_id)
            }
            else -> {
            }
        }
    }


    fun getPaymentType(paymentCode:Int): PaymentMethodType {
        // Only code 200 gives bank remittance; every other code, unknown ones included, gives
        // money order.
        return if (paymentCode == 200) {
            PaymentMethodType.TYPE_BANK_REMITTANCE
        } else {
            PaymentMethodType.TYPE_MONEY_ORDER
        }
    }




    fun loginExit() {

    }

    fun setTimeCount(activityType: Int,startTime: String,remainTime: String, promotionCounterView: PromotionCounterView) {

    }


}
