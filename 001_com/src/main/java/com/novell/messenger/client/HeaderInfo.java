package com.novell.messenger.client;

import javax.swing.ImageIcon;

/**
 * Title, subtitle and icon that the conversation header shows; the conversation window builds one
 * for each kind of conversation (ConversationWindow.getHeaderInfo).
 */
public interface HeaderInfo {
  ImageIcon getIcon();

  void setIcon(ImageIcon icon);

  String getTitle();

  void setTitle(String title);

  String getSubtitle();

  void setSubtitle(String subtitle);
}
