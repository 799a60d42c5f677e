/*
 * Captures mono 16-bit PCM from the microphone on a dedicated urgent-audio thread and hands each
 * buffer to a registered callback. The constructor probes sample rates and builds the AudioRecord.
 * startRecord starts capture and spawns the read thread. stop signals that thread, which stops
 * and, if asked, releases the AudioRecord after its last read. If no rate works or construction
 * throws, audioRecord stays null and startRecord and stop only log. The callback field is read at
 * each event, so events before setCallback are dropped.
 */
package com.ellevik.teameet.preview;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import app.util2.ExceptionUtils;
import app.util2.FileLogger;

public class AudioRecordManager implements AudioRecorder
{
    private static final String TAG = "AudioRecordManager";
    // tried in this order, the first one with a valid buffer size is used
    private static final int[] supportedSampleRates =
            {
                    16000,
                    8000,
                    11025,
                    22050,
                    32000,
                    44100,
            };

    /**
     * Static, so the probed rate is shared by every instance and overwritten by each construction
     * that finds a working rate.
     */
    private static int sampleRate = 0;
    private AudioRecord audioRecord;
    private RecordThread recordThread;
    private AudioRecorder.RecordCallback callback;
    /**
     * Allocated once on the first start with bufferSize bytes and reused by every later read.
     */
    private byte[] buffer;
    /**
     * The minimum buffer size that getMinBufferSize returned for the chosen rate, used both to
     * build AudioRecord and as the read size.
     */
    private int bufferSize;

    @SuppressLint("MissingPermission")
    public AudioRecordManager()
    {
        // When probing finds no rate, audioRecord stays null and every later start or stop only
        // logs a warning.
        if (checkSampleRate())
        {
            try
            {
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            }
            catch (Exception e)
            {
                FileLogger.error(TAG, ExceptionUtils.getStackTraceString(e));
            }
        }
    }

    /**
     * Walks supportedSampleRates in order and keeps the first rate whose minimum buffer size is
     * not an error code, for example 16000 if the device accepts it. When every rate fails,
     * minBufferSize holds the last failure, supportedSampleRate stays -1, and the method returns
     * false without touching the fields.
     */
    private boolean checkSampleRate()
    {
        int minBufferSize = -1;
        int supportedSampleRate = -1;

        for (int sampleRate : supportedSampleRates)
        {
            minBufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            if (minBufferSize != AudioRecord.ERROR && minBufferSize != AudioRecord.ERROR_BAD_VALUE)
            {
                supportedSampleRate = sampleRate;
                break;
            }
        }

        if (minBufferSize == AudioRecord.ERROR || supportedSampleRate == -1)
        {
            return false;
        }
        else
        {
            bufferSize = minBufferSize;
            AudioRecordManager.sampleRate = supportedSampleRate;
            // The loop variable is out of scope here, so this logs the static field just assigned.
            FileLogger.debug(TAG, "checkSupportSampleRate() | checked sample rate=" + sampleRate);
            return true;
        }
    }

    @Override
    public void startRecord()
    {
        FileLogger.debug(TAG, "startRecord");

        if (audioRecord == null)
        {
            FileLogger.warn(TAG, "startRecord() | no matched AudioRecord");
            return;
        }

        // A live thread means capture is already running, so a second start is ignored rather than
        // spawning a second reader on the same AudioRecord.
        if (recordThread != null)
        {
            FileLogger.warn(TAG, "startRecord is recording");
            return;
        }

        // A failed startRecording is logged and no read thread is started.
        try
        {
            audioRecord.startRecording();
        }
        catch (Exception e)
        {
            FileLogger.error(TAG, ExceptionUtils.getStackTraceString(e));
            return;
        }

        if (buffer == null)
            buffer = new byte[bufferSize];

        recordThread = new RecordThread("AudioRecordJavaThread");
        recordThread.start();
    }

    @Override
    public void stop(boolean release)
    {
        FileLogger.debug(TAG, "stopRecord release=" + release);
        if (audioRecord == null)
        {
            FileLogger.warn(TAG, "startRecord() | no matched AudioRecord");
            return;
        }

        if (recordThread == null)
        {
            FileLogger.debug(TAG, "stopRecord current not recording");
            if (release)
            {
                audioRecord.release();
            }
            return;
        }
        // Waits, unless called from the record thread itself, while the thread finishes its current
        // read, then stops AudioRecord itself and releases it if requested.
        RecordThread thread = recordThread;
        // Cleared before signalling so a startRecord right after this call sees no thread and can
        // start a new one.
        recordThread = null;
        thread.stopThread(release);
        // Joining is skipped when stop is called from a callback on the record thread itself,
        // because a thread joining itself would never return.
        if (thread != Thread.currentThread())
        {
            try
            {
                thread.join();
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public void setCallback(AudioRecorder.RecordCallback callback)
    {
        this.callback = callback;
    }

    private class RecordThread extends Thread
    {
        /**
         * Both flags are volatile, and releaseOnStop is written before running, so once the thread
         * sees running false it also sees the release choice.
         */
        private volatile boolean running = true;
        private volatile boolean releaseOnStop = false;

        public RecordThread(String name)
        {
            super(name);
        }

        public void stopThread(boolean releaseOnStop)
        {
            FileLogger.debug(TAG, "stopThread");
            this.releaseOnStop = releaseOnStop;
            running = false;
        }

        @Override
        public void run()
        {
            // Audio priority is set on the reader thread so reads keep pace with the microphone.
            android.os.Process.setThreadPriority(
                    android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

            if (callback != null)
            {
                callback.onStart();
            }

            while (running)
            {
                // The read length is bufferSize, and a negative result is an AudioRecord error
                // code that ends the loop as if stop had been called.
                int dataValidLen = audioRecord.read(buffer, 0, bufferSize);
                if (dataValidLen < 0)
                {
                    FileLogger.error(TAG, "read() | error=" + dataValidLen);
                    break;
                }
                if (callback != null)
                {
                    callback.onData(buffer, dataValidLen);
                }
            }

            // AudioRecord is stopped here, on the reader thread after its last read, so stop never
            // runs while a read on another thread is still in progress.
            try
            {
                if (audioRecord != null)
                {
                    audioRecord.stop();
                    if (releaseOnStop)
                    {
                        audioRecord.release();
                    }
                }

                if (callback != null)
                {
                    callback.onStop();
                }

            }
            catch (Exception e)
            {
                FileLogger.error(TAG, ExceptionUtils.getStackTraceString(e));
            }
        }
    }
}
