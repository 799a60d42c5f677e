/*
 * Converts the strings "audio" and "video" to constants and offers boolean checks built on that
 * lookup.
 */
package org.zendanex.droid.lib.enumeration;

import android.text.TextUtils;

public enum MediaKind {
  AUDIO("audio"),
  VIDEO("video");

  private String value;

  MediaKind(String value) {
    this.value = value;
  }

  public static MediaKind getMediaKindByValue(String value) {
    if (TextUtils.isEmpty(value)) {
      return null;
    }
    MediaKind[] list = MediaKind.values();
    MediaKind kind = null;
    for (MediaKind temp : list) {
      // Matching is case-sensitive: "Audio" finds nothing, so the lookup returns null and both
      // isAudioKind and isVideoKind answer false, as they also do for null or empty input.
      if (temp.getValue().equals(value)) {
        kind = temp;
        break;
      }
    }

    return kind;
  }

  public static boolean isAudioKind(String value){
    return getMediaKindByValue(value) == MediaKind.AUDIO;
  }

  public static boolean isVideoKind(String value){
    return getMediaKindByValue(value) == MediaKind.VIDEO;
  }

  public String getValue() {
    return value;
  }
}
