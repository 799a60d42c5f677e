/*
 * Place of a list item within its group as reported by the group config; the child decoration
 * draws a divider above an item only when it is CHILD_MIDDLE or CHILD_LAST.
 */
package com.telnevio.core.view.recyclerview.group;

public enum GroupChildUIType {

    /**
     * 未知类型。
     */
    UNKNOWN,

    /**
     * 标题项。
     */
    GROUP,

    /**
     * Group内只有一个子项。
     */
    SINGLE_CHILD_ITEM,

    /**
     * Group内第一个子项。
     */
    CHILD_FIRST,

    /**
     * Group内中间子项。
     */
    CHILD_MIDDLE,

    /**
     * Group内最后一个子项。
     */
    CHILD_LAST,
}
