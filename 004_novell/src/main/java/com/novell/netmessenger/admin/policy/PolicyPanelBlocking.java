/*
 * Property page for a blocking policy with an allow list and a deny list of user names. readData
 * loads both lists from m_policyNSObject and puts an "everyone else" pseudo-entry at index 0 of
 * one list, chosen by getBlocking; m_bDenyEveryone records which list holds it, and saveData skips
 * that entry when writing each list back. Button actions move entries between the lists, add users
 * picked in an object selector, remove entries, toggle the lock on the three blocking attributes
 * and restore defaults. layoutControls must run before readData, because it calls init, which
 * creates every control the other methods use.
 */
package com.novell.netmessenger.admin.policy;

import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.NamespaceSnapin;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.ObjectType;
import com.novell.application.console.util.objectentryselector.ObjectEntrySelector;
import com.novell.netmessenger.admin.swingext.JButtonExt;
import com.novell.netmessenger.admin.swingext.JLabelExt;
import com.novell.netmessenger.admin.swingext.JListExt;
import com.novell.utility.nmsgbox.NMsgBox;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PolicyPanelBlocking extends PolicyAdminPage implements ActionListener, FocusListener, ListSelectionListener, MouseListener
{
	private JListExt m_listBlockingAllow;
	private JListExt m_listBlockingDeny;
	private JButton m_btnBlockingAllow;
	private JButton m_btnBlockingDeny;
	private JButton m_btnBlockingAdd;
	private JButton m_btnBlockingRemove;
	private JButton m_btnBlockingLock;

	/**
	 * True when the pseudo-entry is at index 0 of the deny list, false when it is at index 0 of
	 * the allow list. The move actions flip it, and saveData stores it through setBlocking.
	 */
	private boolean m_bDenyEveryone;
	
   protected JButtonExt m_btnResetDefaultSettings;
	
	/**
	 * Set only by focusLost. Only the two lists register this page as a focus listener, so it is
	 * null or one of the lists. Add uses the deny list only when this is set and is not the allow
	 * list. Remove uses the allow list only when this is the allow list.
	 */
	private Object m_objLastFocus;

	/**
	 * True once readData has registered the list listeners.
	 */
	private boolean m_bListenersAdded;
	
	public PolicyPanelBlocking(InitSnapinInfo initSnapinInfo,
									   AdminPageSnapin adminPageSnapin,
									   NSObject nsObj)
	{
		super(initSnapinInfo,adminPageSnapin,nsObj);
	}

	/**
	 * The Allow, Deny and Remove buttons start disabled; valueChanged enables them once a list has
	 * a selection.
	 */
	protected void init()
	{
		m_listBlockingAllow = new JListExt(new DefaultListModel(),PolicyResource.get("PolicyBlockingAllow"));
		m_listBlockingDeny = new JListExt(new DefaultListModel(),PolicyResource.get("PolicyBlockingDeny"));
	
		ImageIcon iconLeftArrow = new ImageIcon(getClass().getResource("/com/novell/netmessenger/admin/common/images/left.gif"));
		ImageIcon iconRightArrow = new ImageIcon(getClass().getResource("/com/novell/netmessenger/admin/common/images/right.gif"));
		ImageIcon iconAdd = new ImageIcon(getClass().getResource("/com/novell/netmessenger/admin/common/images/add.gif"));
		ImageIcon iconRemove = new ImageIcon(getClass().getResource("/com/novell/netmessenger/admin/common/images/remove.gif"));
		new ImageIcon(getClass().getResource("/com/novell/netmessenger/admin/common/images/default.gif"));

		// Make the buttons the same size.  The '10' is just to make the buttons
		// larger than the icons.
		Dimension ButtonSize = new Dimension( m_iconSystemLevelLock.getIconWidth()+10, m_iconSystemLevelLock.getIconHeight()+10);

		m_btnBlockingLock =  new JButton(m_iconLockOpen);
		m_btnBlockingLock.addActionListener(this);
		m_btnBlockingLock.setPreferredSize( ButtonSize);
		m_btnBlockingLock.setMaximumSize( ButtonSize);
		
		m_btnBlockingAllow = new JButton(iconLeftArrow);
		m_btnBlockingAllow.addActionListener(this);
		m_btnBlockingAllow.setEnabled(false);
		m_btnBlockingAllow.setPreferredSize( ButtonSize);
		m_btnBlockingAllow.setMaximumSize( ButtonSize);
		
		m_btnBlockingDeny = new JButton(iconRightArrow);
		m_btnBlockingDeny.addActionListener(this);
		m_btnBlockingDeny.setEnabled(false);
		m_btnBlockingDeny.setPreferredSize( ButtonSize);
		m_btnBlockingDeny.setMaximumSize( ButtonSize);
		
		m_btnBlockingAdd = new JButton(iconAdd);
		m_btnBlockingAdd.addActionListener(this);
		m_btnBlockingAdd.setPreferredSize( ButtonSize);
		m_btnBlockingAdd.setMaximumSize( ButtonSize);

		m_btnBlockingRemove = new JButton(iconRemove);
		m_btnBlockingRemove.addActionListener(this);
		m_btnBlockingRemove.setEnabled(false);
		m_btnBlockingRemove.setPreferredSize( ButtonSize);
		m_btnBlockingRemove.setMaximumSize( ButtonSize);
		
      m_btnResetDefaultSettings = new JButtonExt( PolicyResource.get("RestoreDefaultSettingsButton"));
      m_btnResetDefaultSettings.addActionListener( this);
      // A system policy has no defaults to fall back to on this page, so the reset button is
      // hidden rather than disabled.
      if (m_policyNSObject.isSystemPolicy())
      {
         m_btnResetDefaultSettings.setVisible( false);
      }
	}

	/**
	 * A single cell holds the whole blocking panel, with both weights at 1 and fill BOTH so the
	 * panel grows with the page.
	 */
	public void layoutControls()
	{
		init();
		
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets = new Insets(2,2,2,2);

   	setLayout(new GridBagLayout());
	
		JPanel panelBlocking = createBlockingPanel();
		constraints.gridx = 1;
		constraints.gridy = 3;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.BOTH;
   	add(panelBlocking,constraints);
	}

	/**
	 * The grid puts the allow list in column 1, the buttons in column 2 (rows 2 to 6) and the deny
	 * list in column 3. Both lists span rows 2 to 7, and the reset button sits in row 8. One
	 * GridBagConstraints object is reused, so each block must reset every field the previous block
	 * changed.
	 */
	private JPanel createBlockingPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(2,2,2,2);

		// Allow and deny labels
		
		JLabelExt lblBlockingAllow = new JLabelExt(PolicyResource.get("PolicyBlockingAllow"), m_listBlockingAllow);
		JLabelExt lblBlockingDeny = new JLabelExt(PolicyResource.get("PolicyBlockingDeny"), m_listBlockingDeny);
		
		constraints.gridx = 1;
		constraints.gridy = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		panel.add(lblBlockingAllow,constraints);

		constraints.gridx = 3;
		constraints.gridy = 1;
		constraints.fill = GridBagConstraints.NONE;
		panel.add(lblBlockingDeny,constraints);

		// Allow list of objects
		
		constraints.gridx = 1;
		constraints.gridy = 2;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.gridheight = 6;
		constraints.fill = GridBagConstraints.BOTH;

		JScrollPane scrollPane = new JScrollPane(m_listBlockingAllow);
		scrollPane.setPreferredSize(new Dimension(250,300));
		panel.add(scrollPane,constraints);

		// Middle column of buttons
		
		constraints.gridx = 2;
		constraints.gridy = 2;
		// weightx goes back to 0 so that only the two list columns take extra width.
		constraints.weightx = 0;
		// The Add button (top, anchored SOUTH) and the lock button (bottom, anchored NORTH) each
		// get weighty 0.5 and the middle rows get 0. The spare height therefore splits above and
		// below, and the five buttons cluster in the vertical middle.
		constraints.weighty = 0.5;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.SOUTH;
		panel.add(m_btnBlockingAdd,constraints);

		constraints.gridx = 2;
		constraints.gridy = 3;
		constraints.weighty = 0.0;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.SOUTH;
		panel.add(m_btnBlockingAllow,constraints);

		constraints.gridx = 2;
		constraints.gridy = 4;
		constraints.weighty = 0.0;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.NORTH;
		panel.add(m_btnBlockingDeny,constraints);

		constraints.gridx = 2;
		constraints.gridy = 5;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.NORTH;
		panel.add(m_btnBlockingRemove,constraints);

		constraints.gridx = 2;
		constraints.gridy = 6;
		constraints.weighty = 0.5;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.NORTH;
		panel.add(m_btnBlockingLock,constraints);

		// Deny list of objects
		
		constraints.gridx = 3;
		constraints.gridy = 2;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.gridheight = 6;
		constraints.fill = GridBagConstraints.BOTH;

		scrollPane = new JScrollPane(m_listBlockingDeny);
		scrollPane.setPreferredSize(new Dimension(250,300));
		panel.add(scrollPane,constraints);		

		// Buttons at the bottom
		
		constraints.gridx = 1;
		constraints.gridy = 8;
		constraints.weighty = 0.0;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		// gridwidth 0 is GridBagConstraints.REMAINDER, so the reset button's cell runs to the end
		// of the row.
		constraints.gridwidth = 0;
		panel.add(m_btnResetDefaultSettings,constraints);

		return panel;
	}
	
	/**
	 * Also called by restoreDefaultSettings, so it must cope with being run more than once.
	 */
	public void readData()
	{
		Vector vAllow = m_policyNSObject.getBlockingAllowList();
		DefaultListModel listModel = (DefaultListModel)m_listBlockingAllow.getModel();
		// A list is cleared only when its stored vector is non-null; a null vector leaves the
		// current entries in place.
		if (vAllow != null)
		{
			listModel.removeAllElements();
			for (int iRead = 0; iRead < vAllow.size(); iRead++)
			{
				listModel.addElement((String)vAllow.elementAt(iRead));
			}
		}
		Vector vDeny = m_policyNSObject.getBlockingDenyList();
		listModel = (DefaultListModel)m_listBlockingDeny.getModel();
		if (vDeny != null)
		{
			listModel.removeAllElements();
			for (int iRead = 0; iRead < vDeny.size(); iRead++)
			{
				listModel.addElement((String)vDeny.elementAt(iRead));
			}
		}
		// The pseudo-entry always goes at index 0. For example, a true getBlocking with a stored
		// deny list [a, b] gives the deny model ["everyone else", a, b].
		m_bDenyEveryone = m_policyNSObject.getBlocking();
		if (m_bDenyEveryone)
		{
			listModel = (DefaultListModel)m_listBlockingDeny.getModel();
			listModel.insertElementAt(PolicyResource.get("PolicyBlockingEveryoneElse"), 0);
		}
		else
		{
			listModel = (DefaultListModel)m_listBlockingAllow.getModel();
			listModel.insertElementAt(PolicyResource.get("PolicyBlockingEveryoneElse"), 0);
		}
		
		// The merge icon is set first so that initLocks, and then setBlockingEnabled, can replace
		// it. A lock icon therefore wins over a merge icon.
		initMergeIcons();
		initLocks();
		if (m_policyNSObject.isBlockingAllowListLocked() || m_policyNSObject.isBlockingDenyListLocked())
			setBlockingEnabled(false);
		// The flag stops a repeat call from registering this page a second time, which would
		// deliver each event twice. The listeners are attached after the lists are filled.
		if (!m_bListenersAdded)
		{
			m_bListenersAdded = true;
			m_listBlockingAllow.addListSelectionListener(this);
			m_listBlockingAllow.addListDataListener(this);
			m_listBlockingAllow.addFocusListener(this);
			m_listBlockingAllow.addMouseListener(this);
			m_listBlockingDeny.addListSelectionListener(this);
			m_listBlockingDeny.addListDataListener(this);
			m_listBlockingDeny.addFocusListener(this);
			m_listBlockingDeny.addMouseListener(this);
		}
	}
	
	
	/**
	 * The system-open icon is shown only when all three blocking attributes are merged; any
	 * unmerged attribute gives the plain open icon.
	 */
	protected void initMergeIcons()
	{
		if (m_policyNSObject.isAttributeMerged(PolicyNSObject.I_POLICY_BLOCKING_ALLOW_LIST) &&
			m_policyNSObject.isAttributeMerged(PolicyNSObject.I_POLICY_BLOCKING_DENY_LIST) &&
			m_policyNSObject.isAttributeMerged(PolicyNSObject.I_POLICY_BLOCKING))
			m_btnBlockingLock.setIcon(m_iconSystemLockOpen);	
		else
			m_btnBlockingLock.setIcon(m_iconLockOpen);	
	}
	
	/**
	 * A system-level lock on any of the three attributes disables the whole page. Otherwise, an
	 * ordinary lock on any of them only shows the closed icon, and the controls stay enabled here.
	 * With no lock, the icon from initMergeIcons stays.
	 */
	protected void initLocks()
	{
		if (m_policyNSObject.isAttributeLocked(PolicyNSObject.I_POLICY_BLOCKING_ALLOW_LIST, PolicyNSObject.I_SYSTEM_LEVEL_LOCK) ||
			m_policyNSObject.isAttributeLocked(PolicyNSObject.I_POLICY_BLOCKING_DENY_LIST, PolicyNSObject.I_SYSTEM_LEVEL_LOCK) ||
			m_policyNSObject.isAttributeLocked(PolicyNSObject.I_POLICY_BLOCKING, PolicyNSObject.I_SYSTEM_LEVEL_LOCK))
		{
			setUIEnabled(false);
			m_btnBlockingLock.setIcon(m_iconSystemLevelLock);						
		}
		else if (m_policyNSObject.isAttributeLocked(PolicyNSObject.I_POLICY_BLOCKING_ALLOW_LIST) ||
			m_policyNSObject.isAttributeLocked(PolicyNSObject.I_POLICY_BLOCKING_DENY_LIST) ||
			m_policyNSObject.isAttributeLocked(PolicyNSObject.I_POLICY_BLOCKING))
		{
			m_btnBlockingLock.setIcon(m_iconLockClosed);	
		}
	}

	/**
	 * Covers both lists and every button, including the reset button.
	 */
	protected void setUIEnabled( boolean bEnable)
	{
		m_listBlockingAllow.setEnabled(bEnable);
		m_listBlockingDeny.setEnabled(bEnable);
		
		m_btnBlockingLock.setEnabled( bEnable);
		m_btnBlockingAdd.setEnabled( bEnable);
		m_btnBlockingRemove.setEnabled( bEnable);
		m_btnBlockingAllow.setEnabled( bEnable);
		m_btnBlockingDeny.setEnabled( bEnable);
		m_btnBlockingLock.setEnabled( bEnable);   
      
      m_btnResetDefaultSettings.setEnabled( bEnable);
	}
	
	/**
	 * Each list is written only when it is marked modified. Its first element is skipped when that
	 * list holds the pseudo-entry. For example, an allow model ["everyone else", bob] with
	 * m_bDenyEveryone false saves [bob]. Always returns true.
	 */
	public boolean saveData()
	{
		if (m_listBlockingAllow.isModified()) 
		{
			Vector vAllow = new Vector();
			Enumeration elements = ((DefaultListModel)m_listBlockingAllow.getModel()).elements();
			if (elements != null)
			{
				if (!m_bDenyEveryone)
				{
					elements.nextElement();
				}
				while( elements.hasMoreElements())
				{
					vAllow.addElement( elements.nextElement());
				}
				m_policyNSObject.setBlockingAllowList(vAllow);
			}
		}
		if (m_listBlockingDeny.isModified()) 
		{
			Vector vDeny = new Vector();
			Enumeration elements = ((DefaultListModel)m_listBlockingDeny.getModel()).elements();
			if (elements != null)
			{
				if (m_bDenyEveryone)
				{
					elements.nextElement();
				}
				while( elements.hasMoreElements())
				{
					vDeny.addElement( elements.nextElement());
				}
				m_policyNSObject.setBlockingDenyList(vDeny);
			}
		}
		// Moving the pseudo-entry marks both lists modified, so a changed m_bDenyEveryone always
		// reaches this branch and gets saved.
		if (m_listBlockingAllow.isModified() || m_listBlockingDeny.isModified())
		{
			m_policyNSObject.setBlocking(m_bDenyEveryone);
		}
		return true;
	}
	
  /**
   * Both lists are cleared before readData because readData leaves a list unchanged when its
   * stored vector is null. Without the clear, old entries and a second pseudo-entry could remain.
   */
  protected void restoreDefaultSettings() 
   {
      m_policyNSObject.restoreDefaultSettings(PolicyNSObject.I_POLICY_BLOCKING);
      m_policyNSObject.restoreDefaultSettings(PolicyNSObject.I_POLICY_BLOCKING_ALLOW_LIST);
      m_policyNSObject.restoreDefaultSettings(PolicyNSObject.I_POLICY_BLOCKING_DENY_LIST);
      m_listBlockingAllow.removeAllElements();
      m_listBlockingDeny.removeAllElements();
      readData();   
   }

	/**
	 * Only disabling is handled; a true argument does nothing. The reset button is not touched.
	 */
	private void setBlockingEnabled(boolean bEnable)
	{
		if (!bEnable)
		{
			m_listBlockingAllow.setEnabled(false);
			m_listBlockingDeny.setEnabled(false);
			m_btnBlockingAdd.setEnabled(false);
			m_btnBlockingAllow.setEnabled(false);
			m_btnBlockingDeny.setEnabled(false);
			m_btnBlockingRemove.setEnabled(false);
			m_btnBlockingLock.setEnabled(false);
			m_btnBlockingLock.setIcon(m_iconLockClosed);			
		}
	}

	public void actionPerformed(ActionEvent e)
	{
		Object objSrc = e.getSource();
		if (objSrc == m_btnBlockingAdd)
		{
			String[] names = selectObject();
			if (names != null)
			{
				DefaultListModel listModel;
				DefaultListModel otherListModel;
				
				// The first Add before any list has lost focus goes to the allow list.
				if ((m_objLastFocus != null) && (m_objLastFocus != m_listBlockingAllow))
				{
					// If the last list focus was not 'allow' then it was probably
					// 'deny', so add the new name to that list.  
					//
					listModel = (DefaultListModel)m_listBlockingDeny.getModel();
					otherListModel = (DefaultListModel)m_listBlockingAllow.getModel();
					m_listBlockingDeny.setModified(true);
				}
				else
				{
					// Otherwise, we default to the allow list
					listModel = (DefaultListModel)m_listBlockingAllow.getModel();					
					otherListModel = (DefaultListModel)m_listBlockingDeny.getModel();					
					m_listBlockingAllow.setModified(true);
				}
				
				for (int iFor = 0; iFor < names.length; iFor++)
				{						
					// A name already present in either list is skipped. The target list is still
					// marked modified, even when every name was a duplicate.
					if (!listModel.contains(names[iFor]) && !otherListModel.contains(names[iFor]))
					{
						listModel.addElement(names[iFor]);
					}
				}
				propertyBook.setModified(true, pageSnapin);
			}
		}
		else if (objSrc == m_btnBlockingAllow)
		{
			DefaultListModel aListModel = (DefaultListModel)m_listBlockingAllow.getModel();
			DefaultListModel dListModel = (DefaultListModel)m_listBlockingDeny.getModel();
			// Indices are walked from highest to lowest so that each removal does not shift the
			// indices still to be processed. For example, with selection [0, 2] and
			// m_bDenyEveryone true, index 2 is appended to the allow list first. Index 0, the
			// pseudo-entry, is then inserted at the top of the allow list.
			int[] indices = m_listBlockingDeny.getSelectedIndices();
			for (int iFor = indices.length - 1; iFor >= 0; iFor--)
			{
				if (indices[iFor] == 0 && m_bDenyEveryone) 
				{
					aListModel.insertElementAt(dListModel.remove(indices[iFor]), 0);
					m_bDenyEveryone = false;
				}
				else
				{
					aListModel.addElement(dListModel.remove(indices[iFor]));
				}
			}
			// The moved items leave the selection, so both buttons are turned off; valueChanged
			// turns them on again on the next selection.
			m_btnBlockingAllow.setEnabled(false);
			m_btnBlockingRemove.setEnabled(false);
			m_listBlockingAllow.setModified(true);
			m_listBlockingDeny.setModified(true);
			propertyBook.setModified(true, pageSnapin);
		}			
		else if (objSrc == m_btnBlockingDeny)
		{
			DefaultListModel aListModel = (DefaultListModel)m_listBlockingAllow.getModel();
			DefaultListModel dListModel = (DefaultListModel)m_listBlockingDeny.getModel();
			int[] indices = m_listBlockingAllow.getSelectedIndices();
			for (int iFor = indices.length - 1; iFor >= 0; iFor--)
			{
				// Mirror of the Allow action: only index 0 of the allow list, while it holds the
				// pseudo-entry, moves to the top of the deny list, and every other entry is
				// appended.
				if (indices[iFor] == 0 && !m_bDenyEveryone) 
				{
					dListModel.insertElementAt(aListModel.remove(indices[iFor]), 0);
					m_bDenyEveryone = true;
				}
				else
				{
					dListModel.addElement(aListModel.remove(indices[iFor]));
				}
			}
			m_btnBlockingDeny.setEnabled(false);
			m_btnBlockingRemove.setEnabled(false);
			m_listBlockingAllow.setModified(true);
			m_listBlockingDeny.setModified(true);
			propertyBook.setModified(true, pageSnapin);
		}
		else if (objSrc == m_btnBlockingRemove)
		{
			DefaultListModel listModel;
			int[] indices;
			// Set to 1 when the chosen list holds the pseudo-entry, so that index 0 is never
			// removed. For example, deny with m_bDenyEveryone true and selection [0, 3] removes
			// only index 3.
			int iCheckTop = 0;
			
			if (m_objLastFocus == m_listBlockingAllow)
			{
				listModel = (DefaultListModel)m_listBlockingAllow.getModel();
				indices = m_listBlockingAllow.getSelectedIndices();
				m_listBlockingAllow.setModified(true);
				if (!m_bDenyEveryone)
				{
					iCheckTop = 1;
				}
			}
			else
			{
				listModel = (DefaultListModel)m_listBlockingDeny.getModel();		
				indices = m_listBlockingDeny.getSelectedIndices();
				m_listBlockingDeny.setModified(true);
				if (m_bDenyEveryone)
				{
					iCheckTop = 1;
				}					
			}
			for (int iFor = indices.length - 1; iFor >= 0; iFor--)
			{
				if (!(indices[iFor] == 0 && iCheckTop == 1))
				{
					listModel.remove(indices[iFor]);
				}
			}
			propertyBook.setModified(true, pageSnapin);
		}
		else if (objSrc == m_btnBlockingLock)
		{
			Icon icon = m_btnBlockingLock.getIcon();
			boolean bAddToList = true;
			boolean bSystem;
			
			// Unlocking shows the system-open icon if any one of the three attributes is merged.
			bSystem  = (m_policyNSObject.isAttributeMerged(PolicyNSObject.I_POLICY_BLOCKING) ||                                                                                       
   						   m_policyNSObject.isAttributeMerged(PolicyNSObject.I_POLICY_BLOCKING_ALLOW_LIST) ||
   						   m_policyNSObject.isAttributeMerged(PolicyNSObject.I_POLICY_BLOCKING_DENY_LIST));				
			// A closed icon means the page is locked, so this click unlocks; any other icon locks.
			// The same flag is then applied to all three attributes.
			if (icon == m_iconLockClosed)
			{
					bAddToList = false;
					if (bSystem)
					{
						m_btnBlockingLock.setIcon(m_iconSystemLockOpen);
					}
					else
					{
						m_btnBlockingLock.setIcon(m_iconLockOpen);
					}
			}
			else 
			{
				bAddToList = true;
				if ( icon == m_iconSystemLockOpen)
					m_btnBlockingLock.setIcon(m_iconLockClosed);				
				else
					m_btnBlockingLock.setIcon(m_iconLockClosed);				
			}

			m_policyNSObject.lockAttribute(PolicyNSObject.I_POLICY_BLOCKING, bAddToList);
			m_policyNSObject.lockAttribute(PolicyNSObject.I_POLICY_BLOCKING_ALLOW_LIST, bAddToList);
			m_policyNSObject.lockAttribute(PolicyNSObject.I_POLICY_BLOCKING_DENY_LIST, bAddToList);
			propertyBook.setModified(true, pageSnapin);			
		} 
      else if( objSrc == m_btnResetDefaultSettings)
      {   
         NMsgBox msgbox = new NMsgBox( propertyBook.getComponent(),
                                       PolicyResource.get( "PolicyDefaultSettingsConfirmTitle"),
                                       PolicyResource.get( "PolicyDefaultSettingsConfirm2"),
                                       2);
         // The defaults are restored only when launch returns 8.
         int iResult = msgbox.launch();
         fixFocus();
      
         if( iResult == 8)
         { 
            restoreDefaultSettings();
            propertyBook.setModified(true, pageSnapin);
         }
      }
	}
	
	/**
	 * The Remove button is shared, so a selection in either list enables it.
	 */
	public void valueChanged(ListSelectionEvent event)
	{
		Object objSrc = event.getSource();
		if (objSrc == m_listBlockingAllow)
		{
			if (m_listBlockingAllow.isSelectionEmpty())
			{
				m_btnBlockingDeny.setEnabled(false);
				m_btnBlockingRemove.setEnabled(false);
			}
			else
			{
				m_btnBlockingDeny.setEnabled(true);
				m_btnBlockingRemove.setEnabled(true);
			}						
		}
		else if (objSrc == m_listBlockingDeny)
		{
			if (m_listBlockingDeny.isSelectionEmpty())
			{
				m_btnBlockingAllow.setEnabled(false);
				m_btnBlockingRemove.setEnabled(false);
			}
			else
			{
				m_btnBlockingAllow.setEnabled(true);
				m_btnBlockingRemove.setEnabled(true);
			}						
		}
	}

	public void focusGained(FocusEvent e)
	{
		Object objSrc = e.getSource();
		if (objSrc == m_listBlockingAllow)
		{
		}
		else if (objSrc == m_listBlockingDeny)
		{			
		}
	}
	
	public void focusLost(FocusEvent e)
	{
		m_objLastFocus = e.getSource();
	}		
	
   /**
    * A double-click with a selection runs the same path as the move button through doClick: from
    * the allow list to the deny list, or the other way round.
    */
   public void mouseClicked(MouseEvent event) 
   {
   		if (event.getClickCount() >= 2)
   		{
   			if (event.getSource() == m_listBlockingAllow)
   			{
   				if (!m_listBlockingAllow.isSelectionEmpty()) 
   					m_btnBlockingDeny.doClick();
   			}
   			else if (event.getSource() == m_listBlockingDeny)
   			{   			
   				if (!m_listBlockingDeny.isSelectionEmpty()) 
			    	m_btnBlockingAllow.doClick();   			
   			}	
   		}
	}

   public void mouseEntered(MouseEvent event) {}
   public void mousePressed(MouseEvent event) {}
   public void mouseExited(MouseEvent event) {}
   public void mouseReleased(MouseEvent event) {}
   
	/**
	 * Lets the user pick User objects from this object's namespace and returns their unrooted
	 * names. The result is null when the selector returns no entries. A null entry in the
	 * selector's result leaves a null slot in the array.
	 */
	private String[] selectObject()
	{
		ObjectEntrySelector objSelector = null;
		objSelector = new ObjectEntrySelector(parentFrame);
		NamespaceSnapin nss = (nsObj.getObjectEntry()).getNamespace();
		objSelector.setFilter("", new ObjectType[]{new ObjectType("User", nss, false)});
		objSelector.setSelectionMode( 2);
		objSelector.setFederationMode( 1);
		objSelector.show();
		fixFocus();
		ObjectEntry[] oes = objSelector.getSelectedObjectEntries();
		if (oes != null)
		{
			String[] names = new String[oes.length];
			for (int iFor = 0; iFor < oes.length; iFor++)
			{
				ObjectEntry oe = oes[iFor];
				if (oe != null)
				{
					// The cast requires the namespace to be an NDSNamespace; any other namespace
					// throws ClassCastException here.
					names[iFor] =  ((NDSNamespace) nss).getUnrootedName(oe);
				}
			}
			return names;
		}
		return null;
	}
}
