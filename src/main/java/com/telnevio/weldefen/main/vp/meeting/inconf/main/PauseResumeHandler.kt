/*
 * Main-looper handler that turns a RESUME message into onVideoResumed on its fragment. It first
 * clears any other queued RESUME, so a burst of resumes gives one call.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main

import android.os.Handler
import android.os.Looper
import android.os.Message

class PauseResumeHandler(private val fragment: BaseVideoConfFragment, looper: Looper)
    : Handler(looper) {
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        when (msg.what) {
            RESUME -> {
                removeMessages(RESUME)
                fragment.onVideoResumed()
            }
            else -> {

            }
        }
    }

    companion object {
        const val RESUME = 0x33E
    }
}
