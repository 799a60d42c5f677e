/*
 * getItemOffsets reserves dividerSize below each item (vertical) or to its right (horizontal), and
 * onDraw paints a rectangle into that space for each attached child, beneath the items. Both
 * methods use the same isLast check, so when drawLastDivider is off the last item gets neither
 * space nor paint. Any orientation other than LinearLayoutManager.VERTICAL is treated as
 * horizontal.
 */
package com.telnevio.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A solid divider of the given size and colour between the items of a linear list. For a
 * VERTICAL list it is drawn below each item (left and right offsets inset it), for a HORIZONTAL
 * list to the right of each item. The divider after the last item is drawn unless turned off.
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int dividerSize;
    private final Paint paint;
    /**
     * Insets for vertical dividers only; they shorten the painted line but not the space reserved.
     */
    private int leftOffset;
    private int rightOffset;
    /**
     * The setters do not request a new layout or redraw; the change shows at the next pass.
     */
    private boolean drawLastDivider = true;

    public RecyclerViewDivider(Context context, int orientation, int dividerSize, int dividerColor) {
        this.orientation = orientation;
        this.dividerSize = dividerSize;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(dividerColor);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setLeftOffset(int leftOffset) {
        this.leftOffset = leftOffset;
    }

    public void setRightOffset(int rightOffset) {
        this.rightOffset = rightOffset;
    }

    public void setDrawLastDivider(boolean drawLastDivider) {
        this.drawLastDivider = drawLastDivider;
    }

    private boolean isLast(View view, RecyclerView parent) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        int position = parent.getChildAdapterPosition(view);
        // Without an adapter no view counts as last.
        return adapter != null && position == adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        if (!drawLastDivider && isLast(view, parent)) {
            // Setting the rect to zero leaves the last item without reserved space, matching the
            // skip in onDraw.
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (!drawLastDivider && isLast(child, parent)) {
                continue;
            }
            // RecyclerView gives its children RecyclerView.LayoutParams, which carry the margins
            // used below.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The divider starts below the bottom margin, where getItemOffsets reserved it,
                // and spans the list width minus padding and the offsets.
                int top = child.getBottom() + params.bottomMargin;
                canvas.drawRect(parent.getPaddingLeft() + leftOffset, top,
                        parent.getWidth() - parent.getPaddingRight() - rightOffset, top + dividerSize, paint);
            } else {
                // Horizontal dividers span the full height inside the list padding; the left and
                // right offsets do not apply here.
                int left = child.getRight() + params.rightMargin;
                canvas.drawRect(left, parent.getPaddingTop(), left + dividerSize,
                        parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
