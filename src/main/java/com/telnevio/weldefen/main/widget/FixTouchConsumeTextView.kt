/*
 * A TextView that lets its movement method handle touches on links while reporting that it holds
 * nothing focusable. On each touch it detaches the movement method, feeds the event to it and then
 * to the base TextView, and attaches it again. When a down lands on a link, an up is replayed at
 * once so the link fires on press.
 */
package com.telnevio.weldefen.main.widget

import android.content.Context
import android.text.Spannable
import android.text.method.MovementMethod
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView

class FixTouchConsumeTextView : AppCompatTextView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    // Set when the replayed up on touch down fired a link, so the real up does not fire it again.
    private var firedOnDown = false

    override fun hasFocusable(): Boolean = false

    // 先由 movementMethod 处理触摸（如点击链接），再交给父类处理，并保持不可获取焦点
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val linkMovementMethod = movementMethod ?: return super.onTouchEvent(event)

        // Cleared here and restored after super.onTouchEvent, so the base TextView does not pass
        // this event to the movement method a second time.
        movementMethod = null

        val skipUp = event.action == MotionEvent.ACTION_UP && firedOnDown
        if (event.action != MotionEvent.ACTION_MOVE) firedOnDown = false
        var ret = if (skipUp) true else linkMovementMethod.onTouchEvent(this, text as Spannable, event)

        // Example: a down on a link returns true, so the same event is turned into an up, the link
        // handler runs, and the action is set back to down before the base class sees it.
        if (ret && event.action == MotionEvent.ACTION_DOWN) {
            event.action = MotionEvent.ACTION_UP
            ret = linkMovementMethod.onTouchEvent(this, text as Spannable, event)
            firedOnDown = ret
            event.action = MotionEvent.ACTION_DOWN
        }

        val superRet = super.onTouchEvent(event)

        movementMethod = linkMovementMethod

        // Focusable is forced off after every event, whatever the base class or the movement
        // method set during it.
        isFocusable = false

        return ret || superRet
    }
}
