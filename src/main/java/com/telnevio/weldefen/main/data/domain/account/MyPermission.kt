/*
 * Immutable serializable record of a type, an integer value and a description, with an explicit
 * serialVersionUID.
 */
package com.telnevio.weldefen.main.data.domain.account

import java.io.Serializable

data class MyPermission(
    val type: String,
    val value: Int,
    val desc: String
) : Serializable {

    companion object {
        private const val serialVersionUID = 6293346048478287654L
    }
}
