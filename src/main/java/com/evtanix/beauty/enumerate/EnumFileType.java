/*
 * Marks a file as VIDEO (0) or PICTURE (1), read through getValue.
 */
package com.evtanix.beauty.enumerate;

/**
 * 文件类型枚举
 */
public enum EnumFileType {
  // 视频
  VIDEO(0),

  // 图片
  PICTURE(1),
  ;

  private int value;

  EnumFileType(int value) {
    this.value = value;
  }

  public int getValue() {
    return this.value;
  }
}
