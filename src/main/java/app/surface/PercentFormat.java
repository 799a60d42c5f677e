/*
 * Turns a fraction into whole-percent text, truncating toward zero, so 0.456 gives "45%".
 */
package app.surface;

public class PercentFormat {
    public static String formatPercent(float percent) {
        return ((int) (percent * 100)) + "%";
    }
}
