/*
 * Lets a check task report that it ran and its final result.
 */
package app.netcheck;

public interface NetCheckTaskListener {

    void onTaskDone(NetCheckTask mNetCheckTask);

    void onCheckFinished(boolean success);
}
