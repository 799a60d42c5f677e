/*
 * Declares the producer control contract: each Async command returns without doing the work, and
 * its Impl counterpart, marked for a worker thread, carries it out.
 */
package org.zendanex.droid.lib.producer;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import org.zendanex.droid.lib.Async;

public interface IProducerHandler {
  /**
   * Enable Producer.
   */
  @Async
  void enable(@NonNull EnableProducerParams params);

  @Async
  void disable();

  @Async
  void pause();

  @Async
  void resume();

  @WorkerThread
  void enableImpl(@NonNull EnableProducerParams params);

  @WorkerThread
  void disableImpl();

  @WorkerThread
  void pauseImpl();

  @WorkerThread
  void resumeImpl();

  /**
   * The handler uses the track id when it creates the local track and passes the app data string
   * to the produce call. App data stays null until setAppData is called.
   */
  class EnableProducerParams {
    private String appData;
    private String trackId;

    /**
     * Producer enable params
     * @param trackId track id
     */
    public EnableProducerParams(String trackId) {
      this.trackId = trackId;
    }

    public String getAppData() {
      return appData;
    }

    public String getTrackId() {
      return trackId;
    }

    public void setAppData(String appData) {
      this.appData = appData;
    }

    public void setTrackId(String trackId) {
      this.trackId = trackId;
    }
  }
}
