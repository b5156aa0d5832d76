package com.novell.messenger.client;

/**
 * Lets the caller report text to the user; confirm returns a yes or no answer.
 */
interface MessageCallback {
   public void showMessage(String text);
   public void showError(String text);
   public boolean confirm(String title, String text, int type, int icon);
   /** True once the user has cancelled the work that reports here. */
   public boolean isCancelled();
}
