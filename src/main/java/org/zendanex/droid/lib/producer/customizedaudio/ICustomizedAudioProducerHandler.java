/*
 * Extends the producer contract with a call for pushing raw audio buffers. It also defines the two
 * value types those buffers travel in: a byte array paired with an optional format. The format's
 * constructor sets every field except the frame count, which a caller adds with setNumberOfFrames
 * before handing the samples over.
 */
package org.zendanex.droid.lib.producer.customizedaudio;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.zendanex.droid.lib.producer.IProducerHandler;

public interface ICustomizedAudioProducerHandler extends IProducerHandler {
  /**
   * Unlike the other commands, the base class does not post this one to the work handler. The
   * implementation checks the producer state directly on the caller's thread.
   */
  void setCustomizedAudioData(CustomizedAudioSamples audioSamples);

  class CustomizedAudioSamplesFormat {
    // Bits per sample
    private int bitsPerSample;
    // Sample rate in Hz
    private int sampleRate;
    // Number of channels
    private long numberOfChannels;

    // Frame size in bytes
    private long frameSizeInBytes;

    // Number of frames
    private long numberOfFrames;

    /**
     * numberOfFrames is not a parameter and reads 0 until setNumberOfFrames is called. No range
     * checks are done, so zero or negative values are stored as given.
     */
    public CustomizedAudioSamplesFormat(int bitsPerSample, int sampleRate, long numberOfChannels, long frameSizeInBytes) {
      this.bitsPerSample = bitsPerSample;
      this.sampleRate = sampleRate;
      this.numberOfChannels = numberOfChannels;
      this.frameSizeInBytes = frameSizeInBytes;
    }

    public int getBitsPerSample() {
      return bitsPerSample;
    }

    public long getFrameSizeInBytes() {
      return frameSizeInBytes;
    }

    public long getNumberOfChannels() {
      return numberOfChannels;
    }

    public long getNumberOfFrames() {
      return numberOfFrames;
    }

    public int getSampleRate() {
      return sampleRate;
    }

    public void setNumberOfFrames(long numberOfFrames) {
      this.numberOfFrames = numberOfFrames;
    }

    @Override
    public String toString() {
      return "CustomizedAudioSamplesFormat{" +
              "bitsPerSample=" + bitsPerSample +
              ", sampleRate=" + sampleRate +
              ", numberOfChannels=" + numberOfChannels +
              ", frameSizeInBytes=" + frameSizeInBytes +
              ", numberOfFrames=" + numberOfFrames +
              '}';
    }
  }

  class CustomizedAudioSamples {
    @NonNull
    private byte[] data;
    @Nullable
    private CustomizedAudioSamplesFormat customizedAudioSamplesFormat;

    public CustomizedAudioSamples(@NonNull byte[] data, @Nullable CustomizedAudioSamplesFormat customizedAudioSamplesFormat) {
      this.data = data;
      this.customizedAudioSamplesFormat = customizedAudioSamplesFormat;
    }

    @Nullable
    public CustomizedAudioSamplesFormat getCustomizedAudioSamplesFormat() {
      return customizedAudioSamplesFormat;
    }

    @NonNull
    public byte[] getData() {
      return data;
    }

    @Override
    public String toString() {
      // Prints only the array length, reporting 0 when data is null, so buffer contents never end
      // up in logs.
      return "CustomizedAudioSamples{" +
              "data length=" + (data == null ? 0 : data.length) +
              ", customizedAudioSamplesFormat=" + customizedAudioSamplesFormat +
              '}';
    }
  }
}
