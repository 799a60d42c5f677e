// Stand-in for WebRTC's org.webrtc.EglBase (native WebRTC engine and its GL context not
// available): a shareable context handle with a released flag.
package org.webrtc;

public class EglBase {

  public interface Context {
    long getNativeEglContext();
  }

  private final Context context = () -> 0L;
  private boolean released;

  public static EglBase create() {
    return new EglBase();
  }

  public Context getEglBaseContext() {
    return context;
  }

  public void release() {
    released = true;
  }
}
