/*
 * Collects a feedback form of a category, content, name and mobile number, checks it on submit and
 * sends it through FeedBackViewModel. Tapping the category row asks the view model for the types.
 * When the list arrives on feedBackTypesLiveData, a picker is built, and the chosen item is stored
 * in the view model's feedType and shown in tvFeedTitle. A result on feedBackCreateResult shows a
 * toast and posts CREATE_SUCCESS on the default EventBus.
 */
package com.cybemex.wei.fragments.suggestion

import com.cybemex.wei.R
import com.cybemex.wei.base.BaseFragment
import com.cybemex.wei.dialog.SimplePickView
import com.cybemex.wei.eventbus.EventCode
import com.cybemex.wei.eventbus.MessageEvent
import com.cybemex.wei.utils.CwToastUtils
import com.cybemex.wei.viewmodels.FeedBackViewModel
import kotlinx.android.synthetic.main.fragment_feed_back.*
import org.greenrobot.eventbus.EventBus

/**
 * 意见反馈
 */
class FeedBackFragment : BaseFragment<FeedBackViewModel>() {
    override fun getOwner() = requireActivity()

    override fun initView() {
    }

    override fun initClickListener() {
        llChoiceTitle.setOnClickListener {
            //选择意见分类
            getViewModel().getFeedBackTypes()
        }

        btnBottom.setOnClickListener {
            // -1 marks "no category chosen": a null feedType falls back to -1, and the first
            // branch below stops submission.
            val catId = getViewModel().feedType?.cat_id ?: -1
            val content = etContent.text.toString()
            val name = etName.text.toString()
            val mobile = etMobile.text.toString()

            // Checks run in order and only the first empty field is reported. isEmpty does not
            // trim, so input made only of spaces passes.
            when {
                catId == -1 -> {
                    CwToastUtils.showShort("请选择意见分类")
                    return@setOnClickListener
                }

                content.isEmpty() -> {
                    CwToastUtils.showShort("请输入反馈内容")
                    return@setOnClickListener
                }

                name.isEmpty() -> {
                    CwToastUtils.showShort("请输入反馈人姓名")
                    return@setOnClickListener
                }

                mobile.isEmpty() -> {
                    CwToastUtils.showShort("请输入手机号码")
                    return@setOnClickListener
                }
            }

            getViewModel().createFeedBack(catId, content, name, mobile)
        }
    }

    override fun initViewModel() {

        getViewModel().feedBackTypesLiveData.observe(this) {
            // The picker's callback writes the chosen item into feedType, which the submit handler
            // reads later.
            SimplePickView(it, "意见反馈分类") { item ->
                getViewModel().feedType = item
                tvFeedTitle.text = item.name
            }
        }


        getViewModel().feedBackCreateResult.observe(this) {
            CwToastUtils.showShort("意见反馈提交成功")
            // Posted on the default bus, so any subscriber there can react to a successful
            // submission.
            EventBus.getDefault().post(MessageEvent(EventCode.FeedBack.CREATE_SUCCESS))
        }
    }

    override fun initLayout(): Int {
        return R.layout.fragment_feed_back
    }


}
