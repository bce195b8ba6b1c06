/*
 * Promotion kinds whose position and code differ. For example, GROUP_BUYING has position 0 but
 * code 5, and NORMAL uses -1 for both.
 */
package com.cybemex.wei.enums

import java.io.Serializable

/**
 *description:商品类型
 */
enum class PromotionType(val description:String, val position:Int, val code:Int): Serializable {
    NORMAL("普通商品",-1,-1),
    GROUP_BUYING("团购",0,5),
    SECOND_KILL("秒杀",1,1),
    PROMOTION("促销",2,2),
    COMBINATION("组合",3,4),
    PRE_SALE("预售",4,3)
}
