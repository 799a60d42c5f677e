/*
 * Sizes the last item's bottom offset so the content reaches the list's inner height. It is
 * recomputed on each layout pass from the heights of the children laid out at that moment.
 */
package com.telnevio.weldefen.main.widget.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * While enabled, gives the last item a bottom gap that fills whatever height of the list is left
 * below it, so a short list (e.g. a lone empty placeholder) takes the whole list height.
 */
public class LastItemFillRemainSpaceDecoration extends RecyclerView.ItemDecoration {

    private boolean fillRemainSpace;

    public LastItemFillRemainSpaceDecoration(boolean fillRemainSpace) {
        this.fillRemainSpace = fillRemainSpace;
    }

    public void setFillRemainSpace(boolean fillRemainSpace) {
        this.fillRemainSpace = fillRemainSpace;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        // A height of 0 means the list is not laid out yet, so there is nothing to fill. Every
        // other item, and the disabled case, keep the zero offset set just above.
        if (!fillRemainSpace || parent.getHeight() == 0) {
            return;
        }
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || position != state.getItemCount() - 1) {
            return;
        }
        // Example: a list 1000 high with 20 top and 20 bottom padding leaves 960; two other
        // children of 100 each leave 760; a last item measuring 200 then gets a bottom gap of 560.
        int remain = parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child != view) {
                remain -= child.getHeight();
            }
        }
        int widthSpec = View.MeasureSpec.makeMeasureSpec(
                parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.EXACTLY);
        // Offsets are asked for before the item is laid out, so its own height is measured here at
        // the list's inner width with an unbounded height, which counts only its content.
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        remain -= view.getMeasuredHeight();
        // Clamped to 0 when the items already fill or overflow the list.
        outRect.bottom = Math.max(0, remain);
    }
}
