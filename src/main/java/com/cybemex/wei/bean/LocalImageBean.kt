/*
 * Holds one mutable filePath string; reassigning it changes equality.
 */
package com.cybemex.wei.bean

data class LocalImageBean(var filePath: String)
