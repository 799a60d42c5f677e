/*
 * Identifies a system message handler by a type and subtype pair, built either directly or from a
 * stored message through fromExt. Equality and hashing use both enums, so instances work as map
 * keys, while toKeyString renders "type-subtype" text for string-keyed lookups.
 */
package com.telnevio.weldefen.main.data.sysmsg;

import com.telnevio.weldefen.main.data.db.SystemMessageExt;

import java.util.Objects;

public class SystemMessageHandlerKey {

    private SystemMessageType type;
    private SystemMessageSubType subType;

    public SystemMessageHandlerKey(SystemMessageType type, SystemMessageSubType subType) {
        this.type = type;
        this.subType = subType;
    }

    public static SystemMessageHandlerKey fromExt(SystemMessageExt systemMessageExt) {
        return new SystemMessageHandlerKey(SystemMessageType.getSystemMessageTypeByValue(systemMessageExt.getType()), SystemMessageSubType.getSystemMessageSubTypeByValue(systemMessageExt.getSubType()));
    }

    /**
     * Null parts are left out: RECORD with ASR gives "record-asr", a null type with ASR gives
     * "-asr", and RECORD with a null subtype gives "record".
     */
    public String toKeyString() {
        StringBuilder sb = new StringBuilder();
        if (type != null) {
            sb.append(type.getValue());
        }
        if (subType != null) {
            sb.append("-");
            sb.append(subType.getValue());
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        SystemMessageHandlerKey that = (SystemMessageHandlerKey) o;

        // Enum constants are singletons, so reference comparison is exact and also handles a null
        // on either side.
        if (type != that.type) {
            return false;
        }
        return subType == that.subType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, subType);
    }

    @Override
    public String toString() {
        return "SystemMessageHandlerKey{" + "systemMessageType=" + type + ", systemMessageSubType=" + subType + '}';
    }
}
