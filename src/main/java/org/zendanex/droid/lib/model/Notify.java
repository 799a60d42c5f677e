package org.zendanex.droid.lib.model;

/**
 * A notice for the user from the room client: its type ("info" or "error") and text.
 */
public class Notify {

  private final String mType;
  private final String mText;

  public Notify(String type, String text) {
    this.mType = type;
    this.mText = text;
  }

  @Override
  public String toString() {
    return "Notify{type=" + mType + ", text=" + mText + "}";
  }
}
