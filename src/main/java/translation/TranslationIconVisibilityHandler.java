/*
 * Toggles two translation indicators in a conference view. One is a tip driven by the
 * participant's translation-starting flag. The other is an icon shown for remote peers that have
 * an audio-translation consumer. Both methods only set visibility, using GONE so hidden views take
 * no layout space.
 */
package translation;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import app.conference.ConferenceMemory;
import app.conference.ZendaNexEngine;

import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.data.domain.conference.ParticipantPojo;

import app.util2.FileLogger;

import org.zendanex.droid.lib.enumeration.MediaType;

public class TranslationIconVisibilityHandler {

    public static void updateTranslatingTipVisibility(@NonNull View view, @NonNull String peerId, boolean isScreenShare) {

        FileLogger.debug("TranslationIconVisibilityHandler", "updateTranslatingTipVisibility : peerId=" + peerId + ",isScreenShare=" + isScreenShare);

        // Holds the participant's isShowTranslationStarting flag; it stays false when no
        // participant matches, which hides the tip.
        boolean isTranslatingFinished = false;
        // The lookup tells camera and screen-share entries of the same peer apart.
        ParticipantPojo participant = ConferenceMemory.getInstance().getRoomSession().findParticipant(peerId, isScreenShare);
        if (participant != null) {
            isTranslatingFinished = participant.isShowTranslationStarting();
        }

        view.setVisibility(isTranslatingFinished ? View.VISIBLE : View.GONE);
    }

    public static void updateTranslationIconVisibility(View view, String peerId) {


        // A null view or empty peer id is logged and the method returns, leaving visibility as it
        // was.
        if (view == null) {
            FileLogger.error("TranslationIconVisibilityHandler", "updateTranslationIconVisibility : view is null");
            return;
        }

        if (TextUtils.isEmpty(peerId)) {
            FileLogger.error("TranslationIconVisibilityHandler", "updateTranslationIconVisibility : peerId is null");
            return;
        }

        boolean isCurrentUser = AccountMemory.getInstance().isCurrentUser(peerId);
        // Visible only when the peer is not the current user and the engine holds a consumer of
        // AUDIO_TRANSLATION media for that peer.
        view.setVisibility(!isCurrentUser && ZendaNexEngine.getConsumerWrapper(peerId, MediaType.AUDIO_TRANSLATION) != null ? View.VISIBLE : View.GONE);
    }
}
