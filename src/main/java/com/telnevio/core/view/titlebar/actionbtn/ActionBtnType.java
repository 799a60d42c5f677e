/*
 * Enumerates the three action button kinds: TEXT, IMAGE and BTN.
 */
package com.telnevio.core.view.titlebar.actionbtn;

/**
 * 动作按钮的类型
 */
public enum ActionBtnType {
  TEXT,
  IMAGE,
  BTN
}
