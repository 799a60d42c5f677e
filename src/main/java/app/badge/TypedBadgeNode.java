/*
 * Badge node that also records a single badge type, given at construction.
 */
package app.badge;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.conf.component.badge.base.BadgeType;

/**
 * 带类型的徽标节点
 */
public class TypedBadgeNode extends BadgeNode {
    /**
     * Non-null per annotation and set once in the constructor.
     */
    @NonNull
    private BadgeType badgeType;

    public TypedBadgeNode(@NonNull String badgeNodeName, @NonNull BadgeType badgeType) {
        super(badgeNodeName);

        this.badgeType = badgeType;
    }
}
