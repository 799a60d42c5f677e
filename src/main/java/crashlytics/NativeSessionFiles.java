package crashlytics;

import androidx.annotation.Nullable;

import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;

import java.io.File;

/**
 * Every getter may return null, for example before the native component is available. Callers must
 * check each one.
 */
public interface NativeSessionFiles {

  /** @return the minidump file. */
  @Nullable
  File getMinidumpFile();

  /** @return the binary images file. */
  @Nullable
  File getBinaryImagesFile();

  /** @return the session metadata file. */
  @Nullable
  File getMetadataFile();

  /** @return the session info. */
  @Nullable
  CrashlyticsReport.a_2 getSessionInfo();

  /** @return the application stats file. */
  @Nullable
  File getAppFile();

  /** @return the device info file. */
  @Nullable
  File getDeviceFile();

  /** @return the OS build info file. */
  @Nullable
  File getOsFile();
}
