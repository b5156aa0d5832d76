/*
 * Adds a menu command, in the Tools menu or a popup, that assigns the users selected in the
 * console shell to a policy chosen in an object selector. initSnapin records the shell and the NDS
 * namespace from its context, and getMenuItems builds the submenu. For each selected user,
 * actionPerformed removes the user from the old policy's user list, sets the user's nnmPolicyDN
 * and adds the user to the new list. The new list is written once, after the loop, and an error
 * for one user is shown before the loop moves on to the next.
 */
package com.novell.netmessenger.admin.user;

import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.snapin.DefaultObjectEntryCollection;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.MenuSnapin;
import com.novell.application.console.snapin.NamespaceSnapin;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.ObjectEntryEnumeration;
import com.novell.application.console.snapin.ObjectType;
import com.novell.application.console.snapin.PopupMenuSnapin;
import com.novell.application.console.snapin.Shell;
import com.novell.application.console.snapin.context.MenuSnapinContext;
import com.novell.application.console.snapin.context.PopupMenuSnapinContext;
import com.novell.application.console.snapin.context.SnapinContext;
import com.novell.application.console.util.objectentryselector.ObjectEntrySelector;
import com.novell.netmessenger.admin.common.NDSNegotiator;
import com.novell.netmessenger.admin.policy.PolicyNSObject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class UserSnapinPolicy implements MenuSnapin, PopupMenuSnapin, ActionListener
{
	/**
	 * One-element array holding the submenu that contains m_menuPolicy.
	 */
	private JMenu[]				m_aNMMenu;
	private JMenuItem			m_menuPolicy;
    private NDSNamespace 		ns;
	private String				m_sMenuLocation;
	private Shell				m_objShell;

    /**
     * Builds new menu objects on each call and replaces m_menuPolicy, so the click handler matches
     * only the item from the latest call.
     */
    public JMenuItem[] getMenuItems()
	{
		m_menuPolicy = new JMenuItem(UserResource.get("UserMenuAddPolicy"));
		m_menuPolicy.addActionListener(this);
        m_aNMMenu = new JMenu[1];
		m_aNMMenu[0] = new JMenu(UserResource.get("UserMenuNetMessenger"));
		m_aNMMenu[0].addActionListener(this);
		m_aNMMenu[0].add(m_menuPolicy);

        return m_aNMMenu;
    }

    public String getMenuLocation()
	{
        return m_sMenuLocation;
    }

    public String getSnapinName()
	{
        return "SnapinCopyProviders";
    }

    public String getSnapinDescription()
	{
        return "SnapinCopyProviders Description";
    }

    public boolean initSnapin(InitSnapinInfo info)
	{
		m_objShell = info.getShell();
        SnapinContext context = info.getSnapinContext();
        // A menu context takes the namespace from the first object in its collection, and a popup
        // from its parent entry; any other context leaves ns and the menu location unset.
        if(context instanceof MenuSnapinContext) {
			m_sMenuLocation = "Tools";
            MenuSnapinContext menuContext = (MenuSnapinContext)context;
			ns = (NDSNamespace)((DefaultObjectEntryCollection)menuContext.getObjectCollection()).getFirstElement().getNamespace();
        }
        else if(context instanceof PopupMenuSnapinContext) {
			m_sMenuLocation = "";
            PopupMenuSnapinContext popContext = (PopupMenuSnapinContext) context;
			ns = (NDSNamespace)popContext.getParentObjectEntry().getNamespace();
        }
        return true;
    }

    public void shutdownSnapin()
	{
    }

	public void actionPerformed(ActionEvent event)
	{
		if(event.getSource() == m_menuPolicy)
		{
			ObjectType[]	nds_obj_filter = new ObjectType[1];
			// Limits the selector to nnmPolicy objects.
			nds_obj_filter[0] = new ObjectType("nnmPolicy", (NamespaceSnapin)ns, false);

			String sPolicyDN = getObjectSelection(ns, nds_obj_filter);
			if(sPolicyDN != null)
			{
				NDSNegotiator negotiator = new NDSNegotiator();
				// The users to move are the shell's current selections, read once the policy is
				// chosen.
				ObjectEntryEnumeration enumSelectedUsers = m_objShell.getCurrentSelections().elements();

				NSObject policy;
				try{
					// If the chosen policy cannot be loaded, an error is shown and no user is
					// changed.
					policy = negotiator.getNSObject(ns, sPolicyDN);
				}catch(Exception e){
					e.printStackTrace();
					JOptionPane.showMessageDialog(m_objShell.getShellFrame(), e.toString(),
						UserResource.get("UserMenuAddPolicy"), JOptionPane.ERROR_MESSAGE);
					return;
				}
				// Index 21 of the policy attributes holds the policy's user list
				Vector vecPolicyUserAttributes = negotiator.getMultiValuedAttribute(policy, PolicyNSObject.SA_POLICY_ATTRIBUTES[21]);
				// A policy with no user list yet starts from an empty vector.
				if(vecPolicyUserAttributes == null)
					vecPolicyUserAttributes = new Vector(20,20);

				while(enumSelectedUsers.hasMoreElements())
				{
					ObjectEntry user = (ObjectEntry)enumSelectedUsers.nextElement();
					try{
						NSObject nsUser = negotiator.getNSObject(ns, user.getFullName());
						String sCurrentPolicyDN = negotiator.getAttribute(nsUser, "nnmPolicyDN");
						// A user already on the chosen policy is skipped, and neither list is
						// touched.
						if(sPolicyDN.equals(sCurrentPolicyDN))
							continue;

						if(sCurrentPolicyDN != null)
						{
							// Remove the user from the current policy's list
							try{
								NSObject policyCurrent = negotiator.getNSObject(ns, sCurrentPolicyDN);
								Vector vecPolicyUserCurrent = negotiator.getMultiValuedAttribute(policyCurrent, PolicyNSObject.SA_POLICY_ATTRIBUTES[21]);
								if(vecPolicyUserCurrent != null)
								{
									// Policy user lists hold unrooted names, the same form that is
									// added to the new list below.
									vecPolicyUserCurrent.removeElement(ns.getUnrootedName(user));
									negotiator.setMultiValuedAttribute(policyCurrent, PolicyNSObject.SA_POLICY_ATTRIBUTES[21], vecPolicyUserCurrent);
									negotiator.update(policyCurrent);
								}
							}catch(Exception e){
								// A failure to update the old policy is only logged; the user is
								// still moved to the new policy.
								e.printStackTrace();
							}
						}

						// The user's policy DN is set and saved before the user joins the new
						// list, and the contains check keeps a user already listed from being
						// added twice.
						negotiator.setAttribute(nsUser, "nnmPolicyDN", sPolicyDN);
						// A failed update keeps the user off the new policy's list.
						if(!negotiator.update(nsUser))
							throw new Exception("nnmPolicyDN could not be set on " + user.getFullName());

						// Add the user to the selected policy's list
						if(!vecPolicyUserAttributes.contains(ns.getUnrootedName(user)))
							vecPolicyUserAttributes.addElement(ns.getUnrootedName(user));
					}catch(Exception e) {
						e.printStackTrace();
						JOptionPane.showMessageDialog(m_objShell.getShellFrame(), e.toString(),
							UserResource.get("UserMenuAddPolicy"), JOptionPane.ERROR_MESSAGE);
					}
				}

				// The policy is written only when its list is non-empty. For example, if two users
				// are selected and one fails to update, only the other is added, and the list is
				// saved once.
				if(vecPolicyUserAttributes.size() > 0)
				{
					if(policy != null)
					{
						negotiator.setMultiValuedAttribute(policy, PolicyNSObject.SA_POLICY_ATTRIBUTES[21], vecPolicyUserAttributes);
						negotiator.update(policy);
					}
				}
			}
		}
	}

 	/**
 	 * Opens an object selector with the given filter and returns the unrooted name of the first
 	 * selected entry, or null when the selector returns no array or a null first entry.
 	 */
 	private String getObjectSelection(NDSNamespace ns, ObjectType[] objFilter)
	{
		ObjectEntrySelector entrySelector = new ObjectEntrySelector(m_objShell.getShellFrame());
		entrySelector.setFilter("", objFilter);
		entrySelector.setSelectionMode(0);
		entrySelector.setFederationMode (1);
        entrySelector.show();
        ObjectEntry[] selected_objs = entrySelector.getSelectedObjectEntries ();
        if (selected_objs == null)
            return null;

		ObjectEntry selection = selected_objs[0];
		if(selection != null)
			return ns.getUnrootedName(selection);
		else
			return null;
	}
}
