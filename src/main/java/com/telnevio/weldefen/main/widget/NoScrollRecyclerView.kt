/*
 * A RecyclerView whose own touch handling is turned off, so a user cannot drag it to scroll. Each
 * constructor also keeps the context it was given in a private field.
 */
package com.telnevio.weldefen.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class NoScrollRecyclerView: RecyclerView {

    private lateinit var context: Context

    constructor(context: Context) : super(context) {
        this.context = context
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.context = context
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        this.context = context
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        /**
         * 重写该方法，达到使RecyclerView不可滑动的效果
         */
        return false
    }
}
