/*
 * Scans a QR code with the camera and hands the decoded text to the bill detail screen in
 * write-off mode. initQrView configures the reader view and registers this activity as its
 * listener. The camera runs only between onResume and onPause. On the first read, decoding is
 * turned off, the detail screen is launched and this screen finishes.
 */
package com.cybemex.wei.activities.bill

import android.content.Context
import android.content.Intent
import android.graphics.PointF

import com.cybemex.wei.R
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.base.BaseViewModel
import com.dlazaro66.qrcodereaderview.QRCodeReaderView

class ScannerActivity : BaseActivity<BaseViewModel>(),  QRCodeReaderView.OnQRCodeReadListener{



    override fun initLayout(): Int {//绑定layout
        return R.layout.activity_scanner

    }

    override fun initView() {
        val title = getString(R.string.code_scanning_write_off)
        addToolBar(title)
        initQrView()
    }

    private fun initQrView(){
        findViewById<QRCodeReaderView>(R.id.qrdecoderview).setOnQRCodeReadListener(this)
        findViewById<QRCodeReaderView>(R.id.qrdecoderview).setQRDecodingEnabled(true)
        // Autofocus fires every 2000 ms with the torch on; the back camera is set last, so it is
        // the one in use.
        findViewById<QRCodeReaderView>(R.id.qrdecoderview).setAutofocusInterval(2000L)
        findViewById<QRCodeReaderView>(R.id.qrdecoderview).setTorchEnabled(true)
        findViewById<QRCodeReaderView>(R.id.qrdecoderview).setFrontCamera()
        findViewById<QRCodeReaderView>(R.id.qrdecoderview).setBackCamera()
    }

    override fun initViewModel() {

    }

    override fun initClickListener() {


    }

    companion object {

        fun launcher(mContext: Context) {
            val mIntent = Intent(mContext, ScannerActivity::class.java)

            mContext.startActivity(mIntent)
        }

    }

    override fun onQRCodeRead(text: String, points: Array<out PointF?>?) {
        // Decoding stops first so that later frames cannot fire more callbacks and open several
        // detail screens.
        findViewById<QRCodeReaderView>(R.id.qrdecoderview).setQRDecodingEnabled(false)
        BillOfLadingDetailActivity.launcher(this, -1, text, "扫码核销")
        finish()
    }

    override fun onResume() {
        super.onResume()
        findViewById<QRCodeReaderView>(R.id.qrdecoderview).startCamera()
    }

    override fun onPause() {
        super.onPause()
        findViewById<QRCodeReaderView>(R.id.qrdecoderview).stopCamera()
    }

}
