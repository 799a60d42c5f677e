/*
 * Card state of type SOMEONE_USING_TRANSLATE that extends BaseCardUiState directly. It holds
 * display text, an optional checkbox label resource and a Boolean BtnAction. The show flag has no
 * default.
 */
package com.telnevio.weldefen.main.data.conference.card.uistate

import buttonaction.BtnAction

class SomeoneUsingTranslateDialogUiState @JvmOverloads constructor(
    val show: Boolean,
    var text: CharSequence? = null,
    var checkBoxTextResId: Int? = null,
    var btnAction: BtnAction<Boolean>? = null
) : BaseCardUiState() {
    override val cardType: CardType
        get() = CardType.SOMEONE_USING_TRANSLATE

    companion object {
        private const val serialVersionUID = -376828907478L
    }
}
