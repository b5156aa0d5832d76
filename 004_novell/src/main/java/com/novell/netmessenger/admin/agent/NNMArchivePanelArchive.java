/*
 * Property page for editing an archive agent's queue path, passphrase, and delay, interval and
 * expire values. readData copies the shared NNMArchiveNSObject into the controls and then starts
 * listening for edits. killActive checks the passphrase and warns on a zero expire value before
 * the page is left. saveData copies only modified controls back into the shared object and leaves
 * the directory write to NNMArchivePage.saveNDSData. The passphrase is shown decrypted and stored
 * encrypted through StaticUtilities.
 */
package com.novell.netmessenger.admin.agent;

import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.netmessenger.admin.common.Debug;
import com.novell.netmessenger.admin.common.FilePathTextField;
import com.novell.netmessenger.admin.common.NDSNegotiator;
import com.novell.netmessenger.admin.common.NIncrementBox;
import com.novell.netmessenger.admin.common.StaticUtilities;
import com.novell.netmessenger.admin.swingext.JLabelExt;
import com.novell.netmessenger.admin.swingext.JTextFieldExt;
import com.novell.netmessenger.admin.system.NNMSystemNSObject;
import com.novell.utility.nmsgbox.NMsgBox;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class NNMArchivePanelArchive extends NNMArchivePage
{

	private FilePathTextField m_tfQueuePath;
	private JTextFieldExt m_tfArchivePassphrase;
	private NIncrementBox m_incArchiveDelay;
	private NIncrementBox m_incArchiveInterval;
	private NIncrementBox m_incArchiveExpire;

	public NNMArchivePanelArchive(InitSnapinInfo init, AdminPageSnapin ps, NSObject userData)
	{
		super(init, ps, userData);
		m_tfQueuePath = new FilePathTextField(propertyBook.getComponent(), 1);
		m_tfArchivePassphrase = new JTextFieldExt(25);
		// The three increment boxes accept values from 0 up to Integer.MAX_VALUE.
		m_incArchiveDelay = new NIncrementBox(0,
									Integer.MAX_VALUE, 0);
		m_incArchiveInterval = new NIncrementBox(0,
									Integer.MAX_VALUE, 0);
		m_incArchiveExpire = new NIncrementBox(0,
									Integer.MAX_VALUE, 0);
	}

	/**
	 * Lays out a two-column grid with one row per field, starting at row 3. Labels go in column 1
	 * with weight 0.2, and fields go in column 2 with weight 0.8 and horizontal fill. The store
	 * maintenance panel takes the next row.
	 */
	public void layoutControls()
	{
		GridBagConstraints gbaGrid = new GridBagConstraints();
		int iRow;

		// inset the items by 2 all the way around
		gbaGrid.insets = new Insets(2, 2, 2, 2);

		gbaGrid.anchor = GridBagConstraints.NORTHWEST;

		//
		// Queue Path
		//
		JLabelExt labelQueuePath = new JLabelExt(NNMAgentResource.get("AgentArchiveQueuePath"), m_tfQueuePath);

		//
		// Archive Pass Phrase
		//
		JLabelExt labelArchivePassphrase = new JLabelExt(NNMAgentResource.get("AgentArchivePassphrase"), m_tfArchivePassphrase);
	
		this.setLayout(new GridBagLayout());
		iRow = 3;
		gbaGrid.gridx = 1;
		gbaGrid.gridy = iRow;
		gbaGrid.weightx = 0.2;
		this.add(labelQueuePath, gbaGrid);
		gbaGrid.gridx = 2;
		gbaGrid.gridy = iRow++;
		gbaGrid.weightx = 0.8;
		gbaGrid.fill = GridBagConstraints.HORIZONTAL;
		this.add(m_tfQueuePath, gbaGrid);

		gbaGrid.gridx = 1;
		gbaGrid.gridy = iRow;
		gbaGrid.weightx = 0.2;
		// Fill is reset so the label does not stretch like the field placed before it.
		gbaGrid.fill = GridBagConstraints.NONE;
		this.add(labelArchivePassphrase, gbaGrid);
		gbaGrid.gridx = 2;
		gbaGrid.gridy = iRow++;
		gbaGrid.weightx = 0.8;
		gbaGrid.fill = GridBagConstraints.HORIZONTAL;
		this.add(m_tfArchivePassphrase, gbaGrid);

		gbaGrid.gridx = 1;
		gbaGrid.gridy = iRow;
		gbaGrid.weightx = 1.0;
		gbaGrid.weighty = 1.0;
		// A gridwidth of 0 is GridBagConstraints.REMAINDER, so the panel spans to the end of its
		// row, and its weighty of 1.0 lets it take the extra height.
		gbaGrid.gridwidth = 0;
		this.add(this.getStoreMaintenancePanel(), gbaGrid);
	}

	/**
	 * Builds the titled box for the delay, interval and expire boxes, using the same label and
	 * field layout on rows 5 to 7.
	 */
	private JPanel getStoreMaintenancePanel()
	{
		GridBagConstraints gbaGrid;
		int iRow = 5;

		//
		// Store Maintenance Panel
		// Archive Delay
		// Archive Interval
		// Archive Expire
		//
		JPanel panelStoreMaintenance = new JPanel();
		panelStoreMaintenance.setLayout(new GridBagLayout());
		panelStoreMaintenance.setBorder(
					new TitledBorder(NNMAgentResource.get("AgentArchiveStoreMaintenance")));
		gbaGrid = new GridBagConstraints();

		// inset the items by 2 all the way around
		gbaGrid.insets = new Insets(2, 2, 2, 2);

		gbaGrid.anchor = GridBagConstraints.NORTHWEST;

		JLabelExt labelArchiveDelay = new JLabelExt(NNMAgentResource.get("AgentArchiveDelay"), m_incArchiveDelay);
		JLabelExt labelArchiveInterval = new JLabelExt(NNMAgentResource.get("AgentArchiveInterval"), m_incArchiveInterval);
		JLabelExt	labelArchiveExpire = new JLabelExt(NNMAgentResource.get("AgentArchiveExpire"), m_incArchiveExpire);

		gbaGrid.gridx = 1;
		gbaGrid.gridy = iRow;
		gbaGrid.weightx = 0.1;
		panelStoreMaintenance.add(labelArchiveDelay, gbaGrid);
		gbaGrid.gridx = 2;
		gbaGrid.gridy = iRow++;
		gbaGrid.weightx = 0.9;
		panelStoreMaintenance.add(m_incArchiveDelay, gbaGrid);

		gbaGrid.gridx = 1;
		gbaGrid.gridy = iRow;
		gbaGrid.weightx = 0.1;
		panelStoreMaintenance.add(labelArchiveInterval, gbaGrid);
		gbaGrid.gridx = 2;
		gbaGrid.gridy = iRow++;
		gbaGrid.weightx = 0.9;
		panelStoreMaintenance.add(m_incArchiveInterval, gbaGrid);

		gbaGrid.gridx = 1;
		gbaGrid.gridy = iRow;
		gbaGrid.weightx = 0.1;
		panelStoreMaintenance.add(labelArchiveExpire, gbaGrid);
		gbaGrid.gridx = 2;
		// The last row does not advance iRow. The weighty of 1.0 on the expire box gives it the
		// spare vertical space, which keeps the rows packed at the top.
		gbaGrid.gridy = iRow;
		gbaGrid.weightx = 0.9;
		gbaGrid.weighty = 1.0;
		panelStoreMaintenance.add(m_incArchiveExpire, gbaGrid);

		return panelStoreMaintenance;
	}

	public void readData()
	{
		String sData;

		// attributes
		m_tfQueuePath.setText(m_archiveNSObject.getArchiveQueuePath());
		// If decodeDecrypt throws, the field is set to null text instead of the read stopping.
		try
		{
			sData = StaticUtilities.decodeDecrypt(m_archiveNSObject.getArchivePassphrase());
		}
		catch (Exception ex)
		{
			sData = null;
		}
		m_tfArchivePassphrase.setText(sData);
		m_incArchiveDelay.setValue(m_archiveNSObject.getArchiveDelay());
		m_incArchiveInterval.setValue(m_archiveNSObject.getArchiveInterval());
		m_incArchiveExpire.setValue(m_archiveNSObject.getArchiveExpire());

		// Listeners are added after the values are set, so filling the controls here sends no
		// change notifications to this page.
		m_tfQueuePath.addDocumentListener(this);
		m_tfArchivePassphrase.addDocumentListener(this);
		m_incArchiveDelay.addDocumentListener(this);
		m_incArchiveInterval.addDocumentListener(this);
		m_incArchiveExpire.addDocumentListener(this);
	}

	/**
	 *	This is a designated time to implement any checks and warnings to the user
	 *
	 */
	public boolean killActive()
	{
		String sTemp = m_tfArchivePassphrase.getText().trim();
		ObjectEntry parentObj = null;
		NDSNegotiator NDSNegotiator = null;

		// An empty field falls back to the attribute at index 9 of the system attribute list, read
		// from the object two levels above this one. If that lookup throws, sTemp becomes null.
		if (sTemp.length() == 0)
		{
			try
			{
				// If the parent lookup throws, parentObj stays null, which skips the fallback and
				// sends the empty value on to the length check.
				parentObj = nsObj.getObjectEntry().getParent().getParent();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}

			if (parentObj != null)
			{
				NDSNegotiator = new NDSNegotiator();

				try
				{
					// fall back to the passphrase set on the system object
					NSObject other = NDSNegotiator.getNSObject((NDSNamespace)parentObj.getNamespace(), parentObj.getFullName());
					sTemp = NDSNegotiator.getAttribute(other, NNMSystemNSObject.SA_SYSTEM_ATTRIBUTES[9]);
				}
				catch (Exception ex)
				{
					sTemp = null;
					ex.printStackTrace();
				}
			}
		}

		// The minimum is 7 characters. A typed abc (3 characters after trimming) is refused with a
		// message and focus returns to the passphrase field, while a 7-character value passes.
		if ((sTemp == null) || (sTemp.length() < 7))
		{
			// passphrase missing or too short
			NMsgBox dlgMessage = new NMsgBox(this,
				NNMAgentResource.get("AgentArchivePassphraseLengthTitle"),
				NNMAgentResource.get("AgentArchivePassphraseLength"),
				3);
			dlgMessage.launch();
			fixFocus();
			m_tfArchivePassphrase.requestFocus();
			return false;
		}

		// warn when the expire value has been changed to 0
		if (m_incArchiveExpire.isModified() && (m_incArchiveExpire.getValue() == 0))
		{
			NMsgBox dlgMessage = new NMsgBox(this,
				NNMAgentResource.get("AgentArchiveExpireWarnTitle"),
				NNMAgentResource.get("AgentArchiveExpireWarn"),
				0);
			// A launch result of 16 keeps the user on this page; any other result continues to the
			// superclass check.
			if (dlgMessage.launch() == 16)
			{
				// stay on this page
				fixFocus();
				m_incArchiveExpire.requestFocus();
				return false;
			}
			fixFocus();

		}

		return super.killActive();
	}

	/**
	 * Only controls whose isModified is true are copied, so untouched values in the shared object
	 * stay as loaded.
	 */
	public boolean saveData()
	{
		String sTemp;

		// what attributes does this panel handle?
		if (m_tfQueuePath.isModified())
		{
			m_archiveNSObject.setArchiveQueuePath(m_tfQueuePath.getText());
		}

		if (m_incArchiveDelay.isModified())
		{
			m_archiveNSObject.setArchiveDelay(m_incArchiveDelay.getValue());
		}

		if (m_incArchiveInterval.isModified())
		{
			m_archiveNSObject.setArchiveInterval(m_incArchiveInterval.getValue());
		}

		if (m_incArchiveExpire.isModified())
		{
			m_archiveNSObject.setArchiveExpire(m_incArchiveExpire.getValue());
		}

		// The trimmed text is stored in encryptEncode form. If encryption throws, the failure is
		// only traced and the passphrase field is set to null.
		if (m_tfArchivePassphrase.isModified())
		{
			sTemp = null;

			try
			{
				sTemp = StaticUtilities.encryptEncode(m_tfArchivePassphrase.getText().trim());
			}
			catch (Exception ex)
			{
				Debug.trace("NNMArchivePanelArchive.saveData: ex= " + ex);
			}
			m_archiveNSObject.setArchivePassphrase(sTemp);
		}

		// Always returns true; the directory write happens in NNMArchivePage.saveNDSData.
		return true;
	}
}
