/*
 * Crop request for CropImage: the source uri plus optional ratio and size, where zero means unset.
 */
package com.cybemex.wei.customview

import android.net.Uri

class CropImageResult(
    val uri: Uri,
    val aspectX: Int = 0,
    val aspectY: Int = 0,
    val outputX: Int = 0,
    val outputY: Int = 0
)
