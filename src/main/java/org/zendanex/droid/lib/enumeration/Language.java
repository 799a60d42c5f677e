/*
 * Converts between language code strings and constants; lookups return null rather than throwing
 * when nothing matches.
 */
package org.zendanex.droid.lib.enumeration;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public enum Language {
  ORIGINAL_SOUND("original_sound"),
  ZH("zh"),
  EN("en");

  private String value;

  Language(String value) {
    this.value = value;
  }

  public static Language getLanguageTypeByValue(String value) {
    if (TextUtils.isEmpty(value)) {
      return null;
    }
    Language[] list = Language.values();
    Language type = null;
    for (Language temp : list) {
      // Case is ignored, so "EN" and "en" both resolve to EN; null or empty input has already
      // returned null above.
      if (temp.getValue().equalsIgnoreCase(value)) {
        type = temp;
        break;
      }
    }

    return type;
  }

  // 获取除了原声外的语言列表
  public static List< Language > getLanguageWithoutOriginalList() {
    // A new list is built on each call, in declaration order, so the result is ZH then EN.
    List< Language > languageList = new ArrayList<>();
    for (Language temp : Language.values()) {
      if (temp != Language.ORIGINAL_SOUND) {
        languageList.add(temp);
      }
    }
    return languageList;
  }

  public String getValue() {
    return value;
  }
}
