/*
 * Serializable key of account code and app language compared on both fields, each defaulting to
 * empty yet nullable.
 */
package com.telnevio.weldefen.main.data.global.handler.banner

import java.io.Serializable

data class BannerSaveKey(
    val accountCode: String? = "",
    val appLanguage: String? = ""
) : Serializable {

    companion object {
        private const val serialVersionUID: Long = 4314374346885612125L
    }
}
