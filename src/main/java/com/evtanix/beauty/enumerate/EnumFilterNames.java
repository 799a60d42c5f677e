/*
 * Filter choices numbered 0 to 2, with NONE as 0, returned by getValue.
 */
package com.evtanix.beauty.enumerate;

/**
 * 滤镜类型
 */
public enum EnumFilterNames {

  //无
  NONE(0),

  COLDEN(1),

  LIGHTEN(2)
  ;

  private int value;

  EnumFilterNames(int value) {
    this.value = value;
  }

  public int getValue() {
    return this.value;
  }
}
