package com.zenlalix.trader.http

/**
 * @Description: 处理自定义的异常
 */
data class CustomException(val mErrorCode:Int, val errorMessage : String) :RuntimeException(errorMessage)
