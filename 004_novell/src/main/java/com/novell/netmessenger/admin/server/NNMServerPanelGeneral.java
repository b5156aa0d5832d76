/*
 * Builds and runs the General property page for a server object: layoutControls calls init to
 * create the checkboxes, path fields, community field and two increment boxes, then places them in
 * a grid that holds two titled sub-panels. readData copies each stored value from m_serverNSObject
 * into its control and only afterwards registers this page as document and item listener, so
 * loading values does not fire change callbacks here. saveData writes back only the controls that
 * report isModified.
 */
package com.novell.netmessenger.admin.server;

import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.admin.ns.NSObject;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.netmessenger.admin.common.FilePathTextField;
import com.novell.netmessenger.admin.common.NIncrementBox;
import com.novell.netmessenger.admin.swingext.JCheckBoxExt;
import com.novell.netmessenger.admin.swingext.JLabelExt;
import com.novell.netmessenger.admin.swingext.JTextFieldExt;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
* The NNMServerPanelGeneral class is a JPanel that includes the services and SNMP options, the
* SNMP community and a group for the software and work paths.
*/
public class NNMServerPanelGeneral extends NNMServerPage
{
	private JCheckBoxExt			m_cbServices;
	private JCheckBoxExt			m_cbSNMP;
	private FilePathTextField		m_tfSoftwarePath;
	private FilePathTextField		m_tfWorkPath;
	private JTextFieldExt			m_tfSNMPCommunity;
	private JLabelExt				m_labelSNMPCommunity;
	private NIncrementBox			m_incDiskCheckInterval;
	private NIncrementBox			m_incDiskCheckDelay;

	public NNMServerPanelGeneral(InitSnapinInfo minitSnapinInfo, AdminPageSnapin padminPageSnapin,
		NSObject nsObj)
	{
		super(minitSnapinInfo, padminPageSnapin, nsObj);
	}

	protected void init()
	{
		m_tfSoftwarePath = new FilePathTextField(propertyBook.getComponent(), 1);
		m_tfWorkPath = new FilePathTextField(propertyBook.getComponent(), 1);
		m_tfSNMPCommunity = new JTextFieldExt(25);
		// The label is built together with the field it describes, as are the path and disk-check
		// labels in layoutControls.
		m_labelSNMPCommunity = new JLabelExt(NNMServerResource.get("ServerGeneralSNMPCommunity"), 
			m_tfSNMPCommunity);
		// Both increment boxes accept 0 through Integer.MAX_VALUE and show 0 until readData loads
		// the stored values.
		m_incDiskCheckInterval = new NIncrementBox(0, Integer.MAX_VALUE, 0);
		m_incDiskCheckDelay = new NIncrementBox(0, Integer.MAX_VALUE, 0);
		m_cbServices = new JCheckBoxExt(NNMServerResource.get("ServerGeneralServices"));
		m_cbSNMP = new JCheckBoxExt(NNMServerResource.get("ServerGeneralSNMP"));
	}

	/**
	* Used to set the layout manager and add components to the panel.
	* <P>The following layout manager is used:
	* <PRE>
	* Insets( 2, 2, 2, 2 )
	* Border : None
	* Layout : GridBagLayout
	* </PRE>
	* <code>
	*
	* +--------------------+
	* | Services           |
	* +--------------------+
	* | SNMP               |
	* +--------------------+
	* | Community [      ] |
	* +--------------------+
	* | Path               |
	* | Software  [      ] |
	* | Work      [      ] |
	* +--------------------+
	*
	* </code>
	*
	*/
	public void layoutControls()
	{
		// Controls are created here rather than in the constructor, and readData and saveData
		// dereference them, so layoutControls must run before either of those.
		init();

		GridBagConstraints gbc;

		JPanel panelGeneral = new JPanel( new GridBagLayout() );
		panelGeneral.setBorder( new TitledBorder(NNMServerResource.get("ServerGeneralPath")) );
		JPanel panelDiskCheck = new JPanel( new GridBagLayout() );
		panelDiskCheck.setBorder( new TitledBorder( NNMServerResource.get("ServerGeneralDiskCheck") ) );

		// Create left hand labels for inside Panels
		JLabelExt labelSoftwarePath = new JLabelExt(
			NNMServerResource.get("ServerGeneralSoftwarePath"), m_tfSoftwarePath);
		JLabelExt labelWorkPath = new JLabelExt(
			NNMServerResource.get("ServerGeneralWorkPath"), m_tfWorkPath);
		JLabelExt labelDiskCheckInterval = new JLabelExt(
			NNMServerResource.get("ServerGeneralDiskCheckInterval"), m_incDiskCheckInterval);
		JLabelExt labelDiskCheckDelay = new JLabelExt(
			NNMServerResource.get("ServerGeneralDiskCheckDelay"), m_incDiskCheckDelay);

		// Setup layout manager and insets for panel
		gbc = new GridBagConstraints();
		// One constraints object is reused for every add; the insets set here are not among
		// setGBC's arguments, so they carry over to every cell.
		gbc.insets = new Insets(2,2,2,2);
		setLayout(new GridBagLayout());

		// Add components according to sketch
		setGBC( gbc,1,1, 2,1,  GridBagConstraints.NONE, 0.0,0.0, GridBagConstraints.NORTHWEST );
		add( m_cbServices, gbc );

		setGBC( gbc,1,2, 2,1,  GridBagConstraints.NONE, 0.0,0.0, GridBagConstraints.NORTHWEST );
		add( m_cbSNMP, gbc );

		// On the community row, extra width is split 0.2 to the label column and 0.8 to the field
		// column, and only the field stretches because only it uses HORIZONTAL fill.
		setGBC( gbc,1,3, 1,1,  GridBagConstraints.NONE, 0.2, 0.0, GridBagConstraints.NORTHWEST );
		add( m_labelSNMPCommunity, gbc );
		setGBC( gbc,2,3, 1,1,  GridBagConstraints.HORIZONTAL, 0.8, 0.0, GridBagConstraints.NORTHWEST );
		add( m_tfSNMPCommunity, gbc );


		// Rows and columns restart at 1 because these constraints apply to panelGeneral's own
		// grid, not to the page's grid.
		setGBC( gbc,1,1, 1,1,  GridBagConstraints.NONE, 0.3, 0.0, GridBagConstraints.NORTHWEST );
		panelGeneral.add( labelSoftwarePath, gbc );
		setGBC( gbc,2,1, 1,1,  GridBagConstraints.HORIZONTAL, 0.7,0.0, GridBagConstraints.NORTHWEST );
		panelGeneral.add( m_tfSoftwarePath, gbc );

		setGBC( gbc,1,2, 1,1,  GridBagConstraints.NONE, 0.3, 0.0, GridBagConstraints.NORTHWEST );
		panelGeneral.add(labelWorkPath, gbc);
		setGBC( gbc,2,2, 1,1,  GridBagConstraints.HORIZONTAL, 0.7,0.0, GridBagConstraints.NORTHWEST);
		panelGeneral.add(m_tfWorkPath, gbc );

		// The path panel spans both page columns on row 4 with weighty 1.0, as does the disk-check
		// panel on row 5, so spare height goes to those two rows and the checkboxes and community
		// row stay packed at the top.
		setGBC( gbc,1,4, 2,1,  GridBagConstraints.HORIZONTAL, 1.0,1.0, GridBagConstraints.NORTHWEST );
		add(panelGeneral, gbc);

		setGBC( gbc,1,1, 1,1,  GridBagConstraints.NONE, 0.1, 0.0, GridBagConstraints.NORTHWEST );
		panelDiskCheck.add( labelDiskCheckInterval, gbc );
		setGBC( gbc,2,1, 1,1,  GridBagConstraints.NONE, 0.0,0.0, GridBagConstraints.NORTHWEST );
		panelDiskCheck.add( m_incDiskCheckInterval, gbc );

		setGBC( gbc,1,2, 1,1,  GridBagConstraints.NONE, 0.1, 0.0, GridBagConstraints.NORTHWEST );
		panelDiskCheck.add( labelDiskCheckDelay, gbc );
		// GridBagLayout gives a column the largest weight among its members, so this 0.9 gives the
		// box column most of the spare width in both rows, while NONE fill keeps both boxes at
		// their preferred size.
		setGBC( gbc,2,2, 1,1,  GridBagConstraints.NONE, 0.9,0.0, GridBagConstraints.NORTHWEST );
		panelDiskCheck.add( m_incDiskCheckDelay, gbc );

		setGBC( gbc,1,5, 2,1,  GridBagConstraints.HORIZONTAL, 1.0,1.0, GridBagConstraints.NORTHWEST );
		add(panelDiskCheck, gbc);
	}

	public void readData()
	{
		// Startup page with correct data
		m_tfSoftwarePath.setText( m_serverNSObject.getSoftwarePath() );
		m_tfWorkPath.setText( m_serverNSObject.getWorkPath() );
		m_tfSNMPCommunity.setText( m_serverNSObject.getSNMPCommunity() );
		m_incDiskCheckInterval.setValue( m_serverNSObject.getDiskCheckInterval() );
		m_incDiskCheckDelay.setValue( m_serverNSObject.getDiskCheckDelay() );

		m_cbServices.setSelected( m_serverNSObject.getServices() );
		m_cbSNMP.setSelected( m_serverNSObject.getSNMP() );

		// All done, now, start listening for modifications.
		m_tfSoftwarePath.addDocumentListener( this );
		m_tfWorkPath.addDocumentListener( this );
		m_tfSNMPCommunity.addDocumentListener( this );
		m_incDiskCheckDelay.addDocumentListener( this );
		m_incDiskCheckInterval.addDocumentListener( this );

		m_cbServices.addItemListener( this );
		m_cbSNMP.addItemListener( this );
	}

	public boolean saveData()
	{
		// Each value is written only when its own control reports a change, so editing just the
		// work path calls setWorkPath alone; the method returns true in every case.
		if ( m_tfSoftwarePath.isModified() )
		{
			m_serverNSObject.setSoftwarePath( m_tfSoftwarePath.getText() );
		}

		if ( m_tfWorkPath.isModified() )
		{
			m_serverNSObject.setWorkPath( m_tfWorkPath.getText() );
		}

		if ( m_tfSNMPCommunity.isModified() )
		{
			m_serverNSObject.setSNMPCommunity(m_tfSNMPCommunity.getText() );
		}

		if ( m_incDiskCheckInterval.isModified() )
		{
			m_serverNSObject.setDiskCheckInterval( m_incDiskCheckInterval.getValue() );
		}

		if ( m_incDiskCheckDelay.isModified() )
		{
			m_serverNSObject.setDiskCheckDelay( m_incDiskCheckDelay.getValue() );
		}

		if ( m_cbServices.isModified() )
		{
			m_serverNSObject.setServices( m_cbServices.isSelected() );
		}

		if ( m_cbSNMP.isModified() )
		{
			m_serverNSObject.setSNMP( m_cbSNMP.isSelected() );
		}

		return true;
	}
}
