/*
 * Draws a count badge: a filled red circle with the count centred in white text, sized from the
 * drawable's bounds. The paints are built once in the constructor. setCount stores the text,
 * decides whether anything is drawn and requests a redraw, and draw reads that state on each pass.
 */
package com.dorvevex.smetaonline.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.dorvevex.smetaonline.R

class CountDrawable(context: Context) : Drawable() {
    private val mBadgePaint: Paint
    private val mTextPaint: Paint
    private val mTxtRect = Rect()
    private var mCount = ""
    private var mWillDraw = false

    init {
        val textSize = context.resources.getDimension(R.dimen.badge_count_textsize)
        mBadgePaint = Paint()
        mBadgePaint.color = ContextCompat.getColor(context.applicationContext, R.color.red)
        mBadgePaint.isAntiAlias = true
        mBadgePaint.style = Paint.Style.FILL
        mTextPaint = Paint()
        mTextPaint.color = Color.WHITE
        mTextPaint.typeface = Typeface.DEFAULT
        mTextPaint.textSize = textSize
        mTextPaint.isAntiAlias = true
        mTextPaint.textAlign = Paint.Align.CENTER
    }

    override fun draw(canvas: Canvas) {
        if (!mWillDraw)
            return
        val width = bounds.right - bounds.left
        val height = bounds.bottom - bounds.top
        // The radius is a quarter of the larger side, and the centre is offset toward the
        // top-left. For 48 by 48 bounds the radius is 12, the centre is (8, 7) and the drawn
        // radius is 17, or 18 for counts longer than two characters.
        val radius = Math.max(width.toFloat(), height.toFloat()) / 2f / 2f
        val centerX = 1 + radius - 5
        val centerY = radius - 5
        if (mCount.length <= 2) {
            canvas.drawCircle(centerX, centerY, (radius + 5.5).toInt().toFloat(), mBadgePaint)
        } else {
            canvas.drawCircle(centerX, centerY, (radius + 6.5).toInt().toFloat(), mBadgePaint)
        }

        mTextPaint.getTextBounds(mCount, 0, mCount.length, mTxtRect)
        // drawText takes a baseline, so half the measured text height is added to centerY to sit
        // the glyphs roughly centred on the circle.
        val textHeight = (mTxtRect.bottom - mTxtRect.top) / 2f
        val textY = centerY + textHeight
        // Any count of three or more characters is shown as 99+, so 100 and 1234 both read 99+.
        if (mCount.length > 2)
            canvas.drawText("99+", centerX, textY, mTextPaint)
        else
            canvas.drawText(mCount, centerX, textY, mTextPaint)
    }

    fun setCount(count: String) {
        mCount = count
        // Only the text 0 hides the badge; an empty string still draws an empty red circle.
        mWillDraw = !count.equals("0", true)
        invalidateSelf()
    }

    /**
     * Alpha and colour filters are ignored, so the badge draws with its own paints at full
     * strength.
     */
    override fun setAlpha(alpha: Int) {
        // do nothing
    }

    override fun setColorFilter(cf: ColorFilter?) {
        // do nothing
    }

    override fun getOpacity(): Int = PixelFormat.UNKNOWN

}
