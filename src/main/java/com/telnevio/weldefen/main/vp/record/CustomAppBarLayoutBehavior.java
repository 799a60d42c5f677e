/*
 * Keeps the app bar from collapsing when a RecyclerView's content fits in view by refusing nested
 * scrolls from a target that cannot scroll vertically; every other target gets the default
 * AppBarLayout behaviour.
 */
package com.telnevio.weldefen.main.vp.record;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

public class CustomAppBarLayoutBehavior extends AppBarLayout.Behavior {

    public CustomAppBarLayoutBehavior() {
        super();
    }

    /**
     * Lets the behaviour be set by class name from a layout attribute, which is inflated through
     * this two-argument constructor.
     */
    public CustomAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        // A scroll range no larger than the view's height means no content is hidden, so returning
        // false ignores the gesture and the app bar stays put.
        if (target instanceof RecyclerView && (((RecyclerView) target).computeVerticalScrollRange() <= ((RecyclerView) target).getHeight())) {
            return false;
        }

        return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }
}
