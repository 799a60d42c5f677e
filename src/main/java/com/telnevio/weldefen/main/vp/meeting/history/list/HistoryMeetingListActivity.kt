/*
 * Screen that hosts the history meeting list. start() opens it through ActivityUtils, and initBase
 * places a new HistoryMeetingListFragment into contentLayout.
 */
package com.telnevio.weldefen.main.vp.meeting.history.list

import app.util2.FragmentUtils
import com.blankj.utilcode.util.ActivityUtils
import com.telnevio.core.base.BaseActivity
import com.telnevio.weldefen.main.R

class HistoryMeetingListActivity : BaseActivity() {

    companion object {

        @JvmStatic
        fun start() {
            ActivityUtils.startActivity(HistoryMeetingListActivity::class.java)
        }
    }

    override fun initBase() {
        super.initBase()
        FragmentUtils.addFragment(
            supportFragmentManager,
            HistoryMeetingListFragment.newInstance(),
            R.id.contentLayout
        )
    }
}
