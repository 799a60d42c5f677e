/*
 * Implements the upgrade listener interface without adding or overriding any methods.
 */
package listeners;

import upgrade.UpgradeCallbacks;

public class SilentUpgradeListener implements UpgradeCallbacks.UpgradeListener {
}
