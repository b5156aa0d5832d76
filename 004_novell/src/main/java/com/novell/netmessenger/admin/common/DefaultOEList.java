/*
 * Provides a list control of directory entry names for an admin console snap-in, building on the
 * list model, buttons and shell supplied by OEList. The add action opens an ObjectEntrySelector,
 * limited to object type names passed to setFilter, converts each chosen entry to an unrooted or
 * fully typed name according to setNameType, and appends those names to the list. The edit action
 * looks the selected name up in the NDS namespace of the entry given at construction, or of the
 * shell's current tree selection when none was given, and shows that entry's details. setFilter
 * and setNameType affect only later add actions.
 */
package com.novell.netmessenger.admin.common;

import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.snapin.DefaultObjectEntryCollection;
import com.novell.application.console.snapin.NamespaceSnapin;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.ObjectType;
import com.novell.application.console.util.objectentryselector.ObjectEntrySelector;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * A list of default object entries
 */

public class DefaultOEList extends OEList
{
	/**
	 * 1 selects unrooted names and 2 fully typed names in getObjectSelection; the constructor
	 * starts it at 1.
	 */
	protected int m_iNameType;
	private String[] m_saFilter;
	/**
	 * May be null, in which case editButtonAction takes the namespace from the shell's tree
	 * selection instead.
	 */
	private ObjectEntry m_oeThis;
	
	/**
	*  Constructor
	*
	*  @param parent		The parent component for display
	*/
	
	public DefaultOEList(Component parent)
	{
		this(parent, null);  // Delegate
	}
	
	/**
	*  Constructor
	*
	*  @param parent		The parent component for display
	*  @param oeThis		The ObjectEntry whose namespace is used to look up entries
	*/
	
	public DefaultOEList(Component parent, ObjectEntry	oeThis)
	{
		this(parent, oeThis, false);
	}
	
	public DefaultOEList(Component parent, ObjectEntry	oeThis, boolean fFederated)
	{
		super(parent, fFederated);
		m_oeThis = oeThis;
		layoutControls();
		m_iNameType = 1;	
				
	}
	
	public void setNameType (int iNameType)
	{
		// Any other value is ignored and the previous name type is kept.
		if (iNameType == 1 || iNameType == 2)
			m_iNameType = iNameType;
	}
	
	protected void addButtonAction()
	{
		Debug.trace("DefaultOEList.addButtonAction: display selector from OEList");
		String[] newElements = getObjectSelection(); 

		// A null result, when the selector returns no selection, adds nothing; names are appended
		// without checking for ones already in the list.
		if (newElements != null)
		{
			for (int i = 0; i < newElements.length; i++)
			{
				m_listModel.addElement(newElements[i]);		
			}
		}	    	
	}
	
	protected void editButtonAction()
	{
		if (!m_list.isSelectionEmpty())
		{
			// Only the first selected row is used, even if more rows are selected.
			String entryTitle = (String) m_listModel.elementAt(m_list.getSelectedIndex());
			Debug.trace("DefaultOEList.editButtonAction: show properties of " + entryTitle);
			
			if (entryTitle != null)
			{	
				try
				{
					NDSNamespace namespace;
					ObjectEntry entry;
					
					if (m_oeThis == null)
					{
						namespace = (NDSNamespace) m_shell.getTreeSelection().getNamespace();
					}
					else
						namespace = (NDSNamespace)m_oeThis.getNamespace();
						
					// Reuses the name stored in the list, so the lookup must understand the same
					// name form that m_iNameType produced when the entry was added.
					entry =  ((NDSNamespace) namespace).getObjectEntry (entryTitle);
						
					DefaultObjectEntryCollection col = new DefaultObjectEntryCollection(entry);	
					m_shell.showDetails(col, false);
				}
				catch (Exception ex)
				{
					// Any failure, such as a failed cast or lookup, is traced and reported to the
					// user, and no details are shown.
					Debug.trace("DefaultOEList.editButtonAction: unable to show properties of " + entryTitle + ": " + ex);
					JOptionPane.showMessageDialog(null, "Unable to show properties of " + entryTitle + ": " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
		}
	}
	
	public void setFilter (String[] saFilter)
	{
		m_saFilter = saFilter;
	}
	
	protected String[] getObjectSelection()
	{
		String[] retval = null;

		// The NDS snap-in is cast directly, so the selection and name conversion below assume NDS
		// entries.
		NDSNamespace nmspc = (NDSNamespace)m_shell.getNamespaceSnapin(NDSNamespace.name);	    
		ObjectEntrySelector selectionBox = new ObjectEntrySelector(m_shell.getShellFrame());	    
		selectionBox.setSelectionMode (2);	    
		selectionBox.setFederationMode (1);
		// Each filter string becomes an ObjectType in the NDS snap-in; with no filter set, the
		// selector shows all types.
		if (m_saFilter != null)
		{
			ObjectType[] otFilter = new ObjectType[m_saFilter.length];
			
			for (int i=0; i < m_saFilter.length; i++)
			{
				otFilter[i] = new ObjectType(m_saFilter[i], (NamespaceSnapin) nmspc, false);
			} 
			selectionBox.setFilter("", otFilter);
		}
		selectionBox.show();
		// Focus is handed back to the parent window once show returns, before the selection is
		// read.
		m_cmpParentWindow.requestFocus();

		ObjectEntry[] sel = selectionBox.getSelectedObjectEntries();
		
		// A null selection returns null, and addButtonAction treats that as nothing to add.
		if (sel != null)
		{
			retval = new String[sel.length];

			for (int i = 0 ; i < sel.length ; i++)
			{
				String entryName;
				
				if (m_iNameType == 1)
					entryName = nmspc.getUnrootedName(sel[i]);	        	
				else
					entryName = nmspc.getFullyTypedName(sel[i]);
					
				retval[i] = entryName;
			}	
		}	
		
		return retval;
	}	
}
