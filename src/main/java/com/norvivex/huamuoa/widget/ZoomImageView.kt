package com.norvivex.huamuoa.widget

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * Image view that starts fitted to its size; two fingers zoom it, a finger drags it.
 */
class ZoomImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private val mMatrix = Matrix()
    private var mLastX = 0f
    private var mLastY = 0f
    private var mLastCount = 0
    private val mScaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            mMatrix.postScale(detector.scaleFactor, detector.scaleFactor, detector.focusX, detector.focusY)
            imageMatrix = mMatrix
            return true
        }
    })

    init {
        scaleType = ScaleType.MATRIX
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        fit()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        fit()
    }

    private fun fit() {
        val d = drawable
        if (width == 0 || height == 0 || d == null || d.intrinsicWidth <= 0 || d.intrinsicHeight <= 0) return
        mMatrix.setRectToRect(RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat()),
            RectF(0f, 0f, width.toFloat(), height.toFloat()), Matrix.ScaleToFit.CENTER)
        imageMatrix = mMatrix
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        mScaleDetector.onTouchEvent(event)
        // Drag by the move of the fingers' centre; a change in finger count only resets it.
        var x = 0f
        var y = 0f
        for (i in 0 until event.pointerCount) {
            x += event.getX(i)
            y += event.getY(i)
        }
        x /= event.pointerCount
        y /= event.pointerCount
        if (event.actionMasked == MotionEvent.ACTION_MOVE && event.pointerCount == mLastCount) {
            mMatrix.postTranslate(x - mLastX, y - mLastY)
            imageMatrix = mMatrix
        }
        mLastX = x
        mLastY = y
        mLastCount = event.pointerCount
        return true
    }
}
