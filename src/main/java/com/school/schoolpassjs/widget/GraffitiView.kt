package com.school.schoolpassjs.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * Shows a bitmap fitted to the view and lets the user draw strokes over it with a finger.
 * Strokes are kept in the bitmap's own coordinates, so save() composes them at full size.
 */
class GraffitiView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface GraffitiListener {
        fun onSaved(bitmap: Bitmap?)
    }

    private var mBitmap: Bitmap? = null
    private var mListener: GraffitiListener? = null
    private val mPaths = ArrayList<Path>()
    private var mCurrent: Path? = null
    private val mMatrix = Matrix()
    private val mInverse = Matrix()
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.RED
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }

    /** Sets the picture to draw on, the pen width in dp and who receives the saved picture. */
    fun setBitmap(bitmap: Bitmap, penWidth: Int, listener: GraffitiListener) {
        mBitmap = bitmap
        mListener = listener
        mPaint.strokeWidth = penWidth * resources.displayMetrics.density
        mPaths.clear()
        mCurrent = null
        updateMatrix()
        invalidate()
    }

    /** Hands the picture with the strokes drawn on it to the listener. */
    fun save() {
        val bitmap = mBitmap
        if (bitmap == null) {
            mListener?.onSaved(null)
            return
        }
        val result = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(result)
        for (path in mPaths) canvas.drawPath(path, mPaint)
        mListener?.onSaved(result)
    }

    /** Removes the last stroke. */
    fun undo() {
        if (mPaths.isNotEmpty()) {
            mPaths.removeAt(mPaths.size - 1)
            invalidate()
        }
    }

    /** Removes every stroke. */
    fun clear() {
        mPaths.clear()
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateMatrix()
    }

    private fun updateMatrix() {
        val bitmap = mBitmap ?: return
        mMatrix.setRectToRect(
            RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat()),
            RectF(0f, 0f, width.toFloat(), height.toFloat()),
            Matrix.ScaleToFit.CENTER
        )
        mMatrix.invert(mInverse)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bitmap = mBitmap ?: return
        canvas.save()
        canvas.concat(mMatrix)
        canvas.drawBitmap(bitmap, 0f, 0f, null)
        for (path in mPaths) canvas.drawPath(path, mPaint)
        canvas.restore()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (mBitmap == null) return false
        val point = floatArrayOf(event.x, event.y)
        mInverse.mapPoints(point)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mCurrent = Path().apply { moveTo(point[0], point[1]) }
                mPaths.add(mCurrent!!)
            }
            MotionEvent.ACTION_MOVE -> mCurrent?.lineTo(point[0], point[1])
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                mCurrent?.lineTo(point[0], point[1])
                mCurrent = null
            }
        }
        invalidate()
        return true
    }
}
