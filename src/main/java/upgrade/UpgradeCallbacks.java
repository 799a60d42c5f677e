package upgrade;

/**
 * Callbacks of the app upgrade flow.
 */
public final class UpgradeCallbacks {

    private UpgradeCallbacks() {
    }

    /**
     * Listens to an upgrade; implementations override only the callbacks they need.
     */
    public interface UpgradeListener {
    }
}
