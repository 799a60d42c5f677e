/*
 * Button that draws its left drawable (or, failing that, its right one) and its text as a centred
 * group, by shrinking the content area and shifting the canvas before the normal draw.
 */
package com.ellevik.design.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

public class DrawableLeftCenterButton extends AppCompatButton {

    public DrawableLeftCenterButton(@NonNull Context context) {
        super(context);
    }

    public DrawableLeftCenterButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableLeftCenterButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private Canvas centerTextWithDrawable(@NonNull Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables == null) {
            return canvas;
        }
        // Compound drawables come in left, top, right, bottom order, so index 2 is the right
        // drawable.
        Drawable drawable = drawables[0];
        if (drawable == null) {
            drawable = drawables[2];
        }
        if (drawable == null) {
            return canvas;
        }

        float contentWidth = getPaint().measureText(getText().toString())
                + drawable.getIntrinsicWidth()
                + getCompoundDrawablePadding();

        // The right padding leaves room only for the group, so text sits beside the drawable; for
        // width 300, text 100, drawable 24 and padding 8, contentWidth is 132 and the right
        // padding is 168.
        setPadding(0, 0, (int) (getWidth() - contentWidth), 0);

        // Shifting by half the free space centres the group: (300 - 132) / 2 = 84.
        canvas.translate((getWidth() - contentWidth) / 2, 0);
        return canvas;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(centerTextWithDrawable(canvas));
    }
}
