/*
 * Single-method callback that receives one participant after it changes.
 */
package app.conference.callback;

import com.telnevio.weldefen.main.data.domain.conference.ParticipantPojo;

public interface ParticipantCallback {

    void onParticipantChanged(ParticipantPojo participant);
}
