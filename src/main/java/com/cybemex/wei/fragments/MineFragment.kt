/*
 * Drives the "mine" page: it asks MainViewModel for the person-center data and paints the result
 * into the layout's text views and order badges. Data flows one way, from viewModel.loadMineInfo()
 * to the mineInfo LiveData and then to the observer, which caches the value in mineBean and in the
 * shared Constant.personCenterBean. Click handlers mostly gate on AccountHelpUtils.isLogin() and
 * either open a screen or send the user to login; some also read mineBean to choose the target.
 * Event bus messages trigger a reload, or on logout a manual reset of the same views the observer
 * fills.
 */
package com.cybemex.wei.fragments

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer

import com.blankj.utilcode.util.ClickUtils
import com.cybemex.wei.MainActivity
import com.cybemex.wei.R
import com.cybemex.wei.activities.FavoritesActivity
import com.cybemex.wei.activities.VipGradeWebActivity
import com.cybemex.wei.activities.account.MyAccountActivity
import com.cybemex.wei.activities.accountstatement.AccountStatementActivity
import com.cybemex.wei.activities.agreement.AgreementManageActivity
import com.cybemex.wei.activities.agreement.ModelContractActivity
import com.cybemex.wei.activities.appendix.PriceAppendixActivity
import com.cybemex.wei.activities.bill.BillOfLadingActivity
import com.cybemex.wei.activities.bill.ScannerActivity
import com.cybemex.wei.activities.browse.BrowseFootStepsActivity
import com.cybemex.wei.activities.company.CompanyCreateActivity
import com.cybemex.wei.activities.company.MyCompanyInfoActivity
import com.cybemex.wei.activities.demand.DemandHistoryActivity
import com.cybemex.wei.activities.integral.IntegralActivity
import com.cybemex.wei.activities.invoice.InvoiceManageActivity
import com.cybemex.wei.activities.mine.AddressManageActivity
import com.cybemex.wei.activities.mine.CouponsActivity
import com.cybemex.wei.activities.mine.SettingActivity
import com.cybemex.wei.activities.mine.UserInfoActivity
import com.cybemex.wei.activities.orders.GroupBuyingOrdersActivity
import com.cybemex.wei.activities.orders.OrdersActivity
import com.cybemex.wei.activities.orders.SecondKillOrdersActivity
import com.cybemex.wei.activities.purchase.PurchaseOrderActivity
import com.cybemex.wei.activities.yuncang.MyCloudWarehouseActivity
import com.cybemex.wei.base.BaseFragment
import com.cybemex.wei.base.Constant
import com.cybemex.wei.bean.PersonCenterBean
import com.cybemex.wei.customview.BadgeImageView
import com.cybemex.wei.dialog.BulbAskDialog
import com.cybemex.wei.dialog.CommonAskDialog
import com.cybemex.wei.enums.OrderType
import com.cybemex.wei.enums.PromotionType
import com.cybemex.wei.eventbus.EventCode
import com.cybemex.wei.eventbus.MessageEvent
import com.cybemex.wei.utils.AccountHelpUtils
import com.cybemex.wei.utils.CwToastUtils
import com.cybemex.wei.utils.GlideTools
import com.cybemex.wei.viewmodels.MainViewModel

import kotlin.math.absoluteValue

/**
 * Every view lookup here goes through requireView(), so all handlers and the observer assume the
 * fragment's view exists when they run; requireView() throws IllegalStateException otherwise.
 */
class MineFragment : BaseFragment<MainViewModel>() {
    /**
     * All view ids looked up below must exist in this layout, or findViewById returns null and the
     * non-null Kotlin calls fail.
     */
    override fun initLayout() = R.layout.fragment_mine

    /**
     * Turns on the base class's event bus switch; onMessageEvent below reacts to user-info and
     * logout codes.
     */
    override fun isOpenEventBus(): Boolean {
        return true
    }

    /**
     * Last person-center value delivered by the observer; stays null until the first load returns,
     * and the price, company, agreement and scanner handlers branch on it.
     */
    var mineBean: PersonCenterBean? = null

    /**
     * First load of the page data; onResume repeats it, so the observer may receive the data more
     * than once.
     */
    override fun initView() {
        viewModel.loadMineInfo()
    }

    /**
     * The fragment itself is the lifecycle owner, so the observer runs while the fragment is at
     * least started and each new value repaints every field.
     */
    override fun initViewModel() {
        viewModel.mineInfo.observe(this, Observer {
            // Writes the global copy first so other screens reading Constant.personCenterBean see
            // the same value this page shows.
            Constant.personCenterBean = it
            mineBean = it
            // The avatar is loaded as a circle through the project's Glide helper into
            // ivUserPhoto.
            GlideTools.setCircleImage(it.avatar, requireView().findViewById(R.id.ivUserPhoto))

            // Role text is hidden when role_ftype is null or empty; the text is still assigned on
            // the next line, so a blank role leaves a gone view with empty text.
            requireView().findViewById<TextView>(R.id.tvRoleDesc).visibility =
                if (it.role_ftype.isNullOrEmpty()) View.GONE else View.VISIBLE

            requireView().findViewById<TextView>(R.id.tvRoleDesc).text = it.role_ftype

            requireView().findViewById<TextView>(R.id.tvUserNickName).text = it.nickname
            // The phone comes from the stored account helper, not from the loaded bean, so it can
            // show even if the bean lacks a phone.
            requireView().findViewById<TextView>(R.id.tvUserPhone).text =
                AccountHelpUtils.userPhone
            requireView().findViewById<TextView>(R.id.tvBalance).text = it.balance
            // coupon_counts is turned into text with toString(); setting it directly as an Int
            // would be read as a string resource id.
            requireView().findViewById<TextView>(R.id.tvCouponCount).text =
                it.coupon_counts.toString()

            // Company name is shown only when present; the else branch sets visibility back to
            // VISIBLE so a company added later reappears after a reload.
            if (it.company_name.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.tvCompanyName).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.tvCompanyName).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvCompanyName).text = it.company_name
            }

            // Each badge takes one count from the bean, e.g. order_waiting_paid_counts of 3 gives
            // the waiting-paid badge the number 3.
            requireView().findViewById<BadgeImageView>(R.id.badImageViewWaitingPaid)
                .setNumber(it.order_waiting_paid_counts)

            requireView().findViewById<BadgeImageView>(R.id.badImageViewWaitingReceipted)
                .setNumber(it.order_waiting_receipted_counts)

            requireView().findViewById<BadgeImageView>(R.id.badImageViewPartPaid)
                .setNumber(it.order_part_paid_counts)

            requireView().findViewById<BadgeImageView>(R.id.badImageViewException).setNumber(
                it.order_abnormal_counts
            )

            requireView().findViewById<BadgeImageView>(R.id.badImageViewWaitingConfirmed)
                .setNumber(it.order_waiting_confirmed_counts)
            // This badge is fed from order_waiting_delivered_counts, the bean's field for the
            // "shipped" bucket.
            requireView().findViewById<BadgeImageView>(R.id.badImageViewWaitingShipped)
                .setNumber(it.order_waiting_delivered_counts)

            // Pending join applications share the same badge setter as the order counts.
            requireView().findViewById<BadgeImageView>(R.id.badgeTextViewApplyJoin).setNumber(
                it.checking_apply_counts
            )
        })
    }

    /**
     * Registers every click target of the page; each id must be present in fragment_mine or the
     * lookup fails when this runs.
     */
    override fun initClickListener() {

        // The edit icon, avatar and base-info block all open UserInfoActivity when logged in; this
        // one passes the activity, the others pass the context.
        ClickUtils.applySingleDebouncing(requireView().findViewById<View>(R.id.ivEditUserInfo), 0L) {
            if (AccountHelpUtils.isLogin()) {
                UserInfoActivity.launcher(requireActivity())
            } else {
                AccountHelpUtils.goLoginAndNeedBack()
            }
        }

        ClickUtils.applySingleDebouncing(requireView().findViewById<View>(R.id.ivUserPhoto), 0L) {
            if (AccountHelpUtils.isLogin()) {
                UserInfoActivity.launcher(requireContext())
            } else {
                AccountHelpUtils.goLoginAndNeedBack()
            }
        }

        ClickUtils.applySingleDebouncing(requireView().findViewById<View>(R.id.llUserBaseInfo), 0L) {
            if (AccountHelpUtils.isLogin()) {
                UserInfoActivity.launcher(requireContext())
            } else {
                AccountHelpUtils.goLoginAndNeedBack()
            }
        }

        // Settings is also behind the login check, so a logged-out user reaches login first.
        ClickUtils.applySingleDebouncing(requireView().findViewById<View>(R.id.ivSetting), 0L) {
            if (AccountHelpUtils.isLogin()) {
                SettingActivity.launcher(requireContext())
            } else {
                AccountHelpUtils.goLoginAndNeedBack()
            }
        }

        ClickUtils.applySingleDebouncing(requireView().findViewById<View>(R.id.llAddressManage), 0L) {
            if (AccountHelpUtils.isLogin()) {
                AddressManageActivity.launcher(requireContext())
            } else {
                AccountHelpUtils.goLoginAndNeedBack()
            }
        }

        // Switches the status bar color once the page has scrolled to the llFlag block: if
        // llFlag.top is 480 px, scrollY 500 gives white and scrollY 300 gives red.
        requireView().findViewById<NestedScrollView>(R.id.nestRoot)
            .setOnScrollChangeListener(View.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                val absoluteValue = scrollY.absoluteValue

                // llFlag.top is read on each scroll event, so layout changes above it move the
                // threshold automatically; the cast requires the host activity to be MainActivity
                // or it throws ClassCastException.
                if (absoluteValue >= requireView().findViewById<LinearLayout>(R.id.llFlag).top) {
                    (requireActivity() as MainActivity).setStatusBarColor(Color.WHITE)
                } else {
                    (requireActivity() as MainActivity).setStatusBarColor(Color.RED)
                }
            })

        //我的账户 点击
        requireView().findViewById<LinearLayout>(R.id.llBalance).setOnClickListener {
            // Same gate as all the handlers below: logged in opens the target screen, otherwise
            // goLoginAndNeedBack() starts login.
            if (AccountHelpUtils.isLogin()) {
                MyAccountActivity.launcher(requireContext())
            } else {
                AccountHelpUtils.goLoginAndNeedBack()
            }
        }
        //我的优惠券 点击
        requireView().findViewById<LinearLayout>(R.id.llCoupon).setOnClickListener {
            if (AccountHelpUtils.isLogin()) {
                CouponsActivity.launcher(requireContext())
            } else {
                AccountHelpUtils.goLoginAndNeedBack()
            }
        }
        //订单 待付款 点击
        requireView().findViewById<LinearLayout>(R.id.llWaitePay).setOnClickListener {
            // Each order tile opens the same OrdersActivity and differs only in the OrderType
            // passed, which selects the order list to show.
            if (AccountHelpUtils.isLogin()) {
                OrdersActivity.launcher(requireContext(), OrderType.TYPE_TO_BE_PAID)
            } else {
                AccountHelpUtils.goLoginAndNeedBack()
            }
        }
        //订单 待确认 点击
        requireView().findViewById<LinearLayout>(R.id.llWaiteOk).setOnClickListener {
            if (AccountHelpUtils.isLogin()) {
                OrdersActivity.launcher(requireContext(), OrderType.TYPE_TO_BE_CONFIRMED)
            } else {
                AccountHelpUtils.goLoginAndNeedBack()
            }
        }
        //订单 待发货 点击
        requireView().findViewById<LinearLayout>(R.id.llWaiteSend).setOnClickListener {
            if (AccountHelpUtils.isLogin()) {
                OrdersActivity.launcher(requireContext(), OrderType.TYPE_TO_BE_SHIPPED)
            } else {
                AccountHelpUtils.goLoginAndNeedBack()
            }

        }
        //订单 待收货
        requireView().findViewById<LinearLayout>(R.id.llWaiteReceive).setOnClickListener {
            if (AccountHelpUtils.isLogin()) {
                OrdersActivity.launcher(requireContext(), OrderType.TYPE_TO_GOODS_TO_BE_RECEIVED)
            } else {
                AccountHelpUtils.goLoginAndNeedBack()
            }
        }
        //订单 部分付款
        requireView().findViewById<LinearLayout>(R.id.llPartPay).setOnClickListener {
            if (AccountHelpUtils.isLogin()) {
                OrdersActivity.launcher(requireContext(), OrderType.TYPE_PART_PAY)
            } else {
                AccountHelpUtils.goLoginAndNeedBack()
            }
        }
        //订单 已完成
        requireView().findViewById<LinearLayout>(R.id.llCompleted).setOnClickListener {
            if (AccountHelpUtils.isLogin()) {
                OrdersActivity.launcher(requireContext(), OrderType.TYPE_COMPLETED)
            } else {
                AccountHelpUtils.goLoginAndNeedBack()
            }
        }
        //订单 异常单
        requireView().findViewById<LinearLayout>(R.id.llException).setOnClickListener {
            if (AccountHelpUtils.isLogin()) {
                OrdersActivity.launcher(requireContext(), OrderType.TYPE_ABNORMAL_ORDER)
            } else {
                AccountHelpUtils.goLoginAndNeedBack()
            }
        }
        //我的云仓 点击
        requireView().findViewById<LinearLayout>(R.id.llMineCloudRepository).setOnClickListener {
            if (AccountHelpUtils.isLogin()) {
                MyCloudWarehouseActivity.launcher(requireContext())
            } else {
                AccountHelpUtils.goLoginAndNeedBack()
            }
        }
        //价格附件 点击
        requireView().findViewById<LinearLayout>(R.id.llPriceAttach).setOnClickListener {
            // If mineBean is still null the let block is skipped, so a tap before the first load
            // does nothing.
            if (AccountHelpUtils.isLogin()) {
                mineBean?.let {
                    // Price attachments require the user to have created or joined a company;
                    // either flag is enough.
                    if (it.isCreateCompany() || it.isJoinCompany()) {
                        PriceAppendixActivity.launcher(requireContext())
                    } else {
                        // Otherwise an ask dialog explains the feature is for companies, and its
                        // confirm action opens company creation.
                        CommonAskDialog("提示", "企业专享功能，请创建或加入企业后联系业务员办理。", "确认", "取消") {
                            CompanyCreateActivity.launcher(requireContext())
                        }.show()
                    }
                }
            } else {
                AccountHelpUtils.goLoginAndNeedBack()
            }
        }
        //企业信息 点击
        requireView().findViewById<LinearLayout>(R.id.llCompanyInfo).setOnClickListener {
            if (AccountHelpUtils.isLogin()) {
                mineBean?.let {
                    if (it.isCreateCompany() || it.isJoinCompany()) {
                        MyCompanyInfoActivity.launcher(requireContext())
                    } else {
                        // Same company check as above, but the prompt uses BulbAskDialog with
                        // named arguments; confirm again leads to company creation.
                        BulbAskDialog(
                            content = "您还没有加入任何企业\n是否要加入企业？",
                            leftText = "再想想",
                            rightTxt = "确认"
                        ) {
                            CompanyCreateActivity.launcher(requireContext())
                        }.show()
                    }
                }
            } else {
                AccountHelpUtils.goLoginAndNeedBack()
            }
        }
        //协议管理 点击
        requireView().findViewById<LinearLayout>(R.id.llAgreementManage).setOnClickListener {
            if (AccountHelpUtils.isLogin()) {
                // Only an explicit false from isSign() opens agreement management; true, or a null
                // mineBean making the expression null, opens the model contract screen.
                if (mineBean?.isSign() == false) {
                    AgreementManageActivity.launcher(requireContext())
                } else {
                    ModelContractActivity.launcher(requireContext())
                }
            } else {
                AccountHelpUtils.goLoginAndNeedBack()
            }
        }
        //发票管理 点击
        requireView().findViewById<LinearLayout>(R.id.llInvoiceManage).setOnClickListener {
            if (AccountHelpUtils.isLogin()) {
                InvoiceManageActivity.launcher(requireContext())
            } else {
                AccountHelpUtils.goLoginAndNeedBack()
            }
        }
        //vip等级 点击
        requireView().findViewById<LinearLayout>(R.id.llVip).setOnClickListener {
            if (AccountHelpUtils.isLogin()) {
                VipGradeWebActivity.launcher(requireContext())
            } else {
                AccountHelpUtils.goLoginAndNeedBack()
            }
        }
        //我的收藏 点击
        requireView().findViewById<LinearLayout>(R.id.llCollect).setOnClickListener {
            if (AccountHelpUtils.isLogin()) {
                FavoritesActivity.launcher(requireContext())
            } else {
                AccountHelpUtils.goLoginAndNeedBack()
            }
        }
        //需求记录 点击
        requireView().findViewById<LinearLayout>(R.id.llNeedsRecord).setOnClickListener {
            if (AccountHelpUtils.isLogin()) {
                DemandHistoryActivity.launcher(requireContext())
            } else {
                AccountHelpUtils.goLoginAndNeedBack()
            }
        }
        //扫码 点击，仅限 is_keeper 为 1 的用户
        requireView().findViewById<LinearLayout>(R.id.llScanner).setOnClickListener {
            if (AccountHelpUtils.isLogin()) {
                // is_keeper must equal 1; any other value, or a null mineBean, shows a short
                // no-permission toast instead of the scanner.
                if (mineBean?.is_keeper == 1) {
                    ScannerActivity.launcher(requireContext())
                } else {
                    CwToastUtils.showShort("暂无权限")
                }
            } else {
                AccountHelpUtils.goLoginAndNeedBack()
            }
        }
        //提货单 点击
        requireView().findViewById<LinearLayout>(R.id.llBillLading).setOnClickListener {
            if (AccountHelpUtils.isLogin()) {
                BillOfLadingActivity.launcher(requireContext())
            } else {
                AccountHelpUtils.goLoginAndNeedBack()
            }
        }
        //进货单 点击
        requireView().findViewById<LinearLayout>(R.id.llMinePickBill).setOnClickListener {
            if (AccountHelpUtils.isLogin()) {
                PurchaseOrderActivity.launcher(requireContext())
            } else {
                AccountHelpUtils.goLoginAndNeedBack()
            }
        }
        //我的账户 点击
        requireView().findViewById<LinearLayout>(R.id.llMineAccount)
            .setOnClickListener {
                if (AccountHelpUtils.isLogin()) {
                    MyAccountActivity.launcher(requireContext())
                } else {
                    AccountHelpUtils.goLoginAndNeedBack()
                }
            }
        // 点击  对账单
        requireView().findViewById<LinearLayout>(R.id.llCompareBill)
            .setOnClickListener {
                if (AccountHelpUtils.isLogin()) {
                    AccountStatementActivity.launcher(requireContext())
                } else {
                    AccountHelpUtils.goLoginAndNeedBack()
                }
            }
        // 点击  积分商城
        requireView().findViewById<LinearLayout>(R.id.llScoreShop)
            .setOnClickListener {
                if (AccountHelpUtils.isLogin()) {
                    IntegralActivity.launcher(requireContext())
                } else {
                    AccountHelpUtils.goLoginAndNeedBack()
                }
            }
        // 点击  余额
        requireView().findViewById<TextView>(R.id.tvBalance).setOnClickListener {
            if (AccountHelpUtils.isLogin()) {
                MyAccountActivity.launcher(requireContext())
            } else {
                AccountHelpUtils.goLoginAndNeedBack()
            }
        }
        // 点击历史记录
        requireView().findViewById<LinearLayout>(R.id.llViewHistory)
            .setOnClickListener {
                if (AccountHelpUtils.isLogin()) {
                    BrowseFootStepsActivity.launcher(requireContext())
                } else {
                    AccountHelpUtils.goLoginAndNeedBack()
                }
            }
        //点击  解决方案
        requireView().findViewById<LinearLayout>(R.id.llSolveMethod).setOnClickListener {
            // No login check here; the decision for this tile is left to getMineInfoAndJudge() in
            // the view model.
            viewModel.getMineInfoAndJudge()
        }

        //点击  拼团
        requireView().findViewById<LinearLayout>(R.id.llp1).setOnClickListener {
            // Group-buying orders have a launcher of their own, while the next four tiles share
            // SecondKillOrdersActivity.
            if (AccountHelpUtils.isLogin()) {
                GroupBuyingOrdersActivity.launcher(
                    requireContext()
                )
            } else {
                AccountHelpUtils.goLoginAndNeedBack()
            }
        }

        //点击  秒杀
        requireView().findViewById<LinearLayout>(R.id.llp2).setOnClickListener {
            if (AccountHelpUtils.isLogin()) {
                // The promotion tiles reuse one screen and pass a PromotionType: SECOND_KILL,
                // PROMOTION, COMBINATION or PRE_SALE.
                SecondKillOrdersActivity.launcher(requireContext(), PromotionType.SECOND_KILL)
            } else {
                AccountHelpUtils.goLoginAndNeedBack()
            }
        }
        //点击  限时折扣
        requireView().findViewById<LinearLayout>(R.id.llp3).setOnClickListener {
            if (AccountHelpUtils.isLogin()) {
                SecondKillOrdersActivity.launcher(requireContext(), PromotionType.PROMOTION)
            } else {
                AccountHelpUtils.goLoginAndNeedBack()
            }

        }
        //点击  组合
        requireView().findViewById<LinearLayout>(R.id.llp4).setOnClickListener {
            if (AccountHelpUtils.isLogin()) {
                SecondKillOrdersActivity.launcher(requireContext(), PromotionType.COMBINATION)
            } else {
                AccountHelpUtils.goLoginAndNeedBack()
            }
        }
        //点击  预售
        requireView().findViewById<LinearLayout>(R.id.llp5).setOnClickListener {
            if (AccountHelpUtils.isLogin()) {
                SecondKillOrdersActivity.launcher(requireContext(), PromotionType.PRE_SALE)
            } else {
                AccountHelpUtils.goLoginAndNeedBack()
            }
        }
    }

    /**
     * Reloads on every return to this page, so counts changed on other screens show up when the
     * user comes back.
     */
    override fun onResume() {
        super.onResume()
        viewModel.loadMineInfo()
    }

    /**
     * The base handler runs first, then this page reacts to the user-info codes it cares about;
     * any other code is ignored here.
     */
    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        when (event.code) {
            // 300 / 301: reload the user info
            EventCode.UserInfo.MODIFY_INFO, EventCode.UserInfo.LOGIN_SUCCESS -> {
                // A profile change or a fresh login both need the data reloaded; the observer then
                // repaints the page.
                viewModel.loadMineInfo()
            }
            // 304: reset the page to the logged-out state
            EventCode.UserInfo.LOG_OUT -> {
                // Logout does not reload; it resets the views by hand. Only views change here:
                // mineBean and Constant.personCenterBean keep their last values until the next
                // load replaces them.
                requireView().findViewById<TextView>(R.id.tvCompanyName).visibility = View.GONE

                requireView().findViewById<ImageView>(R.id.ivUserPhoto)
                    .setImageResource(R.mipmap.circle_photo_default)

                requireView().findViewById<TextView>(R.id.tvRoleDesc).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvRoleDesc).text = ""

                // Nickname becomes the "not logged in" label and balance and coupon count go back
                // to 0, matching what a logged-out user should see.
                requireView().findViewById<TextView>(R.id.tvUserNickName).text = "未登录"
                requireView().findViewById<TextView>(R.id.tvUserPhone).text = ""
                requireView().findViewById<TextView>(R.id.tvBalance).text = "0"
                requireView().findViewById<TextView>(R.id.tvCouponCount).text = "0"

                // Every badge the observer fills is cleared to 0 here, so adding a badge to the
                // observer also requires resetting it in this branch.
                requireView().findViewById<BadgeImageView>(R.id.badImageViewWaitingPaid)
                    .setNumber(0)

                requireView().findViewById<BadgeImageView>(R.id.badImageViewWaitingReceipted)
                    .setNumber(0)

                requireView().findViewById<BadgeImageView>(R.id.badImageViewPartPaid)
                    .setNumber(0)

                requireView().findViewById<BadgeImageView>(R.id.badImageViewException).setNumber(0)

                requireView().findViewById<BadgeImageView>(R.id.badImageViewWaitingConfirmed)
                    .setNumber(0)
                requireView().findViewById<BadgeImageView>(R.id.badImageViewWaitingShipped)
                    .setNumber(0)

                requireView().findViewById<BadgeImageView>(R.id.badgeTextViewApplyJoin).setNumber(0)
            }
        }
    }

}
