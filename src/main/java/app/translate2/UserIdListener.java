package app.translate2;

/**
 * Told the id of each user found to have AI translation enabled.
 */
public interface UserIdListener {
    void onTranslateEnabled(String userId);
}
