/*
 * Base check step: notifyTaskDone reports the task to its listener, while onCheckFinished fires
 * with succeeded only when the latest setAvailable or setReachable call leaves both flags true.
 * Subclasses set these flags; while either is false, no finish callback is sent.
 */
package app.netcheck;

public abstract class NetCheckTask {

    protected boolean succeeded;

    protected boolean available;
    protected boolean reachable;

    private NetCheckTaskListener listener;

    public NetCheckTask(NetCheckTaskListener listener) {
        this.listener = listener;
    }

    protected void notifyTaskDone() {
        if (listener != null) {
            listener.onTaskDone(this);
        }
    }

    private void checkFinished() {
        if (available && reachable) {
            if (listener != null) {
                listener.onCheckFinished(succeeded);
            }
        }
    }

    public void setReachable(boolean succeeded) {
        this.reachable = succeeded;
        checkFinished();
    }

    public void setAvailable(boolean succeeded) {
        this.available = succeeded;
        checkFinished();
    }
}
