package crashlytics;

import androidx.annotation.NonNull;

import session.SessionData;

public interface NativeSessionReporter {

  /**
   * The session id given here is the key later passed to hasSession and getSessionFiles.
   */
  void openSession(
      @NonNull String sessionId,
      @NonNull String reportPath,
      long timestamp,
      @NonNull SessionData corner);

  boolean hasSession(@NonNull String sessionId);

  @NonNull
  NativeSessionFiles getSessionFiles(@NonNull String sessionId);

  /**
   * Whether or not the native component is available for use. If it is not available, certain
   * operations with this interface could be no-ops.
   */
  boolean isAvailable();
}
