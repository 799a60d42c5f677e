/*
 * Base for sending command message text. sendContent puts the JSON text under the key setContent
 * in a fresh map and passes it to the subclass's send, with a callback that only logs success or
 * failure.
 */
package cmdmessage;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public abstract class CmdMessageSender {
    /**
     * 向底层sdk等发送消息
     */
    public abstract void send(Map<String, String> msgParams, SendCallback callback);

    /**
     * 使用json 发送CmdMessage消息
     */
    public void sendContent(String content) {
        Map<String, String> params = new HashMap<>();
        params.put("setContent", content);
        // The outcome goes only to the log; the caller of sendContent gets no result.
        send(params, new SendCallback() {
            @Override
            public void onFailed(String msg) {
                Log.d("CmdMessageSender", " sendMsg sendFailed -------> msg="+ msg);
            }

            @Override
            public void onSuccess(String msg) {
                Log.d("CmdMessageSender", " sendMsg sendSuccess -------> msg="+ msg);
            }
        });
    }

    public interface SendCallback {
        void onSuccess(String successInfo);

        void onFailed(String errorInfo);
    }
}
