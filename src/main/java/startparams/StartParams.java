package startparams;

/**
 * How an AI credit button starts: inside the effects page or not, and whether it is shown from the
 * start.
 */
public class StartParams {

    private final boolean inEffect;
    private final boolean visibleOnLoad;

    public StartParams(boolean inEffect, boolean visibleOnLoad) {
        this.inEffect = inEffect;
        this.visibleOnLoad = visibleOnLoad;
    }

    public boolean isInEffect() {
        return inEffect;
    }

    public boolean isVisibleOnLoad() {
        return visibleOnLoad;
    }
}
