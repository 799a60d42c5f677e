/*
 * Runs the in-meeting main screen: it inflates the page layout, looks up its views, binds the
 * control buttons and forwards taps to a lazily built presenter, which calls back through an
 * anonymous view to flip switches, fill the title bar and drive the video pages. A second
 * presenter reports participant lists; their size decides how many ViewPager2 pages exist (one
 * first page, then list pages of six tiles each) and whether the hand-up badge shows. Incoming
 * chat messages appear as danmaku rows that a weak-referenced Handler removes eight seconds after
 * each message's own time. EventBus events for kick-out, rejoin, dismissal, host change, recording
 * and share stop are routed into the presenter or the component view models. Setup in initViews
 * must run in order: views, listeners, presenter start, then components; teardown runs once
 * through release, from onDestroy or from onPause when the activity is finishing.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.lifecycle.MutableLiveData;
import androidx.viewpager2.widget.ViewPager2;

import app.analytics2.AnalyticsManager;

import animation.ViewMeasurer;

import app.base2.BasePresenter;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.cpiz.android.bubbleview.BubbleStyle;
import com.cpiz.android.bubbleview.BubbleTextView;
import com.ellevik.teameet.component.record.RecordStartState;
import com.zendanex.sdk.im.message.entity.Message;
import com.zendanex.sdk.listener.ConnectionStateListener;
import com.telnevio.core2.base.component.OneShotValue;
import com.telnevio.weldefen.conf.home.ConferenceHomeComponentFragment;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.analytics.inmeeting.InMeetingAS;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.data.constant.recordstate.RecordConstant;
import com.telnevio.weldefen.main.data.domain.conference.ParticipantPojo;
import com.telnevio.weldefen.main.eventbus.EBRejoinMeeting;
import com.telnevio.weldefen.main.vp.meeting.inconf.handup.HandUpActivity;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.danmuku.DanmukuAdapter;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.meetingresult.MeetingResult;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.videoconf.VideoConfFragment;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.videoconflist.VideoConfListFragment;
import com.telnevio.weldefen.main.widget.SwitchButton;
import com.telnevio.weldefen.main.widget.emojireply.EmojiReplyPopupWindow;

import app.conference.ConferenceMemory;
import app.conference.ZendaNexEngine;

import app.effect.CameraSwitchAction;
import app.effect.PreviewSharedDataProvider;

import app.event.BooleanToggle;
import event.FinishConfPageEvent;
import app.event.KickedOutEvent;
import app.event.RecordEvent;
import app.event.ScreenShareClickEvent;
import app.event.SessionOptions;
import app.event.StringPair;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.relex.circleindicator.CircleIndicator3;

import conference.media.FullScreenHandler;

import app.meeting.participant.ParticipantListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.zendanex.droid.lib.enumeration.MediaKind;
import org.zendanex.droid.lib.enumeration.MediaType;
import org.zendanex.droid.lib.model.Me;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.VideoTrack;

import app.conference.participant.ParticipantListPresenter;
import app.conference.participant.ParticipantListView;

import app.recordstate.RecordStateInfo;

import app.state.RepositoryHolder;

import app.util2.ClickUtils;
import app.util2.FileLogger;

import viewmodel.UserStatusImpl;

import android.app.Activity;
import android.view.ViewStub;
import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import app.component2.ComponentHost;
import app.component2.ComponentRegistry;
import app.component2.ToolbarState;
import app.meeting2.MeetingView;
import app.model.ModelHolder;
import app.orientation.OrientationProvider;
import app.util2.ContentViewUtils;
import com.telnevio.weldefen.component.more.button.MoreButtonComponentFactory;
import com.telnevio.weldefen.conf.common.widget.slideinoutcontainer.SlideInOutContainer;

/**
 * Acts as the MeetingView model that every registered component receives through componentHolder,
 * as the ParticipantListener for the video pages (add, refresh and clear callbacks), and as the
 * bind listener that schedules removal of each danmaku row.
 */
public class InConfMainFragment extends ConferenceHomeComponentFragment
        implements DanmukuAdapter.MessageBindListener, ParticipantListener, MeetingView {

    /**
     * The what value DanmakuHandler matches; a message with any other what is ignored by it.
     */
    private static final int MSG_DANMAKU = 709;
    /**
     * Passed with the screen-capture intent in requestScreenCapture and matched again in
     * onActivityResult, so only that result starts sharing.
     */
    private static final int REQUEST_CODE_START_SHARE = 623;

    /**
     * The title bar fields are assigned in initTitleBar and the rest in findViews, both during
     * initViews; code that touches them expects initViews to have run first.
     */
    private LinearLayout midInfoLayout;
    private RelativeLayout exitLayout;
    private View titleBarLayout;
    private ImageView solmeVanIcon;
    private TextView inviteCodeText;
    private ViewGroup participantsLayout;
    private TextView participantsText;
    private TextView durationText;
    private RelativeLayout switchCameraLayout;
    private View fakeTitleBar;
    private RelativeLayout danmakuContainer;
    private RecyclerView danmakuRecyclerView;
    private View bottomBar;
    private View actionBar;
    private View indicatorLayout;
    private SwitchButton muteSwitch;
    private SwitchButton videoSwitch;
    private SwitchButton screenShareSwitch;
    private Button participantButton;
    private View waitingRoomCountIcon;
    private LinearLayout handUpLayout;
    private TextView handUpCountText;
    private ViewGroup subtitleContainer;
    private ViewGroup rightBottomLayout;
    private AppCompatImageButton speechLockButton;
    private View quickReplyLayout;
    private View emojiIcon;
    private View replyText;
    private EditText fakeInput;

    /**
     * Built on first use in getPresenter and handed to getReleasables together with
     * participantManager.
     */
    private InConfMainPresenter presenter;
    private ParticipantListPresenter participantManager;
    /**
     * Set by ScreenShareClickEvent when the page is not resumed, consumed and cleared by onResume,
     * which then stops sharing; the presenter also reads it through the view's isFullScreen.
     */
    private boolean stopShareWhenPaused;
    /**
     * Builds the participant presenter on first call; its view forwards the participant list to
     * the page logic, the host's hand-up list to the badge, per-participant updates to the current
     * page and loading requests to this fragment.
     */
    private ParticipantListPresenter getParticipantManager() {
        if (participantManager == null) {
            participantManager = new ParticipantListPresenter(new ParticipantListView() {
                @Override
                public void showParticipantList(List<ParticipantPojo> list) {
                    FileLogger.debug(logTag, "onParticipantListChanged");
                    // Share entries are left out of the count shown in the title bar; a list of
                    // five participants with one share entry reports four.
                    int count = CollectionUtils.countMatches(list, participant -> !participant.isShare());
                    getPresenter().updateParticipantCount(count);
                    onParticipantsChanged(list);
                }

                @Override
                public void showHostHandupList(boolean selfHost, List<ParticipantPojo> applyHandPojoList) {
                    FileLogger.debug(logTag, "onApplyHandupListChanged isSelfHost=" + selfHost);
                    // Only the host sees the badge. In full screen the badge is first brought back
                    // by bracketing a screen click with finger-on and finger-off calls, the same
                    // pair showHandUpList and hideHandUpList run.
                    if (selfHost) {
                        if (getPresenter().isFullScreen()) {
                            showHandUpList();
                            getPresenter().clickScreen();
                            hideHandUpList();
                        }
                        // A null list counts as empty. With three raised hands the badge becomes
                        // visible and reads "3"; the early return keeps it from being hidden
                        // below.
                        int size = applyHandPojoList == null ? 0 : applyHandPojoList.size();
                        if (size != 0) {
                            handUpLayout.setVisibility(View.VISIBLE);
                            handUpCountText.setText(size + "");
                            return;
                        }
                    }
                    // Reached when this user is not host or when nobody has a hand raised.
                    handUpLayout.setVisibility(View.GONE);
                }

                @Override
                public void showHandupList(List<String> codeList, int type) {
                    FileLogger.debug(logTag, "notifyParticipantItem " + ((codeList == null) ? "[]" : codeList.toString()));
                    // Only the page on screen receives the changed codes; other pages get nothing
                    // here, and before the first page selection the update is dropped.
                    if (currentVideoFragment != null) {
                        currentVideoFragment.updateVideoList(codeList, type);
                    }
                }

                @Override
                public void showLoading(String text) {
                    InConfMainFragment.this.showLoading(text);
                }

                @Override
                public void hideLoading() {
                    InConfMainFragment.this.hideLoading();
                }
            });
        }
        return participantManager;
    }
    /**
     * Starts true and is set to false by every onResume.
     */
    private boolean resumedOnce = true;

    /**
     * Holds the pages the adapter was built with; onPageSelected indexes it by position and
     * release and setRecording walk it, so it has to describe the same pages the adapter shows.
     */
    private List<BaseVideoConfFragment> videoFragments;
    private InConfVideoFragmentAdapter videoFragmentAdapter;
    /**
     * Stays null until ViewPager2 reports its first page selection; every forward to it checks for
     * null first.
     */
    private BaseVideoConfFragment currentVideoFragment;
    /**
     * Makes the first KickedOutEvent the only one that exits, so a second kick event cannot start
     * a second exit.
     */
    private boolean kickedOut;
    private DanmukuAdapter danmakuAdapter;
    /**
     * Ids of messages whose delayed removal is already queued; created on the first bind and
     * emptied in onPause, when the queue is cleared too.
     */
    private List<String> pendingDanmakuIds;
    private DanmakuHandler danmakuHandler;
    /**
     * Set at the end of release so later calls from onPause or onDestroy return at once.
     */
    private boolean released;

    private EmojiReplyPopupWindow emojiPopup;
    private CircleIndicator3 pageIndicator;
    private ViewPager2 viewPager;
    // Number of video pages.
    private final MutableLiveData<Integer> pageIndexLiveData = new MutableLiveData<>();
    // TRUE while a finger is on the screen.
    private final MutableLiveData<Boolean> flagLiveData = new MutableLiveData<>();
    /**
     * Inflated on the first poor-network tip and reused afterwards.
     */
    private com.cpiz.android.bubbleview.BubblePopupWindow poorNetworkBubble = null;

    /**
     * Static and holding the fragment through a WeakReference, so queued removal messages do not
     * keep a destroyed fragment reachable; it runs on the looper of the thread that built it in
     * initPresenter.
     */
    private static class DanmakuHandler extends Handler {

        private final WeakReference<InConfMainFragment> fragmentRef;

        DanmakuHandler(InConfMainFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_DANMAKU) {
                Object object = msg.obj;
                if (object instanceof Message) {
                    Message imMessage = (Message) object;
                    InConfMainFragment fragment = fragmentRef.get();
                    // Skips the removal when the fragment is gone or not resumed; onPause also
                    // clears the queue, so rows are only removed while the page is in front.
                    if (fragment == null || !fragment.isResumed()) {
                        return;
                    }
                    // Removes the row, forgets its id so a later bind of the same id may schedule
                    // again, and hides the whole container once the last row is gone.
                    fragment.danmakuAdapter.removeMessage(imMessage);
                    fragment.pendingDanmakuIds.remove(imMessage.getId());
                    if (fragment.danmakuAdapter.getItemCount() <= 0) {
                        fragment.danmakuContainer.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * A second tap within 1000 ms is ignored. The analytics value is 0 when the switch is checked
     * before the tap and 1 otherwise, and the presenter receives the current checked state and
     * decides the new one.
     */
    private void onVideoSwitchClick(View view) {
        if (ClickUtils.isFastClick(videoSwitch, 1000L)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("value", videoSwitch.getChecked() ? 0 : 1);
        AnalyticsManager.getService(InMeetingAS.class).logEvent(
                "InMeeting_Click_SwitchCam",
                map
        );
        getPresenter().switchVideoEnableWithOldMute(videoSwitch.getChecked());
    }

    /**
     * When the room already counts one or more share participants and the conference role is 0,
     * only a toast is shown; otherwise the presenter is asked for the opposite of the switch, so
     * an unchecked switch requests sharing on.
     */
    private void onScreenShareClick(View view) {
        if (ClickUtils.isFastClick(screenShareSwitch, 1000L)) {
            return;
        }
        if (ConferenceMemory.getInstance().getRoomSession().getShareParticipantCount() >= 1 &&
                ConferenceMemory.getInstance().getConferenceInfo().getRole() == 0) {
            ToastUtils.showShort(R.string.screen_share_is_underway_tips);
        } else {
            getPresenter().switchScreenShareEnable(screenShareSwitch.getChecked() == false, false);
        }
    }

    /**
     * Routes the exit button through the same path as system back, so both end in the presenter's
     * back handling unless the base class consumes the event.
     */
    private void onExitClick(View view) {
        isBackIntercepted();
    }

    /**
     * Static because it only uses the view passed in and the shared preview provider; taps closer
     * together than isFastClickView allows are dropped.
     */
    private static void onSwitchCameraClick(View view) {
        if (ClickUtils.isFastClickView(view)) {
            return;
        }
        PreviewSharedDataProvider.getInstance().switchCamera();
    }

    private void onHandUpClick(View view) {
        if (ClickUtils.isFastClickView(view)) {
            return;
        }

        HandUpActivity.gotoThisPage(getActivity());
    }

    /**
     * Registered with the preview provider in initPresenterAndObservers, so a switch request from
     * the provider lands in switchCamera here.
     */
    private CameraSwitchAction cameraSwitchAction = () -> switchCamera();

    private void switchCamera() {
        // The engine reports the result through a WebRTC CameraSwitchHandler. On success the
        // frontCam flag is written to the preview provider's video-enabled state and to auto
        // subscribe, then the current page gets onConfEnded; on error the message is dropped.
        ZendaNexEngine.changeCam(new CameraVideoCapturer.CameraSwitchHandler() {
            @Override
            public void onCameraSwitchDone(boolean frontCam) {
                PreviewSharedDataProvider.getInstance().setVideoEnabled(frontCam);
                ConferenceMemory.getInstance().setAutoSubscribe(frontCam);
                if (currentVideoFragment != null) {
                    currentVideoFragment.onConfEnded();
                }
            }

            @Override
            public void onCameraSwitchError(final String errMsg) {

            }
        });
    }

    private static boolean isNotMainShare(ParticipantPojo pojo) {
        return !pojo.isMainShare();
    }

    public static InConfMainFragment newInstance() {
        return new InConfMainFragment();
    }

    /**
     * Sizes the page list from the participants: pages needed are the non-main-share count divided
     * by six and rounded up, plus the first page. With nine entries, one of them the main share,
     * eight remain, eight / 6 = 1 with remainder 2, so 2 list pages and 3 pages in all.
     */
    private void refreshFragmentsByParticipants(List<ParticipantPojo> participantPojoList) {
        List<ParticipantPojo> noMainShareParticipantList = new ArrayList<>(
                CollectionUtils.select(participantPojoList, participant -> isNotMainShare(participant))
        );
        final int participantCount = CollectionUtils.size(noMainShareParticipantList);
        FileLogger.debug(logTag, "refreshFragmentListOnParticipantListChanged noMainShareParticipantList.size = " + participantCount);

        int currentItemCount = videoFragmentAdapter.getItemCount();
        // The threshold uses the full list including any main share. With two or fewer entries
        // everything past the first page is removed instead.
        if (CollectionUtils.size(participantPojoList) > 2) {
            int oneStatePageCount = participantCount / MAX_VIDEO_TILE_COUNT_7;
            int statePageCount = oneStatePageCount + (participantCount % MAX_VIDEO_TILE_COUNT_7 > 0 ? 1 : 0);
            int modifiedVideoFragmentCount = statePageCount + 1;
            // Too many pages: for example five pages against a needed three. If the user is on the
            // last page (position 4) the pager first moves to position 2, then pages from index 3
            // on are removed, so the selection never sits on a removed page.
            if (currentItemCount > modifiedVideoFragmentCount) {
                if (currentVideoFragment != null
                            && currentVideoFragment.getPosition() == currentItemCount - 1) {
                    viewPager.setCurrentItem(Math.max(modifiedVideoFragmentCount - 1, 0), true);
                }
                videoFragmentAdapter.removeFragmentsFrom(modifiedVideoFragmentCount);
            } else if (currentItemCount < modifiedVideoFragmentCount) {
                List<BaseVideoConfFragment> newVideoFragments = new ArrayList<>();
                int inc = modifiedVideoFragmentCount - currentItemCount;
                for (int i = 0; i < inc; i++) {
                    // Any non-zero argument gives a list page, so 1 is passed for every added page
                    // rather than its real index.
                    newVideoFragments.add(createVideoFragment(1));
                }
                videoFragmentAdapter.addFragments(newVideoFragments);
            }
        } else {
            if (currentItemCount > 1) {
                videoFragmentAdapter.removeExtraFragments();
            }
        }
        // Publishes the size of videoFragments after the adapter changes, so observers of the page
        // count see the new total.
        pageIndexLiveData.setValue(CollectionUtils.size(videoFragments));

        // Binding the indicator again makes its dots follow the new item count; with a single page
        // it is made INVISIBLE, which keeps its layout space.
        pageIndicator.setViewPager(viewPager);
        pageIndicator.setVisibility(videoFragmentAdapter.getItemCount() > 1 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The page list is adjusted before the current page gets the new participants, so a page
     * removed above never receives them.
     */
    private void onParticipantsChanged(List<ParticipantPojo> participantPojoList) {
        FileLogger.debug(logTag, "refreshPageCountAndParticipantInPageWhenListChanged");

        refreshFragmentsByParticipants(participantPojoList);

        BaseVideoConfFragment videoConfFragment = currentVideoFragment;
        if (videoConfFragment != null) {
            videoConfFragment.onParticipantsChanged(participantPojoList);
        }
    }

    /**
     * Tiles per list page: 1 + 2 + 3 = 6, the divisor used when counting list pages.
     */
    private static final int MAX_VIDEO_TILE_COUNT_7 = 1 + 2 + 3;

    /**
     * Position 0 gives the first page type, which also receives the speech lock button; any other
     * position gives a list page. Both share rightBottomLayout and use this fragment as their
     * video renderer.
     */
    private BaseVideoConfFragment createVideoFragment(int position) {
        BaseVideoConfFragment videoFragment;
        if (position == 0) {
            VideoConfFragment fragment = VideoConfFragment.newInstance();
            fragment.setRightBottomLayout(rightBottomLayout);
            fragment.setSpeechLockButton(speechLockButton);
            videoFragment = fragment;
        } else {
            VideoConfListFragment fragment = VideoConfListFragment.newInstance();
            fragment.setRightBottomLayout(rightBottomLayout);
            videoFragment = fragment;
        }
        videoFragment.setVideoRenderer(this);
        return videoFragment;
    }

    /**
     * Runs at most once. Each page releases its video first, then the presenter, the participant
     * listeners, the preview provider and the registered components are released, and the shared
     * conference memory is destroyed last; released is only set after all of these have run.
     */
    private void release() {
        FileLogger.debug(logTag, "release");
        if (released) {
            return;
        }

        if (!CollectionUtils.isEmpty(videoFragments)) {
            for (BaseVideoConfFragment fragment : videoFragments) {
                fragment.releaseVideo();
            }
        }

        getPresenter().onRelease();
        getParticipantManager().releaseListeners();
        PreviewSharedDataProvider.clear();
        unregisterAllComponents();
        ConferenceMemory.destroy();
        released = true;
    }

    /**
     * Built once, anchored to the emoji icon; a picked emoji is sent straight away as a quick
     * reply.
     */
    private EmojiReplyPopupWindow getEmojiPopup() {
        if (emojiPopup == null) {
            emojiPopup = new EmojiReplyPopupWindow(getActivity(),emojiIcon);
            emojiPopup.setOnEmojiClickListener(emoji -> {
                sendQuickReply(emoji);
            });
        }
        return emojiPopup;
    }

    /**
     * In the full-window case the action bar spans the parent and gets the bottom mask drawable;
     * otherwise its width becomes the screen height and its background is removed.
     */
    private void setBottomMask(boolean isFullWindow) {
        setFullWidth(actionBar, isFullWindow);
        if (actionBar != null) {
            if (isFullWindow) {
                actionBar.setBackgroundResource(R.drawable.bg_in_conf_bottom_mask);
            } else {
                actionBar.setBackground(null);
            }
        }
    }

    /**
     * Full window: 276 dip tall, full width, 16 dip start margin and 90 dip above the bottom.
     * Otherwise: 210 dip tall, as wide as the screen height, start margin from applyEndMargin and
     * 16 dip above the bottom.
     */
    private void updateDanmakuLayout(boolean isFullWindow) {
        if (danmakuContainer != null) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) danmakuContainer.getLayoutParams();
            int width;
            Resources resources = getResources();
            if (isFullWindow) {
                margins.height = resources.getDimensionPixelSize(R.dimen.dimen_276_dip);
                width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                margins.height = resources.getDimensionPixelSize(R.dimen.dimen_210_dip);
                width = ScreenUtils.getScreenHeight();
            }

            margins.width = width;
            int marginResId;
            if (isFullWindow) {
                margins.setMarginStart(getResources().getDimensionPixelSize(R.dimen.dimen_16_dip));
                marginResId = R.dimen.dimen_90_dip;
            } else {
                applyEndMargin(margins);
                marginResId = R.dimen.dimen_16_dip;
            }
            margins.bottomMargin = getResources().getDimensionPixelSize(marginResId);
            danmakuContainer.setLayoutParams(margins);
        }
    }

    /**
     * A one-shot global layout listener, because the button's window position and width are only
     * known after layout; it removes itself before measuring so it runs once.
     */
    private void setupHandUpIconPosition() {
        // 用于测量participantButton的屏幕位置(主要是左右位置,用于后面定位举手按钮的位置)
        participantButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                participantButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int[] location = new int[]{0, 0};
                participantButton.getLocationInWindow(location);
                // Centres an 84 dip wide badge under the button using int arithmetic. With the
                // button at x = 300, width 240 px and 84 dip = 168 px, the offset is (240 - 168) /
                // 2 = 36, giving 336.
                final float handUpIconX = location[0] + (participantButton.getWidth() - getResources().getDimensionPixelSize(R.dimen.dimen_84_dip)) / 2;

                FileLogger.debug(logTag, "onGlobalLayout handUpIconX: " + handUpIconX);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) handUpLayout.getLayoutParams();
                params.leftMargin = (int) handUpIconX;
                handUpLayout.setLayoutParams(params);
            }
        });
    }

    /**
     * The indicator row follows the same width rule as the action bar.
     */
    private void updateIndicatorLayout(boolean isFullWindow) {
        setFullWidth(indicatorLayout, isFullWindow);
    }

    /**
     * When the media repository reports rotation 90 the start margin is a fixed 8 dp; otherwise it
     * is the full screen width minus the app's width minus the navigation bar height when that bar
     * is visible. With 2400, 2256 and a visible 144 px bar the margin is 0.
     */
    private void applyEndMargin(ViewGroup.MarginLayoutParams margins) {
        int rotation = RepositoryHolder.getInstance().getMediaRepository().getRotation();
        if (rotation == 90) {
            margins.setMarginStart(getResources().getDimensionPixelSize(R.dimen.tmt_dimen_8_dp));
        } else {
            int offset = 0;
            if (BarUtils.isNavBarVisible(getActivity())) {
                offset = BarUtils.getNavBarHeight();
            }
            margins.setMarginStart(ScreenUtils.getScreenWidth() - ScreenUtils.getAppScreenWidth() - offset);
        }
    }

    /**
     * Full window spans the parent with an 8 dp start margin; otherwise the container is as wide
     * as the screen height with the start margin from applyEndMargin.
     */
    private void updateSubtitleLayout(boolean isFullWindow) {
        if (subtitleContainer != null) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) subtitleContainer.getLayoutParams();
            int width;
            if (isFullWindow) {
                marginParams.setMarginStart(getResources().getDimensionPixelSize(R.dimen.tmt_dimen_8_dp));
                width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                applyEndMargin(marginParams);
                width = ScreenUtils.getScreenHeight();
            }
            marginParams.width = width;
            subtitleContainer.setLayoutParams(marginParams);
        }
    }

    private void updateQuickReplyLayout(boolean isFullWindow) {
        if (quickReplyLayout != null) {
            // Full window places the bar 16 dip from the start and the bottom.
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) quickReplyLayout.getLayoutParams();
            int marginBottom;
            if (isFullWindow) {
                marginParams.setMarginStart(getResources().getDimensionPixelSize(R.dimen.dimen_16_dip));
                marginBottom = getResources().getDimensionPixelSize(R.dimen.dimen_16_dip);
            } else {
                applyEndMargin(marginParams);
                FileLogger.debug(logTag, "setQuickReplyLayoutParams QuickReplyLayout height=" + ViewMeasurer.getMeasuredHeight(quickReplyLayout));
                // Outside full window the quick reply bar gets a negative bottom margin equal to
                // its own height. A 120 px tall bar therefore gets bottomMargin -120. If it has
                // not been measured yet, the value depends on what ViewMeasurer returns at that
                // point.
                marginBottom = -(ViewMeasurer.getMeasuredHeight(quickReplyLayout));
            }
            marginParams.bottomMargin = marginBottom;
            quickReplyLayout.setLayoutParams(marginParams);
        }
    }

    /**
     * Builds fresh ConstraintLayout params on each call, so constraints from the other mode never
     * linger. Full window anchors the block above the subtitle container with 16 dip end and 12 dp
     * bottom margins; otherwise it is centred vertically on the action bar with a 16 dip end
     * margin.
     */
    private void updateRightBottomLayout(boolean isFullWindow) {
        if (rightBottomLayout != null) {
            ConstraintLayout.LayoutParams marginParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            marginParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            if (isFullWindow) {
                marginParams.bottomToTop = R.id.subtitle_container;
                marginParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.hil_dimen_16_dip);
                marginParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.tmt_dimen_12_dp);
            } else {
                marginParams.bottomToBottom = marginParams.topToTop = R.id.layout_action_bar;
                marginParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.hil_dimen_16_dip);
            }
            rightBottomLayout.setLayoutParams(marginParams);
        }
    }

    /**
     * The tip dismisses on any touch, inside or outside, and is shown pointing up at the network
     * level icon only when not already showing, so repeated calls do not stack windows.
     */
    private void showPoorNetworkTip() {
        if (poorNetworkBubble == null) {
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.view_poor_network_tip, null);
            BubbleTextView bubbleTextView = contentView.findViewById(R.id.bubble_poor_network);
            poorNetworkBubble = new com.cpiz.android.bubbleview.BubblePopupWindow(contentView, bubbleTextView);
            poorNetworkBubble.setCancelOnTouch(true);

            poorNetworkBubble.setCancelOnTouchOutside(true);
        }

        if (!poorNetworkBubble.isShowing()) {
            poorNetworkBubble.showArrowTo(solmeVanIcon, BubbleStyle.ArrowDirection.Up);
        }
    }

    /**
     * Does nothing when the tip was never built.
     */
    private void dismissPoorNetworkTip() {
        if (poorNetworkBubble != null) {
            poorNetworkBubble.dismiss();
        }
    }

    /**
     * Only creates the danmaku handler; onMessageBound needs it to exist before any row is bound.
     */
    private void initPresenter() {
        danmakuHandler = new DanmakuHandler(this);
    }

    /**
     * Rows have fixed size and a vertical LinearLayoutManager; binding a row reports back through
     * onMessageBound, which queues its removal, and tapping a row opens the chat.
     */
    private void initDanmakuList() {
        danmakuRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        danmakuRecyclerView.setLayoutManager(linearLayoutManager);
        //去掉闪烁
        danmakuRecyclerView.setItemAnimator(null);

        danmakuAdapter = new DanmukuAdapter(getActivity(), danmakuRecyclerView);
        danmakuRecyclerView.setAdapter(danmakuAdapter);
        danmakuAdapter.setMessageListener(this);

        danmakuAdapter.setOnItemClickListener(() -> showMoreDialog());
    }

    /**
     * Reached only from the emoji popup, which exists after initViews has already built the
     * presenter through getPresenter.
     */
    private void sendQuickReply(String reply) {
        presenter.sendQuickReply(reply, true);
    }

    private void showMoreDialog() {
        getPresenter().clickConfChatButton(getActivity(), getChildFragmentManager());
    }

    /**
     * The presenter starts and the participant manager begins reporting before the join request;
     * the preview provider loads its cached effect settings and gets the camera switch action
     * first. A start in any orientation other than portrait forces the non-full-window layout
     * right away.
     */
    private void initPresenterAndObservers() {
        getPresenter().onStart(getActivity());
        getParticipantManager().start();
        PreviewSharedDataProvider.getInstance().getEffect().loadCachedSettings();
        PreviewSharedDataProvider.getInstance().setListener(cameraSwitchAction);

        initPresenterState();

        initPresenter();

        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            toggleSlideInOutForced(false);
        }

        // Both observers use the view lifecycle owner, so they stop when the view is destroyed.
        ConferenceMemory.getInstance().getMediaEngine().getComponents().getEffectComponent().getViewWaitingRoomEvent().observe(getViewLifecycleOwner(), oneShot -> {
            onHostFlagChanged(oneShot);
        });

        getPresenter().getWaitingRoomCount().observe(getViewLifecycleOwner(), count -> {
            updateWaitingRoomVisibility(count);
        });
    }

    /**
     * The waiting-room card's view event comes as a one-shot value, so the participant panel opens
     * at most once for each tap. A null value is ignored.
     */
    private void onHostFlagChanged(OneShotValue oneShot) {
        Boolean isHost = (Boolean) oneShot.consume();
        if (isHost != null && isHost) {
            getPresenter().clickParticipantButton(getActivity(), getChildFragmentManager());
        }
    }

    /**
     * A null count is treated as 0, and the icon shows only for counts above 0.
     */
    private void updateWaitingRoomVisibility(Integer count) {
        int updatedCount = 0;
        if (count != null) {
            updatedCount = count;
        }
        int visibility;
        if (updatedCount <= 0) {
            visibility = View.GONE;
        } else {
            visibility = View.VISIBLE;
        }
        waitingRoomCountIcon.setVisibility(visibility);
    }

    /**
     * Taps closer together than isFastClickView allows are ignored before the presenter opens the
     * conference info panel.
     */
    private void onMidInfoClick(View view) {
        if (ClickUtils.isFastClickView(view)) {
            return;
        }
        getPresenter().clickConfInfoButton(getActivity(), getChildFragmentManager());
    }

    /**
     * Same fast-click guard before the presenter opens the network level panel.
     */
    private void onSolmeVanClick(View view) {
        if (ClickUtils.isFastClickView(view)) {
            return;
        }
        getPresenter().clickSolmeVanLevelButton(getActivity(), getChildFragmentManager());
    }

    private void setMuteButtonEnabled(boolean enabled) {
        muteSwitch.setEnabled(enabled);
    }

    private void onEmojiClick(View view) {
        getEmojiPopup().show();
    }

    private void onReplyClick(View view) {
        getPresenter().showInputBar(fakeInput);
    }

    private void onParticipantButtonClick(View view) {
        if (ClickUtils.isFastClickView(view)) {
            return;
        }
        getPresenter().clickParticipantButton(getActivity(), getChildFragmentManager());
    }

    /**
     * The current mute state is read from the switch's tag, which onSelfMuteStateChanged stores; a
     * missing or non-Integer tag counts as 0. Analytics gets 1 when UserStatusImpl.isValidStatus
     * accepts that state, else 0, and the presenter receives the raw state.
     */
    private void onMuteClick(View view) {
        if (ClickUtils.isFastClickView(view)) {
            return;
        }
        int selfMute = 0;
        Object tagValue = muteSwitch.getTag();
        if (tagValue instanceof Integer) {
            selfMute = (int) tagValue;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("value", UserStatusImpl.isValidStatus(selfMute) ? 1 : 0);
        AnalyticsManager.getService(InMeetingAS.class).logEvent(
                "InMeeting_Click_SwitchMic",
                map
        );
        getPresenter().clickSwitchAudioButton(getActivity(), selfMute);
    }

    /**
     * The raw state, null included, is kept as the tag for onMuteClick. States 1, 2 and 3 check
     * the switch and stop the voice check; null and every other value uncheck it and start the
     * voice check.
     */
    private void onSelfMuteStateChanged(Integer selfMute) {
        FileLogger.debug(logTag, "changeMuteSwitch selfMute=" + selfMute);
        muteSwitch.setTag(selfMute);
        if (selfMute != null && (selfMute == 1 || selfMute == 2 || selfMute == 3)) {
            muteSwitch.setCheckedState();
            getPresenter().stopVoiceCheck();
        } else {
            muteSwitch.setUnCheckedState();
            getPresenter().startCheckVoice();
        }
    }

    /**
     * Hides the base title bar and inflates the page into the content area before any lookup,
     * since all lookups search that inflated layout; the danmaku list, pager and badge positioning
     * come last because they use the fields found here.
     */
    private void findViews() {
        setTitleBarVisibility(View.GONE);
        // Main Layout
        addContentView(R.layout.page_in_conf_main);

        initTitleBar();

        danmakuContainer = findViewByIdInRoot(R.id.fl_danmaku_container);
        danmakuRecyclerView = findViewByIdInRoot(R.id.danmaku_recyclerview);
        bottomBar = findViewByIdInRoot(R.id.layout_bottom_bar);
        actionBar = findViewByIdInRoot(R.id.layout_action_bar);
        indicatorLayout = findViewByIdInRoot(R.id.rl_indicator);
        muteSwitch = findViewByIdInRoot(R.id.btn_mute);
        videoSwitch = findViewByIdInRoot(R.id.btn_video_open);
        screenShareSwitch = findViewByIdInRoot(R.id.btn_screen_share);
        participantButton = findViewByIdInRoot(R.id.btn_participant);
        waitingRoomCountIcon = findViewByIdInRoot(R.id.waitingRoomMemberCountIv);
        handUpLayout = findViewByIdInRoot(R.id.layout_handup);
        handUpCountText = findViewByIdInRoot(R.id.tv_handup_count);
        subtitleContainer = findViewByIdInRoot(R.id.subtitle_container);
        quickReplyLayout = findViewByIdInRoot(R.id.layout_quick_reply);
        emojiIcon = findViewByIdInRoot(R.id.iv_emoji);
        replyText = findViewByIdInRoot(R.id.tv_reply);
        fakeInput = findViewByIdInRoot(R.id.fake_input);
        rightBottomLayout = findViewByIdInRoot(R.id.right_bottom_layout);
        speechLockButton = findViewByIdInRoot(R.id.ib_speech_lock);
        initDanmakuList();
        initViewPager();
        setupHandUpIconPosition();
    }

    /**
     * Returns the presenter's operate-bar animator; initViews also passes it to two components,
     * and each call creates the presenter if it does not exist yet.
     */
    @Override
    protected FullScreenHandler createFullScreenHandler() {
        return getPresenter().getOperateBarAnimator();
    }

    /**
     * Starts with the single first page. The offscreen limit of 10 keeps up to ten pages on each
     * side of the current one alive instead of recreating them.
     */
    private void initViewPager() {
        videoFragments = new ArrayList<>();
        videoFragments.add(createVideoFragment(0));
        pageIndexLiveData.setValue(CollectionUtils.size(videoFragments));
        viewPager = findViewByIdInRoot(R.id.viewpager);
        videoFragmentAdapter = new InConfVideoFragmentAdapter(this, videoFragments);
        viewPager.setAdapter(videoFragmentAdapter);
        viewPager.setOffscreenPageLimit(10);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // On each selection the current page is updated and told whether the operate bar
                // is showing. Every other page gets updateParticipantVideo(position, false) first
                // and the selected page gets (position, true) last.
                currentVideoFragment = videoFragments.get(position);
                currentVideoFragment.setRightBottomShown(getPresenter().isShowOperateBar());
                BaseVideoConfFragment fragment = null;
                for (int i = 0; i < videoFragments.size(); i++) {
                    BaseVideoConfFragment videoConfFragment = videoFragments.get(i);
                    boolean pageSelected = position == i;
                    if (pageSelected) {
                        fragment = videoConfFragment;
                    } else {
                        videoConfFragment.updateParticipantVideo(position, false);
                    }
                }

                if (fragment != null) {
                    fragment.updateParticipantVideo(position, true);
                }
            }
        });
        // ViewPager2 hosts its pages in a RecyclerView as its first child; turning off its
        // overscroll removes the edge glow.
        viewPager.getChildAt(0).setOverScrollMode(View.OVER_SCROLL_NEVER);
        pageIndicator = findViewByIdInRoot(R.id.indicator);
        pageIndicator.setViewPager(viewPager);
    }

    /**
     * The title bar's top margin is set to the status bar height, so a 72 px status bar pushes the
     * bar down 72 px below the top of the window.
     */
    private void initTitleBar() {
        titleBarLayout = findViewByIdInRoot(R.id.layout_title_bar);
        RelativeLayout titleBar = titleBarLayout.findViewById(R.id.layout_title);
        int statusBarHeight = BarUtils.getStatusBarHeight();
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) titleBar.getLayoutParams();
        p.setMargins(0, statusBarHeight, 0, 0);
        titleBar.setLayoutParams(p);
        midInfoLayout = titleBarLayout.findViewById(R.id.layout_mid_info);
        exitLayout = titleBarLayout.findViewById(R.id.layout_exit);
        solmeVanIcon = titleBarLayout.findViewById(R.id.iv_net_obmebex_level);
        inviteCodeText = titleBarLayout.findViewById(R.id.meetingInviteCodeTv);
        participantsLayout = titleBarLayout.findViewById(R.id.numberOfParticipantsLayout);
        participantsText = titleBarLayout.findViewById(R.id.numberOfParticipantsTv);
        durationText = titleBarLayout.findViewById(R.id.durationTv);
        switchCameraLayout = titleBarLayout.findViewById(R.id.layout_switch_camera);
        fakeTitleBar = findViewByIdInRoot(R.id.fake_title_bar);
    }

    /**
     * Views must exist before listeners are bound, and the presenter and observers start before
     * the components register, since components read the presenter and the media engine through
     * componentHolder.
     */
    @Override
    public void initViews(View view, Bundle savedInstance) {
        findViews();
        initViews();
        bindClickListeners();
        initPresenterAndObservers();
        registerComponent(new MoreButtonComponentFactory().create(componentHolder, findViewByIdInRoot(R.id.vs_more_button)));
        registerComponent(new com.ellevik.teameet.component.WaitingRoomCardComponent(requireContext(), componentHolder));
        registerComponent(new com.ellevik.teameet.component.TranslateEnabledComponent(componentHolder, findViewByIdInRoot(R.id.vs_translate_enabled), createFullScreenHandler()));
        registerComponent(new com.ellevik.teameet.component.SubtitleComponent(componentHolder, findViewByIdInRoot(R.id.vs_subtitle)));
        registerComponent(new com.ellevik.teameet.component.record.RecordStateComponent(componentHolder, findViewByIdInRoot(R.id.vs_record_state), createFullScreenHandler()));
        registerComponent(new com.telnevio.weldefen.component.screenshareenable.ScreenShareAvailableComponent(componentHolder));
        registerComponent(new com.telnevio.weldefen.component.chatavailable.ChatAvailableComponent(componentHolder));
    }

    private SlideInOutContainer slideContainer;

    /**
     * Handed to components through getBooleanLiveData; nothing in this class sets it.
     */
    private final MutableLiveData<Boolean> booleanLiveData = new MutableLiveData<>();

    /** The meeting's components get this page as their model and the media engine as their config. */
    private final ModelHolder<MeetingView> componentHolder = new ModelHolder<MeetingView>() {
        @NonNull
        @Override
        public OrientationProvider getProvider() {
            // Reads the orientation at each call rather than once, so components see the current
            // one after a rotation.
            return () -> getResources().getConfiguration().orientation;
        }

        @NonNull
        @Override
        public MeetingView getModel() {
            return InConfMainFragment.this;
        }

        @Override
        public ComponentHost getConfig() {
            return ConferenceMemory.getInstance().getMediaEngine();
        }
    };

    /**
     * Created once and added over the activity's content view; later calls return the same
     * container.
     */
    @Override
    public SlideInOutContainer getSlideContainer() {
        // Built once and laid over the activity's content, as the dialog host pages do.
        if (slideContainer == null) {
            slideContainer = new SlideInOutContainer(requireActivity());
            ContentViewUtils.addViewToContent(requireActivity(), slideContainer);
        }
        return slideContainer;
    }

    @Override
    public Activity getActivity2() {
        return getActivity();
    }

    /**
     * Messages from components are shown as the loading indicator, and close hides it.
     */
    @Override
    public void showMessage(String message) {
        showLoading(message);
    }

    @Override
    public void close() {
        hideLoading();
    }

    @Override
    public InConfMainPresenter getInConfMainPage() {
        return getPresenter();
    }

    @Override
    public MutableLiveData<Boolean> getBooleanLiveData() {
        return booleanLiveData;
    }

    @Override
    public ComponentRegistry getViewModels() {
        return ConferenceMemory.getInstance().getMediaEngine().getComponents();
    }

    @Override
    public ToolbarState getStates() {
        return ConferenceMemory.getInstance().getMediaEngine().getSubtitleModule();
    }

    private void initPresenterState() {
        getPresenter().join(true, false);
    }

    /**
     * Full window spans the parent; otherwise the width is set to the screen height. A null view
     * is skipped.
     */
    private void setFullWidth(View view, boolean isFullWindow) {
        if (view != null) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            marginParams.width = isFullWindow ? ViewGroup.LayoutParams.MATCH_PARENT : ScreenUtils.getScreenHeight();
            view.setLayoutParams(marginParams);
        }
    }

    /**
     * The mute state observer uses the fragment itself as owner, unlike the observers in
     * initPresenterAndObservers, which use the view lifecycle.
     */
    private void bindClickListeners() {
        participantButton.setOnClickListener(this::onParticipantButtonClick);
        muteSwitch.setOnClickListener(this::onMuteClick);
        // Each mute state the media engine's button state emits updates the switch and the voice
        // check through onSelfMuteStateChanged.
        ConferenceMemory.getInstance().getMediaEngine().getButtonState().getCountData().observe(this, selfMute -> onSelfMuteStateChanged(selfMute));
        videoSwitch.setOnClickListener(this::onVideoSwitchClick);
        screenShareSwitch.setOnClickListener(this::onScreenShareClick);
        exitLayout.setOnClickListener(this::onExitClick);
        switchCameraLayout.setOnClickListener(InConfMainFragment::onSwitchCameraClick);
        handUpLayout.setOnClickListener(this::onHandUpClick);
        midInfoLayout.setOnClickListener(this::onMidInfoClick);
        solmeVanIcon.setOnClickListener(this::onSolmeVanClick);
        emojiIcon.setOnClickListener(this::onEmojiClick);
        replyText.setOnClickListener(this::onReplyClick);
    }

    /**
     * Has no thread mode, so EventBus delivers it on the posting thread; onConnectionStateChanged
     * posts it with joinKick set when the server closes the connection.
     */
    @Subscribe
    public void onEventMainThread(KickedOutEvent event) {
        if (kickedOut) {
            return;
        }
        FileLogger.debug(logTag, "onEventMainThread EBKickedOut isJoinKick = " + event.joinKick);
        kickedOut = true;
        // The stop flag is 1 when the conference ends on exit, else 0. joinKick marks a kick
        // caused by the same account on another device, any other kick counts as by host, and the
        // result goes out with the exit.
        int stopPush = ConferenceMemory.getInstance().getConferenceInfo().isEndOnExit() ? 1 : 0;
        MeetingResult meetingResult = getPresenter().createMeetingResult();
        MeetingResult.KickedOutInfo kickedOutInfo = new MeetingResult.KickedOutInfo();
        kickedOutInfo.setKickedOutType(event.joinKick ?
                MeetingResult.KickedOutType.BY_SAME_ACCOUNT_IN_ANOTHER_DEVICE :
                MeetingResult.KickedOutType.BY_HOST);
        meetingResult.setKickedOutInfo(kickedOutInfo);
        getPresenter().exitConferenceWithResult(getActivity(), ConferenceMemory.getInstance().getConferenceInfo().getConferenceId(), stopPush, true, meetingResult);
    }

    /**
     * PROGRESS shows the reconnecting loader only when the activity is alive and no loader is
     * already visible; SUCCESS hides it; FAILED hides it and shows the disconnected dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EBRejoinMeeting event) {
        FileLogger.debug(logTag, "onEventMainThread EBRejoinMeeting event=" + event);
        EBRejoinMeeting.State state = event.getState();
        if (state == EBRejoinMeeting.State.PROGRESS) {
            if (getActivity() != null && !getActivity().isFinishing() && !isLoadingVisible()) {
                showLoading(getString(R.string.weldefen_reconnecting));
            }
        } else if (state == EBRejoinMeeting.State.SUCCESS) {
            hideLoading();
        } else if (state == EBRejoinMeeting.State.FAILED) {
            hideLoading();
            getPresenter().showConferenceDisconnectedDialog(getActivity(), null);
        }
    }

    /**
     * Exits with a result carrying dismissal info, a stop flag of always 1 and the event's value
     * as the fourth argument.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BooleanToggle event) {
        FileLogger.debug(logTag, "onEventMainThread EBConfDismiss");
        MeetingResult meetingResult = getPresenter().createMeetingResult();
        meetingResult.setDismissMeetingInfo(new MeetingResult.DismissMeetingInfo());
        getPresenter().exitConferenceWithResult(getActivity(), ConferenceMemory.getInstance().getConferenceInfo().getConferenceId(), 1, event.getValue(), meetingResult);
    }

    /**
     * Finishes the host activity directly when this event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishConfPageEvent event) {
        FileLogger.debug(logTag, "onEventMainThread EBFinishConfPage");
        getActivity().finish();
    }

    /**
     * Re-initialises the mute state from the conference info, marks this user as not host in the
     * room state, and passes the event's pair to the record state view model.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StringPair event) {
        FileLogger.debug(logTag, "onEventMainThread EBChangeHost");
        getPresenter().initMuteState(ConferenceMemory.getInstance().getConferenceInfo());
        ConferenceMemory.getInstance().getMediaEngine().getRoomState().setHost(false);
        ConferenceMemory.getInstance().getMediaEngine().getComponents().getRecordStateViewModel().onHostChanged(
                event.getFirst(),
                event.getSecond()
        );
    }

    /**
     * The presenter action runs only when the options are enabled; the toast is shown whenever a
     * name is present, independently of that.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SessionOptions options) {
        FileLogger.debug(logTag, "onEventMainThread EBChangeSelfMuteState");
        if (options.isEnabled()) {
            getPresenter().performAction(
                    options.getType(),
                    options.isFlagged(),
                    false, null
            );
        }
        String text = options.getName();
        if (!TextUtils.isEmpty(text)) {
            ToastUtils.showShort(text);
        }
    }

    /**
     * startRecord 1 means recording and anything else idle; the sender counts as self when its id
     * equals the account's code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecordEvent event) {
        FileLogger.debug(logTag, "onEventMainThread EBRecord event=" + event);
        String currentUserId = AccountMemory.getInstance().getCode();
        boolean isRecording=event.getStartRecord() == 1;
        boolean isSelf=TextUtils.equals(currentUserId, event.getSenderId());
        RecordStateInfo recordStateInfo = new RecordStateInfo(
                isRecording ? RecordStartState.RECORDING : RecordStartState.IDLE,
                RecordConstant.RecordType.valueOf(event.getRecordType()),
                isSelf
        );
        ConferenceMemory.getInstance().getMediaEngine().getComponents().getRecordStateViewModel().updateRecordState(
                recordStateInfo
        );

        // The stop toast appears only when recording stopped and someone else stopped it.
        if(!isRecording&&!isSelf){
            ToastUtils.showShort(R.string.tmt_stop_record_scuess);
        }
    }

    /**
     * Posting-thread delivery like the kick event. A paused page cannot stop sharing now, so the
     * request is remembered and carried out in onResume.
     */
    @Subscribe
    public void onEventMainThread(ScreenShareClickEvent event) {
        FileLogger.debug(logTag, "onEventMainThread EBStopScreenShare");
        if (isResumed()) {
            getPresenter().switchScreenShareEnable(false, false);
        } else {
            stopShareWhenPaused = true;
        }
    }

    /**
     * Brings the pager back to the first page with animation before the current page receives the
     * new participant.
     */
    @Override
    public void onParticipantAdded(@NonNull ParticipantPojo pojo) {
        viewPager.setCurrentItem(0, true);
        BaseVideoConfFragment videoConfFragment = currentVideoFragment;
        if (videoConfFragment != null) {
            videoConfFragment.onParticipantUpdated(pojo);
        }
    }

    @Override
    public void onRefresh() {
        getPresenter().restoreBarIfNotTouching();
    }

    @Override
    public void onClear() {
        getPresenter().clickScreen();
    }

    /**
     * Paired with showHandUpList: each writes the finger-on-screen flag and tells the presenter
     * the finger state.
     */
    public void hideHandUpList() {
        flagLiveData.setValue(Boolean.FALSE);
        getPresenter().fingerOffScreen();
    }

    public void showHandUpList() {
        flagLiveData.setValue(Boolean.TRUE);
        getPresenter().onFingerOnScreen();
    }

    /**
     * Only an approved capture request starts sharing; a cancelled one or other request codes
     * change nothing here. Analytics logs value 1 and the result intent goes to the presenter.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_START_SHARE && resultCode == Activity.RESULT_OK) {
            Map<String, Object> map = new HashMap<>();
            map.put("value", 1);
            AnalyticsManager.getService(InMeetingAS.class).logEvent(
                    "InMeeting_Click_SwitchShare",
                    map
            );
            getPresenter().startScreenShareWithIntent(data);
        }
    }

    /**
     * Called each time the adapter binds a row. The list of pending ids is created on first use.
     */
    @Override
    public void onMessageBound(Message message) {
        if (pendingDanmakuIds == null) {
            pendingDanmakuIds = new ArrayList<>();
        }

        // Each danmaku is removed 8 seconds after its own time
        long delay = (1000L * 8) - System.currentTimeMillis() + message.getDanmukuTime();
        android.os.Message msg = android.os.Message.obtain();
        msg.what = MSG_DANMAKU;
        msg.obj = message;
        // Overdue messages are queued at once without touching the id list; others are queued only
        // when their id is not pending, so rebinding the same row does not queue a second removal.
        if (delay <= 0) {
            danmakuHandler.sendMessageDelayed(msg, 0);
        } else if (!pendingDanmakuIds.contains(message.getId())) {
            pendingDanmakuIds.add(message.getId());
            danmakuHandler.sendMessageDelayed(msg, delay);
        }
    }

    /**
     * Forwards the flag to the presenter's sliding switch.
     */
    public void setSelfMuted(boolean enabled) {
        getPresenter().setSlidingEnabled(enabled);
    }

    /**
     * Releases before the base class tears down, while the presenter and views are still
     * reachable.
     */
    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    /**
     * Clears the rejoin flag and drops queued removals and pending ids, since the handler ignores
     * messages while paused anyway. When the activity is finishing, release runs here without
     * waiting for onDestroy.
     */
    @Override
    public void onPause() {
        super.onPause();
        getPresenter().clearRejoinFlag();

        if (danmakuHandler != null) {
            danmakuHandler.removeCallbacksAndMessages(null);
        }
        if (pendingDanmakuIds != null) {
            pendingDanmakuIds.clear();
        }

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            release();
        }
    }

    /**
     * Sets the rejoin flag again and carries out a share stop deferred while paused. A visible
     * danmaku list is refreshed so its rows are bound again after onPause emptied the removal
     * queue.
     */
    @Override
    public void onResume() {
        super.onResume();
        getPresenter().setRejoinFlag();
        resumedOnce = false;
        if (stopShareWhenPaused) {
            stopShareWhenPaused = false;
            getPresenter().switchScreenShareEnable(false, false);
        }
        if (danmakuContainer.getVisibility() == View.VISIBLE) {
            danmakuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Both presenters are handed to the base class for release.
     */
    @Override
    protected List<BasePresenter> getReleasables() {
        List<BasePresenter> presenters = new ArrayList<>();
        presenters.add(presenter);
        presenters.add(participantManager);
        return presenters;
    }

    /**
     * Always returns true, so the host never runs its default back action; when the base class
     * does not consume back, the presenter's back handling runs.
     */
    @Override
    public boolean isBackIntercepted() {
        if (super.isBackIntercepted()) {
            return true;
        }
        getPresenter().clickBackButton(getActivity());
        return true;
    }

    /**
     * Passes portrait as the full-window flag, so portrait gets the full-window layouts; the
     * bottom mask and indicator are left as they are here.
     */
    @Override
    public void refreshLayout() {
        super.refreshLayout();
        updateSubtitleLayout(ScreenUtils.isPortrait());
        updateQuickReplyLayout(ScreenUtils.isPortrait());
        updateRightBottomLayout(ScreenUtils.isPortrait());
        updateDanmakuLayout(ScreenUtils.isPortrait());
        getPresenter().updateInputBarLayout();
    }

    /**
     * The presenter hears about the change before the layouts are recomputed, and an open emoji
     * popup is resized to match.
     */
    @Override
    public void toggleSlideInOutForced(boolean isFullWindow) {
        super.toggleSlideInOutForced(isFullWindow);
        getPresenter().onOrientationChanged(isFullWindow);
        setBottomMask(isFullWindow);
        updateIndicatorLayout(isFullWindow);
        updateSubtitleLayout(isFullWindow);
        updateQuickReplyLayout(isFullWindow);
        updateRightBottomLayout(isFullWindow);
        updateDanmakuLayout(isFullWindow);

        if (emojiPopup != null) {
            emojiPopup.setFullWidth(isFullWindow);
        }
    }

    /**
     * Created lazily. The view callbacks below touch fields that are set in findViews, so they
     * expect the views to exist.
     */
    @Override
    public InConfMainPresenter getPresenter() {
        // Each view callback below maps a presenter request onto specific widgets; the mapping is
        // given per method.
        if (presenter == null) {
            presenter = new InConfMainPresenter(new InConfMainView() {
                @Override
                public void setMuteAllVisible(boolean enableVideo) {
                    FileLogger.debug(logTag, "changeScreenShareSwitch enableVideo=" + enableVideo);
                    if (enableVideo) {
                        screenShareSwitch.setCheckedState();
                    } else {
                        screenShareSwitch.setUnCheckedState();
                    }
                }

                @Override
                public void setScreenShareEnabled(boolean enableVideo) {
                    setMuteButtonEnabled(enableVideo);
                }

                @Override
                public void setRecording(boolean enableVideo) {
                    for (BaseVideoConfFragment fragment : videoFragments) {
                        fragment.setRightBottomVisible(enableVideo);
                    }
                    if (danmakuAdapter.getItemCount() > 0) {
                        danmakuAdapter.scrollToBottom();
                    }


                    if(!enableVideo){
                        getPresenter().hideSelfSolmeVanIndicator();

                        dismissEmojiPopup();
                    }
                }

                @Override
                public void showUserEvent(String event, int position, boolean isExpelled) {
                    // For a VIDEO event that is not expelled, the engine's local video producer
                    // track is handed to the preview provider before the current page updates the
                    // tile.
                    if (MediaKind.VIDEO.getValue().equals(event) && isExpelled == false) {
                        VideoTrack track = ZendaNexEngine.getProducerVideoTrack(ZendaNexEngine.getProducer(MediaType.VIDEO));
                        PreviewSharedDataProvider.getInstance().setVideoTrack(track);
                    }
                    if (currentVideoFragment != null) {
                        currentVideoFragment.setVideoTileState(event, position, isExpelled);
                    }
                }

                @Override
                public void showRemoteState(String event, String isExpelled, boolean p, int position) {
                    if (currentVideoFragment != null) {
                        currentVideoFragment.setSpeakerState(event, isExpelled, p, position);
                    }
                }

                @Override
                public void updateRoster(List<String> activeSpeakerList) {
                    if (currentVideoFragment != null) {
                        currentVideoFragment.onParticipantsVideoUpdated(activeSpeakerList);
                    }
                }

                @Override
                public void showLoading() {
                    FileLogger.debug(logTag, "refreshOnRejoin");

                    for (BaseVideoConfFragment fragment : videoFragments) {
                        fragment.onLayoutChanged();
                    }
                }

                @Override
                public void showLoading(String text) {
                    InConfMainFragment.this.showLoading(text);
                }

                @Override
                public void hideLoading() {
                    InConfMainFragment.this.hideLoading();
                }

                @Override
                public void showMeetingEnded() {
                    showPoorNetworkTip();
                }

                @Override
                public Activity getHostActivity() {
                    return InConfMainFragment.this.getActivity();
                }

                @Override
                public View getParticipantsView() {
                    return actionBar;
                }

                @Override
                public View getSpeakerView() {
                    return fakeTitleBar;
                }

                @Override
                public void setSpeakerEnabled(boolean enableVideo) {
                    FileLogger.debug(logTag, "onScreenShareInProgressListener inProgress=" + enableVideo);
                    switchCameraLayout.setClickable(enableVideo == false);
                }

                @Override
                public void setPageIndex(int number) {
                    FileLogger.debug(logTag, "updateNumberOfParticipants : number=" + number);
                    participantsLayout.setVisibility(View.VISIBLE);
                    participantsText.setText(String.valueOf(number));
                }

                @Override
                public void dismissEmojiPopup() {
                    if(emojiPopup!=null){
                        if(emojiPopup.isShowing()){
                            emojiPopup.dismiss();
                        }
                    }
                }

                @Override
                public void showErrorTip(String errorTip) {
                    durationText.setText(errorTip);
                }

                @Override
                public void setConfName(String errorMsg) {
                    FileLogger.debug(logTag, "exitConferenceFailed errorMsg=" + errorMsg);
                    hideLoading();
                }

                @Override
                public void setAudioMuted(boolean isAudioMuted) {
                    if (currentVideoFragment != null) {
                        currentVideoFragment.onVideoEnabledChanged(isAudioMuted);
                    }
                    if (danmakuAdapter.getItemCount() > 0) {
                        danmakuAdapter.scrollToBottom();
                    }
                }

                @Override
                public void setConfId(String cuRoomId) {
                    FileLogger.debug(logTag, "showTitleBarInviteId inviteId=" + cuRoomId);
                    inviteCodeText.setText(cuRoomId);
                }

                @Override
                public void setParticipantCount(int levelIcon) {
                    solmeVanIcon.setVisibility(levelIcon == 0 ? View.GONE : View.VISIBLE);
                    if (levelIcon != 0) {
                        solmeVanIcon.setImageResource(levelIcon);
                    }
                }

                @Override
                public void setConfStatus(int status) {
                    if (status != 0) {
                        if (muteSwitch != null) {
                            muteSwitch.setNormalImg(status);
                        }
                    }
                }

                @Override
                public void setCameraEnabled(boolean enableVideo) {
                    FileLogger.debug(logTag, "exitConferenceSuccess");
                    hideLoading();
                    if (enableVideo && getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().finish();
                    }
                }

                @Override
                public View getVideoView() {
                    return danmakuContainer;
                }

                @Override
                public void setChatVisible(boolean showChatEnabled) {
                    FileLogger.debug(logTag, "setChangeVideoSwitchClickable clickable=" + showChatEnabled);
                    switchCameraLayout.setClickable(showChatEnabled);
                }

                @Override
                public boolean isVideoStarted() {
                    FileLogger.debug(logTag, "isVideoOpenButtonChecked");
                    return videoSwitch.getChecked();
                }

                @Override
                public void setHandUp(boolean inProgress) {
                    FileLogger.debug(logTag, "onCameraInProgress inProgress=" + inProgress);
                    switchCameraLayout.setClickable(inProgress == false);
                }

                @Override
                public void setLandscapeMode(boolean enableVideo) {
                    FileLogger.debug(logTag, "changeVideoSwitch enableVideo=" + enableVideo);
                    if (enableVideo) {
                        videoSwitch.setCheckedState();
                    } else {
                        videoSwitch.setUnCheckedState();
                    }

                    switchCameraLayout.setVisibility(enableVideo ? View.VISIBLE : View.GONE);
                }

                @Override
                public void requestScreenCapture() {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                        MediaProjectionManager mediaProjectionManager =
                                (MediaProjectionManager) getHostActivity()
                                        .getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                        Intent captureIntent = mediaProjectionManager.createScreenCaptureIntent();
                        startActivityForResult(captureIntent, REQUEST_CODE_START_SHARE);
                    } else {
                        showToastRes(R.string.system_not_support_screen_share_warn);
                    }
                }

                @Override
                public void setLockedState(boolean isMultipleOfTwo) {
                    FileLogger.debug(logTag, "setMuteSwitchButtonClickable clickable=" + isMultipleOfTwo);
                    setMuteButtonEnabled(isMultipleOfTwo);
                }

                @Override
                public boolean isSharing() {
                    boolean isShown = false;
                    if (currentVideoFragment != null) {
                        isShown = currentVideoFragment.isVideoSupported();
                    }
                    FileLogger.debug(logTag, "isNoVideoLayoutShown isShown=" + isShown);
                    return isShown;
                }

                @Override
                public boolean isFullScreen() {
                    return stopShareWhenPaused;
                }

                @Override
                public View getControlBar() {
                    return quickReplyLayout;
                }

                @Override
                public View getShareContainer() {
                    return titleBarLayout;
                }

                @Override
                public View getPreviewView() {
                    return bottomBar;
                }

                @Override
                public void dismissDialogs() {
                    dismissPoorNetworkTip();
                }

                @Override
                public void onConnectionStateChanged(ConnectionStateListener.ConnectionState connectionState) {
                    FileLogger.debug(logTag, "onConnectionStateChanged state=" + connectionState);
                    if (connectionState == ConnectionStateListener.ConnectionState.FAILURE ||
                            connectionState == ConnectionStateListener.ConnectionState.DISCONNECTED) {
                        getPresenter().autoRejoin();
                        getPresenter().switchScreenShareEnable(false, true);
                    } else if (connectionState == ConnectionStateListener.ConnectionState.CLOSED_BY_PROTOO_SERVER) {
                        KickedOutEvent kickedOutEvent = new KickedOutEvent();
                        kickedOutEvent.joinKick = true;
                        EventBus.getDefault().post(kickedOutEvent);
                    }
                }

                @Override
                public void updateSelfInfo(Me me) {
                    FileLogger.debug(logTag, "onJoinSuccess");
                    getPresenter().dealRejoinSuccess(InConfMainFragment.this.getActivity());
                }

                @Override
                public void onMessageReceived(Message message) {
                    if (message != null) {
                        danmakuContainer.setVisibility(View.VISIBLE);
                        danmakuAdapter.addMessage(message);
                    }
                }
            });
        }
        return presenter;
    }
}
