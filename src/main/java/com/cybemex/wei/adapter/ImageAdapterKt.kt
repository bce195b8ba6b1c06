@file:JvmName("ImageAdapterKt")

package com.cybemex.wei.adapter

/**
 * Sentinel filePath that marks the add-photo tile. A real path equal to this text would be treated
 * as that tile.
 */
const val IMAGE_PLACEHOLDER = "NO_PICTURES"
