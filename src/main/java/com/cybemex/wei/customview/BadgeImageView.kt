/*
 * Shows an image with a count badge, both read from XML attributes at construction. The count goes
 * to a BadgeTextView as text, and that view hides itself for 0. setNumber changes the count later.
 */
package com.cybemex.wei.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout

import com.cybemex.wei.R

/**
 * 角标 + 单个图片布局
 */
class BadgeImageView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    var numberCount = 0
    var imageSrc: Int = -1

    init {
        inflate(context, R.layout.badge_image_view, this)
        val array = context.obtainStyledAttributes(attrs, R.styleable.BadgeImageView)
        // Index 1 of the styleable holds the count, defaulting to 0. Index 0 holds the image
        // resource, defaulting to -1.
        numberCount = array.getInt(1, 0)
        imageSrc = array.getResourceId(0, -1)

        array.recycle()

        findViewById<BadgeTextView>(R.id.badgeTextView).text = "$numberCount"
        findViewById<ImageView>(R.id.ivMain).setImageResource(imageSrc)
    }

    fun setNumber(count: Int) {
        numberCount = count
        findViewById<BadgeTextView>(R.id.badgeTextView).text = "$numberCount"
    }

}
