/*
 * A badge item that can hold child items and find them by name.
 */
package app.badge;

public interface BadgeGroup extends BadgeItem {
    BadgeItem findChild(String badgeNodeName);
    void addChild(BadgeItem badgeNode);
}
