/*
 * Immutable link of one article_id to a label_id and label_name.
 */
package com.cybemex.wei.bean

data class Labels(val article_id: Int, val label_id: Int, val label_name: String)
