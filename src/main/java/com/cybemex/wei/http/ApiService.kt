/*
 * Declares the app's HTTP endpoints as a Retrofit service, covering home content, goods search and
 * detail, cart, settlement and orders, addresses, finance applications, account and company
 * management, invoices, coupons, demands, cloud warehouse and picking, and points exchange.
 * Retrofit turns each annotated method into a request builder whose relative path is resolved
 * against the base URL of the Retrofit instance that creates it. Form-encoded methods send every
 * map entry as a form field, and the JSON reply is converted into BaseResult wrapping the declared
 * data type. Several endpoints come in preview and action pairs, such as payment preview and
 * payment, unbind preview and unbind, and settle detail and create.
 */
package com.cybemex.wei.http

import com.cybemex.wei.base.BaseResult
import com.cybemex.wei.bean.AddressBean
import com.cybemex.wei.bean.AgreementBean
import com.cybemex.wei.bean.ArticleBean
import com.cybemex.wei.bean.BackRateBean
import com.cybemex.wei.bean.BankCardBean
import com.cybemex.wei.bean.BaseSolution
import com.cybemex.wei.bean.BasicBean
import com.cybemex.wei.bean.BillBean
import com.cybemex.wei.bean.BillDetailBean
import com.cybemex.wei.bean.BrandBean
import com.cybemex.wei.bean.BrandDetailBean
import com.cybemex.wei.bean.Categories
import com.cybemex.wei.bean.CloudDetail
import com.cybemex.wei.bean.CloudGoodsBean
import com.cybemex.wei.bean.CloudInnerBean
import com.cybemex.wei.bean.CloudOrdersBean
import com.cybemex.wei.bean.CommentBean
import com.cybemex.wei.bean.CommentPreBean
import com.cybemex.wei.bean.CompanyBean
import com.cybemex.wei.bean.CompanyDetailPreBean
import com.cybemex.wei.bean.ComparePriceBean
import com.cybemex.wei.bean.CouponBean
import com.cybemex.wei.bean.CreateOrderBean
import com.cybemex.wei.bean.CustomerAppendixBean
import com.cybemex.wei.bean.DetailArticleBean
import com.cybemex.wei.bean.FeeBackBean
import com.cybemex.wei.bean.FeedBackTypeBean
import com.cybemex.wei.bean.FianceCompany
import com.cybemex.wei.bean.FinanceBean
import com.cybemex.wei.bean.Goods
import com.cybemex.wei.bean.GoodsFilterBean
import com.cybemex.wei.bean.GoodsHomeFilterBean
import com.cybemex.wei.bean.GradeBean
import com.cybemex.wei.bean.GroupBean
import com.cybemex.wei.bean.HomeBean
import com.cybemex.wei.bean.InvoiceBean
import com.cybemex.wei.bean.InvoiceInfoBean
import com.cybemex.wei.bean.LoginResponse
import com.cybemex.wei.bean.LogisticInfoBean
import com.cybemex.wei.bean.MessageBean
import com.cybemex.wei.bean.MessageCountBean
import com.cybemex.wei.bean.MuchImageBean
import com.cybemex.wei.bean.NeedBean
import com.cybemex.wei.bean.NeedDetailBean
import com.cybemex.wei.bean.NewsChild
import com.cybemex.wei.bean.OnShopBean
import com.cybemex.wei.bean.OnShopContent
import com.cybemex.wei.bean.OrderDetailBean
import com.cybemex.wei.bean.OrdersBean
import com.cybemex.wei.bean.PayPreviewBean
import com.cybemex.wei.bean.PersonCenterBean
import com.cybemex.wei.bean.PlaceOrderBean
import com.cybemex.wei.bean.ProductDetailBean
import com.cybemex.wei.bean.ProjectAppendixBean
import com.cybemex.wei.bean.PromotionBean
import com.cybemex.wei.bean.PurchaseListBean
import com.cybemex.wei.bean.Question
import com.cybemex.wei.bean.RefundPreBean
import com.cybemex.wei.bean.ReportBean
import com.cybemex.wei.bean.ScoreExchangePreBean
import com.cybemex.wei.bean.ScoreGoodsBean
import com.cybemex.wei.bean.ScoreMain
import com.cybemex.wei.bean.ScoreParentBean
import com.cybemex.wei.bean.ShopBean
import com.cybemex.wei.bean.SolutionSortBean
import com.cybemex.wei.bean.SortBeans
import com.cybemex.wei.bean.Specs
import com.cybemex.wei.bean.StaffBean
import com.cybemex.wei.bean.StaffBeans
import com.cybemex.wei.bean.TradeBean
import com.cybemex.wei.bean.TreeBrand
import com.cybemex.wei.bean.UploadImageBean
import com.cybemex.wei.bean.UserInfoBean
import com.cybemex.wei.bean.ValidActivityBean
import com.cybemex.wei.bean.WarTimeBean

import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Url

interface ApiService {
    /**
     * 首页App
     */
    @POST("index/app")
    fun getHomeInfo(): Call<BaseResult<HomeBean>>

    /**
     * 商品分类
     */
    @POST("index/appCat")
    fun getSortGoods():Call<BaseResult<SortBeans>>

    /**
     * 品牌配置（二维）
     */
    @POST("basic/brands/tree")
    fun getTreeBrands(): Call<BaseResult<List<TreeBrand>>>
    /**
     * 品牌配置（一维）
     */
    @POST("basic/brands")
    fun getAllBrands(): Call<BaseResult<List<BrandBean>>>
    /**
     * 推荐品牌
     */
    @POST("basic/recommendBrands")
    fun getRecommendBrands(): Call<BaseResult<List<BrandBean>>>
    /**
     * 商品搜索A
     */
    @FormUrlEncoded
    @POST("goods/searchA")
    fun filterGoods(@FieldMap hashMap: HashMap<String, Any>): Call<BaseResult<GoodsFilterBean>>
    /**
     * 商品搜索
     */
    @FormUrlEncoded
    @POST("goods/search")
    fun filterHomeGoods(@FieldMap hashMap: HashMap<String, Any>): Call<BaseResult<GoodsHomeFilterBean>>

    /**
     * 商品详情
     */
    @FormUrlEncoded
    @POST("goods/detail")
    fun getProductDetailInfo(@FieldMap map: HashMap<String, String>): Call<BaseResult<ProductDetailBean>>

    /**
     * 品牌详情
     */
    @FormUrlEncoded
    @POST("brand/detail")
    fun brandDetailInfo(@FieldMap map: HashMap<String, String>): Call<BaseResult<BrandDetailBean>>

    /**
     * 获取该商品对应的规格
     */
    @Headers("Cache-Control:max-age=300")
    @FormUrlEncoded
    @POST("goods/goodsSpecs")
    fun getSpecsList(@FieldMap map: HashMap<String, String>): Call<BaseResult<Specs>>

    /**
     * 将商品加入购物车
     */
    @FormUrlEncoded
    @POST("cart/create")
    fun addShopCar(@FieldMap map: HashMap<String, String>): Call<BaseResult<Any>>

    /**
     * 修改购物车
     */
    @FormUrlEncoded
    @POST("cart/update")
    fun updateShopCar(@FieldMap map: HashMap<String, String>): Call<BaseResult<Any>>

    /**
     * 删除购车中的商品
     */
    @FormUrlEncoded
    @POST("cart/delete")
    fun carDelete(@FieldMap map: HashMap<String, String>): Call<BaseResult<Any>>

    /**
     * 获取购物车中的商品
     */
    @POST("cart/list")
    fun getShopCarGoodsList(): Call<BaseResult<ShopBean>>

    /**
     * 去结算
     */
    @FormUrlEncoded
    @POST("order/settle/detail")
    fun placeOrder(@FieldMap hashMap: HashMap<String, Any>): Call<BaseResult<PlaceOrderBean>>

    /**
     * 地址列表
     */
    @FormUrlEncoded
    @POST("address/list")
    fun getAddressList(@FieldMap map: HashMap<String, String>): Call<BaseResult<List<AddressBean>>>

    /**
     * 新增地址
     */
    @FormUrlEncoded
    @POST("address/create")
    fun createNewAddress(@FieldMap map: HashMap<String, String>): Call<BaseResult<Any>>

    /**
     * 修改地址
     */
    @FormUrlEncoded
    @POST("address/update")
    fun modifyAddress(@FieldMap map: HashMap<String, String>): Call<BaseResult<Any>>

    /**
     * 创建订单
     */
    @FormUrlEncoded
    @POST("order/create")
    fun orderCreate(@FieldMap hashMap: HashMap<String, Any>): Call<BaseResult<CreateOrderBean>>

    /**
     * 支付预览
     */
    @FormUrlEncoded
    @POST("order/payment/preview")
    fun payPreview(@FieldMap hashMap: HashMap<String,Any>): Call<BaseResult<PayPreviewBean>>

    /**
     * 普通订单支付
     */
    @FormUrlEncoded
    @POST("order/payment")
    fun goPayment(@FieldMap hashMap: HashMap<String, Any>): Call<BaseResult<Any>>

    /**
     * 普通订单列表
     */
    @FormUrlEncoded
    @POST("order/list")
    fun getNormalOrders(@FieldMap hashMap: HashMap<String, Any>): Call<BaseResult<List<OrdersBean>>>

    /**
     * 团队订单列表
     */
    @FormUrlEncoded
    @POST("order/team/list")
    fun getTeamOrders(@FieldMap map: HashMap<String, Any>): Call<BaseResult<List<OrdersBean>>>

    /**
     * 订单详情
     */
    @FormUrlEncoded
    @POST("order/detail")
    fun getOrderDetail(@FieldMap hashMap: HashMap<String, Any>): Call<BaseResult<OrderDetailBean>>

    /**
     * 确认收货
     */
    @FormUrlEncoded
    @POST("order/receipt")
    fun confirmReceivedGoods(@FieldMap hashMap: HashMap<String, Any>): Call<BaseResult<Any>>

    /**
     * 物流查询
     */
    @FormUrlEncoded
    @POST("order/delivery/detailA")
    fun logisticDetail(@FieldMap hashMap: HashMap<String, Any>): Call<BaseResult<List<LogisticInfoBean>>>

    /**
     * 订单取消
     */
    @FormUrlEncoded
    @POST("order/cancel")
    fun cancelOrder(@FieldMap hashMap: HashMap<String, Any>): Call<BaseResult<Any>>

    /**
     * 删除地址
     */
    @FormUrlEncoded
    @POST("address/delete")
    fun deleteAddress(@FieldMap map: HashMap<String, String>): Call<BaseResult<Any>>

    /**
     * 修改订单地址
     */
    @FormUrlEncoded
    @POST("order/updateToAddress")
    fun modifyOrderAddress(@FieldMap hashMap: HashMap<String, Any>): Call<BaseResult<Any>>

    //----------------------------------------------- 首页 理财专区 开始 -------------------------------------------
    /**
     * 理财首页
     */
    @POST("financeProduct/list")
    fun financeProduct(): Call<BaseResult<FinanceBean>>

    /**
     * 理财申请预览
     */
    @POST("financeProduct/addApplyPreView")
    fun addApplyPreView(): Call<BaseResult<FianceCompany>>

    /**
     * 立即申请
     */
    @FormUrlEncoded
    @POST("financeProduct/addApply")
    fun addApply(@FieldMap map: HashMap<String, Any>): Call<BaseResult<Any>>
    //----------------------------------------------- 理财专区 结束 -------------------------------------------

    /**
     * 首页 最新动态
     */
    @POST("article/index/app")
    fun getNewestInfo(): Call<BaseResult<ArticleBean>>
    /**
     * 最新动态 资讯和塔楼
     */
    @FormUrlEncoded
    @POST("article/search")
    fun articleSearch(@FieldMap map: HashMap<String, Any>): Call<BaseResult<NewsChild>>
    /**
     * 资讯详情
     */
    @FormUrlEncoded
    @POST("article/detail")
    fun getArticleDetail(@FieldMap map: HashMap<String, Any>): Call<BaseResult<DetailArticleBean>>
    //----------------------------------------------- 我的 开始 -----------------------------------------------------------------------------
    /**
     * 获取用户信息
     */
    @POST("center/detail")
    fun getMineInfo(): Call<BaseResult<PersonCenterBean>>

    /**
     * 获取个人中心的账户信息
     */
    @POST("center/infoDetail")
    fun getUserInfo(): Call<BaseResult<UserInfoBean>>
    /**
     * 修改名称和头像
     */
    @FormUrlEncoded
    @POST("center/infoSave")
    fun modifyUserInfo(@FieldMap map:HashMap<String,String>): Call<BaseResult<Any>>
    /**
     * 会员等级
     */
    @POST("center/grades")
    fun getVipGrade(): Call<BaseResult<List<GradeBean>>>
    /**
     * 消息列表
     */
    @FormUrlEncoded
    @POST("center/message/list")
    fun getMessageList(@FieldMap hashMap:HashMap<String,Any>): Call<BaseResult<List<MessageBean>>>
    /**
     * 未读消息数量
     */
    @POST("center/message/getUnreadCounts")
    fun getUnreadMessageCounts(): Call<BaseResult<MessageCountBean>>
    /**
     * 我的交易记录
     */
    @FormUrlEncoded
    @POST("center/trade/list")
    fun tradeList(@FieldMap map:HashMap<String,Any>): Call<BaseResult<TradeBean>>

    /**
     * 银行卡列表
     */
    @FormUrlEncoded
    @POST("bank/myList")
    fun getBankCardList(@FieldMap map:HashMap<String,String>): Call<BaseResult<List<BankCardBean>>>

    /**
     * 账单列表
     */
    @FormUrlEncoded
    @POST("center/bill/list")
    fun billDetail(@FieldMap map:HashMap<String,Any>): Call<BaseResult<BillDetailBean>>

    /**
     * 新增账号
     */
    @FormUrlEncoded
    @POST("bank/create")
    fun addNewBankCard(@FieldMap map:HashMap<String,String>): Call<BaseResult<Any>>

    /**
     * 删除银行卡
     */
    @FormUrlEncoded
    @POST("bank/delete")
    fun deleteBankCard(@FieldMap map:HashMap<String,String>): Call<BaseResult<Any>>

    /**
     * 获取商家入驻协议
     */
    @POST("company/agreement/detail")
    fun agreementDetail(): Call<BaseResult<AgreementBean>>

    /**
     * 加入公司
     */
    @FormUrlEncoded
    @POST("company/join")
    fun joinCompany(@FieldMap map:HashMap<String,String>): Call<BaseResult<Any>>

    /**
     * 获取公司列表
     */
    @FormUrlEncoded
    @POST("company/search")
    fun searchCompany(@FieldMap map:HashMap<String,String>): Call<BaseResult<Any>>

    /**
     * 获取我的公司
     */
    @POST("company/myCompany")
    fun getMyCompany(): Call<BaseResult<CompanyBean>>

    /**
     * 获取员工列表
     */
    @FormUrlEncoded
    @POST("company/staff/list")
    fun getCompanyAllStaffs(@FieldMap map:HashMap<String,String>): Call<BaseResult<List<StaffBeans>>>

    /**
     * 申请解绑
     */
    @FormUrlEncoded
    @POST("company/unbind")
    fun unbind(@FieldMap map:HashMap<String,String>): Call<BaseResult<Any>>

    /**
     * 申请解绑预览
     */
    @FormUrlEncoded
    @POST("company/unbindPreview")
    fun unbindPreview(@FieldMap map:HashMap<String, String>): Call<BaseResult<CompanyDetailPreBean>>

    /**
     * 获取加入公司的申请列表
     */
    @FormUrlEncoded
    @POST("company/joinApplies")
    fun joinApplies(@FieldMap map:HashMap<String, String>): Call<BaseResult<List<StaffBean>>>

    /**
     * 同意成员加入
     */
    @FormUrlEncoded
    @POST("company/staff/agree")
    fun agreeJoin(@FieldMap map:HashMap<String, String>): Call<BaseResult<Any>>

    /**
     * 拒绝成员加入
     */
    @FormUrlEncoded
    @POST("company/staff/refuse")
    fun refuseJoin(@FieldMap map:HashMap<String, String>): Call<BaseResult<Any>>

    /**
     * 设置员工权限
     */
    @FormUrlEncoded
    @POST("company/staff/setPermission")
    fun setPermission(@FieldMap map:HashMap<String, String>): Call<BaseResult<Any>>

    /**
     * 员工停用
     */
    @FormUrlEncoded
    @POST("company/staff/disable")
    fun disableStaff(@FieldMap map:HashMap<String, String>): Call<BaseResult<Any>>

    /**
     * 员工启用
     */
    @FormUrlEncoded
    @POST("company/staff/enable")
    fun enableStaff(@FieldMap map:HashMap<String, String>): Call<BaseResult<Any>>

    /**
     * 删除员工
     */
    @FormUrlEncoded
    @POST("company/staff/delete")
    fun deleteStaff(@FieldMap map:HashMap<String, String>): Call<BaseResult<Any>>

    /**
     * 员工信息
     */
    @FormUrlEncoded
    @POST("company/staff/detail")
    fun getStaffDetail(@FieldMap map:HashMap<String, String>): Call<BaseResult<StaffBean>>

    /**
     * 获取发票列表
     */
    @FormUrlEncoded
    @POST("order/invoiceApply/list")
    fun getInvoices(@FieldMap map:HashMap<String, String>): Call<BaseResult<List<InvoiceBean>>>

    /**
     * 申请发票
     */
    @FormUrlEncoded
    @POST("order/invoiceApply")
    fun invoiceApply(@FieldMap hashMap:HashMap<String, Any>): Call<BaseResult<Any>>

    /**
     * 修改发票信息
     */
    @FormUrlEncoded
    @POST("company/invoice/updateInvoice")
    fun updateInvoice(@FieldMap map:HashMap<String, String>): Call<BaseResult<Any>>

    /**
     * 修改收货地址
     */
    @FormUrlEncoded
    @POST("company/invoice/updateAddress")
    fun updateAddress(@FieldMap map:HashMap<String, String>): Call<BaseResult<Any>>

    /**
     * 获取发票详情
     */
    @POST("company/invoice/detail")
    fun invoiceDetail(): Call<BaseResult<InvoiceInfoBean>>

    /**
     * 获取返利信息
     */
    @POST("company/rebate/detail")
    fun rebateDetail(): Call<BaseResult<BackRateBean>>

    /**
     * 提现配置信息
     */
    @POST("basic/withdrawConfigs")
    fun withdrawConfigs(): Call<BaseResult<Any>>

    /**
     * 提现申请
     */
    @FormUrlEncoded
    @POST("withdraw/create")
    fun withdrawCreate(@FieldMap map:HashMap<String, Any>): Call<BaseResult<Any>>

    //充值
    @FormUrlEncoded
    @POST("center/recharge")
    fun recharge(@FieldMap map:HashMap<String, Any>): Call<BaseResult<Any>>
    //--------------------------------- 用户信息 开始 --------------------------------------------------------------
    /**
     * 获取验证码
     */
    @FormUrlEncoded
    @POST("sendVerifyCode")
    fun getSmsCode(@FieldMap map: HashMap<String, String>): Call<BaseResult<Any>>

    /**
     * 修改密码
     */
    @FormUrlEncoded
    @POST("forgetPassWord")
    fun forgetPassWord(@FieldMap map: HashMap<String, String>): Call<BaseResult<Any>>

    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("register")
    fun register(@FieldMap map: HashMap<String, String>): Call<BaseResult<LoginResponse>>

    /**
     * 设置角色
     */
    @FormUrlEncoded
    @POST("setRoleType")
    fun setRoleType(@FieldMap map: HashMap<String, String>): Call<BaseResult<Any>>

    /**
     * 密码登录
     */
    @FormUrlEncoded
    @POST("loginByPassWord")
    fun loginByPassWord(@FieldMap map: HashMap<String, String>): Call<BaseResult<LoginResponse>>
    /**
     * 短信验证码登录
     */
    @FormUrlEncoded
    @POST("loginByMobile")
    fun loginByMobile(@FieldMap map: HashMap<String, String>): Call<BaseResult<LoginResponse>>

    /**
     * Posts to the same loginByMobile path with the same kind of form map as loginByMobile, but
     * declares the data as Any instead of LoginResponse. Callers therefore get the converter's
     * generic untyped value, not LoginResponse fields, and must pick out any token or user data
     * themselves. Choose between the two methods by whether the caller needs the typed login
     * result.
     */
    @FormUrlEncoded
    @POST("loginByMobile")
    fun loginWithMobileNumber(@FieldMap map: HashMap<String, String>): Call<BaseResult<Any>>

    @POST("basic/reports")
    @Headers("Cache-Control:max-age=300")
    fun getReports(): Call<BaseResult<List<ReportBean>>>

    /**
     * 获取所有银行接口
     */
    @POST("basic/banks")
    fun getBankList(): Call<BaseResult<List<BankCardBean>>>

    /**
     * 基础配置信息
     */
    @POST("basic/basicConfigs")
    fun basicConfigs(): Call<BaseResult<BasicBean>>
    //----------------------------------------------- 个人中心 结束 --------------------------------------------------------------------------------
    /**
     * 重置密码
     */
    @FormUrlEncoded
    @POST("set/resetPassWord")
    fun resetPassWord(@FieldMap map:HashMap<String, String>): Call<BaseResult<Any>>
    /**
     * 设置信息退出登录
     */
    @POST("set/logout")
    fun logOut(): Call<BaseResult<Any>>

    /**
     * Takes no parameters and is not form-encoded, so the POST goes out with no fields, and the
     * server decides which activities count as valid. The data arrives as a list of
     * ValidActivityBean. Any filtering or paging must happen on the client, because this call has
     * no way to send it.
     */
    @POST("index/getValidActivities")
    fun getValidActivities(): Call<BaseResult<List<ValidActivityBean>>>

    /**
     * Promotion list query: keys in the map become form fields, and non-string values such as page
     * numbers are sent as their string form. Because the map is typed HashMap<String, Any>, the
     * compiler will not catch a wrongly typed value. The reply data is decoded as a list of
     * PromotionBean.
     */
    @FormUrlEncoded
    @POST("activity/list")
    fun promotionList(@FieldMap map:HashMap<String, Any>): Call<BaseResult<List<PromotionBean>>>

    /**
     * Decodes the activity detail into ProductDetailBean, the same type that getProductDetailInfo
     * uses for goods/detail. A field added to or renamed in ProductDetailBean therefore changes
     * how both replies are parsed. Unlike promotionList, this method takes a String-only map, so
     * each value must already be text when the caller puts it in.
     */
    @FormUrlEncoded
    @POST("activity/detail")
    fun getPromotionDetail(@FieldMap map:HashMap<String, String>): Call<BaseResult<ProductDetailBean>>

    /**
     * 获取活动框下的首页推荐列表（推荐商品）
     */
    @FormUrlEncoded
    @POST("goods/recommendList")
    fun getRecommendList(@FieldMap map:HashMap<String, String>): Call<BaseResult<List<Goods>>>

    /**
     * 可领取的优惠券
     */
    @FormUrlEncoded
    @POST("coupon/list")
    fun getReceiveCouponsList(@FieldMap map:HashMap<String, String>): Call<BaseResult<List<CouponBean>>>

    /**
     * 我的优惠券
     */
    @FormUrlEncoded
    @POST("coupon/myList")
    fun getCouponsList(@FieldMap map:HashMap<String, String>): Call<BaseResult<List<CouponBean>>>

    /**
     * 优惠券兑换
     */
    @FormUrlEncoded
    @POST("coupon/exchange")
    fun exchangeCoupon(@FieldMap map:HashMap<String, String>): Call<BaseResult<Any>>

    /**
     * 领取优惠券
     */
    @FormUrlEncoded
    @POST("coupon/draw")
    fun receiveCoupon(@FieldMap map:HashMap<String, String>): Call<BaseResult<Any>>

    /**
     * 我的收藏 商品列表
     */
    @FormUrlEncoded
    @POST("goods/collect/list")
    fun getCollectList(@FieldMap map:HashMap<String, String>): Call<BaseResult<List<Goods>>>

    /**
     * 收藏商品
     */
    @FormUrlEncoded
    @POST("goods/collect/create")
    fun collectProduct(@FieldMap map:HashMap<String, String>): Call<BaseResult<Any>>

    /**
     * 取消收藏商品
     */
    @FormUrlEncoded
    @POST("goods/collect/delete")
    fun cancelCollect(@FieldMap map:HashMap<String, String>): Call<BaseResult<Any>>

    /**
     * 获取订单下的商品评价
     */
    @FormUrlEncoded
    @POST("order/comment/preview")
    fun commentPreview(@FieldMap hashMap: HashMap<String,Any>): Call<BaseResult<CommentPreBean>>

    /**
     * 提交评论
     */
    @FormUrlEncoded
    @POST("order/comment")
    fun commentSubmit(@FieldMap hashMap: HashMap<String,Any>): Call<BaseResult<Any>>

    /**
     * 加入我的配件
     */
    @FormUrlEncoded
    @POST("purchase/create")
    fun createPurchase(@FieldMap map: HashMap<String, String>): Call<BaseResult<Any>>

    /**
     * 更新我的配件中商品的数量
     */
    @FormUrlEncoded
    @POST("purchase/update")
    fun updatePurchaseNumber(@FieldMap hashMap: HashMap<String, Any>): Call<BaseResult<Any>>

    /**
     * 移除我的配件
     */
    @FormUrlEncoded
    @POST("purchase/delete")
    fun deletePurchase(@FieldMap hashMap: HashMap<String, Any>): Call<BaseResult<Any>>
    /**
     * 我的配件中的商品列表
     */
    @FormUrlEncoded
    @POST("purchase/list")
    fun getPurchaseOrderList(@FieldMap hashMap: HashMap<String, Any>): Call<BaseResult<PurchaseListBean>>

    /**
     * 配件清单
     */
    @POST("company/price/product/list")
    fun attachMentList():Call<BaseResult<List<Goods>>>

    /**
     * 上传图片
     */
    @Multipart
    @POST("basic/upImage")
    fun upload(@Part file: MultipartBody.Part?):Call<BaseResult<UploadImageBean>>

    /**
     * 上传多图
     */
    @Multipart
    @POST("basic/upImages")
    fun uploadFiles(@Part file: List<MultipartBody.Part>):Call<BaseResult<MuchImageBean>>

    /**
     * 常规解决方案，商品综合列表
     */
    @POST("company/plan/industriesTree")
    fun productList(): Call<BaseResult<List<SolutionSortBean>>>

    /**
     * 方案中的商品列表
     */
    @FormUrlEncoded
    @POST("company/plan/goodsList")
    fun planGoods(@FieldMap map:HashMap<String, Any>): Call<BaseResult<List<Goods>>>

    /**
     * 发起需求
     * 这里是所有需求列表
     */
    @FormUrlEncoded
    @POST("demand/require/list")
    fun needsList(@FieldMap map: HashMap<String, String>): Call<BaseResult<List<NeedBean>>>

    /**
     * 获取反馈类型
     */
    @POST("basic/categories/3")
    fun getFeedBackTypes(): Call<BaseResult<List<FeedBackTypeBean>>>

    /**
     * 创建需求
     */
    @FormUrlEncoded
    @POST("demand/require/create")
    fun createNeeds(@FieldMap map: HashMap<String, String>): Call<BaseResult<Any>>

    /**
     * 根据需求创建的商品列表
     */
    @FormUrlEncoded
    @POST("demand/goods/list")
    fun getCreateProducts(@FieldMap map:HashMap<String,String>):Call<BaseResult<List<Goods>>>

    /**
     * 根据需求创建商品
     */
    @FormUrlEncoded
    @POST("demand/goods/create")
    fun createProduct(@FieldMap map: HashMap<String, String>): Call<BaseResult<Goods>>

    /**
     * 修改根据需求创建的商品
     */
    @FormUrlEncoded
    @POST("demand/goods/update")
    fun modifyCreatedProduct(@FieldMap map: HashMap<String, String>): Call<BaseResult<Any>>

    /**
     * 获取需求详情
     */
    @FormUrlEncoded
    @POST("demand/require/detail")
    fun getNeedDetail(@FieldMap map: HashMap<String, String>): Call<BaseResult<NeedDetailBean>>
    /**
     * 获取品牌库中分类商品
     */
    @POST("basic/categories/2")
    @FormUrlEncoded
    fun getCategories(@FieldMap map: HashMap<String, Any>): Call<BaseResult<List<Categories>>>

    /**
     * 反馈列表
     * @param map
     */
    @POST("feedback/list")
    @FormUrlEncoded
    fun feedbackList(@FieldMap map: HashMap<String, String>): Call<BaseResult<List<FeeBackBean>>>

    /**
     * 创建反馈
      */
    @POST("feedback/create")
    @FormUrlEncoded
    fun createFeedBack(@FieldMap map: HashMap<String, String>): Call<BaseResult<Any>>

    /**
     * 比价
     */
    @POST("goods/compare/detail")
    @FormUrlEncoded
    fun compareGoods(@FieldMap map:HashMap<String, String>): Call<BaseResult<ComparePriceBean>>

    /**
     * 比价记录
     */
    @POST("company/price/product/list")
    fun getPriceTitleList(): Call<BaseResult<Any>>
    /**
     * 比价记录
     */
    @POST("company/price/goods/list")
    @FormUrlEncoded
    fun getPriceGoodsList(@FieldMap map:HashMap<String, Any>): Call<BaseResult<List<Goods>>>

    /**
     * 客户指标
     */
    @POST("company/customer/list")
    fun getCustomerAppendixList(): Call<BaseResult<List<CustomerAppendixBean>>>

    /**
     * 创建客户指标
     */
    @POST("company/customer/create")
    @FormUrlEncoded
    fun createCustomerAppendix(@FieldMap map:HashMap<String, Any>): Call<BaseResult<Any>>

    /**
     * 删除客户指标
     */
    @POST("company/customer/delete")
    @FormUrlEncoded
    fun deleteCustomerAppendix(@FieldMap map:HashMap<String, Any>): Call<BaseResult<Any>>

    /**
     * 项目列表
     */
    @POST("company/project/list")
    @FormUrlEncoded
    fun projectAppendixList(@FieldMap map:HashMap<String, Any>): Call<BaseResult<List<ProjectAppendixBean>>>

    /**
     * 项目创建
     */
    @POST("company/project/create")
    @FormUrlEncoded
    fun projectAppendixCreate(@FieldMap map:HashMap<String, Any>): Call<BaseResult<Any>>

    /**
     * 项目删除
     */
    @POST("company/project/delete")
    @FormUrlEncoded
    fun projectDelete(@FieldMap map:HashMap<String, Any>): Call<BaseResult<Any>>

    /**
     * 项目详情
     */
    @POST("company/project/detail")
    @FormUrlEncoded
    fun projectAppendixDetail(@FieldMap map:HashMap<String, Any>): Call<BaseResult<ProjectAppendixBean>>


    /**
     * 加载项目列表
     */
    @POST("company/project/product/list")
    @FormUrlEncoded
    fun getProjectAppendixGoodsList(@FieldMap map:HashMap<String, Any>):Call<BaseResult<List<ProjectAppendixBean>>>

    /**
     * 上架商品创建
     */
    @POST("company/shelf/product/create")
    @FormUrlEncoded
    fun shelfProductCreate(@FieldMap hashMap: HashMap<String, Any>): Call<BaseResult<Any>>

    /**
     * 上架商品删除
     */
    @POST("company/shelf/product/delete")
    @FormUrlEncoded
    fun shelfProductDelete(@FieldMap hashMap: HashMap<String, Any>): Call<BaseResult<Any>>

    /**
     * 上架商品详情
     */
    @POST("company/shelf/product/detail")
    @FormUrlEncoded
    fun shelfProductDetail(@FieldMap hashMap: HashMap<String, Any>): Call<BaseResult<OnShopContent>>

    /**
     * 上架商品列表
     */
    @POST("company/shelf/product/list")
    @FormUrlEncoded
    fun shelfProductList(@FieldMap hashMap: HashMap<String, Any>): Call<BaseResult<OnShopBean>>

    /**
     * 上架商品所属公司修改
     */
    @POST("company/shelf/updateCompany")
    @FormUrlEncoded
    fun shelfProductUpdate(@FieldMap hashMap: HashMap<String, Any>): Call<BaseResult<Any>>


    /**
     * 提交提问
     */
    @POST("goods/question/create")
    @FormUrlEncoded
    fun createQuestion(@FieldMap map: HashMap<String, Any>):Call<BaseResult<Any>>

    /**
     * 获取提问列表
     */
    @POST("goods/question/list")
    @FormUrlEncoded
    fun getQuestionList(@FieldMap map: HashMap<String, Any>):Call<BaseResult<List<Question>>>

    /**
     * 查询商品评论
     */
    @POST("goods/comment/list")
    @FormUrlEncoded
    fun commentList(@FieldMap map: HashMap<String, Any>):Call<BaseResult<List<CommentBean>>>

    /**
     * 云仓预览
     */
    @POST("warehouse/settle/detail")
    @FormUrlEncoded
    fun warehouseSettleDetail(@FieldMap hashMap: HashMap<String,Any>):Call<BaseResult<CloudDetail>>

    /**
     * 云仓创建
     */
    @POST("warehouse/create")
    @FormUrlEncoded
    fun warehouseCreate(@FieldMap hashMap: HashMap<String,Any>):Call<BaseResult<CreateOrderBean>>

    /**
     * 云仓支付
     */
    @POST("warehouse/payment")
    @FormUrlEncoded
    fun warehousePay(@FieldMap hashMap: HashMap<String,Any>):Call<BaseResult<Any>>

    /**
     * 云仓详情
     */
    @POST("warehouse/detail")
    @FormUrlEncoded
    fun warehouseDetail(@FieldMap hashMap: HashMap<String,Any>):Call<BaseResult<CloudOrdersBean>>

    /**
     * 出库
     */
    @POST("pick/goOut")
    @FormUrlEncoded
    fun pickGoOut(@FieldMap hashMap: HashMap<String,Any>):Call<BaseResult<Any>>

    /**
     * 云仓列表
     */
    @POST("warehouse/list")
    @FormUrlEncoded
    fun warehouseList(@FieldMap hashMap: HashMap<String,Any>):Call<BaseResult<CloudGoodsBean>>

    /**
     * 出库列表
     */
    @POST("pick/list")
    @FormUrlEncoded
    fun pickList(@FieldMap hashMap: HashMap<String,String>):Call<BaseResult<List<BillBean>>>

    /**
     * 出库单详情项
     */
    @POST("pick/detail")
    @FormUrlEncoded
    fun pickDetail(@FieldMap hashMap: HashMap<String,Any>):Call<BaseResult<CloudInnerBean>>

    /**
     * 创建出库单
     */
    @POST("pick/create")
    @FormUrlEncoded
    fun createPickBill(@FieldMap hashMap: HashMap<String,Any>):Call<BaseResult<Any>>

    /**
     * 支付凭证预览
     */
    @POST("order/certificate/preview")
    @FormUrlEncoded
    fun certificatePreview(@FieldMap hashMap: HashMap<String,Any>):Call<BaseResult<PayPreviewBean>>

    /**
     * 支付凭证
     */
    @POST("order/certificate")
    @FormUrlEncoded
    fun goCertificatePayment(@FieldMap hashMap: HashMap<String,Any>):Call<BaseResult<Any>>

    /**
     * 获取仓库工作时间
     */
    @POST("pick/getWarehouseWorkTimes")
    @FormUrlEncoded
    fun getWarTime(@FieldMap hashMap: HashMap<String,Any>):Call<BaseResult<List<WarTimeBean>>>

    /**
     * 用户组
     */
    @POST("group/list")
    @FormUrlEncoded
    fun groupList(@FieldMap hashMap: HashMap<String, String>): Call<BaseResult<List<GroupBean>>>

    /**
     * 退款申请预览
     */
    @POST("order/refundApply/preview")
    @FormUrlEncoded
    fun applyRefundPre(@FieldMap hashMap: HashMap<String, Any>): Call<BaseResult<RefundPreBean>>

    /**
     * 退款申请
     */
    @POST("order/refundApply")
    @FormUrlEncoded
    fun refundApply(@FieldMap hashMap: HashMap<String, Any>): Call<BaseResult<Any>>

    /**
     * 积分兑换Order
     */
    @POST("order/list")
    @FormUrlEncoded
    fun scoreOrderList(@FieldMap hashMap: HashMap<String, Any>): Call<BaseResult<List<OrdersBean>>>

    /**
     * 浏览记录
     */
    @POST("goods/visit/list")
    @FormUrlEncoded
    fun getBrowserList(@FieldMap hashMap: HashMap<String, String>): Call<BaseResult<List<Goods>>>

    /**
     * 删除浏览记录
     */
    @POST("goods/visit/deletes")
    @FormUrlEncoded
    fun deleteBrowser(@FieldMap hashMap: HashMap<String, String>): Call<BaseResult<Any>>

    /**
     * 积分获取明细
     */
    @POST("center/integral/list")
    @FormUrlEncoded
    fun scoreCostDetail(@FieldMap hashMap: HashMap<String, Any>): Call<BaseResult<ScoreParentBean>>

    /**
     * 积分商品
     */
    @POST("exchange/list")
    @FormUrlEncoded
    fun getSoreGoodsList(@FieldMap hashMap: HashMap<String, Any>): Call<BaseResult<ScoreMain>>

    /**
     * 获取商品详情(积分)
     */
    @POST("exchange/detail")
    @FormUrlEncoded
    fun scoreGoodsDetail(@FieldMap hashMap: HashMap<String, Any>): Call<BaseResult<ScoreGoodsBean>>

    /**
     * 结算预览
     */
    @POST("exchange/settle/detail")
    @FormUrlEncoded
    fun scoreSettlePre(@FieldMap hashMap: HashMap<String, Any>): Call<BaseResult<ScoreExchangePreBean>>

    /**
     * 创建积分订单
     */
    @POST("exchange/create")
    @FormUrlEncoded
    fun createScoreOrder(@FieldMap hashMap:HashMap<String,Any>):Call<BaseResult<Any>>


    //.....................................................必要的请求放于最后......................................................
    @GET
    fun getBaseWebContent(@Url url:String):Call<ResponseBody>

    /**
     * 首页 轮播广告
     */
    @POST("basic/poster")
    fun basicPoster():Call<BaseResult<BaseSolution>>
}
