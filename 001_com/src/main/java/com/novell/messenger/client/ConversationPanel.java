package com.novell.messenger.client;

import com.novell.messenger.Conference;
import com.novell.messenger.Contact;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The side panel of the conversation window: the participant list (ConversationContactsPanel) over
 * the actions (ActionsPanel2).
 */
public class ConversationPanel extends JPanel
{
   private ConversationWindow window;
   private boolean broadcast;
   private boolean chat;
   private String userId = null;
   private ContactList participants = null;
   private ConversationContactsPanel contacts = null;
   private ActionsPanel2 actions = null;

   public ConversationPanel(ConversationWindow window, boolean broadcast, boolean chat)
   {
      super(new GridBagLayout());
      this.window = window;
      this.broadcast = broadcast;
      this.chat = chat;
   }

   public void setUserId(String userId)
   {
      this.userId = userId;
   }

   public void setParticipants(ContactList participants)
   {
      this.participants = participants;
   }

   /**
    * Builds the two panels and lists every participant but the own user.
    */
   public void initialize()
   {
      contacts = new ConversationContactsPanel(this, window);
      contacts.setListener(participants);
      actions = new ActionsPanel2(window, broadcast, chat, Messenger.isLoggedIn());
      layoutPanels();
      int count = participants.size();
      for (int i = 0; i < count; i++)
      {
         ListItemInfo item = (ListItemInfo) participants.get(i);
         if (item != null && item.getTarget() != null && !item.getTooltip().equalsIgnoreCase(userId))
            contacts.addContactItem(item.getTarget());
      }
   }

   public ConversationWindow getTreeModel()
   {
      return window;
   }

   /**
    * The list takes the spare height while it is open, the actions while it is closed.
    */
   public void layoutPanels()
   {
      removeAll();
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.weightx = 1.0;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.insets = new Insets(0, 0, 2, 0);
      constraints.gridy = 0;
      constraints.fill = contacts.isExpanded() ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL;
      constraints.weighty = contacts.isExpanded() ? 1.0 : 0.0;
      add(contacts, constraints);
      constraints.gridy = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weighty = contacts.isExpanded() ? 0.0 : 1.0;
      add(actions, constraints);
   }

   public void repaintPanels()
   {
      revalidate();
      repaint();
   }

   public Component getRosterFocus()
   {
      return contacts.getContactList().getTree();
   }

   public boolean containsComponent(Component component)
   {
      return component != null && SwingUtilities.isDescendingFrom(component, this);
   }

   public ContactListPanel getContactListPanel()
   {
      return contacts.getContactList();
   }

   public void addContact(Contact contact)
   {
      contacts.addContactItem(contact);
   }

   public void dropContact(Contact contact)
   {
      contacts.removeContact(contact);
   }

   public void updateContact(Contact contact)
   {
      contacts.replaceContact(contact);
   }

   public void setContactFlag(Contact contact, boolean flag)
   {
      contacts.setContactVisible(contact, flag);
   }

   public void refreshContact(Conference conference, Contact contact)
   {
      contacts.updatePresence(conference, contact);
   }

   public void refreshParticipants(Conference conference, String skip)
   {
      contacts.updateAllPresence(conference, skip);
   }

   public void reset()
   {
      contacts.refreshContacts();
   }
}
