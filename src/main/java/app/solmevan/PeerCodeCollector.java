/*
 * Lets callers add peer codes into a shared set for quality rating.
 */
package app.solmevan;

import java.util.Set;

/**
 * 网络质量评估成员code收集器
 */
public interface PeerCodeCollector {
    void collectPeerCodes(Set<String> peerCodeContainer);
}
