/*
 * Guards the meeting-booking landing page by conference URI alone, and forwards payloads to the
 * booking fragment of a BookMeetingActivity on top. Both dispatch and canNavigateToLandingPage
 * locate that fragment through findTarget, so both look only at the top unfinishing activity.
 */
package landing;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.telnevio.weldefen.main.vp.meeting.book.BookMeetingActivity;
import com.telnevio.weldefen.main.vp.meeting.book.BookMeetingFragment;

import app.activity.ActivityStack;
import app.callback3.LandingPageKey;
import app.callback3.Dispatcher;
import app.util2.FileLogger;

public class BookMeetingLandingChecker extends BaseLandingChecker<Object> {

    /**
     * Returns null unless the top unfinishing activity is exactly BookMeetingActivity and its
     * bookMeetingFragment field is non-null and a Dispatcher.
     */
    @Nullable
    public Dispatcher findTarget() {
        Activity topActivity = ActivityStack.getInstance().getTopUnfinishingActivity();

        if (topActivity.getClass() == BookMeetingActivity.class) {
            BookMeetingActivity bookMeetingActivity = (BookMeetingActivity) topActivity;
            BookMeetingFragment fragment = bookMeetingActivity.bookMeetingFragment;

            if (fragment instanceof Dispatcher) {
                return fragment;
            }
        }

        return null;
    }

    @Override
    public void dispatch(@Nullable Object payload) {
        Dispatcher target = findTarget();

        if (target != null) {
            //noinspection unchecked
            target.dispatch(payload);
        }
    }

    @Override
    public boolean canNavigateToLandingPage(@Nullable LandingPageData data) {
        if (data == null) {
            FileLogger.error(logTag, "canNavigateToLandingPage() | data is null");
            return false;
        }

        String conferenceUri = data.getConferenceUri();

        if (TextUtils.isEmpty(conferenceUri)) {
            FileLogger.error(logTag, "canNavigateToLandingPage() | conferenceUri is null");
            return false;
        }

        // Navigation is refused only when that fragment's key has the same conference URI; data
        // with URI u1 against a key holding u2, or no key at all, gives true.
        Dispatcher bookMeetingFragment = findTarget();

        if (bookMeetingFragment != null) {
            LandingPageKey landingPageKey = bookMeetingFragment.getLandingPageKey();

            if (landingPageKey != null) {
                if (conferenceUri.equals(landingPageKey.getConferenceUri())) {
                    FileLogger.warn(logTag, "canNavigateToLandingPage() | BookMeetingActivity exists with conferenceUri=" + conferenceUri);
                    return false;
                }
            }
        }

        return true;
    }
}
