/*
 * Distortion effects numbered 0 to 4, with NONE as 0, and getValue returns the int each constant
 * was declared with.
 */
package com.evtanix.beauty.enumerate;

/**
 * 哈哈镜效果定义
 */
public enum EnumFaceDistortType {

  //无
  NONE(0),
  //大嘴
  GORILLA_FACE(1),
  //蛙脸
  FROG_FACE(2),
  //苦笑
  FORCED_SMILE_FACE(3),
  //天真
  POUT_FACE(4),
  ;

  private int value;

  EnumFaceDistortType(int value) {
    this.value = value;
  }

  public int getValue() {
    return this.value;
  }
}
