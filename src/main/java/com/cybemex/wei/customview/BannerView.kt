/*
 * An image carousel on a ViewPager2, with a row of dot indicators and click navigation for each
 * banner. Each setter fills bannerList, builds a fresh BannerAdapter and only then calls
 * initIndicator. Page changes drive updateIndicator. bannerList is shared by the adapter, the dots
 * and the click handler, so there is one dot per page.
 */
package com.cybemex.wei.customview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import androidx.viewpager2.widget.ViewPager2

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SizeUtils
import com.cybemex.wei.R
import com.cybemex.wei.activities.NormalWebActivity
import com.cybemex.wei.activities.ProductDetailActivity
import com.cybemex.wei.activities.SearchActivity
import com.cybemex.wei.activities.brand.BrandDetailActivity
import com.cybemex.wei.adapter.BannerAdapter
import com.cybemex.wei.bean.BannerBean
import com.cybemex.wei.callback.CwSingleCallBack

class BannerView(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Handed to each new BannerAdapter. The setters replace its contents, not the list itself.
     */
    val bannerList: MutableList<BannerBean> = ArrayList()

    /**
     * Set by each setter before initIndicator registers the click handler on it. Reading it before
     * any setter runs throws.
     */
    lateinit var adapter: BannerAdapter

    var mCwSingleCallBack: CwSingleCallBack<BannerBean>? = null

    /**
     * index values are 0, 1 and 3. desc is only a constructor parameter, not a stored property.
     */
    enum class BannerType(val index: Int, desc: String) {
        TYPE_HOME(0, "homeFragment"),
        TYPE_PRODUCT_DETAIL(1, "productDetail"),
        TYPE_OTHER(3, "other")
    }


    init {
        inflate(context, R.layout.banner_view, this)

        findViewById<ViewPager2>(R.id.viewPage).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                updateIndicator(position)
            }
        })


    }

    fun setImageList(imagePic: List<BannerBean> = ArrayList(), radius: Int = 0, bannerType: BannerType=BannerType.TYPE_OTHER) {

        // An empty list keeps the previous banners. After a call with 3 beans, a call with none
        // still rebuilds the adapter over those 3.
        if (imagePic.isNotEmpty()) {
            bannerList.clear()
            bannerList.addAll(imagePic)
        }

        adapter = BannerAdapter(bannerList)
        adapter.radius = radius
        adapter.bannerType = bannerType
        findViewById<ViewPager2>(R.id.viewPage).adapter = adapter
        initIndicator()

    }

    fun setImageUrlList(imagePic: List<String>, radius: Int = 0,bannerType: BannerType=BannerType.TYPE_OTHER) {

        if (imagePic.isNotEmpty()) {
            bannerList.clear()
           // Each URL becomes a BannerBean with fixed values in its other fields.
           imagePic.forEach {
               bannerList.add(BannerBean("",it,1,0,0,"","","",false))
           }
        }

        adapter = BannerAdapter(bannerList)
        adapter.radius = radius
        adapter.bannerType = bannerType
        findViewById<ViewPager2>(R.id.viewPage).adapter = adapter
        initIndicator()

    }


    fun setItemClickCallBack(cwSingleCallBack: CwSingleCallBack<BannerBean>) {

        mCwSingleCallBack = cwSingleCallBack

    }

    private fun initIndicator() {

        findViewById<LinearLayout>(R.id.llIndicator).removeAllViews()

        // Creates one dot per banner, 10dp by 3dp, with a 5dp right margin and a 10dp bottom
        // margin. Every dot starts with the normal drawable.
        val size = bannerList.size
        if (size > 0) {
            for (i in 0 until size) {
                val view = View(context)
                view.setBackgroundResource(R.drawable.shape_banner_normal)
                val dp3 = SizeUtils.dp2px(3f)
                val dp10 = SizeUtils.dp2px(10f)
                val layoutParams = LinearLayout.LayoutParams(SizeUtils.dp2px(10f), dp3)
                layoutParams.setMargins(0, 0, SizeUtils.dp2px(5f), dp10)
                view.layoutParams = layoutParams

                findViewById<LinearLayout>(R.id.llIndicator).addView(view)
            }
        }


        // The banner type picks the screen, opened from the top activity. Types 1 and unknown do
        // nothing. Types 2 and 3 open a web page, with url as the third or the fourth argument.
        // Types 4, 5 and 6 open product detail, search and brand detail, each by entity_id.
        adapter.setOnItemClickListener { _, _, position ->

            bannerList[position].apply {
                // 根据 banner 类型跳转对应页面
                when (type) {

                    1 -> {}
                    2 -> NormalWebActivity.launcher(
                        ActivityUtils.getTopActivity(), ftype, url, ""
                    )
                    3 -> NormalWebActivity.launcher(
                        ActivityUtils.getTopActivity(), ftype, "", url
                    )
                    4 -> {
                        ProductDetailActivity.launcher(
                            ActivityUtils.getTopActivity(), entity_id
                        )
                    }
                    5 -> {

                        SearchActivity.launcher(
                            ActivityUtils.getTopActivity(), 1, entity_id)
                    }
                    6 -> {
                        BrandDetailActivity.launcher(ActivityUtils.getTopActivity(), entity_id, "")
                    }
                    else -> {}
                }
            }
        }

    }


    /**
     * Relies on the indicator row having one child per banner, which initIndicator ensures. The
     * dot at index gets the selected drawable and every other dot gets the normal one.
     */
    private fun updateIndicator(index: Int) {

        val size = bannerList.size
        if (size > 0) {
            for (i in 0 until size) {
                val childAt = findViewById<LinearLayout>(R.id.llIndicator).getChildAt(i)
                if (i == index) {
                    childAt.setBackgroundResource(R.drawable.shape_banner_slected)
                } else {
                    childAt.setBackgroundResource(R.drawable.shape_banner_normal)
                }
            }
        }
    }

}
