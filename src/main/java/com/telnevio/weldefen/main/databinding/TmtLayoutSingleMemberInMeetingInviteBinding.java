package com.telnevio.weldefen.main.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Holder for the views of tmt_layout_single_member_in_meeting_invite.
 */
public abstract class TmtLayoutSingleMemberInMeetingInviteBinding extends ViewDataBinding {

    protected TmtLayoutSingleMemberInMeetingInviteBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
