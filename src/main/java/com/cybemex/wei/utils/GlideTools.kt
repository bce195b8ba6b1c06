/*
 * Loads image URLs into ImageViews with Glide, bound to the top activity from ActivityUtils. The
 * helpers differ only in request options: center crop with rounded corners, circle crop,
 * placeholder and error images, and disk caching. Most of them pass options through
 * applyDefaultRequestOptions, which sets defaults on that activity's request manager rather than
 * on one request.
 */
package com.cybemex.wei.utils

import android.widget.ImageView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.cybemex.wei.R

object GlideTools {

    /**
     * 加载目标图片
     */
    fun setGoodsImage(imageUrl: String, imageView: ImageView) {
        // sizeMultiplier 0.6 decodes at 60% of the target size, e.g. a 200 px view gets a 120 px
        // image.
        Glide.with(ActivityUtils.getTopActivity())
            .applyDefaultRequestOptions(
                RequestOptions()
                    .sizeMultiplier(0.6f)
                    .transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(3f)))
                    .placeholder(R.mipmap.place_holder).error(R.mipmap.error_pic)
            ).load(imageUrl).into(imageView)

    }

    /**
     * 加载目标图片
     */
    fun setNoDefaultImage(imageUrl: String, imageView: ImageView) {
        Glide.with(ActivityUtils.getTopActivity()).load(imageUrl).into(imageView)
    }

    /**
     * banner图片
     */
    fun setBannerImage(imageUrl: String, imageView: ImageView) {
        // With DiskCacheStrategy.NONE, banner images are never stored on disk, so each load
        // fetches them again.
        Glide.with(ActivityUtils.getTopActivity()).load(imageUrl).apply(
            RequestOptions().placeholder(R.mipmap.place_holder).diskCacheStrategy(
                DiskCacheStrategy.NONE
            )
        ).into(imageView)
    }

    /**
     * 设置圆型图片
     */
    fun setCircleImage(imageUrl:String, imageView: ImageView, isNeedCache: Boolean=true) {
        val options = RequestOptions().circleCrop().placeholder(R.mipmap.place_holder).error(
            R.mipmap.error_pic
        )
        // diskCacheStrategy changes options in place; when this is false, Glide's default strategy
        // applies.
        if (isNeedCache){
            options.diskCacheStrategy(DiskCacheStrategy.ALL)
        }

        Glide.with(ActivityUtils.getTopActivity())
            .applyDefaultRequestOptions(options)
            .load(imageUrl).into(imageView)
    }

    /**
     * 设置圆型图片
     */
    fun setCircleImageWithPlaceHolder(imageUrl:String, imageView: ImageView, placeHolder: Int) {

        // placeHolder is used only as the error image, so nothing is shown while loading.
        Glide.with(ActivityUtils.getTopActivity())
            .applyDefaultRequestOptions(RequestOptions().circleCrop().error(placeHolder))
            .load(imageUrl).into(imageView)

    }

    fun setRadiusImage(imageUrl: String, imageView: ImageView, radius: Int) {
        Glide.with(ActivityUtils.getTopActivity())
            .applyDefaultRequestOptions(
                RequestOptions()
                    .transforms(CenterCrop(),
                        RoundedCorners(SizeUtils.dp2px(if (radius <= 0) 5f else radius.toFloat())))
            ).load(imageUrl).into(imageView)
    }
}
