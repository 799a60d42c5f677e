/*
 * Card state of type HOST_ALLOW_MEMBER_USE_TRANSLATE. It passes its title, message, both button
 * texts and the callback to CommonCardUiState and always hides the close button.
 */
package com.telnevio.weldefen.main.data.conference.card.uistate

class HostAllowMemberUseTranslateDialogUiState @JvmOverloads constructor(
    show: Boolean = true,
    title: String? = "",
    msg: String? = "",
    leftBtnText: String = "",
    rightBtnText: String = "",
    callback: CommonCardCallback? = null
) : CommonCardUiState(show, title, msg, leftBtnText, rightBtnText, false, callback) {
    override val cardType: CardType
        get() = CardType.HOST_ALLOW_MEMBER_USE_TRANSLATE

    companion object {
        private const val serialVersionUID = -3399426476407710897L
    }
}
