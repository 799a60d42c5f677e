/*
 * Describes a joining device as three strings and turns them into the JSON object {flag, name,
 * version}. The two factories fill the fields through the chained setters, each of which returns
 * the same instance, and toJSONObject reads them.
 */
package org.zendanex.droid.lib.model;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device a peer joins from, sent to the server on join as {flag, name, version}.
 */
public class DeviceInfo {

  private String mFlag;
  private String mName;
  private String mVersion;

  /**
   * The name is "Android " followed by Build.DEVICE, and the version is the SDK level as text, so
   * level 30 becomes "30".
   */
  public static DeviceInfo androidDevice() {
    return new DeviceInfo()
        .setFlag("android")
        .setName("Android " + Build.DEVICE)
        .setVersion(String.valueOf(Build.VERSION.SDK_INT));
  }

  public static DeviceInfo unknownDevice() {
    return new DeviceInfo().setFlag("unknown").setName("unknown").setVersion("unknown");
  }

  public DeviceInfo setFlag(String flag) {
    this.mFlag = flag;
    return this;
  }

  public DeviceInfo setName(String name) {
    this.mName = name;
    return this;
  }

  public DeviceInfo setVersion(String version) {
    this.mVersion = version;
    return this;
  }

  public JSONObject toJSONObject() {
    JSONObject deviceInfo = new JSONObject();
    try {
      // A field left null is not written, because org.json's put with a null value removes the
      // key, so the server then gets no such key.
      deviceInfo.put("flag", mFlag);
      deviceInfo.put("name", mName);
      deviceInfo.put("version", mVersion);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return deviceInfo;
  }
}
