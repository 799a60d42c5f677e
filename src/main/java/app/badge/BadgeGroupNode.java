/*
 * Group badge node whose count for each badge type is the sum of its children's counts. Adding a
 * child subscribes to each of that child's per-type LiveData values. LiveData delivers the current
 * value on registration, so the totals are recounted as soon as the child is added. Each later
 * change recounts all children and writes the result into the group's own LiveData.
 */
package app.badge;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.util2.CollectionUtils;
import app.util2.FileLogger;

import com.telnevio.weldefen.conf.component.badge.base.BadgeType;

import java.util.ArrayList;
import java.util.List;

/**
 * 徽标分组节点：各 badgeType 的数量为所有子节点数量之和
 */
public class BadgeGroupNode extends BadgeNode implements BadgeGroup {
    // 子节点
    private List<BadgeItem> children = new ArrayList<>();

    public BadgeGroupNode(@NonNull String badgeNodeName) {
        super(badgeNodeName);
    }

    @Override
    public BadgeItem findChild(String name) {
        // An empty or null name returns null without searching.
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        BadgeItem result = null;
        if (CollectionUtils.isListNotEmpty(children)) {
            for (BadgeItem it: children) {
                if (TextUtils.equals(name, it.getName())) {
                    result = it;
                    break;
                }
            }
        }

        return result;
    }

    @Override
    public void addChild(BadgeItem childNode) {
        if (childNode == null) {
            FileLogger.error(className, "addChildNode badgeNode is null");
        } else {
            // Children already present by equals are skipped, so a child is not subscribed twice.
            if (!children.contains(childNode)) {
                children.add(childNode);
                // 子节点数量变化时，重新统计本节点对应类型的总数
                for (BadgeType it: BadgeType.values()) {
                    childNode.getCountLiveData(it).observeForever(value -> {
                        updateTotal(it, value);
                    });
                }
            }
        }
    }

    /**
     * The incoming value is ignored and the sum is rebuilt from every child's current value, e.g.
     * children at 2 and 3 give 5.
     */
    private void updateTotal(BadgeType badgeType, Integer number) {
        int total = 0;
        for (BadgeItem it: children) {
            int temp = it.getCountLiveData(badgeType).getValue();
            total += temp;
        }

        getCountLiveData(badgeType).setValue(total);
    }
}
