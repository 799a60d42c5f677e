/*
 * Five pixel formats, one RGB, one RGBA and three YUV layouts, coded 0 to 4 in declaration order.
 */
package com.evtanix.beauty.enumerate;

/**
 * SDK支持的图像像素格式枚举
 */
public enum EnumImagePixelFormat {
  RGB_888(0),
  RGBA_8888(1),
  YUV_I420(2),
  YUV_NV12(3),
  YUV_NV21(4)
  ;

  private int value;

  EnumImagePixelFormat(int value) {
    this.value = value;
  }

  public int getValue() {
    return this.value;
  }
}
