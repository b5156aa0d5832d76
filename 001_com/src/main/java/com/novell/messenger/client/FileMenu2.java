/*
 * Builds the File menu of the main window and routes its item clicks to that window. The
 * constructor fixes a base layout: status submenu, Log in, Log out, a separator, Import, Export
 * and, except on Mac, a separator and an exit item. A MenuListener refreshes the menu each time it
 * opens, adding or removing a "log in as" item and enabling items by whether
 * Messenger.getSession() returns a session, while updateSearchArchive inserts or removes an
 * archive search item at a fixed index. actionPerformed matches the event source against the
 * stored item fields.
 */
package com.novell.messenger.client;

import com.novell.messenger.MessengerSession;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class FileMenu2 extends JMenu implements ActionListener
{
    //-----------------------------------------------------------
    // Private data

    private JMenuItem loginAsItem = null;
    private JMenuItem loginItem = null;
    private JMenuItem logoutItem = null;
    private JMenuItem importItem = null;
    private JMenuItem exportItem = null;
    private JMenuItem searchArchiveItem = null;
    private JMenuItem exitItem = null;
    private StatusMenu statusMenu = null;
    /**
     * The main window captured once in the constructor; every action is delegated to this
     * reference.
     */
    private MainWindow frame = null;

    //-----------------------------------------------------------
    // Constructor

    public FileMenu2()
    {
        super();

        UiUtils.setButtonText(this, Messages.getString("MenuFile"));
        // The reference is taken once here and never refreshed afterwards.
        this.frame = Messenger.getMainWindow();

        this.statusMenu = new StatusMenu (Messages.getString("MenuFileStatus"));
        this.statusMenu.addActionListener(this);
        add(this.statusMenu);

        this.loginItem = new JMenuItem();
        this.loginItem.addActionListener(this);
        UiUtils.setButtonText(this.loginItem, Messages.getString("MenuFileLogin"));
        add(this.loginItem);

        this.logoutItem = new JMenuItem();
        this.logoutItem.addActionListener(this);
        UiUtils.setButtonText(this.logoutItem, Messages.getString("MenuFileLogout"));
        add(this.logoutItem);

        addSeparator();

        this.importItem = new JMenuItem();
        this.importItem.addActionListener(this);
        UiUtils.setButtonText(this.importItem, Messages.getString("MenuFileImport"));
        add(this.importItem);

        this.exportItem = new JMenuItem();
        this.exportItem.addActionListener(this);
        UiUtils.setButtonText(this.exportItem, Messages.getString("MenuFileExport"));
        add(this.exportItem);

        // On Mac no exit item is created, so exitItem stays null and can never match an event
        // source.
        if (!UiUtils.isMac())
        {
            addSeparator();

            this.exitItem = new JMenuItem();
            this.exitItem.addActionListener(this);

            if (UiUtils.isWindows())
                UiUtils.setButtonText(
                    this.exitItem, Messages.getString("MenuFileExit"));
            else
            {
                UiUtils.setButtonText(
                    this.exitItem, Messages.getString("MenuFileQuit"));
                // getMenuShortcutKeyMask gives the platform's menu modifier, so the accelerator is
                // that modifier plus Q; it is set only on platforms that are neither Mac nor
                // Windows.
                KeyStroke ctrlQ = KeyStroke.getKeyStroke (
                    KeyEvent.VK_Q, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
                this.exitItem.setAccelerator(ctrlQ);
            }

            add(this.exitItem);
        }

        addMenuListener(new MenuListener()
        {
            public void menuSelected(MenuEvent evt)
            {
                // Each opening re-evaluates the optional login item and the enabled states, so
                // they follow the current session.
                updateLoginAs();

                MessengerSession session = Messenger.getSession();
                // Without a session only the login items and, when present, the exit item stay
                // usable; the exit item is never disabled here.
                if (session == null)
                {
                    loginItem.setEnabled(true);
                    logoutItem.setEnabled(false);
                    statusMenu.setEnabled(false);
                    importItem.setEnabled(false);
                    exportItem.setEnabled(false);

                    if (searchArchiveItem != null)
                    {
                        searchArchiveItem.setEnabled(false);
                    }
                }
                else
                {
                    loginItem.setEnabled(false);
                    logoutItem.setEnabled(true);
                    statusMenu.setEnabled(true);
                    importItem.setEnabled(true);
                    exportItem.setEnabled(true);

                    if (searchArchiveItem != null)
                    {
                        searchArchiveItem.setEnabled(true);
                    }

                    // The status submenu is rebuilt and refreshed on every opening, but only while
                    // a session exists.
                    statusMenu.rebuild();
                    statusMenu.refreshItems();
                }
            }


            public void menuDeselected(MenuEvent evt)
            {
            }

            public void menuCanceled(MenuEvent evt)
            {
            }

        });

    }// Constructor


    //-----------------------------------------------------------
    // Public methods

    public void actionPerformed(ActionEvent evt)
    {
        Object obj = evt.getSource();
        if (obj == null)
            return;

        // JMenuItem inherits Object.equals, so this is an identity test; a field that is still
        // null never matches because obj is known non-null.
        if (obj.equals(this.loginItem))
        {
            // Login and login-as both go through frame.login and differ only in the first
            // argument.
            this.frame.login(true, false);
        }
        else if (obj.equals(this.loginAsItem))
        {
            this.frame.login(false, false);
        }
        else if (obj.equals(this.logoutItem))
        {
            this.frame.logout();
        }
        else if (obj.equals(this.searchArchiveItem))
        {
            this.frame.showArchiveSearch();
        }
        else if (obj.equals(this.exportItem))
        {
            showExportDialog();
        }
        else if (obj.equals(this.importItem))
        {
            showImportDialog();
        }
        else if (obj.equals(this.exitItem))
        {
            this.frame.exitApplication();
        }

    }// actionPerformed


    //-----------------------------------------------------------
    // Private methods
    
    private void showExportDialog()
    {
        // A new exporter is created for each request, as is the importer below.
        ContactListExporter exporter = new ContactListExporter(frame);
        exporter.export();

    }// showExportDialog
    
    
    private void showImportDialog()
    {
        ContactImporter importer = new ContactImporter(frame);
        importer.importContacts();

    }// showImportDialog
    

    private void updateLoginAs()
    {
        boolean isLoginAs = false;

        MessengerSession session = Messenger.getSession();
        if (session == null)
        {
            String user = this.frame.getLastUserName();
            // The item is offered only when no session exists, the window reports a saved login
            // and the last user name is non-empty.
            if (this.frame.hasSavedLogin() && user != null && user.length() > 0)
            {
                isLoginAs = true;

                // Created once and inserted at index 1, directly after the status submenu, so it
                // precedes Log in and shifts every later item down by one.
                if (this.loginAsItem == null)
                {
                    this.loginAsItem =
                        new JMenuItem(Messages.getString("MenuFileLoginAs"));
                    this.loginAsItem.addActionListener(this);
                    add(this.loginAsItem, 1);
                }

                // The "MenuFileLoginAs" string serves as a MessageFormat pattern with the user
                // name as argument {0}; the text is reset on every opening, so a changed name
                // shows next time.
                String msg = MessageFormat.format (
                    Messages.getString("MenuFileLoginAs"), user);
                this.loginAsItem.setText(msg);
            }
        }

        // In every other case the item is removed and the field cleared, so the next qualifying
        // opening creates a fresh item.
        if (!isLoginAs && this.loginAsItem != null)
        {
            remove(this.loginAsItem);
            this.loginAsItem = null;
        }

    }// updateLoginAs


    public void updateSearchArchive()
    {
        // In the base non-Mac layout index 6 is the separator and 7 the exit item, so the search
        // item lands just before exit; on Mac the menu has six entries, so a separator goes in at
        // 6 and the item at 7.
        final int POSITION = 7;

        boolean isAlive = false;
        JMenuItem item = null;

        // Positions at or past the item count are not read, leaving item null; JMenu.getItem also
        // returns null for a separator.
        if (getItemCount() > POSITION)
            item = this.getItem(POSITION);

        MessengerSession session = Messenger.getSession();
        if (session != null)
            isAlive = session.isArchiveRightsGranted();

        if (isAlive)
        {
            // Insertion is skipped when the search item already sits at the position, so repeated
            // calls add no duplicates.
            if (item == null || !item.equals(this.searchArchiveItem))
            {
                if (this.searchArchiveItem == null)
                {
                    this.searchArchiveItem = new JMenuItem();
                    this.searchArchiveItem.addActionListener(this);
                    UiUtils.setButtonText(
                        this.searchArchiveItem,
                        Messages.getString("MenuFileSearchArchive"));
                }

                if (UiUtils.isMac())
                    insertSeparator(POSITION - 1);
                insert(this.searchArchiveItem, POSITION);
            }
        }
        else
        {
            // Removal happens only when the entry at the position is the search item; on Mac the
            // separator just before it is removed as well.
            if (item != null && item.equals(this.searchArchiveItem))
            {
                remove(POSITION);
                if (UiUtils.isMac())
                    remove(POSITION - 1);
            }
        }

    }// updateSearchArchive

}// FileMenu2
