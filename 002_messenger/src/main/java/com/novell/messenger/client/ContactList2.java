package com.novell.messenger.client;

import java.util.ArrayList;

import javax.swing.tree.TreePath;

import com.novell.messenger.Contact;

/**
 * Raw list of Contact objects. addIfAbsent dedups by DN, but the inherited add methods do not.
 */
public class ContactList2 extends ArrayList
{
   /**
    * Processes a series of selected tree paths and builds a list of the
    * selected contacts. A selected folder contributes its direct contact
    * children; any other selected node contributes its own contact.
    * @param paths
    */
   public void processSelection(TreePath [] paths)
   {
      if (paths == null)
         return;

      final int pathCount = paths.length;

      if (pathCount == 0)
         return;

      for (int i = 0; i < pathCount; i++)
      {
         // Assumes every path ends in a ContactNode. Any other node type throws
         // ClassCastException.
         final ContactNode node =
            (ContactNode) paths[i].getLastPathComponent();
         if (null != node)
         {
            // Only the folder's direct children are taken; nested folders are not entered.
            if (node.isFolder())
            {
               // Add the contacts directly below the folder
               addSelectedDescendants(node);
            }
            else
            {
               // Add the node itself if it is a contact
               addNodeRecursive(node);
            }
         }
      }
   }

   public Contact getContact(int index)
   {
      return (Contact) get(index);
   }

   /**
    * Adds the contacts among the direct children of a given node to the list.
    */
   private void addSelectedDescendants(ContactNode node)
   {
      if (node.getChildCount() == 0)
         return;

      ContactNode child =
         (ContactNode) node.getFirstChild();

      while (child != null)
      {
         if (child.isContact())
            addNodeRecursive(child);
         child = (ContactNode) child.getNextSibling();
      }
   }

   public void addIfAbsent(Contact c)
   {
      final int listSize = size();

      for (int idx = 0; idx < listSize; idx++)
      {
         final Contact listContact = (Contact) get(idx);

         // DNs match ignoring case, so "CN=A" and "cn=a" count as one contact. Each call scans the
         // whole list.
         if (listContact.getDn().equalsIgnoreCase(c.getDn()))
            return;
      }

      add(c);
   }

   /**
    * Adds the contact of a given node to the list if the node is a contact.
    */
   private void addNodeRecursive(ContactNode n)
   {
      // Handles only this node. Non-contact nodes are ignored.
      if (!n.isContact())
         return;
      addIfAbsent(n.getContact());
   }

   /** returns true if OK */
   public boolean confirmConferenceOffline()
   {
      if (size() == 0)
         return true;

      ArrayList offlineList = new ArrayList();

      boolean hasOneOnline = false;

      for (int idx = 0; idx < size(); idx++)
      {
         Contact c = getContact(idx);

         if (c == null)
            continue;

         int state = c.getPresence();
         // States 0, 1 and 6 count as offline here; every other state counts as online.
         if ((state != 0) && (state != 1)
            && (state != 6))
         {
            hasOneOnline = true;         // if any of them are online, it
                                          // matters
            continue;
         }

         String displayName = c.getDisplayName();
         if (displayName == null)
            displayName = UiUtils.getUserDisplayName(c);

         offlineList.add(displayName);
      }

      // now have list of contacts in offline states
      final int offlineCount = offlineList.size();
      if (offlineCount == 0)
         return (true);

      boolean okToOffline = false;         // assume not ok to go offline

      String msg;
      // If nobody is online, the user is only told, and false is returned without asking.
      if (!hasOneOnline)
      {
         // none online!!
         msg = Messages.getString("OfflineAllConference");
         ErrorDialog.show(Messenger.getMainWindow(), msg);
         return (false);
      }
      else if (offlineCount < 8)
      {
         msg = Messages.getString("InvOfflineMsg");
         for (int x = 0; x < offlineCount; x++)
         {
             if (x != 0)
                 msg += "\r\n";
             msg = msg + offlineList.get(x);
         }
      }
      else
      {
         msg = Messages.getString("InvOfflineSome");
      }

      // The trailer is appended with no separator, so the localized strings carry their own
      // spacing.
      msg += Messages.getString("OfflineAddConference");

      ConfirmDialog cd = new ConfirmDialog(msg);
      cd.setLocationRelativeTo(Messenger.getMainWindow());
      cd.setVisible(true);
      // Returns true only if the user confirms.
      if (cd.isConfirmed())
      {
         okToOffline = true;
      }

      if (!okToOffline)
         return (false);
      return (true);
   }

   /** returns true if OK */
   public boolean confirmMeetingOffline()
   {
      // Same checks as confirmConferenceOffline, with the meeting strings. An empty list counts as
      // OK.
      if (size() == 0)
         return true;

      ArrayList offlineList = new ArrayList();

      boolean hasOneOnline = false;

      for (int idx = 0; idx < size(); idx++)
      {
         Contact c = getContact(idx);

         if (c == null)
            continue;

         int state = c.getPresence();
         if ((state != 0) && (state != 1)
            && (state != 6))
         {
            hasOneOnline = true;         // if any of them are online, it
                                          // matters
            continue;
         }

         String displayName = c.getDisplayName();
         if (displayName == null)
            displayName = UiUtils.getUserDisplayName(c);

         offlineList.add(displayName);
      }

      // now have list of contacts in offline states
      final int offlineCount = offlineList.size();
      if (offlineCount == 0)
         return (true);

      boolean okToOffline = false;         // assume not ok to go offline

      String msg;
      if (!hasOneOnline)
      {
         // none online!!
         msg = Messages.getString("OfflineAllMeeting");
         ErrorDialog.show(Messenger.getMainWindow(), msg);
         return (false);
      }
      else if (offlineCount < 8)
      {
         msg = Messages.getString("InvOfflineMtgMsg");
         for (int x = 0; x < offlineCount; x++)
         {
             if (x != 0)
                 msg += "\r\n";
             msg = msg + offlineList.get(x);
         }
      }
      else
      {
         msg = Messages.getString("InvOfflineMtgSome");
      }

      msg += Messages.getString("OfflineAddMeeting");

      ConfirmDialog cd = new ConfirmDialog(msg);
      cd.setLocationRelativeTo(Messenger.getMainWindow());
      cd.setVisible(true);
      if (cd.isConfirmed())
      {
         okToOffline = true;
      }

      if (!okToOffline)
         return (false);
   return (true);
   }

   /** true if every contact has the same archive setting as the first */
   public boolean isUniform()
   {
      for (int idx = 1; idx < size(); idx++)
      {
         if (getContact(idx).isOnline() != getContact(0).isOnline())
            return false;
      }
      return true;
   }

   /** keeps only the contacts with the archive setting of the first */
   public void reduceToUniform()
   {
      for (int idx = size() - 1; idx > 0; idx--)
      {
         if (getContact(idx).isOnline() != getContact(0).isOnline())
            remove(idx);
      }
   }

   public void removeOffline()
   {
      if (size() == 0)
         return;

      // Walks backwards so each remove does not shift indexes that are still to be visited.
      for (int idx = size() - 1; idx >= 0; idx--)
      {
         Contact c = getContact(idx);

         if (c == null)
            continue;

         int state = c.getPresence();
         if ((state == 0) || (state == 1)
            || (state == 6))
            remove(idx);
      }
   }

}

// end of file ContactList2.java
