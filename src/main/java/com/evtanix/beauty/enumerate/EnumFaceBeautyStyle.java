/*
 * Two beauty styles, NONE as 0 and DEFAULT as 1, each read through getValue.
 */
package com.evtanix.beauty.enumerate;

/**
 * 美颜类型定义
 */
public enum EnumFaceBeautyStyle {

  //无
  NONE(0),
  DEFAULT(1),
  ;

  private int value;

  EnumFaceBeautyStyle(int value) {
    this.value = value;
  }

  public int getValue() {
    return this.value;
  }
}
