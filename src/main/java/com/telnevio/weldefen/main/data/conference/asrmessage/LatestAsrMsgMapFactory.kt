/*
 * Creates a new empty LinkedHashMap from Int to AsrMessage on every invoke; it keeps its keys in
 * insertion order.
 */
package com.telnevio.weldefen.main.data.conference.asrmessage

import com.zendanex.sdk.im.cmd.asrmessage.entity.AsrMessage
import functions.ValueFactory

internal object LatestAsrMsgMapFactory : ValueFactory<MutableMap<Int, AsrMessage>> {
    override fun invoke(): MutableMap<Int, AsrMessage> {
        return linkedMapOf()
    }
}
