package app.util2;

import java.text.DecimalFormat;

public class PercentUtils {
    private static DecimalFormat percentFormat = new DecimalFormat("0.0%");

    /**
     * 把数字转换成百分比，如 0.854234 转换成 85.4%
     * @param number 数字
     * @return 百分比
     */
    public static String formatPercent(float number) {
        // The 0.0% pattern multiplies by 100 and keeps one decimal, so 0.854234 gives 85.4%.
        return percentFormat.format(number);
    }
}
