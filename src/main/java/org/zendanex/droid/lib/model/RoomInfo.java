package org.zendanex.droid.lib.model;

import org.zendanex.droid.lib.RoomOptions;

/**
 * The room being joined: its id, the options it is joined with and the signalling address.
 */
public class RoomInfo {

  private final String mRoomId;
  private final RoomOptions mRoomOptions;
  private final String mProtooUrl;

  public RoomInfo(String roomId, RoomOptions roomOptions, String protooUrl) {
    this.mRoomId = roomId;
    this.mRoomOptions = roomOptions;
    this.mProtooUrl = protooUrl;
  }

  public RoomOptions getRoomOptions() {
    return mRoomOptions;
  }

  public String getProtooUrl() {
    return mProtooUrl;
  }
}
