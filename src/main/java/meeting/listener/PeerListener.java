/*
 * Listener for peer changes: an updated Peer object, or a removal given only by peer id.
 */
package meeting.listener;

import org.zendanex.droid.lib.model.Peer;

public interface PeerListener {
    void onPeerUpdated(Peer peer);

    void onPeerRemoved(String peerId);
}
