/*
 * Opens RecordDetailActivity for the record named in a message's record info when the landing
 * checker allows it. Otherwise it leaves a RecordDetailLoadingData carrying the click channel for
 * the checker.
 */
package com.telnevio.weldefen.main.vp.msgcenter.click.type;

import android.content.Context;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.data.db.SystemMessageExt;
import com.telnevio.weldefen.main.data.sysmsg.parser.ext.entity.RecordInfo;
import com.telnevio.weldefen.main.vp.record.RecordDetailActivity;
import com.telnevio.weldefen.main.vp.record.RecordDetailBundleExtras;

import playback.RecordDetailLoadingData;
import landing.LandingChecker;

public class RecordInfoClickHandler extends AbstractClickHandler<RecordDetailLoadingData> {

    public RecordInfoClickHandler(LandingChecker landingPageChecker) {
        super(landingPageChecker);
    }

    @Override
    public LandingChecker.LandingPageData buildLandingParams(@NonNull SystemMessageExt systemMessage) {
        String conferenceUri = systemMessage.getConferenceUri();
        // Unlike RecordDetailClickHandler, this reads the record id from the record info and
        // ignores the apply info; the id stays null without record info.
        RecordInfo recordInfo = systemMessage.getRecordInfo();
        String recordId = null;
        if (recordInfo != null) {
            recordId = recordInfo.getRecordId();
        }
        return new LandingChecker.LandingPageData(conferenceUri, recordId);
    }

    @Override
    public boolean handleClick(Context context, @NonNull ClickChannel source, @NonNull SystemMessageExt systemMessage) {
        String conferenceUri = systemMessage.getConferenceUri();

        RecordInfo recordInfo = systemMessage.getRecordInfo();
        String recordId = null;
        if (recordInfo != null) {
            recordId = recordInfo.getRecordId();
        }
        // handleClick derives the same URI and record id that buildLandingParams uses, so the
        // checked values and the opened values match.
        boolean isToLandingPage = canNavigateToLandingPage(buildLandingParams(systemMessage));
        if (isToLandingPage) {
            //直接进入录像详情页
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
