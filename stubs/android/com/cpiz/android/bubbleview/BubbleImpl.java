// Stand-in part of com.cpiz.android.bubbleview (BubbleView), which no registry the build uses serves:
// the drawing shared by the bubble views. It gives its view a background of a rounded body plus an arrow,
// pads the view's content clear of the arrow, and places the arrow across from the target view.
package com.cpiz.android.bubbleview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Draws its view's background as a white rounded body with a soft shadow and one arrow, and pads
 * the content so it clears the arrow. Each update() turns Auto into the side that faces the
 * target, then centres the arrow on the target, keeping it clear of the corners. In this stub the
 * colour, the 4dp corner radius and the 6dp by 12dp arrow are fixed in code, and no layout
 * attributes are read. The BubbleView library's bubble views instead take their fill colour,
 * corner radius and arrow size from XML attributes.
 */
class BubbleImpl {

    private final View view;
    private final float density;
    private final int basePaddingLeft;
    private final int basePaddingTop;
    private final int basePaddingRight;
    private final int basePaddingBottom;
    private BubbleStyle.ArrowDirection direction = BubbleStyle.ArrowDirection.Auto;
    private BubbleStyle.ArrowDirection resolved = BubbleStyle.ArrowDirection.None;
    private WeakReference<View> arrowTo;
    private float cornerRadius;
    private final float arrowHeight;
    private final float arrowWidth;
    /**
     * Arrow centre along its edge, in this view's pixels; negative means the middle of the edge.
     */
    private float arrowPos = -1;
    private final BubbleDrawable drawable = new BubbleDrawable();

    BubbleImpl(View view) {
        this.view = view;
        density = view.getResources().getDisplayMetrics().density;
        cornerRadius = 4 * density;
        arrowHeight = 6 * density;
        arrowWidth = 12 * density;
        basePaddingLeft = view.getPaddingLeft();
        basePaddingTop = view.getPaddingTop();
        basePaddingRight = view.getPaddingRight();
        basePaddingBottom = view.getPaddingBottom();
        view.setBackground(drawable);
        applyPadding();
    }

    void setArrowDirection(BubbleStyle.ArrowDirection direction) {
        this.direction = direction == null ? BubbleStyle.ArrowDirection.None : direction;
        update();
    }

    BubbleStyle.ArrowDirection getArrowDirection() {
        return direction;
    }

    void setArrowTo(View target) {
        arrowTo = target == null ? null : new WeakReference<>(target);
        update();
    }

    void setCornerRadius(int radius) {
        cornerRadius = radius;
        drawable.invalidateSelf();
    }

    /**
     * Called from the owner view's onLayout, when the positions of the view and its target are known.
     */
    void update() {
        View target = arrowTo == null ? null : arrowTo.get();
        BubbleStyle.ArrowDirection newResolved = direction;
        arrowPos = -1;
        if (target != null && view.getWidth() > 0) {
            int[] me = new int[2];
            int[] it = new int[2];
            view.getLocationOnScreen(me);
            target.getLocationOnScreen(it);
            float targetCx = it[0] + target.getWidth() / 2f;
            float targetCy = it[1] + target.getHeight() / 2f;
            if (newResolved == BubbleStyle.ArrowDirection.Auto) {
                if (targetCy < me[1]) newResolved = BubbleStyle.ArrowDirection.Up;
                else if (targetCy > me[1] + view.getHeight()) newResolved = BubbleStyle.ArrowDirection.Down;
                else if (targetCx < me[0]) newResolved = BubbleStyle.ArrowDirection.Left;
                else if (targetCx > me[0] + view.getWidth()) newResolved = BubbleStyle.ArrowDirection.Right;
                else newResolved = BubbleStyle.ArrowDirection.None;
            }
            if (newResolved == BubbleStyle.ArrowDirection.Up || newResolved == BubbleStyle.ArrowDirection.Down) {
                arrowPos = targetCx - me[0];
            } else if (newResolved == BubbleStyle.ArrowDirection.Left || newResolved == BubbleStyle.ArrowDirection.Right) {
                arrowPos = targetCy - me[1];
            }
        } else if (newResolved == BubbleStyle.ArrowDirection.Auto) {
            newResolved = BubbleStyle.ArrowDirection.None;
        }
        if (newResolved != resolved) {
            resolved = newResolved;
            applyPadding();
        }
        drawable.invalidateSelf();
    }

    private void applyPadding() {
        int a = (int) arrowHeight;
        view.setPadding(
                basePaddingLeft + (resolved == BubbleStyle.ArrowDirection.Left ? a : 0),
                basePaddingTop + (resolved == BubbleStyle.ArrowDirection.Up ? a : 0),
                basePaddingRight + (resolved == BubbleStyle.ArrowDirection.Right ? a : 0),
                basePaddingBottom + (resolved == BubbleStyle.ArrowDirection.Down ? a : 0));
    }

    private class BubbleDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        BubbleDrawable() {
            paint.setColor(Color.WHITE);
            paint.setShadowLayer(2 * density, 0, 0, 0x33000000);
        }

        @Override
        public void draw(Canvas canvas) {
            float w = getBounds().width();
            float h = getBounds().height();
            RectF body = new RectF(0, 0, w, h);
            switch (resolved) {
                case Up: body.top += arrowHeight; break;
                case Down: body.bottom -= arrowHeight; break;
                case Left: body.left += arrowHeight; break;
                case Right: body.right -= arrowHeight; break;
                default: break;
            }
            path.reset();
            path.addRoundRect(body, cornerRadius, cornerRadius, Path.Direction.CW);
            float half = arrowWidth / 2;
            boolean horizontalEdge = resolved == BubbleStyle.ArrowDirection.Up || resolved == BubbleStyle.ArrowDirection.Down;
            float length = horizontalEdge ? w : h;
            float pos = arrowPos < 0 ? length / 2 : arrowPos;
            pos = Math.max(cornerRadius + half, Math.min(length - cornerRadius - half, pos));
            Path arrow = new Path();
            switch (resolved) {
                case Up:
                    arrow.moveTo(pos - half, body.top);
                    arrow.lineTo(pos, 0);
                    arrow.lineTo(pos + half, body.top);
                    break;
                case Down:
                    arrow.moveTo(pos - half, body.bottom);
                    arrow.lineTo(pos, h);
                    arrow.lineTo(pos + half, body.bottom);
                    break;
                case Left:
                    arrow.moveTo(body.left, pos - half);
                    arrow.lineTo(0, pos);
                    arrow.lineTo(body.left, pos + half);
                    break;
                case Right:
                    arrow.moveTo(body.right, pos - half);
                    arrow.lineTo(w, pos);
                    arrow.lineTo(body.right, pos + half);
                    break;
                default:
                    break;
            }
            arrow.close();
            path.op(arrow, Path.Op.UNION);
            canvas.save();
            canvas.translate(getBounds().left, getBounds().top);
            canvas.drawPath(path, paint);
            canvas.restore();
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
