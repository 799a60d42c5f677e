/*
 * Handles clicks by building landing parameters from the conference URI and from the apply info's
 * record id and permission-request id. If the landing checker allows it, the handler opens
 * ApplyAuditActivity; otherwise it hands an ApplyAuditLandingPageData to the checker.
 */
package com.telnevio.weldefen.main.vp.msgcenter.click.type;

import android.content.Context;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.data.db.SystemMessageExt;
import com.telnevio.weldefen.main.data.sysmsg.parser.ext.entity.ApplyInfo;
import com.telnevio.weldefen.main.vp.record.applyaudit.ApplyAuditActivity;

import app.audit.ApplyAuditLandingPageData;
import landing.LandingChecker;

public class ApplyAuditClickHandler extends AbstractClickHandler<ApplyAuditLandingPageData> {

    public ApplyAuditClickHandler(LandingChecker landingPageChecker) {
        super(landingPageChecker);
    }

    @Override
    public LandingChecker.LandingPageData buildLandingParams(@NonNull SystemMessageExt systemMessage) {

        String conferenceUri = systemMessage.getConferenceUri();

        ApplyInfo applyInfo = systemMessage.getApplyInfo();

        // Both ids stay null when the message has no apply info, and the checker then receives
        // nulls for them.
        String recordId = null;
        String permissionRequestId = null;
        if (applyInfo != null) {
            recordId = applyInfo.getRecordId();
            permissionRequestId = applyInfo.getPermissionRequestId();
        }

        return new LandingChecker.LandingPageData(conferenceUri, recordId, permissionRequestId);

    }

    @Override
    public boolean handleClick(Context context, @NonNull ClickChannel source, @NonNull SystemMessageExt systemMessage) {
        String conferenceUri = systemMessage.getConferenceUri();

        ApplyInfo applyInfo = systemMessage.getApplyInfo();

        String recordId = null;
        String permissionRequestId = null;
        if (applyInfo != null) {
            recordId = applyInfo.getRecordId();
            permissionRequestId = applyInfo.getPermissionRequestId();
        }

        // The same three values go to the checker and, if navigation is allowed, to
        // ApplyAuditActivity. The activity also receives the channel value, the icon and the
        // title.
        boolean isToLandingPage = canNavigateToLandingPage(buildLandingParams(systemMessage));

        if (isToLandingPage) {
            //跳转到申请审批页面
            ApplyAuditActivity.start(context, new ApplyAuditActivity.ApplyAuditParams(source.getValue(), conferenceUri, recordId, permissionRequestId, systemMessage.getIcon(), systemMessage.getTitle()));
            // The message is marked read only after a successful navigation, and handleMsgRead
            // further limits this to message center clicks.
            handleMsgRead(source, systemMessage);
        } else {
            // When navigation isn't possible, only the channel value is handed over for later. The
            // message is not marked read and false is returned.
            setDataToLandingPage(new ApplyAuditLandingPageData(source.getValue()));
        }

        return isToLandingPage;
    }
}
