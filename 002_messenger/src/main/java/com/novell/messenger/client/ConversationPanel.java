package com.novell.messenger.client;

import com.novell.messenger.Conference;
import com.novell.messenger.Contact;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.JPanel;

/**
 * The panel that holds the header panel and list display panel of the
 * conversation frame.
 */
public class ConversationPanel extends JPanel
{
   /** The parent controller for this panel. */
   private ConversationWindow controller;
   /** The button panel under the recipient panel. */
   private ActionsPanel2 composer;
   /** The panel that holds the recipient list. */
   private ConversationContactsPanel list;
   /** The contacts list. */
   private ContactList items;
   /** The name to exclude when loading the items. */
   private String excludedName;

   /**
    * Create a conversation panel
    * @param controller the conversation frame controller
    * @param provideMeetingUI if true display the meeting button
    * @param provideHistoryUI if true display the history button
    */
   public ConversationPanel(
      ConversationWindow controller,
      boolean provideMeetingUI,
      boolean provideHistoryUI)
   {
      this.controller = controller;
      initComponents(provideMeetingUI,provideHistoryUI);
      // Must follow initComponents, since the layout adds the list and composer created
      // there.
      rebuildLayout();
   }

   /**
    * Get the list panel portion of the conversation window.
    * @return the list panel
    */
   public Component getList()
   {
      return list.getContactList().getTree();
   }

   /**
    * Get the controler for this conversation panel.
    * @return the conversation frame
    */
   public ConversationWindow getController()
   {
      return controller;
   }

   /**
    * Get the contact list of the recipient list panel.
    * @return the contact list panel
    */
   public ContactListPanel getSelection()
   {
      return list.getContactList();
   }

   /**
    * Tell whether the widget display is the list panel.
    * @param component a component to test
    * @return true if the component is the list panel
    */
   public boolean isListComponent(Component component)
   {
      return (component == getList());
   }

   /**
    * Refresh the contents of the frame.
    */
   public void refresh()
   {
      controller.refreshState();
   }

   /**
    * Paint a white background below the list and a border around the panel.
    * @param graphics the current graphics context
    */
   protected void paintComponent(Graphics graphics)
   {
      super.paintComponent(graphics);
      // White fills from the top of the list to the bottom of the panel, covering the composer
      // area too. The list position comes from the last layout.
      Point listLocation = list.getLocation();
      graphics.setColor(Color.WHITE);
      graphics.fillRect(
         0,listLocation.y,
         getWidth(),getHeight() - listLocation.y);
      graphics.setColor(UiUtils.getBrandColor());
      graphics.drawRect(0,0,getWidth() - 1,getHeight() - 1);
      // The second outline sits one pixel in on the top, right and bottom edges, doubling them,
      // while the left edge stays single. For a 100 by 50 panel the outlines span 0..99 by 0..49
      // and 0..98 by 1..48.
      graphics.drawRect(0,1,getWidth() - 2,getHeight() - 3);
   }

   /**
    * Add a contact as the recipient
    * @param contact the contact to add
    */
   public void addContact(Contact contact)
   {
      list.addContactItem(contact);
   }

   /**
    * Show the rights the contact has in the conference.
    * @param conference the conference
    * @param contact the contact whose rights are shown
    */
   public void updateRights(Conference conference,Contact contact)
   {
      list.updateRights(conference,contact);
   }

   /**
    * Remove a contact as the recipient
    * @param contact the contact to remove
    */
   public void removeContact(Contact contact)
   {
      list.removeContact(contact);
   }

   /**
    * Add a name to as the recipient.
    * This method is used when adding recipients as strings of names.
    * @param conference the conference object
    * @param name the contact name to add
    */
   public void addRecipientName(Conference conference,String name)
   {
      list.updateAllRights(conference,name);
   }

   /**
    * Set the list of contacts.
    * @param items the list of our contacts
    */
   public void setItems(ContactList items)
   {
      this.items = items;
      list.setListener(items);
   }

   /**
    * Set the visibility of a contact
    * @param contact the contact
    * @param visible true to show the contact
    */
   public void setContactVisible(Contact contact,boolean visible)
   {
      list.setContactVisible(contact,visible);
   }

   /**
    * Set the name to exclude when loading the items.
    * @param name the name to exclude
    */
   public void setExcludedName(String name)
   {
      this.excludedName = name;
   }

   /**
    * Do the work of building the UI.
    * @param provideMeetingUI if true display the meeting button
    * @param provideHistoryUI if true display the history button
    */
   private void initComponents(
      boolean provideMeetingUI,
      boolean provideHistoryUI)
   {
      list   = new ConversationContactsPanel(this,controller);
      // The session state is read once here, and rebuildLayout only re-adds this composer without
      // recreating it.
      composer = new ActionsPanel2(
         controller,provideMeetingUI,provideHistoryUI,
         Messenger.isLoggedIn());
      setLayout(new GridBagLayout());
      setOpaque(true);
      setBackground(UiUtils.getBrandColor());
   }

   /**
    * Layout the components in the preferred order.
    */
   public void rebuildLayout()
   {
      // Clearing first lets this run again after the list expands or collapses without adding the
      // components twice.
      removeAll();
      // One constraints object is reused for both rows. Add copies the constraints, insets
      // included, so later changes leave the rows already added as they were. The list panel
      // carries its own header strip.
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.weightx = 1.0;
      constraints.insets  = new Insets(2,1,2,2);
      constraints.anchor  = GridBagConstraints.NORTHWEST;
      /*
       * Make the vertical weight dependent on whether the list panel is open.
       */
      if (list.isExpanded())
      {
         // The expanded list takes all extra height. When it is collapsed, the weight moves to the
         // composer row below, so exactly one row always grows.
         constraints.weighty = 1.0;
      }
      else
      {
         constraints.weighty = 0.0;
      }
      constraints.gridx   = 1;
      constraints.gridy   = 2;
      constraints.fill    = GridBagConstraints.BOTH;
      // No bottom gap, so the list meets the composer row.
      constraints.insets.bottom = 0;
      add(list,constraints);
      /*
       * Reverse the weight change for the panel below the list.
       */
      if (list.isExpanded())
      {
         constraints.weighty = 0.0;
      }
      else
      {
         constraints.weighty = 1.0;
      }
      if (list.isExpanded())
      {
         // An expanded list has the composer flush beneath it; a collapsed one leaves a two pixel
         // gap.
         constraints.insets.top = 0;
      }
      else
      {
         constraints.insets.top = 2;
      }
      constraints.gridx = 1;
      constraints.gridy = 3;
      constraints.fill  = GridBagConstraints.HORIZONTAL;
      // Restores the bottom gap removed for the list row.
      constraints.insets.bottom = 2;
      add(composer,constraints);
   }

   /**
    * Refresh a contact's entry in the recipient list.
    * @param contact the contact to refresh
    */
   public void refreshContact(Contact contact)
   {
      list.replaceContact(contact);
   }

   /**
    * Remove a contact from the recipient list
    * @param contact the contact to remove
    */
   public void unlistContact(Contact contact)
   {
      list.updateContact(contact);
   }

   /**
    * Clear out the list of recipient items.
    */
   public void clearList()
   {
      list.refreshContacts();
   }

   /**
    * Populate the contact list
    * @return true if successful. False if there are no items.
    */
   public boolean loadItems()
   {
      // No item list has been set; an empty list still returns true.
      if (items == null)
      {
         return false;
      }
      int size = items.size();
      for (int i = 0; i < size; i++)
      {
         // The item list is expected to hold ListItemInfo elements only.
         ListItemInfo item = (ListItemInfo) items.get(i);
         if (item == null)
         {
            continue;
         }
         String itemID     = item.getTooltip();
         Contact contact = item.getTarget();
         if (contact == null)
         {
            continue;
         }
         /*
          * If this contact is not the excluded name then include it in the list
          */
         if (!itemID.equalsIgnoreCase(excludedName))
         {
            list.addContactItem(contact);
         }
      }
      return true;
   }

   /**
    * Tell whether is contact is present in the recipient list.
    * @param contact a contact object to fine
    * @return true if the contact is in the recipient list
    */
   public boolean isEntryShown(Contact contact)
   {
      return items != null && items.indexOfContact(contact) >= 0;
   }
}
