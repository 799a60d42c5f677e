// Stand-in for BubblePopupWindow of com.cpiz.android.bubbleview (BubbleView), which no registry the build
// uses serves. A PopupWindow holding a bubble view, shown next to an anchor view with the bubble's arrow
// pointing at the anchor, kept inside the screen, and dismissed by touches as configured.
package com.cpiz.android.bubbleview;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class BubblePopupWindow extends PopupWindow {

    private final BubbleStyle bubbleView;
    private int padding;

    public BubblePopupWindow(View contentView, BubbleStyle bubbleView) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.bubbleView = bubbleView;
        padding = (int) (4 * contentView.getResources().getDisplayMetrics().density);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setClippingEnabled(false);
    }

    /**
     * When true, any touch on the bubble itself dismisses it.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setCancelOnTouch(boolean cancel) {
        setTouchInterceptor(cancel ? (v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                dismiss();
            }
            return false;
        } : null);
    }

    /**
     * When true, a touch outside the bubble dismisses it.
     */
    public void setCancelOnTouchOutside(boolean cancel) {
        setOutsideTouchable(cancel);
        setFocusable(cancel);
    }

    /**
     * The smallest gap kept between the bubble and the screen edges.
     */
    public void setPadding(int padding) {
        this.padding = padding;
    }

    /**
     * Shows the bubble on the side of anchor that the arrow direction implies (Up: below the anchor,
     * arrow pointing up at it), centred on the anchor.
     */
    public void showArrowTo(View anchor, BubbleStyle.ArrowDirection direction) {
        showArrowTo(anchor, direction, 0);
    }

    /**
     * As showArrowTo(anchor, direction), with margin pixels between the anchor and the arrow tip.
     */
    public void showArrowTo(View anchor, BubbleStyle.ArrowDirection direction, int margin) {
        int h = RelativePos.CENTER_HORIZONTAL;
        int v = RelativePos.CENTER_VERTICAL;
        switch (direction) {
            case Up: v = RelativePos.BELOW; break;
            case Down: v = RelativePos.ABOVE; break;
            case Left: h = RelativePos.TO_RIGHT_OF; break;
            case Right: h = RelativePos.TO_LEFT_OF; break;
            default: v = RelativePos.BELOW; break;
        }
        boolean vertical = v != RelativePos.CENTER_VERTICAL;
        showArrowTo(anchor, new RelativePos(h, v), vertical ? 0 : margin, vertical ? margin : 0);
    }

    /**
     * Shows the bubble placed by pos relative to anchor; marginH/marginV are the gaps to the anchor on the
     * horizontal/vertical side the bubble is placed on.
     */
    public void showArrowTo(View anchor, RelativePos pos, int marginH, int marginV) {
        View content = getContentView();
        Rect screen = new Rect();
        anchor.getWindowVisibleDisplayFrame(screen);
        if (screen.isEmpty()) {
            screen.set(0, 0, anchor.getRootView().getWidth(), anchor.getRootView().getHeight());
        }
        bubbleView.setArrowDirection(pos.getArrowDirection());
        bubbleView.setArrowTo(anchor);
        int maxWidth = Math.max(0, screen.width() - 2 * padding);
        content.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int w = content.getMeasuredWidth();
        int h = content.getMeasuredHeight();

        int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);
        int left = loc[0];
        int top = loc[1];
        int right = left + anchor.getWidth();
        int bottom = top + anchor.getHeight();

        int x;
        switch (pos.getHorizontalRelate()) {
            case RelativePos.TO_LEFT_OF: x = left - marginH - w; break;
            case RelativePos.TO_RIGHT_OF: x = right + marginH; break;
            case RelativePos.ALIGN_LEFT: x = left + marginH; break;
            case RelativePos.ALIGN_RIGHT: x = right - marginH - w; break;
            default: x = (left + right) / 2 - w / 2; break;
        }
        int y;
        switch (pos.getVerticalRelate()) {
            case RelativePos.ABOVE: y = top - marginV - h; break;
            case RelativePos.BELOW: y = bottom + marginV; break;
            case RelativePos.ALIGN_TOP: y = top + marginV; break;
            case RelativePos.ALIGN_BOTTOM: y = bottom - marginV - h; break;
            default: y = (top + bottom) / 2 - h / 2; break;
        }
        x = Math.max(screen.left + padding, Math.min(screen.right - padding - w, x));
        y = Math.max(screen.top + padding, Math.min(screen.bottom - padding - h, y));

        if (isShowing()) {
            update(x, y, w, h);
        } else {
            showAtLocation(anchor, Gravity.START | Gravity.TOP, x, y);
        }
    }
}
