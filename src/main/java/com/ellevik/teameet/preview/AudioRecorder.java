/*
 * Contract for a start-and-stop PCM capture source whose callbacks report start, each filled
 * buffer and stop on a worker thread, not the caller's.
 */
package com.ellevik.teameet.preview;

import androidx.annotation.WorkerThread;

public interface AudioRecorder
{
    void startRecord();

    /**
     * @param release :
     *                false: AudioRecord.stop()
     *                true: AudioRecord.stop(), then AudioRecord.release() after stopped.
     */
    void stop(boolean release);

    void setCallback(RecordCallback callback);

    /**
     * All three methods run on the recording thread, so implementations must hand UI work to the
     * main thread.
     */
    interface RecordCallback
    {
        @WorkerThread
        void onStart();

        @WorkerThread
        void onData(byte[] pcm, int dataValidLen);

        @WorkerThread
        void onStop();
    }
}
