/*
 * Immutable wrapper holding a single list of strings.
 */
package com.cybemex.wei.bean

data class MuchImageBean(val list:List<String>)
