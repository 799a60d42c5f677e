/*
 * A global throttle that reports a click as a fast double click when it comes less than 300 ms
 * after the last accepted click.
 */
package app.click;

/**
 * 点击事件控制
 */
public class ClickThrottle {
    public static long lastClickTime;

    /**
     * 是否快速双击
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // For example, with the last click accepted at 1000 ms, a click at 1200 gives 200, so it
        // returns true and keeps 1000. A negative gap after a clock change is accepted and resets
        // the time.
        if (timeD < 300 && timeD >= 0) {
            return true;
        }
        lastClickTime = time;
        return false;
    }


}
