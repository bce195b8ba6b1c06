/*
 * Serializable id-name pair; because both properties have defaults, it can be built without
 * arguments.
 */
package com.cybemex.wei.bean

import java.io.Serializable

data class InnerOrderBean(val id: Int = 0, var name: String = "") :Serializable
