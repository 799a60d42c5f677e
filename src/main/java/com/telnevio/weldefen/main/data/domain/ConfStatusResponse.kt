/*
 * Immutable serializable holder for a single integer status value.
 */
package com.telnevio.weldefen.main.data.domain

import java.io.Serializable

data class ConfStatusResponse(val status: Int) : Serializable
