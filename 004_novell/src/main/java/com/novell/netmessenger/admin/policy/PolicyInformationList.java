/*
 * Edits a list of policy information strings shown in an OEList. The add and edit actions each
 * open a PolicyInformationDlg for the same object entry. Add appends every string the dialog
 * returns, and edit preloads the selected string and swaps it for the dialog's first result.
 * getInformationList copies the current entries into a new Vector.
 */
package com.novell.netmessenger.admin.policy;

import com.novell.application.console.snapin.ObjectEntry;
import com.novell.netmessenger.admin.common.OEList;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Vector;

public class PolicyInformationList extends OEList
{
   private ObjectEntry m_oe;

   public PolicyInformationList(Component parentWindow, ObjectEntry oe)
   {
      super(null, false);
      m_cmpParentWindow = parentWindow;
      m_oe = oe;
      layoutControls();
   }

   protected void layoutControls()
   {
      super.layoutControls();
   }

   public Vector getInformationList()
   {
      Vector v = new Vector();
      Enumeration e = m_listModel.elements();
      if( e != null)
      {
        while( e.hasMoreElements())
        {
          v.addElement( e.nextElement());
        }
      }
      return( v);
   }

   protected void addButtonAction()
   {
      PolicyInformationDlg dlg = new PolicyInformationDlg(m_cmpParentWindow, m_oe);
      dlg.show();
      // A null result adds nothing; otherwise every returned element is cast to String and
      // appended in order.
      Vector v = dlg.getInformationList();
      if (v != null)
      {
         int size = v.size();
         for (int i = 0; i < size; i++)
         {
            m_listModel.addElement((String) v.elementAt(i));
         }
      }
   }

   protected void editButtonAction()
   {
      int selectedIndex = m_list.getSelectedIndex();
      // With no selection the index is -1 and the edit does nothing.
      if (selectedIndex < 0)
      {
        return;
      }
      PolicyInformationDlg dlg = new PolicyInformationDlg(m_cmpParentWindow, m_oe);
      dlg.edit((String) m_listModel.getElementAt(selectedIndex));
      dlg.show();
      Vector v = dlg.getInformationList();
      if (v != null)
      {
   		// Removing then inserting at the same index keeps the edited entry in its original
   		// position; only the first returned string is used.
   		m_listModel.removeElementAt( selectedIndex);
         m_listModel.insertElementAt( (String) v.elementAt(0), selectedIndex);
      }
   }
}
