package app.beauty;

import androidx.annotation.FloatRange;

/**
 * Range helpers used to convert beauty levels.
 */
public class RangeMath {
    /**
     * 格式化数据范围到【0, 1】之间数据
     *
     * @param minValue 原始范围最小值
     * @param maxValue 原始范围最大值
     * @param rawValue 原始范围内数据
     * @return 返回【0, 1】之间数值
     */
    @FloatRange(from = 0, to = 1)
    public static float normalize(float minValue, float maxValue, float rawValue) {
        // Example: min 0, max 100, raw 25 gives 0.25. When max is not greater than min, the result
        // is 0.
        float rangeDistance = maxValue - minValue;
        if (rangeDistance > 0) {
            return (rawValue - minValue) * 1.0F / rangeDistance;
        }

        return 0;
    }

    /**
     * 插值
     *
     * @param min          开区间最小值
     * @param max          开区间最大值
     * @param range        范围内的值
     * @param isReverse    是否反转
     * @param normalMin    正常范围最小值
     * @param normalMax    正常范围最大值
     * @param defaultValue 如果在范围外，返回的默认值
     */
    public static float interpolate(float min, float max, @FloatRange(from = 0, to = 1) float range, boolean isReverse, float normalMin, float normalMax, float defaultValue) {
        // 非正常范围的时候
        if (normalMin >= 0 || normalMax >= 0) {
            // 判断当前范围值是否在正常范围内
            boolean isNormalRange = range >= normalMin && range <= normalMax;
            // The band check applies only when at least one normal bound is non-negative. If both
            // are negative, it is skipped.
            if (!isNormalRange) {
                return defaultValue;
            }

            // Example: band 0 to 0.5 with range 0.25 gives 0.5. With min 10 and max 20 that
            // returns 15.
            range = (range - normalMin) / (normalMax - normalMin);
        }

        // 初值【0-1】之间, 所以要先乘以 范围值
        // 算出的结果在 开区间最小值之上
        return (max - min) * (isReverse ? (1 - range) : range) + min;
    }
}
