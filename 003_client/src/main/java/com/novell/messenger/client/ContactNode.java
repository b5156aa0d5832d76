/*
 * Tree node that wraps either a Contact or a Group and turns it into what the contact tree shows:
 * icons, status labels and the display string from toString. Per-node display state set by callers
 * (pending, status unknown, strike-through, hidden, flags, sort index, status text) overrides the
 * target's own status where it applies. sortChildren reorders a group's children recursively by
 * collecting them into SortedChildren, running its quicksort with either a name-and-status or a
 * member-count comparator chosen by the model, then detaching and re-adding the nodes in the new
 * order.
 */
package com.novell.messenger.client;

import com.novell.messenger.Contact;
import com.novell.messenger.Group;
import com.novell.messenger.Session;

import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

public class ContactNode extends DefaultMutableTreeNode
{
   // The Object can be either a Group or a Contact
   private Object    target = null;
   private boolean   pending = false;
   private boolean   statusUnknown = false;
   private boolean   strikeThrough = false;
   private boolean   hidden = false;
   /**
    * Only the low 32 bits are read, in getFlagIcon.
    */
   private long      flags = 0;
   private int       sortIndex = 0;
   private String    statusText = null;
   /**
    * Cache written only by isMobile; isMobileCached returns it without asking the contact.
    */
   private boolean   mobile = false;
   
   /**
    * Rebuilt on every sortChildren call and keeps the last sorted order between calls.
    */
   private SortedChildren sortedChildren;

   public ContactNode(Object target)
   {
      super(target);

      this.target = target;

      if(target instanceof Contact)
      {
         Contact contact = (Contact) target;
         // sortIndex starts as the contact's status code and afterwards changes only through
         // setSortIndex, so it can lag behind the contact.
         this.sortIndex = contact.getStatus();
         this.statusText = contact.getStatusMessage();
      }
      else if(target instanceof Group)
      {
      }

      pending = false;
      statusUnknown = false;
      strikeThrough = false;
   }
   
   public ImageIcon getStatusIcon(boolean expanded)
   {
      if(target instanceof Contact)
      {
         int status = 0;
         boolean mobile = false;
         Contact contact = (Contact) target;

         // An unknown status also hides the mobile marker, since mobile is read only in the else
         // branch.
         if(statusUnknown)
            status = StatusType.UNKNOWN;
         else
         {
            status = contact.getStatus();
            mobile = isMobile();
         }
         return IconUtil.statusIcon(status, mobile);
      }
      else if (target instanceof Group)
      {
         if (expanded)
            return IconUtil.expandedGroupIcon();
         else
            return IconUtil.collapsedGroupIcon();
      }

      // Reached only when the target is neither a Contact nor a Group.
      System.out.println("ContactListNode::getStatusIcon - Invalid object type");
      return null;
   }
   
   public boolean isMobile()
   {
      if (target instanceof Contact)
      {
         Contact contact = (Contact) target;
         // Writes the cache as a side effect; an offline contact is never reported as mobile even
         // if the contact says it is.
         mobile = contact.isMobile();
         if (contact.getStatus() == StatusType.OFFLINE)
            mobile = false;
         return mobile;
      }
      
      return false;
   }

   public boolean isMobileCached()
   {
      return mobile;
   }
   
   public ImageIcon getFlagIcon()
   {
      if(target instanceof Group)
         return null;
      else
      {
         int iFlags = (int)flags;

         // Bits are tested from 0x10 down and the first set one wins: flags 0x18 gives the 0x10
         // icon, flags 3 gives the default icon because the 2 bit is checked before the 1 bit, and
         // flags 0 also gives the default icon.
         if((iFlags & 0x10) != 0)
            return IconUtil.flagIcon16();
         else if((iFlags & 8) != 0)
            return IconUtil.flagIcon8();
         else if((iFlags & 2) != 0)
            return IconUtil.defaultFlagIcon();
         else if((iFlags & 1) != 0)
            return IconUtil.flagIcon1();
         else
            return IconUtil.defaultFlagIcon();
      }
   }

   public Object getTarget()
   {
      return target;
   }

   public Contact getContact()
   {
      if (target instanceof Contact)
         return (Contact) target;
      else
         return null;
   }

   public void setContact(Contact contact)
   {
      target = contact;
   }
   
   public Group getGroup()
   {
      if (target instanceof Group)
         return (Group) target;
      else
         return null;
   }

   public Group getParentGroup()
   {
      Group group = null;

      // A contact's parent is its own group, while every group is treated as a child of the
      // session's root group, or as parentless when there is no session; both comparators below
      // rely on this.
      if(target instanceof Contact)
         group = ((Contact) target).getGroup();
      else if(target instanceof Group)
      {
         Session session = Messenger.session();
         if (session != null)
            group = session.getRootGroup();
      }

      return group;
   }

   public boolean isContact()
   {
      return (target instanceof Contact);
   }

   public boolean isGroup()
   {
      return (target instanceof Group);
   }

   public void setPending(boolean pending)
   {
      this.pending = pending;
   }

   public boolean isStatusUnknown()
   {
      return statusUnknown;
   }

   public void setStatusUnknown(boolean statusUnknown)
   {
      this.statusUnknown = statusUnknown;
   }

   public boolean isStrikeThrough()
   {
      return strikeThrough;
   }

   public void setStrikeThrough(boolean strikeThrough)
   {
      this.strikeThrough = strikeThrough;
   }

   public void setSortIndex(int sortIndex)
   {
      this.sortIndex = sortIndex;
   }

   /**
    * Unlike getSortIndex this reads the live status; groups and unknown-status nodes both report
    * UNKNOWN, so two groups tie in compareByName and fall through to name order.
    */
   public int getStatusCode()
   {
      if (!(target instanceof Contact))
         return StatusType.UNKNOWN;

      if (statusUnknown)
         return StatusType.UNKNOWN;

      Contact contact = (Contact) target;
      return contact.getStatus();
   }

   /**
    * Returns the stored index rather than the live status, except when the status is flagged
    * unknown.
    */
   public int getSortIndex()
   {
      if(statusUnknown)
         return StatusType.UNKNOWN;

      return sortIndex;
   }

   public void setStatusText(String statusText)
   {
      this.statusText = statusText;
   }

   public String getStatusText()
   {
      if(statusUnknown)
         return Strings.get("StatusTypeUnknown");
      else
         return statusText;
   }
   
   public String getStatusLabel()
   {
      String label = null;
      
      if (!(target instanceof Contact))
         return null;
      
      Contact contact = (Contact) target;
      
      int status = contact.getStatus();
      // Precedence is pending, then status unknown, then the contact's own message; only when that
      // leaves null or empty text does the status code choose a default, e.g. BUSY with an empty
      // message gives the StatusTypeBusy string.
      label = contact.getStatusMessage();

      if(pending)
         label = Strings.get("Pending");
      else if(statusUnknown)
         label = Strings.get("StatusTypeUnknown");
      
      if(label == null || label.length() == 0)
      {
         switch(status)
         {
         case StatusType.OFFLINE:
            label = Strings.get("StatusTypeOffline");
            break;
         case StatusType.ONLINE:
            label = Strings.get("StatusTypeOnline");
            break;
         case StatusType.BUSY:
            label = Strings.get("StatusTypeBusy");
            break;
         case StatusType.AWAY:
            label = Strings.get("StatusTypeAway");
            break;
         case StatusType.IDLE:
            label = Strings.get("StatusTypeIdle");
            break;
         // Any status code not listed falls back to the unknown label.
         default:
            label = Strings.get("StatusTypeUnknown");
            break;
         }
      }
      
      return label;
   }

   public String getComment()
   {
      if (!(target instanceof Contact))
         return null;
      Contact contact = (Contact) target;
      return contact.getComment();
   }

   public String getDisplayName()
   {
      String name = null;
      if(target instanceof Contact)
         name = IconUtil.displayName((Contact) target);
      else if(target instanceof Group)
      {
         Group group = (Group) target;
         name = group.getName();
      }

      return name;
   }

   public int getMemberCount()
   {
      int count = 0;
      if(target instanceof Contact)
         count = ((Contact) target).getMemberCount();
      else if(target instanceof Group)
         count = ((Group) target).getMemberCount();
      return count;
   }

   public boolean isHidden()
   {
      return hidden;
   }

   public void setHidden(boolean hidden)
   {
      this.hidden = hidden;
   }

   public void rename(String name)
   {
      // Stays 0 when the target is neither type, so nothing is reported.
      int rc = 0;

      if(target instanceof Contact)
         rc = ((Contact) target).rename(name);
      else if(target instanceof Group)
         rc = ((Group) target).rename(name);

      // A nonzero return code from the rename is shown to the user through ErrorReporter over the
      // main frame.
      if(rc != 0)
         ErrorReporter.report(Messenger.mainFrame(), rc);
   }

   public String toString()
   {
      String label = null;

      if(target instanceof Contact)
      {
         int status = 0;
         boolean show = false;
         boolean showMobile = false;
         Contact contact = (Contact) target;

         label = getDisplayName();
         status = contact.getStatus();

         // The unknown flag overrides the live status for the choices below, while getStatusLabel
         // supplies the unknown label text.
         if(statusUnknown)
            status = StatusType.UNKNOWN;

         String statusLabel = getStatusLabel();

         // only add the status description if are we away, busy, or idle
         if (statusLabel != null && statusLabel.length() > 0)
         {
            // Example: a contact Ann who is away with message Lunch and is mobile becomes "Ann
            // (Lunch/Mobile)"; an online, non-mobile contact whose label equals the Online string
            // gets no parentheses.
            switch(status)
            {
            case StatusType.BUSY:
            case StatusType.AWAY:
            case StatusType.IDLE:
               show = true;
               break;
            }
            if(pending)
               show = true;
            // only show online if it is custom (not == Online)
            if(status == StatusType.ONLINE && !statusLabel.equals(Strings.get("Online")))
               show = true;
         }
         
         // Calling isMobile here also refreshes the cached mobile flag.
         if(isMobile())
         {
            showMobile = true;
         }

         if (statusLabel == null || statusLabel.length() == 0)
            show = false;
         if(show || showMobile)
         {
            // A missing display name still gets the suffix, giving for example " (Mobile)".
            if(label == null)
               label = "";

            label += " (";
            if (show)
               label += statusLabel;
            if(showMobile)
            {
               if (show)
                  label += "/";
               String str = Strings.get("Mobile");
               label += str;
            }
            label += ")";
         }
      }
      else if(target instanceof Group)
      {
         int total = 0;
         int online = 0;
         Group group = (Group) target;
         
         // total counts every child while online counts only contacts with an online-like status,
         // so a group of five children with two online contacts shows "Name (2/5)".
         total = group.getChildCount();
         online = countOnline(group);
         
         Integer onlineInt = new Integer(online);
         Integer totalInt = new Integer(total);

         label = ((Group) target).getName();

         if(label == null)
            label = "";

         label += " (";
         label += onlineInt.toString();
         label += "/";
         label += totalInt.toString();
         label += ")";
      }

      // Swing renders text starting with <html> as HTML, so the label is drawn struck through.
      if (strikeThrough)
         label = "<html><strike>" + label + "</strike></html>";

      return label;
   }
   
   private int countOnline(Group group)
   {
      int count = 0;
      int status = StatusType.UNKNOWN;

      if (group == null)
         return 0;
      
      // Children are read through group.getContact(i); null entries are skipped and not counted.
      int children = group.getChildCount();
      
      for (int i = 0 ; i < children ; i ++)
      {
         Contact contact = group.getContact(i);
         if (contact != null)
         {
            status = contact.getStatus();
            // Offline, unknown and status value 6 are not counted; every other status, including
            // busy, away and idle, counts as online.
            switch (status)
            {
            case StatusType.OFFLINE:
            case StatusType.UNKNOWN:
            case 6:
               break;
            default:
               count ++;
               break;
            }
         }
      }

      return count;
   }

   public void setFlags(long flags)
   {
      this.flags = flags;
   }

   public void sortChildren(final ContactTreeModel model)
   {
      int origCt, i;
      boolean expanded;
      ContactNode child;

      // Both checks throw IllegalArgumentException before any child is moved.
      if(model == null)
         throw new IllegalArgumentException("invalid argument");

      if(!(target instanceof Group))
         throw new IllegalArgumentException("Must be folder");

      // Captured before the reorder so the refresh at the end happens only for nodes that were
      // open.
      expanded = model.isExpanded(this);
      origCt = getChildCount();

      sortedChildren = new SortedChildren(origCt);

      sortedChildren.setByName(model.isSortByName());

      for(i = 0; i < origCt; i++)
      {
         child = (ContactNode)getChildAt(i);
         // groups sort their own children first
         if(child.isGroup())
            child.sortChildren(model);
         sortedChildren.add(child);
      }

      sortedChildren.sort();

      // Removing from the last index down leaves the indices of the remaining children unchanged
      // during the loop.
      for(i = origCt - 1; i >= 0; i--)
      {
         child = (ContactNode)getChildAt(i);
         child.removeFromParent();
      }

      // sortedChildren holds exactly origCt entries, so every detached node is re-added once, in
      // sorted order.
      for(i = 0; i < origCt; i++)
         add((ContactNode)sortedChildren.elementAt(i));

      if(expanded)
         model.refreshNode(this, true, true);
   }

   // Holds a group's children while they are sorted by group order or by status and name
   private class SortedChildren extends Vector
   {
      /**
       * Set by sortChildren from the model; false selects compareByGroup.
       */
      boolean byName = false;

      SortedChildren(int capacity)
      {
         super(capacity);
      }

      public void setByName(boolean flag)
      {
         byName = flag;
      }

      public void sort()
      {
         // An empty list calls quickSort(0, -1), which returns at once.
         quickSort(0, size() - 1);
      }

      private void quickSort(int low, int high)
      {
         if(low >= high) // done
            return;

         int upIndex, downIndex;
         upIndex = low;
         downIndex = high;

         // Hoare-style partition around the middle element: the up scan passes elements that sort
         // before the pivot, the down scan passes ones that sort after it, and mismatched pairs
         // are swapped, giving ascending order by compare; the high and low bounds keep both scans
         // inside the range.
         ContactNode pivot = (ContactNode)elementAt((low + high) / 2);

         while(upIndex <= downIndex)
         {
            while(upIndex < high &&
                  compare(pivot, (ContactNode)elementAt(upIndex)) > 0)
               upIndex++;

            while(downIndex > low &&
                  compare(pivot, (ContactNode)elementAt(downIndex)) < 0)
               downIndex--;

            if(upIndex <= downIndex) // swap
            {
               swap(upIndex, downIndex);
               upIndex++;
               downIndex--;
            }
         }

         // Each side recurses only while it still has two or more elements.
         if(low < downIndex)
            quickSort(low, downIndex);
         if(upIndex < high)
            quickSort(upIndex, high);
      }

      private void swap(int a, int b)
      {
         if(a == b)
            return;
         Object temp = elementAt(a);
         setElementAt(elementAt(b), a);
         setElementAt(temp, b);
      }

      private int compare(ContactNode first, ContactNode second)
      {
         int sort = 0;

         if(byName)
            sort = compareByName(first, second);
         else
            sort = compareByGroup(first, second);

         return sort;
      }

      /**
       * Orders by getMemberCount, smaller first: siblings under one parent compare their own
       * counts, nodes under different parents compare their parents' counts, and a parentless
       * group sorts before any node whose parent is that group.
       */
      private int compareByGroup(ContactNode first, ContactNode second)
      {
         int sort = 0, firstCt, secondCt;

         if(first == second)
            return 0;
         Group firstGroup = first.getParentGroup();
         Group secondGroup = second.getParentGroup();

         if(firstGroup == secondGroup)
         {
            firstCt = first.getMemberCount();
            secondCt = second.getMemberCount();
         }
         else if(firstGroup == null)
         {
            if(!first.isGroup() || secondGroup != first.getGroup())
            {
               firstCt = first.getMemberCount();
               secondCt = secondGroup.getMemberCount();
            }
            else
               return -1;
         }
         else if(secondGroup == null)
         {
            if(!second.isGroup() || firstGroup != second.getGroup())
            {
               firstCt = firstGroup.getMemberCount();
               secondCt = second.getMemberCount();
            }
            else
               return 1;
         }
         else
         {
            firstCt = firstGroup.getMemberCount();
            secondCt = secondGroup.getMemberCount();
         }

         if(firstCt > secondCt)
            sort = 1;
         else if(secondCt > firstCt)
            sort = -1;
         else
            sort = 0;

         return sort;
      }

      /**
       * Under one parent, contacts come before groups, equal statuses sort by display name
       * ignoring case and different statuses by compareRanks. Across parents the parent group
       * names are compared, a parentless group precedes the nodes it holds, and a parentless
       * contact comes first against a node from another parent.
       */
      private int compareByName(ContactNode first, ContactNode second)
      {
         int sort = 0, firstStat, secondStat;
         String firstString, secondString;

         if(first == second)
            return 0;
         if(first == null || second == null)
            return 0;
         Group firstGroup = first.getParentGroup();
         Group secondGroup = second.getParentGroup();
         firstStat = first.getStatusCode();
         secondStat = second.getStatusCode();
         firstString = first.getDisplayName();
         secondString = second.getDisplayName();

         // Null names sort as empty strings, ahead of any non-empty name.
         if(firstString == null)
            firstString = "";
         if(secondString == null)
            secondString = "";

         if(firstGroup == secondGroup)
         {
            // Example: a group against a contact under the same parent returns 1, putting the
            // contact first.
            if(first.isGroup())
            {
               if(second.isContact())
                  return 1;
            }
            else if(second.isGroup())
            {
               if(first.isContact())
                  return -1;
            }

            if(firstStat == secondStat)
               sort = firstString.compareToIgnoreCase(secondString);
            else
               sort = compareRanks(firstStat, secondStat);
            return sort;
         }

         if(firstGroup == null)
         {
            if(first.isGroup())
            {
               if(secondGroup == first.getGroup())
                  return -1;
               sort = firstString.compareToIgnoreCase(
                  secondGroup.getName());
            }
            else
               return -1;
         }
         else if(secondGroup == null)
         {
            if(second.isGroup())
            {
               if(firstGroup == second.getGroup())
                  return 1;
               sort = firstGroup.getName().compareToIgnoreCase(
                  secondString);
            }
            else
               return 1;
         }
         else
         {
            firstString = firstGroup.getName();
            secondString = secondGroup.getName();

            if(firstString == null)
            {
               firstString = "";
            }
            if(secondString == null)
            {
               secondString = "";
            }
            sort = firstString.compareToIgnoreCase(secondString);
         }
         return sort;
      }

      private int toRank(int status)
      {
         int rank = 0;

         // Online 6, idle 5, away 4, busy 3, unknown 2, offline 1, and any other code 0, which
         // places unlisted codes last.
         switch(status)
         {
            case StatusType.UNKNOWN:
               rank = 2;
               break;
            case StatusType.OFFLINE:
               rank = 1;
               break;
            case StatusType.ONLINE:
               rank = 6;
               break;
            case StatusType.BUSY:
               rank = 3;
               break;
            case StatusType.AWAY:
               rank = 4;
               break;
            case StatusType.IDLE:
               rank = 5;
               break;
         }

         return rank;
      }

      private int compareRanks(int status1, int status2)
      {
         int sort, rank1, rank2;

         rank1 = toRank(status1);
         rank2 = toRank(status2);

         // The higher rank returns -1, so the ascending quicksort lists it first; e.g. ONLINE
         // against OFFLINE is 6 against 1 and yields -1.
         if(rank1 == rank2)
            sort = 0;
         else if(rank1 > rank2)
            sort = -1;
         else
            sort = 1;

         return sort;
      }
   }
}
