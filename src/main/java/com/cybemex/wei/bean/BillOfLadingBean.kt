/*
 * All four fields are mutable and have defaults, so an instance can be created empty and then set
 * field by field.
 */
package com.cybemex.wei.bean

data class BillOfLadingBean(
        var car_no: String = "",
        var realname: String = "",
        var id_card_no: String = "",
        var mobile: String = "")
