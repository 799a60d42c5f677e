/*
 * Lets a ParticipantListPresenter reach its view: read the selected participants as a string map,
 * refresh list rows at given indexes with a payload, and report an operation on one participant.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.participantchat.participant;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.data.domain.conference.ParticipantPojo;

import app.base2.ViewContract;

import java.util.List;
import java.util.Map;

public interface ParticipantCallback extends ViewContract {

    Map<String, String> getSelectedParticipants();

    void applyItemState(@NonNull List<Integer> indexList, @NonNull ParticipantAdapter.ParticipantPayload payload);

    void onParticipantOperate(@NonNull ParticipantPojo memberPojo, boolean checked);
}
