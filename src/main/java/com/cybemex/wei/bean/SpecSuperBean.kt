/*
 * Groups a product's picture, name and price string with its SpecParentBean list.
 */
package com.cybemex.wei.bean

data class SpecSuperBean (
    var pic: String,
    var pdName: String,
    var pdPrice: String,
    var list: List<SpecParentBean>
)
