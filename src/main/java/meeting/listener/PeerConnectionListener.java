/*
 * Listener that is handed a PeerConnectionUtils instance when onPeerConnectionReady fires.
 */
package meeting.listener;

import org.zendanex.droid.lib.PeerConnectionUtils;

public interface PeerConnectionListener {
    void onPeerConnectionReady(PeerConnectionUtils peerConnectionUtils);
}
