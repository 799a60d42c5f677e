/*
 * Opens UnsupportedMsgLandingActivity with the click channel when the landing checker allows it,
 * and marks the message read for message center clicks. When navigation is refused, nothing is
 * deferred.
 */
package com.telnevio.weldefen.main.vp.msgcenter.click.type;

import android.content.Context;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.data.db.SystemMessageExt;
import com.telnevio.weldefen.main.vp.unsupportedmsg.UnsupportedMsgLandingActivity;

import landing.LandingChecker;
import unsupportedmsg.UnsupportedMessage;

public class UnsupportedMsgClickHandler extends AbstractClickHandler<UnsupportedMessage> {

    /**
     * @param landingPageChecker 检查落地页 业务是否准备好
     */
    public UnsupportedMsgClickHandler(LandingChecker landingPageChecker) {
        super(landingPageChecker);
    }

    @Override
    public LandingChecker.LandingPageData buildLandingParams(@NonNull SystemMessageExt systemMessage) {
        // The landing parameters are empty, so the check depends on no field of the message.
        return new LandingChecker.LandingPageData();
    }

    @Override
    public boolean handleClick(Context context, @NonNull ClickChannel source, @NonNull SystemMessageExt systemMessage) {
        // When navigation is refused, no data is handed to setDataToLandingPage and false is
        // returned.
        boolean isToLandingPage = canNavigateToLandingPage(buildLandingParams(systemMessage));
        if (isToLandingPage) {
            UnsupportedMsgLandingActivity.start(context, new UnsupportedMsgLandingActivity.UnsupportedMsgLandingParams(source.getValue()));
            handleMsgRead(source, systemMessage);
        }
        return isToLandingPage;
    }
}
