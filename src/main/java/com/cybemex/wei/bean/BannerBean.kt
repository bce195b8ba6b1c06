/*
 * Holds one banner's url, image, identifiers and type strings, plus a flag that can be changed
 * later.
 */
package com.cybemex.wei.bean

/**
 * isCanJump is the only var and defaults to true when omitted; it is part of the generated equals
 * and hashCode.
 */
data class BannerBean(val url: String,
                      val image: String,
                      val type: Int,
                      val entity_id: Int,
                      val banner_id: Int,
                      val ftype: String,
                      val fsite: String,
                      val client_ftype: String,
                      var isCanJump: Boolean = true)
