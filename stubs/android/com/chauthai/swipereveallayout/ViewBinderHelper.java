// Stand-in for ViewBinderHelper of com.chauthai.swipereveallayout, which no registry the build uses serves.
// Remembers, per item id, whether a row's SwipeRevealLayout is open and whether its swipe is locked, so a
// RecyclerView can re-bind recycled rows to the right state and open/close/lock rows by id.
package com.chauthai.swipereveallayout;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ViewBinderHelper {

    private final Map<String, SwipeRevealLayout> layouts = Collections.synchronizedMap(new HashMap<>());
    private final Set<String> openIds = Collections.synchronizedSet(new HashSet<>());
    private final Set<String> lockedIds = Collections.synchronizedSet(new HashSet<>());

    /**
     * Ties layout to id (a recycled layout leaves its previous id) and shows the state kept for id.
     */
    public void bind(final SwipeRevealLayout layout, final String id) {
        synchronized (layouts) {
            layouts.values().remove(layout);
            layouts.put(id, layout);
        }
        layout.setLockDrag(lockedIds.contains(id));
        if (openIds.contains(id)) {
            layout.open(false);
        } else {
            layout.close(false);
        }
        // Keeps the remembered state in step with what the user does by dragging.
        layout.stateListener = open -> {
            if (layouts.get(id) == layout) {
                if (open) {
                    openIds.add(id);
                } else {
                    openIds.remove(id);
                }
            }
        };
    }

    public void openLayout(final String id) {
        openIds.add(id);
        SwipeRevealLayout layout = layouts.get(id);
        if (layout != null) {
            layout.open(true);
        }
    }

    public void closeLayout(final String id) {
        openIds.remove(id);
        SwipeRevealLayout layout = layouts.get(id);
        if (layout != null) {
            layout.close(true);
        }
    }

    public void lockSwipe(String... ids) {
        setLock(true, ids);
    }

    public void unlockSwipe(String... ids) {
        setLock(false, ids);
    }

    private void setLock(boolean lock, String... ids) {
        for (String id : ids) {
            if (lock) {
                lockedIds.add(id);
            } else {
                lockedIds.remove(id);
            }
            SwipeRevealLayout layout = layouts.get(id);
            if (layout != null) {
                layout.setLockDrag(lock);
            }
        }
    }
}
