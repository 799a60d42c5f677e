package com.telnevio.core2.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Lets an ObjectAnimator animate a view's height through the "trueHeight" property. The height
 * the view had when wrapped (its layout height, or its measured height when that is not a fixed
 * size) is kept as the height to animate back to.
 */
public class ViewWidthHeightWrapper {

    private final View targetView;
    private final int targetViewInitHeight;

    public ViewWidthHeightWrapper(View targetView) {
        this.targetView = targetView;
        ViewGroup.LayoutParams params = targetView.getLayoutParams();
        if (params != null && params.height > 0) {
            targetViewInitHeight = params.height;
        } else {
            targetView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            targetViewInitHeight = targetView.getMeasuredHeight();
        }
    }

    public int getTargetViewInitHeight() {
        return targetViewInitHeight;
    }

    public int getTrueHeight() {
        return targetView.getLayoutParams().height;
    }

    public void setTrueHeight(int height) {
        ViewGroup.LayoutParams params = targetView.getLayoutParams();
        params.height = height;
        targetView.setLayoutParams(params);
    }
}
