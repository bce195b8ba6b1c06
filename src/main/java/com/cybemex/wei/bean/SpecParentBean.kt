/*
 * Groups SpecBean options under one named spec, identified by the Int specId.
 */
package com.cybemex.wei.bean

data class SpecParentBean(
    var name: String,
    var specId: Int,
    var specsBeans: List<SpecBean>
)
