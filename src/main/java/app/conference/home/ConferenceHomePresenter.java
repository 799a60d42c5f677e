/*
 * Fetches the user's running conferences, turns them into a flat list of day headers and
 * conference rows, and hands that list to the HomeView. It also mirrors account changes on screen
 * and opens related screens. bindAccount triggers the first pullDownRefresh, which calls
 * loadUnfinishedConferences; its callback converts each ConferenceBean, runs groupConferencesByDay
 * and then calls showConferences. The lazily built listState is shared by the request and its
 * callbacks: its requesting flag makes a refresh do nothing while a load is in flight, and its
 * first-request flag is cleared only after a successful response. View calls check isViewAttached,
 * except the username and avatar updates, which check view != null.
 */
package app.conference.home;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ObjectUtils;
import com.telnevio.core.base.BaseApplication;
import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.core.view.recyclerview.group.GroupChildUIType;
import com.telnevio.weldefen.main.analytics.loggedinhome.LoggedInHomeConstants;
import com.telnevio.weldefen.main.data.account.Account;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.data.conference.entity.ConferenceBean;
import com.telnevio.weldefen.main.data.database.biz.pojo.ConferenceGroup;
import com.telnevio.weldefen.main.data.database.biz.pojo.ConferencePojo;
import com.telnevio.weldefen.main.utils.CalendarTools;
import com.telnevio.weldefen.main.utils.ConferenceDateUtil;
import com.telnevio.weldefen.main.vp.credit.AICreditsActivity;
import com.telnevio.weldefen.main.vp.meeting.book.BookMeetingActivity;
import com.telnevio.weldefen.main.vp.meeting.detail.ConferenceDetailActivity;

import app.base2.BasePresenter;
import app.global.GlobalLogic;
import app.listener.PurchaseConfig;
import app.push.PushManager;
import app.recycler.ListItem;

import app.util2.CollectionUtils;
import app.util2.FileLogger;

import conference.api.ConferenceApi;

import paging.Page;

import session.SessionExpiredBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConferenceHomePresenter extends BasePresenter<HomeView> {

    /**
     * Paging state shared by the request start and its callbacks; every use here goes through
     * getListState, so it is never null when read.
     */
    private Page listState;

    /**
     * Ascending by raw start time in milliseconds, delegating to compareByStartTime.
     */
    private final Comparator<ConferencePojo> startTimeComparator = (o1, o2) -> compareByStartTime(o1, o2);

    public ConferenceHomePresenter(HomeView view) {
        super(view);
    }

    // Sorts conferences by start time, inserts a date group before each day and marks each child's position in its group
    private void groupConferencesByDay(@NonNull List<ConferencePojo> conferencePojoList, @NonNull List<ListItem> items) {
        // Stores a per-day key in milliseconds: the start time is cut to whole seconds, passed to
        // CalendarTools for its day-start second, then scaled back by 1000, so conferences on the
        // same calendar day get the same key.
        for (ConferencePojo conferencePojo : conferencePojoList) {
            conferencePojo.setStartTimeOfDayMillis(CalendarTools.getStartTimeOfDaySecond(
                    CalendarTools.toCalendar(conferencePojo.getStartTime() / 1000L)) * 1000L);
        }

        // Sorting must come first: groups are created in encounter order and the LinkedHashMaps
        // keep that order; unsorted input would give items such as [dayA, a1, dayB, b1, a2],
        // putting a2 under the wrong header.
        Collections.sort(conferencePojoList, startTimeComparator);
        // Day key to its header, so each day gets exactly one ConferenceGroup.
        Map<Long, ConferenceGroup> groupMap = new LinkedHashMap<>();
        // Header to its children, kept apart from items so positions can be marked after every row
        // is placed.
        Map<ConferenceGroup, List<ConferencePojo>> groupedMap = new LinkedHashMap<>();
        for (ConferencePojo conferencePojo : conferencePojoList) {
            long millis = conferencePojo.getStartTimeOfDayMillis();
            ConferenceGroup group = groupMap.get(millis);
            if (group == null) {
                group = createDateGroup(millis);
                groupMap.put(millis, group);

                groupedMap.put(group, new ArrayList<>());
                // The header enters items just before the first row of its day, giving a flat list
                // like [day1, c1, c2, day2, c3].
                items.add(group);
            }

            items.add(conferencePojo);
            // The same object goes into items and into its group's list, so the UI type set below
            // shows on the row already in items.
            groupedMap.get(group).add(conferencePojo);
        }

        // Every group has at least one child, because a group is created only for a conference
        // that is added right after it.
        for (Map.Entry<ConferenceGroup, List<ConferencePojo>> entry : groupedMap.entrySet()) {
            List<ConferencePojo> conferencePojos = entry.getValue();

            int childCount = CollectionUtils.listSize(conferencePojos);
            // Example: one child gets SINGLE_CHILD_ITEM; three get CHILD_FIRST, CHILD_MIDDLE,
            // CHILD_LAST; two get CHILD_FIRST and CHILD_LAST, since index 0 is tested before the
            // last index.
            if (childCount == 1) {
                conferencePojos.get(0).setGroupChildUIType(GroupChildUIType.SINGLE_CHILD_ITEM);
            } else {
                for (int i = 0; i < childCount; i++) {
                    ConferencePojo child = conferencePojos.get(i);

                    GroupChildUIType type = GroupChildUIType.CHILD_MIDDLE;
                    if (i == 0) {
                        type = GroupChildUIType.CHILD_FIRST;
                    } else if (i == childCount - 1) {
                        type = GroupChildUIType.CHILD_LAST;
                    }

                    child.setGroupChildUIType(type);
                }
            }
        }
    }

    /**
     * Builds a day header holding the day key and a display string from ConferenceDateUtil. It
     * also flags whether that day is today or earlier, comparing the key with the start of today,
     * which is taken from the device clock in the same way as in groupConferencesByDay.
     */
    private ConferenceGroup createDateGroup(long millis) {
        ConferenceGroup group = new ConferenceGroup();
        group.setDateTimestamp(millis);
        group.setDateFormatStr(ConferenceDateUtil.formatDayWithRelative(millis));
        long startOfTodayMillis = CalendarTools.getStartTimeOfDaySecond(
                CalendarTools.toCalendar(System.currentTimeMillis() / 1000L)) * 1000L;
        group.setLessThanOrEqualsToday(millis <= startOfTodayMillis);
        return group;
    }

    /**
     * Creates the Page on first call with load-more off; nothing here requests further pages.
     */
    private Page getListState() {
        if (listState == null) {
            listState = new Page();
            listState.setCanLoadMore(false);
        }

        return listState;
    }

    private void loadUnfinishedConferences() {
        // Read before the request so the callback reports the first-request state as it was when
        // this load began.
        boolean isFirstRequest = getListState().isFirstRequest();
        FileLogger.debug(tag, "getUnfinishedConfList isFirstRequest = " + isFirstRequest);
        // Marks the load in flight; pullDownRefresh ignores calls while this is set, and both
        // callbacks below clear it.
        getListState().setRequesting(true);
        ConferenceApi.getRunningConferences(new SessionExpiredBase<BaseEntity<List<ConferenceBean>>>(BaseApplication.getInstance(), false, false) {
            @Override
            public void onEmpty(BaseEntity<List<ConferenceBean>> successResponse) {
                super.onEmpty(successResponse);
                getListState().setRequesting(false);
                String msg = successResponse != null ? successResponse.getMsg() : "";
                if (isViewAttached()) {
                    view.showError(msg);
                }
            }

            @Override
            public void onBusinessSuccess(BaseEntity<List<ConferenceBean>> successResponse) {
                super.onBusinessSuccess(successResponse);
                // Stays null when the response or its payload is null or empty, and null rather
                // than an empty list is then passed to the view.
                List<ListItem> list = null;
                if (successResponse != null) {
                    List<ConferenceBean> conferenceList = successResponse.getPayload();
                    if (!ObjectUtils.isEmpty(conferenceList)) {
                        List<ConferencePojo> pojoList = new ArrayList<>();
                        for (ConferenceBean bean : conferenceList) {
                            pojoList.add(bean.transform2ConferencePojo());
                        }

                        list = new ArrayList<>();
                        groupConferencesByDay(pojoList, list);
                    }
                }

                getListState().setRequesting(false);
                // Only a successful response ends the first-request phase.
                getListState().setFirstRequest(false);
                // 即使列表为空，仍需更新列表数据
                if (isViewAttached()) {
                    view.showConferences(list, isFirstRequest);
                }
            }
        });
    }


    /**
     * Long.compare avoids the overflow that casting a difference of two long timestamps to int
     * could cause.
     */
    private static int compareByStartTime(ConferencePojo o1, ConferencePojo o2) {
        return Long.compare(o1.getStartTime(), o2.getStartTime());
    }

    /**
     * Called by the account observer registered in bindAccount; the account is used as non-null,
     * as updateTeldaLio requires.
     */
    private void onAccountChanged(Account account) {
        if (view != null) {
            view.showUsername(account.getUsername());
            view.showAvatar(account.getAvatar());
        }

        updateTeldaLio(account);
    }

    private void updateTeldaLio(@NonNull Account account) {
        // Converted with String.valueOf before display.
        String teldaLio = String.valueOf(account.getTeldaLio());
        if (isViewAttached()) {
            view.showTeldaLio(teldaLio);
        }
    }

    /**
     * Opens the AI credits screen, then records the click with a value read from AccountMemory.
     */
    public void gotoAICredits(Context context) {
        FileLogger.debug(tag, "dealClickGarveNixLayout");
        AICreditsActivity.gotoThisPage(context);
        LoggedInHomeConstants.clickGarveNix(AccountMemory.getInstance().getZaldaRel());
    }

    /**
     * Appointments open the booking screen with true, the conference URI and the pojo's
     * appointment conversion, without using context; other conferences open the detail screen.
     */
    public void gotoConferenceDetail(Context context, ConferencePojo pojo) {
        FileLogger.debug(tag, "gotoConferenceDetailPage");
        if (pojo.isAppointment()) {
            BookMeetingActivity.startBookMeeting(true, pojo.getConferenceUri(), pojo.transform2AppointmentConf());
        } else {
            ConferenceDetailActivity.start(context, pojo);
        }
    }

    /**
     * Starts the first conference load, uploads the push token, registers the account observer
     * with the fragment as lifecycle owner, then verifies purchases using the application context.
     */
    public void bindAccount(Context context, Fragment fragment) {
        pullDownRefresh(context);
        PushManager.getInstance().fetchAndUploadToken();
        AccountMemory.getInstance().account.observe(fragment, account -> onAccountChanged(account));

        GlobalLogic.getInstance().getFeature().verifyPurchases(context.getApplicationContext(), new PurchaseConfig());
    }

    public void pullDownRefresh(Context context) {
        FileLogger.debug(tag, "pullDown");
        // A pull made while a load is running is logged and dropped, not queued.
        if (getListState().isRequesting()) {
            FileLogger.warn(tag, "pullDown : isRequesting");
            return;
        }

        loadUnfinishedConferences();
    }
}
