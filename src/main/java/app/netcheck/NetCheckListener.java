/*
 * Receives progress after each check task, then the full task list.
 */
package app.netcheck;

import java.util.List;

public interface NetCheckListener {

    void onTaskCompleted(int stateCode, int total, NetCheckTask task);

    void onAllTasksCompleted(List<NetCheckTask> taskList);
}
