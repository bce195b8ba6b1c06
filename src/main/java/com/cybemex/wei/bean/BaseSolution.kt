package com.cybemex.wei.bean

//通用方案
data class BaseSolution(
        val phone:           String,
        val poster_id:        Int,
        val title:        String,
        val app_poster:   String, //app通用海报
        val pc_poster :   String, //pc通用海报
        val app_text  :   String //app海报文字说明
)
