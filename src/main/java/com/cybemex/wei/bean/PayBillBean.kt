package com.cybemex.wei.bean

/**
 * Money fields are Strings, not numbers, so parse them before adding or comparing. As a data
 * class, equality and copy() cover every field, including both lists and the receiver.
 */
data class PayBillBean(
        //订单ID
        val order_id: Int,
        //订单编号
        val order_no: String,
        //订单创建时间
        val created_at: String,
        //姓名
        val realname: String,
        //商品总数
        val total_goods_num: Int,
        //商品原价
        val total_goods_amount: String,
        //商品实价
        val total_amount: String,
        //运费
        val freight_amount: String,
        //满减店铺优惠
        val prom_amount: String,
        //优惠金额
        val discount_amount: String,
        //优惠类型
        val discount_type: String,
        //优惠提示
        val discount_ftype: String,
        //已用余额
        val used_balance_amount: String,
        //已支付金额
        val paid_amount: String,
        //待支付金额
        val waiting_paid_amount: String,
        //第三方支付单号
        val out_trade_no: String,
        //凭证图片
        val voucher_images: List<String>,
        //审核不通过原因
        val check_reason: String,
        //收货地址
        val receiver_info: ReceiverInfo,
        //商品列表
        val goods_list: List<Goods>

)
