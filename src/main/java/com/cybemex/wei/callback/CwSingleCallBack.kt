/*
 * Callback handing one value of type T back after an action.
 */
package com.cybemex.wei.callback

interface CwSingleCallBack<T> {
    fun afterAction(t: T)
}
