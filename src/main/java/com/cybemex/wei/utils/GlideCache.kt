/*
 * Sets Glide's disk cache to a GlideDisk subfolder of the picture folder that FileUtils uses,
 * capped at 100 MB, so FileUtils.deleteCache also clears it.
 */
package com.cybemex.wei.utils

import android.content.Context
import android.os.Environment
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class GlideCache: AppGlideModule() {

    /**
     * 1024 × 1024 × 100 = 104,857,600 bytes.
     */
    val diskCacheSizeBytes: Long = (1024*1024*100).toLong() //100M
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        val diskFilePath = Utils.getApp().getExternalFilesDir(
            Environment.DIRECTORY_PICTURES
        )?.absolutePath + "/示例/GlideDisk"
        builder.setDiskCache(DiskLruCacheFactory(diskFilePath, diskCacheSizeBytes))

    }

}
