/*
 * Declares two callbacks: one for a single updated participant object, and a nested one that
 * carries the codes of participants whose state changed.
 */
package app.conference.participant2;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.data.domain.conference.ParticipantPojo;

import java.util.List;

public interface ParticipantListener {
    interface ParticipantListListener {
        void onParticipantsChanged(@NonNull List<String> codes);
    }

    void onParticipantUpdated(@NonNull ParticipantPojo participant);
}
