/*
 * Runs the scheduled-meeting screen in three states: creating a booking, showing an existing
 * booking's details, and editing that booking. Fragment arguments pick the starting state and the
 * optional conference; initViews builds the data-bound layout, then the name watcher and the
 * poll-count observer are set up, and onResume settles the time zone and start time. Picker
 * callbacks, the name field and the switches update the shared fields startTime, duration,
 * selectedTimeZone and isDirty, which the confirm button passes to the presenter to create or
 * modify. Presenter results return through PresenterCallback, which updates appointmentConf and
 * switches back to detail mode through setDetailMode, while back presses may be intercepted to
 * offer discarding edits.
 */
package com.telnevio.weldefen.main.vp.meeting.book

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.TimeUtils
import com.ellevik.teameet.preview_api.NavJoinMeetingPageParams
import com.telnevio.core.view.DialogTextColor
import com.telnevio.core.view.SwitchView
import com.telnevio.core.view.titlebar.actionbtn.ActionDirection
import com.telnevio.core2.base.component.BaseComponentFragment
import com.telnevio.weldefen.main.analytics.schedulemeeting.create.CreateScheduleMeetingAS
import com.telnevio.weldefen.main.analytics.schedulemeeting.detail.ScheduleMeetingDetailAS
import com.telnevio.weldefen.main.analytics.schedulemeeting.modify.ModifyScheduleMeetingAS
import com.telnevio.weldefen.main.data.account.AccountMemory
import com.telnevio.weldefen.main.data.conference.entity.AppointmentConf
import com.telnevio.weldefen.main.data.conference.entity.ConfTimeZone
import com.telnevio.weldefen.main.data.database.biz.pojo.ConferencePojo
import com.telnevio.weldefen.main.databinding.FragmentBookMeetingBinding
import com.telnevio.weldefen.main.eventbus.EBVoteCount
import com.telnevio.weldefen.main.utils.CommonUtil
import com.telnevio.weldefen.main.vp.home.MeetingPreviewNavigation
import com.telnevio.weldefen.main.vp.meeting.book.module.BookDurationPickerModule
import com.telnevio.weldefen.main.vp.meeting.book.module.PollModule
import com.telnevio.weldefen.main.vp.meeting.book.module.TimeZonePickerModule
import com.telnevio.weldefen.main.vp.meeting.vote.VoteContainerActivity
import com.telnevio.weldefen.main.vp.meeting.vote.param.VoteChannel
import com.telnevio.weldefen.main.vp.meeting.vote.param.VoteInitParams
import com.velvalia.module.BookTimePickerModule
import com.telnevio.weldefen.main.R
import app.analytics2.AnalyticsManager
import app.analytics2.BaseAnalyticsTracker
import app.base2.BasePresenter
import app.base2.ViewContract
import app.callback3.LandingPageKey
import app.callback3.Dispatcher
import app.config.GlobalConfig
import app.meeting.ShareInviteHelper
import app.ui.sheet.ActionSheetDialog
import app.util2.ClickUtils
import app.util2.FileLogger
import app.util2.FontUtils
import dialog.CommonAlertDialog
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import titlebar.ImageActionButton
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.TimeZone

/**
 * 编辑预约会议详情界面，可切换 创建->详情->修改 三种状态
 */
class BookMeetingFragment : BaseComponentFragment(), BookTimePickerModule.TimePickerCallback,
    TimeZonePickerModule.TimeZoneSelectListener, BookDurationPickerModule.DurationSelectListener,
    Dispatcher<Any> {

    /**
     * isDirty is set by focusing the name field and by picking a time, duration or zone, and it is
     * cleared after a successful save or a discard. isModifying is true only while an existing
     * booking is being edited, and it decides whether leaving returns to the detail view or
     * finishes the activity.
     */
    private var isDirty = false
    private var isModifying = false

    /**
     * Holds the poll count for this conference. The count is shown in voteCountTv and sent with
     * the create and modify analytics, and it is cleared after a save and when the view is
     * destroyed.
     */
    private val voteCountModule = PollModule()

    /**
     * Created lazily around a PresenterCallback for this fragment, and returned from
     * getReleasables so the base class can release it.
     */
    private val presenter by lazy {
        BookMeetingPresenter(PresenterCallback(this))
    }

    
    /**
     * Built once and reused, and showDiscardDialog swaps its title on every show. Its confirm
     * button either restores the detail view or finishes the activity.
     */
    private val exitDialog by lazy {
        CommonAlertDialog(activity).build()
            .setTitle(getString(R.string.tmt_schedule_meeting_detail__quit_schedule))
            .setMessage(getString(R.string.tmt_schedule_meeting_detail__quit_tips_content))
            .setRightButtonColored(
                getString(R.string.tmt_common_quit),
                DialogTextColor.getColor(DialogTextColor.WARNING),
                View.OnClickListener {
                    // isModifying is cleared before setDetailMode(true) so the title bar and later
                    // back presses treat the screen as plain details again. setDetailMode then
                    // reloads startTime and duration from appointmentConf, which still holds the
                    // saved values, so every unsaved edit is dropped.
                    if (isModifying) {
                        // 处于修改模式时，还原回详情状态
                        setModifyMode(false)
                        setDirtyFlag(false)
                        setDetailMode(true)
                    } else {
                        // 创建状态下，直接退出
                        activity?.finish()
                    }
                }
            )
            .setLeftButtonDefault(
                activity?.getString(R.string.tmt_common_cancel),
                null
            )
    }

    
    /**
     * Shown from the title-bar "more" button, with two items: enter modify mode, or ask to cancel
     * the meeting.
     */
    private val moreDialog by lazy {
        ActionSheetDialog(activity)
            .build()
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .addItem(
                ActionSheetDialog.SheetItem(
                    getString(R.string.edit_conf_info),
                    DialogTextColor.BLACK
                ) { _ ->
                    AnalyticsManager.getService(ScheduleMeetingDetailAS::class.java)
                        .logSimpleEvent("ScheduleMeetingDetail_Click_Modify")

                    // Must run before setDetailMode(false), which picks the modify title from
                    // isModifying.
                    setModifyMode(true)

                    // 创建默认值缓存
                    initModifyModeDefaults()

                    // The modify defaults are captured first, while the fields still hold the
                    // detail values, so buildAnalyticsParams can later flag what the user changed
                    // relative to the saved booking.
                    setDetailMode(false)
                }
            ).addItem(
                ActionSheetDialog.SheetItem(
                    getString(R.string.cancel_conf),
                    DialogTextColor.WARNING
                ) { _ ->
                    cancelDialog.show()
                }
            )
    }

    
    /**
     * Confirming deletes by conference id and uri. It only acts when appointmentConf is present,
     * and then it also logs the delete event.
     */
    private val cancelDialog by lazy {
        CommonAlertDialog(activity)
            .build()
            .setTitle(getString(R.string.cancel_conf_title))
            .setMessage(getString(R.string.cancel_conf_tips))
            .setRightButtonColored(
                getString(R.string.tmt_common_confirm),
                DialogTextColor.getColor(DialogTextColor.WARNING),
                View.OnClickListener {
                    // With no loaded conference the button does nothing and logs nothing.
                    appointmentConf?.let {
                        AnalyticsManager.getService(ScheduleMeetingDetailAS::class.java)
                            .logSimpleEvent("ScheduleMeetingDetail_Click_Delete")

                        presenter.deleteBookMeeting(
                            it.conferenceId,
                            it.conferenceUri
                        )
                    }
                }
            )
            .setLeftButtonDefault(
                activity?.getString(R.string.tmt_common_cancel),
                null
            )
    }

    
    /**
     * The three pickers use requireActivity, so they are first touched from click handlers or
     * onResume, when the fragment is attached. Results come back through the listener methods this
     * fragment implements.
     */
    private val timePickerModule: BookTimePickerModule by lazy {
        BookTimePickerModule(requireActivity(), this)
    }

    
    private val timeZonePickerModule by lazy {
        TimeZonePickerModule(requireActivity(), this)
    }

    
    private val durationPickerModule by lazy {
        BookDurationPickerModule(requireActivity(), this)
    }

    
    /**
     * Assigned in initViews(). Every method that touches binding must run after it.
     */
    private lateinit var binding: FragmentBookMeetingBinding

    /**
     * Each title-bar button is created and added to the title bar at most once; later calls to
     * updateTitleBarActions only change their visibility.
     */
    private var shareButton: ImageActionButton? = null
    private var moreButton: ImageActionButton? = null

    /**
     * Stays true when no arguments are set. When arguments are set, Bundle.getBoolean yields false
     * if the key is absent.
     */
    private var isDetailMode = true
    
    /**
     * Taken from the arguments and used to fetch the conference, to set up the poll module and as
     * the landing page key.
     */
    private var conferenceUri: String? = null
    
    private var appointmentConf: AppointmentConf? = null
    private var selectedTimeZone: ConfTimeZone? = null // 选中的时区
    /**
     * Set after a successful create or modify so that the next switch into edit mode keeps the
     * user's zone instead of resetting it to the device zone.
     */
    private var pendingTimeZone: ConfTimeZone? = null // 待设置到界面的时区
    /**
     * Null until onResume calls refreshStartTime, and many later reads use !! on it.
     */
    private var startTime: Long? = null // 当前设置的会议开始时间，毫秒
    /**
     * The default is one hour, which is 3,600,000 ms. It is replaced by the conference's duration
     * whenever refreshDuration sees a loaded conference.
     */
    private var duration = DEFAULT_DURATION // 会议时长，毫秒

    // 时区是否被手动设置过
    private var timeZoneChanged = false

    // 创建模式下，缓存默认值
    private var createModeDefaultInfo: MeetingDefaultInfo? = null

    // 修改模式下，缓存默认值
    private var modifyModeDefaultInfo: MeetingDefaultInfo? = null

    /**
     * 获取投票的数量。
     */
    private fun getVoteCount(): Int {
        return voteCountModule.getPollCount()
    }

    /**
     * In detail mode the conference-id row stays hidden until showConferenceDetail makes it
     * visible, and a fetch is started whenever a uri was passed. The poll module is initialised
     * with the uri, which may be null when creating, and its LiveData is observed with
     * viewLifecycleOwner, so updates stop once the view is destroyed.
     */
    private fun setupObservers() {
        // 获取当前详情界面会议的详细信息
        if (isDetailMode) {
            if (appointmentConf == null) {
                binding.clConfId.visibility = View.GONE
            }
            conferenceUri?.let { presenter.fetchConference(it) }
        }

        voteCountModule.init(context, conferenceUri)
        voteCountModule.getPollCountLiveData().observe(viewLifecycleOwner) {
            updateVoteCount(it)
        }
    }

    /**
     * Shows the badge for any count other than 0: a count of 3 shows "3", while 0 hides it.
     */
    private fun updateVoteCount(voteCount: Int?) {
        if (voteCount != 0) {
            binding.voteCountTv.visibility = View.VISIBLE
        } else {
            binding.voteCountTv.visibility = View.GONE
        }
        binding.voteCountTv.text = "" + voteCount
    }

    /**
     * Snapshots the current name, sync flag, zone, start time and duration, so it must run after
     * the binding, selectedTimeZone and startTime are set.
     */
    private fun initCreateModeDefaults() {
        createModeDefaultInfo = MeetingDefaultInfo().also { saveDefaultInfo(it) }
    }

    /**
     * Same snapshot as initCreateModeDefaults, kept separately for the modify analytics event.
     */
    private fun initModifyModeDefaults() {
        modifyModeDefaultInfo = MeetingDefaultInfo().also { saveDefaultInfo(it) }
    }

    /**
     * 读取ARGS，初始化页面状态
     */
    private fun readArguments() {
        // The conference is cast to the nullable AppointmentConf, so a missing key yields null
        // rather than a cast failure.
        arguments?.let {
            isDetailMode = it.getBoolean(BookMeetingFragment.DETAIL_MODE_TAG)
            conferenceUri = it.getString(BookMeetingFragment.CONFERENCE_URI_TAG)
            appointmentConf = it.getSerializable(BookMeetingFragment.APPOINTMENT_CONF_TAG) as AppointmentConf?
        }
    }

    /**
     * The title-bar buttons are created lazily, then their visibility is recomputed from the
     * current mode, the conference status and the creator check.
     */
    private fun updateTitleBarActions() {
        if (shareButton == null) {
            shareButton = object : ImageActionButton(R.drawable.tmt_ic_title_bar_share) {
                override fun onClick(v: View?) {
                    shareConference()
                }
            }.also {
                titleBar.addAction(ActionDirection.RIGHT, it)
            }
        }

        if (moreButton == null) {
            moreButton = object : ImageActionButton(R.drawable.tmt_ic_title_bar_more) {
                override fun onClick(v: View?) {
                    moreDialog.show()
                }
            }.also {
                titleBar.addAction(ActionDirection.RIGHT, it)
            }
        }

        // 详情模式下显示分享；会议状态不为2或105且本人为创建者时，才显示更多
        var shareMoreVisible = false
        // Example: in detail mode, with status 1 and a creatorCode equal to the account code, both
        // buttons show. With status 105, only share shows. In create or modify mode, both are
        // hidden.
        if (isDetailMode && appointmentConf != null) {
            if ((appointmentConf!!.status != 2)
                && (appointmentConf!!.status != 105)
                && TextUtils.equals(
                    appointmentConf!!.creatorCode,
                    AccountMemory.getInstance().code
                ) // 创建者
            )
            shareMoreVisible = true
        }

        shareButton?.let{
            if (isDetailMode && appointmentConf != null) {
                it.setVisibility(View.VISIBLE)
            } else {
                it.setVisibility(View.GONE)
            }
        }

        moreButton?.let {
            if (shareMoreVisible) {
                it.setVisibility(View.VISIBLE)
            } else {
                it.setVisibility(View.GONE)
            }
        }
    }

    /**
     * 初始化会议信息视图
     */
    private fun initViews() {
        // Detail mode shows an empty title, and the other states show the schedule title.
        setTitleText(
            if (isDetailMode)
                ""
            else
                getString(R.string.tmt_business_schedule)
        )

        // Inflates into contentLayout and attaches the result. setAllDay receives the detail-mode
        // flag and setMeetingId the duration in ms, as everywhere else in this class.
        binding = DataBindingUtil.inflate<FragmentBookMeetingBinding>(
            LayoutInflater.from(
                activity
            ), R.layout.fragment_book_meeting, contentLayout, true
        ).apply {
            setAllDay(isDetailMode)
            setAppointment(appointmentConf)
            setFragment(this@BookMeetingFragment)
        }
        // These refreshes write into the binding, so they must follow the inflate.
        refreshDuration()

        updateTitleBarActions()
        refreshConferenceName()

        setupSyncCalendarSwitch()
        setupWaitingRoomSwitch()

        FontUtils.setDinBoldFont(binding.startTimeText)
        FontUtils.setDinBoldFont(binding.endTimeText)
    }

    /**
     * Focusing the field marks the form dirty. The 10 ms delayed reset of the same text and
     * selection places the cursor at the end once focus handling has finished.
     */
    private fun setupNameInput() {
        binding.subjectInput.setClearOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                isDirty = true

                binding.subjectInput.postDelayed({
                    binding.subjectInput.setText(binding.subjectInput.text.toString())
                    binding.subjectInput.setSelection(binding.subjectInput.length())
                }, 10)
            }
        }

        binding.subjectInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // The confirm button is always enabled in detail mode. Otherwise it needs a name that
            // is non-empty after trimming, so "   " disables it.
            override fun afterTextChanged(e: Editable?) {
                var isButtonEnable = true
                if (!isDetailMode) {
                    // 非详情模式下（包含创建及编辑状态），会议名称作为可编辑项，非空限制
                    isButtonEnable = !TextUtils.isEmpty(binding.subjectInput.text.toString().trim())
                }
                binding.confirmButton.isEnabled = isButtonEnable
            }
        })
    }

    /**
     * 刷新会议名称输入框
     */
    private fun refreshConferenceName() {
        // The 100-character limit is installed before any setText, so text set from code is also
        // cut to 100 characters.
        binding.subjectInput.filters =
            arrayOf<InputFilter>(InputFilter.LengthFilter(100))

        // Outcomes: in detail mode with a non-empty name, that name is shown; in detail mode
        // without a conference, the field is left as it is; in detail mode with an empty name, the
        // default is used. In create or modify mode with a conference, its name is used even when
        // empty; with no conference, the default name is used.
        if (isDetailMode) {
            if (appointmentConf != null) {
                if (!TextUtils.isEmpty(appointmentConf!!.conferenceName)) {
                    binding.subjectInput.setText(appointmentConf!!.conferenceName)
                    return
                }
            } else {
                return
            }
        } else if (appointmentConf != null) {
            binding.subjectInput.setText(appointmentConf!!.conferenceName)
            return
        }

        // The default name is built from the current account's username.
        binding.subjectInput.setText(getString(R.string.appointment_conf_default_name, AccountMemory.getInstance().username))
    }

    /**
     * Configured only outside detail mode. When editing, a server value of 1 turns the switch on,
     * and missing properties count as off. When creating, the switch starts from the stored
     * GlobalConfig preference.
     */
    private fun setupSyncCalendarSwitch() {
        if (!isDetailMode) {
            // 创建模式下，GlobalConfig中存储的默认值；
            // 编辑模式下，开关恢复成服务端返回的值
            binding.calendarSync.switchView.isOpened = if (appointmentConf != null) {
                (appointmentConf!!.conferenceProperties?.syncSystemCalendar ?: 0) == 1
            } else {
                GlobalConfig.isSyncSystemCalendar()
            }

            binding.calendarSync.switchView.setOnStateChangedListener(object : SwitchView.OnStateChangedListener {
                override fun toggleToOn(view: View) {
                    setSyncCalendarSwitch(true)
                }

                override fun toggleToOff(view: View) {
                    setSyncCalendarSwitch(false)
                }

            })
        }
    }

    /**
     * Configured only outside detail mode. The listener writes each toggle back into isOpened, and
     * that value is what getWaitingRoomFlag reads.
     */
    private fun setupWaitingRoomSwitch() {
        if (!isDetailMode) {
            // 创建模式下，开关恢复默认状态；
            // 编辑模式下，开关恢复成服务端返回的值，如果服务端字段没返回，则按照关闭处理
            binding.waitingRoomSwitch.switchView.isOpened = if (appointmentConf != null) {
                (appointmentConf!!.conferenceProperties?.enableWaitingRoom ?: 0) == 1
            } else {
                false
            }

            binding.waitingRoomSwitch.switchView.setOnStateChangedListener(object : SwitchView.OnStateChangedListener {
                override fun toggleToOn(view: View) {
                    setWaitingRoomSwitch(true)
                }

                override fun toggleToOff(view: View) {
                    setWaitingRoomSwitch(false)
                }

            })
        }
    }

    private fun setAppointmentConf(conf: AppointmentConf) {
        appointmentConf = conf
    }

    private fun setWaitingRoomSwitch(isChecked: Boolean) {
        binding.waitingRoomSwitch.switchView.isOpened = isChecked
    }

    private fun setSyncCalendarSwitch(isChecked: Boolean) {
        binding.calendarSync.switchView.isOpened = isChecked
    }

    /**
     * Called only from showBookSuccess, so the preference is persisted only after a successful
     * create or modify.
     */
    private fun setSyncCalendarSystem(syncSystem: Boolean) {
        GlobalConfig.setSyncSystemCalendar(syncSystem)
    }

    // 创建默认时，以半小时为单位，向上取整，以mills为单位
    private fun roundToHalfHour(timeZone: TimeZone, mills: Long): Long {
        val calendar = Calendar.getInstance()
        calendar.timeZone = timeZone
        calendar.time = Date((mills + 30 * 60 * 1000))
        val minute = calendar.get(Calendar.MINUTE)
        val roundMinute = if (minute < 30) 0 else 30
        calendar.set(Calendar.MINUTE, roundMinute)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }

    /**
     * Always resets the selection to the presenter's entry for the device's default zone, and uses
     * !! on it. Detail mode shows the GMT offset, and the other modes show the zone's long GMT
     * label.
     */
    private fun refreshTimeZone() {
        selectedTimeZone = presenter.getTimeZoneInfo(TimeZone.getDefault().id)
        if (isDetailMode) {
            binding.tvTimezoneDetail.text =
                        String.format(
                            "(%s)",
                            CommonUtil.getGmtOffset(TimeZone.getDefault())
                        )
        } else {
            binding.tvTimezone.text = selectedTimeZone!!.longGMT
        }
    }

    /**
     * Uses the conference's start time when one is loaded. Otherwise it uses the current time
     * rounded up to the next half hour in the selected zone.
     */
    private fun refreshStartTime() {
        val timeZone = TimeZone.getTimeZone(selectedTimeZone!!.id)
        startTime = if (appointmentConf != null) {
            appointmentConf!!.startTime
        } else {
            roundToHalfHour(
                timeZone,
                if (isDetailMode && appointmentConf != null && appointmentConf!!.startTime != 0L) appointmentConf!!.startTime else System.currentTimeMillis()
            )
        }
        updateStartTimeText(timeZone)
    }

    /**
     * Keeps the same instant but prints it in the given zone, so changing the zone changes the
     * wall-clock text and not startTime.
     */
    private fun updateStartTimeText(timeZone: TimeZone) {
        val sdf = TimeUtils.getSafeDateFormat(getString(R.string.conf_start_time_full_formatter))
        sdf.timeZone = timeZone
        binding.tvStartTime.text = TimeUtils.millis2String(startTime!!, sdf)
    }

    /**
     * A loaded conference overrides the duration. Without one, the current value is kept, which is
     * either the one-hour default or the last pick.
     */
    private fun refreshDuration() {
        if (appointmentConf != null) {
            duration = appointmentConf!!.confDuration
        }
        binding.setMeetingId(duration)
    }

    private fun setModifyMode(flag: Boolean) {
        isModifying = flag
    }

    /**
     * Needs both a conference and a start time. The end is start plus duration: for example, a
     * 10:00 start with 3,600,000 ms ends at 11:00.
     */
    private fun shareConference() {
        appointmentConf ?: return
        startTime ?: return

        ShareInviteHelper.shareBookMeeting(
            context,
            appointmentConf!!.conferenceName,
            appointmentConf!!.conferenceId,
            appointmentConf!!.hostName,
            startTime!!,
            startTime!! + duration
        )
    }

    /**
     * Ignores rapid repeat clicks. Detail mode joins the meeting; otherwise a null conference
     * means create and a loaded one means modify, and each path logs analytics against its default
     * snapshot before calling the presenter.
     */
    fun onConfirmClick() {
        if (ClickUtils.isGlobalFastClick()) {
            return
        }

        if (isDetailMode) {
            appointmentConf?.let {
                AnalyticsManager.getService(ScheduleMeetingDetailAS::class.java)
                    .logSimpleEvent("ScheduleMeetingDetail_Click_Join")

                MeetingPreviewNavigation.openJoinMeeting(
                    activity,
                    NavJoinMeetingPageParams(
                        it.conferenceId
                    )
                )
            }

        } else {
            if (appointmentConf == null) {
                AnalyticsManager.getService(CreateScheduleMeetingAS::class.java)
                    .logEvent(
                        "CreateScheduleMeeting_Click_Create",
                        buildAnalyticsParams(createModeDefaultInfo!!)
                    )

                presenter.createBookMeeting(
                    getConferenceName(),
                    startTime!!,
                    duration,
                    getAsrStatus(),
                    getSyncCalendarFlag(),
                    getWaitingRoomFlag()
                )
            } else {
                AnalyticsManager.getService(ModifyScheduleMeetingAS::class.java)
                    .logEvent(
                        "ModifyScheduleMeeting_Click_Modify",
                        buildAnalyticsParams(modifyModeDefaultInfo!!)
                    )

                presenter.modifyBookMeeting(
                    getConferenceName(),
                    startTime!!,
                    duration,
                    getAsrStatus(),
                    getSyncCalendarFlag(),
                    getWaitingRoomFlag(),
                    appointmentConf!!
                )
            }
        }
    }

    /**
     * The switch state becomes 1 or 0, the form used by the presenter, the analytics and the
     * server-value comparisons.
     */
    private fun getWaitingRoomFlag(): Int {
        return if (binding.waitingRoomSwitch.switchView.isOpened) 1 else 0
    }

    private fun getSyncCalendarFlag(): Int {
        return if (binding.calendarSync.switchView.isOpened) 1 else 0
    }

    /**
     * Copies the meeting id and shows a toast, but only when a conference is loaded.
     */
    fun onClickableLayoutClick() {
        appointmentConf?.let {
            ClipboardUtils.copyText(it.conferenceId)
            ToastUtils.showShort(R.string.conf_id_copy_already)
        }
    }

    /**
     * Passes the current duration and the presenter's hour and minute options to the picker. The
     * pick comes back in onDurationSelected.
     */
    fun onDurationClick() {
        durationPickerModule.setDuration(
            duration,
            presenter.getHours(),
            presenter.getMinuteOptions()
        )
    }

    /**
     * A null start time or zone is passed to the picker as null.
     */
    fun onStartTimeClick() {
        timePickerModule.show(
            if (startTime != null) Date(startTime!!) else null,
            if (selectedTimeZone != null) TimeZone.getTimeZone(
                selectedTimeZone!!.id
            ) else null
        )
    }

    /**
     * The picker opens only after a zone has been selected.
     */
    fun onTimezoneClick() {
        selectedTimeZone?.let {
            timeZonePickerModule.show(it, presenter.getTimeZoneList())
        }
    }

    private fun setDirtyFlag(flag: Boolean) {
        isDirty = flag
    }

    // 会议名称
    private fun getConferenceName(): String {
        return binding.subjectInput.text.toString().trim()
    }

    // 开启会前ASR
    private fun getAsrStatus(): Int {
        return 0 // 写死0，不开启
    }

    /**
     * An absent or empty conference uri counts as creating. That case passes a null uri and the
     * unscheduled channel, while a scheduled meeting passes its uri, and the analytics tracker and
     * event match the chosen case.
     */
    fun onVoteClick() {
        val confUri = appointmentConf?.conferenceUri
        val isCreate = TextUtils.isEmpty(confUri)

        var channel = VoteChannel.UN_SCHEDULE_MEETING
        var ana: BaseAnalyticsTracker = AnalyticsManager.getService(CreateScheduleMeetingAS::class.java)
        var analyticsEventId = "CreateScheduleMeeting_Click_Polling"

        if (!isCreate) {
            channel = VoteChannel.SCHEDULED_MEETING
            ana = AnalyticsManager.getService(ModifyScheduleMeetingAS::class.java)
            analyticsEventId = "ModifyScheduleMeeting_Click_Polling"
        }

        VoteContainerActivity.start(
            activity,
            VoteInitParams(
                if (isCreate) null else confUri,
                AccountMemory.getInstance().code,
                channel
            )
        )

        ana.logSimpleEvent(analyticsEventId)
    }

    /**
     * Only counts while modifying, and it compares the switch against the server value, treating a
     * missing value as 0. For example, server value 1 with the switch off gives true.
     */
    private fun hasWaitingRoomChanged(): Boolean {
        if (isModifying) {
            val curValue = getWaitingRoomFlag()
            val defaultValue =
                appointmentConf?.conferenceProperties?.enableWaitingRoom ?: 0
            return curValue != defaultValue
        }
        return false
    }

    /**
     * Same comparison as hasWaitingRoomChanged, for the calendar-sync switch.
     */
    private fun hasSyncCalendarChanged(): Boolean {
        if (isModifying) {
            val curValue = getSyncCalendarFlag()
            val defaultValue =
                appointmentConf?.conferenceProperties?.syncSystemCalendar ?: 0
            return curValue != defaultValue
        }
        return false
    }

    /**
     * Returning true consumes the back press. When creating, only isDirty matters, because the
     * switch checks return false outside modify mode. While modifying with no changes, back
     * returns to the detail view instead of closing the page.
     */
    override fun isBackIntercepted(): Boolean {
        if (!isDetailMode
            && (isDirty || hasSyncCalendarChanged() || hasWaitingRoomChanged())
        ) {
            // 若会议被修改过，则弹出确认放弃修改的对话框，点击确认按钮后才可退出
            showDiscardDialog()
            return true // 拦截返回操作
        } else if (isModifying) {
            isModifying = false
            setDetailMode(true)
            return true //不关闭当前页面，还原回详情状态
        }
        return false
    }

    /**
     * The lazily built dialog is shared by create and modify, so its title is replaced before each
     * show.
     */
    private fun showDiscardDialog() {
        exitDialog.setTitle(
            if (isModifying) {
                getString(R.string.tmt_schedule_meeting_detail__discard_modify)
            } else {
                getString(R.string.tmt_schedule_meeting_detail__quit_schedule)
            }
        )
        exitDialog.show()
    }

    /**
     * The title-bar buttons are updated first, then the screen is rebound for the new mode, and
     * the name is refreshed last because refreshConferenceName depends on isDetailMode.
     */
    private fun setDetailMode(mode: Boolean) {
        isDetailMode = mode

        // 1.设置标题栏的样式
        updateTitleBarActions()

        // 2.根据会议信息刷新
        if (isDetailMode) {
            setTitleText("")

            binding.setAllDay(isDetailMode)
            // 这里会触发databinding更新
            binding.setAppointment(appointmentConf)
            // Restoring startTime and the duration from the conference discards unsaved edits when
            // returning to details.
            appointmentConf?.let { startTime = it.startTime }
            refreshDuration()
            binding.tvTimezoneDetail.text =
                String.format("(%s)", CommonUtil.getGmtOffset(TimeZone.getDefault()))
        } else {
            setTitleResource(
                if (isModifying)
                    R.string.tmt_schedule_meeting_detail__modify_meeting
                else
                    R.string.tmt_business_schedule
            )

            binding.setAllDay(isDetailMode)
            binding.setMeetingId(duration)

            // After a successful save, the user's zone is kept. Otherwise the zone resets to the
            // device default.
            if (pendingTimeZone != null) {
                selectedTimeZone = pendingTimeZone
                binding.tvTimezone.text = selectedTimeZone!!.longGMT
            } else {
                refreshTimeZone()
            }

            // 刷新开始时间，如果服务端已经有会议时间了，得用服务端的会议开始时间
            refreshStartTime()

            refreshDuration()

            setupSyncCalendarSwitch()
            setupWaitingRoomSwitch()
        }

        // 3.刷新主题
        refreshConferenceName()
    }

    /**
     * time_interval is in seconds: a start 30 minutes from now gives 1800. Each "changed" key is 0
     * when the value matches the snapshot and 1 otherwise; zone, start time and duration are
     * compared with equals.
     */
    private fun buildAnalyticsParams(defaultInfo: MeetingDefaultInfo): MutableMap<String, Any> {
        val timeInSeconds = (startTime!! - System.currentTimeMillis()) / 1000
        return HashMap<String, Any>().apply {
            // 会议名称是否被修改过
            put(
                "meeting_name_changed",
                if (TextUtils.equals(
                        defaultInfo.name,
                        getConferenceName()
                    )
                ) 0 else 1
            )

            // 是否同步系统日历
            put("sync_calendar", getSyncCalendarFlag())

            // 距离会议开始的时间差，单位为秒
            put("time_interval", timeInSeconds)

            // 是否改变过时区
            put(
                "timezone_changed",
                if (defaultInfo.timeZone == selectedTimeZone) 0 else 1
            )

            // 是否修改过会议开始时间
            put(
                "start_time_changed",
                if (defaultInfo.startTime == startTime) 0 else 1
            )

            // 是否设置过会议时长
            put(
                "duration_changed",
                if (defaultInfo.duration == duration) 0 else 1
            )

            put(
                "waiting_room",
                getWaitingRoomFlag()
            )

            put(
                "polls",
                getVoteCount()
            )
        }
    }

    /**
     * Reads the trimmed name, the sync flag, the zone, the start time and the duration as they are
     * at the moment of the call.
     */
    private fun saveDefaultInfo(defaultInfo: MeetingDefaultInfo) {
        defaultInfo.name = getConferenceName()
        defaultInfo.syncCalendar = getSyncCalendarFlag()
        defaultInfo.timeZone = selectedTimeZone
        defaultInfo.startTime = startTime
        defaultInfo.duration = duration
    }

    // 如果创建成功，就进入详情界面，如果修改成功，还是进入详情界面，如果详情中，点击修改按钮，进入修改状态
    override fun onTimeSelect(date: Date): Boolean {
        // The form is marked dirty even when the pick is then rejected.
        isDirty = true

        val currTimeZone = TimeZone.getTimeZone(selectedTimeZone!!.id)
        // A past date is rejected: a toast shows, the picker reopens at the next half hour in the
        // selected zone, and the method returns false. Any other date is stored, re-rendered and
        // returns true.
        if (date.time < System.currentTimeMillis()) {
            // 选择的会议开始时间小于当前手机系统时间，是不允许的
            ToastUtils.showShort(R.string.choose_start_time_invalid_tips)
            timePickerModule.showWithDate(
                Date(roundToHalfHour(currTimeZone, System.currentTimeMillis())),
                currTimeZone
            )
            return false
        } else {
            startTime = date.time
            updateStartTimeText(currTimeZone)
        }

        return true
    }

    /**
     * Stores the picked duration and pushes it to the binding, which shows it.
     */
    override fun onDurationSelected(duration: Long) {
        isDirty = true
        this.duration = duration
        binding.setMeetingId(this.duration)
    }

    /**
     * Keyed by the conference uri from the arguments, which may be null.
     */
    override fun getLandingPageKey(): LandingPageKey {
        return LandingPageKey(conferenceUri)
    }

    /**
     * Events dispatched to this fragment are ignored.
     */
    override fun dispatch(event: Any?) {
        // do nothing
    }

    /**
     * Setting timeZoneChanged stops onResume from overriding the choice. The start instant stays
     * the same and is only re-rendered in the new zone.
     */
    override fun onTimeZoneSelected(timeZone: ConfTimeZone) {
        isDirty = true

        timeZoneChanged = true
        selectedTimeZone = timeZone
        binding.tvTimezone.text = timeZone.longGMT

        val currTimeZone = TimeZone.getTimeZone(selectedTimeZone!!.id)
        updateStartTimeText(currTimeZone)
    }


    /**
     * Implements BookMeetingView by forwarding presenter results into the fragment's state and
     * views.
     */
    private inner class PresenterCallback(private val fragment: BookMeetingFragment) :
        BookMeetingView {
        override fun getContext(): Context? {
            return fragment.activity
        }

        override fun showLoading(loadingText: String) {
            fragment.showLoading(loadingText)
        }

        override fun hideLoading() {
            fragment.hideLoading()
        }

        override fun closePage() {
            activity?.finish()
        }

        /**
         * An error turns the calendar-sync switch off.
         */
        override fun showError() {
            setSyncCalendarSwitch(false)
        }

        /**
         * Keeps the selected zone, leaves modify mode and clears the dirty flag before
         * updateConferenceInfo(null) copies the local edits into appointmentConf and returns to
         * details.
         */
        override fun showModifySuccess() {
            // 保留当前选中的时区
            pendingTimeZone = selectedTimeZone

            setModifyMode(false)
            isDirty = false

            updateConferenceInfo(null)
        }

        /**
         * Statuses 3 and 4 show a toast and finish the activity. Any other status is stored on the
         * conference and the title buttons are re-evaluated, since the "more" button depends on
         * the status.
         */
        override fun showMeetingCount(status: Int) {
            if (status == 3 || status == 4) {
                // 会议已结束或不存在
                ToastUtils.showShort(
                    if (status == 3)
                        R.string.tmt_schedule_meeting_detail__the_meeting_has_ended
                    else
                        R.string.tmt_schedule_meeting_detail__meeting_does_not_exist
                )
                activity?.finish()
            } else {
                if (appointmentConf != null) {
                    appointmentConf!!.status = status
                    binding.setAppointment(appointmentConf)
                    updateTitleBarActions()
                }
            }
        }

        /**
         * Replaces the conference with the server result, then persists the calendar-sync switch
         * as the new default.
         */
        override fun showBookSuccess(result: ConferencePojo) {
            pendingTimeZone = selectedTimeZone
            setModifyMode(false)
            isDirty = false

            updateConferenceInfo(result)

            // 请求成功后，保存同步系统日历开关状态
            setSyncCalendarSystem(getSyncCalendarFlag() == 1)
        }

        /**
         * Builds appointmentConf from the fetched data on first load, or updates it in place. It
         * then ensures a properties object exists before copying both flags and rebinds the views.
         */
        override fun showConferenceDetail(confPojo: ConferencePojo) {
            if (appointmentConf == null) {
                setAppointmentConf(
                    AppointmentConf(
                        confPojo.conferenceName,
                        confPojo.conferenceId,
                        confPojo.conferenceUri,
                        confPojo.createTime,
                        confPojo.creatorName,
                        confPojo.startTime,
                        confPojo.endTime,
                        confPojo.conferenceState,
                        confPojo.conferenceProperties.asrStatus,
                        confPojo.joinAgent
                    ).apply {
                        creatorCode = confPojo.creatorId
                        hostName = confPojo.hostName
                    }
                )
            } else {
                appointmentConf?.apply {
                    conferenceName = confPojo.conferenceName
                    startTime = confPojo.startTime
                    endTime = confPojo.endTime
                    creatorName = confPojo.creatorName
                    creatorCode = confPojo.creatorId
                    hostName = confPojo.hostName
                    asrStatus = confPojo.conferenceProperties.asrStatus
                    status = confPojo.conferenceState
                }
            }

            // Reuses the existing properties object, or creates one and attaches it to the
            // conference, so both flags always have a target.
            val confProperties = appointmentConf!!.conferenceProperties
                ?: AppointmentConf.ConferenceProperties().also {
                    appointmentConf!!.conferenceProperties = it
                }

            confProperties.syncSystemCalendar = confPojo.conferenceProperties.syncSystemCalendar
            confProperties.enableWaitingRoom = confPojo.conferenceProperties.enableWaitingRoom

            binding.setAppointment(appointmentConf)
            // startTime and duration are copied only in detail mode, so a fetch that finishes
            // during editing does not overwrite in-progress values.
            if (isDetailMode) {
                this@BookMeetingFragment.startTime = appointmentConf!!.startTime
                this@BookMeetingFragment.duration = appointmentConf!!.confDuration
            }
            binding.setMeetingId(appointmentConf!!.confDuration)
            updateTitleBarActions()
            refreshConferenceName()

            binding.clConfId.visibility = View.VISIBLE
        }
    }

    /**
     * A non-null result, the create case, replaces the conference. Null, the modify case, writes
     * the local edits into the existing one, with endTime equal to start plus duration. Both paths
     * then return to details, open the share flow and clear stored poll data.
     */
    private fun updateConferenceInfo(confPojo: ConferencePojo?) {
        if (confPojo != null) {
            setAppointmentConf(confPojo.transform2AppointmentConf())
        } else {
            appointmentConf?.apply {
                conferenceName = this@BookMeetingFragment.getConferenceName()
                startTime = this@BookMeetingFragment.startTime!!
                endTime = this@BookMeetingFragment.startTime!! + this@BookMeetingFragment.duration
                asrStatus = this@BookMeetingFragment.getAsrStatus()

                var props = appointmentConf!!.conferenceProperties
                if (props == null) {
                    props = AppointmentConf.ConferenceProperties().also {
                        appointmentConf!!.conferenceProperties = it
                    }
                }

                props.syncSystemCalendar = getSyncCalendarFlag()
                props.enableWaitingRoom = getWaitingRoomFlag()
            }
        }

        setDetailMode(true)

        // 分享
        shareConference()

        // 创建、编辑后清除保存的投票数据
        voteCountModule.clearVoteData()
    }

    private fun initData() {
    }

    override fun initViews(rootView: View, savedInstanceState: Bundle?) {
        // The arguments must be read first, because the mode and conf decide how the views are
        // built. setupObservers runs after the binding exists, because it touches
        // binding.clConfId.
        readArguments()
        initViews()
        setupNameInput()
        setupObservers()
        initData()
    }

    /**
     * The presenter is returned here so the base class can release it with the fragment.
     */
    override fun getReleasables(): MutableList<BasePresenter<ViewContract>> {
        return mutableListOf(
            presenter as BasePresenter<ViewContract>
        )
    }

    /**
     * Clears stored poll data whenever the view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        voteCountModule.clearVoteData()
    }

    /**
     * Delivered on the main thread. A null event is ignored; otherwise the module's count is
     * updated, and it reaches the badge through the LiveData observed in setupObservers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(ebVoteCount: EBVoteCount?) {
        FileLogger.debug(logTag, "onEventMainThread EBVoteCount:" + ebVoteCount)
        if (ebVoteCount != null) {
            voteCountModule.updatePollCount(ebVoteCount.voteCount)
        }
    }

    /**
     * On the first resume, selectedTimeZone is null, so the zone, start time, binding and create
     * defaults are all set up. Later resumes redo that setup only when the device zone differs
     * from the selection and the user never picked one; otherwise they only re-sync the
     * presenter's zone list and the offset text when these disagree with the device. The picker is
     * refreshed last.
     */
    override fun onResume() {
        super.onResume()

        if (selectedTimeZone != null) {
            if (TextUtils.equals(
                    TimeZone.getDefault().id,
                    selectedTimeZone!!.id
                ) || timeZoneChanged
            ) {
                // 时区没变
                val selectedTimeZone = presenter.getSelectedTimeZone()
                if (!TextUtils.equals(
                        selectedTimeZone?.id,
                        TimeZone.getDefault().id
                    )
                ) {
                    // 混合计算后，本地记录时区与当前系统时区不一致
                    // 1.更新时区列表的默认时区
                    // 2.更新当前界面的时区
                    presenter.refreshTimeZoneList()
                    binding.tvTimezoneDetail.text =
                                String.format(
                                    "(%s)",
                                    CommonUtil.getGmtOffset(TimeZone.getDefault())
                                )
                }
            } else {
                // 默认设备时间变化
                refreshTimeZone()
                refreshStartTime()

                binding.setAppointment(appointmentConf)

                initCreateModeDefaults()
            }
        } else {
            // 默认设备时间变化
            refreshTimeZone()
            refreshStartTime()

            binding.setAppointment(appointmentConf)

            initCreateModeDefaults()
        }

        if (selectedTimeZone != null) {
            timeZonePickerModule.refresh(selectedTimeZone!!, presenter.getTimeZoneList())
        }
    }

    /**
     * newInstance returns a fragment without arguments, so readArguments keeps the defaults,
     * starting in detail mode, unless arguments are set on it using these keys.
     */
    companion object {
        const val DEFAULT_DURATION = 60 * 60 * 1000L // 默认会议时长

        const val DETAIL_MODE_TAG = "is_show_detail"
        const val APPOINTMENT_CONF_TAG = "meeting_info"
        const val CONFERENCE_URI_TAG = "conference_uri"

        fun newInstance() = BookMeetingFragment()
    }

    /**
     * A snapshot of the form's values, compared with the current values to build the analytics
     * "changed" flags.
     */
    private class MeetingDefaultInfo {
        var name: String? = null
        var syncCalendar = 0
        var timeZone: ConfTimeZone? = null
        var startTime: Long? = 0L
        var duration: Long? = 0L
    }
}
