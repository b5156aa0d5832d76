/*
 * Base class for the property pages that edit a messaging system object; all pages for the same
 * NSObject share one NNMSystemNSObject through a static table. The first page built for an object
 * creates and loads that data, and later pages for the same object reuse it. Edits on one page are
 * therefore seen by the others, and saveNDSData on any of them writes every page's changes. Each
 * text, item or list change event marks the property book as modified for this page's snapin, and
 * subclasses build their controls in init, which layoutControls calls.
 */
package com.novell.netmessenger.admin.system;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.admin.common.ui.AdminPage;
import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.snapin.InitSnapinInfo;

import java.awt.GridBagConstraints;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.util.Hashtable;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public abstract class NNMSystemPage extends AdminPage implements DocumentListener, ItemListener, ListDataListener
{
	protected NNMSystemNSObject m_systemNSObject;

	/**
	 * Keyed by the NSObject passed to the constructor; no code in this class removes entries.
	 */
	static protected Hashtable sm_appDataHash = new Hashtable();

	NNMSystemPage(InitSnapinInfo snapinInfo, AdminPageSnapin adminPageSnapin, NSObject nsObj)
	{
		super(snapinInfo, adminPageSnapin, nsObj);

		// The table is checked before any load, so only a miss leads to a directory read.
		m_systemNSObject = (NNMSystemNSObject)sm_appDataHash.get(nsObj);

		// If the data is not in the table it is the first time used
		if (m_systemNSObject == null)
		{
			m_systemNSObject = new NNMSystemNSObject();
			m_systemNSObject.load(nsObj);
			sm_appDataHash.put(nsObj, m_systemNSObject);
		}
		// Runs on every construction, whether the data came from the table or was just loaded.
		updatePreferences();
	}


	protected abstract void init();

	public void layoutControls()
	{
		init();
	}


	/**
	 * Sets only the position, size, fill and weight fields; anchor, insets and padding keep
	 * whatever values the passed object already held.
	 */
	protected void setGBC(GridBagConstraints gbc,
			int x, int y, int width, int height,
			int fill, double weightx, double weighty)
	{
		gbc.gridx      = x;
		gbc.gridy      = y;
		gbc.gridwidth  = width;
		gbc.gridheight = height;
		gbc.fill       = fill;
		gbc.weightx    = weightx;
		gbc.weighty    = weighty;
	}

	protected void checkRights() throws SPIException
	{
	}

	public String[] getHandledAttributeNames()
	{
		return NNMSystemNSObject.SA_SYSTEM_ATTRIBUTES;
	}


	protected void updatePreferences()
	{
		// Stores this object's unrooted DN under a console shell key. It writes only when the key
		// is absent or holds a DN that differs by more than letter case, so a stored name that
		// matches apart from case keeps its old casing.
		NDSNamespace namespace = (NDSNamespace)nsObj.getObjectEntry().getNamespace();
		String DN = namespace.getUnrootedName(nsObj.getObjectEntry());
		String prefsDN = (String)shell.getObject("Novell.Messenger.System.DN");

		if (prefsDN != null)
		{
			if (!DN.equalsIgnoreCase(prefsDN))
			{
				shell.setObject("Novell.Messenger.System.DN", DN);
			}
		}
		else
		{
			shell.setObject("Novell.Messenger.System.DN", DN);
		}
	}


	public boolean saveNDSData()
	{
		return m_systemNSObject.save(nsObj);
	}


	public void propertyChange ( PropertyChangeEvent event )
	{
	}

	//------------------------------------------------------------------------
	// DocumentListener Methods
	//------------------------------------------------------------------------

	public void changedUpdate ( DocumentEvent event )
	{
		// The document, item and list callbacks all do the same thing, so any edit marks the page
		// modified, whatever changed.
		propertyBook.setModified(true, pageSnapin);
	}

	public void insertUpdate ( DocumentEvent event )
	{
		propertyBook.setModified(true, pageSnapin);
	}

	public void removeUpdate ( DocumentEvent event )
	{
		propertyBook.setModified(true, pageSnapin);
	}

	//------------------------------------------------------------------------
	// ItemListener Methods
	//------------------------------------------------------------------------

	public void itemStateChanged ( ItemEvent event )
	{
		propertyBook.setModified(true, pageSnapin);
	}

	//------------------------------------------------------------------------
	// ListDataListener Methods
	//------------------------------------------------------------------------

	public void contentsChanged ( ListDataEvent event )
	{
		propertyBook.setModified(true, pageSnapin);
	}

	public void intervalAdded ( ListDataEvent event )
	{
		propertyBook.setModified(true, pageSnapin);
	}

	public void intervalRemoved ( ListDataEvent event )
	{
		propertyBook.setModified(true, pageSnapin);
	}
}
