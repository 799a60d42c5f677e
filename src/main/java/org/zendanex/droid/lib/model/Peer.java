/*
 * Holds a participant's id, display name and device, read either from plain values or from a JSON
 * object, plus a mutable set of strings returned by getConsumers.
 */
package org.zendanex.droid.lib.model;

import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class Peer extends Info {
  private String mId;
  private String mDisplayName;
  private DeviceInfo mDevice;

  private Set< String > consumers;

  /**
   * This constructor leaves the device and the consumer set null; only the JSON constructor
   * creates them.
   */
  public Peer(String id, String displayName) {
    this.mId = id;
    this.mDisplayName = displayName;
  }

  public Peer(@NonNull JSONObject info) {
    // optString gives an empty string for a missing key, so id and display name are never null on
    // this path.
    mId = info.optString("id");
    mDisplayName = info.optString("displayName");
    JSONObject deviceJson = info.optJSONObject("device");
    // Without a "device" object the peer gets DeviceInfo.unknownDevice(); with one, each missing
    // field becomes an empty string.
    mDevice =
        deviceJson != null ? new DeviceInfo()
            .setFlag(deviceJson.optString("flag"))
            .setName(deviceJson.optString("name"))
            .setVersion(deviceJson.optString("version"))
            : DeviceInfo.unknownDevice();

    consumers = new HashSet<>();
  }

  /**
   * Returns the live set, so callers add and remove entries in place.
   */
  public Set< String > getConsumers() {
    return consumers;
  }

  @Override
  public DeviceInfo getDevice() {
    return mDevice;
  }

  @Override
  public String getDisplayName() {
    return mDisplayName;
  }

  @Override
  public String getId() {
    return mId;
  }

  public void setDevice(DeviceInfo device) {
    this.mDevice = device;
  }

  public void setDisplayName(String displayName) {
    this.mDisplayName = displayName;
  }

}
