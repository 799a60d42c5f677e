/*
 * Cancels the presenter first and then the delegate Cancelable, if one is set, always in that
 * order. cancel is final, so subclasses cannot change this order.
 */
package task;

import androidx.annotation.NonNull;

import mvp.base.Presenter;

/**
 * 可取消任务
 */
public class CancelableTask implements Cancelable {

    /**
     * 相关presenter
     */
    @NonNull
    private final Presenter source;

    /**
     * 其他可取消任务
     */
    private Cancelable delegate;

    public CancelableTask(@NonNull Presenter source) {
        this.source = source;
    }

    @Override
    public final void cancel() {
        source.cancel();
        if (delegate != null) {
            // 如果依赖新任务, 则取消新任务
            delegate.cancel();
        }
    }
}
