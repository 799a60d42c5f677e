// Stand-in for WebRTC's org.webrtc.MediaConstraints (native WebRTC engine not available).
package org.webrtc;

public class MediaConstraints {
}
