/*
 * Reshape styles NONE as 0 and DEFAULT as 1, each read back through getValue.
 */
package com.evtanix.beauty.enumerate;

/**
 * 美型类型定义
 */
public enum EnumFaceReshapeStyle {

  //无
  NONE(0),
  DEFAULT(1),
  ;

  private int value;

  EnumFaceReshapeStyle(int value) {
    this.value = value;
  }

  public int getValue() {
    return this.value;
  }
}
