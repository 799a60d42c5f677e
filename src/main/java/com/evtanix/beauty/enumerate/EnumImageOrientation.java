/*
 * Clockwise rotations keyed by their angle in degrees, with a reverse lookup from an angle to its
 * constant.
 */
package com.evtanix.beauty.enumerate;

/**
 * 用于表示图像方向
 */
public enum EnumImageOrientation {
  CLOCKWISE_0(0),
  CLOCKWISE_90(90),
  CLOCKWISE_180(180),
  CLOCKWISE_270(270)
  ;

  private int value;

  EnumImageOrientation(int value) {
    this.value = value;
  }

  public int getValue() {
    return this.value;
  }

  /**
   * Only an exact match counts, so unmatched angles such as 45 or 360 return CLOCKWISE_0, never
   * null.
   */
  public static EnumImageOrientation getImageOrientationByValue(int value) {
    EnumImageOrientation result = CLOCKWISE_0;
    for (EnumImageOrientation orientation : EnumImageOrientation.values()) {
      if (orientation.getValue() == value) {
        result = orientation;
        break;
      }
    }
    return result;
  }
}
