/*
 * Runs a record's detail screen: audio, portrait-video and landscape-video playback controllers, a
 * header with the record name and start time, either a list or a two-tab pager, a keyword search
 * bar, slide-in panels and several alert dialogs. initViews(View, Bundle) creates
 * RecordDetailViewModel, builds every view, then observeViewModel wires the slide handler,
 * initializes the view model with the bundle extras and subscribes a handler to each of its
 * LiveData values. Screen changes come from those observers, and clicks, seeks and dialog results
 * go back to the view model. Dialog requests arrive as OneShotValue events consumed once. Panels
 * are cached per view mode, the Configuration orientation value, and shown in slide containers.
 * Keyboard-height callbacks move the search bar or switch the adapter mode.
 */
package com.telnevio.weldefen.main.vp.record;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.base2.BasePresenter;
import app.callback3.LandingPageKey;
import app.callback3.Dispatcher;
import app.config.NewFunctionConfig;
import playback2.AudioController;
import playback2.LandscapeController;
import playback2.PlaybackController;
import playback2.PortraitController;
import dialog.CommonAlertDialog;
import app.events.EBRecordFileViewPermissionChanged;
import app.events.EBRecordStateChanged;
import guide.GuideFactory;
import record2.RecordDetailHost;
import org.greenrobot.eventbus.Subscribe;
import app.error.LoadingUiState;
import menu.MoreMenuState;
import playback.PlayData;
import playback.RecordDetailLoadingData;
import playback.RecyclerViewScrollHelper;
import app.popup.PopupLayoutParams;
import app.popup.PopupLayouts;
import app.recordinfo.RecordBasicInfoHeader;
import app.recordinfo.RecordDetailState;
import app.recordinfo.RecordTabState;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import asr.search.ZenreRenSearch;
import app.systemsettings.AppDetailsIntents;
import titlebar.ImageActionButton;
import uistate.NicknameDialogState;
import uistate.PlaybackSpeedInfo;
import uistate.PreviewImageState;
import uistate.RenameDialogState;
import uistate.SearchButtonsState;
import uistate.SharePanelState;
import uistate.SpeedDialogState;
import uistate.TitleBarState;
import app.util2.ClickUtils;
import app.util2.ContentViewUtils;
import app.util2.DisplayUtils;
import app.util2.ExceptionUtils;
import app.util2.FileLogger;
import app.util2.FontUtils;
import app.util2.ImageLoaderUtil;
import app.util2.KeyboardHeightPopup;
import app.util2.ViewUtil;
import viewlayout.ConstraintLayoutToggle;
import viewlayout.ModeListener;
import viewlayout.VideoHeightAdjuster;
import viewlayout.ViewBase;
import viewlayout.WideRatioLayout;

import com.app.hubert.guide.model.HighLight;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.cpiz.android.bubbleview.BubbleLinearLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.telnevio.core.base.BaseActivity;
import com.telnevio.core.view.DialogTextColor;
import com.telnevio.core.view.refresh.header.MyMaterialHeader;
import com.telnevio.core.view.titlebar.actionbtn.ActionDirection;
import com.telnevio.core.view.titlebar.actionbtn.TitleViewLayoutMode;
import com.telnevio.core2.base.component.BaseComponentFragment;
import com.telnevio.core2.base.component.OneShotValue;
import com.telnevio.weldefen.conf.common.widget.slideinoutcontainer.SlideInOutContainer;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.analytics.recorddetail.RecordDetailConstants;
import com.telnevio.weldefen.main.data.player.PlayerState;
import com.telnevio.weldefen.main.vp.record.adapter.RecordDetailAdapter;
import com.telnevio.weldefen.main.vp.record.entity.PlaybackSpeedVo;
import com.telnevio.weldefen.main.vp.record.entity.list.RecordDetailListData;
import com.telnevio.weldefen.main.vp.record.more.MoreMenuDialogView;
import com.telnevio.weldefen.main.vp.record.more.MoreMenuType;
import com.telnevio.weldefen.main.vp.record.playback.controller.PlaybackControllerType;
import com.telnevio.weldefen.main.vp.record.playback.controller.slide.IPlaybackControllerSlideInOutHandler;
import com.telnevio.weldefen.main.vp.record.playback.controller.slide.PlaybackControllerSlideInOutHandler;
import com.telnevio.weldefen.main.vp.record.playback.controller.video.render.TMTRenderView;
import com.telnevio.weldefen.main.vp.record.slidedialog.BaseSlideDialogView;
import com.telnevio.weldefen.main.vp.record.slidedialog.chapter.BaseChapterDialogView;
import com.telnevio.weldefen.main.vp.record.slidedialog.chapter.HorizontalChapterDialogView;
import com.telnevio.weldefen.main.vp.record.slidedialog.chapter.PortraitChapterDialogView;
import com.telnevio.weldefen.main.vp.record.slidedialog.speed.BasePlaybackSpeedSelectDialogView;
import com.telnevio.weldefen.main.vp.record.slidedialog.speed.LandscapePlaybackSpeedSelectDialogView;
import com.telnevio.weldefen.main.vp.record.slidedialog.speed.PortraitPlaybackSpeedSelectDialogView;
import com.telnevio.weldefen.main.vp.record.state.ViewPermissionState;
import com.telnevio.weldefen.main.vp.record.tabs.RecordDetailTabPagerAdapter;
import com.telnevio.weldefen.main.vp.record.tabs.RecordDetailTabType;
import com.telnevio.weldefen.main.vp.record.tabs.biz.summary.SummaryTabFragment;
import com.telnevio.weldefen.main.vp.record.tabs.biz.transcription.TranscriptionTabFragment;
import com.telnevio.weldefen.main.vp.record.view.RecordFileSharePanelLayout;
import com.telnevio.weldefen.main.vp.record.viewmodel.RecordDetailViewModel;
import com.telnevio.weldefen.main.widget.ScrollEnabledLayoutManager;
import com.telnevio.weldefen.main.widget.decoration.LastItemFillRemainSpaceDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

public class RecordDetailFragment extends BaseComponentFragment implements Dispatcher<RecordDetailLoadingData>, ModeListener, RecordDetailHost {
    /**
     * Filled once in initPlaybackControllers with the AUDIO, VIDEO_PORTRAIT and VIDEO_LANDSCAPE
     * controllers. Player state and speed are pushed to every entry, updateControllerVisibility
     * shows only the current type, and onFragmentDestroy releases each one.
     */
    private final Map<PlaybackControllerType, PlaybackController> playbackControllers = new HashMap<>();
    /**
     * Layout helpers told of each view mode change by onPlaybackModeChanged, called in insertion
     * order: ConstraintLayoutToggle, then VideoHeightAdjuster, then WideRatioLayout.
     */
    private final List<ModeListener> playbackControllerListeners = new ArrayList<>();

    /**
     * Keyed by the view mode value and filled lazily by getShareDialogContainer. The portrait
     * entry is a container the fragment creates and adds to the content view. The landscape entry
     * is landscapeSlideContainer from the layout.
     */
    private final Map<Integer, SlideInOutContainer> shareContainers = new HashMap<>();
    /**
     * One speed dialog per view mode, built on first use by showPlaybackSpeedDialog and reused
     * afterwards with a fresh speed list.
     */
    private final Map<Integer, BasePlaybackSpeedSelectDialogView> speedDialogs = new HashMap<>();
    /**
     * One chapter dialog per view mode, built on first use by showChapterDialog. The portrait
     * dialog's height is measured only at that first creation.
     */
    private final Map<Integer, BaseChapterDialogView> chapterDialogs = new HashMap<>();


    /**
     * Read lazily from the fragment arguments by getBundleExtras. It stays null while the
     * arguments hold no RecordDetailBundleExtras.
     */
    @Nullable
    RecordDetailBundleExtras bundleExtras = null;
    /**
     * Built on the first delete request and reused. Its confirm button calls onDeleteConfirmed.
     */
    @Nullable
    CommonAlertDialog deleteDialog;
    @Nullable
    private CommonAlertDialog shareLimitDialog;
    @Nullable
    private CommonAlertDialog renameFileDialog = null;
    @Nullable
    private CommonAlertDialog renameNicknameDialog;
    @Nullable
    private CommonAlertDialog notificationDialog;
    /**
     * Created in portrait mode only, by getPortraitSlideContainer. The chapter dialog callbacks
     * switch whether tapping its blank area hides it.
     */
    @Nullable
    private SlideInOutContainer portraitSlideContainer;

    /**
     * Comes from the layout. In landscape mode both getShareDialogContainer and
     * getPortraitSlideContainer return this same container.
     */
    private SlideInOutContainer landscapeSlideContainer;
    @Nullable
    private MoreMenuDialogView moreMenuDialog;
    @Nullable
    private RecordFileSharePanelLayout sharePanel;

    private RecyclerView recyclerView;
    private ScrollEnabledLayoutManager layoutManager;
    private RecordDetailAdapter adapter;
    /**
     * Created without filling remaining space, then switched to fill it once onDataLoaded binds
     * data.
     */
    private LastItemFillRemainSpaceDecoration itemDecoration;

    private RefreshLayout refreshLayout;

    /**
     * Set first thing in initViews(View, Bundle). Many handlers here dereference it without a
     * check, so they depend on running after that call.
     */
    private RecordDetailViewModel viewModel;

    private TranscriptionTabFragment transcriptionTab;
    private SummaryTabFragment summaryTab;

    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    private ViewGroup tabContainer;
    private ImageView searchIcon;
    private ImageView copyIcon;

    private ViewGroup searchBarLayout;
    private ViewGroup searchContentLayout;
    private EditText searchEditText;

    private TextView searchMatchedCountText;
    private ProgressBar searchLoadingBar;
    private ImageView previousMatchedIcon;
    private ImageView nextMatchedIcon;
    private TextView finishSearchText;
    private ViewGroup rootLayout;

    /**
     * A hidden input passed to startSearch instead of searchEditText while the search bar is not
     * visible. The keyboard callback also checks its focus.
     */
    private EditText fakeInputEditText;

    private ViewGroup modifyTitleBar;
    private ViewGroup cancelLayout;
    private ViewGroup saveLayout;
    private View shareButton;
    private View moreButton;
    private View deleteButton;

    private ViewGroup videoContainer;
    private ViewGroup renderViewAndPreviewContainer;
    private TMTRenderView renderView;
    private ImageView previewImage;

    private View portraitControllerNoSeekBar;
    private View resumePauseView;
    private View aboveAudioControllerLine;
    private ViewGroup landscapeController;

    private ViewGroup basicInfoContainer;
    private TextView recordNameText;
    private TextView recordStartTimeText;

    private IPlaybackControllerSlideInOutHandler slideInOutHandler;

    private KeyboardHeightPopup keyboardHeightHelper;

    /**
     * Cached bottom panel height. Zero means not measured yet, so a measurement taken before
     * layout, which yields 0, is simply retried on the next call.
     */
    private int bottomPanelHeight;

    private AppBarLayout appBarLayout;

    private TextView landscapeTitleText;

    /**
     * True while an input inside the list holds focus. The adapter listener sets it and
     * onDataLoaded resets it to false. Its observer turns list scrolling and refresh on or off.
     */
    private final MutableLiveData<Boolean> editFocusLiveData = new MutableLiveData<>(false);

    /**
     * Built once by showShareBtnGuide and removed by hideShareBtnGuide.
     */
    private com.app.hubert.guide.core.Controller shareBtnGuide;

    /**
     * Nothing happens when the guide was never built.
     */
    private void hideShareBtnGuide() {
        FileLogger.info(logTag, "hideShareBtnGuide");
        if (shareBtnGuide != null) {
            shareBtnGuide.remove();
        }
    }


    /**
     * Created once and shared, so the decoration added in initRecyclerView is the same object that
     * onDataLoaded later switches to fill mode.
     */
    private LastItemFillRemainSpaceDecoration getItemDecoration() {
        if (itemDecoration == null) {
            itemDecoration = new LastItemFillRemainSpaceDecoration(false);
        }
        return itemDecoration;
    }

    /**
     * 根据键盘高度，调整SearchBar的底边距，以适配键盘的弹起和收回
     *
     * @param keyboardHeight 键盘高度
     */
    private void updateSearchBarMargin(int keyboardHeight) {
        //取最大值，防止键盘弹起后SearchBar被遮挡住
        int searchBarBottomMargin = Math.max(getBottomPanelHeight(), keyboardHeight);
        //更新SearchBar的布局
        ViewUtil.setBottomMargin(searchBarLayout, searchBarBottomMargin);
    }

    /**
     * The height runs from the divider's top to the bottom of its parent. For example, parent
     * height 2000 and divider top 1700 give 300. It also serves as the search bar's minimum bottom
     * margin.
     */
    private int getBottomPanelHeight() {
        if (bottomPanelHeight == 0) {
            bottomPanelHeight = ((View) aboveAudioControllerLine.getParent()).getHeight() - aboveAudioControllerLine.getTop();
        }
        return bottomPanelHeight;
    }


    /**
     * Debounced by the global fast-click check. It shows the keyboard and moves the cursor to the
     * end, so text "abc" gets selection index 3.
     */
    private void focusSearchEditText() {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }

        KeyboardUtils.showSoftInput(searchEditText);
        searchEditText.setSelection(searchEditText.getText().toString().length());
    }

    /**
     * Registers the search bar and search icon through BaseActivity.addShouldNotHideView. Other
     * host activity types get no registration.
     */
    private void registerNotHideViews() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            baseActivity.addShouldNotHideView(searchBarLayout);
            baseActivity.addShouldNotHideView(searchIcon);
        }
    }


    /**
     * The order matters. addContentView must come before any findViewByIdInRoot, and the
     * controllers built in initPlaybackControllers capture viewModel, so that must already exist.
     * initRefreshLayout runs before initRecyclerView because the focus observer registered there
     * calls updateRefreshLayoutEnable, which uses refreshLayout. registerNotHideViews comes last
     * because it needs searchBarLayout and searchIcon.
     */
    private void initViews() {
        initKeyboardHeightListener();
        addContentView(R.layout.tmt_fragment_record_detail);

        rootLayout = findViewByIdInRoot(R.id.root_layout);
        // 设置 TitleBar 动作按钮
        initTitleBarActions();
        initModifyModeBar();
        initPlaybackControllers();
        // Looked up after the controllers. getBottomPanelHeight and updateControllerVisibility
        // rely on it.
        aboveAudioControllerLine = findViewByIdInRoot(R.id.aboveAudioControllerLine);

        initAppBar();
        initTabs();
        initSearchAndCopyButtons();

        initRefreshLayout();
        initRecyclerView();

        initSearchBar();
        registerNotHideViews();
    }

    /**
     * Every app bar offset change recomputes the title alpha from on-screen positions. That reads
     * modifyTitleBar and videoContainer, which are set before this runs.
     */
    private void initAppBar() {
        appBarLayout = findViewByIdInRoot(R.id.appBarLayout);
        basicInfoContainer = findViewByIdInRoot(R.id.basicInfoView);
        recordNameText = findViewByIdInRoot(R.id.record_name_tv);
        recordStartTimeText = findViewByIdInRoot(R.id.record_start_time_tv);
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (layout, verticalOffset) -> updateTitleAlpha(layout, verticalOffset));
    }

    /**
     * Gets the record name's bottom edge on screen (y plus height) and the lowest bottom edge
     * among the visible title bar, modify-mode bar and video container, where a hidden one counts
     * as 0. The title text is fully shown when the name's edge is at or above that line, otherwise
     * transparent. For example, name edge 180 and title bar edge 200 give alpha 1. Name edge 400
     * with bars ending at 200 gives alpha 0.
     */
    private void updateTitleAlpha(AppBarLayout appBarLayout, int verticalOffset) {
        int[] location = new int[2];
        recordNameText.getLocationOnScreen(location);
        int recordNameViewTop = location[1] + recordNameText.getHeight();
        int titleBarTop = 0, modifyModeTitleBarTop = 0, audioControllerPanelTop = 0;
        if (titleBar.getVisibility() == View.VISIBLE) {
            titleBar.getLocationOnScreen(location);
            titleBarTop = location[1] + titleBar.getHeight();
        }
        if (modifyTitleBar.getVisibility() == View.VISIBLE) {
            modifyTitleBar.getLocationOnScreen(location);
            modifyModeTitleBarTop = location[1] + modifyTitleBar.getHeight();
        }
        if (videoContainer.getVisibility() == View.VISIBLE) {
            videoContainer.getLocationOnScreen(location);
            audioControllerPanelTop = location[1] + videoContainer.getHeight();
        }
        boolean coveredByTitleBar = recordNameViewTop <= Math.max(Math.max(titleBarTop, modifyModeTitleBarTop), audioControllerPanelTop);
        titleBar.getTitleTextView().setAlpha(coveredByTitleBar ? 1.0f : 0f);
    }

    /**
     * The CLEAR transfer mode erases the pixels inside the circle, so the guide's dim background
     * gets a transparent hole over the highlight. The circle is centred in the rect and its radius
     * is half the rect width, so width 48 gives radius 24.
     */
    private static void drawClearCircle(Canvas canvas, RectF rectF) {
        Paint paint = new Paint();
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawCircle(rectF.centerX(), rectF.centerY(), rectF.width() / 2f, paint);
    }

    /**
     * The modify-mode bar takes the status bar inset as its top margin. Its cancel and save
     * actions go to the view model through the debounced click handlers.
     */
    private void initModifyModeBar() {
        modifyTitleBar = findViewByIdInRoot(R.id.modify_mode_title_bar);
        ViewCompat.setOnApplyWindowInsetsListener(modifyTitleBar, (v, insets) -> applyTopInset(v, insets));
        cancelLayout = findViewByIdInRoot(R.id.cancel_layout);
        saveLayout = findViewByIdInRoot(R.id.save_layout);
        cancelLayout.setOnClickListener(this::onCancelClick);
        saveLayout.setOnClickListener(this::onSaveClick);
    }

    /**
     * Assumes the view's layout params are MarginLayoutParams, because the cast fails otherwise.
     * The top margin becomes the system window top inset, and the insets are returned as received,
     * not consumed.
     */
    private static WindowInsetsCompat applyTopInset(View v, WindowInsetsCompat insets) {

        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        mlp.topMargin = insets.getSystemWindowInsetTop();
        v.setLayoutParams(mlp);
        return insets;
    }

    /**
     * All three controllers share viewModel and playbackControllerCallback, so their user actions
     * reach the view model the same way. Besides the controllers, this also collects the layout
     * listeners and the views that setupSlideInOut needs later.
     */
    private void initPlaybackControllers() {
        // 音频控制器
        ViewGroup audioPlaybackController = findViewByIdInRoot(R.id.audioPlaybackController);
        // The audio controller is registered first. It shows whenever the current controller type
        // is AUDIO.
        playbackControllers.put(PlaybackControllerType.AUDIO, new AudioController(this, viewModel, audioPlaybackController, playbackControllerCallback));
        videoContainer = findViewByIdInRoot(R.id.videoPlaybackContainer);
        videoContainer.setOnClickListener(this::onVideoClick);
        playbackControllerListeners.add(new ConstraintLayoutToggle(videoContainer));
        landscapeSlideContainer = findViewByIdInRoot(R.id.landscapeSlideInOutContainer);
        renderViewAndPreviewContainer = findViewByIdInRoot(R.id.renderViewAndPreviewViewContainer);
        renderView = findViewByIdInRoot(R.id.renderView);
        previewImage = findViewByIdInRoot(R.id.previewImgIv);
        // 竖屏视频控制器
        ViewGroup videoPortraitController = findViewByIdInRoot(R.id.videoPortraitController);
        // The two listeners added here react to view mode changes in the portrait video area.
        playbackControllerListeners.add(new VideoHeightAdjuster(videoPortraitController));
        portraitControllerNoSeekBar = videoPortraitController.findViewById(R.id.videoPortraitControllerWithoutProgressSeekBar);
        // Receives both the render/preview container and the portrait bar that has no seek bar.
        playbackControllerListeners.add(new WideRatioLayout(renderViewAndPreviewContainer, portraitControllerNoSeekBar));
        playbackControllers.put(PlaybackControllerType.VIDEO_PORTRAIT, new PortraitController(this, viewModel, videoPortraitController, playbackControllerCallback));
        resumePauseView = videoPortraitController.findViewById(R.id.resumePauseIv);


        // 横屏视频控制器
        landscapeController = findViewByIdInRoot(R.id.videoLandscapeController);
        // The landscape back button goes through the debounced onBackClick(View).
        landscapeController.findViewById(R.id.backLayout).setOnClickListener(this::onBackClick);
        landscapeTitleText = landscapeController.findViewById(R.id.titleTv);
        new ViewBase(landscapeController);
        playbackControllers.put(PlaybackControllerType.VIDEO_LANDSCAPE, new LandscapeController(this, viewModel, landscapeController, playbackControllerCallback));
    }

    /**
     * Must run after initPlaybackControllers, since it loops over the controller map. Four kinds
     * of views fade in and out: the portrait bar without a seek bar, the resume/pause view, the
     * landscape controller, and the portrait controller's seek bar. Clickable views are the video
     * container and the seek bars of both video controller types. Touches are read from
     * videoContainer.
     */
    private void setupSlideInOut() {
        slideInOutHandler = new PlaybackControllerSlideInOutHandler(this, viewModel);
        slideInOutHandler.addSlideTarget(new IPlaybackControllerSlideInOutHandler.SlideTarget(IPlaybackControllerSlideInOutHandler.Direction.FADE_IN_OUT, portraitControllerNoSeekBar));
        slideInOutHandler.addSlideTarget(new IPlaybackControllerSlideInOutHandler.SlideTarget(IPlaybackControllerSlideInOutHandler.Direction.FADE_IN_OUT, resumePauseView));
        slideInOutHandler.addSlideTarget(new IPlaybackControllerSlideInOutHandler.SlideTarget(IPlaybackControllerSlideInOutHandler.Direction.FADE_IN_OUT, landscapeController));
        for (PlaybackController playbackController : playbackControllers.values()) {
            if (playbackController.getControllerType() == PlaybackControllerType.VIDEO_PORTRAIT) {
                slideInOutHandler.addSlideTarget(new IPlaybackControllerSlideInOutHandler.SlideTarget(IPlaybackControllerSlideInOutHandler.Direction.FADE_IN_OUT, playbackController.getSeekBar()));
            }
        }

        slideInOutHandler.addClickableView(videoContainer);
        for (PlaybackController playbackController : playbackControllers.values()) {
            if (PlaybackControllerType.isVideoType(playbackController.getControllerType())) {
                slideInOutHandler.addClickableView(playbackController.getSeekBar());
            }
        }
        slideInOutHandler.setTouchView(videoContainer);
    }

    /**
     * The focus observer is tied to the fragment lifecycle. Item animations are turned off for the
     * list.
     */
    private void initRecyclerView() {
        recyclerView = findViewByIdInRoot(R.id.recyclerview);
        layoutManager = new ScrollEnabledLayoutManager(getActivity());
        editFocusLiveData.observe(this, this::onEditFocusChanged);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(getItemDecoration());
        recyclerView.setItemAnimator(null);
    }

    /**
     * While an input inside the list has focus, list scrolling, refresh and load-more are disabled.
     */
    private void onEditFocusChanged(Boolean applyReasonEditTextHasFocus) {
        layoutManager.setScrollEnabled(!applyReasonEditTextHasFocus);
        updateRefreshLayoutEnable();
    }

    /**
     * Pull-to-refresh hands off to onRefreshBegin. The enable flags are set separately by
     * updateRefreshLayoutEnable.
     */
    private void initRefreshLayout() {
        refreshLayout = findViewByIdInRoot(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MyMaterialHeader(getActivity()));
        refreshLayout.setOnRefreshListener(this::onRefreshBegin);
    }

    /**
     * Keeps one page offscreen on each side. The fragment list order (transcription, then summary)
     * has to match the RecordDetailTabType positions, because setupTabView and updateRedDot look
     * tabs up by those positions. Attaching the mediator creates one tab per page through
     * setupTabView.
     */
    private void initTabs() {
        tabContainer = findViewByIdInRoot(R.id.tabContainer);
        tabLayout = findViewByIdInRoot(R.id.tabLayout);
        viewPager = findViewByIdInRoot(R.id.viewpager);
        viewPager.setOffscreenPageLimit(1);

        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(getTranscriptionTab());
        fragmentList.add(getSummaryTab());

        RecordDetailTabPagerAdapter pagerAdapter = new RecordDetailTabPagerAdapter(getActivity(), fragmentList);
        viewPager.setAdapter(pagerAdapter);

        // TAB选中状态改变的回调
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Restyles the chosen tab, then reports its type to the view model. Choosing the
                // summary position also marks the summary tab as clicked.
                if (tab != null) {
                    updateTabStyle(tab, true);
                }
                if (viewModel != null) {
                    // The position is read from tabLayout, not from the callback's tab, and mapped
                    // to a type through getRecordDetailTabTypeByPosition.
                    int position = tabLayout.getSelectedTabPosition();
                    RecordDetailTabType tabType = RecordDetailTabType.getRecordDetailTabTypeByPosition(position);
                    viewModel.selectTab(tabType);
                    if (position == RecordDetailTabType.SUMMARY.getPosition()) {
                        viewModel.setSummaryTabClicked(true, true);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Only the style changes here. The view model hears about the newly selected tab
                // from onTabSelected.
                if (tab != null) {
                    updateTabStyle(tab, false);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> setupTabView(tab, position));
        tabLayoutMediator.attach();
    }

    /**
     * Each tab gets a custom view inflated without a parent. The title resource is chosen by
     * position, and a position matching neither known type leaves the resource at 0, so the title
     * text stays unset.
     */
    private void setupTabView(TabLayout.Tab tab, int position) {
        View inflate = getLayoutInflater().inflate(R.layout.tmt_record_detail_tab_item, null);
        TextView tabTitle = inflate.findViewById(R.id.titleTv);
        int tabTitleRes = 0;
        if (position == RecordDetailTabType.TRANSCRIPTION.getPosition()) {
            tabTitleRes = R.string.tmt_record_detail__tab_transcribe;
        } else if (position == RecordDetailTabType.SUMMARY.getPosition()) {
            tabTitleRes = R.string.tmt_record_detail__tab_summary;
        }
        if (tabTitleRes > 0) {
            tabTitle.setText(tabTitleRes);
        }
        tab.setCustomView(inflate);
    }

    /**
     * Selected tabs get the medium sans-serif font, the main text colour and a visible indicator.
     * Unselected tabs get the regular font, the secondary colour and an INVISIBLE indicator, which
     * keeps its space in the layout. A tab without a custom view is skipped.
     */
    private void updateTabStyle(@NonNull TabLayout.Tab tab, boolean isSelected) {
        View customView = tab.getCustomView();
        if (customView != null) {
            TextView titleView = customView.findViewById(R.id.titleTv);
            View indicatorView = customView.findViewById(R.id.tabIndicator);
            int visibility = View.INVISIBLE;
            if (isSelected) {
                FontUtils.setSansSerifMediumFont(titleView);
                titleView.setTextColor(getResources().getColor(R.color.tmt_color_text_main));
                visibility = View.VISIBLE;
            } else {
                FontUtils.setSansSerifFont(titleView);
                titleView.setTextColor(getResources().getColor(R.color.tmt_color_text_1));
            }
            indicatorView.setVisibility(visibility);
        }
    }

    /**
     * Both icons start their actions through debounced handlers. Their visibility comes from
     * onSearchButtonsChanged.
     */
    private void initSearchAndCopyButtons() {
        searchIcon = findViewByIdInRoot(R.id.searchIv);
        searchIcon.setOnClickListener(this::onSearchClick);

        copyIcon = findViewByIdInRoot(R.id.copyIv);
        copyIcon.setOnClickListener(this::onCopyClick);
    }

    /**
     * Tapping the content area or the field itself shows the keyboard again. Every text change
     * sends the trimmed text to searchKeyword, so clearing the field in onSearchVisibleChanged
     * also sends an empty keyword.
     */
    private void initSearchBar() {
        searchBarLayout = findViewByIdInRoot(R.id.search_bar_layout);
        searchContentLayout = findViewByIdInRoot(R.id.search_content_layout);
        searchEditText = findViewByIdInRoot(R.id.search_content_et);
        searchMatchedCountText = findViewByIdInRoot(R.id.search_matched_count_tv);
        searchLoadingBar = findViewByIdInRoot(R.id.search_loading_pb);
        previousMatchedIcon = findViewByIdInRoot(R.id.previous_matched_iv);
        nextMatchedIcon = findViewByIdInRoot(R.id.next_matched_iv);
        finishSearchText = findViewByIdInRoot(R.id.finish_search_tv);

        searchContentLayout.setOnClickListener(this::onSearchBarClick);
        searchEditText.setOnClickListener(this::onClearSearchClick);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each edit, with text trimmed by getSearchText, so "  ab " is searched
                // as "ab".
                viewModel.searchKeyword(getSearchText());
            }
        });
        searchEditText.setOnEditorActionListener(this::onEditorAction);

        finishSearchText.setOnClickListener(this::onFinishSearchClick);
        previousMatchedIcon.setOnClickListener(this::onPreviousMatchClick);
        nextMatchedIcon.setOnClickListener(this::onNextMatchClick);
    }

    /**
     * Searching already follows typing, so the search key only passes the field to
     * KeyboardUtils.hideSoftInput. It returns true to consume the action; other actions return false.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        FileLogger.info(logTag, "onEditorAction() | actionId=" + actionId);
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            KeyboardUtils.hideSoftInput(searchEditText);
            return true;
        }
        return false;
    }

    /**
     * All three buttons start hidden. TitleBarState sets their visibility later. The overridden
     * onClick hands the action to the view model, which must exist by then.
     */
    private void initTitleBarActions() {
        titleBar.setTitleViewLayoutMode(TitleViewLayoutMode.LEFT);
        fakeInputEditText = findViewByIdInRoot(R.id.fake_input);
        shareButton = titleBar.addAction(ActionDirection.RIGHT, new ImageActionButton(R.drawable.tmt_ic_record_detail_share) {
            @Override
            public void onClick(View view) {
                // Reached only after the view model exists, because TitleBarState, observed after
                // its creation, is what makes this button visible.
                viewModel.shareFromTitleBar(getActivity());
            }
        });
        shareButton.setVisibility(View.GONE);

        moreButton = titleBar.addAction(ActionDirection.RIGHT, new ImageActionButton(R.drawable.tmt_ic_record_detail_more) {
            @Override
            public void onClick(View view) {
                viewModel.showTitleBarMoreMenu(getActivity());
            }
        });
        moreButton.setVisibility(View.GONE);

        deleteButton = titleBar.addAction(ActionDirection.RIGHT, new ImageActionButton(R.drawable.tmt_ic_record_detail_delete) {
            @Override
            public void onClick(View view) {
                viewModel.deleteFromTitleBar();
            }
        });
        deleteButton.setVisibility(View.GONE);
    }

    /**
     * Only fires while updateSearchNavigation has left this arrow clickable. A disabled arrow gets
     * its clickable flag cleared.
     */
    private void onPreviousMatchClick(View view) {
        viewModel.searchUp();
    }

    /**
     * Debounced, then hands off to the no-argument onBackClick.
     */
    private void onBackClick(View view) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }

        onBackClick();
    }

    /**
     * Tapping the field runs the same focusing routine as tapping the search bar content.
     */
    private void onClearSearchClick(View view) {
        focusSearchEditText();
    }

    /**
     * Like the previous-match arrow, it is clickable only while canMatchNext was reported true.
     */
    private void onNextMatchClick(View view) {
        viewModel.searchDown();
    }

    /**
     * A hide request goes through hideAnyDialog. That closes whatever the share container
     * shows, not only the share panel. A null one-shot value is ignored.
     */
    private void onSharePanelChanged(OneShotValue oneShotState) {
        SharePanelState value = (SharePanelState) oneShotState.consume();
        if (value != null) {
            if (value.isShow()) {
                showSharePanel(value);
            } else {
                hideAnyDialog();
            }
        }
    }

    /**
     * The panel and its callbacks are built once. Each request refreshes the permission text and
     * enabled flag, and the panel is shown in the share container only when it is not already
     * showing, so a repeat request just updates it. Copy link and share close the panel before
     * acting, while the permission click leaves it open.
     */
    private void showSharePanel(@NonNull SharePanelState dialogData) {
        if (sharePanel == null) {
            sharePanel = new RecordFileSharePanelLayout(getActivity());
            sharePanel.setCallback(new RecordFileSharePanelLayout.SharePanelCallback() {
                @Override
                public void onPermissionClick() {
                    if (viewModel != null) {
                        viewModel.openViewPermissionSetting(getActivity());
                    }
                }

                @Override
                public void onCopyLink() {
                    hideAnyDialog();
                    if (viewModel != null) {
                        viewModel.copyShareLink(getActivity());
                    }
                }

                @Override
                public void onClose() {
                    hideAnyDialog();
                }

                @Override
                public void onShare() {
                    hideAnyDialog();
                    if (viewModel != null) {
                        viewModel.shareRecord(getActivity());
                    }
                }
            });
        }
        sharePanel.setPermissionText(dialogData.getPermissionText());
        sharePanel.setPermissionEnabled(dialogData.isPermissionEnabled());
        if (!sharePanel.isShowing()) {
            getShareDialogContainer().show(sharePanel, PopupLayouts.createDefaultBottomParams(getActivity()));
        }
    }

    /**
     * Unboxes the current view mode, so the view mode must be set before any panel is shown. Mode
     * 1 (portrait), on its first call, creates a container, raises it with translationZ 100 above
     * sibling views and adds it to the content view. Later calls return the cached entry.
     */
    private SlideInOutContainer getShareDialogContainer() {
        // 1: portrait, 2: landscape
        int viewMode = viewModel.getViewMode().getValue();
        SlideInOutContainer container = shareContainers.get(viewMode);
        if (container == null) {
            if (viewMode == Configuration.ORIENTATION_PORTRAIT) {
                container = new SlideInOutContainer(getActivity());
                container.setTranslationZ(100f);
                ContentViewUtils.addViewToContent(getActivity(), container);
            } else {
                container = landscapeSlideContainer;
            }
            shareContainers.put(viewMode, container);
        }
        return container;
    }

    /**
     * Built once, with a cancel button that has no listener and a settings button that opens the
     * app details screen. Repeat requests while it is showing do nothing.
     */
    private void showNotificationDialog() {
        if (notificationDialog == null) {
            notificationDialog = new CommonAlertDialog(getActivity())
                .build()
                .setTitle(getString(R.string.tmt_suggest_open_notification_push))
                .setLeftButtonDefault(getString(R.string.tmt_common_cancel), null)
                .setRightButtonDefault(getString(R.string.dialog_setting), this::onNotificationSettingsClick);
        }
        if (!notificationDialog.isShowing()) {
            notificationDialog.show();
        }
    }

    /**
     * Builds the app details intent for the host activity and launches it through
     * AppDetailsIntents.
     */
    private void onNotificationSettingsClick(View view) {
        AppDetailsIntents.launch(getActivity(), AppDetailsIntents.getAppDetailsIntent(getActivity()));
    }

    /**
     * A false value does nothing. True finishes the host activity.
     */
    private void onFinishRequested(Boolean requestFinish) {
        if (requestFinish) {
            getActivity().finish();
        }
    }

    private void dismissNotificationDialog() {
        if (notificationDialog != null) {
            notificationDialog.dismiss();
        }
    }

    /**
     * A consumed null value is ignored. A hide request closes whatever the share container
     * currently holds.
     */
    private void onMoreMenuChanged(OneShotValue oneShotState) {
        MoreMenuState dialogData = (MoreMenuState) oneShotState.consume();
        if (dialogData != null) {
            if (dialogData.isShow()) {
                showMoreMenu(dialogData);
            } else {
                onMoreMenuDismissed();
            }
        }
    }

    private void onMoreMenuDismissed() {
        hideAnyDialog();
    }

    /**
     * The menu is re-bound with the new state each time. It lives in the share container, so
     * hideAnyDialog also closes it.
     */
    private void showMoreMenu(@NonNull MoreMenuState dialogMenuVo) {
        if (moreMenuDialog == null) {
            moreMenuDialog = new MoreMenuDialogView(getActivity());
            moreMenuDialog.setCallback(new MoreMenuDialogView.Callback() {
                @Override
                public void onMenuItemClick(@NonNull MoreMenuType menuType) {
                    viewModel.handleMoreMenuItem(getActivity(), menuType);
                }

                @Override
                public void onCloseClick() {
                    hideAnyDialog();
                }
            });
        }
        moreMenuDialog.bind(dialogMenuVo);
        PopupLayoutParams createPortraitDialogPosition = PopupLayouts.createDefaultBottomParams(getActivity());
        getShareDialogContainer().show(moreMenuDialog, createPortraitDialogPosition);
    }

    /**
     * Consumes the event once. True shows the delete confirmation and false dismisses it.
     */
    private void onDeleteDialogChanged(OneShotValue oneShotState) {
        Boolean showDeleteDialog = (Boolean) oneShotState.consume();
        if (showDeleteDialog != null) {
            if (showDeleteDialog) {
                showDeleteDialog();
            } else {
                dismissDeleteDialog();
            }
        }
    }

    /**
     * The view model is created before initViews because the playback controllers capture it, and
     * observeViewModel runs last so that every observed view already exists.
     */
    @Override
    public void initViews(View view, Bundle bundle) {
        viewModel = new ViewModelProvider(this).get(RecordDetailViewModel.class);
        initViews();
        observeViewModel();
    }

    /**
     * Built once. The confirm button uses the warning colour and calls onDeleteConfirmed, and
     * cancel has no listener. A repeat request while it is showing does nothing.
     */
    private void showDeleteDialog() {
        if (deleteDialog == null) {
            deleteDialog = new CommonAlertDialog(getActivity())
                .build()
                .setTitle(getString(R.string.tmt_sure_to_delete_record_title_created_by_self))
                .setMessage(getString(R.string.tmt_sure_to_delete_record_msg_created_by_self))
                .setLeftButtonDefault(getString(R.string.tmt_common_cancel), null)
                .setRightButtonColored(getString(R.string.tmt_delete),
                    DialogTextColor.getColor(DialogTextColor.WARNING),
                    this::onDeleteConfirmed);
        }
        if (!deleteDialog.isShowing()) {
            deleteDialog.show();
        }
    }

    private void dismissDeleteDialog() {
        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }
    }

    /**
     * Hands the actual deletion to the view model with the host activity.
     */
    private void onDeleteConfirmed(View view) {
        if (viewModel != null) {
            viewModel.confirmDeleteRecord(getActivity());
        }
    }

    /**
     * A new checkbox option is created and set on every request, while the dialog itself is built
     * once and reused.
     */
    private void showShareLimitDialog() {
        CommonAlertDialog.CheckBoxOption option = new CommonAlertDialog.CheckBoxOption(true, getString(R.string.tmt_don_t_remind_me_again));
        if (shareLimitDialog == null) {
            shareLimitDialog = new CommonAlertDialog(getActivity())
                .build()
                .setTitle(getString(R.string.tmt_you_not_limit_view_permission))
                .setMessage(getString(R.string.tmt_share_record_link_msg))
                .setRightButtonDefault(getString(R.string.tmt_common_get_it), this::onGetItClick);
        }
        shareLimitDialog.setCheckbox(option);
        if (!shareLimitDialog.isShowing()) {
            shareLimitDialog.show();
        }
    }

    private void dismissShareDialog() {
        if (shareLimitDialog != null) {
            shareLimitDialog.dismiss();
        }
    }

    /**
     * The stored remind flag is the inverse of the checkbox, so a checked box stores false and an
     * unchecked box stores true.
     */
    private void onGetItClick(View view) {
        if (viewModel != null) {
            viewModel.setRemindShareLimit(!shareLimitDialog.isCheckboxChecked());
        }
    }

    /**
     * Focus is taken off the search field before the rename dialog appears.
     */
    private void onRenameChanged(OneShotValue oneShotState) {
        RenameDialogState dialogData = (RenameDialogState) oneShotState.consume();
        if (dialogData != null) {
            if (dialogData.isShow()) {
                searchEditText.clearFocus();
                showRenameFileDialog(getActivity(), dialogData.getFileName());
            } else {
                dismissRenameFileDialog();
            }
        }
    }

    /**
     * The dialog is built once, cannot be cancelled and limits input to 120 characters. The
     * confirm listener is rebound on every call so it captures the current file name as the old
     * name, and the input is prefilled with that name.
     */
    private void showRenameFileDialog(Context context, String recordFileName) {
        if (renameFileDialog == null) {
            renameFileDialog = new CommonAlertDialog(context)
                .build()
                .setCancelable(false)
                .setTitle(context.getString(R.string.tmt_rename))
                .setLeftButtonDefault("", null)
                .setInputHint(context.getString(R.string.tmt_please_enter_file_name_hint))
                .setInputFilters(new InputFilter[]{new InputFilter.LengthFilter(120)});
        }
        renameFileDialog.setRightButtonDismissible(context.getString(R.string.tmt_common_confirm),
            view -> onRenameFileConfirmed(context, recordFileName, view), false);
        renameFileDialog.setInputText(recordFileName);
        renameFileDialog.show();
    }

    /**
     * Blank input, for example "   ", trims to empty, shows a toast and leaves the dialog open.
     * Otherwise the dialog is closed and the view model gets the old and new names.
     */
    private void onRenameFileConfirmed(Context context, String recordFileName, View view) {
        String newFileName = renameFileDialog.getInputTextTrim();
        if (TextUtils.isEmpty(newFileName)) {
            ToastUtils.showShort(R.string.tmt_file_name_cannot_empty);
            return;
        }
        renameFileDialog.dismiss();

        viewModel.confirmRenameRecordFile(context, recordFileName, newFileName);
    }

    private void dismissRenameFileDialog() {
        if (renameFileDialog != null) {
            renameFileDialog.dismiss();
        }
    }

    /**
     * Same flow as file rename: focus leaves the search field, then the nickname dialog opens or
     * closes.
     */
    private void onNicknameChanged(OneShotValue oneShotState) {
        NicknameDialogState dialogData = (NicknameDialogState) oneShotState.consume();
        if (dialogData != null) {
            if (dialogData.isShow()) {
                searchEditText.clearFocus();
                showRenameNicknameDialog(getActivity(), dialogData);
            } else {
                dismissRenameNicknameDialog();
            }
        }
    }

    /**
     * The dialog is built once and limits input to 50 characters. The avatar, the confirm listener
     * (which captures this state's member id) and the prefilled nickname are refreshed on every
     * call.
     */
    private void showRenameNicknameDialog(Context context, @NonNull NicknameDialogState dialogData) {
        if (renameNicknameDialog == null) {
            renameNicknameDialog = new CommonAlertDialog(context)
                .build()
                .setCancelable(false)
                .setLeftButtonDefault("", null)
                .setInputHint(context.getString(R.string.tmt_common_please_enter_a_nickname))
                .setInputFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        }
        renameNicknameDialog.setAvatar(true, dialogData.getAvatar());
        renameNicknameDialog.setRightButtonDismissible(context.getString(R.string.tmt_common_confirm),
            view -> onRenameNicknameConfirmed(dialogData, view), false);
        renameNicknameDialog.setInputText(dialogData.getNickname());
        renameNicknameDialog.show();
    }

    /**
     * A trimmed empty nickname only shows a toast and keeps the dialog open. A valid one closes
     * the dialog and updates the nickname for the member id taken from the dialog state.
     */
    private void onRenameNicknameConfirmed(NicknameDialogState dialogData, View view) {
        String nickname = renameNicknameDialog.getInputTextTrim();
        if (TextUtils.isEmpty(nickname)) {
            ToastUtils.showShort(R.string.nickname_cannot_empty);
            return;
        }
        renameNicknameDialog.dismiss();
        viewModel.updateModifiedNickname(getActivity(), dialogData.getMemberId(), nickname);
    }

    private void dismissRenameNicknameDialog() {
        if (renameNicknameDialog != null) {
            renameNicknameDialog.dismiss();
        }
    }

    /**
     * Null play data is ignored.
     */
    private void onPlayerStateChanged(PlayData data) {
        if (data != null) {
            updatePlayerState(data);
        }
    }

    /**
     * Refresh and load-more availability depends on the mode, so it is re-evaluated before the layout
     * listeners run.
     */
    private void onPlaybackModeChanged(Integer playbackMode) {
        // Passes the new mode to every layout listener. The fragment's own onModeChanged is not in
        // that list.
        updateRefreshLayoutEnable();
        for (ModeListener listener : playbackControllerListeners) {
            listener.onModeChanged(playbackMode);
        }
    }

    /**
     * Hides the whole header when getShow is false. The name and start time are only set while it
     * is shown.
     */
    private void onRecordInfoChanged(RecordBasicInfoHeader pageInfo) {
        basicInfoContainer.setVisibility(!pageInfo.getShow() ? View.GONE : View.VISIBLE);
        if (pageInfo.getShow()) {
            recordNameText.setText(pageInfo.getFileName());
            recordStartTimeText.setText(pageInfo.getStartTimeFormat());
        }
    }

    /**
     * The tab pager and the plain list are shown in turn, never together. Selecting a different
     * tab goes through onTabSelected, which reports back to the view model. Selecting the current
     * one reaches only the empty onTabReselected.
     */
    private void onTabStateChanged(RecordTabState tabState) {
        boolean showRecordTabs = tabState.getShowRecordTabs();
        tabContainer.setVisibility(showRecordTabs ? View.VISIBLE : View.GONE);
        viewPager.setVisibility(showRecordTabs ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(showRecordTabs ? View.GONE : View.VISIBLE);
        if (showRecordTabs) {
            RecordDetailTabType selectedTab = tabState.getSelectedRecordDetailTab();
            if (selectedTab != null) {
                selectTab(selectedTab.getPosition());
            }
        }
    }

    /**
     * An index with no tab returns null and is ignored.
     */
    private void selectTab(int tabPos) {
        FileLogger.info(logTag, "selectTab : index=" + tabPos);
        TabLayout.Tab tab = tabLayout.getTabAt(tabPos);
        if (tab != null) {
            tab.select();
        }
    }

    private void onSearchBarVisibleChanged(Boolean visible) {
        searchBarLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Entering search resets the bottom margin to the bottom panel height, because
     * updateSearchBarMargin(0) takes the larger of that height and 0. Focus has to be re-enabled
     * here because the keyboard callback makes the focused view unfocusable when the keyboard
     * closes. Leaving search clears the text, which also reaches searchKeyword, and hides the
     * keyboard.
     */
    private void onSearchVisibleChanged(Boolean searchState) {
        if (searchState) {
            updateSearchBarMargin(0);
        }
        if (!searchState) { //退出搜索后，重置本地的搜索关键字
            searchEditText.setText("");
            KeyboardUtils.hideSoftInput(searchEditText);
        } else {
            searchEditText.setFocusable(true);
            searchEditText.setFocusableInTouchMode(true);
            searchEditText.requestFocus();
        }
    }

    /**
     * While searching, the match count is hidden. updateSearchNavigation shows it again when
     * results carry a count.
     */
    private void onSearchLoadingChanged(Boolean searchingState) {
        searchLoadingBar.setVisibility(searchingState ? View.VISIBLE : View.GONE);
        if (searchingState) {
            searchMatchedCountText.setVisibility(View.GONE);
        }
    }

    /**
     * The whole root layout is hidden while the base loading view is shown, and it reappears when
     * loading ends.
     */
    private void onLoadingChanged(Boolean showLoading) {
        rootLayout.setVisibility(showLoading ? View.GONE : View.VISIBLE);
        if (showLoading) {
            showLoading("");
        } else {
            hideLoading();
        }
    }

    /**
     * Setting the focus value dispatches to its observer at once, which re-enables list scrolling
     * and recomputes refresh before the new data is bound.
     */
    private void onDataLoaded(RecordDetailListData data) {
        // 数据重新加载，清除可能的编辑状态
        editFocusLiveData.setValue(false);
        getItemDecoration().setFillRemainSpace(true);
        getAdapter().setRecordData(data);
    }

    /**
     * Only a false value, meaning refresh is done, stops the refresh animation. A null
     * refreshLayout is skipped.
     */
    private void onRefreshFinished(Boolean refreshRunning) {
        if (!refreshRunning) {
            if (refreshLayout != null) {
                refreshLayout.finishRefresh();
            }
        }
    }

    /**
     * Refresh and load-more are enabled only when no input inside the list has focus and the view mode is not 2
     * (landscape). For example, no focus in mode 1 enables it, while mode 2 or a focused input
     * disables it. The view mode must already be set, because it is unboxed.
     */
    private void updateRefreshLayoutEnable() {
        boolean applyReasonEditTextHasFocus = Boolean.TRUE.equals(editFocusLiveData.getValue());
        int playbackMode = viewModel.getViewMode().getValue();
        boolean landscape = playbackMode == Configuration.ORIENTATION_LANDSCAPE;
        boolean enableRefresh = !applyReasonEditTextHasFocus && !landscape;
        FileLogger.info(logTag, "updateRefreshLayoutEnableRefresh : applyReasonEditTextHasFocus=" + applyReasonEditTextHasFocus
            + " landscape=" + landscape + " enableRefresh=" + enableRefresh);
        refreshLayout.setEnableRefresh(enableRefresh);
        refreshLayout.setEnableLoadMore(enableRefresh);
    }

    /**
     * The same title goes to the portrait title bar and to the landscape controller's title, and
     * the share, more and delete buttons take their visibility from the state.
     */
    private void updateTitleBarState(TitleBarState visibility) {
        titleBar.setTitleBarVisibility(visibility.getTitleBarVisibility());
        titleBar.setTitleViewVisibility(visibility.getTitleViewVisibility());
        titleBar.setTitleText(visibility.getTitle());
        landscapeTitleText.setText(visibility.getTitle());
        shareButton.setVisibility(visibility.getShareVisibility());
        moreButton.setVisibility(visibility.getMoreVisibility());
        deleteButton.setVisibility(visibility.getDeleteVisibility());
    }

    /**
     * A null state leaves both icons unchanged.
     */
    private void onSearchButtonsChanged(SearchButtonsState searchButtonsState) {
        if (searchButtonsState != null) {
            searchIcon.setVisibility(searchButtonsState.getSearchVisibility());
            copyIcon.setVisibility(searchButtonsState.getCopyVisibility());
        }
    }

    /**
     * Every controller gets the speed, including hidden ones, so switching controllers keeps the
     * displayed speed current.
     */
    private void onPlaybackSpeedChanged(PlaybackSpeedInfo speedInfo) {
        for (PlaybackController playbackController : playbackControllers.values()) {
            playbackController.updatePlaybackSpeed(speedInfo.getSpeed());
        }
    }

    /**
     * This silently does nothing until the mediator has created the summary tab and its custom
     * view. The dot is shown only while hidden is false.
     */
    private void updateRedDot(Boolean hidden) {
        TabLayout.Tab tab = tabLayout.getTabAt(RecordDetailTabType.SUMMARY.getPosition());
        if (tab == null) {
            return;
        }

        View customView = tab.getCustomView();
        if (customView == null) {
            return;
        }

        View redDotView = customView.findViewById(R.id.redDotView);
        if (redDotView != null) {
            redDotView.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private void onSearchBarClick(View view) {
        focusSearchEditText();
    }

    /**
     * Debounced. The visible search field is passed when the search bar is showing, otherwise the
     * hidden fake input.
     */
    private void onSearchClick(View view) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }

        EditText editText = (searchBarLayout.getVisibility() == View.VISIBLE) ? searchEditText : fakeInputEditText;
        viewModel.startSearch(getActivity(), editText);
    }

    /**
     * Debounced copy of the record content through the view model.
     */
    private void onCopyClick(View view) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }

        viewModel.copyRecordContent(getActivity());
    }

    /**
     * Debounced. The view model ends search, which comes back through the search-mode observer.
     */
    private void onFinishSearchClick(View view) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }

        viewModel.finishSearch();
    }

    /**
     * Slide handling is set up before initialize so its views are ready, and observers are added
     * after initialize. Most observers use the fragment as lifecycle owner, and the search bar,
     * header, search buttons and red dot use the view lifecycle owner. Each observer gets the
     * latest value once its owner is active.
     */
    private void observeViewModel() {
        setupSlideInOut();
        viewModel.initialize(getActivity(), getBundleExtras());
        viewModel.getIsLoadingShown().observe(this, this::onLoadingChanged);
        viewModel.getIsFinishRequested().observe(this, this::onFinishRequested);
        viewModel.getIsRefreshRunning().observe(this, this::onRefreshFinished);
        viewModel.getTitleBarState().observe(this, this::updateTitleBarState);
        viewModel.getIsModifyingMembers().observe(this, this::setModifyTitleBarVisible);
        viewModel.getDetailList().observe(this, this::onDataLoaded);
        viewModel.getDialogEvent().observe(this, this::onMoreMenuChanged);
        viewModel.getPlayData().observe(this, this::onPlayerStateChanged);
        viewModel.getShareEvent().observe(this, this::onSharePanelChanged);
        viewModel.getShareTipEvent().observe(this, this::onShareTipChanged);
        viewModel.getDeleteEvent().observe(this, this::onDeleteDialogChanged);
        viewModel.getLoadingEvent().observe(this, this::onLoadingMessageChanged);
        viewModel.getKeepScreenOn().observe(this, this::onKeepScreenOnChanged);
        viewModel.getRenameEvent().observe(this, this::onRenameChanged);
        viewModel.getNicknameEvent().observe(this, this::onNicknameChanged);
        viewModel.getSearchResult().observe(this, this::updateSearchNavigation);
        viewModel.getIsSearchLoading().observe(this, this::onSearchLoadingChanged);
        viewModel.getIsShareGuideShown().observe(this, this::onShareGuideChanged);
        viewModel.getNotificationEvent().observe(this, this::onNotificationChanged);
        viewModel.getSpeedDialogState().observe(this, this::onSpeedDialogChanged);
        viewModel.getIsChapterPanelShown().observe(this, this::onChapterPanelChanged);
        viewModel.getPlaybackSpeedInfo().observe(this, this::onPlaybackSpeedChanged);
        viewModel.getIsSearchMode().observe(this, this::onSearchVisibleChanged);
        viewModel.getIsSearchBarVisible().observe(getViewLifecycleOwner(), this::onSearchBarVisibleChanged);
        viewModel.getViewMode().observe(this, this::onPlaybackModeChanged);
        viewModel.getPlaybackControllerType().observe(this, this::updateControllerVisibility);
        viewModel.getPreviewImageState().observe(this, this::updatePreviewImage);
        viewModel.getTabState().observe(this, this::onTabStateChanged);
        viewModel.getBasicInfoHeader().observe(getViewLifecycleOwner(), this::onRecordInfoChanged);
        viewModel.getSearchButtonsState().observe(getViewLifecycleOwner(), this::onSearchButtonsChanged);
        viewModel.getIsSummaryRedDotHidden().observe(getViewLifecycleOwner(), this::updateRedDot);
    }


    /**
     * The guide is shown 1500 ms later through a post on the share button, and showShareBtnGuide
     * checks the conditions again at that point. Hiding happens at once.
     */
    private void onShareGuideChanged(Boolean show) {
        if (show) {
            shareButton.postDelayed(this::showShareBtnGuide, 1500L);
        } else {
            hideShareBtnGuide();
        }
    }

    private void setModifyTitleBarVisible(Boolean isVisible) {
        modifyTitleBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * For video types the render view is bound before the container is shown. Only the controller
     * matching the current type is visible, and the divider above the audio controller is hidden
     * only for landscape video.
     */
    private void updateControllerVisibility(PlaybackControllerType currentController) {
        boolean isVideo = PlaybackControllerType.isVideoType(currentController);
        if (isVideo) {
            viewModel.bindRenderView(renderView);
        }
        videoContainer.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        for (PlaybackControllerType type : playbackControllers.keySet()) {
            PlaybackController playbackController = playbackControllers.get(type);
            if (playbackController != null) {
                playbackController.setVisibility(type == currentController ? View.VISIBLE : View.GONE);
            }
        }
        aboveAudioControllerLine.setVisibility(currentController == PlaybackControllerType.VIDEO_LANDSCAPE ? View.GONE : View.VISIBLE);
    }

    /**
     * The placeholder resource is loaded with the activity theme and passed as both of the
     * loader's drawable arguments.
     */
    private void updatePreviewImage(PreviewImageState previewInfo) {
        int placeholderRes = previewInfo.getPlaceholderRes();
        Drawable drawable = ResourcesCompat.getDrawable(getActivity().getResources(), placeholderRes, getActivity().getTheme());
        ImageLoaderUtil.loadImageWithFallback(previewImage, previewInfo.getImageUrl(), 0, 0, drawable, drawable);
    }

    /**
     * 收起 SuperBottomSheet 或 SlideDialog
     *
     * @return true if dismiss dialog
     */
    private boolean hideAnyDialog() {
        return getShareDialogContainer().hide() || getPortraitSlideContainer().hide();
    }

    /**
     * Like the share container, it unboxes the view mode. The portrait container is created once
     * and added to the content view without the raised translationZ that the share container gets.
     */
    private SlideInOutContainer getPortraitSlideContainer() {
        int viewMode = viewModel.getViewMode().getValue();
        SlideInOutContainer container;
        if (viewMode == Configuration.ORIENTATION_PORTRAIT) {
            if (portraitSlideContainer == null) {
                portraitSlideContainer = new SlideInOutContainer(getActivity());
                ContentViewUtils.addViewToContent(getActivity(), portraitSlideContainer);
            }
            container = portraitSlideContainer;
        } else {
            container = landscapeSlideContainer;
        }
        return container;
    }

    /**
     * Built on first use and set on the list at the same moment. Focus changes inside the list
     * update the focus value and scrolling, while permission requests and status refreshes go to
     * the view model.
     */
    private RecordDetailAdapter getAdapter() {
        if (adapter == null) {
            adapter = new RecordDetailAdapter(getActivity(), recyclerView, new RecordDetailAdapter.ViewerApplyListener() {

                @Override
                public void onApplyStateChanged(boolean isFocusState) {
                    editFocusLiveData.setValue(isFocusState);
                    layoutManager.setScrollEnabled(!isFocusState);
                }

                @Override
                public void onApplyResultChanged(String reason, boolean wasParticipant) {
                    viewModel.applyViewPermission(getActivity(), reason, wasParticipant);
                }

                @Override
                public void onRefresh() {
                    viewModel.refreshApplyStatus(getActivity());
                }
            });
            recyclerView.setAdapter(adapter);
        }
        return adapter;
    }

    /**
     * A consumed null is ignored. Otherwise the loading view is shown with the state's message or
     * hidden.
     */
    private void onLoadingMessageChanged(OneShotValue oneShotState) {
        LoadingUiState uiState = (LoadingUiState) oneShotState.consume();
        if (uiState != null) {
            if (uiState.isLoading()) {
                showLoading(uiState.getLoadingMsg());
            } else {
                hideLoading();
            }
        }
    }

    /**
     * Consumes the event once. True shows the share-limit dialog and false dismisses it.
     */
    private void onShareTipChanged(OneShotValue oneShotState) {
        Boolean showLimitDialog = (Boolean) oneShotState.consume();
        if (showLimitDialog != null) {
            if (showLimitDialog) {
                showShareLimitDialog();
            } else {
                dismissShareDialog();
            }
        }
    }

    /**
     * Adds or clears the keep-screen-on window flag. It does nothing while the fragment has no
     * activity.
     */
    private void onKeepScreenOnChanged(Boolean keepScreenOn) {
        Activity activity = getActivity();
        if (activity != null) {
            if (keepScreenOn) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    /**
     * Consumes the event once. True shows the notification prompt and false dismisses it.
     */
    private void onNotificationChanged(OneShotValue oneShotState) {
        Boolean showNoticeTip = (Boolean) oneShotState.consume();
        if (showNoticeTip != null) {
            if (showNoticeTip) {
                showNotificationDialog();
            } else {
                dismissNotificationDialog();
            }
        }
    }

    /**
     * Unlike the dialog events, this is a plain state value. A hide state closes any open panel.
     */
    private void onSpeedDialogChanged(SpeedDialogState dialogState) {
        if (dialogState.isShow()) {
            showPlaybackSpeedDialog(dialogState.getSpeedList());
        } else {
            hideAnyDialog();
        }
    }

    /**
     * The portrait dialog's maximum height is the screen height minus the title bar height, so
     * 2400 and 144 give 2256. The landscape dialog hides the landscape speed and chapter buttons
     * while it is attached. The list is refreshed on every call, and the dialog is placed in the
     * share container only when it is not attached yet.
     */
    private void showPlaybackSpeedDialog(@NonNull List<PlaybackSpeedVo> speedVos) {
        int viewMode = viewModel.getViewMode().getValue();
        BasePlaybackSpeedSelectDialogView dialog = speedDialogs.get(viewMode);
        if (dialog == null) {
            if (viewMode == Configuration.ORIENTATION_PORTRAIT) {
                dialog = new PortraitPlaybackSpeedSelectDialogView(getActivity());
                dialog.setMaxHeight(DisplayUtils.getScreenHeight(getActivity()) - getResources().getDimensionPixelOffset(R.dimen.title_bar_height));
            } else {
                dialog = new LandscapePlaybackSpeedSelectDialogView(getActivity());
            }
            speedDialogs.put(viewMode, dialog);
            final BasePlaybackSpeedSelectDialogView createdDialog = dialog;
            dialog.setDialogCallback(new BaseSlideDialogView.DialogCallback() {
                @Override
                public void onAttachedToWindow() {
                    if (createdDialog instanceof LandscapePlaybackSpeedSelectDialogView) {
                        setLandscapeControllerState(View.GONE);
                    }
                }

                @Override
                public void onDetachedFromWindow() {
                    if (createdDialog instanceof LandscapePlaybackSpeedSelectDialogView) {
                        setLandscapeControllerState(View.VISIBLE);
                    }
                }

                @Override
                public void onClose() {
                    hideAnyDialog();
                }
            });
            // Choosing a speed tells the view model and then closes the panel, through
            // onPlaybackSpeedSelected.
            dialog.setCallback((position, playbackSpeedVo) -> onPlaybackSpeedSelected(position, playbackSpeedVo));
        }
        dialog.setSpeedList(speedVos);
        if (!dialog.isAttached()) {
            getShareDialogContainer().show(dialog, createSpeedDialogPosition());
        }
    }

    /**
     * True opens the chapter panel. False closes any open panel.
     */
    private void onChapterPanelChanged(Boolean showPanel) {
        if (showPanel) {
            showChapterDialog();
        } else {
            hideAnyDialog();
        }
    }

    /**
     * Does nothing when no landscape controller is registered.
     */
    private void setLandscapeControllerState(int visibility) {
        PlaybackController landscapeController = playbackControllers.get(PlaybackControllerType.VIDEO_LANDSCAPE);
        if (landscapeController != null) {
            landscapeController.setPlaybackSpeedVisibility(visibility);
            landscapeController.setChapterVisibility(visibility);
        }
    }

    /**
     * The portrait height is the screen height minus the bottom of the visible video container, or
     * minus the status bar height when it is hidden. Screen 2400 with video ending at 900 gives
     * 1500, and an audio-only screen with an 80 px status bar gives 2320. The same visibility
     * picks the VIDEO or AUDIO panel type. Landscape passes a max height of -1.
     */
    private void showChapterDialog() {
        int viewMode = viewModel.getViewMode().getValue();
        BaseChapterDialogView dialog = chapterDialogs.get(viewMode);
        if (dialog == null) {
            if (viewMode == Configuration.ORIENTATION_PORTRAIT) {
                int screenHeight = ScreenUtils.getScreenHeight();
                int playbackControllerPanelBottom;
                if (videoContainer.getVisibility() == View.VISIBLE) {
                    int[] location = new int[2];
                    videoContainer.getLocationOnScreen(location);
                    playbackControllerPanelBottom = location[1] + videoContainer.getHeight();
                } else {
                    playbackControllerPanelBottom = com.blankj.utilcode.util.BarUtils.getStatusBarHeight();
                }
                int dialogHeight = screenHeight - playbackControllerPanelBottom;
                RecordDetailConstants.ChapterPanelType chapterPanelType = (videoContainer.getVisibility() == View.VISIBLE ?
                    RecordDetailConstants.ChapterPanelType.VIDEO : RecordDetailConstants.ChapterPanelType.AUDIO);
                dialog = new PortraitChapterDialogView(getActivity(), this, viewModel.getChapterDataLiveData(), chapterPanelType, dialogHeight);
            } else {
                int maxHeight = -1;
                dialog = new HorizontalChapterDialogView(getActivity(), this, viewModel.getChapterDataLiveData(), RecordDetailConstants.ChapterPanelType.FULLSCREEN, maxHeight);
            }
            chapterDialogs.put(viewMode, dialog);
            final BaseChapterDialogView createdDialog = dialog;
            dialog.setDialogCallback(new BaseSlideDialogView.DialogCallback() {
                @Override
                public void onAttachedToWindow() {
                    // The landscape dialog hides the landscape speed and chapter buttons. The
                    // portrait one lets a blank-area tap close the container only while no video
                    // is shown. Detaching undoes both changes.
                    if (createdDialog instanceof HorizontalChapterDialogView) {
                        setLandscapeControllerState(View.GONE);
                    } else if (portraitSlideContainer != null) {
                        portraitSlideContainer.setClickBlankAreaHide(videoContainer.getVisibility() != View.VISIBLE);
                    }
                    if (viewModel != null) {
                        viewModel.setChapterDialogShown(true);
                    }
                }

                @Override
                public void onDetachedFromWindow() {
                    if (createdDialog instanceof HorizontalChapterDialogView) {
                        setLandscapeControllerState(View.VISIBLE);
                    } else if (portraitSlideContainer != null) {
                        portraitSlideContainer.setClickBlankAreaHide(true);
                    }
                    if (viewModel != null) {
                        viewModel.setChapterDialogShown(false);
                    }
                }

                @Override
                public void onClose() {
                    hideAnyDialog();
                }
            });
        }
        // Shown through getPortraitSlideContainer, which returns landscapeSlideContainer in
        // landscape mode.
        if (!dialog.isAttached()) {
            getPortraitSlideContainer().show(dialog, createPortraitDialogPosition());
        }
    }

    /**
     * Portrait uses the default popup params and landscape uses the speed-select params.
     */
    private PopupLayoutParams createSpeedDialogPosition() {
        int viewMode = viewModel.getViewMode().getValue();
        if (viewMode == Configuration.ORIENTATION_PORTRAIT) {
            return PopupLayouts.createDefaultParams(getActivity());
        } else {
            return PopupLayouts.createSpeedSelectParams(getActivity());
        }
    }

    /**
     * In portrait the flag passed to createBottomParams is true when the video container is
     * hidden. Landscape uses the chapter dialog params.
     */
    private PopupLayoutParams createPortraitDialogPosition() {
        int viewMode = viewModel.getViewMode().getValue();
        PopupLayoutParams dialogPosition;
        if (viewMode == Configuration.ORIENTATION_PORTRAIT) {
            dialogPosition = PopupLayouts.createBottomParams(getActivity(), videoContainer.getVisibility() != View.VISIBLE);
        } else {
            dialogPosition = PopupLayouts.createChapterDialogParams(getActivity());
        }
        return dialogPosition;
    }

    /**
     * Reports the chosen position and speed to the view model, then closes the panel.
     */
    private void onPlaybackSpeedSelected(int position, PlaybackSpeedVo playbackSpeedVo) {
        viewModel.switchPlaybackSpeed(getActivity(), position, playbackSpeedVo);
        hideAnyDialog();
    }

    /**
     * This runs 1500 ms after the request, so it checks again that the guide is still wanted and the
     * share button is actually on screen. The guide is built once. It is shown, and marked as
     * shown, only when it is not already showing.
     */
    private void showShareBtnGuide() {
        Boolean showGuide = viewModel.getIsShareGuideShown().getValue();
        if (!Boolean.TRUE.equals(showGuide)) {
            return;
        }
        // isShown is false while the button or any ancestor is not visible, so the guide is
        // skipped then.
        if (!shareButton.isShown()) {
            return;
        }
        if (shareBtnGuide == null) {
            com.app.hubert.guide.model.HighlightOptions highlight = new com.app.hubert.guide.model.HighlightOptions.Builder()
                //绘制透明圆形，让HighLight焦点透明化，从而展示高亮区域
                .setOnHighlightDrewListener((canvas, rectF) -> drawClearCircle(canvas, rectF))
                .setOnClickListener(view -> onShareGuideClick(view))
                .build();

            AlphaAnimation fadeInAnim = new AlphaAnimation(0, 1);
            fadeInAnim.setDuration(300L);
            fadeInAnim.setFillAfter(true);
            AlphaAnimation fadeOutAnim = new AlphaAnimation(1, 0);
            fadeOutAnim.setDuration(300L);
            fadeOutAnim.setFillAfter(true);

            // The label, a show count of 1 and alwaysShow are passed to the guide builder. The
            // whole page can be tapped to cancel, the share button is highlighted as a circle, and
            // the page fades in and out over 300 ms.
            shareBtnGuide = GuideFactory.create(this)
                .setLabel("recording_share_btn")
                .setShowCounts(1)
                .alwaysShow(true)
                .addGuidePage(com.app.hubert.guide.model.GuidePage.newInstance()
                    .setEverywhereCancelable(true)
                    .addHighLight(shareButton, HighLight.Shape.CIRCLE, 0, 0, highlight)
                    .setOnLayoutInflatedListener((view, controller) -> setupGuideTip(view, controller))
                    .setBackgroundColor(getResources().getColor(R.color.tmt_color_black_40))
                    .setLayoutRes(R.layout.tmt_layout_record_detail_share_btn_guide, R.id.i_see_tv)
                    .setEnterAnimation(fadeInAnim)
                    .setExitAnimation(fadeOutAnim)
                )
                .build();
        }
        if (shareBtnGuide != null && !shareBtnGuide.isShowing()) {
            shareBtnGuide.show();
            NewFunctionConfig.setRecordingShareBtnShown();
        }
    }

    /**
     * Tapping the highlighted button closes the guide and starts the same share flow as the title
     * bar button. It is debounced.
     */
    private void onShareGuideClick(View view) {
        FileLogger.info(logTag, "showShareBtnGuide() click highlight view");
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }

        hideShareBtnGuide();
        viewModel.shareFromTitleBar(getActivity());
    }

    /**
     * The tip's top margin is the share button's top in the window plus its height plus 5 dp. For
     * example, top 100, height 96 and 5 dp at density 3 (15 px) give 211. The bubble arrow points
     * at the button.
     */
    private void setupGuideTip(View view, com.app.hubert.guide.core.Controller controller) {
        BubbleLinearLayout tipsLayout = view.findViewById(R.id.tip_panel_layout);
        if (tipsLayout != null && shareButton != null) {
            int[] location = new int[2];
            shareButton.getLocationInWindow(location);
            int shareButtonBottom = location[1];
            int offsetPx = DisplayUtils.dp2px(getActivity(), 5.0F);
            int tipLayoutTopPos = shareButtonBottom + shareButton.getHeight() + offsetPx;
            ViewUtil.setTopMargin(tipsLayout, tipLayoutTopPos);
            tipsLayout.setArrowTo(shareButton);
        }
    }

    /**
     * Pull-to-refresh asks the view model to reload. onRefreshFinished stops the animation once
     * loading ends.
     */
    private void onRefreshBegin(RefreshLayout refresh) {
        FileLogger.info(logTag, "onRefreshBegin");
        viewModel.refreshRecordDetail(getActivity());
    }


    /**
     * Debounced. The view model saves the edited member info.
     */
    private void onSaveClick(View view) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }

        viewModel.saveModifiedMemberInfo(getActivity());
    }

    /**
     * Debounced. The view model leaves member edit mode.
     */
    private void onCancelClick(View view) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }

        viewModel.leaveModifyMemberMode(getActivity());
    }

    /**
     * Debounced. Only in landscape does a tap on the video close an open panel, and a portrait tap
     * does nothing here.
     */
    private void onVideoClick(View view) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }

        int viewMode = viewModel.getViewMode().getValue();
        if (viewMode == Configuration.ORIENTATION_LANDSCAPE) { //横向视图，点击视频区域时，关闭展开的BottomSheet
            hideAnyDialog();
        }
    }

    /**
     * A null result changes nothing. Each arrow shows its enabled or disabled icon and clickable
     * state, and the count text is shown only when it is non-empty.
     */
    private void updateSearchNavigation(ZenreRenSearch.SearchResultData searchResultData) {
        if (searchResultData != null) {
            boolean canMatchPrevious = searchResultData.canMatchPrevious();
            previousMatchedIcon.setImageResource(canMatchPrevious ? R.drawable.tmt_ic_up_arrow : R.drawable.tmt_ic_up_arrow_disable);
            previousMatchedIcon.setClickable(canMatchPrevious);

            boolean canMatchNext = searchResultData.canMatchNext();
            nextMatchedIcon.setImageResource(canMatchNext ? R.drawable.tmt_ic_down_arrow : R.drawable.tmt_ic_down_arrow_disable);
            nextMatchedIcon.setClickable(canMatchNext);

            String matchCountContent = searchResultData.getMatchCountContent();
            if (TextUtils.isEmpty(matchCountContent)) {
                searchMatchedCountText.setVisibility(View.GONE);
            } else {
                searchMatchedCountText.setVisibility(View.VISIBLE);
                searchMatchedCountText.setText(matchCountContent);
            }
        }
    }

    /**
     * Any exception is logged, not thrown, so teardown continues.
     */
    private void removeKeyboardHeightListener() {
        try {
            if (keyboardHeightHelper != null && keyboardHeightCallback != null) {
                keyboardHeightHelper.release();
                keyboardHeightHelper.removeListener(keyboardHeightCallback);
            }
        } catch (Exception e) {
            FileLogger.error(logTag, "removeKeyboardHeightListener error=" + ExceptionUtils.getStackTrace(e));
        }
    }

    /**
     * Trimmed, so a field holding only spaces gives an empty keyword.
     */
    private String getSearchText() {
        return searchEditText.getText().toString().trim();
    }

    /**
     * Height 0 means the keyboard closed: the focused view loses focus and is made unfocusable
     * until something re-enables it. When the view permission state is NEED_APPLY_NOT_APPLY, the
     * height goes to the adapter. Otherwise the search bar margin follows the keyboard.
     */
    KeyboardHeightPopup.KeyboardHeightListener keyboardHeightCallback = new KeyboardHeightPopup.KeyboardHeightListener() {
        @Override
        public void onKeyboardHeightChanged(int height) {
            try {
                //键盘收起
                if (height == 0) {
                    try {
                        View focusedView = getActivity().getWindow().getCurrentFocus();
                        if (focusedView != null) {
                            focusedView.setFocusable(false);
                            focusedView.setFocusableInTouchMode(false);
                            focusedView.clearFocus();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Nothing more happens until the view model has a view state.
                RecordDetailState recordDetailState = viewModel.getViewState().getValue();
                if (recordDetailState != null) {
                    if (recordDetailState.getViewPermissionState() == ViewPermissionState.NEED_APPLY_NOT_APPLY) {
                        getAdapter().setMode(height);
                    } else {
                        // The margin is left alone when the keyboard opens for some other field.
                        // With a search field focused, height 900 and bottom panel 300 give a
                        // margin of 900, and height 0 brings it back to 300.
                        if (height > 0 && !searchEditText.hasFocus() && !fakeInputEditText.hasFocus()) {
                            FileLogger.info(logTag, "onKeyboardHeightChanged() | height>0 and search edittext has not focus , no need to update search bar margin bottom");
                            return;
                        }
                        updateSearchBarMargin(height);
                    }
                }
            } catch (Exception e) {
                FileLogger.error(logTag, "mKeyboardHeightObserver error: " + ExceptionUtils.getStackTrace(e));
            }
        }
    };

    /**
     * The helper is created only once. show is posted to the decor view so it runs on a later
     * main-thread pass, not during view setup. Failures are logged.
     */
    private void initKeyboardHeightListener() {
        try {
            if (keyboardHeightHelper == null) {
                keyboardHeightHelper = new KeyboardHeightPopup(getActivity());
                keyboardHeightHelper.addListener(logTag, keyboardHeightCallback);
                getActivity().getWindow().getDecorView().post(() -> onKeyboardListenerReady());
            }
        } catch (Exception e) {
            FileLogger.error(logTag, "addKeyboardHeightListener error=" + ExceptionUtils.getStackTrace(e));
        }
    }

    /**
     * Runs from the posted task started in initKeyboardHeightListener.
     */
    private void onKeyboardListenerReady() {
        keyboardHeightHelper.show();
    }

    /**
     * After base teardown, the keyboard listener is removed, every controller is released, and the
     * view model gets a chance to report detail changes.
     */
    @Override
    protected void onFragmentDestroy() {
        super.onFragmentDestroy();
        removeKeyboardHeightListener();
        for (PlaybackController playbackController : playbackControllers.values()) {
            playbackController.release();
        }
        if (viewModel != null) {
            viewModel.checkAndNotifyEbRecordDetailChanged();
        }
    }

    public static RecordDetailFragment newInstance() {
        return new RecordDetailFragment();
    }

    /**
     * Returns the instance created in initViews(View, Bundle).
     */
    @Override
    @NonNull
    public RecordDetailViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Read from the "RecordDetailBundleExtras" argument and cached once found. With no arguments
     * or a value of another type, it returns null and tries again on the next call.
     */
    private RecordDetailBundleExtras getBundleExtras() {
        if (bundleExtras == null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                Serializable serializableExtra = bundle.getSerializable("RecordDetailBundleExtras");
                if (serializableExtra instanceof RecordDetailBundleExtras) {
                    bundleExtras = (RecordDetailBundleExtras) serializableExtra;
                }
            }
        }
        return bundleExtras;
    }

    /**
     * Created once and given this fragment as host, so the pager reuses the same instance.
     */
    private SummaryTabFragment getSummaryTab() {
        if (summaryTab == null) {
            summaryTab = SummaryTabFragment.newInstance();
            summaryTab.setRecordDetailHost(this);
        }
        return summaryTab;
    }

    /**
     * Created once and given this fragment as host, like the summary tab.
     */
    private TranscriptionTabFragment getTranscriptionTab() {
        if (transcriptionTab == null) {
            transcriptionTab = TranscriptionTabFragment.newInstance();
            transcriptionTab.setRecordDetailHost(this);
        }
        return transcriptionTab;
    }

    /**
     * No presenters are handed to the base class for release.
     */
    @Nullable
    @Override
    protected List<BasePresenter> getReleasables() {
        return null;
    }

    /**
     * Passes the orientation to the view model, whose view mode then reaches
     * onPlaybackModeChanged.
     */
    @Override
    public void onModeChanged(int orientation) {
        FileLogger.info(logTag, "onOrientationChanged: " + orientation);
        viewModel.updateOrientation(orientation);
    }

    /**
     * Built from the extras' conference URI and record id. It is null when no extras are present.
     */
    @Override
    public LandingPageKey getLandingPageKey() {
        RecordDetailBundleExtras bundleExtras = getBundleExtras();
        return bundleExtras != null ? new LandingPageKey(bundleExtras.getConferenceUri(), bundleExtras.getRecordId()) : null;
    }

    /**
     * getScreenTop of the tab layout plus the tab layout's height.
     */
    @Override
    public int getTotalCount() {
        return RecyclerViewScrollHelper.getScreenTop(tabLayout) + tabLayout.getHeight();
    }

    /**
     * getScreenTop of the search bar layout.
     */
    @Override
    public int getCurrentIndex() {
        return RecyclerViewScrollHelper.getScreenTop(searchBarLayout);
    }

    /**
     * Data arriving before the view model exists is dropped.
     */
    @Override
    public void dispatch(RecordDetailLoadingData data) {
        if (viewModel != null) {
            viewModel.setLandingPageData(getActivity(), data);
        }
    }

    /**
     * The view model gets the back press first, and any open panel is closed only if it declines.
     * False means neither handled it.
     */
    @Override
    public boolean isBackIntercepted() {
        boolean backIntercepted = false;
        if (viewModel != null) {
            backIntercepted = viewModel.interceptBackPress(getActivity());
        }

        if (!backIntercepted) {
            backIntercepted = hideAnyDialog();
        }
        return backIntercepted;
    }

    /**
     * The preview image shows only when the player is IDLE and progress is exactly 0, so idle at
     * 0.3 hides it. Every controller gets the same time text, progress, play/pause state and
     * loading animation.
     */
    public void updatePlayerState(@NonNull PlayData playData) {
        PlayerState playerState = playData.getPlayerState();
        float progress = playData.getProgress();
        previewImage.setVisibility((playerState == PlayerState.IDLE && progress == 0f) ? View.VISIBLE : View.GONE);

        for (PlaybackController playbackController : playbackControllers.values()) {
            playbackController.setCurrentTimeText(playData.getCurrentPositionFormat());
            playbackController.setDurationText(playData.getDurationFormat());
            playbackController.setProgress(playData.getProgress());
            playbackController.setPlayPauseState(playData.canPlay());
            playbackController.setSeekBarAnimated(playData.isLoading());
        }
    }

    /**
     * Shared by all three controllers and assigned during construction, before
     * initPlaybackControllers passes it on. Each callback forwards straight to the view model.
     */
    private final PlaybackController.PlaybackListener playbackControllerCallback = new PlaybackController.PlaybackListener() {
        @Override
        public void onChapterClicked(@NonNull RecordDetailConstants.ChapterPanelType chapterPanelType) {
            viewModel.onChapterPanelClicked(chapterPanelType);
        }

        @Override
        public void onSeekProgressChanged(float progress) {
            viewModel.seekToProgress(progress);
        }

        @Override
        public void onFullscreenClicked() {
            viewModel.switchScreenOrientation(getActivity());
        }

        @Override
        public void onPlayPauseClicked() {
            viewModel.togglePlayPause();
        }

        @Override
        public void onSeekStopped(float progress) {
            viewModel.stopDraggingProgress(progress);
        }

        @Override
        public void onPlaybackSpeedClicked() {
            viewModel.showPlaybackSpeedDialog();
        }

        @Override
        public void onSeekStarted() {
            viewModel.startDraggingProgress();
        }
    };

    /**
     * Delivered on the main thread. It dereferences viewModel, so events must arrive after
     * initViews(View, Bundle).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EBRecordFileViewPermissionChanged eventBean) {
        FileLogger.info(logTag, "onEventMainThread() | EBRecordFileViewPermissionChanged event=" + eventBean);
        viewModel.changeViewPermission(eventBean.getRecordFileViewPermission());
    }

    /**
     * Delivered on the main thread. The view model decides from the record map whether the detail
     * needs a refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EBRecordStateChanged eventBean) {
        FileLogger.info(logTag, "onEventMainThread() | EBRecordInfoChanged event=" + eventBean);
        viewModel.checkAndRefreshRecordDetail(getActivity(), eventBean.getRecordInfoListMap());
    }


    /**
     * Passes the pause to the view model once it exists.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (viewModel != null) {
            viewModel.onActivityPause();
        }
    }


    /**
     * Passes the resume, with the host activity, to the view model once it exists.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (viewModel != null) {
            viewModel.onActivityResume(getActivity());
        }
    }

}
