/*
 * Shows the contact list: a brand-colored header with a title and a filter icon sits above a
 * white, scrolling ContactListTree, and an add-contact ClickablePanel shares the tree's grid cell
 * for when the root folder is empty. Nearly every public method forwards to the tree, so the panel
 * itself mostly handles layout, the empty-state switch and turning selected nodes into their
 * contacts or folders. The constructor must run initComponents before layoutComponents, which
 * reads the fields it creates. The panel takes mouse events from its header parts and opens a
 * FilterPopupMenu on click, and it is the add button's click handler through handle.
 */
package com.novell.messenger.client;

import com.novell.messenger.Contact;
import com.novell.messenger.ContactFolder;
import com.novell.messenger.MessengerSession;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * Mouse events arrive only from the header parts this panel registers with, not from the panel
 * itself; IndexListener calls arrive through handle.
 */
public class ContactListPanel extends JPanel implements MouseListener, IndexListener
{
    /**
     * Created once in initComponents and never reassigned, so it is non-null once the constructor
     * has run.
     */
    private ContactListTree contactTree;
    /**
     * setFilterMode swaps these two icons onto filterLabel: the off icon for mode 0 and the on
     * icon for any other mode.
     */
    private ImageIcon filterOnIcon;
    private ImageIcon filterOffIcon;
    
    private JPanel headerPanel;
    private JLabel headerLabel;
    private JLabel filterLabel;
    /**
     * Shown in place of the contact tree when the contact list is empty.
     */
    private ClickablePanel addButton;
    /**
     * Wraps the tree's scroll pane and shares grid cell (0, 1) with addButton; each run of
     * updateEmptyState that gets past its guards leaves exactly one of the two visible.
     */
    private JPanel contactsPanel;
    
    public ContactListPanel()
    {
        // layoutComponents configures headerPanel, headerLabel, filterLabel and contactsPanel, so
        // swapping these two calls would throw NullPointerException.
        initComponents();
        layoutComponents();
    }
    
    private void initComponents()
    {
        contactTree = new ContactListTree(this);
        contactTree.requestFocus();

        headerLabel = new JLabel(Messages.getString("ContactListHeader"));
        headerLabel.setForeground(Color.white);
        headerLabel.setFont(headerLabel.getFont().deriveFont(Font.BOLD, 13f));
        headerLabel.setToolTipText(Messages.getString("ToolTipContactsHeader"));
        
        this.filterOnIcon = UiUtils.loadIcon("filter_on_18.png");
        this.filterOffIcon = UiUtils.loadIcon("filter_off_18.png");
                
        // Starts with the off icon until setFilterMode is called.
        filterLabel = new JLabel(this.filterOffIcon);
        // A click on the icon opens the filter popup through mouseClicked.
        filterLabel.addMouseListener(this);
        filterLabel.setToolTipText(Messages.getString("ToolTipContactsHeader"));
        
        // initHeader sets its layout again and fills it.
        headerPanel = new JPanel(new GridBagLayout());
        headerPanel.setToolTipText(Messages.getString("ToolTipContactsHeader"));
        
        // Create the ClickablePanel used for adding contacts (shows when you have no contacts)...
        ImageIcon addIcon = UiUtils.loadIcon("add_contact_16.png");
        addButton = new ClickablePanel(null, addIcon, true);
        addButton.setText(Messages.getString("ActionsClickAddContact"));
        // Index 0 is the value handle tests for to start adding a contact.
        addButton.setIndex(0);
        addButton.setClickHandler(this);
        // Stays hidden until updateEmptyState counts zero items in the root folder.
        addButton.setVisible(false);
        
        contactsPanel = new JPanel(new GridBagLayout());
    }
    
    public void requestFocus()
    {
        contactTree.requestFocus();
    }
    
    public ContactListTree getTree()
    {
        return contactTree;
    }
    
    public void addSelectionListener(TreeSelectionListener listener)
    {
        contactTree.getSelectionModel().addTreeSelectionListener(listener);
    }
    
    /**
     * Set the tree model directly for display
     */
    public void setTreeModel(ConversationWindow treeModel)
    {
        // Hiding the header also hides the filter control while a conversation is shown;
        // setHeaderVisible(true) brings it back.
        contactTree.showConversation(treeModel);
        headerPanel.setVisible(false);
    }
    
    public void resetView()
    {
        contactTree.setReadOnlyMode();
        headerPanel.setVisible(false);
    }
    
    public void setHeaderVisible(boolean value)
    {
        headerPanel.setVisible(value);
    }
    
    public void showContactProperties()
    {
        // Only the first selected path counts; an empty selection or a selected folder returns
        // without opening a dialog.
        Object selectedNode = getSelectedObject();
        
        if (selectedNode == null)
            return;
        
        if (!(selectedNode instanceof Contact))
            return;
        
        Contact contact = (Contact)selectedNode;
        
        // The dialog is read-only only when both tree checks are false: isParticipantMode false
        // and isReadOnlyMode false give true, and either one true gives an editable dialog.
        boolean isReadOnly = (!isFolderSelected() && !canEdit());
        
        ContactPropertiesDialog uiDialog = new ContactPropertiesDialog(Messenger.getMainWindow(), Messages.getString("ContactProperties"));
        uiDialog.setContact(contact, isReadOnly);
        uiDialog.setLocationRelativeTo(this);
        uiDialog.setVisible(true);
        // Focus goes back to the tree once setVisible returns.
        requestFocus();
    }
    
    public void setContactSource(FindDialog source)
    {
        contactTree.showFolder(source);
    }
    
    public void updateContact(Contact contact, boolean bSelectContact)
    {
        contactTree.setContactFlag(contact, bSelectContact);
    }
    
    public void setDisplayMode(int displayMode)
    {
        contactTree.setMode(displayMode);
    }
    
    public void updateEmptyState()
    {
        int rootCount = 0;
        
        MessengerSession session = Messenger.getSession();
        
        // Without a session the method returns before touching either component.
        if (session == null)
            return;
    
        // If we're showing a conversation, don't change the mode...
        if (!contactTree.isContactListMode())
            return;
        
        // A null root folder keeps rootCount at 0, so the add button is shown.
        ContactFolder rootFolder = session.getRootFolder();
        
        if (rootFolder != null)
        {
            // Counts only the root's direct children: 0 contacts and 2 folders give 2, so the tree
            // is shown even if both folders are empty.
            rootCount = rootFolder.getContactCount() + rootFolder.getFolderCount();
        }
        
        if (rootCount == 0)
        {
            addButton.setVisible(true);
            contactsPanel.setVisible(false);
        }
        else
        {
            addButton.setVisible(false);
            contactsPanel.setVisible(true);
        }
    }
    
    public void refresh()
    {
        contactTree.resetTree();
    }

    public void reloadTree()
    {
        contactTree.reloadTree();
    }
    
    public String getFolderName()
    {
        return contactTree.getSelectedFolderName();
    }
    
    public void createFolder(String name)
    {
        contactTree.createFolder(name);
    }
    
    public boolean addContactToGroup(String userName, String groupName)
    {
        // Returns false without touching the tree when there is no session; addContactsToGroup has
        // the same guard.
        if (Messenger.getSession() == null)
            return false;
        
        return contactTree.moveContact(userName, groupName);
    }
    
    public boolean addContactsToGroup(Vector contactList, String groupName)
    {
        if (Messenger.getSession() == null)
            return false;
        
        return contactTree.addContacts(contactList, groupName);
    }
    
    public void removeContact(Contact contact)
    {
        contactTree.addContact(contact);
    }
    
    /**
     * Its result feeds the read-only test in showContactProperties.
     */
    public boolean isFolderSelected()
    {
        return contactTree.isParticipantMode();
    }
    
    /**
     * Returns the tree's isReadOnlyMode value unchanged; it is used together with isFolderSelected
     * in showContactProperties.
     */
    private boolean canEdit()
    {
        return contactTree.isReadOnlyMode();
    }
    
    public void moveContact(Contact contact)
    {
        contactTree.fireContactChanged( contact );
    }

    public void deleteSelected()
    {
        contactTree.openSelected();
    }
    
    public void copySelected()
    {
        contactTree.addSelectedToConversationAction();
    }
    
    public void pasteSelected()
    {
        contactTree.dismissSelected();
    }
  
    public int getSelectionCount()
    {
        return contactTree.getSelectionCount();        
    }

    public TreePath[] getSelectionPaths()
    {
        return contactTree.getSelectionPaths();        
    }

    /**
     * Returns a Contact for a contact node, a ContactFolder for a folder node, and null when
     * nothing is selected or the node is neither.
     */
    public Object getSelectedObject()
    {
        ContactNode ChatNode;
        Object Node = null;
        
        TreePath[] paths = contactTree.getSelectionPaths();
        
        if (paths == null)
            return null;
        
        // Every node at the end of a selected path must be a ContactNode, or this cast throws
        // ClassCastException.
        ChatNode = (ContactNode)paths[0].getLastPathComponent();
        if (ChatNode == null) {
            return null;
        }
        if (ChatNode.isContact()) {
            Node = ChatNode.getContact();
        }
        else if (ChatNode.isFolder()) {
            Node = ChatNode.getFolder();
        }
        return Node;
    }

    public Object getSelectedObjectAt(int nIndex)
    {
        ContactNode ChatNode;
        Object Node = null;
        
        TreePath[] paths = contactTree.getSelectionPaths();
        
        if (paths == null)
            return null;
        
        // nIndex must be below the number of selected paths, for example 0 to 2 for three selected
        // rows; any other value throws ArrayIndexOutOfBoundsException, since only a null array is
        // checked.
        ChatNode = (ContactNode)paths[nIndex].getLastPathComponent();
        if (ChatNode == null) {
            return null;
        }
        if (ChatNode.isContact()) {
            Node = ChatNode.getContact();
        }
        else if (ChatNode.isFolder()) {
            Node = ChatNode.getFolder();
        }
        return Node;
    }
    
    public boolean hasContacts()
    {
        return contactTree.hasSelectedFolder();
    }
    
    public void removeSelected()
    {
        contactTree.deleteSelected();
    }
 
    public void clearSelected()
    {
        contactTree.toggleSelectedFlag();
    }
    
    public void removeSelectedFromConversation()
    {
        contactTree.removeSelectedFromConversation();
    }
    public void moveSelectedToFolder(ContactFolder folder)
    {
        contactTree.moveSelectedToFolder(folder);
    }
    
  public void startEditing()
  {
      contactTree.startEditingAtPath(contactTree.getSelectionPath());
  }
  
    public void chooseFolder()
    {
        FolderPickerDialog folderDialog = new
          FolderPickerDialog(Messenger.getMainWindow(), Messages.getString("SelectFolder"));
        
        folderDialog.setLocationRelativeTo(this);
        folderDialog.setVisible(true);
        // Only a confirmed dialog passes its chosen folder name to the tree's
        // addSelectedToContacts; cancelling changes nothing.
        if (folderDialog.isConfirmed()) {
            String selectedFolder = folderDialog.getSelectedFolder();
            contactTree.addSelectedToContacts(selectedFolder);
		}
    }
    public void addContact(Contact contact)
    {
        contactTree.removeContact(contact);
    }

    /**
     * Takes the selected rows out of a list filled through removeContact (the invitees of the
     * find dialog).
     */
    public void removeSelectedRows()
    {
        // All selected paths are read before any node is removed, so one removal does not change
        // which other rows get handled.
        TreePath[] paths = contactTree.getSelectionPaths();
        if (paths == null)
            return;
        for (int i = 0; i < paths.length; i++)
            ((ContactNode) paths[i].getLastPathComponent()).removeFromParent();
        // A single refresh after the loop redraws the tree once for all removals.
        contactTree.refreshTree();
    }

    public void setFilterMode(int filterMode)
    {
        // The tree gets the new filter before the icon changes; a value such as 2, like any value
        // other than 0, shows the on icon.
        contactTree.setFilterType(filterMode);
        if (filterMode == 0) {
            this.filterLabel.setIcon(this.filterOffIcon);
        } else {
            this.filterLabel.setIcon(this.filterOnIcon);
        }
    }

    public int getFilterType()
    {
        return contactTree.getFilterType();
    }
    
    public void refreshTree()
    {
      contactTree.refreshPreservingScroll();
    }    

    public void clearTree()
    {
        contactTree.saveExpansion();
    }
    

    public void expandFolder(String folderPath)
    {
        contactTree.showFolderNamed(folderPath);
    }
    
    public void deselectAll(){
    	contactTree.deselectAll();
    }
    
    
    public void selectObject(Object object)
    {
    	contactTree.selectObject(object, true);
    }
    
    public void selectObjects(Object[] objects)
    {
    	contactTree.selectObjects(objects);
    }
    
    
    public void selectContact( Contact contact )
    {
    	contactTree.selectContact( contact );
    }

	public void setShowOffline(boolean showOffline) {
		this.contactTree.setShowOffline(showOffline);
	}
    
    private void initHeader()
    {
      // One GridBagConstraints is reused for both cells; GridBagLayout copies the constraints on
      // add, so later changes do not affect cells that are already added.
      GridBagConstraints gridBagConstraints;
      
      gridBagConstraints = new GridBagConstraints();
      this.headerPanel.setLayout(new GridBagLayout());
      this.headerPanel.setOpaque(true);
      this.headerPanel.setBackground(UiUtils.getBrandColor());
      // Both the header panel and its title label report to this panel, so a click on any part of
      // the header opens the filter menu.
      this.headerPanel.addMouseListener(this);
      
      gridBagConstraints.gridx = 1;
      // The title takes all spare width, which pushes the filter icon to the right edge.
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.insets = new Insets(2, 2, 2, 2);
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      this.headerPanel.add(this.headerLabel, gridBagConstraints);
      this.headerLabel.addMouseListener(this);
      
      // The 2-pixel insets set above still apply to the filter icon.
      gridBagConstraints.gridx = 2;
      gridBagConstraints.weightx = 0.0;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      gridBagConstraints.fill = GridBagConstraints.NONE;
      this.headerPanel.add(this.filterLabel, gridBagConstraints);
      
    }
    
    private void initContactsPanel()
    {
      JViewport viewport;
      JScrollPane scrollPane;
      
      // Scroll bar policies; on a Mac the scrollbars are always shown.
      int width = 30;
      int height = 20;
      
      if (UiUtils.isMac()) {
        width = 32;
        height = 22;
      }
      
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      this.contactsPanel.setLayout(new GridBagLayout());
      this.contactsPanel.setOpaque(true);
      this.contactsPanel.setBackground(Color.white);
      // JScrollPane takes the vertical policy before the horizontal one, so height sets the
      // vertical bar and width sets the horizontal bar.
      scrollPane = new JScrollPane(contactTree, height, width);
      scrollPane.setBorder(null);
      scrollPane.setViewportBorder(new EmptyBorder(0, 0, 0, 0));
      // A non-opaque tree lets the viewport's white fill and corner image show behind the rows.
      contactTree.setOpaque(false);
      
      // Draws the background image in the bottom corner of the viewport.
      viewport = new JViewport()
      {{
              setOpaque(true);
              setBackground(Color.white);
              setBorder(null);
          }
          
          protected void paintComponent(Graphics g)
          {
            // The background is filled first, so the image is painted on top of it.
            super.paintComponent(g);
              
              ImageIcon icon = UiUtils.getBackgroundIcon();
              Image image = icon.getImage();
              int width = image.getWidth(this);
              int height = image.getHeight(this);
              
              // Bottom-aligns the image: in a viewport 400 pixels high with a 100-pixel image,
              // drawing starts at y 300.
              int startY = getHeight() - height;
              
              // Draw on the left for RTL, right for LTR.
              ComponentOrientation orientation = getComponentOrientation();
              
              if (orientation.isLeftToRight()) {
                // Right-aligns the image: a viewport 250 pixels wide and an image 80 pixels wide
                // put it at x 170.
                g.drawImage(image, getWidth() - width, startY, width, height, this);
              }
              else {
                g.drawImage(image, 0 + width, startY, -width, height, this);
              }
          }
      };
      
      // The tree becomes the view of the new viewport before that viewport is installed in place
      // of the scroll pane's own.
      viewport.setView(contactTree);
      scrollPane.setViewport(viewport);
      
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 1.0;
      gridBagConstraints.insets = new Insets(2, 3, 0, 0);
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      this.contactsPanel.add(scrollPane, gridBagConstraints);
    }
    
    private void layoutComponents()
    {
        GridBagConstraints gridBagConstraints;
        
        gridBagConstraints = new GridBagConstraints();
        this.setLayout(new GridBagLayout());
        this.setOpaque(true);
        this.setBackground(Color.white);
        
        // Components...
        initHeader();
        initContactsPanel();
        
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // The header takes row 0 and grows only across, so the rows below get all the spare
        // height.
        gridBagConstraints.gridy = 0;
        this.add(headerPanel, gridBagConstraints);
        
        // contactsPanel and addButton are both placed at (0, 1); they overlap in one cell, and
        // updateEmptyState decides which one is visible.
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        this.add(contactsPanel, gridBagConstraints);
        
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = .5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // These insets apply only to addButton, because the earlier add calls already copied their
        // constraints.
        gridBagConstraints.insets = new Insets(15, 6, 15, 5);
        this.add(addButton, gridBagConstraints);
    }

    public void setRights(Contact c, long rights) {
    	// contactTree is set in the constructor and never reassigned, so this check only matters
    	// for a call made during construction.
    	if (contactTree != null)
    		contactTree.setRights(c, rights);
    }
    
    public void updateStatus(Contact c) 
	{
    	if (contactTree != null)
    		contactTree.markContactUnread(c);
    }
    
    
    
	public void mouseClicked(MouseEvent e) 
	{
		
		// Any click, with any button or count, opens a fresh menu at the click point, in the
		// coordinates of whichever header part was clicked.
		FilterPopupMenu menu = new FilterPopupMenu(this);
		menu.show(e.getComponent(), e.getX(), e.getY());
	}

	
	public void mousePressed(MouseEvent e) 
	{
	}

	
	public void mouseReleased(MouseEvent e) 
	{
	}

	
	public void mouseEntered(MouseEvent e) 
	{
		// The cursor is set on the whole panel, so it becomes a hand on entering any header part
		// and returns to the default on leaving it.
		this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	
	public void mouseExited(MouseEvent e) 
	{
		this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	public void handle(int index) 
	{
		// Any index other than 0 is ignored.
		if (index == 0) { // Index 0 is the add contact button.
			Messenger.getMainWindow().addContact();
		}
	}

}
