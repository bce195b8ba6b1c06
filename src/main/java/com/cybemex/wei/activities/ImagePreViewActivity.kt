/*
 * Full-screen pager of zoomable images given as a JSON array of strings. launcher passes the JSON,
 * a starting index and a title prefix. initView parses the JSON with Gson into pics and attaches a
 * PagerAdapter that creates one PhotoView per page and loads it through GlideTools. The toolbar
 * title reads as the prefix followed by the position and the total. The inner adapter reads pics
 * directly, so pics must be filled before the adapter is attached.
 */
package com.cybemex.wei.activities

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.GsonUtils
import com.bm.library.PhotoView
import com.cybemex.wei.R
import com.cybemex.wei.base.BaseActivity
import com.cybemex.wei.base.BaseViewModel
import com.cybemex.wei.utils.GlideTools
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.activity_image_scale_preview.*

class ImagePreViewActivity: BaseActivity<BaseViewModel>() {
    var index = 0
    var prefixDesc = "图片预览"
    val pics: MutableList<String> = mutableListOf()
    companion object {
        fun launcher(context: Context,
                     images: String,
                     index: Int = 0,
                     titlePrefix: String = "图片预览"){
            val intent = Intent(context, ImagePreViewActivity::class.java)
            intent.putExtra("pics", images)
            intent.putExtra("index", index)
            intent.putExtra("title", titlePrefix)
            context.startActivity(intent)
        }
    }
    override fun initLayout(): Int = R.layout.activity_image_scale_preview

    override fun initView() {
        this.prefixDesc = intent.getStringExtra("title") ?: this.prefixDesc
        index = intent.getIntExtra("index", 0)
        addToolBar(prefixDesc)
        val data = intent.getStringExtra("pics")
        // Without a pics extra, pics stays empty and the pager has no pages.
        data?.let {
            val typeList = object : TypeToken<MutableList<String>>() {}.type
            pics.addAll(GsonUtils.fromJson(it, typeList))
        }
        // For example, three images give the prefix followed by 1/3 before any scrolling happens.
        modifyTitle("${prefixDesc}1/${pics.size}")
        viewPage.adapter = ImagePageAdapter()
        viewPage.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // position is zero-based, so the second page shows 2 out of the total.
                modifyTitle("${prefixDesc}${position + 1}/${pics.size}")
            }

            override fun onPageSelected(position: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
        // This is set after the adapter is attached so that the starting index points at real
        // pages.
        viewPage.currentItem = index
    }

    override fun initViewModel() {
    }

    override fun initClickListener() {
    }

    inner class ImagePageAdapter: PagerAdapter(){
        override fun getCount(): Int = pics.size

        /**
         * Each page is identified by the PhotoView that instantiateItem returns.
         */
        override fun isViewFromObject(view: View, any: Any): Boolean = view == any

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val photoView = PhotoView(this@ImagePreViewActivity)
            photoView.enable()
            // -1 is MATCH_PARENT, so each photo fills the pager in both directions.
            photoView.layoutParams = ViewGroup.LayoutParams(-1, -1)
            container.addView(photoView)
            GlideTools.setGoodsImage(pics[position], photoView)
            return photoView
        }

        override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
            // Removes the same PhotoView that instantiateItem added, so pages the pager drops
            // leave the container.
            container.removeView(any as View)
        }

    }
}
