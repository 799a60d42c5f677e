package behavior;

/**
 * 用于定义执行效果
 */
public interface Behavior {

    /**
     * 设置效果执行回调
     *
     * @param callback 效果执行回调
     * @return 自身
     */
    Behavior setCallback(Callback2 callback);

    /**
     * 添加效果
     *
     * @param animator 被添加的效果
     * @return 自身
     */
    Behavior add(Behavior animator);

    /**
     * 查询效果是否正在执行
     *
     * @return 若返回true，则表示正在执行，否则为不是
     */
    boolean isRunning();

    /**
     * 取消正在执行的效果
     */
    void cancel();

    /**
     * 判断Behavior是否被释放；当Behavior对象被释放后不能再进行使用。
     *
     * @return 若被释放则返回true，否则返回false
     */
    boolean isReleased();

    /**
     * 执行动画
     */
    void execute();

    /**
     * 释放Behavior所持有的资源
     */
    void release();

    /**
     * Per-effect options. duration is in milliseconds and is used only when animated is true.
     */
    class ExecuteParams {
        /**
         * 是否是动画形式执行效果
         */
        boolean animated;
        /**
         * 效果执行时长，默认200毫秒
         */
        long duration = 200;

        /**
         * With animated false, AnimationBehavior applies the end value at once and calls onStart
         * then onEnd synchronously.
         */
        public ExecuteParams(boolean animated) {
            this.animated = animated;
        }
    }

    /**
     * 效果执行回调
     */
    interface Callback2 {
        /**
         * 效果执行结束时的回调
         */
        void onEnd();

        /**
         * 效果执行开始时的回调
         */
        void onStart();

        /**
         * 效果未执行
         */
        void onSkip();

        /**
         * 效果执行被取消后的回调
         */
        void onCancel();
    }
}
