/*
 * Serializable holder of one integer flag, with a pinned serialVersionUID for a fixed stream
 * identity.
 */
package com.telnevio.weldefen.main.data.domain.account

import java.io.Serializable

data class AccountRegistered(val exist: Int) : Serializable {

    companion object {
        private const val serialVersionUID = 1L
    }
}
