/*
 * Sends built command content by posting its key/value map through
 * ConferenceSetter.requestSetConference and mapping the outcome back onto the SendCallback from
 * CmdMessageSender. An empty response counts as failure; a business success counts as success
 * unless its entity is null.
 */
package app.cmdmsg;

import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.telnevio.core.base.BaseApplication;
import com.telnevio.core.retrofit.BaseEntity;

import app.callback.BusinessCallback;
import app.conference.api.ConferenceSetter;
import cmdmessage.CmdMessageSender;

import java.util.Map;

public class SendMsgDelegate extends CmdMessageSender {

    @Override
    public void send(Map<String, String> content, SendCallback callback) {
        ConferenceSetter.requestSetConference(content, new BusinessCallback<BaseEntity<Object>>(BaseApplication.getInstance(), false, true) {
            @Override
            public void onEmpty(BaseEntity<Object> objectBaseEntity) {
                super.onEmpty(objectBaseEntity);
                int errorStatus = 0;
                String errorMsg = "";
                if (objectBaseEntity != null) {
                    errorStatus = objectBaseEntity.getStatus();
                    errorMsg = objectBaseEntity.getMsg();
                }
                // A toast appears only when the status is -1 and the message is non-empty, so
                // status -1 with msg "x" shows "x", while status 0 reaches only the callback.
                if (errorStatus == -1 && !TextUtils.isEmpty(errorMsg)) {
                    ToastUtils.showShort(errorMsg);
                }
                if (callback != null) {
                    callback.onFailed("delegateSendMsg onFail errorStatus=" + errorStatus + " errorMsg=" + errorMsg);
                }
            }

            @Override
            public void onBusinessSuccess(BaseEntity<Object> objectBaseEntity) {
                super.onBusinessSuccess(objectBaseEntity);
                if (callback != null) {
                    // A null entity on the success path is still reported through onFailed, so
                    // callers never get onSuccess without a status and message.
                    if (objectBaseEntity == null) {
                        callback.onFailed("delegateSendMsg onSuccess objectBaseEntity is null!");
                    } else {
                        callback.onSuccess("delegateSendMsg onSuccess status=" + objectBaseEntity.getStatus() + ",msg=" + objectBaseEntity.getMsg());
                    }
                }
            }
        });
    }
}
