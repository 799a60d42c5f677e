package scaledata;

/**
 * Controlnet scale: runs from 0.0 to 1.0 and starts at 0.3, which is shown as "30%".
 */
public class ControlnetParams extends BaseScaleData {

    @Override
    protected float getDefaultValue() {
        return 0.3f;
    }

    @Override
    protected float getMinValue() {
        return 0f;
    }

    @Override
    protected float getMaxValue() {
        return 1.0f;
    }
}
