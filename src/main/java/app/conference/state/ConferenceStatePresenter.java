/*
 * Presenter for the conference state screen. It copies a conference invite ID to the clipboard
 * with a toast, and it fetches conference info from the server. refreshConfState only delegates to
 * requestConfState, which sends the conference URI to ConferenceApi.getConferenceInfo with a
 * SessionExpiredBase callback. On business success the payload goes to view.showConferenceState,
 * but only while the view is still attached. A null pojo, a null entity or a null payload is
 * logged and dropped, and the view is left untouched.
 */
package app.conference.state;

import android.content.Context;

import com.blankj.utilcode.util.ToastUtils;
import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.data.database.biz.pojo.ConferencePojo;

import app.base2.BasePresenter;
import app.util2.ClickUtils;
import app.util2.ClipboardUtils;
import app.util2.FileLogger;
import conference.api.ConferenceApi;
import session.SessionExpiredBase;

public class ConferenceStatePresenter extends BasePresenter<ConferenceStateView> {

    public ConferenceStatePresenter(ConferenceStateView view) {
        super(view);
    }

    /**
     * 复制会议ID到剪贴板并提示用户已复制成功。
     *
     * @param context      上下文
     * @param confInviteId 会议ID
     */
    public void copyConfInviteId(Context context, String confInviteId) {
        FileLogger.debug(tag, "copyConfInviteId confInviteId=" + confInviteId);
        // A tap inside the global fast-click window returns here, so it produces neither a copy
        // nor a toast.
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }

        ClipboardUtils.copyText(context, confInviteId);
        ToastUtils.showShort(R.string.conf_id_copy_already);
    }

    /**
     * 刷新会议状态
     */
    public void refreshConfState(Context context, ConferencePojo conferencePojo) {
        // There is no extra logic, so refreshing has the same null handling as the first request.
        requestConfState(context, conferencePojo);
    }

    /**
     * 请求会议状态数据
     *
     * @param conferencePojo 会议数据对象
     */
    public void requestConfState(Context context, ConferencePojo conferencePojo) {
        FileLogger.debug(tag, "requestConfState");
        if (conferencePojo == null) {
            FileLogger.error(tag, "requestConfState conferencePojo is null>error!");
            return;
        }

        // The result arrives asynchronously through the callback, so this method returns before
        // any view update.
        ConferenceApi.getConferenceInfo(conferencePojo.getConferenceUri(),
                new SessionExpiredBase<BaseEntity<ConferencePojo>>(context,false,true) {
                    @Override
                    public void onEmpty(BaseEntity<ConferencePojo> mapBaseEntity) {
                        // Only the base handling runs for an empty response, and the view is not
                        // updated.
                        super.onEmpty(mapBaseEntity);
                    }

                    @Override
                    public void onBusinessSuccess(BaseEntity<ConferencePojo> mapBaseEntity) {
                        super.onBusinessSuccess(mapBaseEntity);
                        if (mapBaseEntity == null) {
                            FileLogger.warn(tag, "requestConfState mapBaseEntity is null>error!");
                            return;
                        }

                        ConferencePojo confState = mapBaseEntity.getPayload();
                        if (confState == null) {
                            FileLogger.warn(tag, "requestConfState confStateMap is null>error!");
                            return;
                        }

                        // The screen may have detached while the request was in flight; this check
                        // keeps the presenter from calling into it.
                        if (isViewAttached()) {
                            view.showConferenceState(confState);
                        }
                    }
                });
    }

}
