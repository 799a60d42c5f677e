/*
 * Lists the three community tabs with their pager positions, which the adapter and the activity
 * use to pick fragments and titles.
 */
package com.telnevio.weldefen.main.vp.talsalin;

public enum CommunityTabType {
    POPULAR(0), // 热门
    FAVOURITE(1), // 收藏
    MY(2); // 我的

    private final int position;

    CommunityTabType(int position) {
        this.position = position;
    }

    /**
     * Linear search over the values; a position with no match, such as 3 or -1, returns null.
     */
    public static CommunityTabType getCommunityTabTypeByPosition(int position) {
        CommunityTabType result = null;
        for (CommunityTabType type : CommunityTabType.values()) {
            if (type.getPosition() == position) {
                result = type;
                break;
            }
        }
        return result;
    }

    public int getPosition() {
        return position;
    }
}
