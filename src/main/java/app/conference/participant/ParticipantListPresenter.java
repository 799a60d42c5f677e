/*
 * Connects the room session's participant and hand-raise notifiers to a ParticipantListView.
 * start() or addListeners() registers the two callback fields with the notifier lists taken from
 * ConferenceMemory's room session, and releaseListeners() removes those same instances, so the
 * fields must stay the same objects between the two calls. Each callback passes data to the view
 * only while isViewAttached() is true. Hand-raise lists also carry the host flag, which is read
 * from the conference info when each change arrives.
 */
package app.conference.participant;

import app.conference.ConferenceMemory;

import com.telnevio.weldefen.main.data.domain.conference.ParticipantPojo;

import java.util.List;

import app.conference.participant2.ParticipantUpdateStrategy;

import app.util2.FileLogger;

import app.conference.callback.ParticipantListCallback;
import app.conference.callback.ParticipantsCallback;

import app.collection.DistinctList;

import app.base2.BasePresenter;

/**
 * 参会人列表数据的UI推送类
 */
public class ParticipantListPresenter extends BasePresenter<ParticipantListView> {

    /**
     * Handles both the full participant list and the name list with its count. A result that
     * arrives while no view is attached is dropped, not buffered.
     */
    ParticipantListCallback participantListener = new ParticipantListCallback() {
        @Override
        public void onParticipantsLoaded(List<ParticipantPojo> pojoList) {
            // 展现给用户
            if (isViewAttached()) {
                view.showParticipantList(pojoList);
            }
        }

        @Override
        public void onNamesReceived(List<String> nameList, int count) {
            if (isViewAttached()) {
                view.showHandupList(nameList, count);
            }
        }
    };

    /**
     * Kept as a field so that removal passes the same lambda instance that was registered.
     */
    private ParticipantsCallback handupListener =
            (list) -> onHandupListChanged(list);

    public ParticipantListPresenter(ParticipantListView view) {
        super(view);
    }

    private void onHandupListChanged(List list) {
        if (isViewAttached()) {
            // The host flag is looked up again on every change, so it reflects the role at the
            // moment the list is delivered.
            view.showHostHandupList(ConferenceMemory.getInstance().getConferenceInfo().isHost(), list);
        }
    }

    public void addHandupListener() {
        FileLogger.debug(tag, "addOnApplyHandupListChangedListener");
        ParticipantUpdateStrategy participantUpdateStrategy =
                ConferenceMemory.getInstance().getRoomSession();
        // With no room session, or no notifier list, nothing is registered and the call returns
        // silently. It has to be called again once a session exists.
        if (participantUpdateStrategy != null) {
            DistinctList<ParticipantsCallback> callbacks = participantUpdateStrategy.getHandupNotifier();
            if (callbacks != null) {
                callbacks.add(handupListener);
            }
        }
    }

    public void addParticipantListener() {
        FileLogger.debug(tag, "addOnParticipantListChangedListener");
        ParticipantUpdateStrategy participantUpdateStrategy =
                ConferenceMemory.getInstance().getRoomSession();
        if (participantUpdateStrategy != null) {
            DistinctList<ParticipantListCallback> callbacks = participantUpdateStrategy.getParticipantListNotifier();
            if (callbacks != null) {
                callbacks.add(participantListener);
            }
        }
    }

    /**
     * Looks up the session again instead of remembering the one used at registration. If the
     * session has changed, removal acts on the new session's list.
     */
    public void removeHandupListener() {
        FileLogger.debug(tag, "removeOnApplyHandupListChangedListener");
        ParticipantUpdateStrategy participantUpdateStrategy =
                ConferenceMemory.getInstance().getRoomSession();
        if (participantUpdateStrategy != null) {
            DistinctList<ParticipantsCallback> callbacks = participantUpdateStrategy.getHandupNotifier();
            if (callbacks != null) {
                callbacks.remove(handupListener);
            }
        }
    }

    public void removeParticipantListener() {
        FileLogger.debug(tag, "removeOnParticipantListChangedListener");
        ParticipantUpdateStrategy participantUpdateStrategy =
                ConferenceMemory.getInstance().getRoomSession();
        if (participantUpdateStrategy != null) {
            DistinctList<ParticipantListCallback> callbacks = participantUpdateStrategy.getParticipantListNotifier();
            if (callbacks != null) {
                callbacks.remove(participantListener);
            }
        }
    }

    /**
     * Registers participant updates before hand-raise updates, and releaseListeners removes them
     * in the same order.
     */
    public void addListeners() {
        FileLogger.debug(tag, "addListener");
        addParticipantListener();
        addHandupListener();
    }

    public void releaseListeners() {
        FileLogger.debug(tag, "onRelease");
        removeParticipantListener();
        removeHandupListener();
    }

    /**
     * Only subscribes and loads nothing, so the view first receives data when the session's
     * notifiers next fire.
     */
    public void start() {
        FileLogger.debug(tag, "onStart");
        addListeners();
    }
}
