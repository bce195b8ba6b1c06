/*
 * Returns and logs the path of the app's external Pictures directory; the !! throws when
 * getExternalFilesDir returns null, as it does when external storage is not usable.
 */
package com.cybemex.wei.utils

import android.os.Environment
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils

object CwFileUtils {


    fun getPicSaveDir(): String {
        val picSavePath = Utils.getApp().getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.path
        LogUtils.i("app picture save dir:$picSavePath")
        return picSavePath
    }

}
