/*
 * Shows a bottom-sheet dialog with a participant page and a chat page in a ViewPager, each with
 * its own custom tab view. initView reads the requested tab from the arguments, inflates the
 * content and finds its views, wires the listeners, then runs initData. initData decides which
 * tabs are visible, inflates their tab views, builds the child fragments, attaches the adapter,
 * applies the custom tab views and posts the first tab selection. The visibility flags decide what
 * is created and which child fields stay null. Sheet slide and state callbacks, and room-state
 * LiveData updates, are passed on to the child pages and the tab views.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.participantchat;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.base2.BasePresenter;
import app.conference.ConferenceMemory;

import app.meeting.ShareInviteHelper;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.telnevio.core.base.bottomdialog.BaseBottomSheetDialogFragment;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.analytics.inmeeting.InMeetingConstants;
import com.telnevio.weldefen.main.vp.meeting.inconf.participantchat.chat.ConfChatFragment;
import com.telnevio.weldefen.main.vp.meeting.inconf.participantchat.participant.ParticipantFragment;

import java.util.ArrayList;
import java.util.List;

import app.util2.ClickUtils;
import app.util2.DisplayUtils;
import app.util2.FileLogger;

public class ParticipantChatFragment extends BaseBottomSheetDialogFragment implements ParticipantFragment.ContainerProvider {

    /**
     * Bundle key for the tab to open first; onTabSelected treats 0 as the participant tab and 1 as
     * the chat tab.
     */
    private static final String TAG_GOTO_TAB_INDEX = "goto_tab_index";

    /**
     * The same list instance is handed to ParticipantChatAdapter, so the order in which
     * addFragments appends pages fixes the page and tab positions.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private View participantTabView;
    private TextView participantTabText;
    private TextView participantCountText;
    private ImageView participantIndicator;
    private View chatTabView;
    private TextView chatTabText;
    private ImageView chatIndicator;

    private ViewGroup contentRootLayout;
    private ViewGroup belowSlideBarLayout;
    private View inviteLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private ParticipantFragment participantFragment;
    private ConfChatFragment confChatFragment;

    private ParticipantChatAdapter pagerAdapter;

    /**
     * Set only by onTabSelected from the selected tab's position.
     */
    private int currentTabIndex;
    /**
     * Gates tab-view inflation, fragment creation and custom-view placement; chatTabVisible is
     * recomputed by checkTabVisible before any of those run.
     */
    private boolean participantTabVisible = true;
    private boolean chatTabVisible = true;
    /**
     * Stays 0 when no arguments bundle is present.
     */
    private int initTabIndex;
    private OnDestroyListener onDestroyListener;

    public static ParticipantChatFragment newInstance(int gotoTabIndex) {
        Bundle bundle = new Bundle();
        bundle.putInt(TAG_GOTO_TAB_INDEX, gotoTabIndex);
        ParticipantChatFragment fragment = new ParticipantChatFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Must run after setupWithViewPager, because that call rebuilds the tabs from the adapter and
     * would drop custom views set earlier; the chat view always goes to tab position 1.
     */
    private void setTabCustomViews() {
        if (participantTabVisible) {
            tabLayout.getTabAt(0).setCustomView(participantTabView);
        }

        if (chatTabVisible) {
            tabLayout.getTabAt(1).setCustomView(chatTabView);
        }
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // Arguments are read first so initTabIndex is known before initData posts the selection,
        // and initViews must precede setListeners because the listeners are attached to the views
        // it finds.
        readArguments();
        initViews();
        setListeners();
        initData();
    }

    @Override
    protected List<BasePresenter> getDisposables() {
        // No presenters are handed to the base class for disposal.
        return null;
    }

    @Override
    protected int getThemeResId() {
        return com.telnevio.core.R.style.ParticipantChatBottomSheetStyle;
    }

    @Override
    protected int getInitialState() {
        // The sheet opens collapsed; selecting the chat tab expands it.
        return BottomSheetBehavior.STATE_COLLAPSED;
    }

    @NonNull
    @Override
    public ViewGroup getContainerView() {
        // Supplies ParticipantFragment, through ContainerProvider, with the layout below the slide
        // bar.
        return belowSlideBarLayout;
    }

    @Override
    public int getSheetHeight() {
        // Usable height is the app screen height minus the status bar, and in portrait also minus
        // the dimen_88_dip size; for example 2000 - 80 = 1920, then 1920 - 264 = 1656 if that
        // dimension resolves to 264 px.
        int height = ScreenUtils.getAppScreenHeight() - BarUtils.getStatusBarHeight();
        if (ScreenUtils.isPortrait()) {
            height -= getResources().getDimensionPixelSize(R.dimen.dimen_88_dip);
        }
        return height;
    }

    @Override
    protected View getSlideView() {
        // In landscape the whole content root is the sliding view; otherwise only the pager is.
        return DisplayUtils.isLandscape(getActivity()) ? contentRootLayout : viewPager;
    }

    private void initViewPager() {
        // The child fragment manager keeps the pages inside this dialog's fragment lifecycle.
        pagerAdapter = new ParticipantChatAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Creates one tab per adapter page, so the tab count equals the number of fragments added.
        tabLayout.setupWithViewPager(viewPager);
    }

    private boolean isTabIndexValid() {
        // False only when the requested index points at a hidden tab; for example index 1 with
        // chat disabled gives false, and the index is logged instead of selected.
        return (initTabIndex == 0 && !participantTabVisible) || (initTabIndex == 1 && !chatTabVisible) ? false : true;
    }

    private void selectInitTab() {
        // Posted to the tab layout's message queue, so the selection runs after initData has
        // finished building the tabs and custom views.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                if (isTabIndexValid()) {
                    tabLayout.getTabAt(initTabIndex).select();
                } else {
                    FileLogger.error(className, "initSelectTab mInitTabIndex illegal mInitTabIndex=" + initTabIndex);
                }
            }
        });
    }

    private void initTabViews() {
        if (participantTabVisible) {
            initParticipantTab();
        }

        if (chatTabVisible) {
            initChatTab();
        }
    }

    private void initData() {
        checkTabVisible();
        initTabViews();
        addFragments();
        initViewPager();
        setTabCustomViews();
        selectInitTab();
        updateParticipantCount();

        // Both observers are tied to the view lifecycle, so they stop when the dialog's view is
        // destroyed.
        ConferenceMemory.getInstance().getMediaEngine().getRoomState().getMeetingLocked().observe(getViewLifecycleOwner(),
            isRoomLocked -> updateInviteVisibility(isRoomLocked));
        ConferenceMemory.getInstance().getMediaEngine().getRoomState().getParticipantCountHidden().observe(getViewLifecycleOwner(),
            hideParticipantCount -> updateParticipantCountVisibility(hideParticipantCount));
    }

    private void checkTabVisible() {
        // Chat is shown unless the conference disables it; the participant flag is not changed
        // here.
        chatTabVisible = !ConferenceMemory.getInstance().getConferenceInfo().isChatDisabled();
        FileLogger.debug(className, "checkTabVisible isParticipantTabVisible=" + participantTabVisible + ",isChatTabVisible=" + chatTabVisible);
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 when the key is absent, which selects the participant tab.
            initTabIndex = bundle.getInt(TAG_GOTO_TAB_INDEX);
        }
    }

    private void initViews() {
        setTitleBarVisibility(View.GONE);
        addContentView(R.layout.dialog_participant_chat);
        contentRootLayout = (ViewGroup) findView(R.id.rootview);
        belowSlideBarLayout = (ViewGroup) findView(R.id.belowSlideBarLayout);

        // Any touch-down on the root hides the chat keyboard; returning false leaves the event
        // unconsumed, so child views still receive it.
        contentRootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //use for hide keyboard event
                FileLogger.debug(className, "onTouch() event.getAction()=" + event.getAction());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (confChatFragment != null) {
                            confChatFragment.hideKeyboard();
                        }
                }
                return false;
            }
        });

        inviteLayout = findView(R.id.layout_invite);
        tabLayout = (TabLayout) findView(R.id.tab_layout);
        viewPager = (ViewPager) findView(R.id.viewpager);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FileLogger.debug(className, "clickConfInviteButton");
            // Taps arriving too soon after an earlier one are dropped, so the share flow is not
            // launched twice.
            if (ClickUtils.isGlobalFastClick()) {
                return;
            }
            // Records the invite click for analytics before the share action is started.
            InMeetingConstants.clickMemberListInvite(InMeetingConstants.InviteChannel.MEMBER);
            ShareInviteHelper.shareInvite(getContext());
        }
    };

    private void updateInviteVisibility(boolean roomLocked) {
        if (inviteLayout != null) {
            // INVISIBLE rather than GONE keeps the invite area's space in the layout while the
            // room is locked.
            inviteLayout.setVisibility(roomLocked ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private void updateParticipantCountVisibility(boolean hide) {
        // participantCountText exists only after initParticipantTab has inflated the participant
        // tab view.
        participantCountText.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    private void updateParticipantCount() {
        // Sets the starting count from the room session; later values arrive through
        // setParticipantCount.
        setParticipantCount(ConferenceMemory.getInstance().getRoomSession().getParticipantCount());
    }

    private void addFragments() {
        if (participantTabVisible) {
            participantFragment = ParticipantFragment.newInstance();
            // Lets the participant page call back for the container view and the sheet height.
            participantFragment.setContainer(this);
            fragments.add(participantFragment);
        }

        if (chatTabVisible) {
            confChatFragment = ConfChatFragment.newInstance();
            fragments.add(confChatFragment);
        }
    }

    private void initParticipantTab() {
        // Inflated without a parent because the tab attaches it when setTabCustomViews runs.
        participantTabView = LayoutInflater.from(getActivity()).inflate(R.layout.view_tab_participaint, null);
        participantTabText = participantTabView.findViewById(R.id.tv_participant_tab);
        participantCountText = participantTabView.findViewById(R.id.tv_participant_count);
        participantIndicator = participantTabView.findViewById(R.id.iv_participant_indicator);
    }

    private void initChatTab() {
        chatTabView = LayoutInflater.from(getActivity()).inflate(R.layout.view_tab_chat, null);
        chatTabText = chatTabView.findViewById(R.id.tv_chat_tab);
        chatIndicator = chatTabView.findViewById(R.id.iv_chat_indicator);
    }

    private void setListeners() {
        inviteLayout.setOnClickListener(onClickListener);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                FileLogger.debug(className, "onTabSelected");

                if (tab == null) {
                    FileLogger.error(className, "onTabSelected tab is null>error!");
                    return;
                }

                // Position 0 bolds and darkens the participant labels, position 1 the chat label,
                // and each shows only its own indicator; the null checks cover tabs that were
                // never inflated.
                currentTabIndex = tab.getPosition();
                FileLogger.debug(className, "onTabSelected mCurrentTabIndex=" + currentTabIndex);
                if (currentTabIndex == 0) {
                    if (participantTabText != null) {
                        participantTabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        participantTabText.setTextColor(getResources().getColor(R.color.gray_9));
                    }

                    if (participantCountText != null) {
                        participantCountText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        participantCountText.setTextColor(getResources().getColor(R.color.gray_9));
                    }

                    if (chatTabText != null) {
                        chatTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        chatTabText.setTextColor(getResources().getColor(R.color.gray_8));
                    }

                    if (participantIndicator != null) {
                        participantIndicator.setVisibility(View.VISIBLE);
                    }

                    if (chatIndicator != null) {
                        chatIndicator.setVisibility(View.INVISIBLE);
                    }
                    // While the participant tab is selected the sheet may rest in its collapsed
                    // state.
                    setSkipCollapsed(false);

                    // Leaving the chat page closes its keyboard.
                    if (confChatFragment != null) {
                        confChatFragment.hideKeyboard();
                    }
                } else if (currentTabIndex == 1) {
                    if (participantTabText != null) {
                        participantTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        participantTabText.setTextColor(getResources().getColor(R.color.gray_8));
                    }

                    if (participantCountText != null) {
                        participantCountText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        participantCountText.setTextColor(getResources().getColor(R.color.gray_8));
                    }

                    if (chatTabText != null) {
                        chatTabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        chatTabText.setTextColor(getResources().getColor(R.color.gray_9));
                    }

                    if (participantIndicator != null) {
                        participantIndicator.setVisibility(View.INVISIBLE);
                    }

                    if (chatIndicator != null) {
                        chatIndicator.setVisibility(View.VISIBLE);
                    }
                    // Chat opens fully expanded and then skips the collapsed state.
                    expand();
                    setSkipCollapsed(true);
                } else {
                    // Any other position is only logged and changes no styling.
                    FileLogger.error(className, "onTabSelected position =" + currentTabIndex + " not support>error!");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                FileLogger.debug(className, "onTabUnselected");
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                FileLogger.debug(className, "onTabReselected");
            }
        });
    }

    @Override
    protected void onBottomSheetSlide(View bottomSheetView, float slideOffset) {
        // The float slide offset goes to the participant page only.
        super.onBottomSheetSlide(bottomSheetView, slideOffset);
        if (participantFragment != null) {
            participantFragment.onPanelSlide(bottomSheetView, slideOffset);
        }
    }

    @Override
    protected void onSlideChanged(int slideOffset) {
        // The integer slide offset goes to the chat page only.
        super.onSlideChanged(slideOffset);
        if (confChatFragment != null) {
            confChatFragment.onScrollChanged(slideOffset);
        }
    }

    @Override
    protected void onBottomSheetStateChanged(@NonNull View bottomSheetView, int newState) {
        // Sheet state changes go to the participant page only.
        super.onBottomSheetStateChanged(bottomSheetView, newState);
        if (participantFragment != null) {
            participantFragment.onPanelStateChanged(bottomSheetView, newState);
        }
    }

    @Override
    public void onDestroy() {
        // The listener is notified before the base fragment's own destroy handling runs.
        if (onDestroyListener != null) {
            onDestroyListener.onDestroy();
        }
        super.onDestroy();
    }

    public void setOnDestroyListener(OnDestroyListener onDestroyListener) {
        this.onDestroyListener = onDestroyListener;
    }

    public void setParticipantCount(int count) {
        // Concatenating with an empty string turns the count into its decimal text; this needs the
        // participant tab view to have been inflated.
        participantCountText.setText("" + count);
    }

    public interface OnDestroyListener {
        void onDestroy();
    }
}
