package conference.magiccam;

/**
 * Guides a user who is not logged in towards logging in, when the guide applies.
 */
public interface GuideAction {
    /**
     * @return true when the guide was shown (the caller then stops what it was doing)
     */
    boolean shouldGuide();
}
