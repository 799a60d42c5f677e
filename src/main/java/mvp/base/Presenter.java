/*
 * Presenter contract: attach a FailedResult view, detach it, and cancel it through Cancelable.
 */
package mvp.base;

import androidx.annotation.NonNull;

import pay.FailedResult;
import task.Cancelable;

public interface Presenter extends Cancelable {
    void attachView(@NonNull FailedResult view);
    void detachView();
}
