/*
 * Float helpers for clamping and tolerance comparison.
 */
package util;

public class MathUtils {
    /**
     * The argument order is value, max, min. If min exceeds max, the result is min.
     */
    public static float clamp(float v, float max, float min) {
        return Math.max(min, Math.min(max, v));
    }

    public static boolean approxEquals(float a, float b) {
        return approxEqualsWithin(a, b, 0.001f);
    }

    public static boolean approxEqualsWithin(float a, float b, float epsilon) {
        // Float.compare matches equal infinities, whose difference would be NaN.
        return Float.compare(a, b) == 0 || Math.abs(a - b) <= epsilon;
    }
}
