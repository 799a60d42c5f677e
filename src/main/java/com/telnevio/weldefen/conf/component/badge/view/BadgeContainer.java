package com.telnevio.weldefen.conf.component.badge.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.conf.component.badge.BadgeView;

/**
 * A badge frame put around an existing view: setTargetView moves the target into this frame, in
 * the target's place in its parent, so the badge is drawn over the target's corner.
 */
public class BadgeContainer extends BadgeView {

    public BadgeContainer(@NonNull Context context) {
        super(context);
    }

    public void setTargetView(@NonNull View target) {
        if (target.getParent() == this) {
            return;
        }
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        if (target.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target.getParent();
            int index = parent.indexOfChild(target);
            parent.removeView(target);
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
            if (targetParams != null) {
                parent.addView(this, index, targetParams);
            } else {
                parent.addView(this, index);
            }
        }
        removeAllViews();
        addView(target, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
