/*
 * Base badge node holding a required name and one count LiveData per badge type, each starting at
 * zero.
 */
package app.badge;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.telnevio.weldefen.conf.component.badge.base.BadgeType;

import java.util.HashMap;
import java.util.Map;

import app.util2.FileLogger;

public abstract class BadgeNode implements BadgeItem {
    private String name;                // 本节点名称
    private Map<BadgeType, MutableLiveData<Integer>> countsByType;       // 按徽标类型保存的数量
    /**
     * Static, so each constructor overwrites it, and it holds the simple name of the most recently
     * built node of any subclass.
     */
    protected static String className;

    /**
     * @param badgeNodeName 节点名称，不能为空
     */
    public BadgeNode(@NonNull String badgeNodeName) {
        className = getClass().getSimpleName();

        countsByType = new HashMap<>();
        for (BadgeType it: BadgeType.values()) {
            countsByType.put(it, new MutableLiveData<>(0));
        }

        // Checked after the map is filled; an empty string as well as null throws
        // NullPointerException.
        if (TextUtils.isEmpty(badgeNodeName)) {
            throw new NullPointerException("create BaseBadgeNode but badgeNodeName is null");
        }

        this.name = badgeNodeName;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public MutableLiveData<Integer> getCountLiveData(BadgeType badgeType) {
        MutableLiveData<Integer> result = null;
        // A null type is logged and yields null rather than throwing.
        if (badgeType == null) {
            FileLogger.warn(className, "getNumberLiveDataByBadgeType badgeType is null");
        } else {
            result = countsByType.get(badgeType);
        }

        return result;
    }
}
