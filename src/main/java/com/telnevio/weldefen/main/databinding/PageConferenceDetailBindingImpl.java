/*
 * Binds the conference detail page to an AppointmentConf, an ongoing flag and a
 * ConferenceDetailFragment. Appointment times and status become the texts, visibilities, colours
 * and enabled states of the page's views. Each setter stores its variable, ORs its bit into
 * mDirtyFlags and requests a rebind. executeBindings snapshots and clears the flags under the
 * lock, then recomputes only the values whose masks intersect them. Bit 0x10 marks the full pass
 * requested by invalidateAll and belongs to every mask, so that pass sets everything once,
 * including click listeners and the time zone text.
 */
package com.telnevio.weldefen.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import binding.BR;
import app.ui.click.ViewClickListener;
import com.blankj.utilcode.util.TimeUtils;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.data.conference.entity.AppointmentConf;
import com.telnevio.weldefen.main.utils.CommonUtil;
import com.telnevio.weldefen.main.utils.ConferenceDateUtil;
import com.telnevio.weldefen.main.vp.meeting.detail.ConferenceDetailFragment;

import java.util.TimeZone;

import app.util2.DateFormatUtil;

public class PageConferenceDetailBindingImpl extends PageConferenceDetailBinding implements ViewClickListener.ClickCallback {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 0 to 13 go to views located by their binding tags, so the id-only views start at
        // 14.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.meetingDurationLayout, 14);
        sViewsWithIds.put(R.id.cl_conf_id, 15);
        sViewsWithIds.put(R.id.tv_conf_id_title, 16);
        sViewsWithIds.put(R.id.copy_iv, 17);
        sViewsWithIds.put(R.id.belowMeetingIDDivider, 18);
        sViewsWithIds.put(R.id.creatorLayout, 19);
        sViewsWithIds.put(R.id.creatorTitleTv, 20);
    }
    @NonNull
    private final android.widget.LinearLayout idLayout;
    @NonNull
    private final android.widget.TextView durationText;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    public PageConferenceDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 21 is the highest slot, 20, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private PageConferenceDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's parameter order, not slot order.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[18]
            , (android.widget.Button) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (android.widget.ImageView) bindings[17]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[12]
            , (com.telnevio.core.view.ClearEditText) bindings[1]
            , (android.widget.TextView) bindings[11]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            );
        this.enterButton.setTag(null);
        this.bookLayout.setTag(null);
        this.creatorNameText.setTag(null);
        this.conferenceNameInput.setTag(null);
        this.conferenceIdText.setTag(null);
        // These two views have no field in the parent, so this class keeps its own references to
        // bind them.
        this.idLayout = (android.widget.LinearLayout) bindings[10];
        this.idLayout.setTag(null);
        this.durationText = (android.widget.TextView) bindings[4];
        this.durationText.setTag(null);
        this.rootLayout.setTag(null);
        this.endDateText.setTag(null);
        this.endTimeText.setTag(null);
        this.startDateText.setTag(null);
        this.startTimeText.setTag(null);
        this.textView4.setTag(null);
        this.timeZoneText.setTag(null);
        setRootTag(root);
        // click ids: 1 = idLayout, 2 = enterButton
        mCallback3 = new ViewClickListener(this, 2);
        mCallback2 = new ViewClickListener(this, 1);
        // Runs after both listeners exist, because the first pass attaches them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning drops any pending variable bits, which is fine because the 0x10 pass
                // recomputes from every stored variable.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Unknown ids fall through to false, telling the caller this binding has no such variable.
        if (BR.fragment == variableId) {
            setFragment((com.telnevio.weldefen.main.vp.meeting.detail.ConferenceDetailFragment) variable);
        }
        else if (BR.ongoing == variableId) {
            setOngoing((java.lang.Boolean) variable);
        }
        else if (BR.appointment == variableId) {
            setAppointment((com.telnevio.weldefen.main.data.conference.entity.AppointmentConf) variable);
        }
        else if (BR.pendingId == variableId) {
            setPendingId((java.lang.Long) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFragment(@Nullable com.telnevio.weldefen.main.vp.meeting.detail.ConferenceDetailFragment fragment) {
        this.mFragment = fragment;
        synchronized(this) {
            // Bit 0x1 is in none of executeBindings' masks, so a new fragment changes no view.
            // onItemClicked reads mFragment only when a click arrives.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.fragment);
        super.requestRebind();
    }
    @Override
    public void setOngoing(@Nullable java.lang.Boolean ongoing) {
        this.mOngoing = ongoing;
        synchronized(this) {
            // Bit 0x2 reaches masks 0x16 and 0x12, which cover the button text and the enabled
            // state of the booking layout and name input.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.ongoing);
        super.requestRebind();
    }
    @Override
    public void setAppointment(@Nullable com.telnevio.weldefen.main.data.conference.entity.AppointmentConf appointment) {
        this.mAppointment = appointment;
        synchronized(this) {
            // Bit 0x4 reaches masks 0x16 and 0x14, which cover the button text plus every
            // appointment text, visibility, the status colour and the enter visibility.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.appointment);
        super.requestRebind();
    }
    @Override
    public void setPendingId(@Nullable java.lang.Long pendingId) {
        this.mPendingId = pendingId;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Reading and clearing in one locked step means a setter running during this pass sets
            // fresh bits for the next pass instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Variables are copied into locals once, so the whole pass works from one set of values.
        java.lang.Boolean ongoing = mOngoing;
        AppointmentConf appointment = mAppointment;
        long ongoingDirty = dirtyFlags & 0x16L;
        boolean ongoingValue;
        boolean editable;
        if (ongoingDirty != 0) {
            // safeUnbox turns a null ongoing into false.
            ongoingValue = ViewDataBinding.safeUnbox(ongoing);
            if (ongoingDirty != 0) {
                // Bits from 0x20 upward only record which way a condition went. Of these, only
                // 0x8000 (not ongoing) and 0x80 (not running) are tested later.
                if (ongoingValue) {
                    dirtyFlags |= 0x10000L;
                } else {
                    dirtyFlags |= 0x8000L;
                }
            }
            if ((dirtyFlags & 0x12L) != 0) {
                // Inputs are editable only while not ongoing, so a null or false ongoing enables
                // them.
                editable = ViewDataBinding.safeUnbox(!ongoingValue);
            } else {
                editable = false;
            }
        } else {
            ongoingValue = false;
            editable = false;
        }
        long appointmentDirty = dirtyFlags & 0x14L;
        int status;
        boolean running;
        int durationVisibility;
        int endVisibility;
        String conferenceName;
        String conferenceId;
        String confStatusStr;
        String startDate;
        String startTimeStr;
        String durationStr;
        String creatorName;
        String endTimeStr;
        String endDate;
        if (appointmentDirty != 0) {
            long endTime;
            long startTime;
            // A null appointment yields times of 0, status 0 and null texts, so the date fields
            // show whatever the formatters produce for millisecond 0.
            if (appointment != null) {
                conferenceName = appointment.getConferenceName();
                endTime = appointment.getEndTime();
                startTime = appointment.getStartTime();
                conferenceId = appointment.getConferenceId();
                status = appointment.getStatus();
                confStatusStr = appointment.getConfStatusStr();
                creatorName = appointment.getCreatorName();
            } else {
                endTime = 0L;
                startTime = 0L;
                conferenceName = null;
                conferenceId = null;
                confStatusStr = null;
                creatorName = null;
                status = 0;
            }
            // An end time of exactly 0 means no end: the end date and time are hidden with
            // INVISIBLE, which keeps their layout space.
            boolean noEndTime = endTime == 0L;
            endDate = ConferenceDateUtil.formatDateWithWeek(endTime);
            endTimeStr = TimeUtils.millis2String(endTime, DateFormatUtil.getFormat("HH:mm"));
            startDate = ConferenceDateUtil.formatDateWithWeek(startTime);
            // Example: a start of 10:00 and an end of 11:30 on the same day give 5,400,000 ms,
            // which is shown. With no end time the difference is negative, so the duration is
            // hidden.
            long duration = endTime - startTime;
            startTimeStr = TimeUtils.millis2String(startTime, DateFormatUtil.getFormat("HH:mm"));
            running = status == 2;
            if (appointmentDirty != 0) {
                dirtyFlags |= noEndTime ? 0x40L : 0x20L;
            }
            if ((dirtyFlags & 0x14L) != 0) {
                if (running) {
                    dirtyFlags |= 0x100L;
                } else {
                    dirtyFlags |= 0x80L;
                }
            }
            // The duration stays INVISIBLE unless it is positive, so a zero or negative duration
            // hides it.
            durationVisibility = View.INVISIBLE;
            endVisibility = noEndTime ? View.INVISIBLE : View.VISIBLE;
            durationStr = CommonUtil.formatDuration(duration);
            boolean hasDuration = duration > 0L;
            if ((dirtyFlags & 0x14L) != 0) {
                dirtyFlags |= hasDuration ? 0x1000L : 0x800L;
            }
            if (hasDuration) {
                durationVisibility = View.VISIBLE;
            }
        } else {
            // These placeholders are never applied, because the 0x14 block that uses them is
            // skipped as well.
            creatorName = null;
            durationStr = null;
            conferenceName = null;
            conferenceId = null;
            endDate = null;
            startTimeStr = null;
            endTimeStr = null;
            confStatusStr = null;
            startDate = null;
            running = false;
            status = 0;
            durationVisibility = 0;
            endVisibility = 0;
        }
        // Bit 0x8000 is set only when ongoing was recomputed as false, which is the only time the
        // save label is shown.
        long noAppointmentDirty = dirtyFlags & 0x8000L;
        String saveText;
        if (noAppointmentDirty != 0) {
            boolean noAppointment = appointment == null;
            if (noAppointmentDirty != 0) {
                dirtyFlags |= noAppointment ? 0x40000L : 0x20000L;
            }
            // With no appointment the button offers to book; an existing appointment gets the save
            // label.
            saveText = noAppointment ? enterButton.getResources().getString(R.string.book)
                    : enterButton.getResources().getString(R.string.tmt_common_save);
        } else {
            saveText = null;
        }
        // status 2 (running) or 105 allows entering the conference
        boolean canEnter = (dirtyFlags & 0x80L) != 0 && status == 105;
        // Example: status 105 gets canEnter from the line above, and status 2 gets it in the block
        // below. Status 0 leaves it false, which hides the enter button with GONE and colours the
        // status text with tmt_color_ffbc2b.
        long statusDirty = dirtyFlags & 0x14L;
        int statusColor;
        int enterVisibility;
        if (statusDirty != 0) {
            if (running) {
                canEnter = true;
            }
            if (statusDirty != 0) {
                if (canEnter) {
                    dirtyFlags |= 0x400L | 0x4000L;
                } else {
                    dirtyFlags |= 0x200L | 0x2000L;
                }
            }
            enterVisibility = canEnter ? View.VISIBLE : View.GONE;
            // The colour id is resolved against the status text view's context.
            statusColor = ViewDataBinding.getColorFromResource(this.textView4,
                    canEnter ? R.color.tmt_color_text_main : R.color.tmt_color_ffbc2b);
        } else {
            enterVisibility = 0;
            statusColor = 0;
        }
        long buttonTextDirty = dirtyFlags & 0x16L;
        // Ongoing takes precedence: the button reads enter conference whatever the appointment is,
        // otherwise it shows saveText.
        String buttonText = buttonTextDirty != 0
                ? (ongoingValue ? enterButton.getResources().getString(R.string.enter_conference) : saveText)
                : null;
        if (buttonTextDirty != 0) {
            TextViewBindingAdapter.setText(this.enterButton, buttonText);
        }
        // Runs only on the full pass, so listeners are attached once. The GMT offset reflects the
        // default time zone at that moment, and a later zone change shows only after
        // invalidateAll.
        if ((dirtyFlags & 0x10L) != 0) {
                this.enterButton.setOnClickListener(mCallback3);
                this.idLayout.setOnClickListener(mCallback2);
                TextViewBindingAdapter.setText(this.timeZoneText, CommonUtil.getGmtOffset(TimeZone.getDefault()));
        }
        // These values are applied together because they share bits 0x4 and 0x10.
        if ((dirtyFlags & 0x14L) != 0) {
                this.enterButton.setVisibility(enterVisibility);
                TextViewBindingAdapter.setText(this.creatorNameText, creatorName);
                TextViewBindingAdapter.setText(this.conferenceNameInput, conferenceName);
                TextViewBindingAdapter.setText(this.conferenceIdText, conferenceId);
                TextViewBindingAdapter.setText(this.durationText, durationStr);
                this.durationText.setVisibility(durationVisibility);
                TextViewBindingAdapter.setText(this.endDateText, endDate);
                this.endDateText.setVisibility(endVisibility);
                TextViewBindingAdapter.setText(this.endTimeText, endTimeStr);
                this.endTimeText.setVisibility(endVisibility);
                TextViewBindingAdapter.setText(this.startDateText, startDate);
                TextViewBindingAdapter.setText(this.startTimeText, startTimeStr);
                this.textView4.setTextColor(statusColor);
                TextViewBindingAdapter.setText(this.textView4, confStatusStr);
        }
        // The guard matters because editable stays false on passes where 0x12 is clear, and
        // applying it then would disable both inputs.
        if ((dirtyFlags & 0x12L) != 0) {
                this.bookLayout.setEnabled(editable);
                this.conferenceNameInput.setEnabled(editable);
        }
    }

    @Override
    public final void onItemClicked(int sourceId, android.view.View view) {
        // Source ids match those given to ViewClickListener in the constructor, and a null
        // fragment makes the click do nothing.
        switch(sourceId) {
            case 1: {
                ConferenceDetailFragment fragment = mFragment;
                if (fragment != null) {
                    fragment.submitConferenceId();
                }
                break;
            }
            case 2: {
                ConferenceDetailFragment fragment = mFragment;
                if (fragment != null) {
                    fragment.joinMeeting();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): fragment
        flag 1 (0x2L): ongoing
        flag 2 (0x4L): appointment
        flag 4 (0x10L): null
    flag mapping end*/
}
