/*
 * Pool for frame records: it creates plain instances, ignoring the parameter, and clears them
 * through reset.
 */
package app.effect2;

import app.base2.ObjectPool;

public class EffectProcessDataPool extends ObjectPool<EffectProcessData> {

    @Override
    protected EffectProcessData createInstance(Object param) {
        return new EffectProcessData();
    }

    @Override
    protected void resetInstance(EffectProcessData obj) {
        obj.reset();
    }

}
