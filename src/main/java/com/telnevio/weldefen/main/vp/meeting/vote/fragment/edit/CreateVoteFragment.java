/*
 * Create-vote screen: it sets no Params, so the base class falls back to a null vote id and the
 * view model builds a fresh default vote, shown under the create title and create-mode exit text.
 */
package com.telnevio.weldefen.main.vp.meeting.vote.fragment.edit;

import com.telnevio.weldefen.main.R;

public class CreateVoteFragment extends BaseEditVoteFragment {

    public static CreateVoteFragment newInstance() {
        return new CreateVoteFragment();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected int getTitleRes() {
        return R.string.tmt_vote__create_vote;
    }

    @Override
    protected boolean isCreateMode() {
        return true;
    }
}
