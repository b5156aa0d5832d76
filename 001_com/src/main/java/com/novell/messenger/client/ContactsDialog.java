/*
 * A modal dialog for editing the session's contact list: a ContactListPanel tree sits beside a
 * column of buttons, and each button press goes through actionPerformed to a private handler that
 * acts on the tree's current selection or opens a child dialog. valueChanged, registered as the
 * tree's selection listener, sets which buttons are enabled from the selection count, the tree and
 * the session root folder's folder count. Reordering calls updateSequence on each selected
 * ContactFolder or Contact, then refreshes the tree and reselects the same objects. The close
 * button, Escape and the window's close box all end in dispose, which detaches the tree from the
 * main window's list manager, reloads every list and gives focus back to the parent.
 */
package com.novell.messenger.client;

import com.novell.messenger.ChatException;
import com.novell.messenger.Contact;
import com.novell.messenger.ContactFolder;
import com.novell.messenger.MessengerSession;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class ContactsDialog extends JDialog implements ActionListener, TreeSelectionListener {
    
    /**
     * Every handler works on this panel's selection; it is created in layoutComponents, so it is
     * null until initDialog has run.
     */
    private ContactListPanel tree;
    private JButton closeButton;
    private JButton addContactButton;
    private JButton addFolderButton;
    private JButton renameButton;
    private JButton removeButton;
    private JButton moveButton;
    private JButton propertiesButton;
    private JButton moveUpButton;
    private JButton moveDownButton;
    
    public ContactsDialog( Frame frame, String title ) {
        // The true argument makes the dialog modal, so showing it blocks the caller until it is
        // closed.
        super( frame, title, true );
        initDialog();
        setResizable( false );
        // pack runs last so the size comes from the finished layout, including the tree's fixed
        // preferred size.
        pack();
    }
    
    private void initDialog() {
        // The anonymous panel reports fixed 10-pixel insets, giving a margin on all four sides in
        // addition to the 10-pixel BorderLayout gaps.
        this.setContentPane( new JPanel( new BorderLayout( 10, 10 ) ) {
            public Insets getInsets() {
                return new Insets( 10, 10, 10, 10 );
            }
        });
        
        // Closing from the window frame runs the same path as the close button, so the list
        // manager cleanup in dispose is not skipped.
        addWindowListener( new WindowAdapter() {
            public void windowClosing( WindowEvent e ) {
                closeDialog();
            }
        });
        
        layoutComponents();
        
        UiUtils.applyOrientation( this );
        
        // A keyboard action registered on a component fires with that component as the event
        // source, so Escape reaches actionPerformed as if closeButton were pressed and closes the
        // dialog.
        closeButton.registerKeyboardAction( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                ContactsDialog.this.actionPerformed( e );
            }
        }, KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ), JComponent.WHEN_IN_FOCUSED_WINDOW );
    }
    
    private void layoutComponents() {
        tree = new ContactListPanel();
        tree.setHeaderVisible( false );
        tree.setDisplayMode( 2 );
        tree.setPreferredSize( new Dimension( 210, 255 ) );
        tree.addSelectionListener( this );
        
        // The scroll pane never shows scrollbars, so the visible area is fixed by the tree's 210
        // by 255 preferred size.
        JScrollPane scrollPane = new JScrollPane( tree,
            JScrollPane.VERTICAL_SCROLLBAR_NEVER,
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
        
        //
        // Buttons
        //
        JPanel panel = new JPanel( new GridBagLayout() );
        createButtons( panel );
        
        Container contentPane = getContentPane();
        // In right-to-left locales the button column goes on the west and the tree on the east;
        // otherwise the sides are swapped.
        if( Messages.isRightToLeft() ) {
            contentPane.add( panel, BorderLayout.WEST );
            contentPane.add( scrollPane, BorderLayout.EAST );
        }
        else {
            contentPane.add( scrollPane, BorderLayout.WEST );
            contentPane.add( panel, BorderLayout.EAST );
        }
    }
    
    public void setVisible( boolean b ) {
        if ( b ) {
            // Each call with true re-centres the dialog on its parent and reloads the tree, so
            // reopening it shows the session's current contacts.
            setLocationRelativeTo( getParent() );
            tree.reloadTree();
        }
        // Only a real change of state reaches JDialog; since the dialog is modal,
        // super.setVisible(true) blocks until it is closed. Placement and tree reload are
        // redone on every call with true.
        if ( this.isVisible() != b ) {
            super.setVisible( b );
        }
    }
    
    private void createButtons( JPanel panel ) {
        closeButton = new JButton( Messages.getString( "ButtonLabelClose" ) );
        closeButton.addActionListener( this );
        
        addContactButton = new JButton( Messages.getString( "ButtonLabelAddContact" ) );
        addContactButton.addActionListener( this );
        UiUtils.setButtonText( addContactButton, Messages.getString( "ButtonLabelAddContact" ) );
        
        addFolderButton = new JButton( Messages.getString( "ButtonLabelAddFolder" ) );
        addFolderButton.addActionListener( this );
        UiUtils.setButtonText( addFolderButton, Messages.getString( "ButtonLabelAddFolder" ) );
        
        renameButton = new JButton( Messages.getString( "ButtonLabelRename" ) );
        renameButton.addActionListener( this );
        UiUtils.setButtonText( renameButton, Messages.getString( "ButtonLabelRename" ) );
        
        removeButton = new JButton( Messages.getString( "ButtonLabelRemove" ) );
        removeButton.addActionListener( this );
        UiUtils.setButtonText( removeButton, Messages.getString( "ButtonLabelRemove" ) );
        
        moveButton = new JButton( Messages.getString( "ButtonLabelMove" ) );
        moveButton.addActionListener( this );
        UiUtils.setButtonText( moveButton, Messages.getString( "ButtonLabelMove" ) );
        
        propertiesButton = new JButton( Messages.getString( "ButtonLabelProperties" ) );
        propertiesButton.addActionListener( this );
        UiUtils.setButtonText( propertiesButton, Messages.getString( "ButtonLabelProperties" ) );
        
        moveUpButton = new JButton( Messages.getString( "ButtonLabelMoveUp" ) );
        moveUpButton.addActionListener( this );
        
        moveDownButton = new JButton( Messages.getString( "ButtonLabelMoveDown" ) );
        moveDownButton.addActionListener( this );
        
        // This one constraints object is reused: first for the close button inside topPanel, then
        // to place topPanel at row 1 and choicePanel at row 2 of the outer panel, so both inherit
        // weightx 1 and horizontal fill and stretch to the column width.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.NORTHWEST;
        // The 6-pixel bottom inset separates the close button from the action buttons below it.
        gbc.insets = new Insets( 0, 0, 6, 0 );
        
        // Toppanel
        JPanel topPanel = new JPanel( new GridBagLayout() );
        
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        topPanel.add( closeButton, gbc );
        
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        panel.add( topPanel, gbc );
        
        // Choice panel
        GridBagConstraints choiceGbc = new GridBagConstraints();
        choiceGbc.anchor = GridBagConstraints.NORTHWEST;
        choiceGbc.insets = new Insets( 3, 0, 3, 0 );
        
        JPanel choicePanel = new JPanel( new GridBagLayout() );
        
        // The eight action buttons are stacked in a single column, rows 1 through 8, each
        // stretched to the widest one and spaced by 3-pixel insets above and below.
        choiceGbc.gridx = 1;
        choiceGbc.gridy = 1;
        choiceGbc.weightx = 1;
        choiceGbc.fill = GridBagConstraints.HORIZONTAL;
        choicePanel.add( addContactButton, choiceGbc );
        choiceGbc.gridy++;
        choicePanel.add( addFolderButton, choiceGbc );
        choiceGbc.gridy++;
        choicePanel.add( renameButton, choiceGbc );
        choiceGbc.gridy++;
        choicePanel.add( removeButton, choiceGbc );
        choiceGbc.gridy++;
        choicePanel.add( moveButton, choiceGbc );
        choiceGbc.gridy++;
        choicePanel.add( propertiesButton, choiceGbc );
        choiceGbc.gridy++;
        choicePanel.add( moveUpButton, choiceGbc );
        choiceGbc.gridy++;
        choicePanel.add( moveDownButton, choiceGbc );
        
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.gridwidth = 1;
        panel.add( choicePanel, gbc );
        
        // Default button
        JRootPane root = getRootPane();
        // With closeButton as the root pane's default button, Enter closes the dialog as well as
        // Escape.
        root.setDefaultButton( closeButton );
    }
    
    /**
     * Sources are matched by identity against the button fields; an event from any other source
     * does nothing.
     */
    public void actionPerformed( ActionEvent e ) {
        Object source = e.getSource();
        
        if ( source == closeButton ) {
            closeDialog();
        }
        else if ( source == propertiesButton ) {
            showProperties();
        }
        else if ( source == moveButton ) {
            showMoveDialog();
        }
        else if ( source == addContactButton ) {
            showFindDialog();
        }
        else if ( source == addFolderButton ) {
            addFolder();
        }
        else if ( source == renameButton ) {
            renameSelected();
        }
        else if ( source == removeButton ) {
            removeSelected();
        }
        else if ( source == moveUpButton ) {
            moveSelectedUp();
        }
        else if ( source == moveDownButton ) {
            moveSelectedDown();
        }
    }
    
    private void closeDialog() {
        dispose();
    }
    
    /**
     * Runs on every close path; the list manager calls come before super.dispose, and focus
     * returns to the parent only after the dialog is gone.
     */
    public void dispose() {
        Messenger.getMainWindow().getListManager().removeConversationOf( tree );
        // The other lists (the main window's) show the changes made here.
        Messenger.getMainWindow().getListManager().reloadAll();
        
        super.dispose();
        
        Component parent = getParent();
        parent.requestFocus();
    }
    
    /**
     * Focus is passed to the tree rather than the dialog; the null check covers calls made before
     * layoutComponents has created it.
     */
    public void requestFocus() {
        if ( tree != null ) {
            tree.requestFocus();
        }
    }
    
    private void showFindDialog() {
        FindDialog addContactDialog = new FindDialog(
            this, Messages.getString( "FindDialogTitle" ),
            0 );
        // The find dialog gets this tree so that contacts it adds go into the list shown here.
        addContactDialog.setSourceContacts( tree );
        addContactDialog.setLocationRelativeTo( this );
        addContactDialog.setVisible( true );

        // These run only once the find dialog's setVisible call has returned, repainting this
        // dialog and giving focus back to the tree.
        this.repaint();
        this.requestFocus();
    }
    
    private void addFolder() {
        tree.createFolder( null );
    }
    
    private void renameSelected() {
        tree.startEditing();
    }
    
    private void moveSelectedUp() {
        // With nothing selected the method returns before the cursor is changed.
        int nObjects = tree.getSelectionCount();
        if ( nObjects == 0 ) {
            return;
        }
        setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
        // The selection is copied before any sequence changes so the same objects can be
        // reselected after refreshTree; slots left null are skipped in the loop below.
        Object[] selectedObjects = new Object[nObjects + 1];
        int i;
        for ( i = 0; i < nObjects; i++ ) {
            selectedObjects[i] = tree.getSelectedObjectAt( i );
        }
        // Items are handled first to last and each one's sequence drops by one, so selected items
        // at 3 and 4 become 2 and 3; an item already at 0 is left unchanged.
        for ( i = 0; i < nObjects; i++ ) {
            Object obj = selectedObjects[i];
            if ( obj != null ) {
                try {
                    if ( obj instanceof ContactFolder ) {
                        ContactFolder cont = (ContactFolder)obj;
                        int newSeq = cont.getSequence();
                                                
                        // Update the Sequence number
                        if ( newSeq > 0 ) {
                            cont.updateSequence( newSeq - 1 );
                        }
                    }
                    else {
                        Contact cont = (Contact)obj;
                        int newSeq = cont.getSequenceNumber();
                        
                        if ( newSeq > 0 ) {
                            cont.updateSequence( newSeq - 1 );
                        }
                    }
                }
                catch (ChatException e) {
                    ErrorDialog.show( this, e.getErrorCode() );
                }
            }
        }
        // The tree is rebuilt only once, after all updates, and the original objects are selected
        // again so a repeated click keeps moving the same group.
        tree.refreshTree();
        tree.selectObjects( selectedObjects );
        setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
    }
    
    private void moveSelectedDown() {
        int nObjects = tree.getSelectionCount();
        if ( nObjects == 0 ) {
            return;
        }
        setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
        Object[] selectedObjects = new Object[nObjects + 1];
        int i;
        for ( i = 0; i < nObjects; i++ ) {
            selectedObjects[i] = tree.getSelectedObjectAt( i );
        }
        int newSeq;
        // Items are handled last to first, the reverse of moving up, and each one is asked for its
        // current sequence plus two, so an item at 3 is sent updateSequence(5); unlike moving up
        // there is no bound check here.
        for ( i = nObjects - 1; i >= 0; i-- ) {
            Object obj = selectedObjects[i];
            if ( obj != null ) {
                try {
                    if ( obj instanceof ContactFolder ) {
                        ContactFolder cont = (ContactFolder)obj;
                        newSeq = cont.getSequence();
                        
                        // Update the Sequence number
                        cont.updateSequence( newSeq + 2 );
                    }
                    else {
                        Contact cont = (Contact)obj;
                        newSeq = cont.getSequenceNumber();
                        
                        cont.updateSequence( newSeq + 2 );
                    }
                }
                catch ( ChatException e ) {
                    ErrorDialog.show( this, e.getErrorCode() );
                }
            }
        }
        tree.refreshTree();
        tree.selectObjects( selectedObjects );
        setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
    }
    
    private void showMoveDialog() {
        MoveToFolderDialog moveDialog = new MoveToFolderDialog(
            this, Messages.getString( "MoveContact" ), tree );
        moveDialog.setLocationRelativeTo( this );
        moveDialog.setVisible( true );
        requestFocus();
    }
    
    private void showProperties() {
        // Properties are shown only for exactly one selected object, and only when that object is
        // a Contact; a selected folder does nothing.
        if ( tree.getSelectionCount() != 1 ) {
            return;
        }
        
        Object obj = tree.getSelectedObject();
        if ( !( obj instanceof Contact ) ) {
            return;
        }
        Contact contact = (Contact)obj;
        
        // Create the dialog and set initially the selected user
        ContactPropertiesDialog dialog = new ContactPropertiesDialog(
            this, Messages.getString( "ContactProperties" ) );
        // The selected contact is loaded into the dialog before it is shown, so the dialog opens
        // already filled in.
        dialog.setContact( contact, true );
        
        // Show the dialog
        dialog.setLocationRelativeTo( this );
        dialog.setVisible( true );
        
        // Restore focus
        requestFocus();
    }
    
    private void removeSelected() {
        tree.removeSelected();
    }
    
    
    /**
     * This method gets called when a user selects something in the contact list.
     * It is used to change the enable state of the buttons on the dialog.
     */
    public void valueChanged( TreeSelectionEvent e ) {
        // Stays 0 when there is no session or no root folder, which keeps the move button
        // disabled.
        int nContactFolders = 0;
        

        int nSelectedObjects = tree.getSelectionCount();
        boolean empty = tree.hasContacts();
                
        MessengerSession session = Messenger.getSession();
        if ( session != null ) {
            ContactFolder rootFolder = session.getRootFolder();
            if ( rootFolder != null ) {
                nContactFolders = rootFolder.getFolderCount();
            }
        }
        
        propertiesButton.setEnabled( ( nSelectedObjects == 1 ) && ( !empty ) );
        // Rename needs exactly one selected item, while remove, move up and move down accept any
        // non-empty selection.
        renameButton.setEnabled( ( nSelectedObjects == 1 ) );
        removeButton.setEnabled( ( nSelectedObjects > 0 ) );
        moveButton.setEnabled( ( !empty ) && ( nSelectedObjects > 0 ) && ( nContactFolders > 0 ) );
        moveUpButton.setEnabled( ( nSelectedObjects > 0 ) );
        moveDownButton.setEnabled( ( nSelectedObjects > 0 ) );
    }
    
}
