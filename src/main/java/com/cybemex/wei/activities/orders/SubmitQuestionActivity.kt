/*
 * Lets the user type a question about one goods item and submit it through the view model. The
 * goods id comes from the "id" extra that launcher sets. A successful creation shows a toast and
 * posts CREATE_QUESTION_SUCCESS on EventBus, while the activity itself stays open.
 */
package com.cybemex.wei.activities.orders

import android.content.Context
import android.content.Intent
import com.cybemex.wei.R
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.eventbus.EventCode
import com.cybemex.wei.eventbus.MessageEvent
import com.cybemex.wei.utils.CwToastUtils
import com.cybemex.wei.viewmodels.SubmitQuestionViewModel
import kotlinx.android.synthetic.main.activity_question_submit.*
import org.greenrobot.eventbus.EventBus

class SubmitQuestionActivity : BaseActivity<SubmitQuestionViewModel>() {
    /**
     * Stays -1 when the "id" extra is absent and is sent as it is to createQuestion.
     */
    private var goodsId = -1

    override fun initView() {
        addToolBar("发布问题")
        goodsId = intent.getIntExtra("id", -1)
    }

    override fun initViewModel() {
        viewModel.createQuestionLiveData.observe(this) {
            CwToastUtils.showShort("问题创建成功")
            // The screen is not finished here, so the typed text remains after a successful
            // submit.
            EventBus.getDefault().post(MessageEvent(EventCode.Question.CREATE_QUESTION_SUCCESS))
        }
    }

    override fun initClickListener() {
        tvSubmit.setOnClickListener {
            // Trimming makes whitespace-only input count as empty, so it is rejected before any
            // request is made.
            val contentString = etQuestion.text.toString().trim()
            if (contentString.isEmpty()) {
                CwToastUtils.showShort("请输入要提问的问题")
                return@setOnClickListener
            }
            viewModel.createQuestion(goodsId, contentString)
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_question_submit
    }

    companion object {
        fun launcher(context: Context, goodsId: Int) {
            val intent = Intent(context, SubmitQuestionActivity::class.java)
            intent.putExtra("id", goodsId)
            context.startActivity(intent)
        }
    }
}
