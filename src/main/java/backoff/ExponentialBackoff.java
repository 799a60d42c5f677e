/*
 * Supplies retry delays that double per attempt, precomputed once in a static list and looked up
 * by one-based attempt number.
 */
package backoff;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述 ：指数型回退策略
 */
public class ExponentialBackoff implements BackoffStrategy {
    public static final List<Long> delays = new ArrayList<>();

    static {
        for (int index = 1; index <= 3; ++index) {
            // 2 to the power index, in milliseconds: 2000, 4000, 8000.
            delays.add(((long) Math.pow(2, index)) * (1000)); // 单位：毫秒
        }
    }

    @Override
    public long getDelay(int attempt) {
        int start = attempt - 1; // attempt从1开始计数，所以attempt在转换为索引时要减一
        // Out-of-range attempts give -1, e.g. attempt 0 or 4, while attempt 3 gives 8000.
        if (start < 0 || start >= getDelayCount()) {
            return -1;
        }
        Long delay = delays.get(start);
        return (delay == null) ? -1 : delay;
    }

    @Override
    public int getDelayCount() {
        return 3;
    }
}
