/*
 * Named badge exposing one mutable LiveData count for each badge type.
 */
package app.badge;

import androidx.lifecycle.MutableLiveData;

import com.telnevio.weldefen.conf.component.badge.base.BadgeType;

/**
 * 徽标对象，按徽标类型持有数量 LiveData
 */
public interface BadgeItem {
    String getName();
    MutableLiveData<Integer> getCountLiveData(BadgeType badgeType);
}
