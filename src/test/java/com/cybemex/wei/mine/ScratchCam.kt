package com.cybemex.wei.mine

import android.Manifest
import com.cybemex.wei.AppHarness
import com.cybemex.wei.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ScratchCam {
    @Test
    fun cam() {
        val info = Steps.open(Steps.mineTab(), R.id.ivEditUserInfo)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        Steps.click(info, R.id.llUserPhoto)
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.tvTakePhoto).performClick()
        AppHarness.idle()
        val cam = shadowOf(info).nextStartedActivityForResult
        println("DBG " + cam?.intent + " " + cam?.intent?.extras)
    }
}
