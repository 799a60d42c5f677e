/*
 * Decides whether a permission-request landing page may be opened, and forwards payloads to an
 * apply-audit screen already on top. canNavigateToLandingPage rejects data missing a conference
 * URI, record id or permission-request id. It then refuses only when the top activity is an
 * ApplyAuditActivity showing the same three ids. dispatch hands the payload to the top unfinishing
 * ApplyAuditActivity, if there is one.
 */
package landing;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.telnevio.weldefen.main.vp.record.applyaudit.ApplyAuditActivity;

import app.activity.ActivityStack;
import app.audit.ApplyAuditLandingPageData;
import app.callback3.LandingPageKey;
import app.callback3.Dispatcher;
import app.util2.FileLogger;

public class ApplyAuditLandingChecker extends BaseLandingChecker<ApplyAuditLandingPageData> {

    /**
     * Matches the exact class, so a subclass of ApplyAuditActivity on top yields null; the cast to
     * Dispatcher compiles because ApplyAuditActivity is one.
     */
    @Nullable
    public Dispatcher findTarget() {
        Activity topActivity = ActivityStack.getInstance().getTopUnfinishingActivity();
        return topActivity.getClass() == ApplyAuditActivity.class ? (ApplyAuditActivity) topActivity : null;
    }

    @Override
    public void dispatch(@Nullable ApplyAuditLandingPageData payload) {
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

        // TextUtils.isEmpty treats null and an empty string alike, so either one fails each id
        // check, taken in the order conference URI, record id, permission-request id.
        String conferenceUri = landingPageData.getConferenceUri();

        if (TextUtils.isEmpty(conferenceUri)) {
            FileLogger.error(logTag, "canNavigateToLandingPage() | conferenceUri is null");
            return false;
        }

        String recordId = landingPageData.getRecordId();

        if (TextUtils.isEmpty(recordId)) {
            FileLogger.error(logTag, "canNavigateToLandingPage() | recordId is null");
            return false;
        }

        String permissionRequestId = landingPageData.getPermissionRequestId();

        if (TextUtils.isEmpty(permissionRequestId)) {
            FileLogger.error(logTag, "canNavigateToLandingPage() | permissionRequestId is null");
            return false;
        }

        // Uses the top activity even if it is finishing, unlike findTarget. Example: a top
        // ApplyAuditActivity keyed (c1, r1, p1) with data (c1, r1, p2) gives true.
        Activity topActivity = ActivityStack.getInstance().getTopActivity();

        if (topActivity.getClass() == ApplyAuditActivity.class) {
            ApplyAuditActivity applyAuditActivity = (ApplyAuditActivity) topActivity;
            LandingPageKey landingPageKey = applyAuditActivity.getLandingPageKey();

            if (landingPageKey != null) {
                // Navigation is refused only when the conference, record and permission-request
                // ids all match. Any difference, or a null key, allows it.
                if (conferenceUri.equals(landingPageKey.getConferenceUri()) &&
                        recordId.equals(landingPageKey.getRecordId()) &&
                        permissionRequestId.equals(landingPageKey.getPermissionRequestId())) {
                    FileLogger.warn(logTag, "handle() | ApplyAuditActivity exists with conferenceUri=" + conferenceUri + ",recordId=" + recordId + ",permissionRequestId=" + permissionRequestId);
                    return false;
                }
            }

            return true;
        }

        return true;
    }
}
