/*
 * Downloads the PDF named by the url extra and shows it in a PDFView. initView first registers a
 * receiver for the system download-complete broadcast and then asks for storage permission. If
 * permission is granted, it queues the download, and the callback stores the file's path in
 * filePath. On a completion broadcast, the receiver loads that file if it is large enough and then
 * unregisters itself. onDestroy unregisters the receiver if it is still active. The bottom button
 * queues another copy of the same url under a new name, and that copy is not shown.
 */
package com.cybemex.wei.activities.agreement

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.Utils
import com.cybemex.wei.R
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.base.BaseViewModel
import com.cybemex.wei.customview.BottomCustomBtn
import com.cybemex.wei.utils.CwToastUtils
import com.cybemex.wei.utils.FileDownloadManager
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.util.FitPolicy
import java.io.File

class ModelAgreementWebActivity : BaseActivity<BaseViewModel>() {

    private var url = ""

    private var downloadReceiver: BroadcastReceiver? = null

    /**
     * Set from the time the activity is created; this is the name of the downloaded file that is
     * displayed.
     */
    private val fileName = (System.currentTimeMillis()).toString()

    companion object {
        fun launcher(context: Context, url: String, title: String) {
            val intent = Intent(context, ModelAgreementWebActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_model_agreement_web
    }

    override fun initView() {
        val title = intent.getStringExtra("title")
        addToolBar(title ?: "")
        url = intent.getStringExtra("url") ?: ""

        showLoading()

        // The receiver is registered before the download is queued, so its completion broadcast
        // cannot arrive before anyone is listening. It is kept in downloadReceiver so that
        // onDestroy can remove it.
        registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                // The broadcast is not matched against a download id, so any completed download
                // runs this check on filePath.
                val pdf = File(filePath)
                // Files that are missing or 100 bytes or smaller are skipped. The receiver then
                // stays registered and checks again on the next broadcast.
                if (pdf.exists() && pdf.length() > 100) {
                    findViewById<PDFView>(R.id.pdfView).fromFile(File(filePath))
                        .enableSwipe(true)
                        .swipeHorizontal(false)
                        .enableDoubletap(true)
                        .defaultPage(0)
                        .enableAnnotationRendering(false)
                        .password(null)
                        .scrollHandle(null)
                        .enableAntialiasing(true)
                        .spacing(0)
                        .autoSpacing(false)
                        .pageFitPolicy(FitPolicy.WIDTH)
                        .fitEachPage(false)
                        .pageSnap(false)
                        .pageFling(false)
                        .nightMode(false)
                        .onPageError { page, t ->
                            run {
                                // Logs the error message followed by the page index, for example
                                // "msg_3" for page 3.
                                LogUtils.e(t.message + "_" + page)
                                hideLoading()
                            }
                        }
                        .onLoad {
                            run {
                                hideLoading()
                            }
                        }
                        .load()
                    // Once the PDF has been handed to the viewer, any later download won't
                    // refresh it.
                    unregisterReceiver(this)
                    // Cleared so that onDestroy does not unregister this receiver a second time,
                    // which would throw IllegalArgumentException.
                    downloadReceiver = null
                }
                // The loading indicator is hidden on every broadcast, even when the file check
                // fails and nothing is shown.
                hideLoading()
            }
        }.also { downloadReceiver = it }, IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"))

        // If permission is denied, no download starts, so the loading indicator is hidden here
        // instead of by the receiver.
        PermissionUtils.permission("STORAGE").callback { isAllGranted, _, _, _ ->
            if (isAllGranted) {
                FileDownloadManager(this).enqueueDownload(url, fileName) {
                    // Stores the path that the receiver reads when the download finishes.
                    filePath = it
                }
            } else {
                hideLoading()
                CwToastUtils.showShort("请开启存储权限")
            }
        }.request()
    }

    var filePath = ""
    override fun initClickListener() {
        findViewById<BottomCustomBtn>(R.id.btnBottom).setOnClickListener {
            PermissionUtils.permission("STORAGE").callback { isAllGranted, _, _, _ ->
                if (isAllGranted) {
                    // No callback is passed and a fresh timestamp name is used, so filePath still
                    // points at the displayed file.
                    FileDownloadManager(Utils.getApp()).enqueueDownload(
                        url,
                        System.currentTimeMillis().toString()
                    )
                } else {
                    CwToastUtils.showShort("请允许打开文件读写权限")
                }
            }.request()

        }
    }

    override fun initViewModel() {

    }

    override fun onDestroy() {
        // This is only non-null if the PDF was never loaded, because the receiver clears it after
        // loading.
        downloadReceiver?.let { unregisterReceiver(it) }
        downloadReceiver = null
        super.onDestroy()
    }

}
