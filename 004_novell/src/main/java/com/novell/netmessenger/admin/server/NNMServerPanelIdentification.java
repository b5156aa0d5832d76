/*
 * Builds the Identification property page: layoutControls calls init to create a TCP/IP control
 * and a word-wrapping description area, then stacks the control, a description label and the
 * scrolled area in one column. readData fills them from m_serverNSObject before registering
 * listeners, and saveData writes back only what changed.
 */
package com.novell.netmessenger.admin.server;

import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.admin.ns.NSObject;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.netmessenger.admin.common.TCPIPPanel;
import com.novell.netmessenger.admin.swingext.JLabelExt;
import com.novell.netmessenger.admin.swingext.JTextAreaExt;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JScrollPane;

/**
* The NNMServerPanelIdentification class is a JPanel that includes the server's TCP/IP address
* control and a description area.
*/
public class NNMServerPanelIdentification extends NNMServerPage
{
	private JTextAreaExt		m_taDescription;
	private TCPIPPanel			m_tcpipCtrl;

	public NNMServerPanelIdentification(InitSnapinInfo minitSnapinInfo, 
		AdminPageSnapin padminPageSnapin, 
		NSObject nsObj)
	{
		super(minitSnapinInfo, padminPageSnapin, nsObj);
	}

	protected void init()
	{
		m_tcpipCtrl = new TCPIPPanel( null, false);
		m_taDescription = new JTextAreaExt( 10, 0 );
		// With word wrap on, long descriptions break at word boundaries inside the scroll pane
		// rather than running past its right edge.
		m_taDescription.setLineWrap( true );
		m_taDescription.setWrapStyleWord( true );
	}

	public void layoutControls()
	{
		init();

		GridBagConstraints localGridBagConstraints;

		// +-------------------+
		// | TCPIP Address bind|
		// +-------------------+
		// | Description       |
		// +-------------------+
		// | [                 |
		// |                   |
		// |                   |
		// +-------------------+

		// Create left hand labels for inside Panels
		JLabelExt labelDescription =  new JLabelExt(
			NNMServerResource.get("ServerIdentificationDescription"),
			m_taDescription );

		setLayout(new GridBagLayout());

		localGridBagConstraints = new GridBagConstraints();
		localGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		localGridBagConstraints.insets = new Insets(2, 2, 2, 2);

		setGBC(localGridBagConstraints, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL,
			   1.0D, 0.0D, GridBagConstraints.NORTHWEST);
		add(m_tcpipCtrl, localGridBagConstraints);

		setGBC(localGridBagConstraints, 1, 2, 1, 1, GridBagConstraints.NONE,
			   0.0D, 0.0D, GridBagConstraints.NORTHWEST);
		add(labelDescription, localGridBagConstraints);

		// Only this row has weighty 1.0, so it receives all spare height; HORIZONTAL fill keeps
		// the scroll pane at its preferred height, anchored at the top-left of that space.
		setGBC(localGridBagConstraints, 1, 3, 1, 1, GridBagConstraints.HORIZONTAL,
			   1.0D, 1.0D, GridBagConstraints.NORTHWEST);
		add(new JScrollPane( m_taDescription), localGridBagConstraints);
	}

	public void readData()
	{
		m_taDescription.setText( m_serverNSObject.getDescription() );
		m_tcpipCtrl.setText( m_serverNSObject.getIPAddress() );
		m_tcpipCtrl.setAddressBinded( m_serverNSObject.getIPAddressBind() );

		// All done, now, start listening for modifications.
		m_taDescription.addDocumentListener( this );
		// The TCP/IP control is registered for both item and document events, so either kind of
		// change it fires reaches this page.
		m_tcpipCtrl.addItemListener(this);
		m_tcpipCtrl.addDocumentListener( this );
	}


	public boolean saveData()
	{
		if ( m_taDescription.isModified() )
		{
			m_serverNSObject.setDescription( m_taDescription.getText() );
		}
		// A single isModified flag covers the whole control, so any change writes both the address
		// text and the bind setting, even when only one of them was edited.
		if ( m_tcpipCtrl.isModified() )
		{
			m_serverNSObject.setIPAddress( m_tcpipCtrl.getText() );
		}
		if ( m_tcpipCtrl.isModified() )
		{
			m_serverNSObject.setIPAddressBind( m_tcpipCtrl.isAddressBinded() );
		}

		return true;
	}
}
