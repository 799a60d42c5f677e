/*
 * Resolves a media type string to a constant, falling back on a default chosen from the media kind
 * when the string is missing or unknown.
 */
package org.zendanex.droid.lib.enumeration;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public enum MediaType {
  AUDIO("audio"),
  AUDIO_INTERPRETED("audio-interpreted"),
  AUDIO_TRANSLATION("audio-translation"),
  VIDEO("video"),
  VIDEO_SHARED("video-shared");

  private String value;

  MediaType(String value) {
    this.value = value;
  }

  @NonNull
  private static MediaType getDefaultMediaType(@NonNull MediaKind mediaKind){
    // Any kind other than AUDIO maps to VIDEO.
    return mediaKind == MediaKind.AUDIO ? AUDIO : VIDEO;
  }

  /**
   * 根据字段值查找对应的mediaType, 未匹配时返回默认值
   * @param value 待匹配的字段值
   * @param mediaKind Producer或Consumer的Kind类别
   * @param fillDefault 是否以mediaKind对应的类型作为默认值, 否则默认值为null
   * @return mediaType
   */
  public static MediaType getMediaTypeByValue(String value, @NonNull MediaKind mediaKind, boolean fillDefault) {
    // The default is computed first so the empty-value path and the no-match path return the same
    // thing. For example "screen" with kind AUDIO gives AUDIO when fillDefault is true and null
    // when it is false, while "video-shared" gives VIDEO_SHARED either way.
    MediaType defaultMediaType = fillDefault ? getDefaultMediaType(mediaKind) : null;
    if (TextUtils.isEmpty(value)) {
      return defaultMediaType;
    }
    MediaType[] list = MediaType.values();
    for (MediaType temp : list) {
      if (temp.getValue().equals(value)) {
        return temp;
      }
    }

    return defaultMediaType;
  }

  public String getValue() {
    return value;
  }
}
