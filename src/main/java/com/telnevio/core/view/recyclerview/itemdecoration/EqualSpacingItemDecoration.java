/*
 * Decoration that, after each draw pass, spreads the items horizontally so the free width inside
 * the padding is split evenly between them. It sums the measured widths of the items the layout
 * manager can find, divides the free space by the number of gaps, and lays each found view out
 * again from the left padding onward.
 */
package com.telnevio.core.view.recyclerview.itemdecoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class EqualSpacingItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // No offsets are added; spacing comes only from the new layout in onDrawOver.
        super.getItemOffsets(outRect, view, parent, state);

    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        // Without a layout manager no views can be looked up by position.
        if (parent.getLayoutManager() == null) {
            return;
        }

        int count = parent.getAdapter() != null ? parent.getAdapter().getItemCount() : 0;

        int totalWidth = 0;
        // Positions with no attached view add nothing to the width total, yet they still count in
        // count and so in the number of gaps.
        for (int i = 0; i < count; i++) {
            View view = parent.getLayoutManager().findViewByPosition(i);
            if (view != null) {
                totalWidth += view.getMeasuredWidth();
            }
        }

        int emptyWidth = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight() - totalWidth;
        emptyWidth = emptyWidth < 0 ? 0 : emptyWidth;
        // Example: width 1000, padding 20 on each side and three items of 200 give free space
        // 1000-40-600=360 over 2 gaps, so 180 between items. Integer division drops any remainder.
        // With one item there is no gap, and the item sits at the left padding.
        int emptyWidthPer = count > 1 ? emptyWidth / (count - 1) : 0;

        int finalX = parent.getPaddingLeft();
        for (int i = 0; i < count; i++) {
            View view = parent.getLayoutManager().findViewByPosition(i);

            if (view != null) {
                // Top and bottom stay as already laid out; only the horizontal position moves.
                view.layout(
                        finalX,
                        view.getTop(),
                        finalX + view.getMeasuredWidth(),
                        view.getBottom()
                );
                // Continuing the example, the items start at x 20, 400 and 780, and the last one
                // ends at 980, the inner right edge.
                finalX += view.getMeasuredWidth() + emptyWidthPer;
            }
        }
    }
}
