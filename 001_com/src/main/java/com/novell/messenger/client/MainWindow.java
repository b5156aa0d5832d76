package com.novell.messenger.client;

import javax.swing.JFrame;

/**
 * The main window: the contact list, its menu bar (MainMenuBar) and the sign-in, status and window bookkeeping
 * that the rest of the client calls through Messenger.getMainWindow().
 */
public class MainWindow extends JFrame {

    public MainWindow() {
    }
}
