/*
 * Converts the strings "local" and "remote" to constants, with isLocal and isRemote built on that
 * lookup.
 */
package org.zendanex.droid.lib.enumeration;

import android.text.TextUtils;

public enum Originator {
  LOCAL("local"),
  REMOTE("remote");

  private String value;

  Originator(String value) {
    this.value = value;
  }

  public static Originator getOriginatorByValue(String value) {
    if (TextUtils.isEmpty(value)) {
      return null;
    }
    Originator[] list = Originator.values();
    Originator originator = null;
    for (Originator temp : list) {
      // Exact, case-sensitive match; null, empty or unmatched input yields null, so isLocal and
      // isRemote then both return false.
      if (temp.getValue().equals(value)) {
        originator = temp;
        break;
      }
    }

    return originator;
  }

  public static boolean isLocal(String value){
    return getOriginatorByValue(value) == LOCAL;
  }

  public static boolean isRemote(String value){
    return getOriginatorByValue(value) == REMOTE;
  }

  public String getValue() {
    return value;
  }
}
