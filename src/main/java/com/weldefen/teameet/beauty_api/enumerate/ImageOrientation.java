/*
 * Clockwise rotations whose int value is the angle in degrees, plus a lookup from an angle back to
 * its constant.
 */
package com.weldefen.teameet.beauty_api.enumerate;

/**
 * 用于表示图像方向
 */
public enum ImageOrientation {
  CLOCKWISE_0(0),
  CLOCKWISE_90(90),
  CLOCKWISE_180(180),
  CLOCKWISE_270(270)
  ;

  private int value;

  ImageOrientation(int value) {
    this.value = value;
  }

  public int getValue() {
    return this.value;
  }

  /**
   * Scans the four constants for an equal angle, and any other input, such as -90 or 45, yields
   * CLOCKWISE_0.
   */
  public static ImageOrientation getImageOrientationByValue(int value) {
    ImageOrientation result = CLOCKWISE_0;
    for (ImageOrientation orientation : ImageOrientation.values()) {
      if (orientation.getValue() == value) {
        result = orientation;
        break;
      }
    }
    return result;
  }
}
