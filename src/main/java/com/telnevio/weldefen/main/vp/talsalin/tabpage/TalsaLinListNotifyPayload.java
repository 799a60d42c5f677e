/*
 * Int codes sent as RecyclerView payloads, which TalsaLinAdapter matches against getValue.
 */
package com.telnevio.weldefen.main.vp.talsalin.tabpage;

public enum TalsaLinListNotifyPayload {
    // 不重新加载预览图, 只更新其他元素
    WITHOUT_RELOAD_PREVIEW(1),
    ;

    private final int value;

    TalsaLinListNotifyPayload(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
