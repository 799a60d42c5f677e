/*
 * Handles the host's answers to raise-hand requests in a conference and loads the pending request
 * list into the attached view. Each answer reads the room id from the conference's URI and sends a
 * hand-up control command for that room through the room's message sender. Only after a successful
 * send does it report back through a HandUpView callback, and only when a view is attached. Send
 * failures are logged and otherwise ignored. onStart just reloads the apply list from the
 * in-memory room session.
 */
package handup;

import com.blankj.utilcode.util.ToastUtils;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.data.domain.conference.ParticipantPojo;

import app.base2.BasePresenter;
import app.cmdmsg.CmdMsgSenderManager;
import app.conference.ConferenceMemory;
import app.util2.CollectionUtils;
import app.util2.ExceptionUtils;
import app.util2.FileLogger;
import app.util2.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class HandUpPresenter extends BasePresenter<HandUpView> {

    public HandUpPresenter(HandUpView view) {
        super(view);
    }

    /**
     * 同意某人上台
     */
    public void agree(ParticipantPojo pojo) {
        FileLogger.debug(tag, "dealAgree");
        if (pojo == null) {
            FileLogger.error(tag, "dealAgree pojo is null>error!");
            return;
        }
        // The flag is cleared before the command is sent, so it is already 0 even when the send
        // throws and the view is never told.
        pojo.setHandUp(0); // 记得把本地设置好

        String roomId = ConferenceMemory.getInstance().getConferenceInfo().getConferenceUri();
        // This list has one element, so the joined string is the participant code alone, e.g.
        // "1001" with no comma.
        List<String> list = new ArrayList<>();
        list.add(pojo.getCode());
        try {
            // Agree and refuse make the same call and differ only in the first argument, 2 here
            // and 3 in refuse. The second argument is 1 when codes are passed and 0 in refuseAll,
            // which passes null.
            CmdMsgSenderManager.getInstance().getRoomMsgSender(roomId).sendHandUpControl(
                    2, 1, StringUtil.join(list, ","));

            // The command is sent whether or not a view is attached; only the callback is skipped.
            if(isViewAttached()) {
                view.onHandupHandled(pojo);
            }
        }
        catch (Exception e) {
            FileLogger.error(tag, "dealAgree e=" + ExceptionUtils.getStackTraceString(e));
        }
    }

    /**
     * 拒绝某人上台
     */
    public void refuse(ParticipantPojo pojo) {
        FileLogger.debug(tag, "dealRefuse");
        if (pojo == null) {
            FileLogger.error(tag, "dealAgree pojo is null>error!");
            return;
        }

        pojo.setHandUp(0); // 记得把本地设置好

        String roomId = ConferenceMemory.getInstance().getConferenceInfo().getConferenceUri();
        List<String> list = new ArrayList<>();
        list.add(pojo.getCode());
        try {
            CmdMsgSenderManager.getInstance().getRoomMsgSender(roomId).sendHandUpControl(
                    3, 1, StringUtil.join(list, ","));

            ToastUtils.showShort(R.string.rejected);

            if(isViewAttached()) {
                view.onHandupHandled(pojo);
            }
        }
        catch (Exception e) {
            FileLogger.error(tag, "dealRefuse e=" + ExceptionUtils.getStackTraceString(e));
        }
    }

    /**
     * 拒绝所有人上台
     */
    public void refuseAll(List<ParticipantPojo> pojoList) {
        FileLogger.debug(tag, "dealRefuseAll");

        // A null list and an empty list both stop here, so no command is sent for an empty list.
        if (!CollectionUtils.isListNotEmpty(pojoList)) {
            FileLogger.error(tag, "dealRefuseAll pojoList is null>error!");
            return;
        }

        String roomId = ConferenceMemory.getInstance().getConferenceInfo().getConferenceUri();
        try {
            // One command with no code list covers everyone. The pojos' local hand-up flags are
            // left as they are, unlike in agree and refuse.
            CmdMsgSenderManager.getInstance().getRoomMsgSender(roomId).sendHandUpControl(
                    3, 0, null);

            ToastUtils.showShort(R.string.rejected_all);

            if(isViewAttached()) {
                view.onRefuseAll(pojoList);
            }
        }
        catch (Exception e) {
            FileLogger.error(tag, "dealRefuseAll e=" + ExceptionUtils.getStackTraceString(e));
        }
    }

    public void loadApplyListFromMemory() {
        FileLogger.debug(tag, "getApplyHandupPojoListFromMemory");

        // Reads whatever list the room session holds at call time, so each onStart shows the
        // current state.
        List<ParticipantPojo> list = ConferenceMemory.getInstance().getRoomSession().getApplyHandupList();
        if(isViewAttached()) {
            view.showApplyList(list);
        }
    }

    public void onStart() {
        FileLogger.debug(tag, "onStart");

        loadApplyListFromMemory();
    }

}
