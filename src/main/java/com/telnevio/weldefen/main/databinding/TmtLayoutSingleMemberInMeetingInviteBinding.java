/*
 * Abstract binding for the single-member invite layout that exposes a link TextView and three
 * views typed as plain View, all set once by the subclass constructor. It has no static inflate or
 * bind methods of its own.
 */
package com.telnevio.weldefen.main.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Holder for the views of tmt_layout_single_member_in_meeting_invite.
 */
public abstract class TmtLayoutSingleMemberInMeetingInviteBinding extends ViewDataBinding {

    @NonNull
    public final View centerInviteLayout;

    @NonNull
    public final TextView inviteLinkText;

    @NonNull
    public final View copyLinkView;

    @NonNull
    public final View inviteButton;

    /**
     * Parameter order matches slot order 1 to 4 in the subclass.
     */
    protected TmtLayoutSingleMemberInMeetingInviteBinding(Object _bindingComponent, View _root, int _localFieldCount
        , View centerInviteLayout, TextView inviteLinkText, View copyLinkView, View inviteButton
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.centerInviteLayout = centerInviteLayout;
        this.inviteLinkText = inviteLinkText;
        this.copyLinkView = copyLinkView;
        this.inviteButton = inviteButton;
    }
}
