/*
 * Card state of type HOST_LAUNCH_VOTE that carries a voteId. The title and left text are empty,
 * and the close button is shown. Only the message and the right button vary.
 */
package com.telnevio.weldefen.main.data.conference.card.uistate

class HostLaunchVoteDialogUiState @JvmOverloads constructor(
    show: Boolean = true,
    msg: String? = "",
    rightBtnText: String = "",
    callback: CommonCardCallback? = null,
    val voteId: String
) : CommonCardUiState(show, "", msg, "", rightBtnText, true, callback) {
    override val cardType: CardType
        get() = CardType.HOST_LAUNCH_VOTE

    companion object {
        private const val serialVersionUID = -1371702011685686857L
    }
}
