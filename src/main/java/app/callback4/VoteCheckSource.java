/*
 * Declares an asynchronous status fetch returning a Task, optionally forced.
 */
package app.callback4;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

import app.task.TaskResult;

public interface VoteCheckSource {
    @NonNull
    Task<TaskResult> fetchStatus(boolean force);
}
