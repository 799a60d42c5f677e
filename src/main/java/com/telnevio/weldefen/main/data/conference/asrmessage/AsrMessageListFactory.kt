/*
 * Creates a new empty ArrayList of AsrMessage on every invoke, so no two callers share one list.
 */
package com.telnevio.weldefen.main.data.conference.asrmessage

import com.zendanex.sdk.im.cmd.asrmessage.entity.AsrMessage
import functions.ValueFactory

internal object AsrMessageListFactory : ValueFactory<MutableList<AsrMessage>> {
    override fun invoke(): MutableList<AsrMessage> {
        return arrayListOf()
    }
}
