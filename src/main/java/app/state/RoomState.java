/*
 * Shared holder for the current room: listener callbacks, the local Me model, room info, and
 * lazily created Consumers, Peers and Producers collections. Callers register listeners through
 * setters, and other code reads them back through getters. The three collection getters create
 * their model on first use and push the currently stored change listener into it on every call. A
 * listener set after a collection exists therefore takes effect at the next get. reset drops the
 * singleton, so the next getInstance starts with every field empty.
 */
package app.state;

import com.zendanex.sdk.listener.ConnectionStateListener;

import meeting.listener.BooleanCallback;
import meeting.listener.BooleanStateListener;
import meeting.listener.ConsumerListener;
import meeting.listener.ExtraDataListener;
import meeting.listener.JsonCallback;
import meeting.listener.MeListener;
import meeting.listener.MessageListener;
import meeting.listener.NotifyListener;
import meeting.listener.PeerListener;
import meeting.listener.PeerStateListener;
import meeting.listener.ProducerListener;
import meeting.listener.ScreenShareListener;

import org.zendanex.droid.lib.model.Consumers;
import org.zendanex.droid.lib.model.Me;
import org.zendanex.droid.lib.model.Peers;
import org.zendanex.droid.lib.model.Producers;
import org.zendanex.droid.lib.model.RoomInfo;

public class RoomState {
    private static RoomState instance;

    /**
     * Only the static reference is cleared. Objects already taken from the old instance keep their
     * listeners and collections, and the next getInstance builds a fresh instance with all fields
     * null.
     */
    public static void reset() {
        instance =null;

    }
    /**
     * Double-checked creation under the class lock, so the instance is built on first use or after
     * a reset.
     */
    public static RoomState getInstance() {
        if (instance == null) {
            synchronized (RoomState.class) {
                if (instance == null) {
                    instance = new RoomState();
                }
            }
        }
        return instance;
    }

    /**
     * Listener fields start null and stay null until their setter runs. Getters return them as
     * they are, so readers must handle null.
     */
    private JsonCallback localMediaListener;
    private BooleanCallback roomListener;
    private PeerStateListener sessionListener;
    private ConnectionStateListener connectionStateListener;
    private ConsumerListener consumersChangedListener;
    private  MeListener statsListener;
    /**
     * Set only through setMe. Unlike the collections below, it is never created here.
     */
    private Me me;
    private BooleanStateListener transportListener ;
    private MessageListener pipeListener;
    private NotifyListener mediaListener;
    private PeerListener peersChangedListener;
    private ProducerListener producersChangedListener;
    private RoomInfo roomInfo;
    private ScreenShareListener roomSettings;
    private ExtraDataListener appSettings;
    /**
     * The three collections are created by their getters, never by setters, and survive until
     * reset discards the whole instance.
     */
    private Consumers consumers;
    private Peers peers;
    private Producers producers;

    public void setMediaListener(NotifyListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    /**
     * Only stored here. It reaches the Peers collection the next time getPeers runs.
     */
    public void setPeersChangedListener(PeerListener peersChangedListener) {
        this.peersChangedListener = peersChangedListener;
    }

    /**
     * Only stored here. It reaches the Producers collection the next time getProducers runs.
     */
    public void setProducersChangedListener(ProducerListener producersChangedListener) {
        this.producersChangedListener = producersChangedListener;
    }

    public void setRoomInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    public void setRoomSettings(ScreenShareListener roomSettings) {
        this.roomSettings = roomSettings;
    }

    public void setAppSettings(ExtraDataListener appSettings) {
        this.appSettings = appSettings;
    }


    public JsonCallback getLocalMediaListener() {
        return localMediaListener;
    }

    public BooleanCallback getRoomListener() {
        return roomListener;
    }

    public PeerStateListener getSessionListener() {
        return sessionListener;
    }

    public ConnectionStateListener getConnectionStateListener() {
        return connectionStateListener;
    }

    public MeListener getStatsListener() {
        return statsListener;
    }

    public Me getMe() {
        return me;
    }

    public BooleanStateListener getTransportListener() {
        return transportListener;
    }

    public MessageListener getPipeListener() {
        return pipeListener;
    }

    public NotifyListener getMediaListener() {
        return mediaListener;
    }

  /**
   * Creates the collection once, but pushes the stored consumersChangedListener, even when it is
   * null, on every call. The last listener set here always replaces what the collection held at
   * the next get.
   */
  public Consumers getConsumers() {
    if (consumers==null){
      consumers=new Consumers();
    }
    consumers.setConsumersChangedListener(consumersChangedListener);
    return consumers;
  }

  /**
   * Same pattern as getConsumers: one Peers instance, re-wired to the stored peersChangedListener
   * on each call.
   */
  public Peers getPeers() {
    if (peers==null){
      peers=new Peers();
    }
    peers.setPeersChangedListener(peersChangedListener);
    return peers;
  }

  /**
   * Same pattern as getConsumers: one Producers instance, re-wired to the stored
   * producersChangedListener on each call.
   */
  public Producers getProducers() {
    if (producers==null){
      producers=new Producers();
    }
    producers.setProducersChangedListener(producersChangedListener);
    return producers;
  }

  public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    public ScreenShareListener getRoomSettings() {
        return roomSettings;
    }

    public ExtraDataListener getAppSettings() {
        return appSettings;
    }


  public void setLocalMediaListener(JsonCallback localMediaListener) {
        this.localMediaListener = localMediaListener;
    }

    public void setRoomListener(BooleanCallback roomListener) {
        this.roomListener = roomListener;
    }

    public void setSessionListener(PeerStateListener sessionListener) {
        this.sessionListener = sessionListener;
    }

    public void setConnectionStateListener(ConnectionStateListener connectionStateListener) {
        this.connectionStateListener = connectionStateListener;
    }

    /**
     * Only stored here. It reaches the Consumers collection the next time getConsumers runs.
     */
    public void setConsumersChangedListener(ConsumerListener consumersChangedListener) {
        this.consumersChangedListener = consumersChangedListener;
    }

    public void setStatsListener(MeListener statsListener) {
        this.statsListener = statsListener;
    }

    public void setMe(Me me) {
        this.me = me;
    }

    public void setTransportListener(BooleanStateListener transportListener) {
        this.transportListener = transportListener;
    }

    public void setPipeListener(MessageListener pipeListener) {
        this.pipeListener = pipeListener;
    }
}
