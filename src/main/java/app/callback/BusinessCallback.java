/*
 * Adds a business-level check on top of the network callback for parsed bodies that are a
 * BaseEntity. The entity's status code picks one of three paths: the session-expired hook, the
 * success path with an optional toast, or a failure path that ends in onEmpty. A true silent flag
 * suppresses every toast here, whatever showSuccessToast says.
 */
package app.callback;

import android.content.Context;

import com.blankj.utilcode.util.ToastUtils;
import com.telnevio.core.retrofit.BaseEntity;

import app.util2.FileLogger;

import retrofit2.Response;

/**
 * 网络请求回调
 */
public class BusinessCallback<T> extends NetworkCallback<T> {
    public BusinessCallback(Context context, boolean showSuccessToast, boolean silent) {
        super(context, showSuccessToast, silent);
    }

    public BusinessCallback(Context context, boolean showSuccessToast, boolean silent, boolean showErrorToast) {
        super(context, showSuccessToast, silent, showErrorToast);
    }

    @Override
    protected void onBody(T body, Response<T> response) {
        super.onBody(body, response);
        // A body that is not a BaseEntity reaches none of the hooks below, and the parent onBody
        // is empty, so such a response ends here with no callback.
        if (body instanceof BaseEntity) {
            BaseEntity baseEntity = (BaseEntity) body;
            int status = baseEntity.getStatus();//业务数据状态码

            String message = baseEntity.getMsg();
            // Status 203 calls onSessionExpired and then still falls through to onEmpty below, so
            // the failure hooks run as well.
            if (status == 203) {
                onSessionExpired();
            } else if (status == 0) {
                if (!silent && showSuccessToast) {
                    ToastUtils.showShort(message);
                }
                onBusinessSuccess(body);
                // The return skips the onEmpty call that every non-zero status reaches.
                return;
            } else if (status == -1) {
                if (!silent) {
                    ToastUtils.showShort(message);
                }
            } else if (status == 3000 ||
                      status == 3001 ||
                      status == 3002 ||
                      status == 3017 ||
                      status == 3018) {
                // 这些状态不弹提示
            } else {
                // Any status not matched above is logged here and, unless silent, its message is
                // toasted.
                FileLogger.debug("BusinessCallback", "undefined status=" + status);
                if (!silent) {
                    ToastUtils.showShort(message);
                }
            }
            onEmpty(body);
        }
    }
}
