/*
 * Schedules, edits, deletes and loads booked meetings through ConferenceApi, optionally copying
 * each one into the system calendar, and builds the time zone list for the booking screen. Create
 * and modify first pass through requestCalendarPermission, which asks for calendar access only
 * when syncState is 1 and access is missing. After that comes the server call, and then a calendar
 * event keyed by the conference ID is inserted or replaced. Two boolean flags block a second
 * create or modify while one is in flight, and the callbacks that end a request clear them.
 * refreshTimeZoneList must run before getTimeZoneList or getSelectedTimeZone return anything
 * useful, and clearView releases the calendar handler.
 */
package com.telnevio.weldefen.main.vp.meeting.book

import android.app.Activity
import android.content.Context
import app.calendar.CalendarEvent
import app.calendar.CalendarEventHandler
import app.calendar.CalendarEventHandler.CalendarEventCallback
import app.calendar.SystemCalendarHandler
import app.callback.BusinessCallback
import com.blankj.utilcode.util.ToastUtils
import com.telnevio.core.base.BaseApplication
import com.telnevio.core.retrofit.BaseEntity
import com.telnevio.weldefen.main.R
import com.telnevio.weldefen.main.data.account.AccountMemory
import com.telnevio.weldefen.main.data.conference.entity.AppointmentConf
import com.telnevio.weldefen.main.data.conference.entity.ConfTimeZone
import com.telnevio.weldefen.main.data.conference.entity.CreateBookConfResponse
import com.telnevio.weldefen.main.data.database.biz.pojo.ConferencePojo
import com.telnevio.weldefen.main.permission.handler.PermissionInfo
import com.telnevio.weldefen.main.permission.handler.PermissionRequestHandler
import com.telnevio.weldefen.main.utils.CommonUtil
import conference.api.ConferenceApi
import app.meeting.ShareInviteHelper
import app.base2.BasePresenter
import permission.Permissions.PermissionGroups
import permissions.CalendarPermissionHandler
import app.permission2.PermissionRequester
import ixsalio.ScheduleMeetingSession
import session.SessionExpiredBase
import app.util2.CollectionUtils
import app.util2.FileLogger
import app.vote.network.VoteNetworkSource
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.TimeZone

class BookMeetingPresenter(view: BookMeetingView) : BasePresenter<BookMeetingView>(view) {

    /**
     * Created lazily by getPermissionHelper, and only when the view's context is an Activity.
     */
    private var permissionHelper: CalendarPermissionHandler? = null

    /**
     * Created on first use by getCalendarManager from the view's context, then reused until
     * clearView releases it.
     */
    private var calendarManager: CalendarEventHandler? = null

    /**
     * Holds the entry for the device's default zone after refreshTimeZoneList runs, and is null
     * before that.
     */
    private var selectedTimeZone: ConfTimeZone? = null

    /**
     * Holds one entry per ID from TimeZone.getAvailableIDs, in that order, each flagged as
     * supported. refreshTimeZoneList can later add an unsupported entry for the device default
     * zone and remove it again on a later refresh.
     */
    private val supportedConfTimeZoneMap: LinkedHashMap<String, ConfTimeZone> by lazy {
        val result = LinkedHashMap<String, ConfTimeZone>()
        TimeZone.getAvailableIDs().forEach { timeZoneId ->
            val timeZone = createTimeZoneInfo(timeZoneId)
            result[timeZoneId] = timeZone
        }
        result
    }

    /**
     * Returned directly by getTimeZoneList and refilled in place, so a caller holding this
     * reference sees each refresh.
     */
    private val timeZones: ArrayList<ConfTimeZone> by lazy {
        ArrayList<ConfTimeZone>()
    }

    private val calendarPermission: PermissionInfo by lazy {
        PermissionInfo(PermissionGroups.CALENDAR)
    }

    /**
     * Set at the start of a request and cleared in its ending callbacks, so repeated taps during a
     * request are dropped.
     */
    private var creatingBookMeeting = false
    private var modifyingBookMeeting = false

    /**
     * @param syncState
     *  1:Open
     *
     */
    fun createBookMeeting(
        confName: String,
        startMillis: Long,
        durationMillis: Long,
        asrStatus: Int,
        syncState: Int,
        enableWaitingRoom: Int
    ) {
        FileLogger.debug(tag, "createBookMeeting")
        if (creatingBookMeeting) {
            FileLogger.debug(tag, "createBookMeeting isCreatingBookMeeting is true")
            return
        }
        creatingBookMeeting = true

        // With any syncState other than 1, or with access already granted, onGranted runs at once
        // and no prompt is shown.
        requestCalendarPermission(syncState, object : PermissionRequester.RationaleCallback {

            override fun onGranted() {
                view?.showLoading("")
                val application = BaseApplication.getInstance()
                // The end time is start plus duration, for example 1_000_000 + 1_800_000 =
                // 2_800_000 ms.
                ConferenceApi.createReservation(confName, startMillis, startMillis + durationMillis, asrStatus, syncState, enableWaitingRoom, object : SessionExpiredBase<BaseEntity<CreateBookConfResponse>>(application, false, false) {
                    override fun onBusinessSuccess(baseEntity: BaseEntity<CreateBookConfResponse>) {
                        val bookConfResponse = baseEntity.payload
                        // Without a payload there is no conference ID to record, so the flow stops
                        // here and the flag is cleared.
                        if (bookConfResponse == null) {
                            FileLogger.debug("NetworkCallback", "createBookMeeting bookConfResponse is null>error!")
                            view?.hideLoading()
                            creatingBookMeeting = false
                            return
                        }
                        val pojo = createConferencePojo(
                            confName,
                            bookConfResponse.conferenceUri,
                            bookConfResponse.conferenceId,
                            startMillis,
                            durationMillis,
                            asrStatus,
                            syncState,
                            enableWaitingRoom
                        )
                        // 创建系统日程时使用会议ID【记录后续删除时使用】
                        if (syncState == 1 && hasCalendarPermission()) {
                            // Access is checked again here because the view context may be gone by
                            // the time the response arrives. The insert result is only logged, and
                            // the booking does not wait for it.
                            val calendarEvent = newCalendarEvent(
                                pojo.conferenceName,
                                pojo.conferenceId,
                                pojo.getHostName(),
                                startMillis,
                                durationMillis
                            )

                            getCalendarManager()?.insertCalendarEvent(pojo.conferenceId.identity(), calendarEvent, InsertCalendarCallback())
                        }

                        // When a URI and a non-empty vote list exist, checkAndCreateVote returns
                        // true and success is reported from the vote callback. Otherwise it yields
                        // false and success is reported immediately, so the two paths never both
                        // report.
                        val voteStarted = pojo.conferenceUri?.let {
                            checkAndCreateVote(it) {
                                onBookingSucceeded(pojo)
                            }
                        } ?: false
                        if (!voteStarted) {
                            onBookingSucceeded(pojo)
                        }
                    }

                    // Reached when the server returns no usable result; the server message, if
                    // any, is shown as a toast.
                    override fun onEmpty(baseEntity: BaseEntity<CreateBookConfResponse>?) {
                        view?.hideLoading()
                        creatingBookMeeting = false
                        baseEntity?.msg?.let {
                            ToastUtils.showShort(it)
                        }
                    }
                })
            }

            // The user refused calendar access, so no reservation is sent.
            override fun onDenied() {
                view?.showError()
                creatingBookMeeting = false
            }
        })
    }

    fun modifyBookMeeting(
        confName: String,
        startMillis: Long,
        durationMillis: Long,
        asrStatus: Int,
        syncState: Int,
        enableWaitingRoom: Int,
        meetingInfo: AppointmentConf
    ) {
        FileLogger.debug(tag, "modifyBookMeeting")
        if (modifyingBookMeeting) {
            FileLogger.debug(tag, "modifyBookMeeting isModifyBookMeeting is true")
            return
        }
        modifyingBookMeeting = true

        requestCalendarPermission(syncState, object : PermissionRequester.RationaleCallback {

            override fun onGranted() {
                view?.showLoading("")

                val application = BaseApplication.getInstance()
                // The existing conference ID identifies the reservation, and the new name, times
                // and options replace the old ones.
                ConferenceApi.updateReservation(confName, meetingInfo.conferenceId, startMillis, startMillis + durationMillis, asrStatus, syncState, enableWaitingRoom, object : SessionExpiredBase<BaseEntity<Any>>(application, false, false) {

                    override fun onBusinessSuccess(t: BaseEntity<Any>) {
                        // The old event is always removed first, so switching syncState from 1 to
                        // another value deletes the calendar copy, while keeping 1 recreates it
                        // under the same key.
                        if (hasCalendarPermission()) {
                            getCalendarManager()?.deleteCalendarEvent(meetingInfo.conferenceId.identity(), ModifyDeleteCalendarCallback())

                            if (syncState == 1) {
                                // hostName must be non-null on meetingInfo here, or the !! throws
                                // inside the success callback.
                                val calendarEvent = newCalendarEvent(
                                    confName,
                                    meetingInfo.conferenceId,
                                    meetingInfo.hostName!!,
                                    startMillis,
                                    durationMillis
                                )
                                getCalendarManager()?.insertCalendarEvent(meetingInfo.conferenceId.identity(), calendarEvent, ModifyInsertCalendarCallback())
                            }
                        }

                        // Success is shown without waiting for the calendar calls, whose outcomes
                        // are only logged.
                        view?.hideLoading()
                        view?.showModifySuccess()
                        modifyingBookMeeting = false
                    }

                    override fun onEmpty(baseEntity: BaseEntity<Any>?) {
                        view?.hideLoading()
                        modifyingBookMeeting = false
                        baseEntity?.msg?.let {
                            ToastUtils.showShort(it)
                        }
                    }
                })
            }

            override fun onDenied() {
                view?.showError()
                modifyingBookMeeting = false
            }
        })
    }

    /**
     * Ends the create flow: shows the booked meeting, hides loading and allows the next create.
     */
    private fun onBookingSucceeded(pojo: ConferencePojo) {
        view?.showBookSuccess(pojo)
        view?.hideLoading()
        creatingBookMeeting = false
    }

    /**
     * Loads a conference by URI and passes its payload to the view; a response without a payload
     * only hides loading.
     */
    fun fetchConference(confUri: String) {
        view?.showLoading("")

        val application = BaseApplication.getInstance()
        ConferenceApi.getConferenceInfo(confUri, object : SessionExpiredBase<BaseEntity<ConferencePojo>>(application, false, true) {

            override fun onBusinessSuccess(t: BaseEntity<ConferencePojo>) {
                view?.hideLoading()
                val entity = t.payload
                if (entity != null) {
                    view?.showConferenceDetail(entity)
                }
            }

            override fun onEmpty(baseEntity: BaseEntity<ConferencePojo>?) {
                view?.hideLoading()
                // A 3005 status makes the view call showMeetingCount with 4; any other empty
                // result only hides loading.
                if (baseEntity?.status == 3005) {
                    view?.showMeetingCount(4)
                }
            }
        })
    }

    fun getTimeZoneList(): ArrayList<ConfTimeZone> {
        return timeZones
    }

    fun getSelectedTimeZone(): ConfTimeZone? = selectedTimeZone

    fun refreshTimeZoneList() {
        val defaultId = TimeZone.getDefault().id

        val oldSelectedTimeZone = selectedTimeZone
        // 如果上次选中时区不在支持列表比如添加后又去除了，则删除，之后需要手动覆盖原来的时区
        if (oldSelectedTimeZone != null && !oldSelectedTimeZone.supportTimeZone) {
            // The removed entry is recreated below if it is still the device default, so a stale
            // unsupported entry is never reused.
            supportedConfTimeZoneMap.remove(oldSelectedTimeZone.id)
        }
        // If the default ID is not a key, either because it is not in getAvailableIDs or because
        // it was just removed, a new entry is built, flagged unsupported and labelled with the "my
        // time zone" string.
        var currentTimeZone: ConfTimeZone? = supportedConfTimeZoneMap[defaultId]
        if (currentTimeZone == null) {
            currentTimeZone = createTimeZoneInfo(defaultId, false)
            val myTimeZone = BaseApplication.getInstance().getString(R.string.tmt_schedule_meeting_detail__my_time_zone)
            currentTimeZone.regionName = myTimeZone
            supportedConfTimeZoneMap[defaultId] = currentTimeZone
        }
        this.selectedTimeZone = currentTimeZone

        // Used as a set of display names. Zones that share a display name collapse to the first
        // one seen, and the current zone is entered first, so it always wins.
        val usedTimeZoneDisplayNameSet = LinkedHashMap<String, ConfTimeZone>()
        val confTimeZoneList = ArrayList<ConfTimeZone>()
        confTimeZoneList.add(currentTimeZone)
        usedTimeZoneDisplayNameSet[currentTimeZone.getDisplayName()] = currentTimeZone
        // The current zone is usually also in the map, but its display name is already taken, so
        // it is not added twice. Entries whose regionName starts with GMT are skipped.
        supportedConfTimeZoneMap.values.forEach { timeZone ->
            if (timeZone.regionName.startsWith("GMT")) {
                return@forEach
            } else {
                val displayName = timeZone.getDisplayName()
                if (!usedTimeZoneDisplayNameSet.containsKey(displayName)) {
                    confTimeZoneList.add(timeZone)
                    usedTimeZoneDisplayNameSet[displayName] = timeZone
                }
            }
        }
        // sortBy is stable, so zones with equal offsets keep the map's insertion order.
        if (confTimeZoneList.size > 1) {
            confTimeZoneList.sortBy { it.offset }
        }
        // The list is updated in place instead of being replaced, so the reference handed out by
        // getTimeZoneList stays current.
        getTimeZoneList().apply {
            clear()
            addAll(confTimeZoneList)
        }
    }

    /**
     * Returns hour options 0 through 23, 24 values in all.
     */
    fun getHours(): List<Long> {
        val hours = ArrayList<Long>()
        (0..23).forEach {
            hours.add(it.toLong())
        }
        return hours
    }

    /**
     * Returns minute options in steps of 5 (0, 5, …, 55), 12 values in all.
     */
    fun getMinuteOptions(): List<Long> {
        val minuteOptions = ArrayList<Long>()
        (0..59 step 5).forEach {
            minuteOptions.add(it.toLong())
        }
        return minuteOptions
    }

    /**
     * Refreshes first so that the device default zone is a key. Any id must be a key in the map
     * afterwards, or the !! throws.
     */
    fun getTimeZoneInfo(id: String): ConfTimeZone {
        refreshTimeZoneList()
        return supportedConfTimeZoneMap[id]!!
    }

    /**
     * Deletes the reservation by ID, then removes the calendar event stored under the same ID when
     * access is granted, and closes the page.
     */
    fun deleteBookMeeting(confId: String, confUri: String) {
        view?.showLoading("")
        val application = BaseApplication.getInstance()
        ConferenceApi.deleteReservation(confId, object : SessionExpiredBase<BaseEntity<Any>>(application, false, false) {

            override fun onBusinessSuccess(t: BaseEntity<Any>) {
                if (hasCalendarPermission()) {
                    getCalendarManager()?.deleteCalendarEvent(confId.identity(), DeleteCalendarCallback())
                }
                view?.hideLoading()
                view?.closePage()
            }

            override fun onEmpty(baseEntity: BaseEntity<Any>?) {
                view?.hideLoading()
                baseEntity?.msg?.let {
                    ToastUtils.showShort(it)
                }
            }

        })
    }

    /**
     * Releases the calendar handler together with the view, since the handler was built from the
     * view's context.
     */
    override fun clearView() {
        super.clearView()
        getCalendarManager()?.release()
    }

    /**
     * Starts vote creation for the new conference and returns true only when a view context, vote
     * data and a non-empty vote list all exist. When it returns true, the caller must leave the
     * success report to the callback.
     */
    private fun checkAndCreateVote(conferenceUri: String, callback: () -> Unit): Boolean {
        val context = view?.context ?: return false
        val data = ScheduleMeetingSession.getVoteData() ?: return false

        val list = data.observeVoteList().value

        if (list == null || !CollectionUtils.isListNotEmpty(list)) return false

        // 先校验
        VoteNetworkSource().createVote(context, conferenceUri, list, VoteCheckCallback(context, callback))

        return true
    }

    /**
     * Shows a permission prompt only when calendar sync is on and access is missing. If
     * getPermissionHelper returns null, no prompt is shown and neither callback method runs.
     */
    private fun requestCalendarPermission(syncState: Int, callback: PermissionRequester.RationaleCallback) {
        if (syncState != 1 || hasCalendarPermission()) {
            callback.onGranted()
        } else {
            getPermissionHelper()?.request(callback)
        }
    }

    private fun getCalendarPermissionInfo(): PermissionInfo {
        return calendarPermission
    }

    /**
     * Returns false whenever the view or its context is gone, so the calendar steps are skipped.
     */
    private fun hasCalendarPermission(): Boolean {
        val context = view?.context ?: return false
        return PermissionRequestHandler.isPermissionInfoGranted(context, getCalendarPermissionInfo())
    }

    /**
     * Returns the receiver unchanged, so calendar events are keyed by the raw conference ID.
     */
    private fun String.identity(): String {
        return this
    }

    /**
     * Returns null without a view context. Once built, the handler is cached and reused even if
     * the view changes.
     */
    private fun getCalendarManager(): CalendarEventHandler? {
        if (calendarManager == null) {
            val context = view?.context ?: return null
            calendarManager = SystemCalendarHandler(context)
        }
        return calendarManager
    }

    /**
     * Nothing is cached when the context is not an Activity, so a later call tries again.
     */
    private fun getPermissionHelper(): CalendarPermissionHandler? {
        if (permissionHelper == null) {
            val activity = view?.context
            if (activity is Activity) {
                permissionHelper = CalendarPermissionHandler(activity)
            }
        }
        return permissionHelper
    }

    /**
     * The offset is taken at the current moment in milliseconds, so it includes any daylight
     * saving in force; for example, 3_600_000 means one hour ahead of GMT. The display name is the
     * long standard-time name.
     */
    private fun createTimeZoneInfo(timeZoneId: String, isSupportTimeZone: Boolean = true): ConfTimeZone {
        val timeZone = TimeZone.getTimeZone(timeZoneId)
        val timeZoneDisplayName = timeZone.getDisplayName(false, TimeZone.LONG)
        val offset = timeZone.getOffset(System.currentTimeMillis())
        val gmtOffset = CommonUtil.formatGmtOffset(offset)
        return ConfTimeZone(timeZoneId, timeZoneDisplayName, offset, gmtOffset, isSupportTimeZone)
    }

    /**
     * Builds the calendar entry: the title is the meeting name, and the description is invite text
     * covering start to start plus duration.
     */
    private fun newCalendarEvent(
        title: String,
        conferenceId: String,
        hostName: String,
        startMillis: Long,
        durationMillis: Long
    ): CalendarEvent {
        val calendarEvent = CalendarEvent()
        calendarEvent.title = title
        val inviteContent = ShareInviteHelper.getInviteToJoinBookMeetingContent(
            title,
            conferenceId,
            hostName,
            startMillis,
            startMillis + durationMillis
        )
        calendarEvent.description = inviteContent
        calendarEvent.startMillis = startMillis
        calendarEvent.durationMillis = durationMillis
        return calendarEvent
    }

    /**
     * Builds the local record of the new booking, with the current account as both host and
     * creator and the end time computed as start plus duration.
     */
    private fun createConferencePojo(
        confName: String,
        conferenceUri: String?,
        conferenceId: String,
        startMillis: Long,
        durationMillis: Long,
        asrStatus: Int,
        syncState: Int,
        enableWaitingRoom: Int
    ): ConferencePojo {
        val pojo = ConferencePojo()
        pojo.conferenceUri = conferenceUri
        pojo.conferenceId = conferenceId

        pojo.conferenceName = confName
        pojo.hostId = AccountMemory.getInstance().code
        pojo.hostName = AccountMemory.getInstance().username
        pojo.creatorId = AccountMemory.getInstance().code
        pojo.creatorName = AccountMemory.getInstance().username
        pojo.startTime = startMillis
        pojo.endTime = startMillis + durationMillis
        pojo.conferenceState = 1
        pojo.conferenceType = 3
        pojo.conferenceProperties.asrStatus = asrStatus
        pojo.conferenceProperties.syncSystemCalendar = syncState
        pojo.conferenceProperties.enableWaitingRoom = enableWaitingRoom
        return pojo
    }

    /**
     * Both the success and the empty outcome run the callback, so the booking is reported whether
     * or not vote creation succeeds.
     */
    private class VoteCheckCallback(context: Context, private val callback: () -> Unit) : BusinessCallback<BaseEntity<Any>>(context, false, true) {
        override fun onEmpty(model: BaseEntity<Any>?) {
            super.onEmpty(model)
            FileLogger.debug("NetworkCallback", "checkAndCreateVote onFail")
            callback()
        }

        override fun onBusinessSuccess(t: BaseEntity<Any>) {
            super.onBusinessSuccess(t)

            FileLogger.debug("NetworkCallback", "checkAndCreateVote onSuccess")

            callback()
        }

    }

    /**
     * Like the three callbacks below it, only logs the result of a calendar operation and changes
     * no state.
     */
    private class DeleteCalendarCallback : CalendarEventCallback {

        override fun onSuccess() {
            FileLogger.debug("NetworkCallback", "deleteBookMeeting deleteCalendarEvent onSuccess")
        }

        override fun onFailure(errorMsg: String) {
            FileLogger.debug("NetworkCallback", "deleteBookMeeting deleteCalendarEvent onFailed errorMsg=$errorMsg")
        }
    }

    private class ModifyDeleteCalendarCallback : CalendarEventCallback {

        override fun onSuccess() {
            FileLogger.debug("NetworkCallback", "modifyBookMeeting deleteCalendarEvent onSuccess")
        }

        override fun onFailure(errorMsg: String) {
            FileLogger.debug("NetworkCallback", "modifyBookMeeting deleteCalendarEvent onFailed errorMsg=$errorMsg")
        }
    }

    private class ModifyInsertCalendarCallback : CalendarEventCallback {

        override fun onSuccess() {
            FileLogger.debug("NetworkCallback", "modifyBookMeeting insertCalendarEvent onSuccess")
        }

        override fun onFailure(errorMsg: String) {
            FileLogger.debug("NetworkCallback", "modifyBookMeeting insertCalendarEvent onFailed errorMsg=$errorMsg")
        }
    }

    private class InsertCalendarCallback : CalendarEventCallback {

        override fun onSuccess() {
            FileLogger.debug("NetworkCallback", "createBookMeeting insertCalendarEvent onSuccess")
        }

        override fun onFailure(errorMsg: String) {
            FileLogger.debug("NetworkCallback", "createBookMeeting insertCalendarEvent onFailed errorMsg=$errorMsg")
        }
    }
}
