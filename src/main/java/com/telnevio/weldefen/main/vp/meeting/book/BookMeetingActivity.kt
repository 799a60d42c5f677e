/*
 * Shows the meeting booking screen by hosting a new BookMeetingFragment, which receives the
 * activity's launch extras as its arguments; startBookMeeting fills those extras.
 */
package com.telnevio.weldefen.main.vp.meeting.book

import android.os.Bundle
import com.blankj.utilcode.util.ActivityUtils
import com.telnevio.core.base.BaseActivity
import com.telnevio.weldefen.main.R
import com.telnevio.weldefen.main.data.conference.entity.AppointmentConf
import app.util2.FragmentUtils

/**
 * 预约会议页面窗体
 */
class BookMeetingActivity : BaseActivity() {

    lateinit var bookMeetingFragment: BookMeetingFragment

    override fun initBase() {
        super.initBase()
        bookMeetingFragment = BookMeetingFragment.newInstance()
        // The extras are passed on unchanged, so the keys written in startBookMeeting reach the
        // fragment.
        FragmentUtils.addFragmentWithBundle(
            supportFragmentManager,
            bookMeetingFragment,
            R.id.contentLayout,
            intent.extras
        )
    }

    companion object {

        @JvmStatic
        fun startBookMeeting(
            isShowDetail: Boolean,
            conferenceUri: String?,
            appointmentConf: AppointmentConf?
        ) {
            // is_show_detail is always set, while conference_uri and meeting_info are added only
            // when non-null, so the fragment must cope with their absence.
            val bundle = Bundle()
            bundle.putBoolean("is_show_detail", isShowDetail)
            conferenceUri?.let { bundle.putString("conference_uri", it) }
            appointmentConf?.let { bundle.putSerializable("meeting_info", it) }

            ActivityUtils.startActivity(bundle, BookMeetingActivity::class.java)
        }
    }

}
