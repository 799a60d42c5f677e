package com.telnevio.weldefen.conf.component.badge.base;

/**
 * Kinds of badge: a red dot (shown while the count is above 0) or a custom image.
 */
public enum BadgeType {
    RED_DOT,
    CUSTOM
}
