/*
 * Holds an express company name, the express number and the delivery number, all as strings.
 */
package com.cybemex.wei.bean

data class DeliveryInfo(val express_name:String, val express_no :String, val delivery_no :String)
