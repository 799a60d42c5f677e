package org.zendanex.droid.lib;

import config.MediaConfig;

import app.state.RepositoryHolder;

import java.util.Locale;

import org.zendanex.droid.Logger;

public class UrlFactory {

  private static final String TAG = "UrlFactory";

  /**
   * roomId and peerId are inserted without URL encoding. A null config falls back to the default
   * host with no codec flags.
   */
  public static String getProtooUrl(String roomId, String peerId) {
    String scheme;
    String hostname;
    boolean h264;
    boolean vp9;
    MediaConfig mediaRepository = RepositoryHolder.getInstance().getMediaRepository();
    if (mediaRepository != null) {
      scheme = mediaRepository.getSocketScheme();
      hostname = mediaRepository.getHost();
      h264 = mediaRepository.isForceH264();
      vp9 = mediaRepository.isForceVp9();
    } else {
      Logger.w(TAG, "getProtooUrl config is null>warn!");
      scheme = "wss";
      hostname = "media.example/server-zendanex";
      h264 = false;
      vp9 = false;
    }
    // Locale.US keeps the formatting independent of the device locale.
    String url = String.format(Locale.US, "%s://%s/?roomId=%s&peerId=%s", scheme, hostname, roomId, peerId);
    // If both flags are set, only forceH264 is added.
    if (h264) {
      url = url + "&forceH264=true";
    }
    else if (vp9) {
      url = url + "&forceVP9=true";
    }
    return url;
  }
}
