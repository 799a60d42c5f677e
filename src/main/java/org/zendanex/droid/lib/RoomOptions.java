/*
 * Holds the settings used when joining a media room: device info, transport, whether to send audio
 * and video, camera capture and output sizes, frame rates, screen share size, audio sample rate
 * and initial camera facing. Defaults are 960x540 camera and output at 30 fps, a portrait 540x960
 * screen share at 5 fps, 16000 Hz audio and the front camera. Setters store values as given, with
 * no range checks.
 */
package org.zendanex.droid.lib;

import androidx.annotation.NonNull;

import org.zendanex.droid.lib.model.DeviceInfo;

public class RoomOptions {
  @NonNull private DeviceInfo mDevice = DeviceInfo.androidDevice();
  private boolean mForceTcp = false;
  private boolean mProduceAudio = true;
  private boolean mProduceVideo = true;
  public static final int FPS = 30;
  public static final int SCREEN_SHARE_FPS = 5;

  private int cameraWidth = 960;
  private int cameraHeight = 540;

  private int outputWidth = 960;
  private int outputHeight = 540;
  /**
   * Starts from FPS and can be changed by setFps, while screenShareFps has no setter here and
   * stays at SCREEN_SHARE_FPS.
   */
  private int fps = FPS;

  /**
   * Screen share defaults swap the camera's width and height, giving a portrait frame.
   */
  private int screenShareWidth = 540;
  private int screenShareHeight = 960;
  private int screenShareFps = SCREEN_SHARE_FPS;

  /**
   * No setter exists for this value in this class, so it stays 16000.
   */
  private int audioSampleRate = 16000;
  private boolean initFrontFacing = true;

  public int getAudioSampleRate() {
    return audioSampleRate;
  }

  public int getCameraHeight() {
    return cameraHeight;
  }

  public int getCameraWidth() {
    return cameraWidth;
  }

  @NonNull
  public DeviceInfo getDevice() {
    return mDevice;
  }

  public int getFps() {
    return fps;
  }

  public int getOutputHeight() {
    return outputHeight;
  }

  public int getOutputWidth() {
    return outputWidth;
  }

  public int getScreenShareFps() {
    return screenShareFps;
  }

  public int getScreenShareHeight() {
    return screenShareHeight;
  }

  public int getScreenShareWidth() {
    return screenShareWidth;
  }

  public boolean isForceTcp() {
    return mForceTcp;
  }

  public boolean isInitFrontFacing() {
    return initFrontFacing;
  }

  public boolean isProduceAudio() {
    return mProduceAudio;
  }

  public boolean isProduceVideo() {
    return mProduceVideo;
  }

  /**
   * The camera size, output size and fps setters return void, so they can't join a chain; the
   * boolean, device and screen share setters return this.
   */
  public void setCameraHeight(int cameraHeight) {
    this.cameraHeight = cameraHeight;
  }

  public void setCameraWidth(int cameraWidth) {
    this.cameraWidth = cameraWidth;
  }

  public RoomOptions setDevice(@NonNull DeviceInfo device) {
    mDevice = device;
    return this;
  }

  public RoomOptions setForceTcp(boolean forceTcp) {
    mForceTcp = forceTcp;
    return this;
  }

  public void setFps(int fps) {
    this.fps = fps;
  }

  public RoomOptions setInitFrontFacing(boolean initFrontFacing) {
    this.initFrontFacing = initFrontFacing;
    return this;
  }

  public void setOutputHeight(int outputHeight) {
    this.outputHeight = outputHeight;
  }

  public void setOutputWidth(int outputWidth) {
    this.outputWidth = outputWidth;
  }

  public RoomOptions setProduceAudio(boolean produceAudio) {
    mProduceAudio = produceAudio;
    return this;
  }

  public RoomOptions setProduceVideo(boolean produceVideo) {
    mProduceVideo = produceVideo;
    return this;
  }

  public RoomOptions setScreenShareHeight(int screenShareHeight) {
    this.screenShareHeight = screenShareHeight;
    return this;
  }

  public RoomOptions setScreenShareWidth(int screenShareWidth) {
    this.screenShareWidth = screenShareWidth;
    return this;
  }
}
