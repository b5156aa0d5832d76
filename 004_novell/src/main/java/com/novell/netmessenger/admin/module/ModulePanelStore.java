/*
 * Edits a module's store settings: a directory path and four whole-number values (maximum file
 * size, delay, update interval and compress interval). layoutControls calls init to build the
 * controls and then places them in a grid, with the three timing values inside a titled sub-panel.
 * readData fills the controls from m_moduleNSObject. killActive keeps the page open while the path
 * is blank. saveData copies back only the values the user changed.
 */
package com.novell.netmessenger.admin.module;

import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.admin.ns.NSObject;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.netmessenger.admin.common.FilePathTextField;
import com.novell.netmessenger.admin.common.NIncrementBox;
import com.novell.netmessenger.admin.swingext.JLabelExt;
import com.novell.utility.nmsgbox.NMsgBox;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class ModulePanelStore extends ModuleAdminPage {
	/**
	 * Directory path control. Its text is checked by killActive and written back by saveData only
	 * when the control reports a change.
	 */
	private FilePathTextField m_tfStorePath;
	private NIncrementBox     m_incDelay,
	                          m_incUpdateInterval,
	                          m_incCompressInterval,
	                          m_incMaxFileSize;
	
	public ModulePanelStore(InitSnapinInfo initSnapinInfo, AdminPageSnapin pageSnapin, NSObject nsObj) {
		super(initSnapinInfo, pageSnapin, nsObj);
	}
	
	/**
	 * Must run before any labels are made, because each JLabelExt is given one of these controls.
	 * layoutControls calls it, so readData and saveData depend on layoutControls having run first.
	 */
	protected void init() {
		// The chooser opened from this field offers only directories, and it is parented on the
		// property book's component.
		m_tfStorePath         = new FilePathTextField(propertyBook.getComponent(),JFileChooser.DIRECTORIES_ONLY);
		// Each box takes three integers with Integer.MAX_VALUE as the second. The delay box is the
		// only one whose first argument is 0 rather than 1.
		m_incMaxFileSize      = new NIncrementBox(1, Integer.MAX_VALUE, 2);
		m_incDelay            = new NIncrementBox(0, Integer.MAX_VALUE, 0);
		m_incUpdateInterval   = new NIncrementBox(1, Integer.MAX_VALUE, 2);
		m_incCompressInterval = new NIncrementBox(1, Integer.MAX_VALUE, 24);
	}
	
	/**
	 * Builds the controls and lays them out in two columns: labels on the left, inputs on the
	 * right.
	 */
	public void layoutControls() {
		JLabelExt labelStorePath,
		          labelDelay,
		          labelUpdateInterval,
		          labelCompressInterval,
		          labelFileSize;
		GridBagConstraints gbc;
		JPanel             panelLogInterval;
		
		init();
		
		labelStorePath = new JLabelExt(
		                     ModuleResource.get("ModuleStorePath"),
		                     m_tfStorePath
		                 );
		labelDelay     = new JLabelExt(
		                     ModuleResource.get("ModuleStoreDelay"),
		                     m_incDelay
		                 );
		labelUpdateInterval = new JLabelExt(
		                     ModuleResource.get("ModuleStoreUpdateInterval"),
		                    m_incUpdateInterval
		                );
		labelCompressInterval = new JLabelExt(
		                    ModuleResource.get("ModuleStoreCompressInterval"),
		                     m_incCompressInterval
		                 );
		labelFileSize      = new JLabelExt(
		                     ModuleResource.get("ModuleStoreFileSize"),
		                     m_incMaxFileSize
		                 );
		
		
		// One constraints object is reused for every add. Each setGBC call overwrites position,
		// span, fill, weights and anchor, while the 2-pixel insets set here stay in force for
		// every cell.
		gbc = new GridBagConstraints();
		gbc.insets = new Insets(2, 2, 2, 2);

		// Main panel setup
		setLayout(new GridBagLayout());
		
		// Maintenance panel setup
		panelLogInterval = new JPanel(new GridBagLayout());
		panelLogInterval.setBorder(new TitledBorder(ModuleResource.get("ModuleStoreMaintenance")));

		 
		// Top rows of the main panel split extra width 0.2/0.8 between label and input. Only the
		// path field stretches horizontally; the size box keeps its preferred width.
		setGBC(gbc, 1, 1, 1, 1, GridBagConstraints.NONE, 0.2,   0.0, GridBagConstraints.NORTHWEST);
		add(labelStorePath,gbc);
		setGBC(gbc, 2, 1, 1, 1, GridBagConstraints.HORIZONTAL, 0.8,   0.0, GridBagConstraints.NORTHWEST);
		add(m_tfStorePath,gbc);
		setGBC(gbc, 1, 2, 1, 1, GridBagConstraints.NONE, 0.2,   0.0, GridBagConstraints.NORTHWEST);
		add(labelFileSize,gbc);
		setGBC(gbc, 2, 2, 1, 1, GridBagConstraints.NONE, 0.8,   0.0, GridBagConstraints.NORTHWEST);
		add(m_incMaxFileSize,gbc);

		
		// maintenance panel
		setGBC(gbc, 1, 3, 1, 1, GridBagConstraints.NONE, 0.1,   0.0, GridBagConstraints.NORTHWEST);
		// Grid rows inside the sub-panel begin at 3, but GridBagLayout only uses their relative
		// order, so these rows stack from the top of the sub-panel.
		panelLogInterval.add(labelDelay, gbc);
		setGBC(gbc, 2, 3, 1, 1, GridBagConstraints.NONE, 0.9,   0.0, GridBagConstraints.NORTHWEST);
		panelLogInterval.add(m_incDelay,gbc);
		setGBC(gbc, 1, 4, 1, 1, GridBagConstraints.NONE, 0.1,   0.0, GridBagConstraints.NORTHWEST);
		panelLogInterval.add(labelUpdateInterval,gbc);
		setGBC(gbc, 2, 4, 1, 1, GridBagConstraints.NONE, 0.9,   0.0, GridBagConstraints.NORTHWEST);
		panelLogInterval.add(m_incUpdateInterval,gbc);
		// Only the last row gets weighty 1.0, so it takes the spare height. With the NORTHWEST
		// anchor, the rows above stay packed at the top.
		setGBC(gbc, 1, 5, 1, 1, GridBagConstraints.NONE, 0.1, 1.0, GridBagConstraints.NORTHWEST);
		panelLogInterval.add(labelCompressInterval,gbc);
		setGBC(gbc, 2, 5, 1, 1, GridBagConstraints.NONE, 0.9, 1.0, GridBagConstraints.NORTHWEST);
		panelLogInterval.add(m_incCompressInterval,gbc);

		// A gridwidth of 0 is GridBagConstraints.REMAINDER, so the sub-panel spans the rest of row
		// 5 below the path and size rows. Its weights of 1.0 make it absorb leftover width and
		// height.
		setGBC(gbc, 1, 5, 0, 1, GridBagConstraints.HORIZONTAL, 1.0,   1.0, GridBagConstraints.NORTHWEST);
		add(panelLogInterval,gbc);
	}

	/**
	 * Values are set before the page registers as a document listener, so this initial fill raises
	 * no change events to the page.
	 */
	public void readData() {
		// Set the current values
		m_tfStorePath.setText(m_moduleNSObject.getStorePath());
		m_incDelay.setValue(m_moduleNSObject.getDelay());
		m_incUpdateInterval.setValue(m_moduleNSObject.getUpdateInterval());
		m_incCompressInterval.setValue(m_moduleNSObject.getCompressInterval());
        m_incMaxFileSize.setValue(m_moduleNSObject.getMaxFileSize());
		
		// Add listeners
		m_tfStorePath.addDocumentListener(this);
		m_incDelay.addDocumentListener(this);
		m_incUpdateInterval.addDocumentListener(this);
		m_incCompressInterval.addDocumentListener(this);
        m_incMaxFileSize.addDocumentListener(this);
	}

	/**
	 * A null path or a path of only whitespace, such as "   ", shows an error box and calls
	 * fixFocus. Returning false then keeps the page active. Any other text defers to the parent's
	 * check.
	 */
	public boolean killActive() {
		String storePath = m_tfStorePath.getText();
		
		if (storePath == null || storePath.trim().length() == 0) {
		    NMsgBox msgBox = new NMsgBox(
		                             propertyBook.getComponent(),
		                             ModuleResource.get("ModuleStorePathInvalidTitle"),
		                             ModuleResource.get("ModuleStorePathInvalid"),
		                             3
		                         );
            msgBox.launch();
		    fixFocus();
		    return false;
		}
		else {
		    return super.killActive();
		}
	}

	/**
	 * Fields whose control is unmodified are left as they are in m_moduleNSObject. No validation
	 * happens here because killActive already rejects a blank path, and the method always returns
	 * true.
	 */
	public boolean saveData() {
		if (m_tfStorePath.isModified()) {
			m_moduleNSObject.setStorePath(m_tfStorePath.getText());
		}
		
		if (m_incDelay.isModified()) {
			m_moduleNSObject.setDelay(m_incDelay.getValue());
		}
		
		if (m_incUpdateInterval.isModified()) {
			m_moduleNSObject.setUpdateInterval(m_incUpdateInterval.getValue());
		}
		
		if (m_incCompressInterval.isModified()) {
			m_moduleNSObject.setCompressInterval(m_incCompressInterval.getValue());
		}

        if (m_incMaxFileSize.isModified()) {
            m_moduleNSObject.setMaxFileSize(m_incMaxFileSize.getValue());
        }
		
		return true;
	}
}
