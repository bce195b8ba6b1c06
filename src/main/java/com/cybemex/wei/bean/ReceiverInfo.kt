/*
 * Holds a receiver's company and bank account details, and is Serializable so instances can go
 * through Java serialization.
 */
package com.cybemex.wei.bean

import java.io.Serializable

data class ReceiverInfo(
    val company_name: String,
    val bank_name: String,
    val bank_no: String,
    val bank_card_no: String,
    val branch_bank_name: String
): Serializable
