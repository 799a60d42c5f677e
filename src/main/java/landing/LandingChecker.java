package landing;

import androidx.annotation.Nullable;

/**
 * Decides whether a system message may open its landing page and hands a payload to that page
 * when it is already open.
 *
 * @param <T> the payload type the landing page accepts
 */
public interface LandingChecker<T> {

    /**
     * Passes the payload to the landing page when it is the top page; otherwise it is dropped.
     */
    void dispatch(T payload);

    /**
     * False when the data lacks what the page needs or the same page is already open.
     */
    boolean canNavigateToLandingPage(@Nullable LandingPageData data);

    /**
     * Ids of the landing target taken from a system message; any of them may be null.
     */
    class LandingPageData {
        private String conferenceUri;
        private String recordId;
        private String permissionRequestId;

        public LandingPageData() {
        }

        public LandingPageData(String conferenceUri, String recordId) {
            this.conferenceUri = conferenceUri;
            this.recordId = recordId;
        }

        public LandingPageData(String conferenceUri, String recordId, String permissionRequestId) {
            this(conferenceUri, recordId);
            this.permissionRequestId = permissionRequestId;
        }

        public String getConferenceUri() {
            return conferenceUri;
        }

        public String getRecordId() {
            return recordId;
        }

        public String getPermissionRequestId() {
            return permissionRequestId;
        }

        @Override
        public String toString() {
            return "LandingPageData{" +
                    "conferenceUri='" + conferenceUri + '\'' +
                    ", recordId='" + recordId + '\'' +
                    ", permissionRequestId='" + permissionRequestId + '\'' +
                    '}';
        }
    }
}
