package app.participant;

import app.collection.DistinctList;

import meeting.listener.PeerStateListener;

/**
 * 通知列表的封装
 */
public class RoomEventNotifier extends DistinctList<PeerStateListener> {
}
