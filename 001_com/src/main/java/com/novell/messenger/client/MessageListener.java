package com.novell.messenger.client;

/**
 * The find options that FindDialog2 hands to the conversation window for a search in the
 * conversation text (ConversationPane.findText).
 */
public interface MessageListener {
  boolean isMatchCase();

  boolean isWrap();

  boolean isDown();

  String getText();

  void setMatchCase(boolean val);

  void setDown(boolean val);

  void setWrap(boolean val);

  void setText(String val);
}
