/*
 * Static helpers that read a SubtitleMsg's type group, realtime-or-final kind, body status and
 * sender, the last checked against the current account.
 */
package subtitle2;

import androidx.annotation.NonNull;

import com.ellevik.teameet.component.SubtitleConstant;
import com.ellevik.teameet.component.SubtitleConstant.Type;
import com.ellevik.teameet.component.SubtitleConstant.Type.TypeGroup;
import com.ellevik.teameet.component.handler.msg.bean.SubtitleMsg;
import com.telnevio.weldefen.main.data.account.AccountMemory;

public class SubtitleMsgUtils {

    public static String getMsgStatus(@NonNull SubtitleMsg msg) {
        return msg.getBody().getStatus();
    }

    public static TypeGroup getTypeGroup(@NonNull SubtitleMsg msg) {
        return Type.getTypeGroup(msg.getType());
    }

    public static boolean isAsr(@NonNull SubtitleMsg msg) {
        return getTypeGroup(msg) == TypeGroup.GROUP_ASR;
    }

    /**
     * Every type that is not realtime counts as final.
     */
    public static boolean isFinalType(@NonNull SubtitleMsg msg) {
        return !Type.isRealtime(msg.getType());
    }

    /**
     * True when the sender code belongs to the account currently held by AccountMemory.
     */
    public static boolean isSelfSender(@NonNull SubtitleMsg msg) {
        return AccountMemory.getInstance().isCurrentUser(msg.getSenderCode());
    }

    public static boolean isTranslate(@NonNull SubtitleMsg msg) {
        return getTypeGroup(msg) == TypeGroup.GROUP_TRANSLATE;
    }

    /**
     * Valid here means the body status is one of TypeMarkers' edge markers.
     */
    public static boolean isStatusValid(@NonNull SubtitleMsg msg) {
        return SubtitleConstant.TypeMarkers.isEdgeMarker(getMsgStatus(msg));
    }
}
