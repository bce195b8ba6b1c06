/*
 * Shows a contract sample and downloads its file. launcher passes the file URL as the "url" extra,
 * initView reads it, and the bottom button asks for storage permission before queuing the
 * download.
 */
package com.cybemex.wei.activities.agreement

import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.Utils
import com.cybemex.wei.R
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.customview.BottomCustomBtn
import com.cybemex.wei.utils.CwToastUtils
import com.cybemex.wei.utils.FileDownloadManager
import com.cybemex.wei.viewmodels.AgreementViewModel

/**合同样板1*/
class AgreementModel1Activity : BaseActivity<AgreementViewModel>() {

    private var downLoadUrl = ""

    override fun initLayout() = R.layout.activity_agreement1_model

    override fun initView() {
        addToolBar("中台协议")
        // A missing extra leaves an empty URL, which is still handed to the downloader on click.
        downLoadUrl = intent.getStringExtra("url") ?: ""
    }

    override fun initViewModel() {

    }

    override fun initClickListener() {
        findViewById<BottomCustomBtn>(R.id.btnBottom).setOnClickListener {
            // The download starts only if every requested permission is granted. Any denial shows
            // a prompt and queues nothing.
            PermissionUtils.permission("STORAGE")
                .callback { isAllGranted, _, _, _ ->
                    if (isAllGranted)
                        // The current time in milliseconds is the second argument, so each tap
                        // passes a different value. For example, two taps one second apart differ
                        // by about 1000.
                        FileDownloadManager(Utils.getApp())
                            .enqueueDownload(
                                downLoadUrl,
                                "${System.currentTimeMillis()}"
                            )
                    else CwToastUtils.showShort("请允许打开文件读写权限")
                }
                .request()
        }
    }

    companion object {
        fun launcher(context: Context, contractUrl: String) {
            val intent = Intent(context, AgreementModel1Activity::class.java)
            // This key must match the one read in initView, or the screen ends up with an empty
            // URL.
            intent.putExtra("url", contractUrl)
            context.startActivity(intent)
        }
    }


}
