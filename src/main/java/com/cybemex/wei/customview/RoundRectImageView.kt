/*
 * Draws the view's drawable as a rounded-corner image. onDraw first turns the drawable into a
 * bitmap at its intrinsic size with getBitmapFromDrawable. getRoundBitmapByShader then stretches
 * that bitmap to the view's width and height through a BitmapShader and fills a rounded rectangle
 * with it, and the result is drawn onto the canvas. The corner radius comes from the styled
 * attribute or setRadius, and the border inset from setBoarder; both fields are read on every
 * draw. If there is no drawable, the drawable has no intrinsic size, or any step throws, drawing
 * falls back to the normal ImageView path.
 */
package com.cybemex.wei.customview

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

import com.cybemex.wei.R

/**
 * JvmOverloads generates the one-, two- and three-argument constructors. A null context fails the
 * !! assertion with a NullPointerException before the superclass is built.
 */
class RoundRectImageView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatImageView(context!!,attrs,defStyle)
{
    /**
     * Used only as the target size by the resource-based overload. It stays 100 x 100 until that
     * overload sees a measured view.
     */
    private var outWidth:Int=100
    private var outHeight:Int=100
    /**
     * Corner radius in pixels. The constructor may replace it from attributes, and setRadius
     * replaces it later.
     */
    private var corner:Int=10
    /**
     * Inset and stroke width of the white border. At 0 no stroke is drawn and the image fills the
     * whole view.
     */
    private var boarder:Int=0
    /**
     * Reused for every draw. It is reset first, so the bitmap is blitted with default paint
     * settings.
     */
    private val paint:Paint=Paint()

    init {
        val typeArray:TypedArray= context!!.obtainStyledAttributes(attrs, R.styleable.RoundRectImageView)
        // Reads index 0 of the styleable as an int and keeps 10 when the attribute is absent. The
        // TypedArray must be recycled after reading.
        corner=typeArray.getInt(0,corner)
        typeArray.recycle()
    }
    override fun onDraw(canvas: Canvas) {
        val drawable=drawable

        try {
            if (drawable!=null){
                val bitmap= getBitmapFromDrawable(drawable,width,height)
                if (bitmap!=null){
                    // A new width x height bitmap is built on every draw, so a radius or border
                    // change shows on the next draw.
                    val roundBitmap=getRoundBitmapByShader(bitmap,width,height, radius = corner,boarder = boarder)
                    // Both rects are width x height, so the rounded bitmap is copied pixel for
                    // pixel without further scaling.
                    val src=Rect(0,0,roundBitmap.width,roundBitmap.height)
                    val dst=Rect(0,0,width,height)
                    paint.reset()
                    canvas.drawBitmap(roundBitmap,src, dst, paint)
                }else{
                    super.onDraw(canvas)
                }
            }else{
                super.onDraw(canvas)
            }
        }catch (e:Exception){
            e.printStackTrace()
            super.onDraw(canvas)

        }

    }

    /**
     * 使用位图着色器
     *
     * @param resId 资源id
     * @return 返回圆角bitmap，高宽由view测量后的尺寸决定，无边框
     */
    fun getRoundBitmapByShader(context: Context, view: ImageView, resId: Int, radius: Int): Bitmap {
        // Uses the measured size only if the view has already been measured; otherwise the
        // previous outWidth/outHeight are kept.
        if (view.measuredWidth > 0 && view.measuredHeight > 0) {
            outWidth=view.measuredWidth
            outHeight=view.measuredHeight
        }
        // The posted block runs after this method returns, so its measured size only affects later
        // calls. A call made before layout yields a 100 x 100 bitmap.
        view.post {
            outWidth=view.measuredWidth
            outHeight=view.measuredHeight
        }
        val bitmap: Bitmap = BitmapFactory.decodeResource(context.resources, resId)
        return getRoundBitmapByShader(bitmap, outWidth, outHeight, radius, 0)
    }

    /**
     * 将图片缩放到目标宽高并绘制成圆角图片
     *
     * @param bitmap   需要处理的图片
     * @param outWidth ImageView的宽
     * @param outHeight ImageView的高
     * @param radius   圆角大小
     * @param boarder  边框，大于0时绘制白色边框
     * @return 返回圆角bitmap，高宽由参数决定
     */
    fun getRoundBitmapByShader(
        bitmap: Bitmap,
        outWidth: Int,
        outHeight: Int,
        radius: Int,
        boarder: Int
    ): Bitmap {
        val bitmapWidth = bitmap.width
        val bitmapHeight = bitmap.height

        //宽高分别缩放到目标尺寸
        val matrix = Matrix()
        // Each axis is scaled on its own (fitXY), and the aspect ratio is not kept. A 200 x 100
        // bitmap drawn into 400 x 400 gets s = 2 and s1 = 4.
        val s = 1.0f * outWidth / bitmapWidth
        val s1 = 1.0f * outHeight / bitmapHeight
        matrix.setScale(s, s1) //fitXY
        //位图着色器(参数1:bitmap  参数2,3:缩放模式)
        val target = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(target)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        // CLAMP repeats edge pixels outside the bitmap. Because the matrix maps the bitmap exactly
        // onto the target, this only affects the antialiased edges.
        val bitmapShader =
            BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        //向着色器中添加缩放矩阵
        bitmapShader.setLocalMatrix(matrix)
        paint.setShader(bitmapShader)
        //抗锯齿
        paint.isAntiAlias = true
        //绘制
        canvas.drawRoundRect(RectF(boarder.toFloat(), boarder.toFloat(), (outWidth - boarder).toFloat(), (outHeight-boarder).toFloat()), radius.toFloat(), radius.toFloat(), paint)
        // The stroke is centred on the same rounded edge, so half of it covers the image and half
        // the margin. With boarder 4 it spans 2 to 6.
        if (boarder>0){
            val paintBoard=Paint(Paint.ANTI_ALIAS_FLAG)
            paintBoard.color=Color.WHITE
            paintBoard.style=Paint.Style.STROKE
            paintBoard.strokeWidth=boarder.toFloat()
            paintBoard.isAntiAlias=true
            canvas.drawRoundRect(RectF(boarder.toFloat(), boarder.toFloat(), (outWidth - boarder).toFloat(), (outHeight-boarder).toFloat()), radius.toFloat(), radius.toFloat(), paintBoard)

        }
        // The target is ARGB_8888, so the corners and margin outside the rounded rect stay
        // transparent.
        return target
    }

    /**
     * 自定义圆角大小
     *
     * @param radius 圆角大小
     */
    fun setRadius(radius: Int) {
        this.corner = radius
        // Triggers a redraw so that onDraw rebuilds the bitmap with the new radius.
        invalidate()
    }

    /**
     * 设置边框宽度
     *
     * @param boarder 边框宽度(px)
     */
    fun setBoarder(boarder: Int) {
        // Does not call invalidate, so the new border appears on the next draw.
        this.boarder = boarder
    }

    companion object {
        fun getBitmapFromDrawable(drawable: Drawable, wid: Int, hei: Int): Bitmap? {
            // Returns null when there is no positive intrinsic size. onDraw then uses the default
            // drawing.
            if (drawable.intrinsicWidth<=0||drawable.intrinsicHeight<=0)return null
            // Opaque drawables use RGB_565, which has no alpha channel and half the memory per
            // pixel. Any other opacity uses ARGB_8888.
            val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight,
                if (drawable.getOpacity() != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565)

            val canvas = Canvas(bitmap)
            // The bounds are swapped to the intrinsic size only for this render and then restored.
            // The bounds the ImageView set for its own drawing are therefore left as they were.
            val oldBounds: Rect = drawable.copyBounds()
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            drawable.draw(canvas)
            drawable.bounds = oldBounds

            return bitmap
        }
    }
}
