package org.zendanex.droid.lib.model;

/**
 * The local peer: the id and name it joins with, whether it joins as interviewer, the device id
 * and device.
 */
public class Me extends Info {

  private final String mId;
  private String mDisplayName;
  private final boolean mInterviewer;
  private final String mDeviceId;
  private final DeviceInfo mDevice;

  public Me(String id, String displayName, boolean interviewer, String deviceId,
      DeviceInfo device) {
    this.mId = id;
    this.mDisplayName = displayName;
    this.mInterviewer = interviewer;
    this.mDeviceId = deviceId;
    this.mDevice = device;
  }

  @Override
  public String getId() {
    return mId;
  }

  @Override
  public String getDisplayName() {
    return mDisplayName;
  }

  public void setDisplayName(String displayName) {
    this.mDisplayName = displayName;
  }

  public boolean isInterviewer() {
    return mInterviewer;
  }

  public String getDeviceId() {
    return mDeviceId;
  }

  @Override
  public DeviceInfo getDevice() {
    return mDevice;
  }
}
