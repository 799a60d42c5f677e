package player;

/**
 * 获取播放器的，重试相关策略
 * 包含：1、获取重试次数，2、所需重试间隔
 */

public interface RetryPolicy {

    /**
     * 获取播放失败后需要重试的间隔
     *
     * @param retryCount 已经重试的次数
     * @return 返回所需重试间隔，单位 ms
     */
    long getRetryDelay(int retryCount);

    /**
     * @return 允许的最大重试次数
     */
    int getMaxRetryCount();
}
