// Stand-in for HighLight of com.app.hubert.guide (NewbieGuide), which no registry the build uses serves.
// One highlighted view of a guide page: the view, the shape of the hole cut for it, its corner radius and
// padding, and its options (painter, click listener).
package com.app.hubert.guide.model;

import android.graphics.RectF;
import android.view.View;

public class HighLight {

    public enum Shape {
        CIRCLE, RECTANGLE, OVAL, ROUND_RECTANGLE
    }

    private final View view;
    private final Shape shape;
    private final int round;
    private final int padding;
    private final HighlightOptions options;

    HighLight(View view, Shape shape, int round, int padding, HighlightOptions options) {
        this.view = view;
        this.shape = shape;
        this.round = round;
        this.padding = padding;
        this.options = options;
    }

    public Shape getShape() {
        return shape;
    }

    public int getRound() {
        return round;
    }

    public HighlightOptions getOptions() {
        return options;
    }

    /**
     * The view's bounds (grown by padding) in the coordinates of host, the view the guide is drawn in.
     */
    public RectF getRectF(View host) {
        int[] viewLoc = new int[2];
        int[] hostLoc = new int[2];
        view.getLocationInWindow(viewLoc);
        host.getLocationInWindow(hostLoc);
        float left = viewLoc[0] - hostLoc[0] - padding;
        float top = viewLoc[1] - hostLoc[1] - padding;
        return new RectF(left, top, left + view.getWidth() + 2f * padding, top + view.getHeight() + 2f * padding);
    }
}
