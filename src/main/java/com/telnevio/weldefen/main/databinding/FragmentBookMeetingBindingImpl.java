/*
 * Keeps the meeting-booking screen's views in step with four variables (allDay, appointment,
 * meetingId, fragment) and turns seven click sources into calls on the fragment. Each setter
 * stores its value, ORs one bit into mDirtyFlags under the object's lock and asks for a rebind.
 * executeBindings later takes and clears those bits and refreshes only the view groups whose bit
 * masks they touch. The two included layouts, calendar sync and waiting-room switch, are executed
 * on every pass and share lifecycle owner, invalidation and pending checks with this binding.
 */
package com.telnevio.weldefen.main.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.telnevio.core.view.ClearEditText;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.data.conference.entity.AppointmentConf;
import com.telnevio.weldefen.main.utils.CommonUtil;
import com.telnevio.weldefen.main.utils.ConferenceDateUtil;
import com.telnevio.weldefen.main.vp.meeting.book.BookMeetingFragment;

import app.util2.DateFormatUtil;

import app.ui.click.ViewClickListener;

import binding.BR;

/**
 * Implements ClickCallback so each ViewClickListener created here can report back into
 * onItemClicked with the source id it was built with.
 */
public class FragmentBookMeetingBindingImpl extends FragmentBookMeetingBinding implements ViewClickListener.ClickCallback {

    /**
     * Describes the two layouts included inside this one; it is filled once in the static block
     * and read by mapBindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view resource ids to their slots in the bindings array that mapBindings builds.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Each of the seven listeners is created once in the constructor and attached in
     * executeBindings only when bit 0x40 is dirty, so the same objects stay in place for the
     * binding's lifetime.
     */
    @Nullable
    private final android.view.View.OnClickListener startTimeClickListener;
    @Nullable
    private final android.view.View.OnClickListener rootClickListener;
    @Nullable
    private final android.view.View.OnClickListener confirmClickListener;
    @Nullable
    private final android.view.View.OnClickListener voteClickListener;
    @Nullable
    private final android.view.View.OnClickListener clickableLayoutClickListener;
    @Nullable
    private final android.view.View.OnClickListener timezoneClickListener;
    @Nullable
    private final android.view.View.OnClickListener durationClickListener;
    // views
    @NonNull
    private final TextView durationText2;
    /**
     * durationText2 and clickableLayout are kept in this class rather than the parent; the
     * constructor takes them from bindings slots 11 and 16.
     */
    @NonNull
    private final LinearLayout clickableLayout;
    /**
     * Starts with every bit set, and the constructor's invalidateAll replaces that with 0x40. Bits
     * set here are 0x1 for a calendar sync change, 0x2 for a waiting-room switch change, 0x4
     * allDay, 0x8 appointment, 0x10 meetingId, 0x20 fragment and 0x40 full rebind; higher bits are
     * set only on the local copy inside executeBindings.
     */
    private long mDirtyFlags = -1L;

    static {
        // Uses 47 slots because the slot numbers below run up to 46. The includes sit inside the
        // views at slots 1 and 19, and their bindings land in slots 22 and 23.
        sIncludes = new ViewDataBinding.IncludedLayouts(47);
        sIncludes.setIncludes(1, new String[]{"hil_layout_sync_system_calendar"}, new int[]{22}, new int[]{R.layout.hil_layout_sync_system_calendar});
        sIncludes.setIncludes(19, new String[]{"tmt_layout_waiting_room_switch"}, new int[]{23}, new int[]{R.layout.tmt_layout_waiting_room_switch});
        // Slots 24 to 46 hold the views found by resource id; slots 0 to 21 are filled by
        // mapBindings without this table.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_arrow1, 24);
        sViewsWithIds.put(R.id.tv_start_time_title, 25);
        sViewsWithIds.put(R.id.tv_start_time, 26);
        sViewsWithIds.put(R.id.belowStartTimeDivider, 27);
        sViewsWithIds.put(R.id.iv_arrow2, 28);
        sViewsWithIds.put(R.id.tv_meeting_duration_title, 29);
        sViewsWithIds.put(R.id.belowMeetingDurationDivider, 30);
        sViewsWithIds.put(R.id.iv_arrow3, 31);
        sViewsWithIds.put(R.id.tv_timezone_title, 32);
        sViewsWithIds.put(R.id.tv_timezone, 33);
        sViewsWithIds.put(R.id.belowTimezoneDivider, 34);
        sViewsWithIds.put(R.id.meetingDurationLayout, 35);
        sViewsWithIds.put(R.id.tv_timezone_detail, 36);
        sViewsWithIds.put(R.id.cl_conf_id, 37);
        sViewsWithIds.put(R.id.tv_conf_id_title, 38);
        sViewsWithIds.put(R.id.copy_iv, 39);
        sViewsWithIds.put(R.id.belowMeetingIDDivider, 40);
        sViewsWithIds.put(R.id.creatorLayout, 41);
        sViewsWithIds.put(R.id.creatorTitleTv, 42);
        sViewsWithIds.put(R.id.belowWaitingRoomSwitchLayoutDivider, 43);
        sViewsWithIds.put(R.id.iv_arrow4, 44);
        sViewsWithIds.put(R.id.voteTv, 45);
        sViewsWithIds.put(R.id.voteCountTv, 46);
    }

    /**
     * mapBindings walks the root view once and returns the 47-slot array that the private
     * constructor unpacks.
     */
    public FragmentBookMeetingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 47, sIncludes, sViewsWithIds));
    }

    /**
     * Passes 2 as the local field count, matching the two included bindings handled in
     * onFieldChange. The casts must follow the parent constructor's parameter order, or views land
     * in the wrong fields or a cast fails.
     */
    private FragmentBookMeetingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2, (View) bindings[30], (View) bindings[40], (View) bindings[27], (View) bindings[34], (View) bindings[43], (Button) bindings[21], (androidx.constraintlayout.widget.ConstraintLayout) bindings[9], (androidx.constraintlayout.widget.ConstraintLayout) bindings[37], (androidx.constraintlayout.widget.ConstraintLayout) bindings[6], (androidx.constraintlayout.widget.ConstraintLayout) bindings[5], (androidx.constraintlayout.widget.ConstraintLayout) bindings[8], (android.widget.ImageView) bindings[39], (androidx.constraintlayout.widget.ConstraintLayout) bindings[41], (TextView) bindings[42], (TextView) bindings[18], (Group) bindings[4], (Group) bindings[3], (ClearEditText) bindings[2], (androidx.constraintlayout.widget.ConstraintLayout) bindings[1], (TextView) bindings[17], (android.widget.ImageView) bindings[24], (android.widget.ImageView) bindings[28], (android.widget.ImageView) bindings[31], (android.widget.ImageView) bindings[44], (HilLayoutSyncSystemCalendarBinding) bindings[22], (android.widget.LinearLayout) bindings[35], (android.widget.LinearLayout) bindings[0], (androidx.constraintlayout.widget.ConstraintLayout) bindings[19], (TextView) bindings[38], (TextView) bindings[15], (TextView) bindings[14], (TextView) bindings[7], (TextView) bindings[29], (TextView) bindings[26], (TextView) bindings[13], (TextView) bindings[12], (TextView) bindings[25], (TextView) bindings[10], (TextView) bindings[33], (TextView) bindings[36], (TextView) bindings[32], (TextView) bindings[46], (androidx.constraintlayout.widget.ConstraintLayout) bindings[20], (TextView) bindings[45], (TmtLayoutWaitingRoomSwitchBinding) bindings[23]);
        // Each bound view's tag is reset to null once mapBindings has placed it.
        this.confirmButton.setTag((Object) null);
        this.topLayout.setTag((Object) null);
        this.durationLayout.setTag((Object) null);
        this.startTimeLayout.setTag((Object) null);
        this.timezoneLayout.setTag((Object) null);
        this.creatorText.setTag((Object) null);
        this.timeGroup.setTag((Object) null);
        this.repeatGroup.setTag((Object) null);
        this.subjectInput.setTag((Object) null);
        this.calendarSyncLayout.setTag((Object) null);
        this.conferenceIdText.setTag((Object) null);
        // Ties the calendar sync include to this binding; onFieldChange treats its notifications
        // as local field 0.
        setContainedBinding(this.calendarSync);
        this.durationText2 = (TextView) bindings[11];
        this.durationText2.setTag((Object) null);
        this.clickableLayout = (LinearLayout) bindings[16];
        this.clickableLayout.setTag((Object) null);
        this.rootLayout.setTag((Object) null);
        this.setMyWaitingRoom.setTag((Object) null);
        this.endDateText.setTag((Object) null);
        this.endTimeText.setTag((Object) null);
        this.durationText.setTag((Object) null);
        this.startDateText.setTag((Object) null);
        this.startTimeText.setTag((Object) null);
        this.statusText.setTag((Object) null);
        this.voteLayout.setTag((Object) null);
        // The waiting-room switch include is local field 1 in onFieldChange.
        setContainedBinding(this.waitingRoomSwitch);
        // Links the root view back to this binding so the binding can be found from the view.
        setRootTag(root);
        // listeners
        startTimeClickListener = new ViewClickListener(this, 2);
        // The numbers 1 to 7 are the source ids that onItemClicked switches on: 1 root, 2 start
        // time, 3 duration, 4 timezone, 5 clickable layout, 6 vote, 7 confirm.
        rootClickListener = new ViewClickListener(this, 1);
        confirmClickListener = new ViewClickListener(this, 7);
        voteClickListener = new ViewClickListener(this, 6);
        clickableLayoutClickListener = new ViewClickListener(this, 5);
        timezoneClickListener = new ViewClickListener(this, 4);
        durationClickListener = new ViewClickListener(this, 3);
        // Sets 0x40 so the first pass refreshes every view group and attaches the listeners; it
        // also invalidates both includes.
        invalidateAll();
    }

    /**
     * Only a whole-object change (BR._all) of the calendar sync include sets bit 0x1 and counts as
     * handled; other field ids return false. The bit keeps hasPendingBindings true until the next
     * pass clears it.
     */
    private boolean onLocalizeCalendarSync(HilLayoutSyncSystemCalendarBinding ViewModel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Same rule as the calendar sync handler, using bit 0x2.
     */
    private boolean onLocalizeWaitingRoomSwitch(TmtLayoutWaitingRoomSwitchBinding ViewModel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Every case except the root tap reads the fragment field at click time and does nothing while
     * it is null, so clicks before setFragment or after setFragment(null) are dropped. Source ids
     * outside 1 to 7 fall through the switch with no effect.
     */
    @Override
    public final void onItemClicked(int sourceId, View view) {
        // localize variables for thread safety
        // fragment
        com.telnevio.weldefen.main.vp.meeting.book.BookMeetingFragment fragment = this.fragment;
        // fragment != null
        boolean fragmentJavaLangObjectNull = false;


        switch(sourceId) {
            case 2: {
                // localize variables for thread safety
                // fragment
                fragment = this.fragment;
                // fragment != null
                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {




                    fragment.onStartTimeClick();
                }
                break;
            }
            case 1: {
                // A root tap goes to KeyboardUtils.hideSoftInput with the tapped view and never reaches the
                // fragment.
                KeyboardUtils.hideSoftInput(view);
                break;
            }
            case 7: {
                // localize variables for thread safety
                // fragment
                fragment = this.fragment;
                // fragment != null
                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {




                    fragment.onConfirmClick();
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                // fragment
                fragment = this.fragment;
                // fragment != null
                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {




                    fragment.onVoteClick();
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // fragment
                fragment = this.fragment;
                // fragment != null
                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {




                    fragment.onClickableLayoutClick();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // fragment
                fragment = this.fragment;
                // fragment != null
                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {




                    fragment.onTimezoneClick();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // fragment
                fragment = this.fragment;
                // fragment != null
                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {




                    fragment.onDurationClick();
                }
                break;
            }
        }
    }

    /**
     * Bit 0x10 is read only by mask 0x50, which refreshes durationText alone.
     */
    @Override
    public void setMeetingId(@Nullable Long meetingId) {
        this.meetingId = meetingId;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.meetingId);
        super.requestRebind();
    }

    /**
     * Bit 0x20 appears in no mask of executeBindings, so this rebind updates no view of this
     * layout; the new fragment takes effect on the next click through onItemClicked.
     */
    @Override
    public void setFragment(@Nullable com.telnevio.weldefen.main.vp.meeting.book.BookMeetingFragment fragment) {
        this.fragment = fragment;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.fragment);
        super.requestRebind();
    }

    /**
     * Bit 0x4 feeds mask 0x44 (visibility and enabled state) and mask 0x4c (confirm button text).
     */
    @Override
    public void setAllDay(@Nullable Boolean allDay) {
        this.allDay = allDay;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.allDay);
        super.requestRebind();
    }

    /**
     * Copies the dirty bits and clears them under the lock, so a setter that runs during the pass
     * leaves its bit for the next pass instead of losing it. Each block below runs only if the
     * copy overlaps its mask. Every mask contains 0x40, so invalidateAll refreshes all of them.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Boolean allDay = this.allDay;
        com.telnevio.weldefen.main.data.conference.entity.AppointmentConf appointment = this.appointment;
        Long meetingId = this.meetingId;
        boolean allDayUnboxed = false;
        int allDayVisibility = 0;
        int notAllDayVisibility = 0;
        boolean editable = false;
        // Runs for allDay, appointment or full changes; safeUnbox turns a null allDay into false.
        if (((dirtyFlags & 0x4cL) != 0)) {
            // read allDay
            allDayUnboxed = ViewDataBinding.safeUnbox(allDay);
            if (((dirtyFlags & 0x44L) != 0)) {
                if (allDayUnboxed) {
                    dirtyFlags |= 0x100L;
                    dirtyFlags |= 0x40000L;
                } else {
                    dirtyFlags |= 0x80L;
                    dirtyFlags |= 0x20000L;
                }
            }
            // Under mask 0x4c, a false allDay sets 0x800, which later decides whether saveText is
            // computed.
            if (((dirtyFlags & 0x4cL) != 0)) {
                if (allDayUnboxed) {
                    dirtyFlags |= 0x1000L;
                } else {
                    dirtyFlags |= 0x800L;
                }
            }
            // allDay true makes timeGroup visible, hides repeatGroup and setMyWaitingRoom, and
            // disables topLayout and subjectInput; false or null gives the reverse.
            if (((dirtyFlags & 0x44L) != 0)) {
                // read allDay ? View.VISIBLE : View.GONE
                allDayVisibility = allDayUnboxed ? View.VISIBLE : View.GONE;
                // read allDay ? View.GONE : View.VISIBLE
                notAllDayVisibility = allDayUnboxed ? View.GONE : View.VISIBLE;
                editable = ViewDataBinding.safeUnbox(Boolean.valueOf(!allDayUnboxed));
            }
        }
        int status = 0;
        boolean statusIs2 = false;
        String creatorName = null;
        String conferenceId = null;
        String confStatusStr = null;
        String startDate = null;
        String startTimeString = null;
        String endDate = null;
        String endTimeString = null;
        String durationString = null;
        // With a null appointment the times stay 0, status stays 0 and the strings stay null, yet
        // the date and time texts are still formatted from time 0 and the duration is 0.
        if (((dirtyFlags & 0x48L) != 0)) {
            long startTime = 0;
            long endTime = 0;
            if (appointment != null) {
                // read appointment.endTime
                endTime = appointment.getEndTime();
                // read appointment.startTime
                startTime = appointment.getStartTime();
                // read appointment.status
                status = appointment.getStatus();
                // read appointment.confStatusStr
                confStatusStr = appointment.getConfStatusStr();
                // read appointment.conferenceId
                conferenceId = appointment.getConferenceId();
                // read appointment.creatorName
                creatorName = appointment.getCreatorName();
            }

            // read ConferenceDateUtil.formatDateWithWeek(appointment.endTime)
            endDate = ConferenceDateUtil.formatDateWithWeek(endTime);
            // read appointment.endTime as HH:mm
            endTimeString = TimeUtils.millis2String(endTime, DateFormatUtil.getFormat("HH:mm"));
            // read (appointment.endTime - appointment.startTime)
            long duration = endTime - startTime;
            // read appointment.startTime as HH:mm
            startTimeString = TimeUtils.millis2String(startTime, DateFormatUtil.getFormat("HH:mm"));
            // read ConferenceDateUtil.formatDateWithWeek(appointment.startTime)
            startDate = ConferenceDateUtil.formatDateWithWeek(startTime);
            // read appointment.status == 2
            statusIs2 = status == 2;
            // Bit 0x2000 marks a status other than 2 and gates the status 105 check below.
            if (statusIs2) {
                dirtyFlags |= 0x4000L;
            } else {
                dirtyFlags |= 0x2000L;
            }

            // read CommonUtil.formatDuration(appointment.endTime - appointment.startTime)
            durationString = CommonUtil.formatDuration(duration);
        }
        String meetingDurationString = null;
        // safeUnbox turns a null meetingId into 0 before formatDuration.
        if (((dirtyFlags & 0x50L) != 0)) {
            // read CommonUtil.formatDuration(meetingId)
            meetingDurationString = CommonUtil.formatDuration(ViewDataBinding.safeUnbox(meetingId));
        }
        String saveText = null;
        // 0x800 is set only when allDay is false under mask 0x4c, so saveText stays null when
        // allDay is true, and confirmText takes enter_conference instead.
        if (((dirtyFlags & 0x800L) != 0)) {
            // read appointment == null
            boolean newAppointment = appointment == null;
            if (newAppointment) {
                dirtyFlags |= 0x10000L;
            } else {
                dirtyFlags |= 0x8000L;
            }

            // read appointment == null ? R.string.book : R.string.tmt_common_save
            saveText = newAppointment ? confirmButton.getResources().getString(R.string.book) : confirmButton.getResources().getString(R.string.tmt_common_save);
        }
        // read appointment.status == 105
        boolean statusIs105 = (dirtyFlags & 0x2000L) != 0 && status == 105;
        String confirmText = null;
        // Example: allDay false with no appointment gives book, allDay false with an appointment
        // gives tmt_common_save, and allDay true gives enter_conference whatever the appointment.
        if (((dirtyFlags & 0x4cL) != 0)) {
            // read allDay ? R.string.enter_conference : (appointment == null ? R.string.book : R.string.tmt_common_save)
            confirmText = allDayUnboxed ? confirmButton.getResources().getString(R.string.enter_conference) : saveText;
        }
        int statusColor = 0;
        // Trace: status 2 sets statusIs2. Status 105 leaves statusIs2 false, sets 0x2000 and so
        // makes statusIs105 true. Either case gives tmt_color_text_main; any other status,
        // including 0 for a null appointment, gives tmt_color_ffbc2b.
        if (((dirtyFlags & 0x48L) != 0)) {
            boolean mainTextColor = statusIs2 || statusIs105;
            if (mainTextColor) {
                dirtyFlags |= 0x400L;
            } else {
                dirtyFlags |= 0x200L;
            }

            statusColor = ViewDataBinding.getColorFromResource(statusText, mainTextColor ? R.color.tmt_color_text_main : R.color.tmt_color_ffbc2b);
        }
        if (((dirtyFlags & 0x4cL) != 0)) {
            TextViewBindingAdapter.setText(this.confirmButton, confirmText);
        }
        // Listeners are attached only on a full rebind; setter changes never attach them again.
        if (((dirtyFlags & 0x40L) != 0)) {
            this.confirmButton.setOnClickListener(confirmClickListener);
            this.durationLayout.setOnClickListener(durationClickListener);
            this.startTimeLayout.setOnClickListener(startTimeClickListener);
            this.timezoneLayout.setOnClickListener(timezoneClickListener);
            this.clickableLayout.setOnClickListener(clickableLayoutClickListener);
            this.rootLayout.setOnClickListener(rootClickListener);
            this.voteLayout.setOnClickListener(voteClickListener);
        }
        // The outer 0x4c test holds whenever 0x44 does, so the values applied here were computed
        // in this same pass.
        if (((dirtyFlags & 0x44L) != 0)) {
            this.topLayout.setEnabled(editable);
            this.timeGroup.setVisibility(allDayVisibility);
            this.repeatGroup.setVisibility(notAllDayVisibility);
            this.subjectInput.setEnabled(editable);
            this.setMyWaitingRoom.setVisibility(notAllDayVisibility);
        }
        // statusText gets its color before its text; both come from the appointment block.
        if (((dirtyFlags & 0x48L) != 0)) {
            TextViewBindingAdapter.setText(this.creatorText, creatorName);
            TextViewBindingAdapter.setText(this.conferenceIdText, conferenceId);
            TextViewBindingAdapter.setText(this.durationText2, durationString);
            TextViewBindingAdapter.setText(this.endDateText, endDate);
            TextViewBindingAdapter.setText(this.endTimeText, endTimeString);
            TextViewBindingAdapter.setText(this.startDateText, startDate);
            TextViewBindingAdapter.setText(this.startTimeText, startTimeString);
            this.statusText.setTextColor(statusColor);
            TextViewBindingAdapter.setText(this.statusText, confStatusStr);
        }
        if (((dirtyFlags & 0x50L) != 0)) {
            TextViewBindingAdapter.setText(this.durationText, meetingDurationString);
        }
        // Both includes are executed on every pass, whatever this binding's bits were.
        ViewDataBinding.executeBindingsOn(calendarSync);
        ViewDataBinding.executeBindingsOn(waitingRoomSwitch);
    }

    /**
     * Bit 0x8 feeds mask 0x48 (appointment texts and status color) and mask 0x4c (confirm text,
     * because book versus tmt_common_save depends on whether appointment is null).
     */
    @Override
    public void setAppointment(@Nullable com.telnevio.weldefen.main.data.conference.entity.AppointmentConf appointment) {
        this.appointment = appointment;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.appointment);
        super.requestRebind();
    }

    /**
     * Reports pending if this binding has any dirty bit or either include does; the includes are
     * checked only after the lock is released.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (calendarSync.hasPendingBindings()) {
            return true;
        }
        if (waitingRoomSwitch.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Assigns 0x40 rather than ORing it, dropping other pending bits; no view update is lost
     * because every mask in executeBindings contains 0x40.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x40L;
        }
        calendarSync.invalidateAll();
        waitingRoomSwitch.invalidateAll();
        requestRebind();
    }

    /**
     * Local field 0 is the calendar sync include and 1 the waiting-room switch; any other id is
     * reported as unhandled.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object ViewModel, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onLocalizeCalendarSync((HilLayoutSyncSystemCalendarBinding) ViewModel, fieldId);
            case 1 :
                return onLocalizeWaitingRoomSwitch((TmtLayoutWaitingRoomSwitchBinding) ViewModel, fieldId);
        }
        return false;
    }

    /**
     * Passes the owner down so both includes observe with the same lifecycle as this binding.
     */
    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        calendarSync.setLifecycleOwner(lifecycleOwner);
        waitingRoomSwitch.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Dispatches by BR id to the typed setters. A value of the wrong type throws
     * ClassCastException, and an unknown id returns false with nothing stored.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        boolean variableSet = true;
        if (BR.allDay == variableId) {
            setAllDay((Boolean) value);
        }
        else if (BR.appointment == variableId) {
            setAppointment((com.telnevio.weldefen.main.data.conference.entity.AppointmentConf) value);
        }
        else if (BR.meetingId == variableId) {
            setMeetingId((Long) value);
        }
        else if (BR.fragment == variableId) {
            setFragment((com.telnevio.weldefen.main.vp.meeting.book.BookMeetingFragment) value);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
