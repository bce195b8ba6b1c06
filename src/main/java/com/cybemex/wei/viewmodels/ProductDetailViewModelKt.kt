@file:JvmName("ProductDetailViewModelKt")

package com.cybemex.wei.viewmodels

/**
 * Values written to collectActionLiveData to mark the last collect action.
 */
const val ADD_COLLECT = 1
const val DELETE_COLLECT = 2
