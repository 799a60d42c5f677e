package com.telnevio.weldefen.main.vp.talsalin.tabpage;

/**
 * Where a free-creative list is shown: the panel page or one of three tabs.
 */
public enum TalsaLinChannel {
    // 定制页面
    PANEL,
    // 热门
    TAB_POPULAR,
    // 我的收藏
    TAB_FAVORITE,
    // 我创作的
    TAB_MINE,
}
