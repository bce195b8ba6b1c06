/*
 * Login methods: type 1 is password, type 2 is SMS code.
 */
package com.cybemex.wei.enums

import java.io.Serializable

/**
 * 登录方式
 */
enum class LoginType(val type:Int, val desc:String):Serializable{
    TYPE_PWD(1,"密码登录"),
    TYPE_SMS(2,"短信验证码登录")
}
