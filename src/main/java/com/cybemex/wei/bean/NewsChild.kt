/*
 * Wraps one read-only list of Categories as its only property.
 */
package com.cybemex.wei.bean

data class NewsChild(val list: List<Categories>)
