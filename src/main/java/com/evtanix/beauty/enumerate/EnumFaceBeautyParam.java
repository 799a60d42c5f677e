/*
 * Numbers the beauty parameters 0 to 11 in declaration order, and getValue returns each constant's
 * number.
 */
package com.evtanix.beauty.enumerate;

/**
 * 美颜参数定义
 */
public enum EnumFaceBeautyParam {

  SOFT_BLUR(0),

  REMOVE_LIGHT(1),

  REMOVE_SHADOW(2),

  PARTICAL(3),

  SHARPEN(4),

  REDDEN(5),

  WHITEN(6),

  LIGHTEN(7),

  COLD(8),

  SATURATION(9),

  LUMINATION(10),

  GRAYSCALE(11)
  ;

  private int value;

  EnumFaceBeautyParam(int value) {
    this.value = value;
  }

  public int getValue() {
    return this.value;
  }
}
