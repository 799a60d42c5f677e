/*
 * A response callback that intercepts body status 3024 before the normal session-expiry handling
 * in its base class. When a body is a BaseEntity with that status, the subclass's
 * onRestrictedStatus runs, and the server message is shown as a toast unless the callback is
 * silent or the message is empty. Processing then stops there. Every other body goes through the
 * base class's onBody.
 */
package playback;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.telnevio.core.retrofit.BaseEntity;

import retrofit2.Response;

import session.SessionExpiredBase;

/**
 * status-aware callback.
 */
public abstract class StatusAwareCallback<T> extends SessionExpiredBase<T> {

    public StatusAwareCallback(Context context, boolean silent, boolean waiting, boolean retry) {
        super(context, silent, waiting, retry);
    }

    @Override
    protected void onBody(T t, Response<T> response) {
        if (t instanceof BaseEntity) {
            BaseEntity entity = (BaseEntity) t;

            int status = entity.getStatus();
            String msg = entity.getMsg();

            // Only this one status is diverted; every other status, and any body that is not a
            // BaseEntity, falls through to the base class.
            if (status == 3024) {
                onRestrictedStatus(t);

                if (!silent && !TextUtils.isEmpty(msg)) {
                    ToastUtils.showShort(msg);
                }
                // Returning here skips super.onBody, so the base class's handling never sees a
                // 3024 response.
                return;
            }
        }

        super.onBody(t, response);
    }

    /**
     * 处理状态码 3024 的响应
     */
    protected abstract void onRestrictedStatus(T t);
}
