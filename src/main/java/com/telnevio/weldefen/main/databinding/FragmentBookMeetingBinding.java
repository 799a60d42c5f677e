/*
 * Declares the book-meeting page's binding: final view references set once by the constructor, two
 * nested bindings for the included layouts, and four nullable variables. Callers reach views
 * through the public fields and supply data through setAllDay, setAppointment, setMeetingId and
 * setFragment. The variable fields are protected so the implementing subclass can read and write
 * them. Views stay fixed for the binding's lifetime, while variables can be set again at any time.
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
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;

import com.telnevio.core.view.ClearEditText;
import com.telnevio.weldefen.main.data.conference.entity.AppointmentConf;
import com.telnevio.weldefen.main.vp.meeting.book.BookMeetingFragment;

/**
 * Holder for the book-meeting page: its views, the two included layouts (calendarSync and
 * waitingRoomSwitch) and the four variables allDay, appointment, meetingId and fragment.
 */
public abstract class FragmentBookMeetingBinding extends ViewDataBinding {

    @NonNull
    public final View belowMeetingDurationDivider;

    @NonNull
    public final View belowMeetingIDDivider;

    @NonNull
    public final View belowStartTimeDivider;

    @NonNull
    public final View belowTimezoneDivider;

    @NonNull
    public final View belowWaitingRoomSwitchLayoutDivider;

    @NonNull
    public final Button confirmButton;

    @NonNull
    public final ConstraintLayout timezoneLayout;

    @NonNull
    public final ConstraintLayout clConfId;

    @NonNull
    public final ConstraintLayout startTimeLayout;

    @NonNull
    public final ConstraintLayout topLayout;

    @NonNull
    public final ConstraintLayout durationLayout;

    @NonNull
    public final ImageView copyIv;

    @NonNull
    public final ConstraintLayout creatorLayout;

    @NonNull
    public final TextView creatorTitleTv;

    @NonNull
    public final TextView creatorText;

    /**
     * A ConstraintLayout Group: a visibility set on it applies to every view it references, so
     * those views are shown or hidden together.
     */
    @NonNull
    public final Group timeGroup;

    /**
     * Same as timeGroup, but for the views this Group references.
     */
    @NonNull
    public final Group repeatGroup;

    @NonNull
    public final ClearEditText subjectInput;

    @NonNull
    public final ConstraintLayout calendarSyncLayout;

    @NonNull
    public final TextView conferenceIdText;

    @NonNull
    public final ImageView ivArrow1;

    @NonNull
    public final ImageView ivArrow2;

    @NonNull
    public final ImageView ivArrow3;

    @NonNull
    public final ImageView ivArrow4;

    /**
     * Binding of the included calendar-sync layout. Its SwitchView is reached as
     * calendarSync.switchView, not through a field of this class.
     */
    @NonNull
    public final HilLayoutSyncSystemCalendarBinding calendarSync;

    @NonNull
    public final LinearLayout meetingDurationLayout;

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final ConstraintLayout setMyWaitingRoom;

    @NonNull
    public final TextView tvConfIdTitle;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final TextView endTimeText;

    @NonNull
    public final TextView startDateText;

    @NonNull
    public final TextView tvMeetingDurationTitle;

    @NonNull
    public final TextView tvStartTime;

    @NonNull
    public final TextView endDateText;

    @NonNull
    public final TextView durationText;

    @NonNull
    public final TextView tvStartTimeTitle;

    @NonNull
    public final TextView startTimeText;

    @NonNull
    public final TextView tvTimezone;

    @NonNull
    public final TextView tvTimezoneDetail;

    @NonNull
    public final TextView tvTimezoneTitle;

    @NonNull
    public final TextView voteCountTv;

    @NonNull
    public final ConstraintLayout voteLayout;

    @NonNull
    public final TextView voteTv;

    /**
     * Binding of the included waiting-room switch layout. Its own views are reached through this
     * object.
     */
    @NonNull
    public final TmtLayoutWaitingRoomSwitchBinding waitingRoomSwitch;

    /**
     * A boxed Boolean, so null (never set) stays distinct from false.
     */
    @Nullable
    protected Boolean allDay;

    /**
     * The appointment being shown. It is null by default.
     */
    @Nullable
    protected AppointmentConf appointment;

    /**
     * A boxed Long, so a missing id is null rather than 0.
     */
    @Nullable
    protected Long meetingId;

    /**
     * Nullable reference to the hosting BookMeetingFragment.
     */
    @Nullable
    protected BookMeetingFragment fragment;

    /**
     * The subclass passes the views by position in this exact order.
     */
    protected FragmentBookMeetingBinding(Object _bindingComponent, View _root, int _localFieldCount
        , View belowMeetingDurationDivider, View belowMeetingIDDivider, View belowStartTimeDivider
        , View belowTimezoneDivider, View belowWaitingRoomSwitchLayoutDivider, Button confirmButton
        , ConstraintLayout timezoneLayout, ConstraintLayout clConfId, ConstraintLayout startTimeLayout
        , ConstraintLayout topLayout, ConstraintLayout durationLayout, ImageView copyIv
        , ConstraintLayout creatorLayout, TextView creatorTitleTv, TextView creatorText
        , Group timeGroup, Group repeatGroup, ClearEditText subjectInput
        , ConstraintLayout calendarSyncLayout, TextView conferenceIdText, ImageView ivArrow1
        , ImageView ivArrow2, ImageView ivArrow3, ImageView ivArrow4
        , HilLayoutSyncSystemCalendarBinding calendarSync, LinearLayout meetingDurationLayout, LinearLayout rootLayout
        , ConstraintLayout setMyWaitingRoom, TextView tvConfIdTitle, TextView statusText
        , TextView endTimeText, TextView startDateText, TextView tvMeetingDurationTitle
        , TextView tvStartTime, TextView endDateText, TextView durationText
        , TextView tvStartTimeTitle, TextView startTimeText, TextView tvTimezone
        , TextView tvTimezoneDetail, TextView tvTimezoneTitle, TextView voteCountTv
        , ConstraintLayout voteLayout, TextView voteTv, TmtLayoutWaitingRoomSwitchBinding waitingRoomSwitch
    ) {
        // _localFieldCount tells ViewDataBinding how many observable fields to track. The view
        // arguments that follow are stored exactly as given, with no null checks.
        super(_bindingComponent, _root, _localFieldCount);
        this.belowMeetingDurationDivider = belowMeetingDurationDivider;
        this.belowMeetingIDDivider = belowMeetingIDDivider;
        this.belowStartTimeDivider = belowStartTimeDivider;
        this.belowTimezoneDivider = belowTimezoneDivider;
        this.belowWaitingRoomSwitchLayoutDivider = belowWaitingRoomSwitchLayoutDivider;
        this.confirmButton = confirmButton;
        this.timezoneLayout = timezoneLayout;
        this.clConfId = clConfId;
        this.startTimeLayout = startTimeLayout;
        this.topLayout = topLayout;
        this.durationLayout = durationLayout;
        this.copyIv = copyIv;
        this.creatorLayout = creatorLayout;
        this.creatorTitleTv = creatorTitleTv;
        this.creatorText = creatorText;
        this.timeGroup = timeGroup;
        this.repeatGroup = repeatGroup;
        this.subjectInput = subjectInput;
        this.calendarSyncLayout = calendarSyncLayout;
        this.conferenceIdText = conferenceIdText;
        this.ivArrow1 = ivArrow1;
        this.ivArrow2 = ivArrow2;
        this.ivArrow3 = ivArrow3;
        this.ivArrow4 = ivArrow4;
        this.calendarSync = calendarSync;
        this.meetingDurationLayout = meetingDurationLayout;
        this.rootLayout = rootLayout;
        this.setMyWaitingRoom = setMyWaitingRoom;
        this.tvConfIdTitle = tvConfIdTitle;
        this.statusText = statusText;
        this.endTimeText = endTimeText;
        this.startDateText = startDateText;
        this.tvMeetingDurationTitle = tvMeetingDurationTitle;
        this.tvStartTime = tvStartTime;
        this.endDateText = endDateText;
        this.durationText = durationText;
        this.tvStartTimeTitle = tvStartTimeTitle;
        this.startTimeText = startTimeText;
        this.tvTimezone = tvTimezone;
        this.tvTimezoneDetail = tvTimezoneDetail;
        this.tvTimezoneTitle = tvTimezoneTitle;
        this.voteCountTv = voteCountTv;
        this.voteLayout = voteLayout;
        this.voteTv = voteTv;
        this.waitingRoomSwitch = waitingRoomSwitch;
    }

    /**
     * All four setters are abstract. What each one does to the views comes from the implementing
     * subclass; this class only declares them.
     */
    public abstract void setAllDay(@Nullable Boolean allDay);

    public abstract void setAppointment(@Nullable AppointmentConf appointment);

    public abstract void setMeetingId(@Nullable Long meetingId);

    public abstract void setFragment(@Nullable BookMeetingFragment fragment);
}
