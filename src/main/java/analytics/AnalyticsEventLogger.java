package analytics;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.internal.measurement.zzef;
import com.google.android.gms.measurement.internal.k6_2;

/** Analytics event logging API. */
public class AnalyticsEventLogger {

  /** Listener for logged events. */
  public interface EventListener extends k6_2 {}

  /**
   * Every public method forwards to this delegate; the class keeps no other state.
   */
  private final zzef delegate;

  public AnalyticsEventLogger(zzef delegate) {
    this.delegate = delegate;
  }

  /** Logs an event to Analytics. */
  public void logEvent(@NonNull String origin, @NonNull String name, @Nullable Bundle params) {
    delegate.zzz(origin, name, params);
  }

  /** Sets a Listener to receive events. */
  public void setEventListener(@NonNull EventListener listener) {
    delegate.zzC(listener);
  }

  /** Sets a user property in Analytics. */
  public void setUserProperty(@NonNull String origin, @NonNull String name, @NonNull Object value) {
    // The fourth argument is always true here, and callers cannot change it.
    delegate.zzO(origin, name, value, true);
  }

  /**
   * Enables or disables data collection.
   *
   * @param flag enabled (true) or disabled (false)
   */
  public final void setDataCollectionEnabled(boolean flag) {
    // Final, so subclasses cannot override the data collection switch.
    delegate.zzI(flag);
  }
}
