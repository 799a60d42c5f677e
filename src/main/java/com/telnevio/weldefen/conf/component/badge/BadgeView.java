/*
 * Decorates any child content with a badge drawn after the children in dispatchDraw. updateBadge
 * stores a BadgeState, loads a CUSTOM image once so drawing does not load it on every frame, and
 * requests a redraw; a null state removes the badge. The constructor enables the frame's own
 * drawing and turns off child clipping. BadgeState's value equality lets callers compare with
 * getBadgeState before updating.
 */
package com.telnevio.weldefen.conf.component.badge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.telnevio.weldefen.conf.component.badge.base.BadgeType;

import java.util.Objects;

/**
 * A frame that draws a badge over the top-right corner of its content: a red dot while a RED_DOT
 * state has a count above 0, or the image of a CUSTOM state.
 */
public class BadgeView extends FrameLayout {

    /**
     * What a badge shows. Equal states show the same thing, so callers skip equal updates.
     */
    public static class BadgeState {
        @NonNull
        private final BadgeType type;
        private final int count;
        /**
         * Unlike type and count, this field can change, and it takes part in equals and hashCode,
         * so changing it after the state is in a hash-based collection changes its hash.
         */
        @DrawableRes
        private int imageRes;

        public BadgeState(@NonNull BadgeType type) {
            // A type-only state has count 0, which for RED_DOT shows no dot.
            this(type, 0);
        }

        public BadgeState(@NonNull BadgeType type, int count) {
            this.type = type;
            this.count = count;
        }

        @NonNull
        public BadgeType getType() {
            return type;
        }

        public int getCount() {
            return count;
        }

        public int getImageRes() {
            return imageRes;
        }

        public void setImageRes(@DrawableRes int imageRes) {
            this.imageRes = imageRes;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof BadgeState)) {
                return false;
            }
            BadgeState that = (BadgeState) o;
            // All three fields take part, so a RED_DOT with count 2 differs from one with count 3
            // even though both draw the same dot.
            return count == that.count && imageRes == that.imageRes && type == that.type;
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, count, imageRes);
        }
    }

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    @Nullable
    private BadgeState badgeState;
    @Nullable
    private Drawable badgeImage;

    public BadgeView(@NonNull Context context) {
        this(context, null);
    }

    public BadgeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(Color.parseColor("#FF3B30"));
        // A FrameLayout skips its own drawing by default; this turns drawing on, and
        // setClipChildren(false) lets children draw outside their bounds.
        setWillNotDraw(false);
        setClipChildren(false);
    }

    @Nullable
    public BadgeState getBadgeState() {
        return badgeState;
    }

    public void updateBadge(@Nullable BadgeState state) {
        badgeState = state;
        // The old image is dropped first, so switching to RED_DOT or to a state without an image
        // leaves no stale drawable behind.
        badgeImage = null;
        // An imageRes of 0 means no image, so a CUSTOM state without one draws nothing.
        if (state != null && state.getType() == BadgeType.CUSTOM && state.getImageRes() != 0) {
            badgeImage = ContextCompat.getDrawable(getContext(), state.getImageRes());
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children draw first, so the badge lies on top of them.
        super.dispatchDraw(canvas);
        if (badgeState == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        if (badgeState.getType() == BadgeType.RED_DOT) {
            if (badgeState.getCount() > 0) {
                // At density 2 the dot has radius 8 px and its centre sits 8 px in from the right
                // edge and the top, so it touches both.
                float radius = 4 * density;
                canvas.drawCircle(getWidth() - radius, radius, radius, dotPaint);
            }
        } else if (badgeImage != null) {
            // Drawables with no intrinsic size get 16dp instead: at density 3 that is 48 px
            // square, pinned to the top-right corner.
            int width = badgeImage.getIntrinsicWidth() > 0 ? badgeImage.getIntrinsicWidth() : (int) (16 * density);
            int height = badgeImage.getIntrinsicHeight() > 0 ? badgeImage.getIntrinsicHeight() : (int) (16 * density);
            badgeImage.setBounds(getWidth() - width, 0, getWidth(), height);
            badgeImage.draw(canvas);
        }
    }
}
