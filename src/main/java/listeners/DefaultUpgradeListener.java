package listeners;

import upgrade.UpgradeCallbacks;

/**
 * Overrides nothing, so every callback keeps the interface's default behaviour.
 */
public class DefaultUpgradeListener implements UpgradeCallbacks.UpgradeListener {
    // No-op implementation of upgrade callbacks
}
