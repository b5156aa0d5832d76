package com.novell.messenger.client;

import com.novell.messenger.ChatException;
import com.novell.messenger.Contact;
import com.novell.messenger.ContactFolder;
import com.novell.messenger.MessengerSession;
import com.novell.messenger.OutgoingMessage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

/**
 * This class implements the Chat Messenger system broadcast dialog box.
 */

public class BroadcastFrame extends JFrame implements ListSelectionListener,
        ActionListener, KeyListener, MouseListener {
    private TablePrinter printer = null;
    private JSplitPane splitPane;
    private ReadOnlyTable table;
    private JScrollPane tableScroll;
    private JPanel buttonPanel;
    SortableTableModel tableModel;
    private JMenuBar menuBar;
    private BroadcastView messageView;
    private MenuAction printAction;
    private DefaultTableCellRenderer dateRenderer;
    private DefaultTableCellRenderer senderRenderer;
    private DefaultTableCellRenderer textRenderer;
    private Font boldFont = null;
    private Font baseFont = null;
    private boolean titleFlashing = false;
    private JMenuItem saveItem = null;
    private JMenuItem printItem = null;
    private JMenuItem sendItem = null;
    private JMenuItem addContactsItem = null;
    private JMenuItem propertiesItem = null;
    private JButton clearButton;
    private JButton clearAllButton;
    private JButton closeButton;
    private MenuAction saveAction;
    private MenuAction closeAction;
    private MenuAction sendAction;
    private MenuAction addContactsAction;
    private MenuAction propertiesAction;
    private MenuAction aboutAction;

    // Static members
    private static final String dateColumnKey = Messages
            .getString("Date");
    private static final String senderColumnKey = Messages
            .getString("Sender");
    private static final String textColumnKey = Messages
            .getString("MessageText");

    /**
     * The one frame. It is set by showBroadcast and cleared only in closeWindow. Hiding keeps it,
     * so its rows survive between showings.
     */
    private static BroadcastFrame instance = null;

    /**
     * Updates the global one-and-only instance of the broadcast frame.
     * 
     * @return True if the frame was newly created or was hidden.
     */

    public static boolean showBroadcast(OutgoingMessage msg, boolean sys) {
        // True when the caller gets a frame that is not on screen: a new frame, or one hidden by
        // requestClose. Adding the broadcast does not show the frame.
        boolean newWin = false;

        if (instance == null) {
            // Didn't exist
            instance = new BroadcastFrame();
            newWin = true;
        } else if (!instance.isVisible()) {
            newWin = true;
        }

        // Add the broadcast
        instance.addBroadcast(msg, sys);
        return newWin;
    }

    /**
     * Returns the global current instance of the broadcast frame.
     * 
     * @return The one-and-only BroadcastFrame object or null.
     */

    public static BroadcastFrame getInstance() {
        return instance;
    }

    /**
     * Closes the instance of the broadcast.
     * 
     * <p>
     * If requested and the broadcast frame contains broadcasts, confirm the
     * close.
     * 
     * @return True if the frame was closed, false if close was cancelled.
     */

    public static boolean closeInstance(boolean confirm) {
        if (instance == null) {
            // Didn't exist
            return true;
        }

        // Confirm the close
        if (confirm) {
            // confirmClose asks only when the table has rows.
            if (!instance.confirmClose()) {
                return false;
            }
        }

        // Do the close
        instance.closeWindow();
        return true;
    }

    /**
     * Instructs the one-and-only instance to refresh itself.
     * 
     * @param first
     *            True to repaint only, without refreshing the contacts.
     * @see BroadcastFrame#refreshBroadcasts(boolean)
     */

    public static void setInstanceRefresh(boolean first) {
        if (instance == null) {
            return;
        }
        instance.refreshBroadcasts(first);
    }

    /**
     * Instructs the one-and-only instance to bring itself onscreen and to the
     * front.
     */

    public static void bringToFront() {
        if (instance == null) {
            return;
        }
        // Showing is queued on the event thread through focusTable.
        instance.setVisibleLater(true);
    }

    /**
     * Asks whether there is a broadcast frame currently in existence.
     * 
     * @return True if the broadcast window exists.
     */

    public static boolean isOpen() {
        if (instance == null) {
            return false;
        }

        return true;
    }

    /**
     * Instructs the one-and-only instance to display changes for a specific
     * contact.
     * 
     * @param cont
     *            The contact.
     * 
     *            <p>
     *            If the broadcast frame exists this method provokes a repaint
     *            for the contact.
     * 
     * @see BroadcastFrame#repaintOn(Contact)
     */

    public static void repaintFor(Contact cont) {
        if (instance == null) {
            return;
        }
        instance.repaintOn(cont);
    }

    /**
     * Constructs the singleton instance of the system broadcast view.
     */

    public BroadcastFrame() {
        // Window title, size, etc.
        setIconImage(UiUtils.getBroadcastIcon().getImage());
        // Closing from the window frame goes through windowClosing and requestClose, which only
        // hides the frame. The singleton and its rows survive until closeInstance disposes it.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setSize(752, 583);
        UiUtils.enableHelpKey(getRootPane());

        // Renderer for the broadcast type icon column
        dateRenderer = new DefaultTableCellRenderer() {
            {
                if (Messages.isRightToLeft()) {
                    applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
                }
            }

            public Component getTableCellRendererComponent(JTable table,
                    Object o, boolean select, boolean focus, int row, int col) {
                // Do the default then get the ConversationEntry
                Component def = super.getTableCellRendererComponent(table, o,
                        select, focus, row, col);
                // Empty cells keep the default look. The type column holds "" rather than null for
                // other rows, so those still reach the entry lookup and get their text cleared.
                if (o == null) {
                    return def;
                }
                ConversationEntry conv = getBroadcastAt(row);
                if (conv != null) {
                    ImageIcon icon = null;

                    // Only incoming entries get the broadcast icon; other rows are left with no
                    // icon.
                    if (conv.isIncoming()) {
                        icon = UiUtils.getSysBroadcastIcon();
                    }

                    // Apply non-text
                    setText(null);
                    setIcon(icon);
                }

                // One renderer instance paints every cell in its column, so the alignment is set
                // on each call.
                setHorizontalAlignment(SwingConstants.LEADING);
                return def;
            }
        };

        // Default renderer for the sender column
        senderRenderer = new DefaultTableCellRenderer() {
            {
                if (Messages.isRightToLeft()) {
                    applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
                }
            }

            public Component getTableCellRendererComponent(JTable table,
                    Object o, boolean select, boolean focus, int row, int col) {
                // Do the default then get the ConversationEntry
                Component def = super.getTableCellRendererComponent(table, o,
                        select, focus, row, col);
                if (o == null) {
                    return def;
                }
                ConversationEntry conv = getBroadcastAt(row);
                if (conv != null) {
                    // Entries stay bold until showBroadcastDetails dismisses them on selection.
                    if (conv.isDismissed() == false) {
                        setFont(boldFont);
                    } else {
                        setFont(baseFont);
                    }

                    // Presence
                    Contact cont = conv.getContact();
                    // Without a contact, the status icon for presence 0 is used.
                    int pres = 0;
                    if (cont != null) {
                        pres = cont.getPresence();
                    }

                    ImageIcon icon = UiUtils.getStatusIcon(pres);

                    // Apply icon and text
                    setText(conv.getDisplayName());
                    setIcon(icon);
                }

                setHorizontalAlignment(SwingConstants.LEADING);
                return def;
            }
        };

        // Default renderer for the text columns
        textRenderer = new DefaultTableCellRenderer() {
            {
                if (Messages.isRightToLeft()) {
                    applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
                }
            }

            public Component getTableCellRendererComponent(JTable table,
                    Object o, boolean select, boolean focus, int row, int col) {
                // Do the default then get the ConversationEntry
                Component def = super.getTableCellRendererComponent(table, o,
                        select, focus, row, col);
                if (o == null) {
                    return def;
                }
                ConversationEntry conv = getBroadcastAt(row);
                if (conv != null) {
                    // Same bold rule as the sender column, for the date, text and hidden columns.
                    if (conv.isDismissed() == false) {
                        setFont(boldFont);
                    } else {
                        setFont(baseFont);
                    }
                }

                setHorizontalAlignment(SwingConstants.LEADING);
                return def;
            }
        };

        // Major components
        createActions();
        buildMenus();
        buildTable();
        buildButtons();
        createMessageView();

        // Set the menu bar
        setJMenuBar(menuBar);

        // Scroll bar policies for the message view
        int vpol;
        int hpol;

        // On Mac both scroll bars show at all times; on other platforms only when needed.
        if (UiUtils.isMac()) {
            hpol = JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS;
            vpol = JScrollPane.VERTICAL_SCROLLBAR_ALWAYS;
        } else {
            hpol = JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED;
            vpol = JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED;
        }

        // Create the scroll pane for the messageView
        JScrollPane msgScroll = new JScrollPane(messageView.getPane(), vpol,
                hpol);
        msgScroll.setBorder(new EmptyBorder(0, 0, 0, 0));

        // Create the split pane with the normalized vertical location
        splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, tableScroll,
                msgScroll);
        // These divider positions are interim; restoreBounds sets the final one from the settings,
        // or 150.
        splitPane.setDividerLocation(50);
        // Extra height on resize is shared equally between table and message view.
        splitPane.setResizeWeight(0.5);
        splitPane.setContinuousLayout(true);

        // Fixed minimum sizes
        tableScroll.setMinimumSize(new Dimension(200, 100));
        messageView.getPane().setMinimumSize(new Dimension(200, 70));
        splitPane.setDividerLocation(150);
        splitPane.setPreferredSize(new Dimension(525, 350));

        // Content and bounds
        layoutContent();
        // restoreBounds runs after layout, so its bounds and divider location replace the 752x583
        // size set above.
        restoreBounds();
        UiUtils.applyOrientation(this);
        table.addKeyListener(this);

        // Fonts
        baseFont = getFont();
        if (baseFont == null) {
            baseFont = super.getFont();
        }
        if (baseFont == null) {
            baseFont = UiUtils.getDefaultFont();
        }
        boldFont = baseFont.deriveFont(Font.BOLD);

        // Window events
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                // Closing the window only hides it; see requestClose.
                requestClose();
            }

            public void windowActivated(WindowEvent evt) {
                // Activating the frame ends any title flash started while it lacked focus.
                stopTitleFlash();
            }
        });
    }

    /**
     * Add the table and button panel to the content pane.
     * 
     * @see BroadcastFrame#BroadcastFrame()
     */

    private void layoutContent() {
        getContentPane().add(splitPane, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    }

    /**
     * Requests that the window be set visible or invisible on the event thread.
     * 
     * @param visible
     *            True to bring the dialog to the front, false to hide it.
     */

    private void setVisibleLater(final boolean visible) {
        // visible TRUE code does FOCUS restore operation.
        SwingUtilities.invokeLater(new Runnable() {
            // run() works on whichever frame getCurrent() returns when it runs, not on the frame
            // that queued it.
            private boolean visibleFlag = visible;

            public void run() {
                if (visibleFlag) {
                    // Showing goes through focusTable, which restores the frame and focuses the
                    // table.
                    BroadcastFrame.getCurrent().focusTable();
                } else {
                    BroadcastFrame.getCurrent().setVisible(false);
                }
            }
        });
    }

    /**
     * Adds a new message broadcast to the system broadcast panel.
     * 
     * @param msg
     *            The broadcast message.
     * @param sys
     *            True for a system broadcast.
     */

    private void addBroadcast(OutgoingMessage msg, boolean sys) {
        // A null message is rejected before anything is read or added.
        if (msg == null) {
            throw new IllegalArgumentException(
                    "message is null in newBroadcast");
        }

        // Remember the current selection
        ConversationEntry selected = getSelectedBroadcast();

        // Create the conversation with this broadcast
        ConversationEntry conv = new ConversationEntry(msg, sys);

        // Subscribe the broadcaster
        Contact cont = conv.getContact();
        if (cont != null) {
            try {
                // A failed subscription is printed, and the broadcast is still added.
                cont.subscribe();
            } catch (ChatException e) {
                e.printStackTrace();
            }
        }

        // Add new
        String type = "";
        // Type text is set only for incoming entries; the first-column renderer shows it as an
        // icon.
        if (conv.isIncoming()) {
            type = Messages.getString("SystemBroadcast");
        }

        String date = conv.getFormattedDate();
        String sender = conv.getDisplayName();
        String msgtext = conv.getDescription();
        // The row carries six slots for the five columns. Slot 4 sits under the hidden "" column
        // and holds the entry that getBroadcastAt and the renderers read back. The other slots are
        // text copies taken now.
        Object[] rowData = new Object[6];
        rowData[0] = type;
        rowData[1] = date;
        rowData[2] = sender;
        rowData[3] = msgtext;
        rowData[4] = conv;
        tableModel.addRow(rowData);

        // Selection
        if ((table.getRowCount() - 1) == 0) {
            // A first row is selected outright, which fires valueChanged and so shows and
            // dismisses it. Otherwise the earlier selection is found again by entry rather than by
            // index; with nothing selected before, nothing is selected after.
            table.setRowSelectionInterval(0, 0);
        } else {
            if (selected != null) {
                // Selection stays constant on the right item.
                selectBroadcast(selected);
            }
        }

        // Message count in title
        updateTitle();

        // Notify the user
        updateMessengerStatus(sys);

        // Optional Messenger notification, can be suppressed via options
        if (Messenger.getMainWindow().isFocused() == false) {
            // Notifications fire only while the main window is unfocused. System and other
            // broadcasts each have their own setting.
            if (sys) {
                if (DefaultColors.getShowSysBroadcastIn()) {
                    Messenger.getNotifier().showMessage(sys, msg, msgtext);
                }
            } else {
                if (DefaultColors.getShowBroadcastIn()) {
                    Messenger.getNotifier().showMessage(sys, msg, msgtext);
                }
            }
        }

        // Optionally store the broadcast in the local conversation store file.
        logBroadcast(conv);
    }

    /**
     * Returns the AWT component that currently has the input focus.
     * 
     * @return The component, or null if none appears to have focus.
     */

    private Component getFocusedComponent() {
        return KeyboardFocusManager.getCurrentKeyboardFocusManager()
                .getFocusOwner();
    }

    /**
     * Asks whether the input focus is one of the components of the broadcast
     * window.
     * 
     * @return True if focus resides anywhere within the window.
     */

    private boolean hasFocusInside() {
        boolean focus = false;

        // Check to see if we are the focus owner
        Component focusowner = getFocusedComponent();
        if (focusowner != null) {
            // Only the table, the message view and the frame itself count as focus inside. Focus
            // on a button or the split pane does not.
            if (focusowner.equals(table)) {
                focus = true;
            } else if (focusowner.equals(messageView.getPane())) {
                focus = true;
            } else if (focusowner.equals(this)) {
                focus = true;
            }
        }

        return focus;
    }

    /**
     * Requests that title flashing start for the broadcast window when it does
     * not have the focus.
     */

    public void startTitleFlash() {
        // Flashing starts only when focus is elsewhere and the main window allows it.
        // titleFlashing records this, so stopTitleFlash clears only a flash that was started.
        if (hasFocusInside() == false) {
            if (Messenger.getMainWindow().isFlashEnabled()) {
                titleFlashing = true;
                Messenger.getMainWindow()
                        .flashTaskbar(getTitle(), true);
            }
        }
    }

    /**
     * Stops any current title flashing on the broadcast window.
     * 
     * <p>
     * The method does the work only if title flash is set for the window.
     */

    private void stopTitleFlash() {
        if (titleFlashing) {
            titleFlashing = false;
            Messenger.getMainWindow().flashTaskbar(getTitle(),
                    false);
        }
    }

    /**
     * Returns whether any flash is pending against the broadcast window.
     * 
     * @return True if the flash is active, false if not.
     */

    public boolean isTitleFlashing() {
        return titleFlashing;
    }

    /**
     * Returns the currently selected broadcast in the table.
     * 
     * @return The ConversationEntry or <code>null</code> if there is none.
     */

    public ConversationEntry getSelectedBroadcast() {
        ConversationEntry broadcast = null;
        int selRows = table.getSelectedRowCount();
        int total = table.getRowCount();
        if (selRows > 0) {
            int sel = getFirstSelectedRow();
            // A selection index past the row count yields null.
            if (sel >= total) {
                broadcast = null;
            } else {
                broadcast = getBroadcastAt(sel);
            }
        }

        return (broadcast);
    }

    /**
     * Sets the focus to the view table in the dialog broadcast instance. The
     * dialog is brought to the surface prior to setting the focus on the table.
     */

    public void focusTable() {
        if (UiUtils.showAndRestore(this, true) == false) {
            table.requestFocusInWindow();
        }
    }

    /**
     * Plays a sound when a broadcast arrives, unless the main window has the
     * focus or quiet mode applies to the current status.
     * 
     * @param system
     *            True for a system broadcast.
     */

    private void updateMessengerStatus(boolean system) {
        MessengerSession session = Messenger.getSession();
        // No session means no sound.
        if (session == null) {
            return;
        }

        // A focused main window suppresses the sound.
        if (Messenger.getMainWindow().isFocused()) {
            return;
        }

        // Look at quiet when in an away status
        // If nothing is set then we emit the sound
        int startStatus = session.getStatus();
        boolean doNotify = true;

        if (DefaultColors.getQuietUnlessAvailable()) {
            // With the quiet setting on, only status 2 lets the sound play; with it off, every
            // status does.
            if (startStatus != 2) {
                doNotify = false;
            }
        }

        if (doNotify) {
            // System broadcasts play the open sound, others the close sound.
            if (system) {
                Messenger.getMainWindow().playOpenSound();
            } else {
                Messenger.getMainWindow().playCloseSound();
            }
        }
    }

    /**
     * Updates the broadcast dialog title based on the number of messages
     * received.
     */

    private void updateTitle() {
        String val = "";
        int count = table.getRowCount();

        // Zero or one row uses the singular title. Otherwise the count is passed as a String so
        // MessageFormat inserts it without number grouping; e.g. 1200 rows gives "1200", not
        // "1,200".
        if (count <= 1) {
            val = Messages.getString("ReceivedBroadcast");
        } else {
            val = Messages.getString("ReceivedBroadcasts");
            Object[] formatArgs = { String.valueOf(count) };
            val = MessageFormat.format(val, formatArgs);
        }
        setTitle(val);
    }

    /**
     * Logs the broadcast to the local conversation store file if and only if
     * the client is configured to do so.
     * 
     * @param con
     *            The new broadcast conversation object.
     */

    private void logBroadcast(ConversationEntry con) {
        if (DefaultColors.getStoreHistoryLocally()) {
            // Entries go to MessageDispatcher only when local history is on; otherwise nothing is
            // stored.
            MessageDispatcher.logBroadcast(con);
        }
    }

    /**
     * Attempts to select a specific broadcast entry within the table.
     * 
     * @param con
     *            The broadcast conversation object.
     */

    public void selectBroadcast(ConversationEntry con) {
        int rows = table.getRowCount();

        // The first row whose entry equals con is selected. If none does, the selection is left as
        // it was.
        for (int loop = 0; loop < rows; loop++) {
            ConversationEntry conv = getBroadcastAt(loop);

            if (conv.equals(con)) {
                table.setRowSelectionInterval(loop, loop);
                return;
            }
        }
    }

    /**
     * Updates the table to reflect a contact object's name, status,
     * subscription, etc.
     * 
     * @param first
     *            True to repaint only, without refreshing the contacts.
     */

    private void refreshBroadcasts(boolean first) {
        // When first is true, the contact refresh is skipped and the table is only repainted.
        if (first == false) {
            // Get the contacts
            MessengerSession session = Messenger.getSession();
            if (session == null) {
                return;
            }

            // Update the conversations
            int rows = table.getRowCount();
            for (int loop = 0; loop < rows; loop++) {
                ConversationEntry conv = getBroadcastAt(loop);

                // Each row re-reads its contact from the session and subscribes again. A failed
                // subscription is printed and the loop goes on.
                conv.refreshContact(session);

                // Subscribe the broadcaster
                Contact cont = conv.getContact();
                if (cont != null) {
                    try {
                        cont.subscribe();
                    } catch (ChatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        table.repaint();
    }

    /**
     * Instructs the broadcast window to repaint itself for the specified
     * contact.
     * 
     * @param cont
     *            The contact.
     * 
     *            <p>
     *            If the broadcast frame exists this method provokes a repaint
     *            for the contact.
     * 
     * @see BroadcastFrame#repaintFor(Contact)
     */

    private void repaintOn(Contact cont) {
        // A null contact is ignored. Any other contact repaints the whole table, whether or not it
        // appears in a row.
        if (cont == null) {
            return;
        }

        // Repaint the whole table, not yet needed to be so fancy
        table.repaint();
    }

    /**
     * Requests confirmation to close the broadcast window.
     * 
     * <p>
     * If there are broadcasts in the table a confirmation dialog is shown.
     * Otherwise the close is granted without confirmation.
     * 
     * @return True if the close is confirmed, false if cancelled.
     */

    private boolean confirmClose() {
        // An empty table closes without asking.
        if (table.getRowCount() > 0) {
            String line1 = Messages.getString("CloseBroadcast1");
            String line2 = Messages.getString("CloseBroadcast2");
            String msg = line1 + "\n" + "\n";
            msg += line2;

            // The frame is asked to come forward so the question appears over it; the request is
            // queued on the event thread.
            setVisibleLater(true);
            ConfirmDialog dialog = new ConfirmDialog(this, msg);
            dialog.setLocationRelativeTo(this);
            // isConfirmed is read as soon as setVisible returns, so the dialog has to block until
            // answered.
            dialog.setVisible(true);
            if (dialog.isConfirmed() == false) {
                return false;
            }
        }

        // If we got here we're good
        return true;
    }

    /**
     * Closes this broadcast window.
     * 
     * <p>
     * Saves the bounds and column widths, disposes the window and clears the
     * one-and-only instance.
     */

    private void closeWindow() {
        // Flash off
        stopTitleFlash();

        // Save size and position
        saveBounds();
        // Bounds and widths are saved while the components still exist, before dispose.
        saveColumnWidths();

        // Tag disposed
        dispose();
        // Clearing instance makes the next showBroadcast build a new frame with the saved bounds.
        instance = null;
    }

    /**
     * Requests that the dialog be hidden.
     */

    void requestClose() {
        // Hiding keeps the frame and its rows; only closeInstance disposes it.
        setVisibleLater(false);
    }

    /**
     * Guarantees that the X, Y, width and height members of the supplied
     * rectangle are positive and that the size fits the screen.
     * 
     * <p>
     * Values that are not configured or too large are replaced by defaults.
     */

    private void clampBounds(Rectangle rect) {
        // Validate bounds, mainly as a result of first run or
        // a change in the screen resolution
        if (rect.x <= 0) {
            // An x or y of zero or less, as on a first run, becomes 50.
            rect.x = 50;
        }
        if (rect.y <= 0) {
            rect.y = 50;
        }
        // A missing size falls back to 525x350, the split pane's preferred size.
        if (rect.width <= 0) {
            rect.width = 525;
        }
        if (rect.height <= 0) {
            rect.height = 350;
        }

        Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment()
                .getMaximumWindowBounds();
        int width = rect.width;
        int height = rect.height;
        int screenWidth = screen.width;
        int screenHeight = screen.height;

        // Only the size is checked against the screen, and each side that is too large resets on
        // its own. Example: 1600x500 saved on a 1280x1024 screen becomes 525x500. The position is
        // not checked against the screen.
        if (width > screenWidth) {
            rect.width = 525;
        }
        if (height > screenHeight) {
            rect.height = 350;
        }
    }

    /**
     * Restores the saved size and location of the broadcast frame and the
     * splitter position.
     */

    private void restoreBounds() {
        // Read the saved window bounds
        int x = (int) DefaultColors.getBroadcastX();
        int y = (int) DefaultColors.getBroadcastY();
        int width = (int) DefaultColors.getBroadcastWidth();
        int height = (int) DefaultColors.getBroadcastHeight();
        Rectangle size = new Rectangle(x, y, width, height);

        // Get the vertical splitter position
        int split = (int) DefaultColors.getBroadcastSplitterLocation();

        clampBounds(size);
        setBounds(size.x, size.y, size.width, size.height);

        // Location
        if (split <= 0) {
            split = 150;
        }
        splitPane.setDividerLocation(split);
    }

    /**
     * Saves the size and location of the current broadcast window instance and
     * the splitter position for later restoration.
     */

    private void saveBounds() {
        Rectangle size = new Rectangle();
        // Bounds are read even when the frame is hidden, so the last on-screen geometry is kept.
        getBounds(size);

        DefaultColors.setBroadcastX(size.x);
        DefaultColors.setBroadcastY(size.y);
        DefaultColors.setBroadcastWidth(size.width);
        DefaultColors.setBroadcastHeight(size.height);
        DefaultColors.setBroadcastSplitterLocation(splitPane
                .getDividerLocation());
    }

    /**
     * Displays the about dialog.
     */

    void showAbout() {
        AboutDialog dlog = new AboutDialog(this);
        dlog.setLocationRelativeTo(this);
        dlog.setVisible(true);
    }

    /**
     * Creates the actions used in creating the menu bar for the dialog. There
     * is one action per menu item.
     */

    private void createActions() {
        // File menu
        printAction = new MenuAction(this, this,
                UiUtils.removeMnemonic(Messages
                        .getString("MenuFilePrint")),
                UiUtils.getPrintConvIcon());
        // Each action is named with its key's mnemonic removed. MenuAction matches on the same
        // stripped strings, so a key changed here must change there too.
        saveAction = new MenuAction(this, this,
                UiUtils.removeMnemonic(Messages
                        .getString("MenuFileSave")),
                UiUtils.getSaveConvIcon());
        closeAction = new MenuAction(this, this,
                UiUtils.removeMnemonic(Messages
                        .getString("MenuFileClose")), null);

        // Actions menu
        sendAction = new MenuAction(this, this,
                UiUtils.removeMnemonic(Messages
                        .getString("MenuActionsSendMessage")), null);
        addContactsAction = new MenuAction(this, this,
                UiUtils.removeMnemonic(Messages
                        .getString("MenuActionsAddToContacts")), null);
        propertiesAction = new MenuAction(this, this,
                UiUtils.removeMnemonic(Messages
                        .getString("MenuActionsProperties")), null);

        // Help menu
        aboutAction = new MenuAction(this, this,
                UiUtils.removeMnemonic(Messages
                        .getString("MenuHelpAbout")), null);
    }

    /**
     * Constructs the menu bar for the dialog.
     */

    private void buildMenus() {
        // Default base key for menus
        int base_key = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

        // Close shortcut varies by platform
        int closekey = java.awt.event.KeyEvent.VK_W;
        // The close shortcut is the menu key with W, or with F4 on Windows.
        if (UiUtils.isWindows()) {
            closekey = java.awt.event.KeyEvent.VK_F4;
        }

        // File menu
        JMenu fileMenu = new JMenu();
        UiUtils.setButtonText(fileMenu,
                Messages.getString("MenuFile"));
        saveItem = fileMenu.add(saveAction);
        // Menu items drop the action icons; the icons stay on the actions.
        saveItem.setIcon(null);
        saveItem.setAccelerator(KeyStroke.getKeyStroke(
                java.awt.event.KeyEvent.VK_S, base_key));
        // The item's text is then set from the localized key. With no action command set, Swing
        // reports the item's text as the command, which MenuAction compares to the stripped key.
        UiUtils.setButtonText(saveItem,
                Messages.getString("MenuFileSave"));
        printItem = fileMenu.add(printAction);
        printItem.setIcon(null);
        printItem.setAccelerator(KeyStroke.getKeyStroke(
                java.awt.event.KeyEvent.VK_P, base_key));
        UiUtils.setButtonText(printItem,
                Messages.getString("MenuFilePrint"));
        fileMenu.addSeparator();
        JMenuItem closeItem = fileMenu.add(closeAction);
        closeItem.setAccelerator(KeyStroke.getKeyStroke(closekey, base_key));
        UiUtils.setButtonText(closeItem,
                Messages.getString("MenuFileClose"));

        // Actions menu
        JMenu actionsMenu = new JMenu();
        UiUtils.setButtonText(actionsMenu,
                Messages.getString("MenuActions"));
        sendItem = actionsMenu.add(sendAction);
        sendItem.setIcon(null);
        // Send uses Alt+S so it does not clash with save on the menu key with S.
        sendItem.setAccelerator(KeyStroke.getKeyStroke(
                java.awt.event.KeyEvent.VK_S, InputEvent.ALT_MASK));
        UiUtils.setButtonText(sendItem,
                Messages.getString("MenuActionsSendMessage"));
        actionsMenu.addSeparator();
        addContactsItem = actionsMenu.add(addContactsAction);
        addContactsItem.setIcon(null);
        UiUtils.setButtonText(addContactsItem,
                Messages.getString("MenuActionsAddToContacts"));
        propertiesItem = actionsMenu.add(propertiesAction);
        propertiesItem.setIcon(null);
        UiUtils.setButtonText(propertiesItem,
                Messages.getString("MenuActionsProperties"));

        // Help menu
        JMenu helpMenu = new JMenu();
        UiUtils.setButtonText(helpMenu,
                Messages.getString("MenuHelp"));
        JMenuItem helpItem = new JMenuItem();
        // Help is wired through addHelpAction, not through a MenuAction.
        UiUtils.addHelpAction(helpItem);
        UiUtils.setButtonText(helpItem,
                Messages.getString("MenuHelp"));
        helpMenu.add(helpItem);
        helpMenu.addSeparator();
        JMenuItem aboutItem = helpMenu.add(aboutAction);
        UiUtils.setButtonText(aboutItem,
                Messages.getString("MenuHelpAbout"));

        // Menu bar
        menuBar = new JMenuBar();
        menuBar.setBorderPainted(false);
        menuBar.add(fileMenu);
        menuBar.add(actionsMenu);
        menuBar.add(helpMenu);

        // Update menu access when opened
        MenuListener conListener = new MenuListener() {
            // Enabled states are worked out each time the File or Actions menu opens. No session
            // disables the contact items. Send and properties need exactly one row; add needs at
            // least one. Save and print need a selection whether or not there is a session.
            public void menuSelected(MenuEvent menuEvent) {
                int selRows = table.getSelectedRowCount();
                if (Messenger.getSession() == null) {
                    sendItem.setEnabled(false);
                    addContactsItem.setEnabled(false);
                    propertiesItem.setEnabled(false);
                } else {
                    sendItem.setEnabled(selRows == 1);
                    addContactsItem.setEnabled(selRows > 0);
                    propertiesItem.setEnabled(selRows == 1);
                }

                saveItem.setEnabled(selRows >= 1);
                printItem.setEnabled(selRows >= 1);
            }

            public void menuDeselected(MenuEvent menuEvent) {
            }

            public void menuCanceled(MenuEvent menuEvent) {
            }
        };

        // Accelerators can fire without the menu being opened, so the enabled states may lag.
        // saveSelected, sendMessage, addSelectedToContacts and showProperties repeat their own
        // checks.
        fileMenu.addMenuListener(conListener);
        actionsMenu.addMenuListener(conListener);
    }

    /**
     * Constructs the panel of buttons at the bottom of the dialog.
     * 
     */

    private void buildButtons() {
        // Clear button
        clearButton = new JButton();
        clearButton.addActionListener(this);
        UiUtils.setButtonText(clearButton,
                Messages.getString("ButtonLabelClear"));

        // ClearAll button
        clearAllButton = new JButton();
        clearAllButton.addActionListener(this);
        UiUtils.setButtonText(clearAllButton,
                Messages.getString("ButtonLabelClearAll"));

        // Close button
        closeButton = new JButton();
        closeButton.addActionListener(this);
        UiUtils.setButtonText(closeButton,
                Messages.getString("ButtonLabelClose"));

        // Filler item
        JLabel filler = new JLabel("");

        // Main panel
        buttonPanel = new JPanel(new GridBagLayout());

        // Common button constraints
        GridBagConstraints button = new GridBagConstraints();
        button.anchor = GridBagConstraints.NORTHEAST;
        button.insets = new Insets(8, 5, 5, 5);
        button.weighty = 0.0;
        button.weightx = 0.0;

        // Filler
        button.weightx = 1.0;
        // The filler takes all spare width, pushing the buttons to the far end of the row.
        button.gridx = 0;
        button.gridy = 1;
        buttonPanel.add(filler, button);

        // Add the clear button
        button.weightx = 0.0;
        // One constraints object is reused, so weightx goes back to 0 before the buttons are
        // added.
        button.gridx = 1;
        button.gridy = 1;
        buttonPanel.add(clearButton, button);

        // Add the clearAll button
        button.gridx = 2;
        button.gridy = 1;
        buttonPanel.add(clearAllButton, button);

        // Add the close button
        button.gridx = 3;
        button.gridy = 1;
        buttonPanel.add(closeButton, button);
    }

    /**
     * Constructs the table view of the received broadcasts.
     */

    private void buildTable() {
        // Table
        String[] colNames = { " ", dateColumnKey, senderColumnKey,
                textColumnKey, "" };

        // Scrollbars
        int vpol;
        int hpol;

        if (UiUtils.isMac()) {
            hpol = JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS;
            vpol = JScrollPane.VERTICAL_SCROLLBAR_ALWAYS;
        } else {
            hpol = JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED;
            vpol = JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED;
        }

        // Table
        tableModel = new SortableTableModel(colNames);
        // HeaderRenderer reads the sort state through this frame's tableModel field.
        table = new ReadOnlyTable(tableModel);

        // Bind sorting manager to the table
        tableModel.bind(this, table);

        // Scroller
        tableScroll = new JScrollPane(table, vpol, hpol);
        tableScroll.setBorder(new EmptyBorder(0, 0, 0, 0));

        // General properties
        table.setRowHeight(19);
        table.setShowGrid(false);

        // Selector
        table.getSelectionModel().addListSelectionListener(this);

        // Listeners
        table.addMouseListener(this);

        // Viewport background
        JViewport port = tableScroll.getViewport();
        // The opaque white viewport fills the area below the last row.
        port.setOpaque(true);
        port.setBackground(Color.white);

        // Table header
        JTableHeader header = table.getTableHeader();
        // The header renderer gets the header's own background, read before the default renderer
        // is replaced.
        DefaultTableCellRenderer headerRenderer = new HeaderRenderer(this,
                header.getBackground());
        header.setDefaultRenderer(headerRenderer);

        // Columns are looked up by header text, so " ", "" and the three localized names must all
        // differ. getColumn throws IllegalArgumentException for a name it cannot find, and equal
        // names resolve to the first match.
        TableColumn col = table.getColumn(" ");
        // The first column holds only the type icon, so it stays 10 to 50 pixels wide.
        col.setMinWidth(10);
        col.setMaxWidth(50);
        col.setPreferredWidth(30);
        col.setCellRenderer(dateRenderer);

        // Configure column attributes
        col = table.getColumn(dateColumnKey);
        col.setMinWidth(90);
        col.setMaxWidth(300);
        col.setPreferredWidth(150);
        // The date column uses textRenderer for the bold-until-dismissed font.
        col.setCellRenderer(textRenderer);

        col = table.getColumn(senderColumnKey);
        col.setMinWidth(90);
        col.setMaxWidth(300);
        col.setPreferredWidth(185);
        col.setCellRenderer(senderRenderer);

        col = table.getColumn(textColumnKey);
        col.setCellRenderer(textRenderer);

        // Collapse column five
        col = table.getColumn("");
        col.setMinWidth(0);
        col.setMaxWidth(0);
        col.setPreferredWidth(0);
        col.setCellRenderer(textRenderer);

        // Saved widths are applied last, so they override the preferred widths set above.
        restoreColumnWidths();
    }

    /**
     * Restores the table column widths from the settings file.
     * 
     * @return The number of column widths acquired.
     */

    private int restoreColumnWidths() {
        String cols = DefaultColors.getBroadcastColumnWidths();
        int col = 0;

        // With no saved widths, the defaults stay in place.
        if ((cols == null) || (cols.length() == 0)) {
            return (0);
        }

        // Tokenize against comma
        int pos = cols.indexOf(',');
        // Example: "30,150,185,400,0" applies 30, 150 and 185. 400 and 0 fall outside 1..300 and
        // are skipped, yet still counted, so the result is 5. Only the first five segments are
        // used.
        while (pos > 0) {
            // Limit what we can process
            if (col >= 5) {
                break;
            }

            // Apply the width before the comma
            applyColumnWidth(cols.substring(0, pos), col);

            // Advance through the string;
            col++;
            cols = cols.substring(pos + 1);
            pos = cols.indexOf(',');
        }

        // Last segment has no trailing comma
        if (cols.length() > 0) {
            // Limit what we can process
            if (col < 5) {
                applyColumnWidth(cols, col);
                col++;
            }
        }

        return (col);
    }

    /**
     * Applies a saved width to a table column. Widths outside 1..300 are
     * ignored.
     * 
     * @param value
     *            The width as text.
     * @param index
     *            The column index.
     */

    private void applyColumnWidth(String value, int index) {
        if (index >= 5) {
            return;
        }

        // value must be a decimal integer; new Integer throws NumberFormatException otherwise.
        int width = new Integer(value).intValue();
        // Widths above 300 are not restored, even for the text column, which has no maximum.
        if (width > 0 && width <= 300) {
            // index is a view column, matching the order in which saveColumnWidths writes.
            String name = table.getColumnName(index);
            TableColumn col = table.getColumn(name);
            col.setPreferredWidth(width);
            col.setWidth(width);
        }
    }

    /**
     * Saves the table column widths to the settings as a comma separated list.
     */

    private void saveColumnWidths() {
        String cols = "";
        boolean first = true;
        int val;
        TableColumn col;

        // Cap off after col five
        int cap = 5;
        for (int loop = 0; loop < cap; loop++) {
            // Column name, width
            String name = tableModel.getColumnName(loop);
            // Names are taken in model order, so each width stays with its column even after a
            // drag. restoreColumnWidths applies them to a new table, where view and model order
            // match.
            col = table.getColumn(name);

            if (col != null) {
                if (first == false) {
                    cols += ",";
                }
                first = false;

                // Build the string
                val = col.getWidth();
                // Example result: "30,150,185,352,0". The hidden column saves 0, which restore
                // skips.
                cols += new Integer(val);
            }
        }

        DefaultColors.setBroadcastColumnWidths(cols);
    }

    /**
     * Constructs the message view for the selected broadcast.
     */

    private void createMessageView() {
        // Instantiate the conversation
        messageView = new BroadcastView();
        messageView.init();
    }

    /**
     * Asks the user for a text file to save to.
     * 
     * @return The chosen path or <code>null</code> if cancelled.
     */

    private String chooseSaveFile() {
        String fullpath = null;
        // The filter shows .txt files, but the chosen path is used as typed; no extension is
        // added.
        String ext = ".txt";
        ExtensionFileFilter filter = new ExtensionFileFilter(
                ext.substring(1), Messages.getString("TextFiles"));

        // Construct the chooser object
        OverwriteFileChooser chooser = new OverwriteFileChooser(this,
                "OverwritePrompt");
        chooser.setDialogTitle(Messages.getString("Save"));
        chooser.setApproveButtonText(Messages.getString("Save"));
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setDialogType(JFileChooser.SAVE_DIALOG);
        chooser.addChoosableFileFilter(filter);
        chooser.setFileFilter(filter);

        int op = chooser.showSaveDialog(this);

        // Take the chosen path
        if (op == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            fullpath = file.getPath();
        }

        return fullpath;
    }

    /**
     * Creates (if necessary) and opens the specified file for text output.
     * Writes the message header to the file.
     * 
     * @param path
     *            The full path to the file.
     * 
     * @return The file handle or <code>null</code> if error.
     */

    private FileOutputStream openOutput(String path) {
        FileOutputStream out = null;

        // The output file
        File file = new File(path);

        // Create the file if needed
        try {
            if (file.exists() == false) {
                // An existing file is kept here, then truncated when the stream opens.
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return (null);
        }

        try {
            // Open for writing
            out = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            // On either failure the error is printed and null is returned; saveSelected then
            // writes nothing.
            e.printStackTrace();
            return (null);
        }

        // Do the title line
        String line = messageView.buildTitle();

        // Title and line separator
        line += "\r\n";

        // Separator
        line += "\r\n";
        // The header is the view's title line, a CRLF and a blank line, in UTF-8 without a byte
        // order mark.
        writeUtf8(out, line);

        return (out);
    }

    private void writeUtf8(FileOutputStream out, String text) {
        try {
            // Write errors are printed and swallowed; callers carry on with the next write.
            out.write(text.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the supplied conversation message to the already-opened output
     * file handle.
     * 
     * @param conv
     *            The conversation.
     * @param out
     *            The already-opened file handle.
     */

    private void writeBroadcast(ConversationEntry conv, FileOutputStream out) {
        String msg = formatBroadcast(conv);
        if (msg.length() == 0) {
            return;
        }

        writeUtf8(out, msg);
    }

    /**
     * Generates the table printout.
     */

    void printTable() {
        // The printer is created once and reused for later prints.
        if (printer == null) {
            printer = new TablePrinter();
        }

        // Set the hourglass cursor
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // The wait cursor covers only the setTable call.
        printer.setTable(table, 4);
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Saves the selected conversation message(s) to a text file of the user's
     * choice.
     */

    void saveSelected() {
        String fileName;
        ConversationEntry conv;
        FileOutputStream out;

        // Check for selections
        int count = table.getSelectedRowCount();
        if (count == 0) {
            // Can't have zero selected
            return;
        }

        // Have the user choose a file
        fileName = chooseSaveFile();

        // Cancelled save, don't do it
        if (fileName == null) {
            return;
        }

        // Open the file
        out = openOutput(fileName);
        if (out == null) {
            return;
        }

        // Output messages
        int[] selrows = table.getSelectedRows();
        // selrows holds view rows; rows without an entry are skipped. The file keeps its header
        // even if no entry is written.
        for (int loop = 0; loop < count; loop++) {
            conv = getBroadcastAt(selrows[loop]);
            if (conv == null) {
                continue;
            }

            writeBroadcast(conv, out);
        }

        // Close
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the senders of the selected broadcasts to a contact list folder.
     */

    public void addSelectedToContacts() {
        MessengerSession session = Messenger.getSession();
        if (session == null) {
            return;
        }

        // Selection count
        int count = table.getSelectedRowCount();
        if (count == 0) {
            return;
        }

        // Have the user choose the folder
        FolderPickerDialog fpd = new FolderPickerDialog(this, Messages
                .getString("SelectFolder"));
        fpd.setLocationRelativeTo(this);
        fpd.setVisible(true);
        if (fpd.isConfirmed() == false) {
            return;
        }

        // Get the folder
        ContactFolder folder = session.findFolderByName(fpd
                .getSelectedFolder());
        // A folder name the session cannot resolve ends the add silently.
        if (folder == null) {
            return;
        }

        // Add each selected contact
        int errcode = 0;
        ConversationEntry conv;

        int[] selrows = table.getSelectedRows();
        for (int loop = 0; loop < count; loop++) {
            conv = getBroadcastAt(selrows[loop]);

            Contact cont = conv.getContact();

            // Skip entries without a contact
            if (cont == null) {
                continue;
            }

            // Keep the last error code
            int result;
            try {
                // A non-zero result, or the exception's code, counts as a failure. Only the last
                // one is shown, after the contact list refresh.
                result = folder.createContact(cont);
            } catch (ChatException e) {
                result = e.getErrorCode();
            }

            if (result != 0) {
                errcode = result;
            }
        }

        // Refresh contact list
        Messenger.getMainWindow().getContactListPanel().refreshTree();

        if (errcode != 0) {
            ContactListTree.showError(errcode);
        }
    }

    /**
     * Shows the properties for the selected contact instance.
     */

    public void showProperties() {
        MessengerSession session = Messenger.getSession();
        if (session == null) {
            return;
        }

        if (table.getSelectedRowCount() != 1) {
            return;
        }

        // Get the contact
        ConversationEntry conv = getBroadcastAt(
                table.getSelectedRows()[0]);
        Contact cont = conv.getContact();
        if (cont == null) {
            return;
        }

        // Show properties
        ContactPropertiesDialog uiDialog = new ContactPropertiesDialog(this, Messages
                .getString("ContactProperties"));

        uiDialog.setContact(cont, false);
        uiDialog.setLocationRelativeTo(this);
        uiDialog.setVisible(true);
        // Focus returns to this frame once setVisible returns from the properties dialog.
        requestFocus();
    }

    /**
     * Deletes the selected broadcast messages from the table.
     */

    public void deleteSelected() {
        // Sel count
        int count = table.getSelectedRowCount();
        int[] selrows = table.getSelectedRows();
        int sel = 0;

        // Do in reverse order!
        for (int loop = count - 1; loop >= 0; loop--) {
            // Ends up holding the lowest selected index
            sel = selrows[loop];

            // Unsub and delete
            Contact cont = getBroadcastAt(sel).getContact();
            if (cont != null) {
                // Each removed row drops the subscription that addBroadcast took for its sender.
                cont.unsubscribe();
            }
            // Rows go from the highest selected index down, so each removal leaves the indices
            // still to be removed unchanged; getSelectedRows is ascending. Example: rows 2 and 5
            // of 8 removes 5, then 2, leaving sel at 2.
            tableModel.removeRow(sel);
        }

        // Set the title message
        updateTitle();

        int rows = table.getRowCount();
        if (rows == 0) {
            // All messages have been removed
            messageView.resetText();
        } else {
            // Selection moves to the row that now sits at the lowest removed index, or to the new
            // last row. Example: removing rows 6 and 7 of 8 leaves 6 rows, so sel 6 becomes 5.
            // With nothing selected the loop does nothing and sel stays 0, so the first row gets
            // selected.
            if (sel < rows) {
                // Still someone downstream
                table.setRowSelectionInterval(sel, sel);
            } else {
                // Trimmed from the bottom
                sel = rows - 1;
                table.setRowSelectionInterval(sel, sel);
            }
        }
    }

    /**
     * Deletes all broadcast messages from the table.
     */

    private void deleteAll() {
        // Set an upper bound
        int count = table.getRowCount();

        // Do in reverse order!
        for (int loop = count - 1; loop >= 0; loop--) {
            // Unsub and delete
            Contact cont = getBroadcastAt(loop).getContact();
            if (cont != null) {
                cont.unsubscribe();
            }
            // Removing from the last index down keeps every remaining index valid while the loop
            // runs.
            tableModel.removeRow(loop);
        }

        // Set the title message
        updateTitle();
        messageView.resetText();
    }

    /**
     * Sends a message to the selected contact.
     */

    public void sendMessage() {
        if (Messenger.getSession() == null) {
            return;
        }

        if (table.getSelectedRowCount() == 0) {
            return;
        }

        // Get the contact
        ConversationEntry conv = getBroadcastAt(
                table.getSelectedRows()[0]);
        // With several rows selected, the first one is used.
        Contact cont = conv.getContact();
        if (cont == null) {
            return;
        }

        // Open a chat window with the selection
        Messenger.getMainWindow().openChat(cont);
    }

    /**
     * Gets the broadcast entry from the table at the given row.
     * 
     * @param idx
     *            The row index.
     * 
     * @return The ConversationEntry instance or <code>null</code> if the
     *         row holds none.
     */

    private ConversationEntry getBroadcastAt(int idx) {
        // idx is used directly as a model row, while callers pass view rows from the table, so the
        // entry found matches the row shown only while view and model keep the same order.
        ConversationEntry conv = null;

        // Conversation is kept in column four of each row.
        Object obj = tableModel.getValueAt(idx, 4);
        // Any other value in column 4 gives null.
        if (obj instanceof ConversationEntry) {
            conv = (ConversationEntry) obj;
        }

        return (conv);
    }

    /**
     * Gets the first selected row.
     * 
     * @return The first selected row or -1 if none selected.
     */

    private int getFirstSelectedRow() {
        // None, illegal access
        if (table.getSelectedRowCount() <= 0) {
            // -1 means no selection.
            return (-1);
        }

        int[] sel = table.getSelectedRows();

        return sel[0];
    }

    /**
     * Displays the details of a broadcast and marks it as dismissed.
     * 
     * @param conv
     *            The conversation to display.
     */

    private void showBroadcastDetails(ConversationEntry conv) {
        String address = conv.getAddress();
        // getAddress holds the formatted (RTF) message body and must not return null.
        int addrlen = address.length();

        // Set the text pane messages
        messageView.showMessage(conv);

        // Append the formatted message body below the header
        messageView.insertRtf(address, addrlen, true);

        // Dismiss the conversation so the table shows it in the regular font.
        conv.dismiss();
    }

    /**
     * Formats a conversation object into a string suitable for storage and
     * printout.
     * 
     * @param conv
     *            The conversation.
     * 
     * @return The formatted string.
     */

    private String formatBroadcast(ConversationEntry conv) {
        // Empty message signals don't write or print
        String str = "";
        String line;

        // From
        line = Messages.getString("FromColon");
        // Each entry is the localized From label, a space, the name and a CRLF; then the Date
        // label line; then the description and a CRLF; then a blank CRLF line that separates
        // entries.
        line += " ";
        line += conv.getDisplayName();
        line += "\r\n";
        str += line;

        // Time and date
        line = Messages.getString("DateColon");
        line += " ";
        line += conv.getFormattedDate();
        line += "\r\n";
        str += line;

        // Message
        line = conv.getDescription();
        line += "\r\n";
        str += line;

        // Final line
        line = "\r\n";
        str += line;

        return (str);
    }

    /**
     * Launches the contact list popup menu.
     */

    private void showPopup(MouseEvent evt) {
        ContactPopupMenu menu = new ContactPopupMenu(this);
        menu.show(evt.getComponent(), evt.getX(), evt.getY());
    }

    /**
     * Returns whether a given row is within the current selection.
     * 
     * @param row
     *            The target row.
     */

    private boolean isRowSelected(int row) {
        int count = table.getSelectedRowCount();
        int[] selrows = table.getSelectedRows();

        // A linear scan of the selection; order does not matter.
        for (int loop = count - 1; loop >= 0; loop--) {
            if (selrows[loop] == row) {
                return true;
            }
        }

        return false;
    }

    /**
     * Updates the UI when the table selection changes.
     */

    public void valueChanged(ListSelectionEvent evt) {
        // This runs for every selection change, including adjusting events. The view is cleared
        // first, so no selection, or several selected rows, leave it empty.
        int count = table.getSelectedRowCount();

        // Clear to start
        messageView.resetText();

        // The case of one selection
        if (count == 1) {
            // Get conversation and post messages
            int sel = table.getSelectedRow();
            if (sel >= 0) {
                // Get the conversation
                ConversationEntry conv = getBroadcastAt(sel);

                // Show the message
                messageView.setMessage(conv);

                // Show details and mark as dismissed
                showBroadcastDetails(conv);
            }
        }
    }

    /**
     * Generic button press handler.
     */

    public void actionPerformed(ActionEvent evt) {
        Object source = evt.getSource();

        if (source.equals(clearButton)) {
            deleteSelected();
        } else if (source.equals(clearAllButton)) {
            deleteAll();
        } else if (source.equals(closeButton)) {
            // Close only hides; see requestClose.
            requestClose();
        }
    }

    /**
     * Not used.
     */

    public void keyTyped(KeyEvent event) {

    }

    /**
     * Handles DEL keys.
     */

    public void keyPressed(KeyEvent event) {
        int code = event.getKeyCode();
        switch (code) {
        case KeyEvent.VK_DELETE: {
            deleteSelected();
            // DEL is consumed so the table does not act on it as well.
            event.consume();
            break;
        }
        }
    }

    /**
     * Not used.
     */

    public void keyReleased(KeyEvent event) {

    }

    /**
     * Not used.
     */

    public void mouseClicked(MouseEvent arg0) {

    }

    /**
     * Not used.
     */

    public void mouseEntered(MouseEvent arg0) {
    }

    /**
     * Not used.
     */

    public void mouseExited(MouseEvent arg0) {
    }

    /**
     * Selects the clicked row on a right click and shows the popup menu.
     */

    public void mousePressed(MouseEvent evt) {
        // If row not selected select it
        if (evt.getButton() == MouseEvent.BUTTON3) {
            // A right press on an unselected row selects just that row. A press inside the
            // selection keeps a multi-row selection for the popup.
            int row = table.rowAtPoint(evt.getPoint());
            if (row < 0) {
                // A right press below the last row returns before the popup check.
                return;
            }

            if (isRowSelected(row) == false) {
                table.setRowSelectionInterval(row, row);
            }
        }

        // Which event is the popup trigger depends on the platform, so both press and release
        // check it.
        if (evt.isPopupTrigger()) {
            showPopup(evt);
        }
    }

    /**
     * Complete the popup event.
     */

    public void mouseReleased(MouseEvent evt) {
        if (evt.isPopupTrigger()) {
            showPopup(evt);
        }
    }

    /**
     * Returns the current one-and-only broadcast window instance.
     */

    static BroadcastFrame getCurrent() {
        // Same value as getInstance, at package access.
        return instance;
    }

    /**
     * Implements the single-class processing for all menu items.
     * 
     * <p>This class acts as a go-between, transferring selected
     * menu items to the correct method of the BroadcastFrame object to 
     * which this instance belongs.</p>
     */

    static class MenuAction extends AbstractAction  
    {
    	private final BroadcastFrame owner;
        private BroadcastFrame frame;

        /**
         * Constructor
         * 
         * @param owner  The owner object.
         * @param frame  The parent frame.
         * @param name   The action name.
         * @param icon   Menu icon or null.
         */

        public MenuAction(BroadcastFrame owner, BroadcastFrame frame, String name, 
                Icon icon) 
        {
            // The name and icon become the action's NAME and SMALL_ICON values.
            super(name, icon);
            this.owner = owner;
            this.frame = frame;
        }

        /**
         * Delegated handler for all the menu items.
         */

        public void actionPerformed(ActionEvent evt) 
        {
        	// With no ACTION_COMMAND_KEY set, Swing uses the menu item's text as the command. Each
        	// branch therefore compares it with the same key, mnemonic removed, that createActions
        	// used. Matching is exact and case-sensitive. An unmatched command does nothing, and if
        	// two keys localize alike the earlier branch wins.
        	String name = evt.getActionCommand();

        	if (
        	    name.compareTo(UiUtils.removeMnemonic(
                    Messages.getString("MenuFileClose"))) == 0) {
        	    frame.requestClose();

        	} else if (
        	    name.compareTo(UiUtils.removeMnemonic(
                    Messages.getString("MenuFilePrint"))) == 0) {
        	    frame.printTable();

        	} else if (
        	    name.compareTo(UiUtils.removeMnemonic(
        	        Messages.getString("MenuFileSave"))) == 0) {
        	    frame.saveSelected();

        	} else if (
        	    name.compareTo(UiUtils.removeMnemonic(
                    Messages.getString("MenuActionsSendMessage"))) == 0) {
        	    frame.sendMessage();

        	} else if (
        	    name.compareTo(UiUtils.removeMnemonic(
                    Messages.getString("MenuActionsAddToContacts"))) == 0) {
        	    frame.addSelectedToContacts();

        	} else if (
        	    name.compareTo(UiUtils.removeMnemonic(
                    Messages.getString("MenuActionsProperties"))) == 0) {
        	    frame.showProperties();

        	} else if (
        	    name.compareTo(UiUtils.removeMnemonic(
                    Messages.getString("MenuHelpAbout"))) == 0) {
        	    frame.showAbout();

        	}
        }
    }
}
