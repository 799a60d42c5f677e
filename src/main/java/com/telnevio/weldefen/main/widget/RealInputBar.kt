/*
 * A chat input bar: a FrameLayout holding an inflated bar pinned to its bottom, with an edit field
 * and a send button. Pressing send passes the field's text to the listener unless it is blank, and
 * tapping the frame itself hides the soft keyboard. setBottomOffset raises the bar by a bottom
 * margin and then focuses the field. All three constructors run the same setup, so a change to it
 * must be made in each.
 */
package com.telnevio.weldefen.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ScreenUtils
import com.telnevio.weldefen.main.databinding.ViewChatroomBottomBarBinding

class RealInputBar : FrameLayout, View.OnClickListener {

    private lateinit var binding: ViewChatroomBottomBarBinding
    private var onInputBarListener: OnInputBarListener? = null

    constructor(context: Context) : super(context) {
        // Inflated without a parent and added by hand below, so the layout params given to addView
        // set its size and place.
        binding = ViewChatroomBottomBarBinding.inflate(LayoutInflater.from(context))
        binding.apply {
            // Bottom gravity pins the bar to the foot of this frame.
            addView(root, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.BOTTOM
            })

            // Starts at full width when ScreenUtils.isPortrait() is true, else at width ScreenUtils.getAppScreenWidth().
            setInputLayoutWidth(ScreenUtils.isPortrait())
            ivAdd.visibility = View.GONE

            etInputMsg.setRightDrawableVisible(false)
            // Blank text is dropped inside onInputSend, and the field is not cleared after a send.
            btnSendMsg.setOnClickListener { onInputSend(this@RealInputBar, it) }
        }

        // Tapping the bar itself runs onClick, which passes the input field to KeyboardUtils.hideSoftInput.
        setOnClickListener(this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = ViewChatroomBottomBarBinding.inflate(LayoutInflater.from(context))
        binding.apply {
            addView(root, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.BOTTOM
            })

            setInputLayoutWidth(ScreenUtils.isPortrait())
            ivAdd.visibility = View.GONE

            etInputMsg.setRightDrawableVisible(false)
            btnSendMsg.setOnClickListener { onInputSend(this@RealInputBar, it) }
        }

        setOnClickListener(this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        binding = ViewChatroomBottomBarBinding.inflate(LayoutInflater.from(context))
        binding.apply {
            addView(root, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.BOTTOM
            })

            setInputLayoutWidth(ScreenUtils.isPortrait())
            ivAdd.visibility = View.GONE

            etInputMsg.setRightDrawableVisible(false)
            btnSendMsg.setOnClickListener { onInputSend(this@RealInputBar, it) }
        }

        setOnClickListener(this)
    }

    /**
     * Reads the text from the given bar's binding; null text, or text made only of whitespace,
     * sends nothing. The view argument is not used.
     */
    private fun onInputSend(bar: RealInputBar, view: View) {
        with(bar.binding) {
            etInputMsg.text?.also { editable ->
                if (editable.isNotBlank()) {
                    bar.onInputBarListener?.onInput(editable.toString())
                }
            }
        }
    }

    /**
     * Turns the field back on and makes it focusable before asking for focus, then puts the cursor
     * after the last character.
     */
    private fun focusInput(bar: RealInputBar) {
        val input = bar.binding.etInputMsg
        input.isEnabled = true
        input.isFocusable = true
        input.isFocusableInTouchMode = true
        input.requestFocus()
        input.setSelection(input.length())
    }

    /**
     * true gives MATCH_PARENT; false gives a fixed pixel width equal to the app screen width,
     * which requestLayout then applies.
     */
    private fun setInputLayoutWidth(full: Boolean) {
        binding.rootLayout.layoutParams.width =
            if (full) ViewGroup.LayoutParams.MATCH_PARENT else ScreenUtils.getAppScreenWidth()
        binding.rootLayout.requestLayout()
    }

    /**
     * Sets only the bottom margin, e.g. offset 600 raises the bar 600 px above the frame's foot
     * while the left, top and right margins become 0.
     */
    fun setBottomOffset(offset: Int) {
        (binding.root.layoutParams as LayoutParams).apply {
            setMargins(0, 0, 0, offset)
            binding.root.layoutParams = this
        }

        // Posted, so focusing runs after this call returns, on a later turn of the view's message
        // queue.
        post {
            focusInput(this@RealInputBar)
        }
    }

    fun setFullWidth(full: Boolean) = setInputLayoutWidth(full)

    /**
     * Empties the field, then performClick runs onClick on this frame, which hides the soft
     * keyboard.
     */
    fun clearInput() {
        binding.etInputMsg.setText("")
        performClick()
    }

    /**
     * Clears the field only when its text is blank, such as only spaces; other text is left as it
     * is.
     */
    fun clearText() {
        binding.etInputMsg.text?.also {
            if (it.isBlank()) it.clear()
        }
    }

    fun setOnInputBarListener(listener: OnInputBarListener) {
        this.onInputBarListener = listener
    }

    override fun onClick(v: View?) {
        KeyboardUtils.hideSoftInput(binding.etInputMsg)
    }

    /**
     * onInput is called only with text that is not blank.
     */
    interface OnInputBarListener {
        fun onInput(text: String)
    }
}
