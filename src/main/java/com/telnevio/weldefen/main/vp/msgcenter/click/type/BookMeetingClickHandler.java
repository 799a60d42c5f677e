/*
 * Opens BookMeetingActivity for the message's conference URI when the landing checker allows it,
 * and returns whether it did.
 */
package com.telnevio.weldefen.main.vp.msgcenter.click.type;

import android.content.Context;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.data.db.SystemMessageExt;
import com.telnevio.weldefen.main.vp.meeting.book.BookMeetingActivity;

import landing.LandingChecker;

public class BookMeetingClickHandler extends AbstractClickHandler {

    public BookMeetingClickHandler(LandingChecker landingPageChecker) {
        super(landingPageChecker);
    }

    @Override
    public LandingChecker.LandingPageData buildLandingParams(@NonNull SystemMessageExt systemMessage) {
        String conferenceUri = systemMessage.getConferenceUri();
        // Only the conference URI is checked; the second parameter is passed as null.
        return new LandingChecker.LandingPageData(conferenceUri, null);
    }

    @Override
    public boolean handleClick(Context context, @NonNull ClickChannel source, @NonNull SystemMessageExt systemMessage) {
        String conferenceUri = systemMessage.getConferenceUri();
        boolean isToLandingPage = canNavigateToLandingPage(buildLandingParams(systemMessage));
        // This path uses no context and sets no read mark. When navigation is refused, nothing is
        // handed to the checker.
        if (isToLandingPage) {
            BookMeetingActivity.startBookMeeting(true, conferenceUri, null);
        }

        return isToLandingPage;
    }
}
