// Stand-in for RelativePos of com.cpiz.android.bubbleview (BubbleView), which no registry the build uses
// serves. Where a popup bubble goes relative to its anchor: one horizontal and one vertical relation.
package com.cpiz.android.bubbleview;

public class RelativePos {

    public static final int CENTER_HORIZONTAL = 0;
    public static final int TO_LEFT_OF = 1;
    public static final int TO_RIGHT_OF = 2;
    public static final int ALIGN_LEFT = 3;
    public static final int ALIGN_RIGHT = 4;

    public static final int CENTER_VERTICAL = 0;
    public static final int ABOVE = 1;
    public static final int BELOW = 2;
    public static final int ALIGN_TOP = 3;
    public static final int ALIGN_BOTTOM = 4;

    private final int horizontalRelate;
    private final int verticalRelate;

    public RelativePos(int horizontalRelate, int verticalRelate) {
        this.horizontalRelate = horizontalRelate;
        this.verticalRelate = verticalRelate;
    }

    public int getHorizontalRelate() {
        return horizontalRelate;
    }

    public int getVerticalRelate() {
        return verticalRelate;
    }

    /**
     * The arrow side that faces the anchor for this placement (None when the bubble covers it).
     */
    BubbleStyle.ArrowDirection getArrowDirection() {
        switch (verticalRelate) {
            case ABOVE: return BubbleStyle.ArrowDirection.Down;
            case BELOW: return BubbleStyle.ArrowDirection.Up;
            default: break;
        }
        switch (horizontalRelate) {
            case TO_LEFT_OF: return BubbleStyle.ArrowDirection.Right;
            case TO_RIGHT_OF: return BubbleStyle.ArrowDirection.Left;
            default: return BubbleStyle.ArrowDirection.None;
        }
    }
}
