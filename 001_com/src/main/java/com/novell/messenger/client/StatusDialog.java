/*
 * Edits the user's status in a modal dialog with a name, one of three types and a reply text. The
 * constructor builds the fields, lays them out above the base dialog's buttons, then fills them
 * from the given StatusInfo. Combo positions map to status ids in both populate and onOk: Away to
 * 4, Busy to 3 and Online to 2. OK updates or creates statusInfo and closes the dialog. Cancel, or
 * an exception while updating, leaves getStatusInfo returning null.
 */
package com.novell.messenger.client;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The user's status dialog.
 */
public class StatusDialog extends BaseDialog {
	private JComboBox typeCombo;
	private SelectOnFocusTextField nameField;
	private FocusTextArea replyArea;
	private StatusInfo statusInfo;
	private JLabel typeLabel;
	private JLabel nameLabel;
	private JLabel replyLabel;

	/**
	 * These labels are read once, when the class loads. Their order sets the combo indexes that
	 * populate, onOk and the renderer rely on.
	 */
	private static final String[] statusTypes = {
		Messages.getString("StatusTypeAway"),
		Messages.getString("StatusTypeBusy"),
		Messages.getString("StatusTypeOnline"),
	};

	/**
	 * Creates a new status dialog.
	 *
	 * @param parent The parent dialog.
	 * @param status The status of the user.
	 */
	public StatusDialog(Component parent, StatusInfo status) {
		// The parent must be a Dialog, or this cast fails.
		super((Dialog)parent, Messages.getString("StatusTitle"), true);
		buildComponents();
		layoutButtons();
		populate(status);
		UiUtils.applyOrientation(this);

		//Set the dialog size and compactness
		setResizable(false);
		pack();
	}

	private void buildComponents() {
		typeCombo = new JComboBox(statusTypes);
		typeCombo.setRenderer(new DefaultListCellRenderer() {
			/**
			 * @see javax.swing.DefaultListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
			 */
			public Component getListCellRendererComponent(
					JList list, Object value, int index, boolean sel, boolean expanded) {
				int select_index = list.getSelectedIndex();
				// An index of -1 means the renderer is drawing the closed combo itself, so it
				// borrows the selected index to show the matching icon.
				if (index < 0)
					index = select_index;
				JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, sel, expanded);
				if (index == 0)
					label.setIcon(UiUtils.getAwayIcon());
				else if (index == 1)
					label.setIcon(UiUtils.getBusyIcon());
				else if (index == 2)
					label.setIcon(UiUtils.getOnlineIcon());
				return label;
			}
		});
		typeCombo.addItemListener(new ItemListener() {
			/**
			 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
			 */
			public void itemStateChanged(ItemEvent event) {
				// If the "Available" option is selected then don't let the user
				// edit or select any text.
				if ( typeCombo.getSelectedIndex() == 2 )
				{
					replyArea.setEnabled(false);
					replyArea.setEditable(false);
					replyArea.setOpaque(false);
				}
				else
				{
					replyArea.setEnabled(true);
					replyArea.setEditable(true);
					replyArea.setOpaque(true);
				}
			}
		});

		nameField = new SelectOnFocusTextField("", 30);
		// The name is capped at 40 characters, and the semicolon is passed as the input filter.
		nameField.setMaxLength(40);
		nameField.setInputFilter(";");

		replyArea = new FocusTextArea(5, 30);
		replyArea.setLineWrap(true);
		replyArea.setWrapStyleWord(true);

		// A status reply can contain only 256 characters.
		replyArea.setMaxLength(256);

		typeLabel = new JLabel(Messages.getString("StatusType"));
		nameLabel = new JLabel(Messages.getString("StatusName"));
		replyLabel = new JLabel();

		UiUtils.setLabelText(typeLabel, typeCombo, Messages.getString("StatusType"));
		UiUtils.setLabelText(nameLabel, nameField, Messages.getString("StatusName"));
		UiUtils.setLabelText(replyLabel, replyArea, Messages.getString("StatusReply"));

	}

	/**
	 * Overrides AbstractDialog#layoutButtons.
	 */
	protected void layoutButtons() {
		JPanel panel_fields = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();

		// One constraints object and one Insets object are reused and changed for every cell, so
		// each change carries on to later cells until it is set again.
		constraints.insets = new Insets(0,0,10,0);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;

		constraints.gridx = 1;
		constraints.gridy = 1;
		constraints.insets.left = 0;
		panel_fields.add(nameLabel, constraints);

		constraints.gridx = 2;
		constraints.gridy = 1;
		constraints.insets.left = 10;
		panel_fields.add(nameField, constraints);

		constraints.gridx = 1;
		constraints.gridy = 2;
		constraints.insets.left = 0;
		panel_fields.add(typeLabel, constraints);

		constraints.gridx = 2;
		constraints.gridy = 2;
		constraints.insets.left = 10;
		panel_fields.add(typeCombo, constraints);

		constraints.gridx = 1;
		constraints.gridy = 3;
		// The reply label spans both columns. Only the scroll pane below it gets weight, so it
		// takes up any extra space.
		constraints.weightx = 0;
		constraints.gridwidth = 2;
		constraints.insets.left = 0;
		constraints.insets.top = 2;
		constraints.insets.bottom = 3;
		panel_fields.add(replyLabel, constraints);

		constraints.gridx = 1;
		constraints.gridy = 4;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.insets.left = 0;
		constraints.insets.top = 0;
		constraints.insets.bottom = 5;
		constraints.fill = GridBagConstraints.BOTH;
		panel_fields.add(new JScrollPane(replyArea), constraints);

		getContentPane().add(panel_fields, BorderLayout.NORTH);

		// Lets the base dialog add its buttons once the fields panel sits in the north region.
		super.layoutButtons();
	}

	private void populate(StatusInfo status) {
		// With no status, the fields keep their defaults and statusInfo stays null, so OK creates
		// a new StatusInfo.
		if (status == null)
			return;

		// Kept even for an unknown id. In that case the name and reply stay empty and the combo
		// stays at its first entry.
		statusInfo = status;
		// Selecting Online here fires the item listener, which locks the reply area. Selecting
		// Away fires nothing, because it is already the first, selected entry.
		if (status.getId() == 4)
			typeCombo.setSelectedIndex(0);
		else if (status.getId() == 3)
			typeCombo.setSelectedIndex(1);
		else if (status.getId() == 2)
			typeCombo.setSelectedIndex(2);
		else
			return;

		nameField.setText(status.getName());
		replyArea.setText(status.getDescription());
	}

	public StatusInfo getStatusInfo() {
		return statusInfo;
	}

	protected void onOk() {
		String name = nameField.getText();
		String desc = replyArea.getText();
		int idx = typeCombo.getSelectedIndex();
		// An index outside 0 to 2, such as -1 when nothing is selected, passes through unchanged
		// as the status id.
		int status = idx;

		if (idx == 0)
			status = 4;
		else if (idx == 1)
			status = 3;
		else if (idx == 2)
		{
			status = 2;
			
			// No reply if the status is set to be "online".
			desc = null;
		}

		// On an exception the result is dropped and dispose is skipped, so the dialog stays open.
		try {
			if (statusInfo != null) {
				statusInfo.setId(status);
				statusInfo.setName(name);
				statusInfo.setDescription(desc);
			} else {
				statusInfo = new StatusInfo(status, name, desc);
			}
		} catch (Exception e) {
			statusInfo = null;
			return;
		}

		dispose();
	}

	protected void onCancel() {
		// Clearing statusInfo tells the caller, through getStatusInfo, that nothing was chosen.
		statusInfo = null;
		dispose();
	}
}
