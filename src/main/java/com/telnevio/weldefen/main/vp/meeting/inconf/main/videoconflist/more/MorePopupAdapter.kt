/*
 * Feeds a RecyclerView with title strings shown as the rows of a popup menu. The constructor
 * copies the given list into a private mutable list, so later changes to the caller's list do not
 * show here. Each row's background is picked by its place in the list, and a tap hands that row's
 * title to the listener, if one is set.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main.videoconflist.more

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.CollectionUtils
import com.telnevio.weldefen.main.R
import com.telnevio.weldefen.main.databinding.ItemMorePopupBinding

class MorePopupAdapter(
    private val context: Context,
    list: List<String>
) : RecyclerView.Adapter<MorePopupAdapter.MoreTitleHolder>() {

    /**
     * titleList is delegated to this lazy, so the list is created the first time init reads it.
     */
    private val titleListLazy = lazy { mutableListOf<String>() }
    private val titleList by titleListLazy

    private var itemClickListener: OnItemClickListener? = null

    init {
        titleList.clear()
        // When CollectionUtils.isEmpty(list) is true the adapter starts with no items.
        if (!CollectionUtils.isEmpty(list)) {
            titleList.addAll(list)
        }
    }

    override fun onBindViewHolder(holder: MoreTitleHolder, position: Int) {
        holder.bind(titleList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MoreTitleHolder {
        val titleBinding = ItemMorePopupBinding.inflate(LayoutInflater.from(context), parent, false)
        return MoreTitleHolder(titleBinding)
    }

    override fun getItemCount(): Int {
        return titleList.size
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        itemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(title: String)
    }

    inner class MoreTitleHolder(private val binding: ItemMorePopupBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(title: String) {
            // Example with three titles: position 0 gets the top background, 2 the bottom one and
            // 1 the plain one. With one title, the itemCount == 1 case is checked first, so that
            // row gets the top-and-bottom background.
            val backgroundResId = when {
                itemCount == 1 -> R.drawable.selector_item_more_gray_bg_top_bottom
                adapterPosition == 0 -> R.drawable.selector_item_more_gray_bg_top
                adapterPosition == titleList.size - 1 -> R.drawable.selector_item_more_gray_bg_bottom
                else -> R.drawable.selector_item_more_gray_bg
            }
            binding.rootLayout.setBackgroundResource(backgroundResId)
            binding.tvTitle.text = title
            // The lock icon is chosen by comparing the title with the localized string resource,
            // so the match depends on the title text being that same resource.
            if (title == context.getString(R.string.lock_speech_to_main)) {
                binding.ivTitle.setImageResource(R.drawable.ic_speech_lock_small)
            }
            // The listener is read when the click happens, so a listener set after binding still
            // receives clicks.
            binding.root.setOnClickListener {
                itemClickListener?.onItemClick(title)
            }
        }

    }
}
