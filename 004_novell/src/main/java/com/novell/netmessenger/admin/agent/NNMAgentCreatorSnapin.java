package com.novell.netmessenger.admin.agent;

import com.novell.admin.ns.NSObject;
import com.novell.admin.snapins.creator.CreatorSnapinContext;
import com.novell.admin.snapins.creator.ExternalCreatorSnapin;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.MainShell;
import com.novell.application.console.snapin.ObjectEntry;

/**
 * This class is responsible for creating an object corresponding to a LDAP or
 * NDS object class. The require overloaded methods are used to specify the
 * the displayed names as well as the LDAP or NDS object class.
 *
 */
public abstract class NNMAgentCreatorSnapin implements ExternalCreatorSnapin,
																ObjectInfoExt
{
	/**
	 * Set in initSnapin, which must run before execute opens the dialog.
	 */
	protected ObjectEntry m_oeParent;

   public abstract String getObjectClass();
   public abstract String getDialogTitle();
   public abstract String getHelpID();
   public abstract String getSnapinName();
   public abstract String getSnapinDescription();


   /**
    * Execute method of the snapin. The components of the snapin are initialized and
    * the dlg is displayed.
    */

   public void execute()
   {
   	  NNMAgentCreateDlg dlg;

   	  try
   	  {
   	  	  // The snapin passes itself as the ObjectInfoExt. The dialog takes its class, title, help
   	  	  // ID, naming attribute and version attribute from these methods.
   	  	  dlg = new NNMAgentCreateDlg(MainShell.getInstance(), this, m_oeParent);
   	  }
   	  catch (Exception e)
   	  {
   	  	  // If the dialog can't be built, the stack trace is printed and nothing is shown.
   	  	  e.printStackTrace();
   	  	  return;
   	  }

      // The dialog is modal, so this call returns only after the dialog is disposed.
      dlg.show();

   }

   /**
    * Method returns the name of the attribute used to name objects created by
    * this snapin.
    *
    */
   public String getNamedBy()
   {
   	// The create dialog stores the typed name under this attribute.
   	return "CN";
   }

 /**
   * Return an array of the version attribute for object creation. In
   * the array, the zeroth element is the version attribute name. The
   * first element contains the version number.
   */
   public String[] getVersionAttributes()
   {
      // Layout is {name, value}. The create dialog reads exactly these two elements, giving
      // nnmVersion = "1.0" on the new object.
      String[] attrs = new String[2];
      attrs[0] = "nnmVersion";
      attrs[1] = "1.0";
      return attrs;
   }

/**
 * Set the default agent settings on the new object.
 */
   public void initDefaults(NSObject nso)
   {
   	  // Only the log and disk check settings listed below get defaults. They are written into nso
   	  // by save.
   	  NNMAgentNSObject m_agentNSObject = new NNMAgentNSObject();
   	  m_agentNSObject.load(nso);
      m_agentNSObject.setLogToDisk(true);
      m_agentNSObject.setLogLevel(NNMAgentNSObject.I_DEFAULT_LOG_LEVEL);
   	  m_agentNSObject.setLogMaxAge(NNMAgentNSObject.I_DEFAULT_LOG_MAX_AGE);
   	  m_agentNSObject.setLogMaxSize(NNMAgentNSObject.I_DEFAULT_LOG_MAX_SIZE);
      m_agentNSObject.setDiskCheckInterval(NNMAgentNSObject.I_DEFAULT_DISK_CHECK_INTERVAL);
      m_agentNSObject.setDiskCheckDelay(NNMAgentNSObject.I_DEFAULT_DISK_CHECK_DELAY);
   	  m_agentNSObject.save(nso);
   }


   public boolean initSnapin(InitSnapinInfo info)
   {
       // The context is assumed to be a CreatorSnapinContext. Any other kind throws
       // ClassCastException here.
       m_oeParent = ((CreatorSnapinContext)(Object)info.getSnapinContext()).getObjectEntry();
       return true;
   }

   public void shutdownSnapin()
   {
   }

}
