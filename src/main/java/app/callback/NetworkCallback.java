/*
 * Adapts a Retrofit callback into overridable hooks. A parsed, non-null body from a successful
 * response goes to onBody. Transport failures, error responses and empty bodies all go to
 * onEmpty(null), which runs onFailure(T) and then onFail. Error toasts appear only when
 * showErrorToast is set. On every path the call is removed from CallManager after the hooks have
 * run.
 */
package app.callback;

import android.content.Context;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ToastUtils;
import com.telnevio.core.R;

import app.net2.CallManager;
import app.util2.ExceptionUtils;
import app.util2.FileLogger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NetworkCallback<T> implements Callback<T> {

    protected boolean showSuccessToast;
    protected boolean silent;
    protected boolean showErrorToast;

    public NetworkCallback(Context context, boolean showSuccessToast, boolean silent) {
        // showErrorToast defaults to the inverse of silent, so a silent callback shows no error
        // toast unless the four-argument constructor is used.
        this(context, showSuccessToast, silent, !silent);
    }

    public NetworkCallback(Context context, boolean showSuccessToast, boolean silent, boolean showErrorToast) {
        this.showSuccessToast = showSuccessToast;
        this.silent = silent;
        this.showErrorToast = showErrorToast;
    }

    private void cancelCall(Call<?> call) {
        CallManager.getInstance().removeCall(call);
    }

    /**
     * Runs the failure hooks; a subclass overrides whichever of them it uses.
     */
    public void onEmpty(T body) {
        onFailure(body);
        onFail(body);
    }

    public void onFailure(T body) {

    }

    public void onFail(T body) {

    }

    protected void onBody(T body, Response<T> response) {

    }

    public void onSessionExpired() {

    }

    /**
     * Runs the success hook, so an override that calls super first has onSuccess done before its
     * own work.
     */
    public void onBusinessSuccess(@NonNull T body) {
        onSuccess(body);
    }

    public void onSuccess(@NonNull T body) {

    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        FileLogger.debug("NetworkCallback", "error:" + ExceptionUtils.getStackTrace(t));
        if (showErrorToast) {
            ToastUtils.showShort(R.string.tmt_common_network_error_try_again);
        }
        // onEmpty gets null here, so any override of onFailure(T) or onFail must accept a null
        // body.
        onEmpty(null);

        cancelCall(call);
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // A response counts as a success only if its code is in the 2xx range and it has no error
        // body; anything else is logged by code and message and treated as a failure.
        if (response.isSuccessful() && response.errorBody() == null) {
            T body = response.body();//获取解析后的返回参数
            if (body != null) {
                // The base onBody does nothing; subclasses such as BusinessCallback decide which
                // hooks follow a non-null body.
                onBody(body, response);
            } else {
                if (showErrorToast) {
                    ToastUtils.showShort(R.string.tmt_common_request_error);
                }
                onEmpty(null);
            }
        } else {
            FileLogger.debug("NetworkCallback", "error code:" + response.code());
            FileLogger.debug("NetworkCallback", "error message:" + response.message());
            if (showErrorToast) {
                ToastUtils.showShort(R.string.tmt_common_network_error_try_again);
            }
            onEmpty(null);
        }

        cancelCall(call);
    }
}
