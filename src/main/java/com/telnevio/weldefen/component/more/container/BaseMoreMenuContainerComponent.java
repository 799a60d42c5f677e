/*
 * Builds and drives the meeting's "more" menu drawer. During onInit it creates a
 * DefaultMoreMenuContainer, adds it to the parent ViewGroup, and asks the subclass for nine menu
 * item views. Two visibility observers then rebuild the item list. During onReady it creates one
 * menu component per view and adds each one. The item views are the shared state that links the
 * two phases, so components must be created only after createMenuViews has run. Cancelling from
 * the drawer hides the model's slide container.
 */
package com.telnevio.weldefen.component.more.container;

import app.model.ModelHolder;
import app.meeting2.MeetingView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ellevik.teameet.component.EffectMenuComponent;
import com.ellevik.teameet.component.SettingMenuComponent;
import com.ellevik.teameet.component.ShowHideSubtitleMenuComponent;
import com.ellevik.teameet.component.StartStopTranslateMenuComponent;
import com.ellevik.teameet.component.record.AudioRecMenuComponent;
import com.ellevik.teameet.component.record.RecSharedComponent;
import com.ellevik.teameet.component.record.VideoRecMenuComponent;
import com.ellevik.teameet.component.vote.VoteMenuComponent;
import com.telnevio.weldefen.component.menu.chat.ChatMenuComponent;
import com.telnevio.weldefen.component.menu.invite.InviteMenuComponent;
import com.telnevio.weldefen.component.more.container.view.BaseMoreMenuContainer;
import com.telnevio.weldefen.component.more.container.view.DefaultMoreMenuContainer;
import com.telnevio.weldefen.component.more.menu.view.BaseMoreMenuView;
import com.telnevio.weldefen.conf.component.badge.view.BadgeContainer;
import com.telnevio.weldefen.conf.home.BaseConferenceHomeComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多菜单抽屉
 */
public abstract class BaseMoreMenuContainerComponent extends BaseConferenceHomeComponent {

    /**
     * Application context taken from the constructor's ViewGroup; the drawer and every menu item
     * view are built with it.
     */
    private Context appContext;
    private ViewGroup containerView;
    /**
     * Drawer view created once in addMoreContainer; refreshMenuList pushes items into it only when
     * it is non-null.
     */
    private BaseMoreMenuContainer container;

    /**
     * Item views filled by createMenuViews during onInit; the component getters read them, so they
     * are null before that step.
     */
    private BaseMoreMenuView chatMenuView;
    private BaseMoreMenuView inviteMenuView;
    private BaseMoreMenuView audioRecMenuView;
    private BaseMoreMenuView effectMenuView;
    private BaseMoreMenuView videoRecMenuView;
    private BaseMoreMenuView showHideSubtitleMenuView;
    private BaseMoreMenuView startStopTranslateMenuView;
    private BaseMoreMenuView voteMenuView;
    private BaseMoreMenuView settingMenuView;
    /**
     * The chat and vote badges are created in createMenuViews and pinned to the icon image of
     * their menu view.
     */
    private BadgeContainer chatBadgeContainer;
    private BadgeContainer voteBadgeContainer;
    private BadgeContainer settingBadgeContainer;

    /**
     * Reused list that refreshMenuList clears and refills on each refresh; the adapter copies its
     * contents, so clearing it later does not empty the grid.
     */
    private List<View> menuViews;

    /**
     * Menu components, each built lazily by its getter and added as a child component in onReady.
     */
    private ChatMenuComponent chatMenu;
    private InviteMenuComponent inviteMenu;
    private EffectMenuComponent effectMenu;
    private RecSharedComponent recShared;
    private AudioRecMenuComponent audioRecMenu;
    private VideoRecMenuComponent videoRecMenu;
    private ShowHideSubtitleMenuComponent showHideSubtitleMenu;
    private StartStopTranslateMenuComponent startStopTranslateMenu;
    private VoteMenuComponent voteMenu;
    private SettingMenuComponent settingMenu;

    public BaseMoreMenuContainerComponent(@NonNull ModelHolder<MeetingView> modelHolder, ViewGroup container) {
        super(modelHolder);
        appContext = container.getContext().getApplicationContext();
        containerView = container;
        menuViews = new ArrayList<>();
    }

    //region 组件

    private ChatMenuComponent getChatMenu() {
        if (chatMenu == null) {
            chatMenu = new ChatMenuComponent(getConferenceDependency(), chatMenuView, chatBadgeContainer);
        }
        return chatMenu;
    }

    private InviteMenuComponent getInviteMenu() {
        if (inviteMenu == null) {
            inviteMenu = new InviteMenuComponent(getConferenceDependency(), inviteMenuView);
        }
        return inviteMenu;
    }

    private EffectMenuComponent getEffectMenu() {
        if (effectMenu == null) {
            this.effectMenu = new EffectMenuComponent(getConferenceDependency(), effectMenuView);
        }
        return this.effectMenu;
    }

    private AudioRecMenuComponent getAudioRecMenu() {
        if (audioRecMenu == null) {
            this.audioRecMenu = new AudioRecMenuComponent(getConferenceDependency(), audioRecMenuView);
        }
        return this.audioRecMenu;
    }

    private VideoRecMenuComponent getVideoRecMenu() {
        if (videoRecMenu == null) {
            this.videoRecMenu = new VideoRecMenuComponent(getConferenceDependency(), videoRecMenuView);
        }
        return this.videoRecMenu;
    }

    private ShowHideSubtitleMenuComponent getShowHideSubtitleMenu() {
        if (showHideSubtitleMenu == null) {
            this.showHideSubtitleMenu = new ShowHideSubtitleMenuComponent(getConferenceDependency(), showHideSubtitleMenuView);
        }
        return showHideSubtitleMenu;
    }

    private StartStopTranslateMenuComponent getStartStopTranslateMenu() {
        if (startStopTranslateMenu == null) {
            this.startStopTranslateMenu = new StartStopTranslateMenuComponent(getConferenceDependency(), startStopTranslateMenuView);
        }
        return startStopTranslateMenu;
    }

    private VoteMenuComponent getVoteMenu() {
        if (voteMenu == null) {
            this.voteMenu = new VoteMenuComponent(getConferenceDependency(), voteMenuView, voteBadgeContainer);
        }
        return this.voteMenu;
    }

    /**
     * The only component built without a menu view; onReady adds it between the effect and audio
     * recording components.
     */
    private RecSharedComponent getRecShared() {
        if (recShared == null) {
            this.recShared = new RecSharedComponent(getConferenceDependency());
        }
        return this.recShared;
    }

    private SettingMenuComponent getSettingMenu() {
        if (settingMenu == null) {
            this.settingMenu = new SettingMenuComponent(getConferenceDependency(), settingMenuView, settingBadgeContainer);
        }
        return this.settingMenu;
    }
    //endregion

    private void observeMenuStates() {
        // Both observers only trigger a full rebuild; they are registered after initMenus so that
        // refreshMenuList finds the views and the drawer in place.
        getConfig().getComponents().chatMenuVisibility().visibility.observe(this, this::onFirstMenuStateChanged);
        getConfig().getComponents().invitation().inviteMenuVisibility.observe(this, this::onSecondMenuStateChanged);
    }

    private void initMenus() {
        addMoreContainer();
        createMenuViews();
    }

    /**
     * Set as the drawer's cancel callback; when there is no model it does nothing.
     */
    private void onCancelRequested() {
        if (getModel() != null) {
            getModel().getSlideContainer().hide();
        }
    }

    /**
     * The value passed in is ignored, because refreshMenuList re-reads the current value of both
     * states itself.
     */
    private void onFirstMenuStateChanged(Integer value) {
        refreshMenuList();
    }

    private void onSecondMenuStateChanged(Integer value) {
        refreshMenuList();
    }

    /**
     * Creates the drawer at most once, wires its cancel button to onCancelRequested and adds it to
     * the ViewGroup given to the constructor.
     */
    private void addMoreContainer() {
        if (container == null) {
            container = new DefaultMoreMenuContainer(appContext);
            container.setCallback(this::onCancelRequested);
        }

        if (container != null) {
            containerView.addView(container);
        }
    }

    /**
     * Each view comes from a subclass factory. The chat and vote results are dereferenced at once
     * to attach their badges, so those factories must not return null.
     */
    private void createMenuViews() {
        chatMenuView = createChatMenuView(appContext);
        chatBadgeContainer = new BadgeContainer(appContext);
        chatBadgeContainer.setTargetView(chatMenuView.getMoreMenuIconImageView());

        inviteMenuView = createInviteMenuView(appContext);
        effectMenuView = createEffectMenuView(appContext);
        audioRecMenuView = createAudioRecMenuView(appContext);
        videoRecMenuView = createVideoRecMenuView(appContext);
        showHideSubtitleMenuView = createShowHideSubtitleMenuView(appContext);
        startStopTranslateMenuView = createStartStopTranslateMenuView(appContext);
        settingMenuView = createSettingMenuView(appContext);
        voteMenuView = createVoteMenuView(appContext);
        voteBadgeContainer = new BadgeContainer(appContext);
        voteBadgeContainer.setTargetView(voteMenuView.getMoreMenuIconImageView());
    }

    /**
     * The drawer shows chat and invite first, each only if its state allows it, then the seven
     * other items in fixed order. For example, chat 0 and invite 1 give 8 items, which fill a row
     * of 5 and a row of 3 in the five-column grid.
     */
    private void refreshMenuList() {
        menuViews.clear();

        // 状态值为 0 时才显示对应菜单
        if (getConfig().getComponents().chatMenuVisibility().visibility.getValue().intValue() == 0) {
            menuViews.add(chatMenuView);
        }

        if (getConfig().getComponents().invitation().inviteMenuVisibility.getValue().intValue() == 0) {
            menuViews.add(inviteMenuView);
        }

        menuViews.add(effectMenuView);
        menuViews.add(audioRecMenuView);
        menuViews.add(videoRecMenuView);
        menuViews.add(showHideSubtitleMenuView);
        menuViews.add(startStopTranslateMenuView);
        menuViews.add(voteMenuView);
        menuViews.add(settingMenuView);

        if (container != null) {
            container.setMenuViews(menuViews);
        }
    }

    @Override
    protected void onInit() {
        // Menus must be built before observing: the observers call refreshMenuList, which needs
        // the views and the drawer.
        super.onInit();
        initMenus();
        observeMenuStates();
    }

    @Override
    protected void onReady() {
        // Runs the getters, which bind each component to the views created in onInit; the calls
        // here set the order in which components are added.
        super.onReady();
        addComponent(getChatMenu());
        addComponent(getInviteMenu());
        addComponent(getEffectMenu());
        addComponent(getRecShared());
        addComponent(getAudioRecMenu());
        addComponent(getVideoRecMenu());
        addComponent(getShowHideSubtitleMenu());
        addComponent(getStartStopTranslateMenu());
        addComponent(getVoteMenu());
        addComponent(getSettingMenu());
    }

    //region 待子类实现的方法
    protected abstract BaseMoreMenuView createChatMenuView(Context context);

    protected abstract BaseMoreMenuView createInviteMenuView(Context context);

    protected abstract BaseMoreMenuView createAudioRecMenuView(Context context);

    protected abstract BaseMoreMenuView createEffectMenuView(Context context);

    protected abstract BaseMoreMenuView createVideoRecMenuView(Context context);

    protected abstract BaseMoreMenuView createShowHideSubtitleMenuView(Context context);

    protected abstract BaseMoreMenuView createStartStopTranslateMenuView(Context context);

    protected abstract BaseMoreMenuView createVoteMenuView(Context context);

    protected abstract BaseMoreMenuView createSettingMenuView(Context context);

    //endregion
}
