/*
 * Builds the client settings page for the system object: version text, a build date chosen in a
 * date dialog, a grace login count, a download-on-login checkbox, a software description and a
 * list of download URLs. init creates the controls and layoutControls places them on a grid.
 * readData fills the controls from the inherited system object and only then attaches change
 * listeners, and saveData writes back just the controls that report a change. The chosen date
 * lives in m_calClientDate, which readData, the two date buttons and saveData all share; the text
 * field only shows its formatted form. The nested URL list edits entries through a rename dialog
 * and refuses duplicate URLs.
 */
package com.novell.netmessenger.admin.system;

import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.admin.ns.NSObject;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.widgets.NDateTimeDlg;
import com.novell.netmessenger.admin.common.Debug;
import com.novell.netmessenger.admin.common.NIncrementBox;
import com.novell.netmessenger.admin.common.OEList;
import com.novell.netmessenger.admin.common.StaticUtilities;
import com.novell.netmessenger.admin.policy.PolicyContactRenameDlg;
import com.novell.netmessenger.admin.swingext.JButtonExt;
import com.novell.netmessenger.admin.swingext.JCheckBoxExt;
import com.novell.netmessenger.admin.swingext.JLabelExt;
import com.novell.netmessenger.admin.swingext.JTextAreaExt;
import com.novell.netmessenger.admin.swingext.JTextFieldExt;
import com.novell.utility.localization.Loc;
import com.novell.utility.nmsgbox.NMsgBox;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;

/**
 * Displays NetMessenger System Client information.
 */
@SuppressWarnings("serial")
public class NNMSystemPanelClient extends NNMSystemPage implements ActionListener
{
	//=========================================================================
	// Instance Data
	//=========================================================================

	// Controls
	private JTextAreaExt m_taPageDescription;
	/**
	 * Both text fields are sized for 25 columns.
	 */
	private JTextFieldExt m_tfClientVersion;
	private JTextFieldExt m_tfClientDate;
	private NIncrementBox m_incClientGraceLogins;
	private JTextAreaExt m_taSoftwareDescription;
	private JButtonExt m_btnClientDate;
	private JButtonExt m_btnClientDateDelete;
	private JCheckBoxExt m_cbClientDownload;
	/**
	 * Editable list of download URL strings; it keeps a reference to this page so its edit dialog
	 * can use the page's property book and focus handling.
	 */
	private URLDownloadList m_listURL;

	// Data
	private Calendar m_calClientDate;

	//=========================================================================
	// Construction
	//=========================================================================

	/**
	 * Constructor.
	 * @param	newPB	Snapin initialization info.
	 * @param	newPS	Reference to the property snapin owning this page.
	 * @param	newNSO	Reference to the NSObject associated with this snapin.
	 */
	public NNMSystemPanelClient(InitSnapinInfo newPB, AdminPageSnapin newPS, NSObject newNSO)
	{
		super(newPB,newPS,newNSO);
	}

	//=========================================================================
	// Initialization
	//=========================================================================

	/**
	 * Initializes the page.
	 */
	protected void init()
	{
		// Create the controls
		m_taPageDescription = new JTextAreaExt(NNMSystemResource.get("SystemClientPageDescription"));
		// Wrapping at word boundaries lets the long description break across lines within the page
		// width instead of running as one wide line.
		m_taPageDescription.setLineWrap(true);
		m_taPageDescription.setWrapStyleWord(true);
		m_tfClientVersion = new JTextFieldExt(25);
		// The date field is not editable; its text changes only through readData and the two date
		// buttons, while the date itself is held in m_calClientDate.
		m_tfClientDate = new JTextFieldExt(25); m_tfClientDate.setEditable(false);
		m_incClientGraceLogins = new NIncrementBox(0, Integer.MAX_VALUE, 0);
		// The area is built with three rows and zero columns; its on-page size comes from the
		// scroll pane set up in layoutControls.
		m_taSoftwareDescription = new JTextAreaExt(3,0);
		m_taSoftwareDescription.setLineWrap(true);
		m_taSoftwareDescription.setWrapStyleWord(true);
		// The third argument reaches OEList as its readonly flag.
		m_listURL = new URLDownloadList(this, propertyBook.getComponent(), true);
		// Both icons are loaded from the class path through getResource, from the same images
		// folder.
		ImageIcon iconDate = new ImageIcon(getClass().getResource("/com/novell/netmessenger/admin/common/images/date.gif"));
		ImageIcon iconDelete = new ImageIcon(getClass().getResource("/com/novell/netmessenger/admin/common/images/delete.gif"));
		// Button size is the icon size plus 10 for left and right and 6 for top and bottom
		Dimension sizeBtn = new Dimension(iconDate.getIconWidth() + 10, iconDate.getIconHeight() + 6);
		// With a 16 by 16 icon, for example, both buttons would be 26 by 22; the delete button
		// takes its size from the date icon so the pair match, and both send their clicks to
		// actionPerformed.
		m_btnClientDate = new JButtonExt(iconDate, null);
		m_btnClientDate.setPreferredSize(sizeBtn);
		m_btnClientDate.addActionListener(this);
		m_btnClientDateDelete = new JButtonExt(iconDelete, null);
		m_btnClientDateDelete.setPreferredSize(sizeBtn);
		m_btnClientDateDelete.addActionListener(this);
		m_cbClientDownload = new JCheckBoxExt(NNMSystemResource.get("SystemClientDownloadBrowser"));
	}

	/**
	 * Lays out the GUI.
	 */
	public void layoutControls()
	{
		// The superclass layout step runs before this page installs its own GridBagLayout below.
		super.layoutControls();

		// Create the labels
		JLabelExt labelClientVersion = new JLabelExt(NNMSystemResource.get("SystemClientVersion"), m_tfClientVersion);
		// The date label is paired with the date button rather than with the date field, which is
		// not editable.
		JLabelExt labelClientDate = new JLabelExt(NNMSystemResource.get("SystemClientDate"), m_btnClientDate);
		JLabelExt labelClientGraceLogins = new JLabelExt(NNMSystemResource.get("SystemClientGraceLogins"), m_incClientGraceLogins);
		JLabelExt labelSoftwareDescription = new JLabelExt(NNMSystemResource.get("SystemClientSoftwareDescription"), m_taSoftwareDescription);
		JLabelExt labelURL = new JLabelExt(NNMSystemResource.get("SystemClientDownloadURLs"), m_listURL);

		// Fix the page description
		m_taPageDescription.setFont(labelClientDate.getFont());
		// Matching the label font and turning off editing make the description area read as plain
		// text on the page.
		m_taPageDescription.setWrapStyleWord(true);
		m_taPageDescription.setEditable(false);

		// Setup the layout
		GridBagConstraints gbc = new GridBagConstraints();
		// The one gbc object is reused for every add, so this top-left anchor and the two pixel
		// insets carry over to all cells.
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(2,2,2,2);
		setLayout(new GridBagLayout());

		// Page description
		setGBC(gbc, 1, 0, 0, 1,
			GridBagConstraints.HORIZONTAL, 0.0, 0.0);
		add(m_taPageDescription, gbc);

		// Client version
		setGBC(gbc, 1, 2, 1, 1,
			GridBagConstraints.NONE, 0.0, 0.0);
		add(labelClientVersion, gbc);
		setGBC(gbc, 2, 2, 1, 1,
			GridBagConstraints.HORIZONTAL, 0.0, 0.0);
		add(m_tfClientVersion, gbc);

		// Client build date
		setGBC(gbc, 1, 3, 1, 1,
			GridBagConstraints.NONE, 0.0, 0.0);
		add(labelClientDate, gbc);
		setGBC(gbc, 2, 3, 1, 1,
			GridBagConstraints.HORIZONTAL, 0.0, 0.0);
		// The date field and its two buttons share a row, and the buttons stretch only vertically
		// to match the field's height.
		add(m_tfClientDate, gbc);
		setGBC(gbc, 3, 3, 1, 1,
			GridBagConstraints.VERTICAL, 0.0, 0.0);
		add(m_btnClientDate, gbc);
		setGBC(gbc, 4, 3, 1, 1,
			GridBagConstraints.VERTICAL, 0.0, 0.0);
		add(m_btnClientDateDelete, gbc);

		// Client grace logins
		setGBC(gbc, 1, 4, 1, 1,
			GridBagConstraints.NONE, 0.0, 0.0);
		add(labelClientGraceLogins, gbc);
		setGBC(gbc, 2, 4, 1, 1,
			GridBagConstraints.NONE, 0.0, 0.0);
		// Fill NONE keeps the increment box at its preferred width instead of stretching it across
		// the cell.
		add(m_incClientGraceLogins, gbc);

		// Show download
		setGBC(gbc, 1, 5, 0, 1,
			GridBagConstraints.NONE, 0.0, 0.0);
		add(m_cbClientDownload, gbc);

		// Software description (on it's own row)
		setGBC(gbc, 1, 6, 1, 1,
			GridBagConstraints.NONE, 0.0, 0.0);
		add(labelSoftwareDescription, gbc);
		// The description scrolls only vertically; a horizontal bar is never needed because the
		// area wraps its lines.
		JScrollPane spSoftwareDescription = new JScrollPane(m_taSoftwareDescription,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		spSoftwareDescription.setPreferredSize(new Dimension(250,50));
		setGBC(gbc, 2, 6, 3, 1,
			GridBagConstraints.BOTH, 1.0, 0.3);
		// This pane and the URL list are the only cells with nonzero weights, 1.0 and 0.3 here and
		// 1.0 and 0.7 for the list, so extra space goes to them and the list gets the larger
		// share.
		add(spSoftwareDescription, gbc);

		// Downlod URL's (on it's own row)
		setGBC(gbc, 1, 8, 1, 1,
			GridBagConstraints.NONE, 0.0, 0.0);
		add(labelURL, gbc);
		m_listURL.setPreferredSize(new Dimension(250, 100));
		setGBC(gbc, 2, 8, 3, 1,
			GridBagConstraints.BOTH, 1.0, 0.7);
		add(m_listURL, gbc);
	}

	//=========================================================================
	// Read/Write
	//=========================================================================

	/**
	 * Reads the data from the NSObject and populates the controls.
	 */
	public void readData()
	{
		// Client version
		m_tfClientVersion.setText(m_systemNSObject.getClientVersion());

		// Client build date
		try
		{
			// getCalendar turns the stored date string into a Calendar; a null result leaves the
			// field text as it is. Any exception in this block is ignored, so the remaining
			// settings still load.
			m_calClientDate = StaticUtilities.getCalendar(m_systemNSObject.getClientDate());
			if (m_calClientDate != null)
			{
				String sDate = StaticUtilities.toLocaleFriendlyFormat(m_calClientDate);
				m_tfClientDate.setText(sDate);
			}
		}
		catch (Exception e) {}

		// Client grace logins
		m_incClientGraceLogins.setValue(m_systemNSObject.getClientGraceLogins());

		// Show downloads on login
		m_cbClientDownload.setSelected(m_systemNSObject.getClientDownload());

		// Software download description
		m_taSoftwareDescription.setText(m_systemNSObject.getSoftwareDescription());

		// Client download URL's
		m_listURL.setListData(m_systemNSObject.getClientDownloadURLs());

		// Add listeners
		m_tfClientVersion.addDocumentListener(this);
		// Listeners are attached only after every control has been filled, so the setText,
		// setValue and setListData calls above do not reach this page as user edits.
		m_tfClientDate.addDocumentListener(this);
		m_incClientGraceLogins.addDocumentListener(this);
		m_taSoftwareDescription.addDocumentListener(this);
		m_cbClientDownload.addItemListener(this);
		// The URL list reports changes through list data events rather than document events.
		m_listURL.addListDataListener(this);
	}


	/**
	 * Writes the data to the NSObject.
	 * @return	Always returns true.
	 */
	public boolean saveData()
	{
		// Client version
		if (m_tfClientVersion.isModified())
			m_systemNSObject.setClientVersion(m_tfClientVersion.getText());

		// Client build date
		if (m_tfClientDate.isModified())
			m_systemNSObject.setClientDate(StaticUtilities.toSimpleDateFormat(m_calClientDate));

		// Client grace logins
		if (m_incClientGraceLogins.isModified())
			m_systemNSObject.setClientGraceLogins(m_incClientGraceLogins.getValue());

		// Show downloads on login
		if (m_cbClientDownload.isModified())
			m_systemNSObject.setClientDownload(m_cbClientDownload.isSelected());

		// Software download description
		if (m_taSoftwareDescription.isModified())
			m_systemNSObject.setSoftwareDescription(m_taSoftwareDescription.getText());

		// Client download URL's
		if (m_listURL.isModified())
			m_systemNSObject.setClientDownloadURLs(m_listURL.getListData());

		// The result is always true; each setter above ran only when its control reported a
		// change, and the date was converted from m_calClientDate rather than parsed from the
		// field text.
		return true;
	}

	//=========================================================================
	// Implementation of ActionListener interface
	//=========================================================================

	/**
	 * Invoked when an action occurs.
	 */
	public void actionPerformed(ActionEvent e)
	{
		// Both date buttons send their clicks here; the event source decides which branch runs,
		// and any other source is ignored.
		Object object = e.getSource();
		if (object == m_btnClientDate)
		{
			// Launch the date time dialog
			Calendar calInitial = (m_calClientDate != null) ? m_calClientDate : Calendar.getInstance();
			// The dialog opens at the stored date, or at the current time when no date has been
			// set.
			NDateTimeDlg ndtd = new NDateTimeDlg(this, calInitial);
			// 1 means the dialog was confirmed
			if (ndtd.launch() == 1)
			{
				// Only a confirmed dialog replaces the date, refreshes the field and flags the
				// property book as changed; on cancel the old value stays.
				m_calClientDate = ndtd.getCalendar();
				String sDate = StaticUtilities.toLocaleFriendlyFormat(m_calClientDate);
				m_tfClientDate.setText(sDate);
				propertyBook.setModified(true, pageSnapin);
			}
			// Focus is restored whether the dialog was confirmed or cancelled.
			fixFocus();
		}
		else if (object == m_btnClientDateDelete)
		{
			// Clearing removes both the stored calendar and the text shown in the field.
			m_calClientDate = null;
			m_tfClientDate.setText(null);
		}
	}

	//=========================================================================
	// Class level methods
	//=========================================================================

	/**
	 * Object editor list to display and edit a client download URL.
	 */
	static class URLDownloadList extends OEList
	{
		/**
		 * The owning page supplies the dialog's parent component, the focus fix and access to the
		 * property book's modified state.
		 */
		private final NNMSystemPanelClient panel;

		public URLDownloadList(NNMSystemPanelClient panel, Component parent, boolean readonly)
		{
			super(parent, readonly);
			this.panel = panel;
			layoutControls();
		}

		protected void addButtonAction()
		{
			Debug.trace("URLDownloadList.addButtonAction");
			// An index of -1 makes doEdit open the dialog empty and append the result.
			doEdit(-1);
		}

		protected void editButtonAction()
		{
			Debug.trace("URLDownloadList.editButtonAction");
			// The selected row's index makes doEdit replace that entry in place.
			doEdit(m_list.getSelectedIndex());
		}

		private void doEdit(int iASIndex)
		{
			// Existing URL
			String sURL = null;
			// An edit seeds the dialog with the current URL; an add leaves sURL null.
			if (iASIndex != -1)
				sURL = (String)m_listModel.elementAt(iASIndex);
			Debug.trace(new StringBuffer("URLDownloadList.doEdit: ").append("displayName= ").append(sURL).toString());

			// Edit in a rename dialog
			PolicyContactRenameDlg dlgNDSNewName = new PolicyContactRenameDlg(
				panel.propertyBook.getComponent(), Loc.removeHotChar(NNMSystemResource.getString("SystemClientDownloadURL")),
				NNMSystemResource.getStringWithColon("SystemClientDownloadURL"),
				"systemclienturledit", sURL);
			dlgNDSNewName.usePlainDocumentExt(false);
			dlgNDSNewName.setName(sURL);
			dlgNDSNewName.show();
			// Focus returns to the page before the entered text is processed.
			panel.fixFocus();

			// Process the new display name
			String sName = dlgNDSNewName.getName();
			Debug.trace(new StringBuffer("URLDownloadList.doEdit: ").append("sName= ").append(sName).toString());
			// A null name leaves the list and both modified flags unchanged.
			if (sName != null)
			{
				// Contains?
				if (m_listModel.contains(sName))
				{
					// The duplicate check runs on adds and edits alike; because contains matches
					// any element, confirming an edit without changing the URL also shows this
					// message.
					new NMsgBox(this,
						NNMSystemResource.getString("SystemClientDownloadDuplicateTitle"),
						NNMSystemResource.getString("SystemClientDownloadDuplicateMsg"), 3).launch();
					// After the message, the list's edit button is clicked in code, which reopens
					// editing, and this call returns without changing the list.
					m_btnEdit.doClick();
					return;
				}

				// Add or set
				if (iASIndex == -1)
					m_listModel.addElement(sName);
				else
					m_listModel.setElementAt(sName, iASIndex);
				// Both flags are set: the property book marks the page as changed, and the list's
				// own flag is what makes saveData write the URLs.
				panel.propertyBook.setModified(true, panel.pageSnapin);
				setModified(true);
			}
		}
	}
}
