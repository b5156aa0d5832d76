/*
 * An editable list of context DN strings in which "*.X" stands for X and its subtree. Add and Edit
 * open a ContextEntryDlg, convert its result with StaticUtilities.DNToLDAPFormat and pass it to
 * addElement. addElement keeps a plain entry and its subtree form from both being present: adding
 * the subtree form removes the plain one, and adding a plain one that a subtree already covers is
 * refused with a message box. Edit keeps the edited entry at its original position.
 */
package com.novell.netmessenger.admin.common;

import com.novell.application.console.snapin.MainShell;
import com.novell.application.console.snapin.Shell;
import com.novell.utility.nmsgbox.NMsgBox;

import java.awt.Component;

/*************************************************************************
<p>
A list of context entries, with optional <code>*.</code> subtree entries.
</p>
*************************************************************************
 */

public class ContextList extends OEList {

   /**
    * The prefix that marks a subtree entry, shared with ContextEntryDlg.
    */
   public static final String S_SUB_CONTEXTS_PREFIX = "*.";

   /**
    * Starts at 1; setNameType accepts only 1 or 2 and ignores other values.
    */
   private int m_iNameType;
   private Shell m_shell;
      
   public ContextList(Component parentWindow, boolean canReorder) {
   	
      super (parentWindow, canReorder);
      this.m_shell = MainShell.getInstance();
      
      layoutControls ();

      m_iNameType = 1;
      
   } // end ContextList

   public void setNameType(int nameType) {

      if (nameType == 1 || nameType == 2)
         m_iNameType = nameType;

   } // end setNameType

   /*****************************************************************************
    * Handle Add button action locally by collecting the list of objects given
    * us:  
    */
      
   protected void addButtonAction () {

      ContextEntryDlg contextEntryDlg = null;
      try {
         // If the dialog cannot be built, for example because m_cmpParentWindow is not a Dialog,
         // the stack trace is printed and nothing is added.
         contextEntryDlg = new ContextEntryDlg(m_cmpParentWindow, null);
      }
      catch (Exception xe) {
         xe.printStackTrace();
         return;
      }
      // The dialog is modal, so show returns only after it closes and the result can be read.
      contextEntryDlg.show();
      String pickedEntry = contextEntryDlg.getContextEntry();

      if (pickedEntry != null)
         addElement(StaticUtilities.DNToLDAPFormat(pickedEntry));

   } // end addButtonAction

   protected void editButtonAction() {

      if (m_list.isSelectionEmpty()) return;
      int index = m_list.getSelectedIndex();
      
      // The old value is kept so it can be put back if the new one is rejected.
      String oldValue = (String) m_listModel.elementAt (index);

      ContextEntryDlg contextEntryDlg = null;
      try {
         contextEntryDlg = new ContextEntryDlg(m_cmpParentWindow, oldValue);
      }
      catch (Exception xe) {
         xe.printStackTrace();
         return;
      }
      contextEntryDlg.show();
      String pickedEntry = contextEntryDlg.getContextEntry();

      if (pickedEntry != null) {
         // The old value is removed first so that pressing OK with no change is not rejected as a
         // duplicate of itself.
         m_listModel.removeElementAt(index);
         if (addElement(StaticUtilities.DNToLDAPFormat(pickedEntry))) {
            // addElement appended at the end, so the new value is moved back to the edited
            // position. The index is clamped because addElement may have removed a plain entry.
            // For example, with [Sales, HR], editing HR to "*.Sales" leaves [*.Sales] after
            // addElement, and the value is reinserted at min(1, 0) = 0.
            String added = (String) m_listModel.lastElement();
            m_listModel.removeElementAt(m_listModel.size() - 1);
            m_listModel.insertElementAt(added, Math.min(index, m_listModel.size()));
         } else {
            // On rejection the list returns to its state before the edit.
            m_listModel.insertElementAt(oldValue, index);
         }
      }      
      
   } // end editButtonAction

   /*****************************************************************************
    * Override addElement to merge plain entries with their subtree elements
    */

   public boolean addElement(Object element) {

     Debug.trace("\nOEList.addElement called with "+element);

     String newObject = null;
     // An exact duplicate skips all checks; newObject stays null and the message box is shown.
     if (!m_listModel.contains(element)) {

        newObject = (String)element;
         
        String objectStr = (String)element;
        // The same text as S_SUB_CONTEXTS_PREFIX.
        final String S_SUB_CONTEXTS = "*.";
        if (objectStr.startsWith(S_SUB_CONTEXTS)) {
           // Trying to add a *. entry
           String strippedElement = objectStr.substring(S_SUB_CONTEXTS.length());
           if (!m_listModel.contains(strippedElement)) {
              // Add the subtree element
              newObject = objectStr;
           } else {
              // Remove the entry and then add the subtree
              newObject = objectStr;
              // The plain entry is covered by the new subtree entry, so it is removed before the
              // subtree entry is appended.
              m_listModel.removeElement(strippedElement);
           }
        } else {
           // Trying to add an entry, don't add if the subtree is there
           String subtreeElement = S_SUB_CONTEXTS + objectStr;
           if (m_listModel.contains(subtreeElement)) {
              // "X" is refused when "*.X" is already listed.
              newObject = null;
           } else {
              newObject = objectStr;
           }
        }
     }
     boolean appended = false;
     if (newObject != null) {
        Debug.trace("OEList.addElement: adding to list: "+newObject);
        m_listModel.addElement(newObject);
        appended = true;
     } else {
        // The same message covers both an exact duplicate and an entry already covered by a
        // subtree.
        NMsgBox msgBox = new NMsgBox (
           this,
           Resource.get("SelectContext"),
           Resource.get("ContextAlreadyThere"),
           1);
        msgBox.launch();
     }
        
     // True only when the element was appended; editButtonAction uses this to choose between
     // repositioning and restoring.
     return appended;

   } // end addElement    

} // end class ContextList
