package org.zendanex.droid.lib.model;

/**
 * What the local peer and remote peers share: id, display name and device.
 */
public abstract class Info {

  public abstract String getId();

  public abstract String getDisplayName();

  public abstract DeviceInfo getDevice();
}
