/*
 * Immutable record of one attached file: its type codes, file name, URL and file type.
 */
package com.cybemex.wei.bean

data class Children(
    val type: Int,
    val ftype: String,
    val file_name: String,
    val file_url: String,
    val file_type: String
)
