/*
 * Sends unsupported-message payloads to an UnsupportedMsgLandingActivity on top, and forbids
 * opening another while one is there.
 */
package landing;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.telnevio.weldefen.main.vp.unsupportedmsg.UnsupportedMsgLandingActivity;

import app.activity.ActivityStack;
import app.callback3.Dispatcher;

import unsupportedmsg.UnsupportedMessage;

public class UnsupportedMsgLandingChecker extends BaseLandingChecker<UnsupportedMessage> {

    /**
     * Matches the exact class of the top unfinishing activity; a subclass gives null.
     */
    @Nullable
    public Dispatcher findTarget() {
        Activity topActivity = ActivityStack.getInstance().getTopUnfinishingActivity();
        return topActivity.getClass() == UnsupportedMsgLandingActivity.class ? (UnsupportedMsgLandingActivity) topActivity
                : null;
    }

    @Override
    public void dispatch(UnsupportedMessage payload) {
        Dispatcher target = findTarget();

        if (target != null) {
            //noinspection unchecked
            target.dispatch(payload);
        }
    }

    @Override
    public boolean canNavigateToLandingPage(@Nullable LandingPageData data) {
        // The data is never read: null or any message is refused whenever the page is on top, and
        // allowed otherwise.
        Dispatcher target = findTarget();

        if (target != null) {
            return false;
        }

        return true;
    }
}
