package com.cybemex.wei.viewmodels

/**
 * Layout style values for SearchViewModel.itemLayoutStyle.
 */
const val TYPE_SQUARE = 1

const val TYPE_LAND_SCAPE = 2
