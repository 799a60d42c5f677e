/*
 * Shows two confirm dialogs about meeting conflicts. The first says another meeting is in
 * progress, and its OK button calls forceOtherDeviceExitMeeting. The second says another device is
 * in a meeting, and its join button calls onClickJoin. The owner fields hold weak references, used
 * only to check whether the caller is the Activity a dialog was built with. Neither show call
 * shows a dialog while its Activity is finishing.
 */
package com.telnevio.weldefen.main.widget

import android.app.Activity
import java.lang.ref.WeakReference
import com.telnevio.core.view.DialogTextColor
import com.telnevio.weldefen.main.R
import dialog.CommonAlertDialog

/**
 * Each dialog is built with the Activity passed and reused on later calls from that same Activity;
 * a call from another Activity builds it again.
 */
class MeetingConflictDialogs {

    /**
     * Null until the first showOtherMeetingDialog call, and stays null if build() returns null.
     */
    private var cancelDialog: CommonAlertDialog? = null
    private var joinDialog: CommonAlertDialog? = null
    private var cancelOwner: WeakReference<Activity>? = null
    private var joinOwner: WeakReference<Activity>? = null

    fun showOtherMeetingDialog(
        context: Activity,
        isCreate: Boolean,
        forceOtherDeviceExitMeeting: () -> Unit
    ) {
        // Compared by identity; if the old Activity has been collected, get() returns null and the
        // dialog is built again.
        if (cancelDialog == null || cancelOwner?.get() !== context) {
            cancelOwner = WeakReference(context)
            cancelDialog = CommonAlertDialog(context).build()?.setLeftButtonDefault(
                context.getString(R.string.tmt_common_cancel), null
            )
        }
        // Title, message and OK action are set on every call, so a reused dialog reflects the
        // latest isCreate and callback.
        cancelDialog?.apply {
            setTitle(
                context.getString(
                    if (isCreate) R.string.other_meeting_is_in_progress_for_create_title
                    else R.string.other_meeting_is_in_progress_for_join_title
                )
            )?.setMessage(
                context.getString(
                    if (isCreate) R.string.other_meeting_is_in_progress_for_create_content
                    else R.string.other_meeting_is_in_progress_for_join_content
                )
            )?.setRightButtonColored(
                context.getString(R.string.tmt_common_ok),
                DialogTextColor.getColor(DialogTextColor.MAIN)
            ) {
                forceOtherDeviceExitMeeting.invoke()
            }
        }
        // The dialog is still built and kept when the Activity is finishing; only showing it is
        // skipped.
        if (!context.isFinishing) {
            cancelDialog?.show()
        }
    }

    fun showOtherDeviceInMeetingDialog(context: Activity, onClickJoin: () -> Unit) {
        // Same reuse rule as above, keyed on joinOwner.
        if (joinDialog == null || joinOwner?.get() !== context) {
            joinOwner = WeakReference(context)
            joinDialog = CommonAlertDialog(context).build()
                ?.setTitle(context.getString(R.string.other_device_is_in_meeting_title))
                ?.setMessage(context.getString(R.string.other_device_is_in_meeting_content))
                ?.setLeftButtonDefault(context.getString(R.string.tmt_common_cancel), null)
        }
        // Only the join button is set on each call; title, message and the cancel button are fixed
        // when the dialog is built.
        joinDialog?.setRightButtonColored(
            context.getString(R.string.tmt_logged_in_home__join),
            DialogTextColor.getColor(DialogTextColor.MAIN)
        ) {
            // 其他设备在会议中，然后点击加入会议
            onClickJoin.invoke()
        }
        if (!context.isFinishing) {
            joinDialog?.show()
        }
    }
}
