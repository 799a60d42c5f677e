/*
 * Merges the waiting-room and vote callbacks into a single listener type.
 */
package roommessage;

import conference.signal.WaitingRoomCallback;
import app.vote4.VoteListener;

public interface RoomMessageListener extends WaitingRoomCallback, VoteListener {
}
