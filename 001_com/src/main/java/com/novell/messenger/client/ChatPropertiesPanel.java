/*
 * Shows a chat room's creator and creation time as two read-only label/field rows. The constructor
 * creates the widgets, lays them out on a nested grid-bag panel, copies values from the room and
 * then turns off editing.
 */
package com.novell.messenger.client;

import com.novell.messenger.ChatRoom;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ChatPropertiesPanel extends JPanel
{
	private JLabel createdByLabel, createdLabel;
	private JTextField createdByField, createdField;

	public ChatPropertiesPanel(ChatRoom chatRoom)
	{
		// createFields must run first, because buildLayout adds the label and field objects it
		// creates and fillFields writes into those fields.
		createFields();
		buildLayout();
		fillFields(chatRoom);
		makeReadOnly();
	}

	/**
	 * Labels go in column 1 with 0.2 of the spare width and fields in column 2 with 0.8. One
	 * constraints object is reused, so each assignment only changes what differs from the previous
	 * add.
	 */
	private void addFields(JPanel panel)
	{
		GridBagConstraints gbc;
		gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 3, 5, 3);
		gbc.anchor = GridBagConstraints.NORTHWEST;

		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weighty = 0.0;
		gbc.weightx = 0.2;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		panel.add(createdByLabel, gbc);

		gbc.gridx = 2;
		gbc.weightx = 0.8;
		panel.add(createdByField, gbc);
		// Moving to row 2 also resets gridx and weightx to the label values, while weighty stays 0
		// and fill stays HORIZONTAL.
		gbc.gridx = 1;
		gbc.gridy = 2;
		
		gbc.weightx = 0.2;

		panel.add(createdLabel, gbc);

		gbc.gridx = 2;
		gbc.weightx = 0.8;
		panel.add(createdField, gbc);
	}

	private void createFields()
	{
		createdByLabel = new JLabel(Messages.getString("ChatPropertiesCreatedBy"));
		createdLabel = new JLabel(Messages.getString("ChatPropertiesCreated"));

		createdByField = new JTextField(80);
		createdField = new JTextField(80);

		createdByField.setMinimumSize(new Dimension(250, 20));
		createdField.setMinimumSize(new Dimension(250, 20));
	}

	private void makeReadOnly()
	{
		createdByField.setEditable(false);
		createdField.setEditable(false);
	}

	/**
	 * A null room leaves both fields empty, and a null creator or time leaves only that field
	 * empty.
	 */
	private void fillFields(ChatRoom chatRoom)
	{
		if (chatRoom == null)
			return;

		String creator = chatRoom.getCreatorName();
		if (creator != null)
			createdByField.setText(creator);

		String created = chatRoom.getCreationTime();
		if (created != null)
			createdField.setText(created);
	}

	/**
	 * The inner panel sits in a single outer cell with weighty 1 and a NORTHWEST anchor, so the
	 * rows stay at the top-left and spare height becomes empty space below them.
	 */
	private void buildLayout()
	{
		setLayout(new GridBagLayout());

		JPanel panel = new JPanel(new GridBagLayout());
		addFields(panel);

		GridBagConstraints gbc;
		gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weighty = 1;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		add(panel, gbc);
	}
}
