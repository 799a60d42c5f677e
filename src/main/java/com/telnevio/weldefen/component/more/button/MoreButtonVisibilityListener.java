/*
 * Callback receiving a requested more-button visibility, true to show, false to hide.
 */
package com.telnevio.weldefen.component.more.button;

public interface MoreButtonVisibilityListener {
    void onVisibilityChanged(boolean visible);
}
