/*
 * A scale that runs from 1.0 to 2.0 and starts at 1.2, shown as "120%".
 */
package scaledata;

public class ScaleData extends BaseScaleData{

    @Override
    protected float getDefaultValue() {
        return 1.2f;
    }

    @Override
    protected float getMinValue() {
        return 1.0f;
    }

    @Override
    protected float getMaxValue() {
        return 2.0f;
    }
}
