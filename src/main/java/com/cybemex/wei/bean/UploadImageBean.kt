/*
 * Carries one image url; as a data class, equal urls make equal beans.
 */
package com.cybemex.wei.bean

data class UploadImageBean(val url: String)
