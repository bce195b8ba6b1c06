/*
 * Saves a URL through the system DownloadManager into the app's external Downloads directory,
 * named as the given name plus .pdf, after deleting any earlier file of that name. The
 * two-argument enqueueDownload also registers a one-shot receiver that opens the saved file with
 * an ACTION_VIEW intent when a download completes. The three-argument form skips the receiver and
 * hands the local path to its callback right after enqueueing, while the download may still be
 * running.
 */
package com.cybemex.wei.utils

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Environment
import androidx.core.content.FileProvider
import com.blankj.utilcode.util.AppUtils
import java.io.File

class FileDownloadManager(private val context: Context) {
    companion object {
        private const val MIME_TYPE = "application/vnd.android.package-archive"
        private const val APP_INSTALL_PATH = "\"application/vnd.android.package-archive\""
        private const val FILE_BASE_PATH = "file://"
    }

    /**
     * This is set by each enqueueDownload call, and the local path is built from it.
     */
    private lateinit var fileName: String

    fun enqueueDownload(url: String,apkName:String) {
        fileName = apkName + ".pdf"
        // The trailing slash lets fileName be appended directly; for example, apkName report gives
        // the Downloads path, then /, then report.pdf.
        val destination = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/".toString()
        val fileUrl = "$destination$fileName"
        val fileUri = Uri.parse(FILE_BASE_PATH + fileUrl)
        val file = File(fileUrl)
        if (file.exists()) {
            file.delete() //删除已有的文件
        }
        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val uri = Uri.parse(url)
        val request = DownloadManager.Request(uri)
        request.setMimeType(MIME_TYPE)
        request.setTitle("下载中......")
        request.setDescription(AppUtils.getAppName())
        request.setDestinationUri(fileUri)
        // The receiver is registered before enqueue, so a fast completion broadcast cannot arrive
        // before anything is listening.
        showInstallOption(fileUrl, fileUri)
        downloadManager.enqueue(request)
    }

    fun enqueueDownload(url: String,apkName:String,callBack:(String) -> Unit) {
        fileName = apkName + ".pdf"
        val destination = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/".toString()
        val fileUrl = "$destination$fileName"
        val fileUri = Uri.parse(FILE_BASE_PATH + fileUrl)
        val file = File(fileUrl)
        if (file.exists()) {
            file.delete() //删除已有的文件
        }
        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val uri = Uri.parse(url)
        val request = DownloadManager.Request(uri)
        request.setMimeType(MIME_TYPE)
        request.setTitle("下载中......")
        request.setDescription(AppUtils.getAppName())
        request.setDestinationUri(fileUri)
        downloadManager.enqueue(request)
        // The callback gets the path at once, while the download may still be running.
        callBack.invoke(fileUrl)
    }

    private fun showInstallOption(
        destination: String, uri: Uri
    ) {
        // Reacts to the first download-complete broadcast it receives, without comparing download
        // ids, and unregisters itself after launching the viewer.
        val onComplete: BroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(
                context: Context,
                intent: Intent
            ) {
                val install: Intent
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val uriForFile = FileProvider.getUriForFile(context, "com.cybemex.wei.provider", File(destination))
                        install= Intent(Intent.ACTION_VIEW)
                        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        install.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                        install.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true)
                        install.data = uriForFile
                        context.startActivity(install)
                        context.unregisterReceiver(this)
                } else {
                    // Below Android N, the plain file URI built in enqueueDownload is handed over
                    // directly.
                    install = Intent(Intent.ACTION_VIEW)
                    install.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                    install.setDataAndType(uri, APP_INSTALL_PATH)
                    context.startActivity(install)
                    context.unregisterReceiver(this)
                }
            }
        }
        context.registerReceiver(
            onComplete,
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        )
    }
}
