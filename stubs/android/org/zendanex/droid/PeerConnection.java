// Stand-in for the native media engine's org.zendanex.droid.PeerConnection (engine not
// available): only the options a Device is loaded with.
package org.zendanex.droid;

import org.webrtc.PeerConnectionFactory;

public class PeerConnection {

  public static class Options {
    private PeerConnectionFactory factory;

    public void setFactory(PeerConnectionFactory factory) {
      this.factory = factory;
    }

    public PeerConnectionFactory getFactory() {
      return factory;
    }
  }
}
