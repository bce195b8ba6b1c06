package com.cybemex.wei.bean

//基础配置接口返回
data class BasicBean(
        val APP_INDEX_PAGE_LOGO: String, //首页logo
        val APP_LOGIN_PAGE_LOGO: String, //登录页面logo图
        val INDEX_PAGE_HOT_KEYWORDS: String,  //首页热搜关键字
        val COMPANY_AUTH_CERTIFICATE_TPL: String //营业执照模板样图链接
)
