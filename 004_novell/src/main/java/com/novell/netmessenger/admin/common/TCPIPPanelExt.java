/*
 * Extends the address panel with two port inputs, a CS port and an MT port, on rows 4 and 5 of its
 * grid. Change tracking and document listeners cover both the base fields and the ports.
 */
package com.novell.netmessenger.admin.common;

import com.novell.netmessenger.admin.swingext.JLabelExt;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.event.DocumentListener;

public class TCPIPPanelExt extends TCPIPPanel
{
//member variables
    private NIncrementBox m_incCSPort;
    private NIncrementBox m_incMTPort;
	
	private JLabelExt m_labelMTP;
//constructors
	public TCPIPPanelExt(String sAddress,boolean bBind)
	{
		// The super constructor calls the overridden layoutControls, which creates the port boxes.
		// Those fields must keep no initializer, or it would run after that call and overwrite
		// them.
		super(sAddress,bBind);
	}

//overrides
	protected void layoutControls()
	{
		super.layoutControls();

		// Each box is built with 0 and PORT_MAX_VALUE (65535), the highest TCP port number.
		m_incCSPort = new NIncrementBox(0, StaticUtilities.PORT_MAX_VALUE, 0);
		m_incMTPort = new NIncrementBox(0, StaticUtilities.PORT_MAX_VALUE, 0);

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(2,2,2,2);
		
		JLabelExt labelCS = new JLabelExt(Resource.get("AddressLabelCSPort"),m_incCSPort);
		setGBC(gbc,1,4,1,1,GridBagConstraints.NONE,0.0,0.0,GridBagConstraints.NORTHWEST);
		add(labelCS,gbc);
		setGBC(gbc,2,4,1,1,GridBagConstraints.NONE,1.0,0.0,GridBagConstraints.NORTHWEST);
		add(m_incCSPort,gbc);

		m_labelMTP = new JLabelExt(Resource.get("AddressLabelMTPort"),m_incMTPort);
		setGBC(gbc,1,5,1,1,GridBagConstraints.NONE,1.0,0.0,GridBagConstraints.NORTHWEST);
		add(m_labelMTP,gbc);
		setGBC(gbc,2,5,1,1,GridBagConstraints.NONE,1.0,0.0,GridBagConstraints.NORTHWEST);
		add(m_incMTPort,gbc);
	}

//public methods
	public void setCSPort(int iPort)
	{
		m_incCSPort.setValue(iPort);
	}
	
	public int getCSPort()
	{
		return m_incCSPort.getValue();
	}

	public void setMTPort(int iPort)
	{
		m_incMTPort.setValue(iPort);
	}

	public int getMTPort()
	{
		return m_incMTPort.getValue();
	}

	/**
	 * The label and its box are hidden together, so no orphan label stays on row 5.
	 */
	public void setMTPortVisible(boolean bVisible)
	{
		m_incMTPort.setVisible(bVisible);
		m_labelMTP.setVisible(bVisible);
	}
	
	public boolean isModified()
	{
		// Port changes are checked before the base fields, and any single change makes the result
		// true.
		return m_incCSPort.isModified()
				|| m_incMTPort.isModified()
				|| super.isModified();
	}

	public void addDocumentListener(DocumentListener l)
	{
		super.addDocumentListener(l);
		m_incCSPort.addDocumentListener(l);
		m_incMTPort.addDocumentListener(l);
	}

	public void removeDocumentListener(DocumentListener l)
	{
		super.removeDocumentListener(l);
		m_incCSPort.removeDocumentListener(l);
		m_incMTPort.removeDocumentListener(l);
	}
}
