/*
 * Builds a bubble popup that shows sixteen fixed emoji in an eight-column grid, with its arrow
 * pointing at the anchor view, and reports the tapped emoji to one registered listener. The
 * constructor inflates the layout, sizes the content for the current orientation, wires the grid
 * adapter and then creates the popup window, so show, dismiss and isShowing work once construction
 * ends. A tap first closes the popup, then passes the emoji on.
 */
package com.telnevio.weldefen.main.widget.emojireply

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ScreenUtils
import com.cpiz.android.bubbleview.BubblePopupWindow
import com.cpiz.android.bubbleview.RelativePos
import com.telnevio.core.view.MediaGridInset
import com.telnevio.weldefen.main.R
import com.telnevio.weldefen.main.databinding.LayoutEmojiReplyPopupWindowBinding

class EmojiReplyPopupWindow(
    private val context: Context,
    private val anchor: View
) {

    interface OnEmojiClickListener {
        fun onEmojiClick(emoji: String)
    }

    private val binding: LayoutEmojiReplyPopupWindowBinding =
        LayoutEmojiReplyPopupWindowBinding.inflate(LayoutInflater.from(context))

    private val emojiList by lazy {
        listOf(
            "👌",
            "👍",
            "👏",
            "🤝",
            "🙏",
            "😃",
            "😁",
            "😂",
            "😘",
            "😔",
            "😩",
            "😭",
            "😤",
            "🤔",
            "🙄",
            "😷"
        )
    }

    private val relativePos by lazy { RelativePos(RelativePos.CENTER_HORIZONTAL, RelativePos.ABOVE) }
    private var popupWindow: BubblePopupWindow? = null

    private var onEmojiClickListener: OnEmojiClickListener? = null

    init {
        updateContentWidth(ScreenUtils.isPortrait())

        binding.rootLayout.setCornerRadius(context.resources.getDimensionPixelSize(R.dimen.dimen_8_dip))

        binding.recyclerView.apply {
            // Eight spans with the sixteen entries of emojiList give two full rows.
            layoutManager = GridLayoutManager(context, 8)
            addItemDecoration(
                MediaGridInset(
                    8,
                    context.resources.getDimensionPixelSize(R.dimen.dimen_14_dip),
                    false
                )
            )

            val adapter = EmojiReplyAdapter(context, emojiList)
            adapter.setOnItemClickListener(object :
                EmojiReplyAdapter.OnItemClickListener {
                override fun onItemClick(emoji: String) {
                    // popupWindow is assigned only after this listener is created, but it is read
                    // only at tap time, after construction has finished.
                    popupWindow?.dismiss()
                    onEmojiClickListener?.onEmojiClick(emoji)
                }
            })
            this.adapter = adapter
        }
        popupWindow = BubblePopupWindow(binding.root, binding.rootLayout).apply {
            // Touches inside the bubble leave it open, while a touch outside it closes it.
            setCancelOnTouch(false)
            setCancelOnTouchOutside(true)
            setPadding(context.resources.getDimensionPixelSize(R.dimen.dimen_16_dip))
        }
    }

    private fun updateContentWidth(isFull: Boolean) {
        val layoutParams = binding.clContent.layoutParams
        // When not full, the width is the screen height in pixels, which in landscape is the
        // shorter side, so the panel is narrower than the screen.
        layoutParams.width = if (isFull) ViewGroup.LayoutParams.MATCH_PARENT else ScreenUtils.getScreenHeight()
        binding.clContent.layoutParams = layoutParams
    }

    fun setFullWidth(isFull: Boolean) {
        updateContentWidth(isFull)
    }

    fun dismiss() {
        popupWindow?.dismiss()
    }

    /**
     * Reports false when no popup window exists.
     */
    fun isShowing(): Boolean = popupWindow?.isShowing ?: false

    fun setOnEmojiClickListener(onEmojiClickListener: OnEmojiClickListener) {
        this.onEmojiClickListener = onEmojiClickListener
    }

    fun show() {
        popupWindow?.showArrowTo(
            anchor,
            relativePos,
            0,
            context.resources.getDimensionPixelSize(R.dimen.dimen_10_dip)
        )
    }
}
