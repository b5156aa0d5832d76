package com.novell.messenger.client;

import com.novell.messenger.ChatException;
import com.novell.messenger.ChatRoom;
import com.novell.messenger.Contact;
import com.novell.messenger.MessengerSession;

import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * ChatPropertiesPanel2 creates the actual display window to show a chat's properties
 */
public class ChatPropertiesPanel2
extends JPanel 
implements ActionListener, DocumentListener, KeyListener
{
	/**
	 * Indicates whether this panel is setup to save a new chat, or updating an existing
	 * one
	 */
	private boolean newChat = false;
	/**
	 * Indicates if the current user is the owner of this chat. If it isn't
	 * the chat rooms properties cannot be updated.
	 */
	private boolean ownerIsCurrentUser = false;
	/**
	 * set to ChatPropertiesDialog from which this window was created.
	 */
	private ChatPropertiesDialog host = null;
	/**
	 * Button used for finding a new owner for this chat room.
	 */
	private JButton findButton;
	/**
	 * Button to clear the owner of the chat room.
	 */
	private JButton deleteOwnerButton;
	/**
	 * Whether messages in this chat are always archived.
	 */
	private JCheckBox archiveCheckBox;
	/**
	 * Whether the chat room can be found in a public search for rooms
	 */
	private JCheckBox searchableCheckBox;
	/**
	 * Label for the chat's description
	 */
	private JLabel descriptionLabel;
	/**
	 * Display label for a welcome message
	 */	
	private JLabel welcomeHintLabel;
	/**
	 * Display label for the max participants field
	 */
	private JLabel maxParticipantsLabel;
	/**
	 * Label for the chat room's name
	 */
	private JLabel nameLabel;
	/**
	 * Label for the chat's owner
	 */
	private JLabel ownerLabel;
	/**
	 * Label for the welcome message
	 */
	private JLabel welcomeLabel;
	/**
	 * A scrollable window for displaying the chat's description
	 */
	private JScrollPane descriptionScroll;
	/**
	 * A scrollable window for the welcome message text
	 */
	private JScrollPane welcomeScroll;
	/**
	 * Text field used to hold the chat owner's name.
	 */
	private JTextField ownerField;
	/**
	 * This field controls the number of participants in this room.
	 */
	private IntSpinner maxParticipantsSpinner;
	/**
	 * Chat room info for this room
	 */
	private ChatRoom room = null;
	/**
	 * The owner of this room
	 */
	private Contact owner = null;
	/**
	 * A description of this room
	 */
	private FocusTextArea descriptionArea;
	/**
	 * a message that will be displayed when a user enters the chat room
	 */
	private FocusTextArea welcomeArea;
	/**
	 * The name assigned to this chat
	 */
	private SelectOnFocusTextField nameField;
	/**
	 * The dn of the owner of this room.
	 */
	private String ownerId = null;
	
	/**
	 * Creates the window with all the configurable options.
	 * @param host is the window that will contain this properties window.
	 * @param room is the current chat room we're working with.
	 * @param newChat indicates whether this is a new chat room.
	 */
	public ChatPropertiesPanel2(ChatPropertiesDialog host, ChatRoom room,
		                       boolean newChat)
	{
		// createComponents must run first, because layoutComponents and initFields use the
		// components it creates.
		this.host = host;
		
		this.newChat = newChat;
		
		this.room = room;
		
		createComponents();
		
		layoutComponents();
		
		initFields();
	}

	/**
	 * Handle the ACTION_EVENT events from the buttons in this window.
	 * @method actionPerformed() reacts to the 'Find' button that lets
	 * the current user choose a new owner, and the checkboxes for archiving
	 * messages, or enabling searches for the chat room.
	 */
	public void actionPerformed(ActionEvent ae)
	{
		Object src = ae.getSource();
		
		if (src.equals(findButton))
		{
			FindDialog csd = new FindDialog(
					host, Messages.getString("Find"), 7);
			
			csd.setChatGeneralDialog(this);
			
			csd.setLocationRelativeTo(this);
			
			csd.setVisible(true);
		}
		else if (src.equals(deleteOwnerButton))
		{
			// Clearing sets ownerId to an empty string, not null. setOwner(null) uses null
			// instead.
			ownerField.setText("");
			
			ownerId = "";
			
			host.enableApply();
		}
		else if (src.equals(archiveCheckBox))
		{
			host.enableApply();
		}
		else if (src.equals(searchableCheckBox))
		{
			host.enableApply();
		}
	}
	
	/**
	 * @method setOwnerFromList() makes the first contact of the list
	 * the owner of this chat room.
	 */
	public void setOwnerFromList(ContactList2 list)
	{
		// Only the first contact is used and an empty list is ignored. The same DN, compared
		// ignoring case, does not enable Apply.
		int sz = list.size();
		
		if (sz < 1)
		{
			return;
		}
		
		Contact c = (Contact)list.get(0);
		
		if (c != null)
		{
			if ( (ownerId == null) || (ownerId.equalsIgnoreCase(c.getDn()) == false))
			{
				ownerId = c.getDn();
				
				ownerField.setText(UiUtils.getUserDisplayName(c));
				
				host.enableApply();
			}
		}
	}
	
	/**
	 * @method saveChatRoom() creates or updates the chat room with the
	 * given settings.
	 */
	private boolean saveChatRoom(String name, String displayName,
			String description, String welcomeMessage, 
			int maxParticipants, boolean alwaysSaveToHistory,
			boolean enableQuery)
	{
		// Returns false when the name is empty, session creation fails, or an owner change fails
		// with any code but 53505. For a new chat the room object comes from the session first,
		// its properties are set, and only then is it committed through handleCreateResult.
		if (checkNameNotEmpty() == false)
		{
			return false;
		}
		
		if (newChat)
		{
			try
			{
				room = Messenger.getSession().createChat(displayName);
				
				if (room == null) 
				{
					return false;
				}
			}
			catch (ChatException ex)
			{
				int rc = ex.getErrorCode();
				
				showCreateError(rc, displayName);
				
				return false;
			}
		}


		// An existing room the current user does not own is left untouched, and the method still
		// reports success.
		if ( (room != null) && (newChat || ownerIsCurrentUser))
		{
			if (newChat == false)
			{
				room.renameChat(displayName);
			}

			if (owner != null)
			{
				owner = null;
			}

			if (name != null)
			{
				try
				{
					owner = Messenger.getSession().fetchContact(ownerId);

					room.changeOwner(owner);
				}
				catch (ChatException ex)
				{
					int rc = ex.getErrorCode();

					// 53505 is the only error tolerated. The owner is then cleared and the save
					// continues.
					if (rc != 53505)
					{
						return false;
					}

					// if we couldn't find owner as a contact, clear the owner
					room.changeOwner(null);

					owner = room.getOwner();
				}
			}
			else
			{
				// If we are creating a new chat with no owner
				if (newChat)
				{
					// we are now the owner
					room.takeOwnership();

					owner = room.getOwner();
				}
				else
				{
					// clear the owner
					room.changeOwner(null);

					owner = room.getOwner();
				}
			}


			// apply properties from the dialog
			if (description.length() > 0)
			{
				room.changeDescription(description);
			}

			if (welcomeMessage.length() > 0)
			{
				room.changeDisclaimer(welcomeMessage);
			}

			room.changeMaxUsers(maxParticipants);

			room.changeArchive(alwaysSaveToHistory);

			room.changeQueryable(enableQuery);

			boolean rc = false;
			
			// New rooms are committed here. For existing rooms, success depends on
			// host.isUpdateOk.
			if (newChat)
			{
				rc = handleCreateResult(displayName);
			}
			else
			{
				rc = isSaveAllowed();
			}

			if (rc)
			{
				// Re-evaluated after a save because the owner may have changed.
				updateEnabledState(); 
			}
			
			return rc;
		}
		
		return true;
	}
	
	/**
	 * @method addSearchOptions() places the search options checkboxes for :
	 * <ul>
	 * <li>Save chat history</li>
	 * <li>Searchable in Public Chat Rooms list</li>
	 * </ul>
	 * in a panel.
	 */
	private void addSearchOptions(JPanel panel)
	{
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(3,3,3,3);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 1;
		c.gridy = 1;
		c.weightx = 1.0;
		
		// add save chat history check box
		panel.add(archiveCheckBox, c);
		
		c.gridy = 2;
		
		// add searchable in Public Chat Rooms list
		panel.add(searchableCheckBox, c);
	}
	
	/**
	 * @method addMaxParticipantsRow() adds the count of the maximum
	 * number of allowed participants in a panel.
	 */
	private void addMaxParticipantsRow(JPanel panel)
	{
		GridBagConstraints c = new GridBagConstraints();
		
		c.insets = new Insets(4,3,3,3);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 1;
		c.gridy = 1;
		c.weightx = 0.0;
		
		panel.add(maxParticipantsLabel, c);
		
		c.gridx = 2;
		c.weightx = 1.0;
		c.insets.left = 10;
		c.insets.right = 150;
		
		panel.add(maxParticipantsSpinner, c);
	}
	
	/**
	 * @method addTextRows() adds the rows of text for the
	 * <b>Description</b> and <b>Welcome Message</b>
	 * information.
	 */
	private void addTextRows(JPanel p)
	{
		GridBagConstraints c = new GridBagConstraints();
		
		c.insets = new Insets(3,3,3,3);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 1;
		c.gridy = 1;
		c.weighty = 0.0;
		c.weightx = 1.0;
		
		p.add(descriptionLabel, c);

		c.gridy = 2;
		
		p.add(descriptionScroll, c);
		
		c.gridy = 3;
		
		p.add(welcomeLabel, c);
		
		c.gridy = 4;
		
		p.add(welcomeScroll, c);
		
		c.gridy = 5;
		c.insets.top = 2;
		
		p.add(welcomeHintLabel, c);
	}
	
	/**
	 * @method addOwnerAndNameRows() adds the room name and room owner rows 
	 * in a vertical arrangment in a panel.
	 */
	private void addOwnerAndNameRows(JPanel p)
	{
		GridBagConstraints c = new GridBagConstraints();
		
		c.insets = new Insets(3,3,3,3);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 1;
		c.gridy = 1;
		c.weighty = 1.0;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;

		// add owner label
		p.add(ownerLabel, c);
		
		c.gridx = 2;
		c.weightx = 0.0;
		c.insets.left = 15;
		c.insets.right = 7;
		c.fill = GridBagConstraints.HORIZONTAL;
		
		// add findbutton
		p.add(findButton, c);
		
		c.gridx = 1;
		c.gridy = 2;
		c.weightx = 1.0;
		c.insets.left = 3;
		c.insets.right = 3;
		c.fill = GridBagConstraints.HORIZONTAL;

		// add ownerfield
		p.add(ownerField, c);
		
		c.gridx = 2;
		c.weightx = 0.0;
		c.insets.left = 15;
		c.insets.right = 7;
		c.fill = GridBagConstraints.HORIZONTAL;
		
		// add deleteownerbutton
		p.add(deleteOwnerButton, c);
		
		c.gridx = 1;
		c.gridy = 3;
		c.weightx = 1.0;
		c.insets.left = 2;
		c.insets.right = 2;
		c.fill = GridBagConstraints.HORIZONTAL;

		// add namelabel
		p.add(nameLabel, c);
		
		c.gridx = 1;
		c.gridy = 4;
		c.fill = GridBagConstraints.HORIZONTAL;
		
		// add namefield
		p.add(nameField, c);
	}

	public void changedUpdate(DocumentEvent e)
	{
		host.enableApply();
	}
	
	/**
	 * @method updateEnabledState() determines if the current owner
	 * is the same person as the current user and then allows changes.
	 */
	public void updateEnabledState()
	{
		ownerIsCurrentUser = false;

		boolean enabled = false;

		if (Messenger.getSession().getUserDn().equalsIgnoreCase(ownerId))
		{
			enabled = true;

			ownerIsCurrentUser = true;
		}

		ownerField.setEnabled(enabled);

		findButton.setEnabled(enabled);

		nameField.setEnabled(enabled);

		descriptionArea.setEnabled(enabled);

		welcomeArea.setEnabled(enabled);

		maxParticipantsSpinner.setEnabled(enabled);

		archiveCheckBox.setEnabled(enabled);

		searchableCheckBox.setEnabled(enabled);

		// we set the "delete owner" button to false if we are creating
		// the room.
		if (newChat)
		{
			enabled = false;
		}

		deleteOwnerButton.setEnabled(enabled);
	}
	
	/**
	 * handleCreateResult() will notify an error if there was a problem
	 * creating the chat object (room).
	 */
	private boolean handleCreateResult(String chatName)
	{
		// A result of 0 means success. newChat then flips to false, so later saves update the room
		// rather than create it again.
		int rc = room.createChat();
		
		if (rc != 0)
		{
			showCreateError(rc, chatName);
		}
		
		if (rc == 0)
		{
			if (newChat)
			{
				newChat = false;
				
				host.applyToOwner();
			}
		}

		return (rc == 0);
	}
	
	/**
	 * showCreateError() will show an error if chat object (room) was not
	 * created.
	 */
	private void showCreateError(int rc, String name)
	{
		String msg = null;
		
		if (rc == 53585)
		{
			msg = Messages.getString("d151"); 
		}
		else
		{
			msg = Messages.getString("ChatCreateFailed");
		}
		
		// The room name fills {0} in the chosen message pattern.
		String s = MessageFormat.format(msg, name);

		ErrorDialog.show(host, s, 0);
	}

	/**
	 * @method getRoom() returns the ChatRoom related to this
	 * properties object.
	 */
	public ChatRoom getRoom()
	{
		return room;
	}
	
	private void createComponents()
	{
		// retrieve string messages
		String stReasonsForWelcome = Messages.getString("ChatPropertiesWelcomeExplanation");
		String stDescription = Messages.getString("ChatPropertiesDescription");
		String stRoomName = Messages.getString("ChatPropertiesName");
		String stRoomOwner = Messages.getString("ChatPropertiesOwner");
		String stWelcome = Messages.getString("ChatPropertiesWelcome");
		String stMaxParticipants = Messages.getString("ChatPropertiesMaxParticipants");
		
		// instantiate welcomeHintLabel field
		welcomeHintLabel = new JLabel(stReasonsForWelcome);
		
		// instantiate descriptionLabel field
		descriptionLabel = new JLabel(stDescription);
		
		// instantiate nameLabel field
		nameLabel = new JLabel(stRoomName);
		
		// instantiate ownerLabel field
		ownerLabel = new JLabel(stRoomOwner);
		
		// instantiate welcomeLabel field
		welcomeLabel = new JLabel (stWelcome);
		
		// instantiate maxParticipantsLabel field
		maxParticipantsLabel = new JLabel(stMaxParticipants);
		
		// instantiate maxParticipantsSpinner field
		maxParticipantsSpinner = new IntSpinner(1, 500, 3);

		// add actionListener
		maxParticipantsSpinner.addActionListener(this);
		
		maxParticipantsSpinner.addActionListener(this);
		
		maxParticipantsSpinner.addDocumentListener2(this);
		
		maxParticipantsSpinner.setMinimumSize(new Dimension(0, 20));
		
		// instantiate ownerField
		ownerField = new JTextField(80);
		
		// instantiate nameField
		nameField = new SelectOnFocusTextField("", 80);
		
		// Matches the 64-character limit checked in validateAndSave.
		nameField.setMaxLength(64);
		
		// add keyListener
		nameField.addKeyListener(this);
		
		// add keyListener
		ownerField.addKeyListener(this);
		
		// disable ownerField (never editable)
		ownerField.setEditable(false);
		
		// instantiate findButton
		findButton = new JButton();
		
		// add actionListener
		findButton.addActionListener(this);
		
		UiUtils.setButtonText(findButton, Messages.getString("ChatPropertiesChangeOwner"));
		
		// instantiate deleteOwnerButton
		deleteOwnerButton = new JButton();
		
		// add actionListener
		deleteOwnerButton.addActionListener(this);
		
		UiUtils.setButtonText(deleteOwnerButton, Messages.getString("ChatPropertiesDeleteOwner"));
		
		// On Mac the vertical scrollbar is always shown. Elsewhere it appears only when needed.
		int policy = (UiUtils.isMac() ? ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS :
			ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		
		// instantiate the description field
		descriptionArea = new FocusTextArea(2,80);
		
		descriptionScroll = new JScrollPane(descriptionArea, policy, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		
		descriptionScroll.setMinimumSize(new Dimension(200, 36));
		
		descriptionArea.addKeyListener(this);
		
		descriptionArea.setLineWrap(true);
		
		descriptionArea.setWrapStyleWord(true);
		
		// Both text areas are capped at 1024 characters.
		descriptionArea.setMaxLength(1024);
		
		// instantiate the welcome field
		welcomeArea = new FocusTextArea(2,70);
		
		welcomeScroll = new JScrollPane(welcomeArea, policy, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		
		welcomeScroll.setMinimumSize(new Dimension(200, 36));
		
		welcomeArea.addKeyListener(this);
		
		welcomeArea.setLineWrap(true);
		
		welcomeArea.setWrapStyleWord(true);
		
		welcomeArea.setMaxLength(1024);
		
		// instantiate archiveCheckBox in Search Options panel
		archiveCheckBox = new JCheckBox(Messages.getString("ChatPropertiesAlwaysArchive"));	
		
		// add actionListener
		archiveCheckBox.addActionListener(this);
		
		UiUtils.setButtonText(archiveCheckBox, Messages.getString("ChatPropertiesAlwaysArchive"));
		
		// instantiate searchableCheckBox in Search Options panel
		searchableCheckBox = new JCheckBox(Messages.getString("ChatPropertiesSearchable"));
		
		// add actionListener
		searchableCheckBox.addActionListener(this);
		
		UiUtils.setButtonText(searchableCheckBox, Messages.getString("ChatPropertiesSearchable"));

		// Right-to-left orientation is applied to the two text areas only.
		if ( Messages.isRightToLeft() )
		{
			ComponentOrientation textOrient = ComponentOrientation.RIGHT_TO_LEFT;

			descriptionArea.applyComponentOrientation(textOrient);

			welcomeArea.applyComponentOrientation(textOrient);
		}		
	}
	
	/**
	 * @method initNewChat() sets the default values for a new 
	 * chat object (room).
	 */
	private void initNewChat()
	{		
		// New-chat defaults are: not archived, searchable, 50 participants, and the current user
		// as owner.
		archiveCheckBox.setSelected(false);
		
		searchableCheckBox.setSelected(true);
		
		maxParticipantsSpinner.setValue(50);

		MessengerSession session = Messenger.getSession();

		if (session != null)
		{	
			ownerField.setText(UiUtils.getContactDisplayName(session));
			
			ownerId = session.getUserDn();
		}			
		
		// enable controls depending on whether or not the current user is the owner
		// of this chat room (even if it is new)
		updateEnabledState();
	}
	
	/**
	 * @method loadExistingChat() loads a existing chat object (room).
	 */
	private void loadExistingChat()
	{	
		// This local variable shadows the owner field, which is not set here.
		Contact owner = room.getOwner();

		if (owner != null)
		{
			ownerField.setText(UiUtils.getUserDisplayName(owner));

			ownerId = owner.getDn();
		}

		String displayName = room.getDisplayName();

		if (displayName != null)
		{
			nameField.setText(displayName);
		}

		String description = room.getDescription();

		if (description != null)
		{
			descriptionArea.setText(description);
		}

		String welcome = room.getDisclaimer();

		if (welcome != null)
		{
			welcomeArea.setText(welcome);
		}

		// Retrieve the values for these settings from the room
		boolean archive = room.isArchived();

		archiveCheckBox.setSelected(archive);

		boolean search = room.isQueryable();

		searchableCheckBox.setSelected(search);

		int max = room.getMaxUsers();

		maxParticipantsSpinner.setValue(max);

		// enable controls depending on whether or not the current user is the owner
		// of this chat room (even if it is new)
		updateEnabledState();
	}
	
	/**
	 * initFields() initializes the fields of the properties. The data to map is 
	 * based on whether this is a new chat, or its an existing one.
	 */
	private void initFields()
	{		
		if (newChat)
		{
			initNewChat();
		}
		else
		{	
			loadExistingChat();
		}
	}
	
	/**
	 * @method insertUpdate() lets the <b>Apply</b> button be
	 * active when changes are done in the form so the save operation
	 * can be done.
	 */
	public void insertUpdate(DocumentEvent e)
	{
		host.enableApply();
	}

	public void keyPressed(KeyEvent e)
	{
	}
	
	/**
	 * @method keyReleased() keeps track of changes in the fields of the
	 * General page so the <b>Apply</b> button is enabled and allow users
	 * to save new changes to the room. 
	 */
	public void keyReleased(KeyEvent e)
	{
		Object src = e.getSource();
		
		// Only key releases in these four fields enable Apply. The checkboxes and the spinner
		// report through actionPerformed and the document listener.
		if( src.equals(descriptionArea) ||
				src.equals(welcomeArea) ||
				src.equals(nameField)   ||
				src.equals(ownerField))
		{
			host.enableApply();
		}
	}

	public void keyTyped(KeyEvent e)
	{
	}
	
	/**
	 * @method layoutComponents() position the controls for the General
	 * page of the chat room properties dialog.
	 */
	private void layoutComponents()
	{
		setLayout(new GridBagLayout());
		
		// chat name and owner panel
		JPanel chatNameAndOwnerPanel = new JPanel(new GridBagLayout());
		
		// description, welcome message panel
		JPanel descriptionAndWelcomePanel = new JPanel(new GridBagLayout());
		
		// maxParticipants panel
		JPanel maxParticipantsPanel = new JPanel(new GridBagLayout());
		
		// Search Options panel
		JPanel archiveAndSearchPanel = new JPanel(new GridBagLayout());
		
		// add chat Name and Owner rows
		addOwnerAndNameRows(chatNameAndOwnerPanel);
		
		// add description and welcome rows
		addTextRows(descriptionAndWelcomePanel);
		
		// add maxParticipacnts row
		addMaxParticipantsRow(maxParticipantsPanel);
		
		// add Search Options rows
		addSearchOptions(archiveAndSearchPanel);
		
		
		GridBagConstraints chatNameAndOwnerPanelGBC = new GridBagConstraints();
		chatNameAndOwnerPanelGBC.insets = new Insets(2,2,2,2);
		chatNameAndOwnerPanelGBC.anchor = GridBagConstraints.NORTHWEST;
		chatNameAndOwnerPanelGBC.gridx = 1;
		chatNameAndOwnerPanelGBC.gridy = 1;
		chatNameAndOwnerPanelGBC.weightx = 1.0;
		chatNameAndOwnerPanelGBC.fill = GridBagConstraints.HORIZONTAL;

		// add chat name and owner panel
		add(chatNameAndOwnerPanel, chatNameAndOwnerPanelGBC);
		
		chatNameAndOwnerPanelGBC.gridy = 2;
		
		// add Description, Welcome Message panel
		add(descriptionAndWelcomePanel, chatNameAndOwnerPanelGBC);
		
		chatNameAndOwnerPanelGBC.gridy = 3;
		
		// add maxParticipants panel
		add(maxParticipantsPanel, chatNameAndOwnerPanelGBC);
		
		chatNameAndOwnerPanelGBC.gridy = 4;
		// Only the last row takes extra height, so the panels stay packed at the top.
		chatNameAndOwnerPanelGBC.weighty = 1.0;
		
		// add search options panel
		add(archiveAndSearchPanel, chatNameAndOwnerPanelGBC);
	}

	public void removeUpdate(DocumentEvent e)
	{
		host.enableApply();
	}
	
	/**
	 * @method validateAndSave() validates the values in the panels 
	 * and send the update to the ChatRoom object.
	 */
	public boolean validateAndSave()
	{
		String displayName = nameField.getText();
		
		String msg = null;
		
		// Names longer than 64 characters are rejected before any save, and focus returns to the
		// name field.
		if (displayName.length() > 64)
		{
			msg = Messages.getString("ChatRoomNameTooLong");
			msg = MessageFormat.format(msg, String.valueOf(64));
			ErrorDialog.show(host, msg, 1);
			nameField.requestFocusInWindow();
			return false;
		}
		
		String name = ownerField.getText();
		
		String description = descriptionArea.getText();
		
		String welcomeMessage = welcomeArea.getText();
	
		int maxParticipants = maxParticipantsSpinner.getValue();
		
		boolean alwaysSaveToHistory = archiveCheckBox.isSelected();
		
		boolean enableQuery = searchableCheckBox.isSelected();
				
		return saveChatRoom(name, displayName, description, welcomeMessage, maxParticipants,
				alwaysSaveToHistory, enableQuery);
	}
	
	/**
	 * @method setRoom() sets the chat room (object) where
	 * to save changes made to the properties window.
	 */
	public void setRoom(ChatRoom newRoom)
	{
		room = newRoom;
	}
	
	/**
	 * @method setOwner() moves to the owner field the contact user information
	 * for this chat room. 
	 */
	public void setOwner(Contact c)
	{
		if (c != null)
		{
			ownerId = c.getDn();

			ownerField.setText(UiUtils.getUserDisplayName(c));
		}
		else
		{
			// Clearing through setOwner(null) does not enable Apply.
			ownerId = null;

			ownerField.setText("");
		}
		
		owner = c;
	}
	
	/**
	 * @method isSaveAllowed() asks the host dialog whether the changed
	 * properties for the chat room object can be saved.
	 */
	public boolean isSaveAllowed()
	{
		return host.isUpdateOk();
	}
	
	public boolean checkNameNotEmpty()
	{
		// Beeps and shows an error on an empty name. saveChatRoom calls this first.
		if (nameField.getText().length() <= 0)
		{
			Toolkit.getDefaultToolkit().beep();
			
			ErrorDialog.show(Messenger.getMainWindow(), Messages.getString("ChatRoomNameRequired"),
					0);
			
			return false;
		}
		
		return true;
	}
}
