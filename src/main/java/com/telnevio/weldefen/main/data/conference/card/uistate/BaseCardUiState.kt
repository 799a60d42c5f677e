/*
 * Root of the card UI states. Each subclass names its CardType, and all of them are Serializable.
 */
package com.telnevio.weldefen.main.data.conference.card.uistate

import java.io.Serializable

abstract class BaseCardUiState : Serializable {

    abstract val cardType: CardType

    companion object {
        private const val serialVersionUID = -1197778388457422747L
    }
}
