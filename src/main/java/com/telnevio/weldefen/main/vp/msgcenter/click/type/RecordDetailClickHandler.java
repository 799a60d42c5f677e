/*
 * Opens RecordDetailActivity for the record named in a message's apply info when the landing
 * checker allows it. Otherwise it leaves a RecordDetailLoadingData carrying the click channel for
 * the checker.
 */
package com.telnevio.weldefen.main.vp.msgcenter.click.type;

import android.content.Context;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.data.db.SystemMessageExt;
import com.telnevio.weldefen.main.data.sysmsg.parser.ext.entity.ApplyInfo;
import com.telnevio.weldefen.main.vp.record.RecordDetailActivity;
import com.telnevio.weldefen.main.vp.record.RecordDetailBundleExtras;

import playback.RecordDetailLoadingData;
import landing.LandingChecker;

public class RecordDetailClickHandler extends AbstractClickHandler<RecordDetailLoadingData> {

    public RecordDetailClickHandler(LandingChecker landingPageChecker) {
        super(landingPageChecker);
    }

    @Override
    public LandingChecker.LandingPageData buildLandingParams(@NonNull SystemMessageExt systemMessage) {
        String conferenceUri = systemMessage.getConferenceUri();

        ApplyInfo applyInfo = systemMessage.getApplyInfo();

        // The record id comes from the apply info, not from a record info, and stays null if there
        // is no apply info.
        String recordId = null;
        if (applyInfo != null) {
            recordId = applyInfo.getRecordId();
        }
        return new LandingChecker.LandingPageData(conferenceUri, recordId);

    }

    @Override
    public boolean handleClick(Context context, @NonNull ClickChannel source, @NonNull SystemMessageExt systemMessage) {
        String conferenceUri = systemMessage.getConferenceUri();

        ApplyInfo applyInfo = systemMessage.getApplyInfo();

        String recordId = null;
        if (applyInfo != null) {
            recordId = applyInfo.getRecordId();
        }
        // handleClick derives the same URI and record id that buildLandingParams uses. Both must
        // stay in step if the source of the id changes.
        boolean isToLandingPage = canNavigateToLandingPage(buildLandingParams(systemMessage));
        if (isToLandingPage) {
            //直接进入录像详情页面
            RecordDetailActivity.start(context, new RecordDetailBundleExtras(source.getValue(), conferenceUri, recordId, null));
            // The message is marked read only after navigation, and only for message center
            // clicks.
            handleMsgRead(source, systemMessage);
        } else {
            // On the deferred path the message is not marked read and false is returned.
            setDataToLandingPage(new RecordDetailLoadingData(source.getValue()));
        }
        return isToLandingPage;
    }

}
