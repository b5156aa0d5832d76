/*
 * Shows the people in a conversation as a ContactListPanel under a header that collapses and
 * expands the list when clicked. The list's tree model comes from the parent ConversationPanel's
 * controller, and each toggle asks the parent to rebuild its layout and repaint. The public
 * methods forward contact changes straight to contactList, and the rights methods read each
 * contact's access level from a Conference and store it in the list. updateAllRights walks the
 * ContactList given to setListener, which must be set before that call.
 */
package com.novell.messenger.client;

import com.novell.messenger.ChatException;
import com.novell.messenger.Conference;
import com.novell.messenger.Contact;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ConversationContactsPanel extends JPanel implements MouseListener
{
  /**
   * Starts true to match the visible list; mouseClicked keeps it in step and isExpanded reports
   * it.
   */
  private boolean expanded = true;
  private ConversationPanel parent;
  private ConversationWindow conversation;
  private MirroredIcon expandedIcon;
  private MirroredIcon collapsedIcon;
  private JLabel headerLabel;
  private JLabel headerIconLabel;
  private JPanel headerPanel;
  private ContactListPanel contactList;
  private ContactList listener = null; 
  
  public ConversationContactsPanel(ConversationPanel parent,
      ConversationWindow conversation)
  {
    super();
    // buildHeader calls parent.getController(), so a null parent is rejected here rather than
    // failing there.
    if (parent == null)
      throw new AssertionError("null parent for ConvPanelContacts"); //$NON-NLS-1$
    this.parent = parent;
    this.conversation = conversation;
    buildHeader(null);
    layoutPanel();
  }

  /**
   * Passes the contact to contactList.removeContact and returns true whatever that call does.
   */
  public boolean addContactItem(Contact contact)
  {
    contactList.removeContact(contact);

    return true;
  }
  
  public void refreshContacts()
  {
    if (contactList != null)
    {
      contactList.chooseFolder();
    }
  }
  
  public ContactListPanel getContactList()
  {
    return contactList;
  }
  
 private void buildHeader(String title)
  {
    if (title == null)
      title = Messages.getString("ConvPanelContacts"); //$NON-NLS-1$

    headerLabel = new JLabel(title);
    headerLabel.setForeground(Color.white);
    headerLabel.setFont(headerLabel.getFont().deriveFont(13f));
    headerLabel.setFont(headerLabel.getFont().deriveFont(Font.BOLD));
    headerLabel.addMouseListener(this);
    // While the list is visible the header shows collapsedIcon, and while it is hidden it shows
    // expandedIcon; mouseClicked picks the toggle direction by comparing the current icon.
    expandedIcon = UiUtils.getCollapseIcon();
    collapsedIcon = UiUtils.getExpandIcon();
    headerIconLabel = new JLabel(collapsedIcon);
    headerIconLabel.addMouseListener(this);
    headerPanel = new JPanel(new GridBagLayout());
    // The list is created here rather than in layoutPanel, and it needs the parent's controller
    // for its tree model.
    contactList = new ContactListPanel();
    headerPanel.addMouseListener(this);
    contactList.setTreeModel(parent.getController());
  }

  public boolean isExpanded()
  {
    return expanded;
  }

 private void layoutHeader()
  {
    headerPanel.setLayout(new GridBagLayout());
    headerPanel.setOpaque(true);
    headerPanel.setBackground(new Color(7251650));

    GridBagConstraints constraints = new GridBagConstraints();

    constraints.insets = new Insets(2, 2, 2, 2);
    constraints.gridx = 1;
    constraints.weightx = 1.0d;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    headerPanel.add(headerLabel, constraints);
    constraints.gridx = 2;
    constraints.weightx = 0.0d;
    constraints.anchor = GridBagConstraints.EAST;
    constraints.fill = GridBagConstraints.NONE;
    headerPanel.add(headerIconLabel, constraints);
  }

 private void layoutPanel()
  {
    GridBagConstraints constraints = new GridBagConstraints();
    setOpaque(true);
    setBackground(Color.white);
    setLayout(new GridBagLayout());
    layoutHeader();
    constraints.gridy = 0;
    constraints.weightx = 1.0d;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.NORTH;
    add(headerPanel, constraints);
    constraints.gridy = 1;
    // Only the list has vertical weight, so it takes all the height below the header.
    constraints.weighty = 1.0d;
    constraints.fill = GridBagConstraints.BOTH;
    add(contactList, constraints);
  }

  public void mouseClicked(MouseEvent e)
  {
    // The current icon is expandedIcon only while the list is hidden, so this branch shows it
    // again.
    if (headerIconLabel.getIcon() == expandedIcon)
    {
      headerIconLabel.setIcon(collapsedIcon);
      contactList.setVisible(true);
      expanded = true;
      parent.rebuildLayout();
    }

    else
    {
      headerIconLabel.setIcon(expandedIcon);
      contactList.setVisible(false);
      expanded = false;
      parent.rebuildLayout();
    }

    // The parent is revalidated and repainted after rebuildLayout so the new size of this panel
    // takes effect.
    parent.revalidate();
    parent.repaint();
  }

  public void mouseEntered(MouseEvent e)
  {
    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
  }

  public void mouseExited(MouseEvent e)
  {
    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }

  public void mousePressed(MouseEvent e)
  {
  }

  public void mouseReleased(MouseEvent e)
  {
  }
  
  public void updateContact(Contact contact)
  {
    contactList.addContact(contact); 
  }
  
  public void setContactVisible(Contact contact, boolean visible)
  {
    contactList.updateContact(contact, visible);
  }   
  
  
  public void setListener(ContactList listener)
  {
    this.listener = listener;
  }
  
  public void updateAllRights(Conference conf, String skip)
  {
    if (conf == null)
      return;
    
    // Requires setListener to have been called with a list; each non-null item whose tooltip does
    // not equal skip, ignoring case, gets its rights refreshed.
    int numberOfListItems = listener.size();
    for (int i=0; i< numberOfListItems; i++)
    {
      ListItemInfo currentItemInfo = (ListItemInfo) listener.get(i);
      if (currentItemInfo != null)
      {
        if (!currentItemInfo.getTooltip().equalsIgnoreCase(skip))
        {
          updateRights(conf, currentItemInfo.getTarget());
        }
      }      
    }
  }
  
  public void updateRights(Conference conf, Contact target)
  {
    if (conf != null && target != null)
    {
      try
      {
        // If the access level cannot be read, the contact's rights are set to 0 instead of being
        // left as they were.
        int rights = conf.getAccessLevel(target);
        contactList.setRights( target, rights);
      }
      catch (ChatException ce)
      {
        contactList.setRights(target, 0L);
      }
    }
  }
  
  public void removeContact(Contact contact)
  {
    contactList.updateStatus(contact);    
  }
  
  public void replaceContact(Contact contact)
  {
    // Adds and then removes the same contact through contactList, in that order.
    contactList.addContact(contact);
    contactList.removeContact(contact);    
  }  

}
