/*
 * Activity result contract that launches the system crop action on an image and hands back the
 * location where the crop was asked to be saved. createIntent picks that output location, keeps it
 * in outUri and passes it as EXTRA_OUTPUT, and parseResult then returns that same uri.
 * createIntent must therefore run on the same instance before parseResult.
 */
package com.cybemex.wei.customview

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import androidx.activity.result.contract.ActivityResultContract
import java.io.File

class CropImage : ActivityResultContract<CropImageResult, Uri>() {

    var outUri: Uri? = null

    override fun createIntent(context: Context, input: CropImageResult): Intent {
        val intent = Intent("com.android.camera.action.CROP")
        val type = context.contentResolver.getType(input.uri)
        val fileEx = MimeTypeMap.getSingleton().getExtensionFromMimeType(type)
        // The extension follows the source MIME type, so an image/png source gives a name ending
        // in .png.
        val fileName: String = "${System.currentTimeMillis()}.${fileEx}"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val values = ContentValues()
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            values.put(MediaStore.Images.Media.MIME_TYPE, type)
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM)
            // From Android Q the output is a new MediaStore entry under DCIM. Older versions write
            // a file in the app's external cache dir instead.
            outUri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        } else {
            outUri = Uri.fromFile(File(context.externalCacheDir!!.absolutePath, fileName))
        }
        context.grantUriPermission(context.packageName, outUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.putExtra("noFaceDetection", true)
        intent.setDataAndType(input.uri, type)
        intent.putExtra("crop", "true")
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri)
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        intent.putExtra("return-data", false)
        // Zero in either dimension leaves both size extras out, and the same holds for the aspect
        // pair below.
        if (input.outputX != 0 && input.outputY != 0) {
            intent.putExtra("outputX", input.outputX)
            intent.putExtra("outputY", input.outputY)
        }
        if (input.aspectX != 0 && input.aspectY != 0) {
            // A square ratio is sent as 9999:9998 on HUAWEI devices
            if (input.aspectY == input.aspectX && Build.MANUFACTURER == "HUAWEI") {
                intent.putExtra("aspectX", 9999)
                intent.putExtra("aspectY", 9998)

            } else {
                intent.putExtra("aspectX", input.aspectX)
                intent.putExtra("aspectY", input.aspectY)
            }
        }
        return intent
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Uri {
        // resultCode and intent are not read, so the prepared uri is returned whether or not the
        // crop finished.
        return outUri ?: Uri.parse("")
    }


}
