/*
 * Turns room-control actions into command messages for one room: each send method asks a
 * CmdMessageBuilder, seeded with this room's RoomInfo2, to build the content and hands it to a
 * SendMsgDelegate for sending. Both helpers are created lazily on first use and then reused.
 */
package app.cmdmsg;

import cmdmessage.CmdMessage;
import cmdmessage.CmdMessageBuilder;

public class RoomMsgSender {
    private CmdMessage.RoomInfo2 settings = new CmdMessage.RoomInfo2();
    private SendMsgDelegate delegate;
    private CmdMessageBuilder cmdSender;

    /**
     * Both values go into the shared settings object before any builder exists, so the builder
     * created later sees them.
     */
    public RoomMsgSender(String room, String rid) {
        this.settings.setRoom(room);
        this.settings.setRid(rid);
    }

    private CmdMessageBuilder getCmdSender() {
        if (cmdSender == null) {
            cmdSender = new CmdMessageBuilder(settings);
        }
        return cmdSender;
    }

    private SendMsgDelegate getDelegate() {
        if (delegate == null) {
            delegate = new SendMsgDelegate();
        }
        return delegate;
    }

    public void sendLockRoom(int lock) {
        getDelegate().sendContent(getCmdSender().lockRoom(lock));
    }

    public void sendVideoCmd(int type, String flag) {
        getDelegate().sendContent(getCmdSender().enableVideo(type, flag));
    }


    public void sendKickOut(int type, String handsupPermission) {
        getDelegate().sendContent(getCmdSender().kickMember(type, handsupPermission));
    }

    public void sendMuteControl(int type, int allMute, String ids) {
        getDelegate().sendContent(getCmdSender().muteConf(type, allMute, ids));
    }

    public void sendHandUpControl(int type, int jumpQue, String rejectedId) {
        getDelegate().sendContent(getCmdSender().handUp(type, jumpQue, rejectedId));
    }
}
