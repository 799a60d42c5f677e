package app.callback3;

import androidx.annotation.Nullable;

/**
 * 落地页标识
 * Says which meeting, record and permission request a landing page shows, so a notification for
 * the same target can reuse the open page.
 */
public class LandingPageKey {

    @Nullable
    private final String conferenceUri;
    @Nullable
    private final String recordId;
    @Nullable
    private final String permissionRequestId;

    public LandingPageKey(@Nullable String conferenceUri) {
        this(conferenceUri, null, null);
    }

    public LandingPageKey(@Nullable String conferenceUri, @Nullable String recordId) {
        this(conferenceUri, recordId, null);
    }

    public LandingPageKey(@Nullable String conferenceUri, @Nullable String recordId, @Nullable String permissionRequestId) {
        this.conferenceUri = conferenceUri;
        this.recordId = recordId;
        this.permissionRequestId = permissionRequestId;
    }

    @Nullable
    public String getConferenceUri() {
        return conferenceUri;
    }

    @Nullable
    public String getRecordId() {
        return recordId;
    }

    @Nullable
    public String getPermissionRequestId() {
        return permissionRequestId;
    }
}
