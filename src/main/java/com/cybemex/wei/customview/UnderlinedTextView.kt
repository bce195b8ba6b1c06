/*
 * Draws a solid bar along the bottom edge of a TextView after the text is drawn. The bar's colour
 * and thickness come from styleable attributes read once at construction, and onDraw paints the
 * bar on every draw.
 */
package com.cybemex.wei.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import com.cybemex.wei.R

/**
 * 自定义TextView
 * 添加底部纯色横线，设置横线颜色控制
 */
class UnderlinedTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var underLineColor = 0
    private val paint = Paint()
    private var underLineTop = 0
    private var underlineHeight = 0

    init {
        val arr = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.UnderlinedTextView, defStyleAttr, 0
        )
        // 获取我们自定义的属性
        val count = arr.indexCount
        // Loops only over attributes actually set in XML. If index 2 is never set, underlineHeight
        // stays 0 and no bar shows.
        for (i in 0 until count) {
            when (val attr = arr.getIndex(i)) {
                0 ->{
                    // When no colour attribute is set, the bar defaults to the text's default
                    // colour.
                    underLineColor = arr.getColor(attr, textColors.defaultColor)
                }
                1 -> underLineTop = arr.getDimension(attr,
                            TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                2f,
                                resources.displayMetrics
                            )
                        ).toInt()
                2 ->{
                    underlineHeight = arr.getDimension(attr,
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            2f,
                            resources.displayMetrics
                        )
                    ).toInt()
                }
            }
        }

        arr.recycle()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // The bar spans the full width from height minus underlineHeight to the bottom. With
        // height 40 and underlineHeight 4, it covers y 36 to 40 and paints over any text there.
        paint.color = underLineColor
        canvas?.drawRect(
            0f, height - underlineHeight * 1f,
            width.toFloat(), height * 1f, paint
        )
    }
}
