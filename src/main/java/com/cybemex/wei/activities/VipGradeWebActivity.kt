/*
 * Shows a membership grade page: a JavaScript-enabled WebView loads a page chosen by webUrlType,
 * and the view model's grade list drives the header above it. When gradeLiveData emits a non-empty
 * list, the first entry's curr_level sets the art. Level 4 fills the progress bar and clears the
 * description. Lower levels take their background and icons from the entry with the matching
 * level, and take the text and progress from the entry one level above.
 */
package com.cybemex.wei.activities

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.cybemex.wei.R
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.enums.WebUrlType
import com.cybemex.wei.viewmodels.CommonWebViewModel

class VipGradeWebActivity : BaseActivity<CommonWebViewModel>() {
    /**
     * This value is never reassigned here, so its type always forms the last path segment of the
     * loaded page.
     */
    private var webUrlType = WebUrlType.TYPE_MEMBERSHIP_INTERESTS

    override fun initLayout(): Int {
        return R.layout.activity_vip_grade_web
    }

    override fun initView() {
        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true

        findViewById<WebView>(R.id.webView).loadUrl("https://api.shop.example/api/user/basic/agreement/h5/${webUrlType.type}")
        setStatusBarColor(Color.BLACK)

        viewModel.getVipGrade()
    }

    override fun initViewModel() {
        viewModel.gradeLiveData.observe(this){
            if (it.isNotEmpty()) {
                // Only the first entry supplies the current level; every entry is then compared
                // against it by its own level field.
                val currLevel = it[0].curr_level

                // Level 4 is handled as the top grade: there is no next level, so the bar is full
                // and no remaining amount is shown.
                if (currLevel == 4) {
                    findViewById<ImageView>(R.id.ivVipBg).setImageResource(R.drawable.vip_grade4_bg)
                    findViewById<ImageView>(R.id.ivIcon1).setImageResource(R.mipmap.grade44_icon1)
                    findViewById<ImageView>(R.id.ivIcon2).setImageResource(R.mipmap.grade44_icon2)

                    findViewById<ProgressBar>(R.id.progressBar).progress = 100
                    findViewById<TextView>(R.id.tvDesc).text = ""
                } else {
                    // A match on the current level sets the art, but only levels 1 to 3 have art;
                    // a match on the next level sets the description and the bar.
                    it.forEach { bean ->
                        if (currLevel == bean.level) {
                            when (bean.level) {
                                1 -> {
                                    findViewById<ImageView>(R.id.ivVipBg).setImageResource(R.drawable.vip_grade1_bg)
                                    findViewById<ImageView>(R.id.ivIcon1).setImageResource(R.mipmap.grade11_icon1)
                                    findViewById<ImageView>(R.id.ivIcon2).setImageResource(R.mipmap.grade11_icon2)
                                }
                                2 -> {
                                    findViewById<ImageView>(R.id.ivVipBg).setImageResource(R.drawable.vip_grade2_bg)
                                    findViewById<ImageView>(R.id.ivIcon1).setImageResource(R.mipmap.grade22_icon1)
                                    findViewById<ImageView>(R.id.ivIcon2).setImageResource(R.mipmap.grade22_icon2)
                                }
                                3 -> {
                                    findViewById<ImageView>(R.id.ivVipBg).setImageResource(R.drawable.vip_grade3_bg)
                                    findViewById<ImageView>(R.id.ivIcon1).setImageResource(R.mipmap.grade33_icon1)
                                    findViewById<ImageView>(R.id.ivIcon2).setImageResource(R.mipmap.grade33_icon2)
                                }
                            }
                        } else if (currLevel + 1 == bean.level) {
                            findViewById<TextView>(R.id.tvDesc).text = "距离下一等级还需发货${bean.delivered_diff_amount}"

                            // The total is the amount already delivered plus the amount still
                            // missing, so progress is the delivered share scaled to the 0 to 100
                            // range of the bar.
                            val total = bean.delivered_diff_amount + bean.delivered_amount

                            val progress = bean.delivered_amount / total * 100

                            findViewById<ProgressBar>(R.id.progressBar).progress = progress.toInt()
                        }
                    }
                }
            }
        }
    }

    override fun initClickListener() {
        // The back icon only closes this screen.
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
    }

    companion object {
        /**
         * No extras are sent; the page type and grade data are not taken from the intent.
         */
        fun launcher(context: Context) {
            val intent = Intent(context, VipGradeWebActivity::class.java)
            context.startActivity(intent)
        }
    }
}
