/*
 * Adds a voting entry to the "more" menu. On init it sets the vote icon, starts the vote manager
 * and shows the manager's menu text as it changes. On ready it attaches a badge component, created
 * on first use. Tapping the entry asks the vote manager to open its settings with the menu view's
 * context.
 */
package com.ellevik.teameet.component.vote;

import app.meeting2.MeetingView;
import app.model.ModelHolder;

import androidx.annotation.NonNull;

import com.ellevik.teameet.component.badge.VoteMenuBadgeComponent;
import com.telnevio.weldefen.component.more.menu.BaseMoreMenuComponent;
import com.telnevio.weldefen.component.more.menu.view.BaseMoreMenuView;
import com.telnevio.weldefen.conf.component.badge.BadgeView;
import com.telnevio.weldefen.main.R;

public class VoteMenuComponent extends BaseMoreMenuComponent {

    private VoteMenuBadgeComponent badgeComponent;
    private final BadgeView badgeState;

    public VoteMenuComponent(@NonNull ModelHolder<MeetingView> modelHolder
        , BaseMoreMenuView menuView, BadgeView badgeState) {
        super(modelHolder, menuView);
        this.badgeState = badgeState;
    }

    /**
     * Created on the first call and reused afterwards. Creation needs the conference dependency to
     * be available by then.
     */
    private VoteMenuBadgeComponent getBadgeComponent() {
        if (badgeComponent == null) {
            badgeComponent = new VoteMenuBadgeComponent(getConferenceDependency(), badgeState);
        }
        return badgeComponent;
    }

    private void updateMenuText(String menuText) {
        menuView.setMoreMenuText(menuText);
    }

    @Override
    protected void onInit() {
        // The base init runs first, before the vote icon and vote manager are set up.
        super.onInit();

        menuView.setMoreMenuIconBackgroundResource(R.drawable.tmt_ic_menu_vote);

        getModel().getViewModels().getVoteManager().start();

        // 监听菜单文本变化，更新菜单文本
        getModel().getViewModels().getVoteManager()
            .getMenuTextLiveData().observe(this, this::updateMenuText);
    }

    @Override
    protected void onReady() {
        super.onReady();

        // The badge is added at ready time rather than at init.
        addComponent(getBadgeComponent());
    }

    @Override
    protected void performAction() {
        // Opens the vote page for the current meeting.
        getModel().getViewModels().getVoteManager().openSettings(menuView.getContext());
    }
}
