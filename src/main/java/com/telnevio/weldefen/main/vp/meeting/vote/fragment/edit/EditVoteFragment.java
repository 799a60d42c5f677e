/*
 * Edit-vote screen: newInstance stores the Params in the fragment arguments, and initData reads
 * them back into the inherited field before the base setup hands them to the view model. Because
 * this mode's Params carry a vote id, the view model edits the current vote, and the screen shows
 * the edit title and edit-mode exit text.
 */
package com.telnevio.weldefen.main.vp.meeting.vote.fragment.edit;

import android.os.Bundle;

import com.telnevio.weldefen.main.R;

import java.io.Serializable;

public class EditVoteFragment extends BaseEditVoteFragment {

    /**
     * Leaves params unchanged when there are no arguments or the stored value is not a Params; the
     * base class then uses Params(null).
     */
    private void loadParamsFromArguments() {
        Bundle args = getArguments();
        if (args != null) {
            Serializable obj = args.getSerializable(Params.KEY_PARAMS);
            if (obj instanceof Params) {
                this.params = ((Params) obj);
            }
        }
    }

    public static EditVoteFragment newInstance(Params params) {
        EditVoteFragment fragment = new EditVoteFragment();
        Bundle args = new Bundle();
        args.putSerializable(EditVoteFragment.Params.KEY_PARAMS, params);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        // This must run before super.initData, because the base initViewModel reads params during
        // that call.
        loadParamsFromArguments();
        super.initData();
    }

    @Override
    protected int getTitleRes() {
        return R.string.tmt_vote__edit_vote;
    }

    @Override
    protected boolean isCreateMode() {
        return false;
    }
}
