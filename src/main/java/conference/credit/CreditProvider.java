package conference.credit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.telnevio.weldefen.main.data.domain.TeldaLioInfo;

/**
 * Provides the user's AI credit and keeps it fresh.
 */
public interface CreditProvider {

    /**
     * While enabled, the credit is requested again every minute, for example while an AI effect
     * spends it.
     */
    void setPollingEnabled(boolean enabled);

    LiveData<TeldaLioInfo> getTeldaLioInfo();

    void requestCredit();

    void updateParams(@NonNull CreditParams params);

    /**
     * Where the credit is used: in a meeting or not, which meeting, and whether the user created
     * it (then the meeting creator's credit is followed).
     */
    class CreditParams {
        private final boolean inMeeting;
        @Nullable
        private final String conferenceUri;
        private final boolean selfCreator;

        public CreditParams(boolean inMeeting, @Nullable String conferenceUri, boolean selfCreator) {
            this.inMeeting = inMeeting;
            this.conferenceUri = conferenceUri;
            this.selfCreator = selfCreator;
        }

        public boolean isInMeeting() {
            return inMeeting;
        }

        @Nullable
        public String getConferenceUri() {
            return conferenceUri;
        }

        public boolean isSelfCreator() {
            return selfCreator;
        }

        @NonNull
        @Override
        public String toString() {
            return "CreditParams{inMeeting=" + inMeeting + ", conferenceUri='" + conferenceUri + "', selfCreator=" + selfCreator + "}";
        }
    }
}
