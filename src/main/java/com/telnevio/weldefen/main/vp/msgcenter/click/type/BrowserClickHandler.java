/*
 * Opens BrowserActivity on the detail of the message's business info when that info exists and the
 * landing checker allows it. It then marks the message read for message center clicks.
 */
package com.telnevio.weldefen.main.vp.msgcenter.click.type;

import android.content.Context;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.data.db.SystemMessageExt;
import com.telnevio.weldefen.main.data.sysmsg.parser.ext.entity.BusinessInfo;
import com.telnevio.weldefen.main.vp.browser.BrowserActivity;

import landing.LandingChecker;
import app.util2.FileLogger;

public class BrowserClickHandler extends AbstractClickHandler {

    public BrowserClickHandler(LandingChecker landingPageChecker) {
        super(landingPageChecker);
    }

    @Override
    public LandingChecker.LandingPageData buildLandingParams(@NonNull SystemMessageExt systemMessage) {
        // There are no landing parameters, so the checker is always given null for this handler.
        return null;
    }

    @Override
    public boolean handleClick(Context context, @NonNull ClickChannel source, @NonNull SystemMessageExt systemMessage) {
        BusinessInfo businessInfo = systemMessage.getBusinessInfo();
        // Without business info the click is rejected before the checker is consulted.
        if (businessInfo == null) {
            FileLogger.warn(tag, "handle() | businessInfo is null");
            return false;
        }
        boolean isToLandingPage = canNavigateToLandingPage(buildLandingParams(systemMessage));
        // When navigation is refused, nothing is deferred to the checker and the result is simply
        // false.
        if (isToLandingPage) {
            BrowserActivity.start(context, "", businessInfo.getDetail());
            handleMsgRead(source, systemMessage);
        }
        return isToLandingPage;
    }
}
