/*
 * Result of creating a booked conference; the URI may be null.
 */
package com.telnevio.weldefen.main.data.conference.entity

import java.io.Serializable

data class CreateBookConfResponse(val conferenceId: String, val conferenceUri: String?) : Serializable
