/*
 * Holds app-wide constants plus two in-memory holders. The constants are payment-type codes, role
 * and address codes, key strings, request codes and paging values. The holders are a cached
 * PersonCenterBean and a role-setting flag. The holders are plain singleton fields, so they start
 * as null and false in each new process and are shared by every caller.
 */
package com.cybemex.wei.base

import com.cybemex.wei.bean.PersonCenterBean

/**
 * 公共常量类
 */
object Constant {

    // 在线支付
    const val ON_LINE_PAY = 1000;

    // 线下付款
    const val OFF_LINE_PAY = 1001;


    /**
     * These are key names, not the stored values; renaming one means values saved under the old
     * name are no longer found.
     */
    const val TOKEN = "app_token"
    const val USER_NICK_NAME = "user_nick_name"
    const val USER_PHOTO = "user_photo"
    const val USER_SEX = "user_sex"
    const val USER_PHONE = "user_phone"
    const val AGREE_PRIVACY = "agree_privacy"
    const val USER_ROLE = "user_role"
    const val PERSON_ROLE = 1
    const val COMPANY_ROLE = 2
    const val PERSONAL_ADDRESS = 1
    const val CUSTOMER_ADDRESS = 2
    const val USER_HAS_COMPANY = "user_has_company"
    const val COMPANY_NAME = "company_name"
    const val WECHAT_APP_ID = "YOUR_WECHAT_APP_ID"
    const val BAI_DU_STATISTICS_SCHEMA = "mtjYOUR_BAIDU_STATISTICS_APP_KEY"
    const val IS_AGREE_AMAP = "is_agree_amap"
    const val SEARCH_HISTORY = "search_history"
    const val FILE_PROVIDER_AUTHORITY = "com.cybemex.wei.provider"


    //百度统计api key
    const val BAI_DU_STATISTICS_APP_KEY = "YOUR_BAIDU_STATISTICS_APP_KEY"

    /**
     * The JvmName annotations rename the property's JVM accessors so they don't share a signature
     * with the explicit getPersonCenterBean and setPersonCenterBean below; both pairs read and
     * write the same field.
     */
    @get:JvmName("personCenterBeanProperty") @set:JvmName("personCenterBeanProperty")
    var personCenterBean: PersonCenterBean? = null

    fun getPersonCenterBean(): PersonCenterBean? {
        return personCenterBean
    }

    fun setPersonCenterBean(personCenterBean: PersonCenterBean?) {
        this.personCenterBean = personCenterBean
    }

    object MemberCache {
        /**
         * Renamed for the same reason: the default accessors would collide with the explicit
         * isSettingRole() and setSettingRole(Boolean).
         */
        @get:JvmName("isSettingRoleProperty") @set:JvmName("setSettingRoleProperty")
        var isSettingRole = false

        fun isSettingRole() = isSettingRole

        fun setSettingRole(value: Boolean) {
            isSettingRole = value
        }
    }

    /**
     * Page numbering starts at 1, so the first page is PAGE_DEFAULT and not 0.
     */
    object Http {
        /**
         * 默认起始页码
         */
        const val PAGE_DEFAULT = 1
    }

    /**
     * The writer and the reader of a value must use the same key constant. Changing a string here
     * breaks reading values put under the old key.
     */
    object Extra {
        const val ACTIVITY_ID = "activity_id" // 活动ID
        const val ID = "id" // ID
        const val INDEX = "index" // 索引
        const val NUMBER = "number" // 数量
        const val TITLE = "title" // 标题
        const val CAT_ID = "cat_id" // 分类ID
        const val BRAND_ID = "brand_id" // 品牌ID
        const val TYPE = "type" // type
        const val ORDER_ID = "order_id" // 订单ID
        const val ORDER_NO = "order_no" // 订单码
        const val MOBILE = "mobile" // 手机号
        const val TEAM_TYPE = "team_type" // 拼团类型
        const val TEAM_ID = "team_id" // 拼团ID
        const val PROMOTION_TYPE = "pro_type" // 活动类型
        const val PAY_TYPE = "pay_type" // 支付类型
        const val GOODS_ID = "goods_id" // 商品ID
        const val WARE_ID = "ware_id" // 商品SKUID
        const val ITEM_ID = "item_id" // 单品ID
        const val ITEM_IDS = "item_ids" // 单品ID
        const val BEAN = "bean"
        const val CHOICE = "choice_bean"
        const val FLAG = "flag"
        const val PAY_WAY = "pay_way" // 支付方式
        const val PICS = "pics"
        const val GOODS = "goods" // 商品详情
        const val BRAND_NAME = "brand_name" // 品牌名称
        const val URL = "url" //地址
        const val H5_CONTENT = "h5_content" //富文本内容
        const val ACTIVE_ID = "active_id" // 活动id
        const val IS_SHOW_LATE_PAY = "is_show_late_pay" // 是否展示延迟支付，true可以展示，false隐藏
        const val DELIVERY_NO = "delivery_no" // 物流公司编码
        const val EXPRESS_NO = "express_no" // 物流码
        const val MY_COUPON_ID = "my_coupon_id" // 我的优惠券ID
        const val JSON = "json"
        const val ENUM_TYPE = "enum_type" // 枚举值
        const val EXTRA_CONTENT = "extra_content" // 额外多余的内容
    }

    /**
     * The two codes must stay distinct so a returned result can be matched to camera or album.
     */
    object RequestCode {
        const val CAMERA_CODE: Int = 1
        const val ALBUM_CODE: Int = 2
    }

    const val LIMIT = 10
}
