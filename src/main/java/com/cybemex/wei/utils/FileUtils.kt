/*
 * Manages a picture folder under the app's external pictures directory. On first access, the
 * object creates that folder's parent if storage permission is granted. createFile makes a
 * timestamp-named JPEG there and stores its path in filePath, and compressFile decodes an image
 * and writes it into such a file as a JPEG. getCacheSize and deleteCache report or remove the
 * whole folder. saveViewToLocal draws a view onto a white bitmap and saves it to the album as PNG.
 */
package com.cybemex.wei.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.os.Environment
import android.view.View
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.Utils
import java.io.File
import java.io.FileOutputStream

object FileUtils {
    /**
     * Path of the file made by the latest createFile call; it is empty until the first call and
     * replaced on each one.
     */
    var filePath = ""

    init {
        // This runs only once, on first access to the object, so a permission granted later has no
        // effect here; createFile still makes the folders itself.
        if (PermissionUtils.isGranted("STORAGE")) {
            val filePath =
                Utils.getApp().getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath + "/示例/"
            val file = File(filePath)
            if (!file.exists()) {
                file.parentFile.mkdirs()
            } else {
                LogUtils.i("示例文件夹已存在")
            }
        }
    }

    fun createFile(): File {
        // The name is the current time in milliseconds, so two calls in the same millisecond give
        // the same path; createNewFile then returns false and the existing file is returned and
        // overwritten.
        filePath = Utils.getApp().getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath + "/示例/" +
                System.currentTimeMillis() + ".JPEG"
        val compressFile = File(filePath)
        if (!compressFile.exists()) {
            compressFile.parentFile.mkdirs()
        }
        // The creation result is only logged, and the File is returned either way.
        LogUtils.i("file create result:" + compressFile.createNewFile())
        return compressFile
    }

    /**
     * 压缩图片 返回文件
     */
    fun compressFile(filePath: String, quality: Int = 40): File {
        // Quality outside 0..100 falls back to 40, e.g. 150 becomes 40, while 0 and 100 are kept.
        val compressQly: Int = if (quality < 0 || quality > 100) 40 else quality
        val oldFile = File(filePath)
        val compressFile: File = createFile()
        val bitmap = BitmapFactory.decodeFile(filePath)
        // use closes the stream even if compress throws.
        FileOutputStream(compressFile).use { fos ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, compressQly, fos)
        }
        // Recycling frees the pixel memory once it is written, so the bitmap can't be drawn
        // afterwards.
        bitmap?.recycle()
        LogUtils.i("old:" + oldFile.length() + "===new:" + compressFile.length())
        return compressFile
    }

    /**
     * 将view保存到相册
     */
    fun saveViewToLocal(view: View) {
        ImageUtils.save2Album(getBitmapFromView(view), Bitmap.CompressFormat.PNG)
    }

    /**
     * 将view转为bitmap
     */
    private fun getBitmapFromView(view: View): Bitmap {
        // The bitmap takes the view's current size, so the view must already be measured: a width
        // or height of zero makes createBitmap throw.
        val returnedBitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas: Canvas = Canvas(returnedBitmap)
        canvas.drawColor(Color.WHITE) //将画布的背景绘制成白色
        // This lays the view out at the origin with its own size, so it draws into the bitmap
        // starting at 0,0.
        view.layout(0, 0, view.width, view.height)
        view.draw(canvas)
        return returnedBitmap

    }

    /**
     * Returns the library's size text for the folder, or "0kb" when the folder doesn't exist.
     */
    fun getCacheSize() = if (File(Utils.getApp().getExternalFilesDir(
            Environment.DIRECTORY_PICTURES
        )?.absolutePath + "/示例"
        ).exists()
    ) {
        com.blankj.utilcode.util.FileUtils.getSize(File(Utils.getApp().getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath + "/示例"))
    } else {
        "0kb"
    }

    fun deleteCache() {
        // Deletes the folder and everything in it, including compressed files and the GlideDisk
        // cache that GlideCache places inside it.
        com.blankj.utilcode.util.FileUtils.delete(File(Utils.getApp().getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath + "/示例"))
    }

}
