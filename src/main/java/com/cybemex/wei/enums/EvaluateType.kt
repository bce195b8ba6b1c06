/*
 * Review filters: code 0 is all, 1 to 3 rate good to bad, 4 and 5 select reviews with images or
 * video.
 */
package com.cybemex.wei.enums

/**
 * 我的评价 类型
 */
enum class EvaluateType(val code:Int,val desc:String){
    ALL(0,"全部"),
    GOOD(1,"好评"),
    MIDDLE(2,"中评"),
    BADE(3,"差评"),
    IMAGE(4,"有图"),
    VIDEO (5,"有视频"),
}
