// Stand-in for BubbleStyle of com.cpiz.android.bubbleview (BubbleView), which no registry the build uses
// serves. What every bubble view offers: a rounded body with an arrow on one side that can point at a view.
package com.cpiz.android.bubbleview;

import android.view.View;

public interface BubbleStyle {

    /**
     * The side the arrow sticks out of, and so the way it points (Up: arrow on the top edge, pointing up).
     * Auto picks the side facing the view set by setArrowTo.
     */
    enum ArrowDirection {
        None, Auto, Left, Up, Right, Down
    }

    void setArrowDirection(ArrowDirection direction);

    ArrowDirection getArrowDirection();

    /**
     * Points the arrow at the centre of targetView (on the side given by the arrow direction).
     */
    void setArrowTo(View targetView);

    void setCornerRadius(int radius);
}
