package com.prirarix.whistle.common.widget;

import android.animation.TypeEvaluator;

/**
 * Overshoot: for the first 2/3 of the time the value runs from start to `offset` px past end (in
 * the direction of travel), then settles back to end.
 */
public class OffsetEvaluator implements TypeEvaluator<Float> {
    public float offset;

    @Override
    public Float evaluate(float fraction, Float start, Float end) {
        float peak = end + Math.signum(end - start) * offset;
        if (fraction < 2 / 3f) {
            return start + (peak - start) * fraction * 1.5f;
        }
        return peak + (end - peak) * (fraction - 2 / 3f) * 3;
    }
}
