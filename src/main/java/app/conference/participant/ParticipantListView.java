/*
 * Display contract the presenter calls into: the full participant list, the hand-raise list with
 * the host flag, and a name list with an int.
 */
package app.conference.participant;

import com.telnevio.weldefen.main.data.domain.conference.ParticipantPojo;

import app.base2.ViewContract;

import java.util.List;

public interface ParticipantListView extends ViewContract {
    void showParticipantList(List<ParticipantPojo> pojoList);
    void showHostHandupList(boolean isHost, List<ParticipantPojo> users);
    /**
     * The presenter passes its count argument as type.
     */
    void showHandupList(List<String> codeList, int type);
}
