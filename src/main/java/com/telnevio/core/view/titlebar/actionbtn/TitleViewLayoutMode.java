/*
 * Maps title layout modes to integer codes and back, with CENTER as 0 and LEFT as 1.
 */
package com.telnevio.core.view.titlebar.actionbtn;

public enum TitleViewLayoutMode {
  CENTER(0),
  LEFT(1);

  private int value;

  TitleViewLayoutMode(int value) {
    this.value = value;
  }

  /**
   * Any unknown code, such as 5, falls back to CENTER.
   */
  public static TitleViewLayoutMode fromValue(int value) {
    for (TitleViewLayoutMode titleViewLayoutMode : TitleViewLayoutMode.values()) {
      if (titleViewLayoutMode.getValue() == value) {
        return titleViewLayoutMode;
      }
    }
    return CENTER;
  }

  public int getValue() {
    return value;
  }
}
