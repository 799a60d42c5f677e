/*
 * Contract for supplying a user-agent string asynchronously as a Task result.
 */
package heartbeat;

import com.google.android.gms.tasks.Task;

public interface HeartBeatController {
    Task<String> getUserAgent();
}
