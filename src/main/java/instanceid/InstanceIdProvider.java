/*
 * Contract for getting an app instance id either directly (possibly null) or as a Task,
 * registering a listener, and clearing a named user property within a namespace.
 */
package instanceid;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;

public interface InstanceIdProvider {

  public abstract void registerListener(Listener listener);

  @Nullable
  public abstract String getAppInstanceId();

  @NonNull
  public abstract Task<String> getAppInstanceIdTask();

  public abstract void clearUserProperty(
          @NonNull String namespace,  @NonNull String name);

  public interface Listener {
  }
}
