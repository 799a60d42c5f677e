/*
 * Lays out items in a grid of spanCount columns with no scrolling, and shifts a short last row
 * right so it sits centered under the full rows. onLayoutChildren scraps all views and places
 * every item in one pass, tracking the running x offset, the top of the current row and the
 * tallest item in that row. The centering offset is reckoned from the width of the short row's
 * first item.
 */
package com.telnevio.weldefen.main.widget

import androidx.recyclerview.widget.RecyclerView

class GridCenterLayoutManager(private val spanCount: Int) : RecyclerView.LayoutManager() {

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.WRAP_CONTENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
    }

    override fun isAutoMeasureEnabled(): Boolean = true

    override fun canScrollVertically(): Boolean = false

    override fun canScrollHorizontally(): Boolean = false

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // With no items, all attached views go to scrap and nothing is laid out.
        if (itemCount == 0) {
            detachAndScrapAttachedViews(recycler)
            return
        }

        // A pre-layout pass with nothing attached yet has nothing to place.
        if (childCount == 0 && state.isPreLayout) {
            return
        }

        detachAndScrapAttachedViews(recycler)

        var offsetX = 0    // item 左偏移量
        var currentRow = 0 // 当前行（从 0 开始计数）
        var offsetY = 0    // item 上偏移量
        var rowHeight = 0  // 当前行高度

        for (i in 0 until itemCount) {
            // 根据 spanCount 回收和摆放子 View
            val view = recycler.getViewForPosition(i)
            val lp = view.layoutParams as RecyclerView.LayoutParams
            addView(view)
            measureChildWithMargins(view, 0, 0)
            val w = getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin
            val h = getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin

            val row = getRow(i, spanCount) // 计算当前 item 属于哪一行
            val rowItemCount = getRowItemCount(row, spanCount) // 计算当前行 item 数量
            // 未排满的行首 item 的居中偏移量
            // 剩余需要填的空位个数 × 单个 item 占用的宽度 / 2
            var offsetCount = 0
            // Only the first item of a row after the first can get an offset, and only when its
            // row holds fewer than spanCount items, which getRowItemCount reports just for the
            // last row. Example: spanCount 4, 6 items, width 100: item 4 starts a row of 2, so
            // offsetCount = (4 - 2) * 100 / 2 = 100.
            if (rowItemCount != spanCount && i != 0 && i % spanCount == 0) {
                offsetCount = (spanCount - rowItemCount) * w / 2
            }
            // A new row starts when the grid row of i moves past currentRow or the running x
            // passes the limit; both go to the else branch, which resets x to the offset plus this
            // item's width.
            val itemEndX = offsetX + w + offsetCount //当前 item 结束位置
            offsetX += w + offsetCount               //拼上当前宽度，是否大于 LayoutManager 宽度
            // 只有一项时以该项自身宽度为限
            if (offsetX <= (if (itemCount == 1) w else width) && row == currentRow) {
                //未超过一行总宽且仍在当前行，按正常表格摆放
                layoutDecorated(
                    view,
                    itemEndX - w + lp.leftMargin,
                    offsetY + lp.topMargin,
                    offsetX - lp.rightMargin,
                    offsetY + h - lp.bottomMargin
                )
                // Keeps the tallest item of the row so the next row starts below it.
                rowHeight = maxOf(rowHeight, h)
            } else {
                // 已超过一行总宽或进入新行
                // 移动到下一行，赋值新的偏移量
                currentRow++
                if (rowHeight == 0) {
                    // If nothing has been placed in the row yet, this item's own height is used as
                    // the step down.
                    rowHeight = h
                }
                offsetY += rowHeight

                // 新行首个 item 从居中偏移处开始摆放
                layoutDecorated(
                    view,
                    lp.leftMargin + offsetCount,
                    offsetY + lp.topMargin,
                    offsetCount + w - lp.rightMargin,
                    offsetY + h - lp.bottomMargin
                )
                // 将 offsetX 设置为当前 item 的结束位置
                offsetX = offsetCount + w
                // 新行高度从当前 item 开始计算
                rowHeight = h
            }
        }
    }

    /**
     * Returns spanCount for every full row and the remainder for a last row that would run past
     * itemCount. Example: 10 items, span 4, row 2 gives 10 - 8 = 2; with 8 items, row 1 ends
     * exactly at 8 and gets 4.
     */
    private fun getRowItemCount(row: Int, span: Int): Int {
        val items: Int
        val index = row.plus(1).times(span)
        items = if (index > itemCount) {
            itemCount - (row.times(span))
        } else {
            span
        }
        return items
    }

    /**
     * Integer division maps an index to its row, e.g. index 5 with span 4 is row 1.
     */
    private fun getRow(index: Int, span: Int): Int {
        return index / span
    }
}
