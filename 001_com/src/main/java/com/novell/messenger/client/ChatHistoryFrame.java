package com.novell.messenger.client;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;

import com.novell.messenger.Contact;
import com.novell.messenger.PropertyEntry;
import com.novell.messenger.HistoryFile;
import com.novell.messenger.MessengerSession;

/**
 * Window that shows one history source at a time. The conversation and received-broadcast sources
 * can be swapped through the View menu. Other kinds show a single source and reload it on refresh.
 */
public class ChatHistoryFrame extends JFrame implements ActionListener {
    private JMenuItem aboutItem = null;
    private JPanel bottomPanel;
    private JMenuItem closeItem = null;
    private JRadioButtonMenuItem acquiringPanelItem;
    private JRadioButtonMenuItem conversationsItem = null;
    private ConversationPane historyView;
    private HistoryFile broadcastSource = null;
    private HistoryFile conversationSource = null;
    private HistoryFile currentSource = null;
    private ConversationPane printDialog = null;
    private JMenuItem printItem = null;
    private String roomName = null;
    private JMenuItem refreshItem = null;
    private JMenuItem saveItem = null;
    private JScrollPane scrollPane;
    private JLabel statusLabel;
    private JMenuBar menuBar;
    private boolean primaryShown = true;
    
    
    /**
     * The int is the panel kind. It decides which View menu items are created and added; only kind
     * 1 gets the conversation and broadcast toggles.
     */
    public ChatHistoryFrame(int msg) {
        initialize(msg);
    }

    /**
     * Routing compares sources by identity. For kinds other than 1 the two toggle fields stay
     * null, and an event source is never null, so those branches cannot match.
     */
    public void actionPerformed(ActionEvent e) {
        //obtain the event source
        Object source = e.getSource();

        //route the event based on its source
        if (source == aboutItem) {

            showAboutDialog();
        } else if (source == closeItem) {
            closeWindow();
        } else if (source == printItem) {
            printHistory();
        } else if (source == refreshItem) {
            selectSource();
        } else if (source == saveItem) {
            saveHistory();
        } else if (source == acquiringPanelItem) {
            showBroadcasts();
        } else if (source == conversationsItem) {
            showConversations();
        }
    }

    private void showAboutDialog() {
        AboutDialog dialog = new AboutDialog(this);
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
    }

    /*********************************************************************
    ** Get the Frame title for the chat history we're displaying.
    **
    */
    private String historyTitle(int panelType) {
        // define the title string
        String title;

        // Kind 2 takes the chat-room title, 3 and the default take a contact-named title, and 4
        // uses a fixed sent-broadcast string.
        switch (panelType) {
        case 2:
            title = roomHistoryTitle();
            break;

        case 3:
            title = formatNamedTitle("BroadcastReceived");
            break;

        case 4:
            title = Messages.getString("BroadcastSentHistory");
            break;

        default:
            // add the name of the principal to complete the title
            title = formatNamedTitle("ConversationHistory");
            break;
        }

        return title;
    }

    /*********************************************************************
    ** Get the Frame title for a Chat Room based on the room name. The
     * title looks like: "Chat Room: roomname".
    **
    */
    private String roomHistoryTitle() {
        Object[] args = { roomName };

        // create a string that looks like: Chat Room: trefoil
        return MessageFormat.format(Messages.getString("ChatRoomHistory"), args);
    }

    /*********************************************************************
    ** Generates a formatted frame title for conversation, received broadcast,
     * and sent broadcast views. 
    **
    */
    private String formatNamedTitle(String key) {

        // Returns null when there is no messenger session or no contact matches roomName, so
        // callers can receive a null title. roomName is the contact lookup key here, not only a
        // room name.
        String title = null;
        String name;

        // get access to the messenger session
        MessengerSession messenger = Messenger.getSession();

        // if there is IS a messenger session
        if (messenger != null) {
            // find the contact for this name
            Contact contact = messenger.findContact(roomName);

            // did we find it?
            if (contact != null) {
                // get the display name
                name = contact.getDisplayName();
                
                // does the display name exist?
                if (name.length() < 1){
                    // use the full name instead
                    name = contact.getFullName();
                }
                                    
                // declare object array for MessageFormat.format() method
                Object[] args = { name };

                // and create a formatted string that looks like: Conversation with <name>
                title = MessageFormat.format(Messages.getString(key), args);
            }
        }

        return title;
    }

    /**
     * Produces two tab-indented lines, the application name and then the title, each ending in
     * CRLF, for example "\t<app name>\r\n\t<title>\r\n".
     */
    StringBuffer buildHeader(int panelType) {
        StringBuffer s = new StringBuffer("\t");

        // add the application name
        s.append(Messages.getString("MessengerErrorDlgTitle"));
        s.append("\r\n");

        s.append("\t");
        s.append(historyTitle(panelType));
        s.append("\r\n");

        return s;
    }


    /**
     * Builds a plain-text transcript of currentSource with CRLF line endings. load() returns the
     * number of groups, and countMessages(i) gives the entry count of group i. Each entry line is the
     * key, the display date, ": " and the value.
     */
    private String buildTranscript() {
        int panelType = currentSource.getKind();

        StringBuffer buffer = buildHeader(panelType);

        // Every per-group read has to happen between load() here and releaseStore() at the end of
        // the method.
        int last = currentSource.load();

        PropertyEntry thisEntry = null;

        buffer.append("\r\n");

        for (int index = 0; index < last; index++) {
            // get the number of entries in this group
            int nextGroupLen = currentSource.countMessages(index);

            // A dashed line and a blank line go before each non-empty group except the first, so
            // empty groups add no separator.
            if (index > 0 && nextGroupLen > 0) {
                buffer.append("-----------------------------------------------");
                buffer.append("\r\n");
                buffer.append("\r\n");
            }

            // if this is a broadcast
            if (panelType == 4) {
                appendRecipients(index, buffer);
            }

            for (int forward = 0; forward < nextGroupLen; forward++) {
                thisEntry = currentSource.getHistoryItem(forward);

                if (thisEntry != null) {
                    // The entry type holds an ISO date string, which is converted to display form
                    // here.
                    String historyDate = UiUtils.isoToDisplayDate(thisEntry.getType());

                    buffer.append(thisEntry.getKey());
                    buffer.append(historyDate);
                    buffer.append(": ");
                    buffer.append(thisEntry.getValue());
                    buffer.append("\r\n");
                }
            } // end of group iteration for-loop
        } // end of history iteration for-loop

        // release the conversation's loaded history...
        currentSource.releaseStore();

        return new String(buffer);
    }

    /**
     * Must run after createMenuItems, because it adds those item fields to the menus.
     */
    private void buildMenuBar(int panelType) {
        JMenu fileMenu = new JMenu();
        UiUtils.setButtonText(fileMenu, Messages.getString("MenuFile"));  
        // add returns the item that was passed in, so the icon and text changes apply to saveItem
        // itself.
        JMenuItem jmi=fileMenu.add(saveItem);
        jmi.setIcon(null);
        UiUtils.setButtonText(jmi, Messages.getString("MenuFileSave"));
        jmi=fileMenu.add(printItem);
        jmi.setIcon(null);
        UiUtils.setButtonText(jmi, Messages.getString("MenuFilePrint"));
        fileMenu.addSeparator();
        UiUtils.setButtonText(fileMenu.add(closeItem), Messages.getString("MenuFileClose"));
        


        JMenu viewMenu = new JMenu();
        UiUtils.setButtonText(viewMenu, Messages.getString("MenuView"));

        //add options for switching between conversations and broadcasts
        if (panelType == 1) {
            viewMenu.add(conversationsItem);
            viewMenu.add(acquiringPanelItem);
            
            viewMenu.addSeparator();
            
            ButtonGroup bg = new ButtonGroup();
            bg.add(acquiringPanelItem);
            bg.add(conversationsItem);
            
        }

        UiUtils.setButtonText(viewMenu.add(refreshItem), Messages.getString("MenuViewRefresh"));
        
        JMenu helpMenu = new JMenu();
        UiUtils.setButtonText(helpMenu, Messages.getString("MenuHelp"));
        JMenuItem helpItem = new JMenuItem();
        UiUtils.addHelpAction(helpItem);
        UiUtils.setButtonText(helpItem, Messages.getString("MenuHelp"));
        helpMenu.add(helpItem);
        helpMenu.addSeparator();
        UiUtils.setButtonText(helpMenu.add(aboutItem), Messages.getString("MenuHelpAbout"));        

        menuBar = new JMenuBar();
        menuBar.setBorderPainted(false);
        menuBar.add(fileMenu);
        if (viewMenu!=null)
            menuBar.add(viewMenu);
        menuBar.add(helpMenu);
    }

    /**
     * Creates the menu items with this frame as their listener. The two toggle items exist only
     * for kind 1 and stay null otherwise.
     */
    private void createMenuItems( int panelType) {

        printItem = new JMenuItem();
        printItem.addActionListener(this);
        UiUtils.setButtonText(printItem, Messages.getString("MenuFilePrint"));

        saveItem = new JMenuItem();
        saveItem.addActionListener(this);
        UiUtils.setButtonText(saveItem, Messages.getString("MenuFileSave"));

        closeItem = new JMenuItem();
        closeItem.addActionListener(this);
        UiUtils.setButtonText(closeItem, Messages.getString("MenuFileClose"));
        
        if (panelType == 1)
        {
            conversationsItem = new JRadioButtonMenuItem();
            conversationsItem.addActionListener(this);
            conversationsItem.setSelected(true);
            UiUtils.setButtonText(conversationsItem, Messages.getString("MenuViewShowConversations"));

            acquiringPanelItem = new JRadioButtonMenuItem();
            acquiringPanelItem.addActionListener(this);
            UiUtils.setButtonText(acquiringPanelItem, Messages.getString("MenuViewShowBroadcasts"));
        }

        // F5 with no modifiers triggers the same reload as the menu item.
        refreshItem = new JMenuItem();
        refreshItem.addActionListener(this);
        UiUtils.setButtonText(refreshItem, Messages.getString("MenuViewRefresh"));

        // Load the accelerator key to it.
        refreshItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F5, 0));        
        aboutItem = new JMenuItem();
        aboutItem.addActionListener(this);
        UiUtils.setButtonText(aboutItem, Messages.getString("MenuHelpAbout"));
    }

    /**
     * Single-cell grid bag in which the status label stretches horizontally inside 3-pixel insets.
     * The preferred height of 20 keeps the bar a thin strip; the width of 50 is widened by the
     * frame layout.
     */
    private void buildStatusPanel() {
        bottomPanel = new JPanel(new GridBagLayout());

        statusLabel = new JLabel();

        GridBagConstraints gbc = new GridBagConstraints();

        gbc.insets = new Insets(3, 3, 3, 3);
        gbc.anchor = GridBagConstraints.NORTHWEST;

        gbc.gridx = 1;

        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        bottomPanel.add(statusLabel, gbc);

        bottomPanel.setPreferredSize(new Dimension(50, 20));
    }

    private void createHistoryView() {
        // create a new HistoryPane
        ConversationPane pane = new ConversationPane() {
        };        
        // assign as historyView instance variable
        historyView = pane;
        
        // initialize the historyViewData
        historyView.init();                                 
    }


    private void closeWindow() {
        // chat history window is disposed
        dispose();

        Messenger.getMainWindow().removeHistoryFrame(this);
    }

    public String getRoomName() {
        return roomName;
    }

    /**
     * Order matters. Menu items come before the menu bar, the history view is initialised before
     * the scroll pane wraps its pane, and the status panel exists before layoutComponents adds it.
     */
    private void initialize(int panelType) {
        setIconImage(UiUtils.getDesktopIcon16().getImage());
        setSize(752, 583);
        
        UiUtils.enableHelpKey(getRootPane());

        // add the menu items
        createMenuItems(panelType);

        // build the menubar
        buildMenuBar(panelType);
        
        createHistoryView();

        buildStatusPanel();
        
        setJMenuBar(menuBar);

        int verticalPolicy=JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED;
        int horizontalPolicy=JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED;
        // On Mac both scroll bars are always shown instead of only when needed.
        if (UiUtils.isMac()){
            verticalPolicy=JScrollPane.VERTICAL_SCROLLBAR_ALWAYS;
            horizontalPolicy=JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS;            
        }
        scrollPane = new JScrollPane(historyView.getPane(),verticalPolicy,horizontalPolicy);
        // set the border of the scroll pane
        scrollPane.setBorder(BorderFactory.createLoweredBevelBorder());

        // set the minimum size for the history view
        historyView.getPane().setMinimumSize(new Dimension(200, 100));
        // layout the components for this frame
        layoutComponents();

        UiUtils.applyOrientation(this);
        // The close icon goes through closeWindow, so the main window drops this frame exactly as
        // it does for File > Close.
        addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent wde) {
                    // user has clicked the window close icon
                    // close the history window                   
                    closeWindow();
                }
            });
            
        // pack lays out the components. setBounds then fixes the frame at 700x900 at (100,100),
        // overriding both the earlier setSize and the packed size.
        pack();
        setBounds(100, 100, 700, 900);
    }

    /*********************************************************************
    ** Layout this frame by adding components to the border layout
    */
    private void layoutComponents() {
        // add the scroll pane to the north of the border layout
        getContentPane().add(scrollPane, BorderLayout.NORTH);

        // add the bottom panel to the south of the border layout
        getContentPane().add(bottomPanel, BorderLayout.SOUTH);
        // create a Grid Bag layout for this frame
        Container contentPane = getContentPane();
        
        // Replacing the layout discards the border positions. Adding each component again to the
        // same container moves it under the grid-bag constraints rather than duplicating it. Row 1
        // (weighty 1) takes all extra height, while row 2 (weighty 0) keeps its preferred height.
        contentPane.setLayout(new GridBagLayout());
        
        GridBagConstraints constraints=new GridBagConstraints();
        constraints.weightx=1.0;
        constraints.weighty=1.0;
        constraints.insets=new Insets(3,3,3,3);
        constraints.fill=GridBagConstraints.BOTH;
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridy=1;
        contentPane.add(scrollPane,constraints);
        constraints.gridy=2;
        constraints.weighty=0;
        contentPane.add(bottomPanel,constraints);
    }

    /*********************************************************************
    ** Sets the both history sources for conversation and received broad
     * This is invoked before the frame is shown to load information for both
     * received broadcasts and past conversations. The conversation history
     * is displayed first.
    */
    public void setSources(HistoryFile f1, HistoryFile f2) {
        // f1 holds conversations and f2 holds received broadcasts. f1 is shown first, matching
        // primaryShown and the preselected conversations item.
        conversationSource = f1;
        broadcastSource = f2;
        
        showSource(f1);
    }
    
     /**
      * currentSource is set first, so the title and any later refresh, save or print use this
      * source.
      */
     public void showSource(HistoryFile source) {
         currentSource = source;        
         updateTitle(source);
         historyView.startLoading(source, false, false);
     }

    /*********************************************************************
    ** This method causes a print dialog to be shown
    */
    private void printHistory() {
        // One off-screen pane is created on first print and reused afterwards. Its document is
        // cleared before each later print.
        if (printDialog == null) {
            printDialog = new ConversationPane(){
            };
            printDialog.init();          
        } else {
            printDialog.clearDocument();
        }

        String rtfBody = historyView.getRtfText();
        String recipient = Messages.getString("MessengerErrorDlgTitle");
        String subject = historyTitle(currentSource.getKind());

        // The wait cursor covers only the printMessage call.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // send the message to the print dialog
        printDialog.printMessage(rtfBody, recipient, subject, 
                                         historyView.getDocument());

        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    private void selectSource()
    {
        // Kinds 4 and 2 reload the current source. Any other kind reloads whichever of the two
        // primary sources the View toggle currently selects.
        int ktype = currentSource.getKind();
        
        if (ktype == 4 ||
            ktype == 2) {
            // broadcast sent or chat room...reload it
            showSource(currentSource);
        } else if (primaryShown) {
            showSource(conversationSource);
        } else {
            showSource(broadcastSource);
        }
    }
    
    /*********************************************************************
    ** This method is invoked any time the Save Chat History menu item is
     * selected by the user.
    */
    private boolean saveHistory() 
    {
        // A null or empty path from the chooser means nothing is written, and saveToFile returns
        // false.
        String savePath=UiUtils.chooseSaveFile(this, Messages.getString("SaveHistoryFile"));
        return saveToFile(savePath);
    }

    public void setRoomName(String roomTitle) {
        roomName = roomTitle;
    }

    /*********************************************************************
    ** This method is called when a new message modifies an existing
     * chat history. Shows the window and, if it was not restored,
     * focuses the history view.
    */
    public void refreshHistory() {
        if (! UiUtils.showAndRestore(this, true) ) {
            historyView.focusPane();
        }
    }

    /*********************************************************************
    ** Update the title bar so the type, and possibly the name of the
     * other conversation participant, is reflected correctly.
    **
     *   @param chatSource the source of the chat history to display
    */
    private void updateTitle(HistoryFile chatSource) {

        // A null source leaves the existing title unchanged.
        if (chatSource==null)
            return;
        
        int type = chatSource.getKind();

        String title = historyTitle(type);

        setTitle(title);
    }

    /*********************************************************************
    ** Sets shown history to received broadcasts.
    */
    private void showBroadcasts() {
        // Does nothing when broadcasts are already shown, so selecting the item again does not
        // reload.
        if (primaryShown) {
            primaryShown = false;
            showSource(broadcastSource);
            currentSource = broadcastSource;
        }
    }

    /*********************************************************************
    ** Sets shown history to past conversations.
    */
    private void showConversations() {
        // Does nothing when conversations are already shown, so selecting the item again does not
        // reload.
        if (! primaryShown) {
            primaryShown = true;
            showSource(conversationSource);
            currentSource = conversationSource;
        }
    }

    

    /*********************************************************************
    ** Appends the Recipient prefix and recipient name list.
    **
    **    @param rIndex the index of the broadcast containing the recipients.
    **    @param build the string buffer being used to create the chat history
    */
    private void appendRecipients(int rIndex, StringBuffer build) {
        // With names Ann and Bob this appends "Recipients: Ann, Bob\r\n". The line break is
        // appended even when there are no recipients, which leaves an empty line.
        if (currentSource == null) {
            return;
        }
        int size = currentSource.countRecipients(rIndex);

        // if this index has recipients
        if (size > 0) {
            // append the "Recipients: " prefix
            build.append(Messages.getString("Recipients") + ": ");
        }

        // iterate through the list of recipients
        for (int index = 0; index < size; index++) {
            // if this isn't the first
            if (index > 0) {
                // append the list separator
                build.append(", ");
            }

            // get the recipient name
            String nimf = currentSource.getRecipient(index);
            // append this recipient to the list of recipients
            build.append(nimf);
        }

        // append a line break
        build.append("\r\n");
    }

    /*********************************************************************
    ** Save to the specified file.
    **
    **    @param path file system path to the file for conversation save
     *   @return true if conversation was successfully saved
    */
    private boolean saveToFile(String path) {
        // Returns false for a null or empty path, an empty transcript, a file that could not be
        // created, or an IOException.
        if (path == null) {
            return false;
        }

        // did the user not pick a file
        if (path.length() < 1) {
            // return back to app
            return false;
        }

        String s = buildTranscript();

        // get the String that represents the text section
        if (s.length() <= 0) {
            return false;
        }

        // get a reference to the file object
        File chatFile = new File(path);

        // if the file reference was not returned
        if (chatFile == null) {
            // conversation file not found to save
            return false;
        }

        boolean result = true;

        // A FileOutputStream opened without append truncates an existing file, so a previous save
        // is overwritten. The text is always encoded as UTF-8, whatever the platform default.
        try {
            // if the file doesn't exist 
            if (! chatFile.exists()) {
                // create the new file 
                result = chatFile.createNewFile();
            }

            // if the file was successfully created
            if (result) {
                // open a new output stream
                FileOutputStream ostream = new FileOutputStream(chatFile);

                try {
                    // convert and write the conversation text
                    ostream.write(s.getBytes("UTF-8"));
                } finally {
                    // close the chat file
                    ostream.close();
                }
            }
        } catch (IOException ioe) {
            // The error is only printed to stderr; the caller sees false.
            result = false;
            ioe.printStackTrace();
        }

        return result;
    }
}
