/*
 * Builds a producer's app data JSON string from up to three optional enum values, adding a key
 * only for each value that was set.
 */
package org.zendanex.droid.lib.producer;

import org.json.JSONException;
import org.json.JSONObject;
import org.zendanex.droid.lib.enumeration.Language;
import org.zendanex.droid.lib.enumeration.MediaType;

public class ProducerAppDataBuilder {

  private MediaType mediaType;
  private Language sourceLang;
  private Language targetLang;

  /**
   * Unset values are left out rather than written as null, so a builder with only a media type
   * yields a one-key object and an untouched builder yields "{}". On a JSON error the trace is
   * printed and whatever was already put is still returned.
   */
  public String build() {
    JSONObject appDataJSONObject = new JSONObject();
    try {
      if (mediaType != null) {
        appDataJSONObject.put("type", mediaType.getValue());
      }
      if (sourceLang != null) {
        appDataJSONObject.put("sourceLang", sourceLang.getValue());
      }
      if (targetLang != null) {
        appDataJSONObject.put("targetLang", targetLang.getValue());
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return appDataJSONObject.toString();
  }

  public ProducerAppDataBuilder setMediaType(MediaType mediaType) {
    this.mediaType = mediaType;
    return this;
  }

  public ProducerAppDataBuilder setSourceLang(Language sourceLang) {
    this.sourceLang = sourceLang;
    return this;
  }

  public ProducerAppDataBuilder setTargetLang(Language targetLang) {
    this.targetLang = targetLang;
    return this;
  }
}
