/*
 * Guards the record detail landing page and forwards payloads to its fragment.
 * canNavigateToLandingPage rejects data without a conference URI or record id. It then refuses
 * only when the top activity is a RecordDetailActivity whose fragment is keyed to the same URI and
 * record id. dispatch passes the payload to that fragment when the top unfinishing activity is
 * such an activity.
 */
package landing;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.telnevio.weldefen.main.vp.record.RecordDetailActivity;
import com.telnevio.weldefen.main.vp.record.RecordDetailFragment;

import app.activity.ActivityStack;
import app.callback3.LandingPageKey;
import app.callback3.Dispatcher;
import app.util2.FileLogger;

import playback.RecordDetailLoadingData;

public class RecordDetailLandingChecker extends BaseLandingChecker<RecordDetailLoadingData> {

    /**
     * Yields the activity's fragment only when the top unfinishing activity is exactly
     * RecordDetailActivity and the fragment is non-null and a Dispatcher.
     */
    @Nullable
    public Dispatcher findTarget() {
        Activity topActivity = ActivityStack.getInstance().getTopUnfinishingActivity();

        if (topActivity.getClass() == RecordDetailActivity.class) {
            RecordDetailActivity recordDetailActivity = (RecordDetailActivity) topActivity;
            RecordDetailFragment fragment = recordDetailActivity.fragment;

            if (fragment instanceof Dispatcher) {
                return (Dispatcher) fragment;
            }
        }

        return null;
    }

    @Override
    public void dispatch(@Nullable RecordDetailLoadingData payload) {
        Dispatcher target = findTarget();

        if (target != null) {
            //noinspection unchecked
            target.dispatch(payload);
        }
    }

    @Override
    public boolean canNavigateToLandingPage(@Nullable LandingPageData landingPageData) {
        if (landingPageData == null) {
            FileLogger.error(logTag, "canNavigateToLandingPage() | data is null");
            return false;
        }

        String conferenceUri = landingPageData.getConferenceUri();

        if (TextUtils.isEmpty(conferenceUri)) {
            FileLogger.error(logTag, "canNavigateToLandingPage() | conferenceUri is null");
            return false;
        }

        // TextUtils.isEmpty rejects both null and empty strings for each id.
        String recordId = landingPageData.getRecordId();

        if (TextUtils.isEmpty(recordId)) {
            FileLogger.error(logTag, "canNavigateToLandingPage() | recordId is null");
            return false;
        }

        // Checks the top activity even if it is finishing, whereas dispatch skips finishing ones.
        // Example: a key (c1, r1) with data (c1, r2) allows navigation, while data (c1, r1) is
        // refused.
        Activity topActivity = ActivityStack.getInstance().getTopActivity();

        if (topActivity.getClass() == RecordDetailActivity.class) {
            RecordDetailActivity recordDetailActivity = (RecordDetailActivity) topActivity;
            RecordDetailFragment fragment = recordDetailActivity.fragment;

            // Without a fragment or a key, navigation is allowed.
            if (fragment != null) {
                LandingPageKey landingPageKey = fragment.getLandingPageKey();

                if (landingPageKey != null) {
                    if (conferenceUri.equals(landingPageKey.getConferenceUri()) &&
                            recordId.equals(landingPageKey.getRecordId())) {
                        FileLogger.warn(logTag, "handle() | RecordDetailActivity exists with conferenceUri=" + conferenceUri + ",recordId=" + recordId);
                        return false;
                    }
                }
            }

            return true;
        }

        return true;
    }
}
