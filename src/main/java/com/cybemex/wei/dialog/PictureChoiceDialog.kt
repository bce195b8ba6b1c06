/*
 * Bottom sheet that lets the user choose camera or album, runs the matching permission request,
 * and on grant calls cameraAction or albumAction before closing. All three buttons use ClickUtils
 * single debouncing, so a quick second tap is dropped instead of starting another request. On
 * denial a toast is shown and the dialog closes without calling either action.
 */
package com.cybemex.wei.dialog

import android.app.Dialog
import android.view.Gravity
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.PermissionUtils
import com.cybemex.wei.R
import com.cybemex.wei.utils.CwToastUtils

class PictureChoiceDialog( internal val cameraAction: () -> Unit, internal val albumAction:() -> Unit) :
    Dialog(ActivityUtils.getTopActivity(), R.style.custom_dialog2) {

    init {
        setContentView(R.layout.dialog_for_picture_choice)
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.dialog_bottom_animation)
        initView()
    }

    fun initView() {
        ClickUtils.applySingleDebouncing(findViewById<TextView>(R.id.tvCancel)) {
            dismiss()
        }

        ClickUtils.applySingleDebouncing(findViewById<TextView>(R.id.tvTakePhoto)) {
            // Taking a photo needs both STORAGE and CAMERA. SimpleCallback reaches onGranted only
            // when all of them are granted, so denying either one leads to onDenied.
            PermissionUtils.permission("STORAGE", "CAMERA")
                .callback(object : PermissionUtils.SimpleCallback { override fun onGranted() {
                        cameraAction.invoke()
                        dismiss()
                    }

                    override fun onDenied() { CwToastUtils.showShort("权限被拒绝，无法正常使用此功能")
                       dismiss()
                    }
                }).request()
        }

        ClickUtils.applySingleDebouncing(findViewById<TextView>(R.id.tvChoiceFromAlbum)) {
            // The album path asks only for STORAGE.
            PermissionUtils.permission("STORAGE")
                .callback(object : PermissionUtils.SimpleCallback {
                    override fun onGranted() {
                        albumAction.invoke()
                        dismiss()
                    }

                    override fun onDenied() { CwToastUtils.showShort("权限被拒绝，无法正常使用此功能")
                        dismiss()
                    }
                }).request()
        }
    }
}
