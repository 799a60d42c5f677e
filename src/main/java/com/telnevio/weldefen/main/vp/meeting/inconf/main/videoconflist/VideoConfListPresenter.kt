/*
 * Keeps a six-per-page slice of conference participants for a list view and batches the view's
 * refreshes on the main thread. Updates arrive through two entry points: onParticipantListChanged
 * repaginates and schedules a full redraw, and notifyParticipantItem queues participant codes per
 * adapter payload for a delayed per-item redraw. One Handler delivers both kinds of refresh, and
 * refreshMsgSet records which kinds are pending, so item updates are dropped while a full redraw
 * is waiting. onStart registers a listener on the room session's screen-share notifier, and
 * release removes it and cancels queued messages.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main.videoconflist

import android.os.Handler
import android.os.Looper
import android.os.Message
import app.conference.callback.OnParticipantVoiceListener
import com.blankj.utilcode.util.CollectionUtils
import com.telnevio.weldefen.main.data.domain.conference.ParticipantPojo
import com.telnevio.weldefen.main.vp.meeting.inconf.main.BaseVideoConfPresenter
import app.conference.ConferenceMemory
import app.util2.FileLogger

class VideoConfListPresenter(view: ParticipantListView) :
    BaseVideoConfPresenter<ParticipantListView>(view) {

    companion object {
        /**
         * These are Message.what codes for the handler, and REFRESH_DELAY is in milliseconds, used
         * for item refreshes and list-change redraws.
         */
        private const val NOTIFY_TAG_ALL = 1502
        private const val NOTIFY_TAG_ITEM = 1455
        private const val REFRESH_DELAY = 500L
    }

    // 当前页码，从 1 开始
    var page = 1

    // 与会者(实际显示的)
    val participantList by lazy { mutableListOf<ParticipantPojo>() }
    /**
     * Holds the NOTIFY_TAG values whose messages are queued but not yet handled; an entry goes
     * away when its message runs or when clearPendingRefresh is called.
     */
    private val refreshMsgSet by lazy { mutableSetOf<Int>() }
    /**
     * Participant codes waiting for an item refresh, keyed by adapter payload; addCodesToMap fills
     * it and the NOTIFY_TAG_ITEM branch empties it.
     */
    private val itemCodeMap by lazy { mutableMapOf<Int, MutableList<String>>() }

    @Suppress("LeakingThis")
    private val refreshHandler by lazy {
        // Bound to the main looper, so view calls and reads of the shared set and map happen on
        // the UI thread.
        object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when (msg.what) {
                    NOTIFY_TAG_ITEM -> {
                        // Each notifyParticipantItem call posts its own delayed message; the first
                        // to arrive flushes every queued code, and removing the rest keeps them
                        // from firing again.
                        removeMessages(NOTIFY_TAG_ITEM)
                        refreshMsgSet.remove(NOTIFY_TAG_ITEM)
                        // Each payload with codes becomes one notifyParticipantsChanged call; a
                        // payload whose list was emptied, for example after its codes moved to
                        // PAYLOAD_VIEW_UPDATE, is skipped.
                        itemCodeMap.forEach { (payload, list) ->
                            FileLogger.debug(tag, "handler --> notifyParticipantItem $list, payload = $payload")
                            if (list.isNotEmpty()) {
                                this@VideoConfListPresenter.view?.notifyParticipantsChanged(list, payload)
                            }
                        }
                        itemCodeMap.clear()
                    }

                    NOTIFY_TAG_ALL -> {
                        removeMessages(NOTIFY_TAG_ALL)
                        refreshMsgSet.remove(NOTIFY_TAG_ALL)
                        // obj is 0 when posted by refreshOnResume and 1 when posted by
                        // onParticipantListChanged; it is passed to showParticipants unchanged.
                        this@VideoConfListPresenter.view?.showParticipants(participantList, msg.obj as Int)
                    }
                }
            }
        }
    }

    fun release() {
        removeVoiceListener()
        // Passing null drops every queued message of both kinds.
        refreshHandler.removeCallbacksAndMessages(null)
    }

    fun onStart() {
        registerVoiceListener()
    }

    fun refreshOnResume() {
        FileLogger.debug(tag, "refreshParticipantListOnResume")
        // 此处重新根据当前第几页得到参会者列表,重新更新view
        paginateParticipants(ConferenceMemory.getInstance().roomSession.participantList)
        // The tag is marked before sending, so any notifyParticipantItem call made before this
        // message runs is dropped in favour of the full redraw.
        refreshMsgSet.add(NOTIFY_TAG_ALL)
        refreshHandler.sendMessage(refreshHandler.obtainMessage().apply {
            what = NOTIFY_TAG_ALL
            obj = 0
        })
    }

    fun clearPendingRefresh() {
        refreshHandler.removeCallbacksAndMessages(null)
        // Clearing the set as well lets notifyParticipantItem queue item refreshes again at once.
        refreshMsgSet.clear()
    }

    /**
     * 清除与会者改变的监听器
     */
    private fun removeVoiceListener() {
        FileLogger.debug(tag, "removeOnParticipantVoiceChangedListener")
        // Does nothing when the room session or its notifier is null.
        ConferenceMemory.getInstance().roomSession?.screenShareNotifier?.remove(voiceListener)
    }

    private fun registerVoiceListener() {
        addVoiceListener()
    }

    fun refreshWithParticipantList() {
        onResumeParticipants(participantList)
    }

    /**
     * Any voice change reported by the notifier makes the view reset itself.
     */
    private val voiceListener = object : OnParticipantVoiceListener {
        override fun onParticipantVoiceChanged() {
            this@VideoConfListPresenter.view?.resetView()
        }
    }

    override fun onResumeParticipants(resumeParticipantList: List<ParticipantPojo>) {
        // Proceeds when the view is gone or reports speaking; the base handling is skipped only
        // when isSpeaking is false.
        if (view?.isSpeaking != false) {
            super.onResumeParticipants(resumeParticipantList)
        }
    }

    /**
     * 添加与会者改变的监听器
     */
    private fun addVoiceListener() {
        FileLogger.debug(tag, "addOnParticipantVoiceChangedListener")
        ConferenceMemory.getInstance().roomSession?.screenShareNotifier?.add(voiceListener)
    }

    /**
     * 分页获取参会者
     */
    fun paginateParticipants(participantList: List<ParticipantPojo>): MutableList<ParticipantPojo> {
        val spareParticipantPojoList = mutableListOf<ParticipantPojo>()
        // Main-session share entries are dropped before paging, so page boundaries count only the
        // remaining participants.
        spareParticipantPojoList.addAll(CollectionUtils.select(participantList) {
            // 显示分享桌面者自身， 过滤主会场的分享，
            !it.isMainShare
        })
        // 获取当前页的参会者
        var startIndex = (page - 1) * 6
        var endIndex =
            (page - 1) * 6 + 6

        if (endIndex > spareParticipantPojoList.size) {
            endIndex = spareParticipantPojoList.size
        }
        // 如果超出了范围，返回空列表
        this.participantList.clear()
        FileLogger.debug(tag, "getParticipantListForCurrentPage() | startIndex=$startIndex, endIndex=$endIndex")

        if (startIndex >= 0 && startIndex < endIndex && endIndex <= spareParticipantPojoList.size) {
            val list = spareParticipantPojoList.subList(startIndex, endIndex)
            this.participantList.addAll(list)
        }
        // Returns the presenter's own participantList, the same instance the handler later passes
        // to showParticipants, and every call replaces its contents.
        return this.participantList
    }

    private fun removeDuplicateCode(payload: Int, code: String) {
        val codeList = itemCodeMap[payload]
        if (!CollectionUtils.isEmpty(codeList)) {
            // Does nothing when the payload has no list or the list lacks the code; only the first
            // occurrence is removed.
            if (!codeList!!.contains(code)) {
                return
            }
            FileLogger.debug(
                tag,
                "removeDuplicatesCodeByExistInNotifyTagAll code is exits in NOTIFY_TAG_ALL --> remove $code"
            )
            codeList.remove(code)
        }
    }

    private fun addCodesToMap(payload: Int, codeList: List<String>) {
        val payloadListOfItemCodeMap =
            itemCodeMap.getOrPut(payload) { mutableListOf() }
        for (code in codeList) {
            when (payload) {
                VideoConfListAdapter.PAYLOAD_VIEW_UPDATE -> {
                    // PAYLOAD_VIEW_UPDATE takes priority: the code is appended without a duplicate
                    // check and taken out of the NET and TRANSLATION lists, so the item is
                    // notified only under this payload.
                    payloadListOfItemCodeMap.add(code)
                    // 从 NET & TRANSLATION 中的列表中移除 code
                    removeDuplicateCode(VideoConfListAdapter.PAYLOAD_NET_UPDATE, code)
                    removeDuplicateCode(
                        VideoConfListAdapter.PAYLOAD_TRANSLATION_UPDATE,
                        code
                    )
                }

                VideoConfListAdapter.PAYLOAD_NET_UPDATE,
                VideoConfListAdapter.PAYLOAD_TRANSLATION_UPDATE -> {
                    //判断VIEW_UPDATE 是不是混合了 NET & TRANSLATION 中相同的 code，是的话就不执行添加操作
                    itemCodeMap[VideoConfListAdapter.PAYLOAD_VIEW_UPDATE].let {
                        if (!CollectionUtils.isEmpty(it)) {
                            if (it!!.contains(code)) {
                                FileLogger.debug(
                                    tag,
                                    "notifyParticipantItem code is exits in NOTIFY_TAG_ALL --> continue $code"
                                )
                                return@let
                            }
                        }
                        payloadListOfItemCodeMap.add(code)
                    }
                }
            }
        }
    }

    private fun isParticipantListChanged(
        newList: List<ParticipantPojo>,
        oldList: List<ParticipantPojo>
    ): Boolean {
        // Sizes are compared first, so the indexed reads of oldList stay in range; a difference in
        // code or isShare at any position, including a reordering, counts as a change.
        return CollectionUtils.size(newList) != CollectionUtils.size(oldList) ||
                newList.indices.any { i ->
                    newList[i].code != oldList[i].code || newList[i].isShare != oldList[i].isShare
                }
    }

    /**
     * 根据回调判断是否需要更新
     */
    fun onParticipantListChanged(
        allParticipantPojoList: List<ParticipantPojo>,
        participantListInPage: List<ParticipantPojo>
    ) {
        // 回调回来之后，当前页的参会者可能变化了
        FileLogger.debug(tag, "onParticipantListChanged size = ${allParticipantPojoList.size}")
        // This also rewrites participantList, so newParticipantList and the field are the same
        // list.
        val newParticipantList = paginateParticipants(allParticipantPojoList)
        val isChanged = isParticipantListChanged(newParticipantList, participantListInPage)
        // On a change the base presenter is updated at once while the view redraw waits
        // REFRESH_DELAY; marking NOTIFY_TAG_ALL makes notifyParticipantItem drop item updates
        // until the redraw runs.
        if (isChanged) {
            FileLogger.debug(tag, "onParticipantListChanged >>> refresh")
            onResumeParticipants(newParticipantList)
            refreshMsgSet.add(NOTIFY_TAG_ALL)
            refreshHandler.sendMessageDelayed(refreshHandler.obtainMessage().apply {
                what = NOTIFY_TAG_ALL
                obj = 1
            }, REFRESH_DELAY)
        } else {
            // 判断是否满足有主会场分享
            val mainShareParticipant =
                ConferenceMemory.getInstance().roomSession.mainShareParticipant?.code
                    ?: ConferenceMemory.getInstance().roomSession.mainSharePeerId ?: return
            // With the page unchanged, the view is told about the main-share participant only if
            // that code is on the current page without isShare set; if neither
            // mainShareParticipant nor mainSharePeerId yields a code, the method has already
            // returned.
            if (CollectionUtils.exists(newParticipantList) {
                    it.code == mainShareParticipant && !it.isShare
                }) {
                // 当前页中包含参会人员
                view?.onParticipantStateChanged(mainShareParticipant)
            }
        }
    }

    fun notifyParticipantItem(codeList: List<String>?, payload: Int) {
        FileLogger.debug(tag, "notifyParticipantItem ${codeList?.toString() ?: "[]"}, payload = $payload")
        //刷新adapter 全部，不再刷新 item
        when {
            // Null or empty input schedules nothing.
            codeList.isNullOrEmpty() -> {
                FileLogger.debug(tag, "notifyParticipantItem codeList is empty!! >> return")
                return
            }

            // A pending full redraw will draw every item, so these codes are not kept.
            refreshMsgSet.contains(NOTIFY_TAG_ALL) -> {
                FileLogger.debug(tag, "notifyParticipantItem wait refreshAdapter!!")
                return
            }
        }
        addCodesToMap(payload, codeList!!)
        refreshMsgSet.add(NOTIFY_TAG_ITEM)
        // Each call posts another delayed message, and the handler removes the extras when the
        // first one runs, so the flush happens REFRESH_DELAY after the earliest queued call.
        refreshHandler.sendEmptyMessageDelayed(NOTIFY_TAG_ITEM, REFRESH_DELAY)
    }
}
