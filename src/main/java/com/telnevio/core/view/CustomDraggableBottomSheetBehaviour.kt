/*
 * Bottom sheet behaviour that can be dragged only from an optional handle view and can have touch
 * handling switched off. When a handle is set, each intercepted event re-checks whether the touch
 * lies inside the handle and turns dragging on or off to match. Inside the handle, a mostly
 * vertical move past the touch slop is claimed at once. Everything else goes to the stock
 * behaviour.
 */
package com.telnevio.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.telnevio.core.base.BaseApplication
import kotlin.math.abs

/**
 * For自定义BottomSheetBehavior 可拖动辅助View 扩展 [BottomSheetBehavior]
 */
class CustomDraggableBottomSheetBehaviour<V : View> : BottomSheetBehavior<V> {
    private var dragEnabled: Boolean = true
    private var dragHandle: View? = null
    private var downX = 0f
    private var downY = 0f
    /**
     * Read once from the application context, so the slop is the same whichever window hosts the
     * sheet.
     */
    private val touchSlop = ViewConfiguration.get(BaseApplication.getInstance()).scaledTouchSlop

    constructor() : super()
    constructor(ctx: Context, attrs: AttributeSet) : super(ctx, attrs)

    fun setDragEnabled(enabled: Boolean) {
        dragEnabled = enabled
    }

    fun setDragHandle(handle: View?) {
        dragHandle = handle
    }

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        var intercepted = false

        // With no handle, intercepted stays false and draggability is left as configured. With a
        // handle, a touch outside its bounds disables dragging for that event.
        dragHandle?.let {
            parent.run {
                intercepted = isPointInChildBounds(it, event.x.toInt(), event.y.toInt())
                setDraggable(intercepted)
            }
        }

        if (intercepted) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.x
                    downY = event.y
                }

                MotionEvent.ACTION_MOVE -> {
                    val dx = abs(event.x - downX)
                    val dy = abs(event.y - downY)

                    // Example: with a slop of 8 and a move of dx 3, dy 20, the move is vertical
                    // past the slop, so the sheet takes the gesture before its children see it.
                    if ((dx > touchSlop || dy > touchSlop)) {
                        if (dx < dy) {
                            return true
                        }
                    }
                }
            }
        }

        return super.onInterceptTouchEvent(parent, child, event)
    }

    override fun onTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        // This only stops the sheet reacting to touches it already owns; interception is
        // unaffected.
        if (!dragEnabled) {
            return false
        }
        return super.onTouchEvent(parent, child, event)
    }
}
