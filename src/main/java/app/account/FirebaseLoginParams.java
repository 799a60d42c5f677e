package app.account;

/**
 * Fields sent to /tmt/user/firebaseLogin after a third-party sign-in: the provider's id token, the
 * profile shown by the provider, the visitor id and the conference the flow was started for.
 */
public class FirebaseLoginParams {
    private final String idToken;
    private final String username;
    private final String avatar;
    private final String visitorId;
    private final String conferenceUri;
    private final String email;

    public FirebaseLoginParams(String idToken, String username, String avatar, String visitorId,
                               String conferenceUri, String email) {
        this.idToken = idToken;
        this.username = username;
        this.avatar = avatar;
        this.visitorId = visitorId;
        this.conferenceUri = conferenceUri;
        this.email = email;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getVisitorId() {
        return visitorId;
    }

    public String getConferenceUri() {
        return conferenceUri;
    }

    public String getEmail() {
        return email;
    }
}
