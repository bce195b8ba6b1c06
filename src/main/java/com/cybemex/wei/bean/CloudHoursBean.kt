/*
 * Pairs a numeric status with its display text; Serializable for Java object serialization.
 */
package com.cybemex.wei.bean

import java.io.Serializable

data class CloudHoursBean(val id: Int, val status: Int, val statusText: String) : Serializable
