/*
 * Builds the logged-in home screen: a header with avatar, nickname and a teldaLio counter, four
 * meeting action buttons, a banner, and a pull-to-refresh grouped list of meetings. A
 * ConferenceHomePresenter is created on first use and bound to the account in initObservers. It
 * reports back through an anonymous HomeView, which fills the header, ends the refresh spinner and
 * switches between the meeting list and the empty view. The list reloads on pull-down, on each
 * resume after the first, on an EBEmptyEvent while resumed, and after tapping join on a meeting.
 * Banner visibility combines two GlobalLogic live values: the shown flag and a non-empty banner
 * list.
 */
package com.telnevio.weldefen.main.vp.home.logged;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.blankj.utilcode.util.ScreenUtils;
import com.ellevik.teameet.preview_api.NavJoinMeetingPageParams;
import com.telnevio.core.view.recyclerview.group.GroupRecyclerView;
import com.telnevio.core.view.refresh.header.MyMaterialHeader;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.analytics.loggedinhome.LoggedInHomeAS;
import com.telnevio.weldefen.main.data.database.biz.pojo.ConferencePojo;
import com.telnevio.weldefen.main.data.global.handler.banner.LoggedHomeBannerDataVo;
import com.telnevio.weldefen.main.vp.home.BaseHomeFragment;
import com.telnevio.weldefen.main.vp.home.MeetingPreviewNavigation;
import com.telnevio.weldefen.main.vp.home.history.HistoryMeetingBtnComponent;
import com.telnevio.weldefen.main.vp.home.history.HistoryMeetingBtnModel;
import com.telnevio.weldefen.main.vp.home.logged.adapter.MeetingListGroupRVAdapter;
import com.telnevio.weldefen.main.vp.home.logged.banner.LoggedHomeBannerItemAdapter;
import com.telnevio.weldefen.main.vp.home.messagecenter.MessageCenterBtnComponent;
import com.telnevio.weldefen.main.vp.home.messagecenter.MessageCenterBtnViewModel;
import com.telnevio.weldefen.main.vp.home.redpoint.HomeSettingRedPointComponent;
import com.telnevio.weldefen.main.vp.home.redpoint.HomeSettingRedPointViewModel;
import com.telnevio.weldefen.main.vp.myrecords.MyRecordsActivity;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnPageChangeListener;

import app.analytics2.AnalyticsManager;
import app.base2.BasePresenter;
import app.conference.home.ConferenceHomePresenter;
import app.conference.home.HomeView;
import app.events.EBEmptyEvent;
import app.global.GlobalLogic;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import app.recycler.ListItem;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import app.util2.ClickUtils;
import app.util2.CollectionUtils;
import app.util2.FileLogger;
import app.util2.FontUtils;
import app.util2.ImageLoaderUtil;
import app.util2.TouchAreaUtils;
import app.util2.TwoDigitFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class LoggedHomeFragment extends BaseHomeFragment {

    private ViewGroup rootView;

    protected AvatarImageView avatarImageView;

    private TextView nicknameTv;

    private ViewGroup teldaLioLayout;

    private ImageView teldaLioIv;

    private TextView teldaLioTv;

    private TextView currentDateTv;

    private ViewGroup bannerContainer;

    private Banner banner;

    private CircleIndicator indicator;

    private View noMeetingView;

    private GroupRecyclerView groupRecyclerView;

    private RefreshLayout refreshLayout;

    /**
     * Read it only through getHomePresenter, which creates it with the HomeView callbacks on the
     * first call.
     */
    private ConferenceHomePresenter homePresenter;

    /**
     * Starts true and is cleared by the first onResume, so that resume skips pullDownRefresh.
     */
    private boolean isFirstResume = true;

    private LoggedHomeBannerItemAdapter bannerAdapter;

    private HomeSettingRedPointComponent redPointComponent;

    private MessageCenterBtnComponent messageCenterComponent;

    private HistoryMeetingBtnComponent historyMeetingComponent;

    private MeetingListGroupRVAdapter meetingListAdapter;

    public static LoggedHomeFragment newInstance() {
        LoggedHomeFragment fragment = new LoggedHomeFragment();
        return fragment;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);

        initViews();
        initObservers();
    }

    /**
     * EventBus handler that reloads the meeting list only while the fragment is resumed. An event
     * that arrives while paused is dropped, and any resume after the first reloads the list
     * anyway.
     */
    @Subscribe
    public void onEventMainThread(EBEmptyEvent event) {
        FileLogger.debug(logTag, "onEventMainThread EBRefreshConferenceList");

        if (isResumed()) {
            getHomePresenter().pullDownRefresh(getContext());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the day shown is read again whenever the user comes back to the
        // screen.
        updateCurrentDate();

        // The first resume skips the refresh; later resumes reload the meeting list
        if (isFirstResume) {
            isFirstResume = false;
        } else {
            getHomePresenter().pullDownRefresh(getContext());
        }
    }

    /**
     * Shows only the day of the month, taken from the device clock in the default time zone and
     * formatted by TwoDigitFormatter.
     */
    private void updateCurrentDate() {
        Calendar now = Calendar.getInstance();
        int day = now.get(Calendar.DAY_OF_MONTH);
        currentDateTv.setText(TwoDigitFormatter.formatTwoDigits(day));
    }

    private void initViews() {
        // The built-in title bar is hidden and page_logged_home is added as the content, with its
        // own header.
        setTitleBarVisibility(View.GONE);
        addContentView(R.layout.page_logged_home);
        rootView = findViewByIdInRoot(R.id.loggedHomeRootView);

        initHeader();
        initButtons();
        initBanner();
        initRefresh();

        noMeetingView = findViewByIdInRoot(R.id.noMeetingView);

        initRecyclerView();
    }

    private void initHeader() {
        findViewByIdInRoot(R.id.avatarLayout).setOnClickListener(view -> this.onAvatarClick(view));

        avatarImageView = findViewByIdInRoot(R.id.avatarIv);
        nicknameTv = findViewByIdInRoot(R.id.nicknameTv);

        // The three components are registered with the base fragment and created through their
        // lazy getters, which look up their views in the layout just added.
        registerComponent(getSettingRedPointComponent());
        registerComponent(getHistoryMeetingComponent());
        registerComponent(getMessageCenterComponent());

        teldaLioLayout = findViewByIdInRoot(R.id.teldaLioLayout);
        // Enlarges the tappable area by 20 on each of the four sides around the teldaLio layout.
        TouchAreaUtils.expandTouchArea(teldaLioLayout, 20, 20, 20, 20);
        teldaLioLayout.setOnClickListener(view -> this.onTeldaLioClick(view));
        teldaLioIv = findViewByIdInRoot(R.id.teldaLioIv);
        teldaLioTv = findViewByIdInRoot(R.id.teldaLioTv);
        FontUtils.setDinBlackItalicFont(teldaLioTv);
    }

    private void initButtons() {
        View createMeetingView = findViewByIdInRoot(R.id.createMeetingBgView);
        // Each action button's touch area is extended only by the second of the four edge values,
        // 26; the other edges stay unchanged.
        TouchAreaUtils.expandTouchArea(createMeetingView, 0, 26, 0, 0);
        createMeetingView.setOnClickListener(view -> this.onCreateMeetingClick(view));

        View joinMeetingView = findViewByIdInRoot(R.id.joinMeetingBgView);
        TouchAreaUtils.expandTouchArea(joinMeetingView, 0, 26, 0, 0);
        joinMeetingView.setOnClickListener(view -> this.onJoinMeetingClick(view));

        View scheduleMeetingView = findViewByIdInRoot(R.id.scheduleMeetingBgView);
        TouchAreaUtils.expandTouchArea(scheduleMeetingView, 0, 26, 0, 0);
        scheduleMeetingView.setOnClickListener(view -> this.onScheduleMeetingClick(view));

        currentDateTv = findViewByIdInRoot(R.id.currentDateTv);
        FontUtils.setDinBlackItalicFont(currentDateTv);

        View myRecordView = findViewByIdInRoot(R.id.myRecordsBgView);
        TouchAreaUtils.expandTouchArea(myRecordView, 0, 26, 0, 0);
        myRecordView.setOnClickListener(view -> this.onMyRecordsClick(view));
    }

    private void initBanner() {
        bannerContainer = findViewByIdInRoot(R.id.bannerContainer);

        banner = findViewByIdInRoot(R.id.banner);
        ViewGroup.LayoutParams params = banner.getLayoutParams();
        int margin = getResources().getDimensionPixelOffset(R.dimen.tmt_dimen_20_dp);
        // The banner width is ScreenUtils.getScreenWidth() minus the 20dp margin on both sides. For example, a width of
        // 1000 px gives a height of (int)(1000 * 80 / 335) = 238, because the cast truncates
        // 238.8.
        int width = ScreenUtils.getScreenWidth() - margin * 2;
        params.width = width;
        // Keep the banner at a 335:80 aspect ratio
        params.height = (int) (width * 80.0f / 335);
        banner.setLayoutParams(params);

        indicator = findViewByIdInRoot(R.id.indicator);
        // The banner observes this fragment's lifecycle, and the indicator is attached with false
        // as its second argument. All three page-change callbacks are empty.
        banner.addBannerLifecycleObserver(this).setIndicator(indicator, false).addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initRefresh() {
        refreshLayout = findViewByIdInRoot(R.id.refreshLayout);
        // Pull-to-refresh uses the custom MyMaterialHeader. The spinner stays up until
        // showConferences or showError calls finishRefresh.
        refreshLayout.setRefreshHeader(new MyMaterialHeader(getActivity()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayoutBuilder) {
                FileLogger.debug(logTag, "onRefreshBegin");
                AnalyticsManager.getService(LoggedInHomeAS.class).logSimpleEvent("LoggedInHome_Pull_UnfinishedMeetingList");
                // Logs the analytics event first, then asks the presenter to reload. The result
                // arrives later through the HomeView callbacks.
                getHomePresenter().pullDownRefresh(getActivity());
            }

        });
    }

    private void initRecyclerView() {
        groupRecyclerView = findViewByIdInRoot(R.id.groupRecyclerView);
        groupRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        groupRecyclerView.setAdapter(getMeetingListAdapter());
    }

    private void initObservers() {
        // Binds the presenter with the activity and this fragment as the HomeView owner. Name,
        // avatar, teldaLio value and meetings then come back through the callbacks built in
        // getHomePresenter.
        getHomePresenter().bindAccount(getActivity(), this);

        // Both observers end in updateBannerVisibility, because visibility needs the flag and the
        // list together and either one may change first.
        GlobalLogic.getInstance().getBanner().observeBannerShown().observe(this, (flag) -> this.onFlagChanged(flag));
        GlobalLogic.getInstance().getBanner().observeBanners().observe(this, (vos) -> this.onBannerDataChanged(vos));
    }

    private HistoryMeetingBtnComponent getHistoryMeetingComponent() {
        if (historyMeetingComponent == null) {
            // This ViewModel is scoped to the fragment, so its state is dropped with the fragment.
            historyMeetingComponent = new HistoryMeetingBtnComponent(this, findViewByIdInRoot(R.id.historyMeetingBtnContainer), new ViewModelProvider(this).get(HistoryMeetingBtnModel.class));
        }

        return historyMeetingComponent;
    }

    private HomeSettingRedPointComponent getSettingRedPointComponent() {
        if (redPointComponent == null) {
            // Unlike the other two components, the red point ViewModel is scoped to the activity.
            // Its state is therefore shared with anything else in the same activity that asks
            // ViewModelProvider for HomeSettingRedPointViewModel.
            redPointComponent = new HomeSettingRedPointComponent(findViewByIdInRoot(R.id.redDotIv), new ViewModelProvider(getActivity()).get(HomeSettingRedPointViewModel.class));
        }

        return redPointComponent;
    }

    private MessageCenterBtnComponent getMessageCenterComponent() {
        if (messageCenterComponent == null) {
            messageCenterComponent = new MessageCenterBtnComponent(findViewByIdInRoot(R.id.messageCenterContainer), new ViewModelProvider(this).get(MessageCenterBtnViewModel.class));
        }

        return messageCenterComponent;
    }

    private ConferenceHomePresenter getHomePresenter() {
        if (homePresenter == null) {
            homePresenter = new ConferenceHomePresenter(new HomeView() {
                @Override
                public void showConferences(List<ListItem> list, boolean isRefresh) {
                    FileLogger.debug(logTag, "pullDownSuccess isFirstRequest=" + isRefresh);

                    if (refreshLayout != null) {
                        refreshLayout.finishRefresh();
                    }

                    if (showMeetingList(list)) {
                        if (isRefresh) {
                            getMeetingListAdapter().scrollToToday(groupRecyclerView);
                        }
                    }
                }

                @Override
                public void showError(String errorMsg) {
                    FileLogger.debug(logTag, "pullDownFailed errorMsg=" + errorMsg);

                    List<? extends ListItem> originListItems = getMeetingListAdapter().getItems();
                    List<ListItem> list = null;
                    if (originListItems != null) {
                        list = new ArrayList<>(originListItems);
                    }
                    showMeetingList(list);

                    if (refreshLayout != null) {
                        refreshLayout.finishRefresh();
                    }
                }

                @Override
                public void showUsername(String nickname) {
                    FileLogger.debug(logTag, "showName() username=" + nickname);

                    setNickname(nickname);
                }

                @Override
                public void showAvatar(String userAvatar) {
                    FileLogger.debug(logTag, "showAvatar() url=" + userAvatar);

                    // The default avatar drawable is passed twice, once for each of the last two
                    // parameters, so a missing or failing URL still shows that image.
                    ImageLoaderUtil.loadImageWithFallback(avatarImageView, userAvatar, 0, 0, getResources().getDrawable(R.drawable.tmt_ic_default_user_avatar),
                        getResources().getDrawable(R.drawable.tmt_ic_default_user_avatar));
                }

                @Override
                public void showTeldaLio(String energy) {
                    teldaLioTv.setText(energy);
                }

                @Override
                public void showLoading(String loadingMsg) {
                    // The qualified this calls the fragment's own showLoading. An unqualified call
                    // would resolve to this HomeView method and recurse.
                    LoggedHomeFragment.this.showLoading(loadingMsg);
                }

                @Override
                public void hideLoading() {
                    LoggedHomeFragment.this.hideLoading();
                }
            });
        }
        return homePresenter;
    }

    /**
     * Returns true only when the list is non-null and non-empty; only then does it hand the items
     * to groupRecyclerView. Null or empty input hides the list, shows noMeetingView and returns
     * false, and callers use the result to decide whether to scroll.
     */
    private boolean showMeetingList(List<ListItem> listItems) {
        if (CollectionUtils.isListNotEmpty(listItems)) {
            groupRecyclerView.setVisibility(View.VISIBLE);
            noMeetingView.setVisibility(View.GONE);
            groupRecyclerView.setList(listItems);
            return true;
        } else {
            groupRecyclerView.setVisibility(View.GONE);
            noMeetingView.setVisibility(View.VISIBLE);
        }

        return false;
    }

    private void setNickname(String nickname) {
        nicknameTv.setText(nickname);
    }

    private void onFlagChanged(Boolean flag) {
        updateBannerVisibility();
    }

    /**
     * Visibility is updated before the data is set, so an empty list hides the container before
     * the adapter receives it.
     */
    private void onBannerDataChanged(List<LoggedHomeBannerDataVo> vos) {
        updateBannerVisibility();

        getBannerAdapter().setDatas(vos);
    }

    /**
     * The adapter is attached to the banner the first time banner data arrives; later calls reuse
     * it.
     */
    private LoggedHomeBannerItemAdapter getBannerAdapter() {
        if (bannerAdapter == null) {
            bannerAdapter = new LoggedHomeBannerItemAdapter();
            banner.setAdapter(bannerAdapter);
        }

        return bannerAdapter;
    }

    private MeetingListGroupRVAdapter getMeetingListAdapter() {
        if (meetingListAdapter == null) {
            meetingListAdapter = new MeetingListGroupRVAdapter(getActivity());
            // Item taps open the meeting detail through the presenter. Join taps open the preview
            // join page and then reload the list.
            meetingListAdapter.setListener(new MeetingListGroupRVAdapter.MeetingActionListener() {
                @Override
                public void onMeetingClick(ConferencePojo meeting) {
                    FileLogger.debug(logTag, "ConferenceListGroupAdapter onItemClick");

                    // Analytics - LoggedInHome_Click_UnfinishedMeetingItem
                    AnalyticsManager.getService(LoggedInHomeAS.class).logSimpleEvent("LoggedInHome_Click_UnfinishedMeetingItem");

                    getHomePresenter().gotoConferenceDetail(getActivity(), meeting);
                }

                @Override
                public void onJoinClick(ConferencePojo meeting) {
                    FileLogger.debug(logTag, "ConferenceListGroupAdapter onClickJoinConferenceButton");
                    // A null meeting is logged and ignored before any analytics event or
                    // navigation happens.
                    if (meeting == null) {
                        FileLogger.error(logTag, "ConferenceListGroupAdapter conferencePojo is null>error!");
                        return;
                    }
                    // Analytics - LoggedInHome_Click_UnfinishedMeetingJoin
                    AnalyticsManager.getService(LoggedInHomeAS.class).logSimpleEvent("LoggedInHome_Click_UnfinishedMeetingJoin");
                    MeetingPreviewNavigation.openJoinMeeting(getActivity(), new NavJoinMeetingPageParams(meeting.getConferenceId()));
                    // The reload is started right after navigation, while the fragment is still
                    // resumed, so the list is refreshed without waiting for the next onResume.
                    getHomePresenter().pullDownRefresh(getContext());
                }

            });
        }
        return meetingListAdapter;
    }

    private void updateBannerVisibility() {
        // Boolean.TRUE.equals treats a flag that is not yet set (null) as off. For example, a flag
        // of true with an empty or null list gives GONE, and only true plus at least one banner
        // gives VISIBLE.
        boolean isFlagOn = Boolean.TRUE.equals(GlobalLogic.getInstance().getBanner().observeBannerShown().getValue());
        List<LoggedHomeBannerDataVo> vos = GlobalLogic.getInstance().getBanner().observeBanners().getValue();
        int visibility = (isFlagOn && CollectionUtils.isListNotEmpty(vos)) ? View.VISIBLE : View.GONE;
        bannerContainer.setVisibility(visibility);
    }

    private void onCreateMeetingClick(View view) {
        // Repeated taps on the same view within ClickUtils' fast-click window are dropped, so the
        // create page is not opened twice.
        if (ClickUtils.isFastClickView(view)) {
            return;
        }

        // Analytics - LoggedInHome_Click_CreateMeeting
        AnalyticsManager.getService(LoggedInHomeAS.class).logSimpleEvent("LoggedInHome_Click_CreateMeeting");

        // Create, join and schedule go through the base fragment's presenter from getPresenter,
        // not homePresenter.
        getPresenter().gotoCreateMeeting(getActivity());
    }

    private void onJoinMeetingClick(View view) {
        if (ClickUtils.isFastClickView(view)) {
            return;
        }

        // Analytics - LoggedInHome_Click_JoinMeeting
        AnalyticsManager.getService(LoggedInHomeAS.class).logSimpleEvent("LoggedInHome_Click_JoinMeeting");

        getPresenter().gotoJoinMeeting(getActivity());
    }

    private void onScheduleMeetingClick(View view) {
        if (ClickUtils.isFastClickView(view)) {
            return;
        }

        // Analytics - LoggedInHome_Click_ScheduleMeeting
        AnalyticsManager.getService(LoggedInHomeAS.class).logSimpleEvent("LoggedInHome_Click_ScheduleMeeting");

        getPresenter().gotoScheduleMeeting(getActivity());
    }

    private void onMyRecordsClick(View view) {
        if (ClickUtils.isFastClickView(view)) {
            return;
        }

        // Analytics - LoggedInHome_Click_MyRecordings
        AnalyticsManager.getService(LoggedInHomeAS.class).logSimpleEvent("LoggedInHome_Click_MyRecordings");

        MyRecordsActivity.gotoThisPage(getActivity());
    }

    private void onAvatarClick(View view) {
        // Uses the global fast-click check rather than the per-view one, so a tap here is also
        // blocked right after a fast tap elsewhere.
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }

        // Analytics - LoggedInHome_Click_Profile
        AnalyticsManager.getService(LoggedInHomeAS.class).logSimpleEvent("LoggedInHome_Click_Profile");

        // The cast requires the host activity to be an AppCompatActivity; any other host throws
        // ClassCastException here.
        getPresenter().gotoProfile((AppCompatActivity) getActivity());
    }

    private void onTeldaLioClick(View view) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }

        // Opens the AI credits page through homePresenter, which also supplies the teldaLio value
        // shown in teldaLioTv.
        getHomePresenter().gotoAICredits(getActivity());
    }

    @Override
    protected List<BasePresenter> getReleasables() {
        List<BasePresenter> list = new ArrayList<>();

        list.add(presenter);
        list.add(homePresenter);

        return list;
    }
}
