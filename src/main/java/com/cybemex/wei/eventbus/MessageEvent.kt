package com.cybemex.wei.eventbus

/**
 * 使用说明：当其他组件需要通信的时候，可以根据code判断，对应这做一点点处理
 */
data class MessageEvent(val code: Int, val data: Any? = null)
