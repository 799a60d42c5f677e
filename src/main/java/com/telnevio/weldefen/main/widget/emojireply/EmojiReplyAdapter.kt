/*
 * Feeds a fixed list of emoji strings into a RecyclerView, one text item per entry, and passes a
 * tapped item's string to the single registered listener. The adapter keeps its own copy of the
 * list it was built with.
 */
package com.telnevio.weldefen.main.widget.emojireply

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telnevio.weldefen.main.databinding.ItemEmojiReplyBinding

class EmojiReplyAdapter(private val context: Context, list: List<String>): RecyclerView.Adapter<EmojiReplyAdapter.EmojiReplyHolder>() {

    interface OnItemClickListener {
        fun onItemClick(emoji: String)
    }

    private val emojiList by lazy { ArrayList<String>() }

    private var onItemClickListener: OnItemClickListener? = null

    /**
     * Copies the caller's entries into the adapter's own ArrayList; an empty list leaves it empty,
     * so getItemCount reports zero.
     */
    init {
        emojiList.clear()
        if (list.isNotEmpty()) {
            emojiList.addAll(list)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmojiReplyHolder {
        val binding = ItemEmojiReplyBinding.inflate(LayoutInflater.from(context), parent,  false)
        return EmojiReplyHolder(binding)
    }

    override fun getItemCount(): Int {
        return emojiList.size
    }

    override fun onBindViewHolder(holder: EmojiReplyHolder, position: Int) {
        holder.bind(emojiList[position])
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    inner class EmojiReplyHolder(private val binding: ItemEmojiReplyBinding): RecyclerView.ViewHolder(binding.root) {
        fun bind(emoji: String) {
            binding.tvEmoji.text = emoji

            // The listener field is read when the tap happens, not at bind time, so a listener set
            // after items are bound still gets taps; with no listener, taps do nothing.
            binding.root.setOnClickListener {
                onItemClickListener?.onItemClick(emoji)
            }
        }
    }
}
