package com.telnevio.core.view.titlebar.actionbtn;

/**
 * 动作按钮的方向，动作按钮可以放到导航栏的 左侧和 右侧
 */
public enum ActionDirection {
  /**
   * Only two sides exist, so there is no centered action button.
   */
  LEFT, RIGHT
}
