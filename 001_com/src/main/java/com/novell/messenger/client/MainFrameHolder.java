package com.novell.messenger.client;

import com.novell.messenger.ChatObserver;

public class MainFrameHolder implements ChatObserver
{
  /** Gateway to the application main window */
  private MainWindow mainWindow = null;

  /**
   * Takes the main window once; it stays null if built before main assigns it.
   */
  public MainFrameHolder()
  {
    this.mainWindow = Messenger.getMainWindow();
  }
}
