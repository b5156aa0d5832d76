/*
 * Shows and edits the archive settings of the system object. These are the archive type (central
 * or distributed), the archive master, the passphrase, three maintenance counters, the session
 * timeout and the list of archive agents. init creates the controls, layoutControls places them,
 * and readData loads them from m_systemNSObject before it registers this page as a listener, so
 * loading alone does not mark the page changed. killActive checks the passphrase before the page
 * can be left, and saveData writes back only the controls reported as modified. initArchiveUI
 * keeps the master field enabled only for the central type, both after loading and on each combo
 * change.
 */
package com.novell.netmessenger.admin.system;

import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.netmessenger.admin.agent.NNMArchiveNSObject;
import com.novell.netmessenger.admin.common.DefaultOEList;
import com.novell.netmessenger.admin.common.NDSNegotiator;
import com.novell.netmessenger.admin.common.NIncrementBox;
import com.novell.netmessenger.admin.common.OESTextField;
import com.novell.netmessenger.admin.common.StaticUtilities;
import com.novell.netmessenger.admin.swingext.JComboBoxExt;
import com.novell.netmessenger.admin.swingext.JLabelExt;
import com.novell.netmessenger.admin.swingext.JTextFieldExt;
import com.novell.utility.nmsgbox.NMsgBox;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class NNMSystemPanelArchive
extends NNMSystemPage
{
	/**
	 * The selected index is what gets stored as the archive type, so it must match the order of
	 * SA_ARCHIVE_TYPE_OPTIONS.
	 */
	private JComboBoxExt			m_cmbArchiveType;
	private OESTextField			m_tfArchiveMaster;
	private JTextFieldExt			m_tfArchivePassphrase;
	private NIncrementBox			m_incArchiveDelay;
	private NIncrementBox			m_incArchiveInterval;
	private NIncrementBox			m_incArchiveExpire;
	private NIncrementBox			m_incArchiveSessionTimeout;
	private DefaultOEList			m_listArchiveList;
	private JLabelExt				m_labelArchiveMaster;

	/**
	 * Index 0 is central and index 1 is distributed; initArchiveUI treats index 0 as the only type
	 * that uses an archive master.
	 */
	private static final String[] SA_ARCHIVE_TYPE_OPTIONS =
	{
		NNMSystemResource.get("SystemArchiveTypeCentral"),
		NNMSystemResource.get("SystemArchiveTypeDistributed")
	};

	public NNMSystemPanelArchive(InitSnapinInfo ipInitSnapinInfo, AdminPageSnapin ipPageSnapin, NSObject ipNSObject)
	{
		super(ipInitSnapinInfo, ipPageSnapin, ipNSObject);
	}

	protected void init()
	{
		nsObj.getObjectEntry().getNamespace();
	   
		// layoutControls and readData use every control made here, so init has to run before
		// either of them.
		m_cmbArchiveType = new JComboBoxExt(SA_ARCHIVE_TYPE_OPTIONS);
		m_cmbArchiveType.setLightWeightPopupEnabled(false);
		m_tfArchiveMaster = new OESTextField(propertyBook.getComponent(), nsObj.getObjectEntry());
		// The filter limits what can be picked to archive agent objects, and the agent list below
		// gets the same filter.
		m_tfArchiveMaster.setFilter(StaticUtilities.SA_OBJECT_TYPE_ARCHIVE_AGENT);
		m_tfArchivePassphrase = new JTextFieldExt();
		// Each counter accepts 0 up to Integer.MAX_VALUE and starts at 0 until readData sets the
		// stored value.
		m_incArchiveDelay = new NIncrementBox(0, Integer.MAX_VALUE, 0);
		m_incArchiveInterval = new NIncrementBox(0, Integer.MAX_VALUE, 0);
		m_incArchiveExpire = new NIncrementBox(0, Integer.MAX_VALUE, 0);
		m_incArchiveSessionTimeout = new NIncrementBox(0, Integer.MAX_VALUE, 0);
		m_listArchiveList = new DefaultOEList(propertyBook.getComponent(), nsObj.getObjectEntry());
		m_listArchiveList.setFilter(StaticUtilities.SA_OBJECT_TYPE_ARCHIVE_AGENT);
    }

	public void layoutControls()
	{
		super.layoutControls();
	   
		GridBagConstraints cGBC = new GridBagConstraints();
		cGBC.insets = new Insets(2,2,2,2);
		cGBC.anchor = GridBagConstraints.NORTHWEST;
	   
		JLabelExt labArchiveType = new JLabelExt(NNMSystemResource.get("SystemArchiveType"), m_cmbArchiveType);
		JLabelExt labArchivePassphrase = new JLabelExt(NNMSystemResource.get("SystemArchivePassphrase"), m_tfArchivePassphrase);
		JLabelExt labArchiveDelay = new JLabelExt(NNMSystemResource.get("SystemArchiveDelay"), m_incArchiveDelay);
		JLabelExt labArchiveInterval = new JLabelExt(NNMSystemResource.get("SystemArchiveInterval"), m_incArchiveInterval);
		JLabelExt labArchiveExpire = new JLabelExt(NNMSystemResource.get("SystemArchiveExpire"), m_incArchiveExpire);
		JLabelExt labArchiveSessionTimeout = new JLabelExt(NNMSystemResource.get("SystemArchiveSessionTimeout"), m_incArchiveSessionTimeout);
		JLabelExt labArchiveList = new JLabelExt(NNMSystemResource.get("SystemArchiveList"), m_listArchiveList);
		JPanel pnlMaintenace = new JPanel(new GridBagLayout());

		// This label is kept in a field, unlike the others, so that initArchiveUI can enable and
		// disable it together with the master field.
		m_labelArchiveMaster = new JLabelExt(NNMSystemResource.get("SystemArchiveMaster"), m_tfArchiveMaster);
	   
		setLayout(new GridBagLayout());

		pnlMaintenace.setBorder(new TitledBorder(NNMSystemResource.get("SystemArchiveMaintenance")));
      
		// Rows 1, 2, 3, 7 and 9 sit on this page. Rows 4 to 6 go inside the maintenance panel,
		// and the panel itself goes in row 8.
		setGBC(cGBC, 1, 1, 1, 1, GridBagConstraints.NONE, 0, 0);
		add(labArchiveType, cGBC);
		setGBC(cGBC, 2, 1, 2, 1, GridBagConstraints.HORIZONTAL, 0, 0);
		add(m_cmbArchiveType, cGBC);

		setGBC(cGBC, 1, 2, 1, 1, GridBagConstraints.NONE, 0, 0);
		add(m_labelArchiveMaster, cGBC);
		setGBC(cGBC, 2, 2, 2, 1, GridBagConstraints.HORIZONTAL, 0, 0);
		add(m_tfArchiveMaster, cGBC);

		setGBC(cGBC, 1, 3, 1, 1, GridBagConstraints.NONE, 0, 0);
		add(labArchivePassphrase, cGBC);
		setGBC(cGBC, 2, 3, 2, 1, GridBagConstraints.HORIZONTAL, 0, 0);
		add(m_tfArchivePassphrase, cGBC);

		setGBC(cGBC, 1, 7, 1, 1, GridBagConstraints.NONE, 0, 0);
		add(labArchiveSessionTimeout, cGBC);
		setGBC(cGBC, 2, 7, 2, 1, GridBagConstraints.HORIZONTAL, 0, 0);
		add(m_incArchiveSessionTimeout, cGBC);

		setGBC(cGBC, 1, 4, 1, 1, GridBagConstraints.NONE, 0, 0);
		// The same cGBC is reused for the inner panel; GridBagLayout keeps its own copy of the
		// constraints on each add, so changing it afterwards does not move components already
		// added.
		pnlMaintenace.add(labArchiveDelay, cGBC);
		setGBC(cGBC, 2, 4, 2, 1, GridBagConstraints.NONE, 1, 0);
		pnlMaintenace.add(m_incArchiveDelay, cGBC);

		setGBC(cGBC, 1, 5, 1, 1, GridBagConstraints.NONE, 0, 0);
		pnlMaintenace.add(labArchiveInterval, cGBC);
		setGBC(cGBC, 2, 5, 2, 1, GridBagConstraints.NONE, 1, 0);
		pnlMaintenace.add(m_incArchiveInterval, cGBC);

		setGBC(cGBC, 1, 6, 1, 1, GridBagConstraints.NONE, 0, 0);
		pnlMaintenace.add(labArchiveExpire, cGBC);
		setGBC(cGBC, 2, 6, 2, 1, GridBagConstraints.NONE, 1, 0);
		pnlMaintenace.add(m_incArchiveExpire, cGBC);

		setGBC(cGBC, 1, 8, GridBagConstraints.REMAINDER, 1, GridBagConstraints.HORIZONTAL, 1, 1);
		add(pnlMaintenace, cGBC);

		setGBC(cGBC, 1, 9, 1, 1, GridBagConstraints.NONE, 0, 0);
		add(labArchiveList, cGBC);
		setGBC(cGBC, 2, 9, 2, 1, GridBagConstraints.HORIZONTAL, 0, 0);
		add(m_listArchiveList, cGBC);
  	}
  
	public void readData()
	{
		Vector m_vArchiveList;

		m_tfArchiveMaster.setText(m_systemNSObject.getArchiveMaster());

		// The type is selected before listeners are attached, so no item event reaches this page;
		// initArchiveUI is therefore called directly to set the master field's state.
		m_cmbArchiveType.setSelectedIndex(m_systemNSObject.getArchiveType());
		initArchiveUI();

		String sArchivePassphrase;
		try
		{
			// Any failure while decoding the stored passphrase leaves the field blank instead of
			// stopping the load.
			sArchivePassphrase = StaticUtilities.decodeDecrypt(m_systemNSObject.getArchivePassphrase());
		}
		catch (Exception e)
		{
			sArchivePassphrase = null;
		}

		m_tfArchivePassphrase.setText(sArchivePassphrase);

		m_incArchiveDelay.setValue(m_systemNSObject.getArchiveDelay());
		m_incArchiveInterval.setValue(m_systemNSObject.getArchiveInterval());
		m_incArchiveExpire.setValue(m_systemNSObject.getArchiveExpire());
		m_incArchiveSessionTimeout.setValue(m_systemNSObject.getArchiveSessionTimeout());
	  
		m_vArchiveList = m_systemNSObject.getArchiveList();
		// A null stored list leaves the model as it is; otherwise entries are appended in stored
		// order.
		if (m_vArchiveList != null)
		{
			int nCount;
			int i;

			nCount = m_vArchiveList.size();
			DefaultListModel dlm = (DefaultListModel) m_listArchiveList.getModel();
			for (i = 0; i < nCount; i++)
			{
				dlm.addElement(m_vArchiveList.elementAt(i));
			}
		}

		// start listening for data changes
		m_cmbArchiveType.addItemListener(this);
		m_listArchiveList.addListDataListener(this);
	  
		m_incArchiveDelay.addDocumentListener(this);
		m_incArchiveInterval.addDocumentListener(this);
		m_incArchiveExpire.addDocumentListener(this);
		m_incArchiveSessionTimeout.addDocumentListener(this);
		m_tfArchiveMaster.addDocumentListener(this);
		m_tfArchivePassphrase.addDocumentListener(this);
	}

	/**
	 * Blocks leaving the page when a master is named but no usable passphrase exists. A blank
	 * field falls back to the passphrase attribute of the master's directory object. For example,
	 * master set and field "abc" gives length 3, below the minimum of 7, so a message shows, focus
	 * returns to the passphrase field and false is returned.
	 */
	public boolean killActive()
	{
		String sArchiveMaster;
		String sArchivePassphrase;

		sArchiveMaster = m_tfArchiveMaster.getText().trim();
		if (sArchiveMaster.length() != 0)
		{
			sArchivePassphrase = m_tfArchivePassphrase.getText().trim();

			if (sArchivePassphrase.length() == 0)
			{
				NDSNegotiator negotiator;
				NSObject objArchiveMaster;

				negotiator = new NDSNegotiator();

				try
				{
					// Any failure here, including the namespace not being NDS or the master not
					// being found, leaves the passphrase null, which the length check then
					// rejects.
					objArchiveMaster = negotiator.getNSObject((NDSNamespace) nsObj.getObjectEntry().getNamespace(), sArchiveMaster);
					sArchivePassphrase = negotiator.getAttribute(objArchiveMaster, NNMArchiveNSObject.SA_ARCHIVE_ATTRIBUTES[1]);
				}
				catch (Exception e)
				{
					sArchivePassphrase = null;
				}
			}

			// Only the trimmed length counts, so seven spaces are rejected like an empty field.
			if (sArchivePassphrase == null || sArchivePassphrase.length() < 7)
			{
				new NMsgBox(this, NNMSystemResource.get("SystemArchivePassphraseLengthTitle"), NNMSystemResource.get("SystemArchivePassphraseLength"), 3).launch();
				fixFocus();
				m_tfArchivePassphrase.requestFocus();
				return false;
			}
		}
		
		// The base class decides only once the passphrase check has passed, or when no master is
		// named.
		return super.killActive();
	}

	/**
	 * Controls not marked modified are skipped, so their stored values stay untouched; the method
	 * always reports success.
	 */
	public boolean saveData()
	{
		if (m_tfArchiveMaster.isModified())
		{
			m_systemNSObject.setArchiveMaster(m_tfArchiveMaster.getText());
		}
	   
		if (m_cmbArchiveType.isModified())
		{
			m_systemNSObject.setArchiveType(m_cmbArchiveType.getSelectedIndex());
		}

		if (m_tfArchivePassphrase.isModified())
		{
			String sArchivePassphrase;

			try
			{
				// The passphrase is trimmed, encrypted and then encoded for storage; if that
				// fails, null is stored in its place.
				sArchivePassphrase = StaticUtilities.encryptEncode(m_tfArchivePassphrase.getText().trim());
			}
			catch (Exception e)
			{
				sArchivePassphrase = null;
			}

			m_systemNSObject.setArchivePassphrase(sArchivePassphrase);
		}
	   
		if (m_incArchiveDelay.isModified())
		{
			m_systemNSObject.setArchiveDelay(m_incArchiveDelay.getValue());
		}
	   
		if (m_incArchiveInterval.isModified())
		{
			m_systemNSObject.setArchiveInterval(m_incArchiveInterval.getValue());
		}
	   
		if (m_incArchiveExpire.isModified())
		{
			m_systemNSObject.setArchiveExpire(m_incArchiveExpire.getValue());
		}
	   
		if (m_incArchiveSessionTimeout.isModified())
		{
			m_systemNSObject.setArchiveSessionTimeout(m_incArchiveSessionTimeout.getValue());
		}

		if (m_listArchiveList.isModified())
		{
			Vector vArchiveList = null;

			// The whole list is copied in display order into a new Vector, which replaces the
			// stored list as a unit.
			Enumeration eListModel = ((DefaultListModel) m_listArchiveList.getModel()).elements();
			if (eListModel != null)
			{
				vArchiveList = new Vector();
				while (eListModel.hasMoreElements())
				{
					vArchiveList.addElement(eListModel.nextElement());
				}
			}

			m_systemNSObject.setArchiveList(vArchiveList);
		}
	   
		return true;
	}
  
	/**
	 * Called from readData once the stored type is selected, and from itemStateChanged on each
	 * change of the combo.
	 */
	protected void initArchiveUI()
	{
		// the archive master applies only to the central archive type (index 0)
		if (m_cmbArchiveType.getSelectedIndex() == 0)
		{
			m_labelArchiveMaster.setEnabled(true);
			m_tfArchiveMaster.setEnabled(true);
		}
		else
		{
			m_labelArchiveMaster.setEnabled(false);
			m_tfArchiveMaster.setEnabled(false);
		}
	}
  	
  	/**
  	 * Every item event marks the page as modified, but only events from the type combo also
  	 * refresh the enabled state of the master field.
  	 */
  	public void itemStateChanged(ItemEvent event)
  	{
		if (event.getSource() == m_cmbArchiveType)
		{
			initArchiveUI();
		}
	   
		propertyBook.setModified(true, pageSnapin);
   	}
}
