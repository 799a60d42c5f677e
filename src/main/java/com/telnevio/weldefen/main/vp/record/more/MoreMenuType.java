/*
 * Kinds of item the more menu dialog reports on click and checks in bind.
 */
package com.telnevio.weldefen.main.vp.record.more;

public enum MoreMenuType {

    RENAME,

    MODIFY_RECORD_MEMBER_NAME,

    DELETE;
}
