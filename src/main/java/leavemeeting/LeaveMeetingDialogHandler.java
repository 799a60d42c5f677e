package leavemeeting;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.vp.meeting.inconf.main.meetingresult.MeetingResult;

import leavedialog.OptionalDialogOutput;

/**
 * One link of the chain that picks the optional dialog shown after a meeting. The first handler
 * whose {@link #shouldHandle} accepts the result handles it; otherwise the result goes to the
 * next handler, if any.
 */
public abstract class LeaveMeetingDialogHandler {

    protected final String tag = getClass().getSimpleName();

    /**
     * The result of the meeting being handled; null before the chain reaches this handler.
     */
    protected MeetingResult meetingResult;

    private LeaveMeetingDialogHandler next;

    public void setNext(LeaveMeetingDialogHandler next) {
        this.next = next;
    }

    /**
     * Runs the chain from this handler; the chosen dialog ends up in output.
     */
    public void handle(@NonNull MeetingResult meetingResult, @NonNull OptionalDialogOutput output) {
        this.meetingResult = meetingResult;
        if (shouldHandle(meetingResult, output)) {
            handle(meetingResult, (LeaveMeetingDialogChain) output);
        } else if (next != null) {
            next.handle(meetingResult, output);
        }
    }

    protected abstract boolean shouldHandle(@NonNull MeetingResult meetingResult, @NonNull LeaveMeetingDialogChain chain);

    protected abstract void handle(@NonNull MeetingResult meetingResult, @NonNull LeaveMeetingDialogChain chain);
}
