package com.cybemex.wei.mine

import com.cybemex.wei.AppHarness
import com.cybemex.wei.AppHarness.texts
import com.cybemex.wei.R
import com.cybemex.wei.activities.suggestion.FeedBackActivity
import com.cybemex.wei.fragments.suggestion.FeedBackFragment
import com.cybemex.wei.fragments.suggestion.FeedBackRecordListFragment
import com.cybemex.wei.mine.Steps.call
import com.cybemex.wei.mine.Steps.click
import com.cybemex.wei.mine.Steps.store
import com.cybemex.wei.mine.Steps.toast
import com.cybemex.wei.mine.Steps.type
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** FB1, FB2: feedback from the settings screen, each empty field refused, then my records. */
@RunWith(RobolectricTestRunner::class)
class FeedbackTest {
    @Test
    fun sendFeedbackAfterEachEmptyFieldIsRefusedThenSeeItInMyRecords() {
        val setting = Steps.open(Steps.mineTab(), R.id.ivSetting)
        val fb = Steps.open(setting, R.id.tvFeedBack) as FeedBackActivity
        Steps.settle()
        val steps = listOf<Pair<String, () -> Unit>>(
            "请选择意见分类" to {
                call("basic/categories/3") { click(fb, R.id.llChoiceTitle) }
                Steps.pick(2, R.id.tvOk)
            },
            "请输入反馈内容" to { type(fb, R.id.etContent, "发票寄送太慢") },
            "请输入反馈人姓名" to { type(fb, R.id.etName, "王建") },
            "请输入手机号码" to { type(fb, R.id.etMobile, "13800138000") })
        for ((refusal, fill) in steps) {
            click(fb, R.id.btnBottom)
            assertEquals(refusal, toast())
            fill()
        }
        assertTrue("物流问题" in texts(Steps.fragmentView(fb, FeedBackFragment::class.java)))
        call("feedback/create") { click(fb, R.id.btnBottom) }
        assertEquals("意见反馈提交成功", toast())
        val sent = store.rowsOf("feedback", "13800138000").last()
        assertEquals(203, sent["cat_id"].asInt)
        assertEquals("发票寄送太慢", sent["content"].asString)

        call("feedback/list") { click(fb, R.id.tvFeedBackRecord); Steps.settle() }
        val records = texts(Steps.fragmentView(fb, FeedBackRecordListFragment::class.java))
        for (t in listOf("物流问题", "待回复", "内容：发票寄送太慢", "已回复", "内容：希望增加更多尺码。", "内容：已反馈给供应商，感谢建议。")) {
            assertTrue(records.toString(), t in records)
        }
    }
}
