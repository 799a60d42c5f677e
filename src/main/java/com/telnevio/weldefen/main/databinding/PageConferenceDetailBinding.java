/*
 * Abstract binding for the meeting detail page that exposes nineteen views and four variable
 * fields. The subclass constructor hands over every view once, and the view fields stay final
 * afterward. The variables stay null until a caller uses the setters, whose implementations live
 * in the subclass and read or write the protected m-fields. Nothing in this class inflates or
 * binds a layout, so instances come only from a subclass.
 */
package com.telnevio.weldefen.main.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.telnevio.core.view.ClearEditText;
import com.telnevio.weldefen.main.data.conference.entity.AppointmentConf;
import com.telnevio.weldefen.main.vp.meeting.detail.ConferenceDetailFragment;

/**
 * Holder for the meeting detail page. Its four variables (fragment, ongoing, appointment,
 * pendingId) are set through the setters the Impl implements.
 */
public abstract class PageConferenceDetailBinding extends ViewDataBinding {

    @NonNull
    public final View belowMeetingIDDivider;

    @NonNull
    public final Button enterButton;

    @NonNull
    public final ConstraintLayout bookLayout;

    @NonNull
    public final ConstraintLayout clConfId;

    @NonNull
    public final ImageView copyIv;

    @NonNull
    public final ConstraintLayout creatorLayout;

    @NonNull
    public final TextView creatorTitleTv;

    @NonNull
    public final TextView creatorNameText;

    @NonNull
    public final ClearEditText conferenceNameInput;

    @NonNull
    public final TextView textView4;

    @NonNull
    public final LinearLayout meetingDurationLayout;

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final TextView tvConfIdTitle;

    @NonNull
    public final TextView conferenceIdText;

    @NonNull
    public final TextView endDateText;

    @NonNull
    public final TextView endTimeText;

    @NonNull
    public final TextView startDateText;

    @NonNull
    public final TextView startTimeText;

    @NonNull
    public final TextView timeZoneText;

    /**
     * Protected, so the subclass's setter assigns it and its binding pass can read it. It is null
     * until set.
     */
    @Nullable
    protected ConferenceDetailFragment mFragment;

    /**
     * A boxed Boolean, so null is a third state apart from true and false that any reader must
     * handle before unboxing.
     */
    @Nullable
    protected Boolean mOngoing;

    @Nullable
    protected AppointmentConf mAppointment;

    /**
     * Boxed as Long, so an unset id is null rather than 0. Unboxing a null value throws
     * NullPointerException.
     */
    @Nullable
    protected Long mPendingId;

    /**
     * The subclass passes the views by position in this exact order.
     */
    protected PageConferenceDetailBinding(Object _bindingComponent, View _root, int _localFieldCount
        , View belowMeetingIDDivider, Button enterButton, ConstraintLayout bookLayout
        , ConstraintLayout clConfId, ImageView copyIv, ConstraintLayout creatorLayout
        , TextView creatorTitleTv, TextView creatorNameText, ClearEditText conferenceNameInput
        , TextView textView4, LinearLayout meetingDurationLayout, LinearLayout rootLayout
        , TextView tvConfIdTitle, TextView conferenceIdText, TextView endDateText
        , TextView endTimeText, TextView startDateText, TextView startTimeText, TextView timeZoneText
    ) {
        // _localFieldCount tells ViewDataBinding how many observable fields the subclass tracks.
        // This class passes it through unchanged.
        super(_bindingComponent, _root, _localFieldCount);
        this.belowMeetingIDDivider = belowMeetingIDDivider;
        this.enterButton = enterButton;
        this.bookLayout = bookLayout;
        this.clConfId = clConfId;
        this.copyIv = copyIv;
        this.creatorLayout = creatorLayout;
        this.creatorTitleTv = creatorTitleTv;
        this.creatorNameText = creatorNameText;
        this.conferenceNameInput = conferenceNameInput;
        this.textView4 = textView4;
        this.meetingDurationLayout = meetingDurationLayout;
        this.rootLayout = rootLayout;
        this.tvConfIdTitle = tvConfIdTitle;
        this.conferenceIdText = conferenceIdText;
        this.endDateText = endDateText;
        this.endTimeText = endTimeText;
        this.startDateText = startDateText;
        this.startTimeText = startTimeText;
        this.timeZoneText = timeZoneText;
    }

    /**
     * These abstract setters leave storage and any rebind request to the subclass. Each one
     * accepts null.
     */
    public abstract void setFragment(@Nullable ConferenceDetailFragment fragment);

    public abstract void setOngoing(@Nullable Boolean ongoing);

    public abstract void setAppointment(@Nullable AppointmentConf appointment);

    /**
     * Takes a boxed Long, so a caller can clear the id by passing null.
     */
    public abstract void setPendingId(@Nullable Long pendingId);
}
