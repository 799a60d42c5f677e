package app.participant;

import app.collection.DistinctList;

import meeting.listener.PeerListener;

/**
 * 通知列表的封装
 */
public class SessionNotifier extends DistinctList<PeerListener> {
}
