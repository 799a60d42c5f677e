/*
 * Wraps an empty anonymous HeartBeatComponent in a Component registered under the
 * HeartBeatComponent interface.
 */
package heartbeat;

import components.Component;

public class HeartBeatComponents {
    public static Component<?> createComponent() {
        return Component.of(new HeartBeatComponent() {
        }, HeartBeatComponent.class);
    }
}
