/*
 * Card state for a join-waiting-room prompt. It holds the styled tip and the user id. Its flags
 * default to showing the view-waiting-room action and hiding approve. Callback2 receives those two
 * actions and clicks on the user.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main.tip

import android.text.SpannableStringBuilder
import com.telnevio.weldefen.main.data.conference.card.uistate.BaseCardUiState
import com.telnevio.weldefen.main.data.conference.card.uistate.CardType

class JoinWaitingRoomDialogUiState(
    val tip: SpannableStringBuilder,
    val userId: String,
    val showViewWaitingRoom: Boolean = true,
    val showApprove: Boolean = false,
    val callback: Callback2
) : BaseCardUiState() {

    override val cardType: CardType
        get() = CardType.JOIN_WAITING_ROOM

    interface Callback2 {
        fun onViewWaitingRoom()

        fun onApprove()

        fun onUserClick(userId: String)
    }

    companion object {
        private const val serialVersionUID = -543163175067537710L
    }
}
