/*
 * Lets callers use a native reporter that may not have loaded yet. The query methods
 * (availability, session presence and session files) read the reporter cached in nativeRef. While
 * it is absent, they return false or the shared empty file set. openSession is instead queued with
 * the deferred component, so it runs against the reporter once it is provided.
 */
package crashlytics;

import androidx.annotation.NonNull;

import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import deferred.ComponentProvider;
import deferred.DeferredComponent;
import session.SessionData;

/**
 * A deferred delegate to the native session reporting component. Operations in this class are
 * deferred until the native session component is available. If it is determined to not be
 * available, operations in this class are no-ops.
 */
public final class DeferredNativeReporter implements NativeSessionReporter {

  /**
   * One shared instance that getSessionFiles hands out while nativeRef is empty.
   */
  private static final NativeSessionFiles emptyFiles = new EmptySessionFiles();

  private final DeferredComponent<NativeSessionReporter> deferredComponent;
  /**
   * An AtomicReference, so a value set by the availability callback is visible to readers on any
   * thread.
   */
  private final AtomicReference<NativeSessionReporter> nativeRef = new AtomicReference<>(null);

  public DeferredNativeReporter(DeferredComponent<NativeSessionReporter> deferredComponent) {
    this.deferredComponent = deferredComponent;
    // Registering here means the query methods start using the real reporter once it is provided.
    deferredComponent.whenAvailable(this::onNativeAvailable);
  }

  private void onNativeAvailable(ComponentProvider deferredReporter) {
    CrashlyticsLogger.getLogger().debug("Crashlytics native component now available.");
    this.nativeRef.set((NativeSessionReporter) deferredReporter.get());
  }

  /**
   * Runs inside the queued callback: it casts the provided component to the reporter and opens the
   * session with the arguments captured at call time.
   */
  private static void openSessionWhenAvailable(
      String sessionId,
      String reportPath,
      long timestamp,
      SessionData corner,
      final ComponentProvider parkedReporter) {
    final NativeSessionReporter reporter = (NativeSessionReporter) parkedReporter.get();
    reporter.openSession(sessionId, reportPath, timestamp, corner);
  }

  @Override
  public boolean isAvailable() {
    final NativeSessionReporter reporter = nativeRef.get();
    return reporter != null && reporter.isAvailable();
  }

  @Override
  public boolean hasSession(@NonNull String sessionId) {
    final NativeSessionReporter reporter = nativeRef.get();
    return reporter != null && reporter.hasSession(sessionId);
  }

  @Override
  public void openSession(
      @NonNull String sessionId,
      @NonNull String reportPath,
      long timestamp,
      @NonNull SessionData corner) {
    CrashlyticsLogger.getLogger().info("Deferring native open session: " + sessionId);
    // Goes through whenAvailable rather than nativeRef, so a session opened before the component
    // loads is still queued.
    deferredComponent.whenAvailable(
        parkedReporter ->
            openSessionWhenAvailable(sessionId, reportPath, timestamp, corner, parkedReporter));
  }

  @NonNull
  @Override
  public NativeSessionFiles getSessionFiles(@NonNull String sessionId) {
    final NativeSessionReporter reporter = nativeRef.get();
    return reporter == null ? emptyFiles : reporter.getSessionFiles(sessionId);
  }

  /** An implementation of {@link NativeSessionFiles} that always returns null for each file. */
  private static final class EmptySessionFiles implements NativeSessionFiles {
    @Override
    public File getMinidumpFile() {
      return null;
    }

    @Override
    public File getBinaryImagesFile() {
      return null;
    }

    @Override
    public File getMetadataFile() {
      return null;
    }

    @Override
    public CrashlyticsReport.a_2 getSessionInfo() {
      return null;
    }

    @Override
    public File getAppFile() {
      return null;
    }

    @Override
    public File getDeviceFile() {
      return null;
    }

    @Override
    public File getOsFile() {
      return null;
    }
  }
}
