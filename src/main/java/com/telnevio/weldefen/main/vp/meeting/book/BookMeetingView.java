/*
 * Callbacks a presenter uses to drive a meeting-booking screen: closing it, showing a count,
 * details, booking or edit success, and errors, plus supplying a Context.
 */
package com.telnevio.weldefen.main.vp.meeting.book;

import android.content.Context;

import com.telnevio.weldefen.main.data.database.biz.pojo.ConferencePojo;

import app.base2.ViewContract;

public interface BookMeetingView extends ViewContract {
    void closePage();

    void showMeetingCount(int count);

    void showConferenceDetail(ConferencePojo conference);

    Context getContext();

    void showBookSuccess(ConferencePojo conferencePojo);

    void showError();

    void showModifySuccess();
}
