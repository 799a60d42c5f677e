/*
 * Carries how a popup layer is dismissed: which child view index to hide and whether it fades out
 * to the left.
 */
package app.popup;

public class HideParams {

    /**
     * 弹出层View索引
     */
    private int childViewIndex;

    /**
     * 消失时是否向左侧淡出
     */
    private boolean leftFadeOut;

    /**
     * leftFadeOut keeps the Java default false here, so this form always hides without the left
     * fade.
     */
    public HideParams(int childViewIndex) {
        this.childViewIndex = childViewIndex;
    }

    public HideParams(int childViewIndex, boolean leftFadeOut) {
        this.childViewIndex = childViewIndex;
        this.leftFadeOut = leftFadeOut;
    }

    public int getChildViewIndex() {
        return childViewIndex;
    }

    public boolean isLeftFadeOut() {
        return leftFadeOut;
    }

    @Override
    public String toString() {
        return "HideParams{" +
                "childViewIndex=" + childViewIndex +
                ", leftFadeOut=" + leftFadeOut +
                '}';
    }
}
