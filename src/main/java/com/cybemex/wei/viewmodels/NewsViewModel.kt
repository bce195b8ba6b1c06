/*
 * Fetches the newest articles, article details, child categories and paged search results from the
 * HTTP API service, and publishes each response's data into its own LiveData for observers. Each
 * public method hands a request lambda and a success callback to the inherited suspendResult. The
 * callback writes the response data into the matching LiveData. Request parameters are sent as
 * string-keyed maps.
 */
package com.cybemex.wei.viewmodels

import androidx.lifecycle.MutableLiveData
import com.cybemex.wei.base.BaseViewModel
import com.cybemex.wei.bean.ArticleBean
import com.cybemex.wei.bean.Categories
import com.cybemex.wei.bean.DetailArticleBean
import com.cybemex.wei.bean.NewsChild
import com.cybemex.wei.http.HttpManage

class NewsViewModel : BaseViewModel() {

    val flags = mutableListOf<String>("一次性口罩", "防尘")
    val titles = mutableListOf<String>("头部防护", "呼吸防护", "眼部防护", "听力防护", "手部防护")

    val articleInfoLiveData: MutableLiveData<ArticleBean> = MutableLiveData()
    val articleDetailLiveData: MutableLiveData<DetailArticleBean> = MutableLiveData()
    val childLiveData: MutableLiveData<MutableList<Categories>> = MutableLiveData()
    /**
     * Holds the latest page of results from articleSearch.
     */
    val myTypeChild: MutableLiveData<NewsChild> = MutableLiveData()

    fun getNewestInfo() {
        suspendResult(
            block = {
                HttpManage.apiService.getNewestInfo()
            },
            backSuccess = {
                articleInfoLiveData.value = it.data!!
            }
        )
    }

    /**
     * Sends the id under the key article_id. Each success replaces the previous value in
     * articleDetailLiveData.
     */
    fun getArticleDetail(article_id:Int){
        suspendResult(
            block = {
                HttpManage.apiService.getArticleDetail(
                    hashMapOf(Pair("article_id",article_id)))
            },
            backSuccess = {
                articleDetailLiveData.value = it.data!!
            }
        )
    }

    /**
     * The returned list is copied into a mutable list before it is posted.
     */
    fun getCatChild(cat_pid:Int){
        suspendResult(
            block = {
                HttpManage.apiService.getCategories(
                    hashMapOf(Pair("cat_pid",cat_pid))
                )
            },
            backSuccess = {
                childLiveData.value = it.data!!.toMutableList()
            }
        )
    }

    /**
     * Each call asks for one page of 10 items in the given category.
     */
    fun articleSearch(page:Int,cat_id:Int){
        suspendResult(
            block = {
                HttpManage.apiService.articleSearch(
                    hashMapOf(
                        Pair("page",page),
                        Pair("limit",10),
                        Pair("cat_id",cat_id)
                    )
                )
            },
            backSuccess = {
                myTypeChild.value = it.data!!
            }
        )
    }
}
