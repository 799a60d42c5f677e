package backoff;

/**
 * 描述 ：回退策略
 */
public interface BackoffStrategy {
    /**
     * 根据当前重试的次数获取延迟时间
     *
     * @param attempt int
     * @return long 单位：ms
     */
    long getDelay(int attempt);

    /**
     * @return int 可用的延迟次数
     */
    int getDelayCount();
}
