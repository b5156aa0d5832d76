/*
 * Supplies small GIF icons for the messaging system's directory object types to the admin console.
 * getDisplayIcon(ObjectEntry) reduces an entry to its type name, and the string form maps known
 * type names case-insensitively to an image folder, loads the file from the class path and caches
 * the icon by type name. Icons depend only on the type, as doesIconChangePerEntry reports, so one
 * cached icon serves every entry of that type.
 */
package com.novell.netmessenger.admin.common;

import com.novell.application.console.snapin.DisplayIconSnapin;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.ObjectType;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class DisplayIcon implements DisplayIconSnapin
{
	/**
	 * Holds only successfully loaded icons, keyed by the type name exactly as given.
	 */
	private Hashtable m_icons;
	
	public DisplayIcon ()
	{
		m_icons = new Hashtable ();		
	}
	
	public String getSnapinName()
	{
		return ("DisplayIcon");
	}
	
	
	public String getSnapinDescription()
	{
		return ("DisplayIconDescription");
	}
	
	public boolean initSnapin(InitSnapinInfo info)
	{
		return true;
	}	
	
	public void shutdownSnapin()
	{
		
	}

	/*
	 * Get the display icon for an entry
	 *
	 * @param The ObjectEntry value for the icon.
	 * @return The icon, or null if none is available
	 */
	public Icon getDisplayIcon(ObjectEntry oe)
	{	
		ObjectType ot = oe.getObjectType();
			
		// The type name, not the entry, selects the icon, so all entries of one type share it.
		return (getDisplayIcon (oe.getNamespace().getUniqueID(), ot.getName()));
	}	
	
	public boolean doesIconChangePerEntry (ObjectType ot)
	{
		return false;
	}
	
	/*
	 * Get the display icon for an entry type, caching loaded icons
	 *
	 * @param The type of entry
	 * @return The icon, or null if none is available
	 */
	public Icon getDisplayIcon(String namespace, String entryType)
	{
		// Names differing only in case are cached separately, although they match the same branch
		// below.
		Icon retval = (Icon) m_icons.get (entryType);
		
		if (retval == null)
		{
			URL url = null;
			String strPath = null;
			String strImagePath = "/com/novell/netmessenger/admin";  			
			String strFilename = null;
									
			// Several related types share a folder; for example nnmHost and nnmHostContainer both
			// load from the host images folder, each with its own file name.
			if (entryType.equalsIgnoreCase("nnmSystem"))
				strPath = strImagePath + "/system/images/";
			else if (entryType.equalsIgnoreCase("nnmServer"))
				strPath = strImagePath + "/server/images/";				
			else if (entryType.equalsIgnoreCase("nnmHostContainer"))
				strPath = strImagePath + "/host/images/";
			else if (entryType.equalsIgnoreCase("nnmHost"))
				strPath = strImagePath + "/host/images/";
			else if (entryType.equalsIgnoreCase("nnmLDAPProfile"))
				strPath = strImagePath + "/ldap/images/";
			else if (entryType.equalsIgnoreCase("nnmLDAPProfileContainer"))
				strPath = strImagePath + "/ldap/images/";	
			else if (entryType.equalsIgnoreCase("nnmMessagingAgent"))
				strPath = strImagePath + "/agent/images/";																		
			else if (entryType.equalsIgnoreCase("nnmArchiveAgent"))
				strPath = strImagePath + "/agent/images/";
			else if (entryType.equalsIgnoreCase("nnmSessionAgent"))
				strPath = strImagePath + "/agent/images/";																		
			else if (entryType.equalsIgnoreCase("nnmScopeProfile"))
				strPath = strImagePath + "/scope/images/";
			else if (entryType.equalsIgnoreCase("nnmScopeProfileContainer"))
				strPath = strImagePath + "/scope/images/";
			else if (entryType.equalsIgnoreCase("nnmPolicy"))
				strPath = strImagePath + "/policy/images/";
			else if (entryType.equalsIgnoreCase("nnmPoliciesContainer"))
				strPath = strImagePath + "/policy/images/";
			else if (entryType.equalsIgnoreCase("nnmModule"))
				strPath = strImagePath + "/module/images/";								
			else
			{
				// Unknown types get null and are not cached, so each call repeats the lookup.
				return null;
			}	
	
			// For example "nnmServer" gives
			// /com/novell/netmessenger/admin/server/images/nnmServer_sm.gif, with the type name
			// kept in the case the caller used.
			strFilename = strPath + entryType + "_sm" + ".gif";

			url = getClass().getResource(strFilename);
			
			// A missing image yields null and no cache entry, so the resource lookup is tried
			// again on the next call.
			if (url != null)
			{
				Toolkit tk = Toolkit.getDefaultToolkit();
				Image img = tk.getImage(url);

				retval = new ImageIcon(img);
				
				m_icons.put (entryType, retval);
			}
		}
		
		return retval;
	}	
}
