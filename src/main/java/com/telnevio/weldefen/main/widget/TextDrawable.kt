/*
 * A TextView with a drawable on each of its four sides, each with its own size in pixels, read
 * from the TextDrawable styleable attributes or set later. Sizes default to 20 dp, turned into
 * pixels by dpToPx. onMeasure applies the stored sizes as bounds, and onDraw passes the four
 * drawables to setCompoundDrawables after the base class has drawn. Each setter stores its value
 * and calls invalidate, so the change shows in a later draw, while a new size takes effect only
 * when the view is measured again.
 */
package com.telnevio.weldefen.main.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.telnevio.weldefen.main.R

class TextDrawable : AppCompatTextView {
    /**
     * Kept so the setters can load drawables from a resource id.
     */
    private lateinit var context: Context
    private var leftDrawable: Drawable? = null
    private var leftDrawableWidth: Int = 0
    private var leftDrawableHeight: Int = 0
    private var rightDrawable: Drawable? = null
    private var rightDrawableWidth: Int = 0
    private var rightDrawableHeight: Int = 0
    private var topDrawable: Drawable? = null
    private var topDrawableWidth: Int = 0
    private var topDrawableHeight: Int = 0
    private var bottomDrawable: Drawable? = null
    private var bottomDrawableWidth: Int = 0
    private var bottomDrawableHeight: Int = 0

    constructor(context: Context) : super(context) {
        this.context = context
        initAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.context = context
        initAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        this.context = context
        initAttributes(context, attrs)
    }

    /**
     * Runs in each constructor. A missing drawable attribute leaves that side null, and a missing
     * size falls back to 20 dp.
     */
    private fun initAttributes(context: Context, attrs: AttributeSet?) {

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextDrawable)
        leftDrawable = typedArray.getDrawable(R.styleable.TextDrawable_leftDrawable)
        rightDrawable = typedArray.getDrawable(R.styleable.TextDrawable_rightDrawable)
        topDrawable = typedArray.getDrawable(R.styleable.TextDrawable_topDrawable)
        bottomDrawable = typedArray.getDrawable(R.styleable.TextDrawable_bottomDrawable)

        leftDrawableWidth = typedArray.getDimensionPixelOffset(
            R.styleable.TextDrawable_leftDrawableWidth,
            dpToPx(context, 20.0f)
        )
        leftDrawableHeight = typedArray.getDimensionPixelOffset(
            R.styleable.TextDrawable_leftDrawableHeight,
            dpToPx(context, 20.0f)
        )
        rightDrawableWidth = typedArray.getDimensionPixelOffset(
            R.styleable.TextDrawable_rightDrawableWidth,
            dpToPx(context, 20.0f)
        )
        rightDrawableHeight = typedArray.getDimensionPixelOffset(
            R.styleable.TextDrawable_rightDrawableHeight,
            dpToPx(context, 20.0f)
        )
        topDrawableWidth = typedArray.getDimensionPixelOffset(
            R.styleable.TextDrawable_topDrawableWidth,
            dpToPx(context, 20.0f)
        )
        topDrawableHeight = typedArray.getDimensionPixelOffset(
            R.styleable.TextDrawable_topDrawableHeight,
            dpToPx(context, 20.0f)
        )
        bottomDrawableWidth = typedArray.getDimensionPixelOffset(
            R.styleable.TextDrawable_bottomDrawableWidth,
            dpToPx(context, 20.0f)
        )
        bottomDrawableHeight = typedArray.getDimensionPixelOffset(
            R.styleable.TextDrawable_bottomDrawableHeight,
            dpToPx(context, 20.0f)
        )
        // Recycled once every value has been read, so the array must not be used after this line.
        typedArray.recycle()
    }

    /**
     * Adds 0.5 before truncating, so the result rounds to the nearest pixel: 7 dp at density 1.5
     * gives 10.5 + 0.5 = 11.
     */
    fun dpToPx(context: Context, dp: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dp * scale + 0.5f).toInt()
    }

    /**
     * The drawables are handed over only after super.onDraw, so the base class uses them in a
     * later draw, not in this one.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        this.setCompoundDrawables(
            leftDrawable,
            topDrawable,
            rightDrawable,
            bottomDrawable
        )
    }

    /**
     * Bounds are set after the base measure; each drawable sits at the origin of its own box,
     * sized by the stored width and height.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        leftDrawable?.setBounds(0, 0, leftDrawableWidth, leftDrawableHeight)
        rightDrawable?.setBounds(0, 0, rightDrawableWidth, rightDrawableHeight)
        topDrawable?.setBounds(0, 0, topDrawableWidth, topDrawableHeight)
        bottomDrawable?.setBounds(0, 0, bottomDrawableWidth, bottomDrawableHeight)
    }

    /**
     * A null drawable removes the bottom drawable at the next draw.
     */
    fun setBottomDrawable(drawable: Drawable?) {
        bottomDrawable = drawable
        invalidate()
    }

    /**
     * ContextCompat.getDrawable loads a drawable whose bounds are set only at the next onMeasure.
     */
    fun setBottomDrawable(drawableId: Int) {
        this.bottomDrawable = ContextCompat.getDrawable(context, drawableId)
        invalidate()
    }

    /**
     * Stores the size only; the bounds change at the next onMeasure, not through invalidate alone.
     */
    fun setBottomDrawableWH(width: Int, height: Int) {
        this.bottomDrawableWidth = width
        this.bottomDrawableHeight = height
        invalidate()
    }

    /**
     * One size for all four sides, e.g. 40 by 40 for left, top, right and bottom; as with the
     * other size setters, the bounds change at the next onMeasure.
     */
    fun setDrawableWH(width: Int, height: Int) {
        this.leftDrawableWidth = width
        this.leftDrawableHeight = height
        this.rightDrawableWidth = width
        this.rightDrawableHeight = height
        this.topDrawableWidth = width
        this.topDrawableHeight = height
        this.bottomDrawableWidth = width
        this.bottomDrawableHeight = height
        invalidate()
    }

    /**
     * Loaded through the context kept by the constructor; the new bounds come at the next
     * onMeasure.
     */
    fun setLeftDrawable(drawableId: Int) {
        this.leftDrawable = ContextCompat.getDrawable(context, drawableId)
        invalidate()
    }

    fun setLeftDrawable(drawable: Drawable?) {
        this.leftDrawable = drawable
        invalidate()
    }

    /**
     * Stores the size only; it takes effect at the next onMeasure.
     */
    fun setLeftDrawableWH(width: Int, height: Int) {
        this.leftDrawableWidth = width
        this.leftDrawableHeight = height
        invalidate()
    }

    /**
     * Loaded through the context kept by the constructor; the new bounds come at the next
     * onMeasure.
     */
    fun setRightDrawable(drawableId: Int) {
        this.rightDrawable = ContextCompat.getDrawable(context, drawableId)
        invalidate()
    }

    fun setRightDrawable(drawable: Drawable?) {
        this.rightDrawable = drawable
        invalidate()
    }

    /**
     * Stores the size only; it takes effect at the next onMeasure.
     */
    fun setRightDrawableWH(width: Int, height: Int) {
        this.rightDrawableWidth = width
        this.rightDrawableHeight = height
        invalidate()
    }

    /**
     * Loaded through the context kept by the constructor; the new bounds come at the next
     * onMeasure.
     */
    fun setTopDrawable(drawableId: Int) {
        this.topDrawable = ContextCompat.getDrawable(context, drawableId)
        invalidate()
    }

    fun setTopDrawable(drawable: Drawable?) {
        this.topDrawable = drawable
        invalidate()
    }

    /**
     * Stores the size only; it takes effect at the next onMeasure.
     */
    fun setTopDrawableWH(width: Int, height: Int) {
        this.topDrawableWidth = width
        this.topDrawableHeight = height
        invalidate()
    }
}
