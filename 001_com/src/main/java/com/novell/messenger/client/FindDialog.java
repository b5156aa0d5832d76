package com.novell.messenger.client;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.tree.TreePath;

import com.novell.messenger.ChatException;
import com.novell.messenger.Contact;
import com.novell.messenger.MessengerSession;

//
// FindDialog
// ____________________________________________________________________________
// Dialog that searches for users and hands the chosen contacts on to the
// feature that opened it.
// ____________________________________________________________________________
public class FindDialog 
	extends JDialog
	implements ActionListener, ItemListener, KeyListener {
//
// FindDialog()
// -----------------------------------------------------------------------------
// Public class constructor.
// -----------------------------------------------------------------------------
	public FindDialog(
		Frame frame,
		String title,
		int mode
	) {
		super(frame, title, true);
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		m_dialogMode = mode;
		buildComponents();
		// The dialog is positioned after buildComponents has packed it, so its final size is used
		// for centring.
		setLocationRelativeTo(frame);
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	
//
// FindDialog()
// -----------------------------------------------------------------------------
// Public class constructor.
// -----------------------------------------------------------------------------
	public FindDialog(
		Dialog dialog,
		String title,
		int mode
	) {
		super(dialog, title, true);
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		m_dialogMode = mode;
		buildComponents();
		setLocationRelativeTo(dialog);
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	
	/**
	 * This is a no-op in modes without an invite panel.
	 */
	public void setInviteMessage(String msg) {
		if (m_invite_header != null) {
			m_invite_header.setLabelText(msg);
		}
	}
	
	public void setSourceContacts(ContactListPanel panel) {
		m_source_contacts = panel;
	}
	
//
// buildComponents()
// -----------------------------------------------------------------------------
// Helper method that creates the controls of this FindDialog component.
// -----------------------------------------------------------------------------
	private void buildComponents() {
		//
		// Choose the starting page and the finish button label
		//
		switch (m_dialogMode) {
		case DIALOG_MODE_ADD_MESSENGER:
		case DIALOG_MODE_ADD_MEMBER:
		case DIALOG_MODE_INVITE:
		case DIALOG_MODE_CHAT_ACCESS:
		case DIALOG_MODE_CHAT_GENERAL:
		case DIALOG_MODE_INVITE_CHAT:
			// These modes start on the invite list page.
			m_results = true;
			m_finish_label =
				Messages.getString("ButtonLabelFinish");
			break;
		
		case DIALOG_MODE_ADD_PARTICIPANT:
			m_results = true;
			m_finish_label =
				Messages.getString("FindLabelAdd");
			break;
			
		// MESSENGER_FIND, ARCHIVE_ADD and any unknown mode start on the search form.
		default:
			m_results = false;
			m_finish_label =
				Messages.getString("FindLabelAdd");
		}
		
		//
		// Create the mode choice radio buttons
		//
		m_radio_name = new JRadioButton();
		m_radio_name.addActionListener(this);
		UiUtils.setButtonText(
			m_radio_name,
			Messages.getString("FindSearchUser")
		);
		
		m_radio_id = new JRadioButton();
		m_radio_id.addActionListener(this);
		UiUtils.setButtonText(
			m_radio_id,
			Messages.getString("FindUseUserID")
		);
			
		//
		// Labels for the mode fields in basic mode
		//
		m_label_name = new JLabel();
		m_label_prompt = new JLabel(
			Messages.getString("FindNamePrompt")
		);
		m_label_id = new JLabel();

		m_label_first = new JLabel();
		m_label_last = new JLabel();
		m_label_userid = new JLabel();
		m_label_title = new JLabel();
		m_label_dept = new JLabel();
		m_label_results = new JLabel(
			Messages.getString("FindResultsLabel")
		);
		m_label_actcount = new JLabel(
			Messages.getString("FindResultsCount")
		);
		
		//
		// Controls for entry of basic search data
		//
		m_field_name = new SelectOnFocusTextField(30);
		m_field_name.setMaxLength(128);
		m_field_id = new SelectOnFocusTextField(30);
		m_field_id.setMaxLength(128);
		m_field_first = new SelectOnFocusTextField(30);
		m_field_first.setMaxLength(128);
		m_field_last = new SelectOnFocusTextField(30);
		m_field_last.setMaxLength(128);
		m_field_userid = new SelectOnFocusTextField(30);
		m_field_userid.setMaxLength(128);
		m_field_title = new SelectOnFocusTextField(30);
		m_field_title.setMaxLength(128);
		m_field_dept = new SelectOnFocusTextField(30);
		m_field_dept.setMaxLength(128);
		m_field_name.addKeyListener(this);
		m_field_id.addKeyListener(this);
		m_field_first.addKeyListener(this);
		m_field_last.addKeyListener(this);
		m_field_userid.addKeyListener(this);
		m_field_title.addKeyListener(this);
		m_field_dept.addKeyListener(this);
		
		//
		// Build the labels for these controls
		//
		UiUtils.setLabelText(m_label_name, m_field_name, Messages.getString("FindName"));
		UiUtils.setLabelText(m_label_id, m_field_id, Messages.getString("FindUserIDColon"));
		
		m_op_first = new JComboBox<String>(operatorOptions);
		m_op_last = new JComboBox<String>(operatorOptions);
		m_op_userid = new JComboBox<String>(operatorOptions);
		m_op_title = new JComboBox<String>(operatorOptions);
		m_op_dept = new JComboBox<String>(operatorOptions);
		// For right-to-left text, one right-aligned renderer is shared by all five combos. It is
		// reconfigured on every call, so sharing it is sufficient.
		if (Messages.isRightToLeft()) {
			ComboItemRenderer r = new ComboItemRenderer();
			r.setPreferredSize(new Dimension(70, 17));
			r.setFont(this.getFont());
			m_op_first.setRenderer(r);
			m_op_last.setRenderer(r);
			m_op_userid.setRenderer(r);
			m_op_title.setRenderer(r);
			m_op_dept.setRenderer(r);
		}
		
		UiUtils.setLabelText(m_label_first, m_op_first, Messages.getString("FindFirstName"));
		UiUtils.setLabelText(m_label_last, m_op_last, Messages.getString("FindLastName"));
		UiUtils.setLabelText(m_label_userid, m_op_userid, Messages.getString("FindUserIDColon"));
		UiUtils.setLabelText(m_label_title, m_op_title, Messages.getString("FindTitle"));
		UiUtils.setLabelText(m_label_dept, m_op_dept, Messages.getString("FindDept"));

		//
		// Command buttons
		//
		m_btn_advanced = new JButton(
			Messages.getString("ButtonLabelAdvanced")
		);
		m_btn_advanced.addActionListener(this);
		UiUtils.setButtonText(
			m_btn_advanced, 
			Messages.getString("ButtonLabelAdvanced")
		);
		
		m_btn_basic = new JButton();
		m_btn_basic.addActionListener(this);
		UiUtils.setButtonText(
			m_btn_basic, 
			Messages.getString("FindLabelBasic")
		);
		
		m_btn_back = new JButton();
		m_btn_back.addActionListener(this);
		UiUtils.setButtonText(
			m_btn_back, 
			Messages.getString("ButtonLabelBack")
		);
		
		m_btn_next = new JButton(
			Messages.getString("ButtonLabelNext")
		);
		m_btn_next.addActionListener(this);
		UiUtils.setButtonText(
			m_btn_next, 
			Messages.getString("ButtonLabelNext")
		);
		
		m_btn_finish = new JButton();
		m_btn_finish.addActionListener(this);
		
		m_btn_cancel = new JButton(
			Messages.getString("ButtonLabelCancel")
		);
		m_btn_cancel.addActionListener(this);
		
		// These controls, m_panel_chat and the archive row exist only in INVITE_CHAT mode.
		// updateView treats m_panel_chat != null as chat mode.
		if (m_dialogMode == DIALOG_MODE_INVITE_CHAT) {
			buildArchiveButtons();
			buildInvitationSection();
		}

		//
		// Button for details
		//
		m_btn_details = new JButton(
			Messages.getString("FindDetails")
		);
		m_btn_details.addActionListener(this);
		UiUtils.setButtonText(
			m_btn_details, 
			Messages.getString("FindDetails")
		);

		//
		// Build the animation window to run during the searches
		//
		m_spinner_window = new JWindow(this);
		m_spinner_label = new JLabel(
			UiUtils.loadIcon("search_anim_sweep_48.gif")
		);
		// The spinner window stays hidden until a search starts.
		m_spinner_window.setVisible(false);

		//
		// Enable the ESCAPE key
		//
		m_btn_cancel.registerKeyboardAction(
			new ActionListener () {
				public void actionPerformed(ActionEvent e) {
					FindDialog.this.actionPerformed(e);
				}
			},
			KeyStroke.getKeyStroke(
				KeyEvent.VK_ESCAPE,
				0
			),
			JComponent.WHEN_IN_FOCUSED_WINDOW
		);
				
		//
		// Create the panels required for the layout
		//
		m_layout = new GridBagLayout();
		// MESSENGER_FIND and ARCHIVE_ADD start on the search form, so they get no invite panel.
		// Every method that touches m_panel_invite checks it or runs only when m_results is true.
		if (m_dialogMode != DIALOG_MODE_MESSENGER_FIND && m_dialogMode != DIALOG_MODE_ARCHIVE_ADD) {
			m_panel_invite = new JPanel(m_layout);
		}
		m_panel_basic = new JPanel(m_layout);
		m_panel_results = new JPanel(m_layout);
		m_panel_mode = new JPanel(m_layout);
		m_panel_criteria = new JPanel(m_layout);
		if (m_dialogMode == DIALOG_MODE_INVITE_CHAT) {
			m_panel_chat = new JPanel(m_layout);
		}
		
		//
		// Set the layout of the content pane
		//
		JPanel p = new JPanel(new BorderLayout()) {
			// This gives a fixed 7-pixel margin around the whole content pane.
			public Insets getInsets() {
				return new Insets(7, 7, 7, 7);
			}
		};
		this.setContentPane(p);
		
		//
		// Create all of the panel layouts
		//
		layoutPanels();
		
		//
		// See if the user is allowed to search by name
		//
		MessengerSession msgr = Messenger.getSession();
		// Name search needs a session with queries enabled. Without one the dialog is limited to
		// user ID lookup.
		if (msgr == null) {
			m_allow_name = false;
		}
		else if (msgr.isQueryEnabled() == false) {
			m_allow_name = false;
		}
		
		//
		// Disable name mode if the user does not have sufficient rights
		//
		if (m_allow_name == false) {
			// This forces ID mode regardless of the saved preference and the default name mode.
			m_advanced = false;
			m_by_user_name = false;
			m_radio_name.setEnabled(false);
			m_btn_advanced.setEnabled(false);
			m_radio_name.setSelected(false);
			m_radio_id.setSelected(true);
		}
		
		// The spinner is a separate JWindow and does not move with the dialog. While it is showing
		// it is re-centred whenever the dialog moves.
		this.addComponentListener(new ComponentListener () {
			public void componentResized(ComponentEvent e) {
			}
			
			public void componentMoved(ComponentEvent e) {
				JWindow w = FindDialog.getSpinnerWindow(FindDialog.this);
				if (w.isVisible()) {
					repositionSpinner(FindDialog.this);
				}
			}
			
			public void componentShown(ComponentEvent e) {
			}
			
			public void componentHidden(ComponentEvent e) {
			}
		});

		//
		// Complete the set up of the control
		//
		UiUtils.applyOrientation(this);
		this.setResizable(false);
		// pack runs while every page is still visible, so the fixed, non-resizable dialog is sized
		// to the largest page. updateView must come after pack, or the size would fit only the
		// starting page.
		pack();
		updateView();
	}

	private void buildArchiveButtons() {
		m_arch_back = new JButton();
		m_arch_back.addActionListener(this);
		UiUtils.setButtonText(
			m_arch_back, 
			Messages.getString("ButtonLabelBack")
		);
		
		m_arch_next = new JButton(
			Messages.getString("ButtonLabelNext")
		);
		m_arch_next.addActionListener(this);
		UiUtils.setButtonText(
			m_arch_next, 
			Messages.getString("ButtonLabelNext")
		);
		
		m_arch_finish = new JButton();
		m_arch_finish.addActionListener(this);
		
		m_arch_cancel = new JButton(
			Messages.getString("ButtonLabelCancel")
		);
		m_arch_cancel.addActionListener(this);

		//
		// Enable the ESCAPE key
		//
		m_arch_cancel.registerKeyboardAction(
			new ActionListener () {
				public void actionPerformed(ActionEvent e) {
					FindDialog.this.actionPerformed(e);
				}
			},
			KeyStroke.getKeyStroke(
				KeyEvent.VK_ESCAPE,
				0
			),
			JComponent.WHEN_IN_FOCUSED_WINDOW
		);

	}
	
	private void buildInvitationSection() {
		m_invited_label = new JLabel(
			Messages.getString("InvitedToChat")
		);
		
		m_invitation_label = new JLabel(
			Messages.getString("Invitation")
		);
		
		m_invite_contacts = new ContactListPanel();
		m_invite_contacts.setPreferredSize(new Dimension(200, 100));
		m_invite_contacts.setHeaderVisible(false);
		m_invite_contacts.setBorder(
			BorderFactory.createLoweredBevelBorder()
		);
		
		m_invite_remove = new JButton();
		m_invite_remove.addActionListener(this);
		UiUtils.setButtonText(
			m_invite_remove, 
			Messages.getString("ButtonLabelRemove")
		);
		
		//
		// Build the invitation display text
		//
		int vscroll;
		if (UiUtils.isMac()) {
			vscroll = ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS;
		}
		else {
			vscroll = ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED;
		}
		m_invitation_text = new JTextArea(null, 3, 10);
		m_invitation_scroll = new JScrollPane(
			m_invitation_text,
			vscroll,
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER
		);		
	}
	
	private String buildInvitationText() {
		// With no invited user the text area is left empty. Otherwise the name fills {0} of the
		// invitation format.
		if (m_invited_user == null) {
			return "";
		}
		
		String format = Messages.getString("ChatInvitation");
		Object[] args = { m_invited_user };
		String inv = MessageFormat.format(
			format, 
			args
		);
		
		return inv;
	}

	/**
	 * m_invitation_text only exists in INVITE_CHAT mode.
	 */
	public void setInvitationText(String invited_user) {
		m_invited_user = invited_user;
		String invitation = buildInvitationText();
		m_invitation_text.setText(invitation);
	}

//
// layoutPanels()
// -----------------------------------------------------------------------------
// Create the layout panels.
// -----------------------------------------------------------------------------
	private void layoutPanels() {
		//
		// Create the master panel and the command panel
		//
		JPanel m_edit = new JPanel(m_layout);
		
		JPanel m_commands = new JPanel(m_layout);
		
		if (m_panel_invite != null) {
			buildInviteSection();
		}
		buildSearchSection();
		buildResultsSection();
		if (m_panel_chat != null) {
			buildChatSection();
		}
		
		//
		// Create the command panel
		//
		m_buttons = new JPanel(new GridBagLayout());
		addButtonRow(m_commands, m_buttons);
		if (m_panel_chat != null) {
			m_arch_btn_panel = new JPanel(new GridBagLayout());
			addArchiveButtonRow(m_commands, m_arch_btn_panel);
		}
		
		//
		// Set the main panel layout
		//	
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weighty = 1.0;
		gc.weightx = 1.0;
		gc.insets = new Insets(0, 0, 8, 0);
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.fill = GridBagConstraints.BOTH;
		if (m_panel_invite != null) {
			m_edit.add(m_panel_invite, gc);
		}
		// All pages are added to the same grid cell (0, 0) with the same constraints. They
		// overlap, and updateView keeps exactly one of them visible at a time.
		m_edit.add(m_panel_basic, gc);
		m_edit.add(m_panel_results, gc);
		if (m_panel_chat != null) {
			m_edit.add(m_panel_chat, gc);
		}
		Container cp = this.getContentPane();
		cp.add(m_edit, BorderLayout.NORTH);
		cp.add(m_commands, BorderLayout.SOUTH);
		
		// The saved advanced-search preference is read here, before the rights check in
		// buildComponents. If name search is not allowed, that check overrides the preference and
		// forces basic ID mode.
		m_advanced = DefaultColors.getAdvancedSearch();
	}
	
	private void buildInviteSection() {
		m_invite_header = new LabeledTextPanel(
			"find_left.png",
			"add_contact_pattern.gif",
			"add_contact_right.gif",
			Messages.getString("InviteMsg")
		);
		
		m_invite_list = new ContactListPanel();
		m_invite_list.setPreferredSize(new Dimension(410, 130));
		m_invite_list.setBorder(
			BorderFactory.createLoweredBevelBorder()
		);
		m_invite_list.setContactSource(this);
		setupContactList();

		m_find_user = new JButton();
		m_find_user.addActionListener(this);
		UiUtils.setButtonText(
			m_find_user, 
			Messages.getString("ButtonLabelFindUser")
		);
		
		//
		// Create the layout for the find section
		//
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.NORTHWEST;
		
		c.insets = new Insets(5, 3, 5, 3);
		c.gridx = 1;
		c.weightx = 1.0;
		
		//
		// Invite message text
		//
		if (m_invite_header != null) {
			c.gridy = 1;
			c.fill = GridBagConstraints.HORIZONTAL;
			m_panel_invite.add(m_invite_header, c);
		} 
		
		c.gridy = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		m_panel_invite.add(m_invite_list, c);

		if (Messages.isRightToLeft()) {
			c.anchor = GridBagConstraints.NORTHEAST;
		}
		else {
			c.anchor = GridBagConstraints.NORTHWEST;
		}
		c.gridy = 3;
		c.fill = GridBagConstraints.NONE;
		m_panel_invite.add(m_find_user, c);
		
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridy = 4;
		c.fill = GridBagConstraints.HORIZONTAL;
		m_panel_invite.add(new JSeparator(), c);
	}

	private void buildSearchSection() {
		//
		// Set up the mode choice panel
		//
		buildSearchModeRow();
		
		//
		// Set up the advanced criteria panel
		//
		buildCriteriaFields();
		
		//
		// Create the header for the lookup panel
		//
		m_lookup_header = new LabeledTextPanel(
			"find_left.png",
			"find_pattern.gif",
			"find_right.gif",
			Messages.getString("FindDlgHeader")
		);
		
		//
		// Create the layout for the find section
		//
		GridBagConstraints c = new GridBagConstraints();
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(0, 0, 10, 0);
		m_panel_basic.add(m_lookup_header, c);
		
		//
		// Basic/Advanced button
		//
		if (Messages.isRightToLeft()) {
			c.anchor = GridBagConstraints.NORTHWEST;
		}
		else {
			c.anchor = GridBagConstraints.NORTHEAST;
		}
		c.gridx = 0;
		c.gridy = 1;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(0, 0, 10, 0);
		// The advanced and basic buttons share a cell, and only one of them is visible at a time.
		m_panel_basic.add(m_btn_advanced, c);
		m_panel_basic.add(m_btn_basic, c);
		
		//
		// Search criteria panels
		//
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = 2;
		c.weighty = 1.0;
		c.weightx = 1.0;
		c.insets = new Insets(0, 0, 5, 0);
		c.fill = GridBagConstraints.BOTH;
		// The criteria and mode panels share a cell, and m_advanced decides which one is shown.
		m_panel_basic.add(m_panel_criteria, c);
		m_panel_basic.add(m_panel_mode, c);
	}

	private void buildResultsSection() {
		//
		// Create the controls needed for the results section
		//
		buildResultsTable();
		
		//
		// Create the layout for the results section
		//
		GridBagConstraints c = new GridBagConstraints();
		Insets iwrk = new Insets(0, 0, 0, 0);
		
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.gridwidth = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = iwrk;
		m_panel_results.add(m_label_results, c);
		
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = 1;
		c.weightx = 0.8;
		c.weighty = 0.8;
		c.gridwidth = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(3, 0, 7, 0);
		m_panel_results.add(m_results_scroll, c);
		
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = 2;
		c.weightx = 0.0;
		c.weighty = 1.0;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		m_panel_results.add(m_label_actcount, c);

		if (Messages.isRightToLeft()) {
			c.anchor = GridBagConstraints.WEST;
		}
		else {
			c.anchor = GridBagConstraints.EAST;
		}
		c.gridx = 1;
		c.gridy = 2;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.NONE;
		// GridBagLayout copies the constraints on each add, so mutating the shared insets only
		// affects the details button. Its insets become (3, 15, 7, 3), from the (3, 0, 7, 0) set
		// above.
		c.insets.right = 3;
		c.insets.left = 15;
		m_panel_results.add(m_btn_details, c);
	}
	
	private void buildChatSection() {
		//
		// Create the layout for the chat section
		//
		GridBagConstraints c = new GridBagConstraints();
		if (Messages.isRightToLeft()) {
			c.anchor = GridBagConstraints.NORTHEAST;
		}
		else {
			c.anchor = GridBagConstraints.NORTHWEST;
		}
		c.insets = new Insets(5, 3, 5, 3);
		c.gridx = 1;
		c.gridy = 1;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.gridwidth = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		
		//
		// The invitee list
		//
		m_panel_chat.add(m_invited_label, c);
		c.gridy = 2;
		c.weightx = 0.8;
		c.gridwidth = 1;
		m_panel_chat.add(m_invite_contacts, c);

		//
		// The remove button
		//
		c.gridx = 2;
		c.weightx = 0.2;
		c.fill = GridBagConstraints.NONE;
		m_panel_chat.add(m_invite_remove, c);
		
		//
		// The invitation section
		//
		c.gridx = 1;
		c.gridy = 3;
		c.gridwidth = 2;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		m_panel_chat.add(m_invitation_label, c);

		c.gridy = 4;
		m_panel_chat.add(m_invitation_scroll, c);
		
		c.gridy = 5;
		m_panel_chat.add(new JSeparator(), c);
	}
	
	private void buildResultsTable() {
		int vscroll;
		int hscroll;
		if (UiUtils.isMac()) {
			hscroll = ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS;
			vscroll = ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS;
		}
		else {
			hscroll = ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED;
			vscroll = ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED;
		}
		
		//
		// Create the table that will hold the search results
		//
		m_results_table = new DisplayOptions(this);
		m_results_scroll = new JScrollPane(
			m_results_table.getTable(),
			vscroll,
			hscroll
		);
		
		m_results_scroll.setViewportBorder(
			new EmptyBorder(0, 0, 0, 0)
		);
		m_results_scroll.setPreferredSize(
			new Dimension(150, 150)
		);
		m_results_scroll.setBorder(
			new BevelBorder(
				BevelBorder.LOWERED
			)
		);

		JViewport vp = m_results_scroll.getViewport();
		vp.setOpaque(true);
		vp.setBackground(Color.white);

		//
		// Set up event listeners that allow us to determine when
		// the selected rows of the table change
		//
		TableModelListener ml = new TableModelListener () {
			// Any change to the result table's model means results have arrived or been cleared.
			// The count, the button states and the spinner are updated together here.
			public void tableChanged(TableModelEvent e) {
				FindDialog.refreshResultCount(FindDialog.this);
				FindDialog.refreshFinishButton(FindDialog.this);
				FindDialog.refreshDetailsButton(FindDialog.this);
				FindDialog.getSpinnerWindow(FindDialog.this).setVisible(false);
			}
		};
		m_results_table.addTableModelListener(ml);
		
		ListSelectionListener sl = new ListSelectionListener () {
			public void valueChanged(ListSelectionEvent e) {
				FindDialog.refreshResultCount(FindDialog.this);
				FindDialog.refreshFinishButton(FindDialog.this);
				FindDialog.refreshDetailsButton(FindDialog.this);
			}
		};
		m_results_table.addSelectionListener(sl);
		
		//
		// Restore the column layout of the table
		//
		m_results_table.restoreColumnLayout();
		
		//
		// Add the animation to the spinner window
		//
		JWindow w = m_spinner_window;
		Container wc = w.getContentPane();
		wc.add(m_spinner_label);
	}
	
//
// buildCriteriaFields()
//
	private void buildCriteriaFields() {
		//
		// Add the labeled fields to the criteria panel
		//
		GridBagConstraints c = new GridBagConstraints();
		
		if (Messages.isRightToLeft()) {
			c.anchor = GridBagConstraints.NORTHEAST;
		}
		else {
			c.anchor = GridBagConstraints.NORTHWEST;
		}
		Insets ic = new Insets(3, 2, 3, 0);
		Insets il = new Insets(5, 0, 3, 10);
		Insets ir = new Insets(3, 0, 3, 0);
		
		//
		// First Name row
		//
		c.weightx = 0.0;
		c.gridx = 1;
		c.gridy = 1;
		c.insets = il;
		c.fill = GridBagConstraints.NONE;
		m_panel_criteria.add(m_label_first, c);
		c.weightx = 0.0;
		c.gridx = 2;
		c.gridy = 1;
		c.insets = ir;
		c.fill = GridBagConstraints.NONE;
		m_panel_criteria.add(m_op_first, c);
		c.weightx = 0.8;
		c.gridx = 3;
		c.gridy = 1;
		c.insets = ic;
		c.fill = GridBagConstraints.HORIZONTAL;
		m_panel_criteria.add(m_field_first, c);

		//
		// Last Name row
		//
		c.weightx = 0.0;
		c.gridx = 1;
		c.gridy = 2;
		c.insets = il;
		c.fill = GridBagConstraints.NONE;
		m_panel_criteria.add(m_label_last, c);
		c.weightx = 0.0;
		c.gridx = 2;
		c.gridy = 2;
		c.insets = ir;
		c.fill = GridBagConstraints.NONE;
		m_panel_criteria.add(m_op_last, c);
		c.weightx = 0.8;
		c.gridx = 3;
		c.gridy = 2;
		c.insets = ic;
		c.fill = GridBagConstraints.HORIZONTAL;
		m_panel_criteria.add(m_field_last, c);

		//
		// UserID row
		//
		c.weightx = 0.0;
		c.gridx = 1;
		c.gridy = 3;
		c.insets = il;
		c.fill = GridBagConstraints.NONE;
		m_panel_criteria.add(m_label_userid, c);
		c.weightx = 0.0;
		c.gridx = 2;
		c.gridy = 3;
		c.insets = ir;
		c.fill = GridBagConstraints.NONE;
		m_panel_criteria.add(m_op_userid, c);
		c.weightx = 0.8;
		c.gridx = 3;
		c.gridy = 3;
		c.insets = ic;
		c.fill = GridBagConstraints.HORIZONTAL;
		m_panel_criteria.add(m_field_userid, c);

		//
		// Title row
		//
		c.weightx = 0.0;
		c.gridx = 1;
		c.gridy = 4;
		c.insets = il;
		c.fill = GridBagConstraints.NONE;
		m_panel_criteria.add(m_label_title, c);
		c.weightx = 0.0;
		c.gridx = 2;
		c.gridy = 4;
		c.insets = ir;
		c.fill = GridBagConstraints.NONE;
		m_panel_criteria.add(m_op_title, c);
		c.weightx = 0.8;
		c.gridx = 3;
		c.gridy = 4;
		c.insets = ic;
		c.fill = GridBagConstraints.HORIZONTAL;
		m_panel_criteria.add(m_field_title, c);

		//
		// Dept row
		//
		c.weightx = 0.0;
		c.gridx = 1;
		c.gridy = 5;
		c.insets = il;
		c.fill = GridBagConstraints.NONE;
		m_panel_criteria.add(m_label_dept, c);
		c.weightx = 0.0;
		c.gridx = 2;
		c.gridy = 5;
		c.insets = ir;
		c.fill = GridBagConstraints.NONE;
		m_panel_criteria.add(m_op_dept, c);
		c.weightx = 0.8;
		c.gridx = 3;
		c.gridy = 5;
		c.insets = ic;
		c.fill = GridBagConstraints.HORIZONTAL;
		m_panel_criteria.add(m_field_dept, c);
	}
	
//
// buildSearchModeRow()
//
	private void buildSearchModeRow() {
		//
		// Enable the appropriate radio button
		//
		m_radio_name.setSelected(m_by_user_name);
		m_radio_id.setSelected(m_by_user_name == false);
		
		//
		// Add the radio buttons
		//
		GridBagConstraints c = new GridBagConstraints();
		if (Messages.isRightToLeft()) {
			c.anchor = GridBagConstraints.NORTHEAST;
		}
		else {
			c.anchor = GridBagConstraints.NORTHWEST;
		}
		Insets iwrk = new Insets(0, 0, 0, 0);
		
		c.gridx = 0;
		c.gridy = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = 3;
		c.insets = new Insets(3, 0, 0, 0);
		m_panel_mode.add(m_radio_name, c);
		
		c.gridx = 0;
		c.gridy = 1;
		c.fill = GridBagConstraints.NONE;
		c.gridwidth = 1;
		c.insets = new Insets(0, 20, 0, 10);
		m_panel_mode.add(m_label_name, c);
		
		c.gridx = 1;
		c.gridy = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = 3;
		c.insets = iwrk;
		m_panel_mode.add(m_field_name, c);

		c.gridx = 1;
		c.gridy = 2;
		c.fill = GridBagConstraints.NONE;
		c.gridwidth = 1;
		m_panel_mode.add(m_label_prompt, c);

		c.gridx = 0;
		c.gridy = 3;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = 3;
		c.insets = new Insets(7, 0, 0, 0);
		m_panel_mode.add(m_radio_id, c);
		
		c.gridx = 0;
		c.gridy = 4;
		c.fill = GridBagConstraints.NONE;
		c.gridwidth = 1;
		c.insets = new Insets(0, 20, 0, 10);
		m_panel_mode.add(m_label_id, c);
		
		c.gridx = 1;
		c.gridy = 4;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = 3;
		c.insets = iwrk;
		m_panel_mode.add(m_field_id, c);
	}
	
//
// addButtonRow()
//
	private void addButtonRow(JPanel pnlEdit, JPanel pnlButton) {
		//
		// Create the layout for the button row
		//
		GridBagConstraints ca = new GridBagConstraints();
		ca.anchor = GridBagConstraints.NORTHWEST;
		ca.insets = new Insets(0, 5, 0, 0);
		ca.gridx = 1;
		ca.gridy = 1;

		// Next and finish share one cell because updateView never shows both at once. On Windows,
		// or with Mac button order, the row is back, next/finish, cancel. Otherwise cancel comes
		// first.
		if (UiUtils.isWindows() || Messenger.getMainWindow().isOkButtonFirst()) {
			pnlButton.add(m_btn_back, ca);
			
			ca.gridx = 2;
			pnlButton.add(m_btn_next, ca);
			
			ca.gridx = 2;
			pnlButton.add(m_btn_finish, ca);
			
			ca.gridx = 3;
			pnlButton.add(m_btn_cancel, ca);
		}
		else {
			pnlButton.add(m_btn_cancel, ca);
			
			ca.gridx = 2;
			pnlButton.add(m_btn_back, ca);
			
			ca.gridx = 3;
			pnlButton.add(m_btn_next, ca);
			
			ca.gridx = 3;
			pnlButton.add(m_btn_finish, ca);
		}
		
		if (Messages.isRightToLeft()) {
			ca.anchor = GridBagConstraints.WEST;
		}
		else {
			ca.anchor = GridBagConstraints.EAST;
		}

		ca.weightx = 0.8;
		ca.weighty = 0.8;
		ca.gridx = 1;
		ca.insets = new Insets(20, 0, 0, 0);
		pnlEdit.add(pnlButton, ca);
	}

	private void addArchiveButtonRow(JPanel pnlEdit, JPanel pnlButton) {
		//
		// Create the layout for the button row
		//
		GridBagConstraints ca = new GridBagConstraints();
		ca.anchor = GridBagConstraints.NORTHWEST;
		ca.insets = new Insets(0, 5, 0, 0);
		ca.gridx = 1;
		ca.gridy = 1;

		// Unlike the main row, finish has its own column here, because showArchiveResults makes
		// next and finish visible together.
		if (UiUtils.isWindows() || Messenger.getMainWindow().isOkButtonFirst()) {
			pnlButton.add(m_arch_back, ca);
			
			ca.gridx = 2;
			pnlButton.add(m_arch_next, ca);
			
			ca.gridx = 3;
			pnlButton.add(m_arch_finish, ca);

			ca.gridx = 4;
			pnlButton.add(m_arch_cancel, ca);
		}
		else {
			pnlButton.add(m_arch_cancel, ca);
			
			ca.gridx = 2;
			pnlButton.add(m_arch_back, ca);
			
			ca.gridx = 3;
			pnlButton.add(m_arch_next, ca);
			
			ca.gridx = 4;
			pnlButton.add(m_arch_finish, ca);
		}

		if (Messages.isRightToLeft()) {
			ca.anchor = GridBagConstraints.WEST;
		}
		else {
			ca.anchor = GridBagConstraints.EAST;
		}
		
		ca.weightx = 0.8;
		ca.weighty = 0.8;
		ca.gridx = 1;
		ca.insets = new Insets(20, 0, 0, 0);
		pnlEdit.add(pnlButton, ca);
	}
	
	/**
	 * On the first chat page there is nothing to go back to, so back is hidden and the archive row
	 * replaces the main row.
	 */
	private void showArchiveResults() {
		if (m_panel_chat != null) {
			m_panel_chat.setVisible(false);
		}
		m_arch_back.setEnabled(false);
		m_arch_back.setVisible(false);
		
		m_arch_next.setVisible(true);
		m_arch_finish.setVisible(true);
		m_arch_finish.setText(Messages.getString("ButtonLabelFinish"));
		m_buttons.setVisible(false);
		if (m_arch_btn_panel != null) {
			m_arch_btn_panel.setVisible(true);
		}
		this.getRootPane().setDefaultButton(m_arch_finish);
	}
	
	/**
	 * The chat page replaces every other page and uses the main button row. The invitee list is
	 * cleared first so revisiting the page does not duplicate contacts.
	 */
	private void showChatResults() {
		m_panel_invite.setVisible(false);
		m_panel_basic.setVisible(false);
		m_panel_results.setVisible(false);
		m_panel_chat.setVisible(true);
		m_btn_back.setEnabled(true);
		m_btn_back.setVisible(true);

		m_btn_next.setVisible(false);
		m_btn_finish.setVisible(true);
		m_btn_finish.setText(Messages.getString("ButtonLabelFinish"));
		m_buttons.setVisible(true);
		m_arch_btn_panel.setVisible(false);
		this.getRootPane().setDefaultButton(m_btn_finish);
		
		m_invite_contacts.refresh();

		//
		// Add the chosen contacts to the invitee list
		//
		ContactList2 invitees = new ContactList2();
		if (m_invite_mode == true) {
			addSelectedContacts(invitees);
		}
		else
		{
			addSelectedResults(invitees);
		}
		int sz = invitees.size();
		for (int i = 0; i < sz; i++) {
			Contact c = invitees.getContact(i);
			// Null entries from the invitee source are skipped.
			if (c != null)
				m_invite_contacts.removeContact(c);
		}
	}
	
//
// updateView()
// -----------------------------------------------------------------------------
// Updates the panel visibilities and fields to the current choice of modes and
// fields visible on the advanced form.
// -----------------------------------------------------------------------------
	private void updateView() {
		//
		// Set the panel visibility
		//
		boolean chat_mode = m_panel_chat != null;
		// The page is chosen in a fixed order of precedence: search results, then the invite list
		// (m_results), then the chat page (m_in_chat or m_invite_mode), then the search form.
		// Reordering these checks changes which page wins when several flags are set.
		if (m_searching == true) {
			m_invite_mode = false;
			if (m_panel_invite != null) {
				m_panel_invite.setVisible(false);
			}
			m_panel_basic.setVisible(false);
			m_panel_results.setVisible(true);
			// In chat mode the archive button row stands in for the main row.
			m_buttons.setVisible(chat_mode == false);
			if (chat_mode == true) {
				m_arch_btn_panel.setVisible(chat_mode);
			}
			
			if (chat_mode == true) {
				m_panel_chat.setVisible(false);
				m_arch_back.setEnabled(true);
				m_arch_back.setVisible(true);
				
				m_arch_next.setVisible(true);
				this.getRootPane().setDefaultButton(m_arch_finish);
			}
			else {
				m_btn_back.setEnabled(true);
				m_btn_next.setVisible(false);
				m_btn_finish.setVisible(true);
				m_btn_finish.setText(m_finish_label);
				this.getRootPane().setDefaultButton(m_btn_finish);
			}
		}
		else if (m_results) {
			m_panel_invite.setVisible(true);
			m_panel_basic.setVisible(false);
			m_panel_results.setVisible(false);
			if (chat_mode) {
				showArchiveResults();
			}
			else {
				m_btn_back.setEnabled(false);
				m_btn_back.setVisible(false);
				
				m_btn_next.setVisible(false);
				m_btn_finish.setVisible(true);
				m_btn_finish.setText(Messages.getString("ButtonLabelOK"));
				boolean ok = false;
				// OK is only enabled while something is selected in the invite list.
				if (m_invite_list == null) {
					ok = false;
				}
				else {
					if (m_invite_list.getSelectionCount() > 0) {
						ok = true;
					}
					else
						ok = false;
				}
				m_btn_finish.setEnabled(ok);
				m_buttons.setVisible(true);
				this.getRootPane().setDefaultButton(m_btn_finish);
			}
			m_invite_mode = false;
		}
		else if (m_in_chat) {
			showChatResults();
		}
		else if (m_invite_mode) {
			showChatResults();
		}
		else {
			m_panel_basic.setVisible(true);
			m_panel_results.setVisible(false);
			if (m_panel_chat != null) {
				m_panel_chat.setVisible(false);
			}
			if (m_panel_invite != null) {
				m_panel_invite.setVisible(false);
				m_btn_back.setEnabled(true);
				m_btn_back.setVisible(true);
			}
			else {
				m_btn_back.setEnabled(false);
			}
			
			//
			// When in advanced mode, name searching is the only mode allowed
			//
			if (m_advanced) {
				m_panel_criteria.setVisible(true);
				m_panel_mode.setVisible(false);
				m_btn_advanced.setVisible(false);
				m_btn_basic.setVisible(true);
				m_radio_name.setSelected(true);
				m_radio_id.setSelected(false);
				m_by_user_name = true;
			}
			else {
				m_panel_criteria.setVisible(false);
				m_panel_mode.setVisible(true);
				m_btn_advanced.setVisible(true);
				m_btn_basic.setVisible(false);
			}

			//
			// Change the command button
			//
			if (m_by_user_name) {
				m_btn_next.setVisible(true);
				m_btn_finish.setVisible(false);
				this.getRootPane().setDefaultButton(m_btn_next);
				if (m_advanced) {
					m_field_first.setVisible(true);
				}
				else {
					m_field_id.setEnabled(false);
					m_field_name.setVisible(true);
					m_field_name.setEnabled(true);
				}
			}
			else {
				m_btn_next.setVisible(false);
				m_btn_finish.setVisible(true);
				m_btn_finish.setText(m_finish_label);
				this.getRootPane().setDefaultButton(m_btn_finish);
				m_field_id.setEnabled(true);
				m_field_name.setEnabled(false);
			}
			
			m_buttons.setVisible(true);
			if (chat_mode == true) {
				m_arch_btn_panel.setVisible(false);
			}
			updateButtons();
		}
		requestFocus();
	}

//
// hasText()
// -----------------------------------------------------------------------------
// Returns true when the field contains more than white space.
// -----------------------------------------------------------------------------
	private static boolean hasText(JTextField field) {
		// A null field, a failing getText, null text or whitespace only all count as empty, so "
		// " returns false.
		if (field == null) {
			return false;
		}
		
		String text;
		try {
			text = field.getText();
		}
		catch (Exception e) {
			return false;
		}
		
		if (text == null) {
			return false;
		}
		if (text.trim().length() == 0) {
			return false;
		}
		return true;
	}		
		
//
// updateButtons()
// -----------------------------------------------------------------------------
// Update the enabled state of the command buttons based upon the search mode and
// entered text in the fields.
// -----------------------------------------------------------------------------
	private void updateButtons() {
		// Next is enabled in advanced mode when any of the five fields has text. ID mode uses
		// finish instead, and it needs an ID.
		if (m_by_user_name) {
			if (m_advanced) {
				boolean state = false;
				if (hasText(m_field_first)) {
					state = true;
				}
				if (hasText(m_field_last)) {
					state = true;
				}
				if (hasText(m_field_userid)) {
					state = true;
				}
				if (hasText(m_field_title)) {
					state = true;
				}
				if (hasText(m_field_dept)) {
					state = true;
				}
				
				m_btn_next.setEnabled(state);
			}
			else {
				m_btn_next.setEnabled(
					hasText(m_field_name)
				);
			}
		}
		else {
			m_btn_finish.setEnabled(
				hasText(m_field_id)
			);
		}
	}

	private void updateFinishButton() {
		int count = m_results_table.getSelectedRowCount();
		m_btn_finish.setEnabled(count > 0);
	}
	
//
// updateDetailsButton()
// -----------------------------------------------------------------------------
// Updates the enabled state of the details button based upon the number of
// rows selected in the results table. This button is only enabled when a single
// row is selected.
// -----------------------------------------------------------------------------
	private void updateDetailsButton() {
		int count = m_results_table.getSelectedRowCount();
		// Details shows one contact, so exactly one row must be selected.
		m_btn_details.setEnabled(count == 1);
	}
		
//
// submitSelection()
// -----------------------------------------------------------------------------
// Determines which contact has been selected and adds them to the specified 
// folder in the contact tree view.
// -----------------------------------------------------------------------------
	private boolean submitSelection() {
		boolean result = true;
		String tgroup;
		
		ContactListPanel list = m_source_contacts;
		// Without an explicit source panel, the main window's contact panel and its current folder
		// are the target.
		if (list == null) {
			list = Messenger.getMainWindow().getContactListPanel();
			if (list == null) {
				return false;
			}
		}
		tgroup = list.getFolderName();
		
		if (m_searching) {
			//
			// Add the users selected in the result table
			//
			int count = m_results_table.getSelectedRowCount();
			if (count == 0) {
				return false;
			}
			
			int[] indices = m_results_table.getSelectedRows();
			
			Vector<Contact> list2 = new Vector<Contact>(count);
			int i;
			for (i = 0; i < count; i++) {
				int ix = indices[i];
				Contact sb = m_results_table.getContact(ix);
				list2.add(sb);
			}
			result = list.addContactsToGroup(list2, tgroup);
		}
		else if (m_by_user_name == false) {
			//
			// Try to find an exact match for the user ID
			//
			result = list.addContactToGroup(
				m_field_id.getText(), 
				tgroup
			);
		}
		
		//
		// Return our result
		//
		return result;
	}

	private void showUserDetails() {
		int count = m_results_table.getSelectedRowCount();
		if (count == 0) {
			return;
		}
		
		int[] indices = m_results_table.getSelectedRows();
		// Only the first selected row is shown.
		int ix = indices[0];
		Contact c = m_results_table.getContact(ix);
		
		//
		// Create a properties dialog that we use to display the contact
		//
		ContactPropertiesDialog 
		dlg = new ContactPropertiesDialog(this, Messages.getString("UserDetails"));
		dlg.setContact(c, false);
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
		requestFocus();
	}

//
// updateResultCount()
// -----------------------------------------------------------------------------
// Updates the result count label with the number of rows in the result table 
// and the number of rows selected.
// -----------------------------------------------------------------------------
	private void updateResultCount() {
		int selected = m_results_table.getSelectedRowCount();
		int count = m_results_table.getRowCount();
		
		//
		// Format the values into the message and update the label
		//
		Object[] objs = new Object[2];
		// The counts are passed as strings so MessageFormat does not apply locale number grouping.
		// For example, 12 rows with 3 selected fill {0} with 12 and {1} with 3.
		objs[0] = String.valueOf(count);
		objs[1] = String.valueOf(selected);
		String val = MessageFormat.format(
			Messages.getString("FindResultsCount"),
			objs
		);
		m_label_actcount.setText(val);
	}

//
// mapOperatorFlag()
// -----------------------------------------------------------------------------
// Converts the index of the operator combo to a search criteria flag.
// -----------------------------------------------------------------------------
	private static int mapOperatorFlag(int sel) {
		int op;
		
		// The index follows the order of operatorOptions. No selection (-1) and any index from 2
		// upward map to the equals flag.
		switch (sel) {
		case 0:	// begins with
			op = 19;
			break;

		case 1:	// contains
			op = 17;
			break;

		default:	// equals
			op = 4;
			break;
		}
		
		return op;
	}
	
//
// applyCriteria()
// -----------------------------------------------------------------------------
// Adds the user data and search criteria values to the result table for search
// processing.
// -----------------------------------------------------------------------------
	private void applyCriteria() {
		// In advanced mode all five operator and text pairs are passed, even when a field is
		// empty. Basic mode only passes the name as filter text.
		if (m_advanced) {
			//
			// Map the operator flags
			//
			int flagfirst = mapOperatorFlag(m_op_first.getSelectedIndex());
			int flaglast = mapOperatorFlag(m_op_last.getSelectedIndex());
			int flagsearch = mapOperatorFlag(m_op_userid.getSelectedIndex());
			int flagtitle = mapOperatorFlag(m_op_title.getSelectedIndex());
			int flagdept = mapOperatorFlag(m_op_dept.getSelectedIndex());

			m_results_table.startAdvancedSearch(
				flagfirst, m_field_first.getText(),
				flaglast, m_field_last.getText(),
				flagsearch, m_field_userid.getText(),
				flagtitle, m_field_title.getText(),
				flagdept, m_field_dept.getText()
			);
		}
		else {
			m_results_table.setFilterText(m_field_name.getText());
		}
	}

//
// setupContactList()
// -----------------------------------------------------------------------------
// Sets up the contacts folder list view.
// -----------------------------------------------------------------------------
	private void setupContactList() {
		// The invite list must already exist. buildInviteSection creates it just before this call.
		if (m_invite_list == null) {
			throw new IllegalArgumentException("invalid m_contacts argument");
		}

		//
		// Initialize the contacts list on the page
		//		
		m_invite_list.setShowOffline(true);
		// These three modes set filter mode 1 on the list before the tree is first built.
		if (m_dialogMode == DIALOG_MODE_ADD_MESSENGER || m_dialogMode == DIALOG_MODE_INVITE_CHAT ||
			m_dialogMode == DIALOG_MODE_INVITE)
		{
			m_invite_list.setFilterMode(1);
		}
		m_invite_list.refreshTree();
		if (m_dialogMode == DIALOG_MODE_ADD_MESSENGER ||
			m_dialogMode == DIALOG_MODE_INVITE_CHAT ||
			m_dialogMode == DIALOG_MODE_INVITE || 
			m_dialogMode == DIALOG_MODE_ADD_MEMBER) {
			loadContacts();
		}
	}
	
	private void loadContacts() {
		ContactListPanel list = Messenger.getMainWindow().getContactListPanel();
		if (list == null) {
			return;
		}
		
		//
		// Get the number of selections on the current page
		//
		int count = list.getSelectionCount();
		if (count < 1) {
			return;
		}

		//
		// See if any of the selections are IM users
		//
		if (m_dialogMode == DIALOG_MODE_ADD_MESSENGER) {
			boolean found = false;
			for (int i = 0; i < count; i++) {
				Object selObj = list.getSelectedObjectAt(i);
				if (selObj instanceof Contact == false) {
					continue;
				}
				
				//
				// Test this possible IM user
				//
				Contact c = (Contact)selObj;
				// Only a selected contact whose presence is not 1, 0 or 6 lets ADD_MESSENGER
				// preload the selection. Otherwise the invite list is left unselected.
				int p = c.getPresence();
				if (p != 1 &&
					p != 0 &&
					p != 6) {
					found = true;
					break;
				}
			}
			
			//
			// If no IM contacts were found, we bail out at this point
			//
			if (found == false) {
				return;
			}
		}
			
		//
		// Deselect our tree and check the current selection
		//
		m_invite_list.deselectAll();
		for (int i = 0; i < count; i++) {
			Object selObj = list.getSelectedObjectAt(i);
			if (selObj instanceof Contact == false) {
				continue;
			}
			
			Contact c = (Contact)selObj;
			m_invite_list.selectContact(c);
		}
	}
	
	public void cancelSearch() {
		// A running search is stopped before disposing.
		m_results_table.cancelSearch();
		this.dispose();
	}
	
//
// actionPerformed()
// -----------------------------------------------------------------------------
// The command button click handler.
// -----------------------------------------------------------------------------
	public void actionPerformed(ActionEvent event) {
		Object src = event.getSource();
		if (src == null) {
			return;
		}
		
		// The main and archive rows share one handler, so each of their buttons maps to the same
		// action.
		if (src.equals(m_btn_finish) || src.equals(m_arch_finish)) {
			performOk();
		}
		else if (src.equals(m_btn_cancel) || src.equals(m_arch_cancel)) {
			cancelSearch();
		}
		
		else if (src.equals(m_btn_details)) {
			showUserDetails();
		}
		
		else if (src.equals(m_find_user)) {
			// Find User leaves the invite list for the search form.
			m_results = false;
			updateView();
		}
		
		else if (src.equals(m_btn_next) || src.equals(m_arch_next)) {
			//
			// From the invite list, go on to the chat invitation page
			//
			if (m_results) {
				// From the invite list, Next goes to the chat page. Setting m_invite_mode makes
				// showChatResults take its invitees from the invite list rather than from the
				// result table.
				m_invite_mode = true;
				m_in_chat = true;
				m_results = false;
				updateView();
				return;
			}
			
			//
			// From the search results, go on to the chat invitation page
			//
			else if (m_searching) {
				m_searching = false;
				m_in_chat = true;
				updateView();
			}
			else {
				// This text stays until the first table model event rewrites the count label.
				m_label_actcount.setText(Messages.getString("FindSearching"));
				
				//
				// Enter search criteria and wait for user to select a row
				//
				applyCriteria();
				// applyCriteria hands the criteria to the table before the results page is shown.
				// The spinner is shown last and is hidden again by the table model listener or by
				// Back.
				m_searching = true;
				m_results = false;
				updateView();
				showSpinner();
			}
		}

		else if (src.equals(m_btn_back) || src.equals(m_arch_back)) {
			//
			// Return to search mode
			//
			if (m_searching) {
				// Back from the results goes to the search form. Back from a chat page reached
				// from the results goes to the results. Any other Back returns to the invite list.
				m_searching = false;
			}
			else if (m_in_chat && (m_invite_mode == false)) {
				m_in_chat = false;
				m_searching = true;
			}
			else {
				//
				// Return to the invite list
				//
				m_results = true;
				m_in_chat = false;
			}
			// A running search is stopped on every Back, and any spinner left over from it is
			// hidden.
			m_results_table.cancelSearch();
			m_spinner_window.setVisible(false);
			updateView();
		}
		
		else if (src.equals(m_btn_advanced)) {
			m_advanced = true;
			updateView();
		}
		
		else if (src.equals(m_btn_basic)) {
			m_advanced = false;
			updateView();
		}
		
		//
		// The radio buttons choose how to search
		//
		if (src.equals(m_radio_id) == true) {
			//
			// Always turn off the name button
			//
			if (m_radio_name.isSelected()) {
				m_radio_name.setSelected(false);
				m_radio_id.setSelected(true);
				m_by_user_name = false;
				m_field_id.requestFocus();
			}
		
			//
			// If we are not allowed to search by name, 
			// this must be left on!
			//
			else {
				if (m_allow_name) {
					m_radio_name.setSelected(true);
					m_radio_id.setSelected(false);
					m_by_user_name = true;
					m_field_name.requestFocus();
				}
				else {
					// With name search disallowed, a click that cleared the ID radio is undone, so
					// ID mode can never be left.
					m_radio_id.setSelected(true);
				}
			}
			updateView();
		}

		else if (src.equals(m_radio_name) == true) {
			// Clicking the name radio toggles between the two modes according to which one was
			// selected before the click.
			if (m_radio_id.isSelected()) {
				m_radio_name.setSelected(true);
				m_radio_id.setSelected(false);
				m_by_user_name = true;
				m_field_name.requestFocus();
			}
			else {
				m_radio_name.setSelected(false);
				m_radio_id.setSelected(true);
				m_by_user_name = false;
				m_field_id.requestFocus();
			}
			updateView();
		}
		
		else if (src.equals(m_invite_remove) == true) {
			m_invite_contacts.removeSelectedRows();
		}
	}
	
//
// performOk()
// -----------------------------------------------------------------------------
// Determines the requested action and selected objects.
// -----------------------------------------------------------------------------
	public void performOk() {
		boolean fclose;
		
		// ADD_MESSENGER and INVITE dispose first and then return without checking fclose, so the
		// dialog closes whatever the result. The other modes close only when their handler returns
		// true, which keeps the dialog open so the user can correct the input.
		switch (m_dialogMode) {
		case DIALOG_MODE_ADD_MESSENGER:
			dispose();
			performAddContact();
			return;

		case DIALOG_MODE_ADD_MEMBER:
			fclose = true;
			break;

		case DIALOG_MODE_ADD_PARTICIPANT:
			fclose = notifySearchListener();
			break;

		case DIALOG_MODE_ARCHIVE_ADD:
			fclose = performArchiveAdd();
			break;

		case DIALOG_MODE_INVITE:
			dispose();
			performInvite();
			return;

		case DIALOG_MODE_CHAT_ACCESS:
			fclose = performChatAccess();
			break;

		case DIALOG_MODE_CHAT_GENERAL:
			fclose = performChatGeneral();
			break;

		case DIALOG_MODE_INVITE_CHAT:
			// The dialog is disposed before the invitations are sent, so a failure here does not
			// keep it open.
			dispose();
			fclose = performInviteChat();
			break;
			
		default:
			fclose = submitSelection();
			break;
		}		

		//
		// Close if done
		//
		if (fclose) {
			this.dispose();
		}
	}

//
// dispose()
// -----------------------------------------------------------------------------
// Allow the column sizes to be saved.
// -----------------------------------------------------------------------------
	public void dispose() {
		//
		// Save the current column sizes
		//
		m_results_table.saveColumnPrefs();

		//
		// Unregister from our dispatch events
		//
		MainWindow msgr = Messenger.getMainWindow();
		msgr.getListManager().removeConversationOf(m_invite_list);
		
		//
		// Save the current open mode choice
		//
		DefaultColors.setAdvancedSearch(m_advanced);
		super.dispose();
		
		//
		// Force the parent to have focus
		//
		Container cp = this.getParent();
		cp.requestFocus();
	}
	
	public void requestFocus() {
		// Focus goes to the control of the current page: the result table, the invite list, or the
		// field for the current search mode.
		if (m_searching) {
			m_results_table.focusTable();
		}
		else if (m_results) {
			if (m_invite_list != null) {
				m_invite_list.requestFocus();
			}
		}
		else {
			if (m_by_user_name) {
				if (m_advanced) {
					m_field_first.requestFocus();
				}
				else {
					m_field_name.requestFocus();
				}
			}
			else {
				m_field_id.requestFocus();
			}
		}
	}

	private void showSpinner() {
		positionSpinner();
		m_spinner_window.setVisible(true);
	}
	
	/**
	 * This centres the 50x50 spinner over the dialog. For example, bounds (100, 200, 400, 300)
	 * give a centre of (300, 350), so the spinner goes to (275, 325).
	 */
	private void positionSpinner() {
		Rectangle wr = new Rectangle();
		this.getBounds(wr);
		int x = (int)wr.getX();
		x += (int)(wr.getWidth() / 2.0);
		x -= 25;
		int y = (int)wr.getY();
		y += (int)(wr.getHeight() / 2.0);
		y -= 25;
		
		m_spinner_window.setBounds(x, y, 50, 50);
	}

//
// itemStateChanged()
// -----------------------------------------------------------------------------
// The checkbox and combobox handler (does nothing).
// -----------------------------------------------------------------------------
	public void itemStateChanged(ItemEvent event) {
	}
	
//
// keyTyped()
// -----------------------------------------------------------------------------
// The key-typed handler (does nothing).
// -----------------------------------------------------------------------------
	public void keyTyped(KeyEvent event) {
	}
	
//
// keyPressed
// ---------------------------------------------------------------------------
// Called when a key is pressed.
//
	public void keyPressed(KeyEvent event) {
		// The field text is not yet updated when a key is pressed. keyReleased repeats the check
		// so the buttons reflect the new text. Both only act on the search form.
		if (m_searching == false && m_results == false) {
			updateButtons();
		}
	}

//
// keyReleased()
// -----------------------------------------------------------------------------
// The handler for keys being released.
// -----------------------------------------------------------------------------
	public void keyReleased(KeyEvent event) {
		if (m_searching == false && m_results == false) {
			updateButtons();
		}
	}

	/**
	 * The first contact opens the conversation, and the invite limit is checked for the whole
	 * count at that point. If the check fails, the new window is removed and the session reset to
	 * null, so a later attempt starts afresh. Later contacts are added only if absent.
	 */
	private boolean joinSession(int count, Contact c) {
		boolean result = true;
		
		if (m_invite_session == null) {
			m_invite_session = Messenger.getMainWindow().openChat(c);
			if (m_invite_session == null) {
				result = false;
			}
			
			//
			// If invite limit is reached, we need to blow away the new session
			//
			else if (m_invite_session.checkInviteLimit(count) == false) {
				WindowList list;
				list = Messenger.getMainWindow().getWindowList();
				list.removeWindow(m_invite_session);
				m_invite_session = null;
				result = false;
			}
		}
		else {
			m_invite_session.addContactIfAbsent(c);
		}
		
		return result;
	}
	
	private boolean performInvite() {
		boolean result = false;
		
		MessengerSession msgr = Messenger.getSession();
		if (msgr == null) {
			return false;
		}
		
		//
		// Attempt to add the "to" contact to the session
		//
		ContactList2 invitees = new ContactList2();
		if (m_searching == true) {
			addSelectedResults(invitees);
		}
		else if (m_results == true) {
			addSelectedContacts(invitees);
		}
		
		//
		// See if we can comply with the invitees list
		//
		int icount = invitees.size();
		if (m_invite_session != null) {
			if (m_invite_session.checkInviteLimit(icount) == false) {
				return false;
			}
		}
		
		//
		// Use the existing conversation with these invitees if there is one
		//
		ItemList wl = Messenger.getMainWindow().getWindowList();
		// If a conversation with exactly these invitees can be provided, it is focused and the
		// method returns true without joining anyone.
		ConversationWindow cw = wl.findItem(invitees);
		if (cw != null) {
			cw.ensureFocus();
			
			//
			// Return now since we did not join a new window
			//
			return true;
		}
		
		//
		// Reject the command if we have exceeded the invitee max
		//
		int max_invitees = 0;
		int current_invitees = 0;
		boolean first = false;
		
		if (m_invite_session != null) {
			max_invitees = m_invite_session.getConference().getMaxParticipants();
			current_invitees = m_invite_session.getParticipantCount();
		}
		
		//
		// Add the contacts from the list
		//
		if (icount != 0) {
			//
			// If we have no conversation yet, the limits are taken
			// from the one the first contact opens
			//
			if (m_invite_session == null) {
				// With no conversation yet, the capacity and participant count can only be read
				// after the first contact has opened one.
				first = true;
			}
			
			//
			// Add all of the contacts
			//
			for (int i = 0; i < icount; i++) {
				Contact c = (Contact)invitees.get(i);
				if (joinSession(icount, c) == true) {
					result = true;
				}
				else {
					break;
				}
				
				//
				// Read the limits once the first session is created
				//
				if (first == true) {
					max_invitees = m_invite_session.getConference().getMaxParticipants();
					current_invitees = m_invite_session.getParticipantCount();
					first = false;
				}
				else {
					current_invitees++;
				}
					
				//
				// Exit if we have arrived at our limit
				//
				if (current_invitees > max_invitees) {
					// The count is checked after each join. For example, with capacity 3 and 2
					// participants after the first contact, the next contact makes 3 and the one
					// after makes 4, which ends the loop and returns false.
					result = false;
					break;
				}
 			}
		}
		
		//
		// Attempt to add the contact from the user ID 
		//
		else {
			// No selected invitees means the user ID field is used instead. A ChatException is
			// treated the same as an unknown ID.
			Contact c;
			c = null;
			try {
				c = msgr.fetchContact(m_field_id.getText());
			}
			catch (ChatException e) {
				c = null;
			}
			if (c == null) {
				ErrorDialog.show(
					this,
					Messages.getString("UserIDNotFound"),
					1
				);
				return false;
			}
			result = joinSession(icount, c);
		}
		
		//
		// See if after all of this, how much we added
		//
		m_confirmed = result;
		return result;
	}
	
//
// performAddContact()
// -----------------------------------------------------------------------------
// Add the contact specified in this dialog to the current conversation.
// -----------------------------------------------------------------------------
	private boolean performAddContact() {
		boolean result = true;
		
		MessengerSession msgr = Messenger.getSession();
		if (msgr == null) {
			return false;
		}
		
		//
		// Attempt to add the "to" contact to the session
		//
		ContactList2 invitees = new ContactList2();
		if (m_searching == true) {
			addSelectedResults(invitees);
		}
		else if (m_results == true) {
			addSelectedContacts(invitees);
		}
		
		//
		// See if we can comply with the invitees list
		//
		int icount = invitees.size();
		if (m_invite_session != null) {
			if (m_invite_session.checkInviteLimit(icount) == false) {
				return false;
			}
		}
		
		//
		// If we have more than one, they must be the same contact type
		//
		if (icount > 0) {
			// Mixed contact types reject the whole request. Otherwise the list is reduced to one
			// uniform type before anyone is added.
			if (invitees.isUniform() == false) {
				return false;
			}
			invitees.reduceToUniform();
		}
		// The result starts as false, and any single contact added successfully makes it true.
		result = false;
		
		//
		// Add the contacts from the list
		//
		if (icount != 0) {

			//
			// Add all of the contacts
			//
			for (int i = 0; i < icount; i++) {
				Contact c = invitees.getContact(i);
				if (addContactToSession(c, null)) {
					result = true;
				}
			}
		}
		
		//
		// Attempt to add the contact from the user ID 
		//
		else {
			Contact c;
			c = null;
			try {
				c = msgr.fetchContact(m_field_id.getText());
			}
			catch (ChatException e) {
				c = null;
			}
			if (c == null) {
				ErrorDialog.show(
					this,
					Messages.getString("UserIDNotFound"),
					1
				);
				return false;
			}
			result = addContactToSession(c, null);
		}
		
		//
		// See if after all of this, how much we added
		//
		m_confirmed = result;
		return result;
	}
	
//
// performArchiveAdd()
// -----------------------------------------------------------------------------
// Add the contact specified in this dialog to the Archive users panel.
// -----------------------------------------------------------------------------
	private boolean performArchiveAdd() {
		// setArchiveDialog must be called before finishing in ARCHIVE_ADD mode, or this throws. A
		// name search with no results passes an empty list and still returns true.
		if (m_arch_dialog == null) {
			throw new IllegalArgumentException("m_dlgArchSearch is null");
		}
		
		//
		// Collect the users for the archive search dialog
		//
		ContactList2 users = new ContactList2();
		if (m_searching == true) {
			addSelectedResults(users);
		}
		else if (m_by_user_name == false) {
			MessengerSession msgr = Messenger.getSession();
			if (msgr == null) {
				return false;
			}
			
			String uid = m_field_id.getText();
			Contact c = null;
			try {
				c = msgr.fetchContact(uid);
			}
			catch (ChatException e) {
				c = null;
			}
			if (c == null) {
				ErrorDialog.show(
					this, 
					Messages.getString("AddInvalidUser"),
					1);
				return false;
			}
			users.add(c);
		}
		
		//
		// Have our search dialog add these participants
		//
		m_arch_dialog.addUsers(users);
		return true;	// Success!
	}

//
// performChatAccess()
// -----------------------------------------------------------------------------
// Adds the participant selected in this dialog to the Chat Rights Dialog.
// -----------------------------------------------------------------------------
	private boolean performChatAccess() {
		// setChatAccessDialog must be called before finishing in CHAT_ACCESS mode. An empty
		// selection falls back to the user ID field.
		if (m_access_dialog == null) {
			throw new IllegalArgumentException("m_dlgChatAccess is null");
		}
		
		MessengerSession msgr = Messenger.getSession();
		ContactList2 users = new ContactList2();
		if (msgr == null) {
			return false;
		}
		
		//
		// Attempt to add the contact to the searched users
		//
		if (m_searching == true) {
			addSelectedResults(users);
		}
		else if (m_results == true) {
			addSelectedContacts(users);
		}
		
		if (users.size() == 0) {
			Contact c = null;
			try {
				c = msgr.fetchContact(m_field_id.getText());
			}
			catch (ChatException e) {
				c = null;
			}
			if (c == null) {
				ErrorDialog.show(
					this,
					Messages.getString("UserIDNotFound"),
					1);
				return false;
			}
			
			//
			// Add the contact to our list
			//
			users.add(c);
		}
		
		//
		// Have the rights panel add these participants
		//
		m_access_dialog.addContacts(users);
		return true;
	}

//
// performChatGeneral()
// -----------------------------------------------------------------------------
// Sets the owner of the chat room to the owner selected in this dialog.
// -----------------------------------------------------------------------------
	private boolean performChatGeneral() {
		// setChatGeneralDialog must be called before finishing in CHAT_GENERAL mode. An empty
		// selection falls back to the user ID field.
		if (m_general_dialog == null) {
			throw new IllegalArgumentException("m_dlgChatGeneral is null");
		}
		
		MessengerSession msgr = Messenger.getSession();
		ContactList2 users = new ContactList2();
		if (msgr == null) {
			return false;
		}
		
		//
		// Attempt to add the contact to the searched users
		//
		if (m_searching == true) {
			addSelectedResults(users);
		}
		else if (m_results == true) {
			addSelectedContacts(users);
		}
		
		if (users.size() == 0) {
			Contact c = null;
			try {
				c = msgr.fetchContact(m_field_id.getText());
			}
			catch (ChatException e) {
				c = null;
			}
			if (c == null) {
				ErrorDialog.show(
					this, 
					Messages.getString("UserIDNotFound"),
					1);
				return false;
			}
			
			//
			// Add the contact to our list
			//
			users.add(c);
		}
		
		//
		// Have the properties panel take the owner from these users
		//
		m_general_dialog.setOwnerFromList(users);
		return true;
	}

//
// performInviteChat()
// -----------------------------------------------------------------------------
// Add the contact specified in this dialog to the current conversation.
// -----------------------------------------------------------------------------
	private boolean performInviteChat() {
		boolean result = true;
		
		MessengerSession msgr = Messenger.getSession();
		if (msgr == null) {
			return false;
		}
		
		//
		// Attempt to add the "to" contact to the session
		//
		ContactList2 invitees = new ContactList2();
		if (m_searching == true) {
			addSelectedResults(invitees);
		}
		else if (m_results == true) {
			addSelectedContacts(invitees);
		}
		else if (m_in_chat) {
			// On the chat page, only the rows selected in the invitee list are invited.
			addSelectedInvitees(invitees);
		}
		
		//
		// Get the invitation text
		//
		String inv_msg = m_invitation_text.getText();
		
		//
		// See if we can comply with the invitees list
		//
		int icount = invitees.size();
		// setInviteSession must have been called first, because the session is used here without a
		// null check.
		if (m_invite_session.checkInviteLimit(icount) == false) {
			return false;
		}
		
		//
		// If we have more than one, they must be the same contact type
		//
		if (icount > 1) {
			if (invitees.isUniform() == false) {
				return false;
			}
			invitees.reduceToUniform();
		}
		result = false;
		
		//
		// Add the contacts from the list
		//
		if (icount != 0) {
			//
			// Add all of the contacts
			//
			for (int i = 0; i < icount; i++) {
				Contact c = invitees.getContact(i);
				if (addContactToSession(c, inv_msg)) {
					result = true;
				}
			}
		}
		
		//
		// Attempt to add the contact from the user ID 
		//
		else {
			Contact c;
			c = null;
			try {
				c = msgr.fetchContact(m_field_id.getText());
			}
			catch (ChatException e) {
				c = null;
			}
			if (c == null) {
				ErrorDialog.show(
					this,
					Messages.getString("UserIDNotFound"),
					1
				);
				return false;
			}
			result = addContactToSession(c, inv_msg);
		}
		
		//
		// See if after all of this, how much we added
		//
		m_confirmed = result;
		return result;
	}
	
//
// addSelectedContacts()
// -----------------------------------------------------------------------------
// Adds the contacts selected in the invitation list
//
	private void addSelectedContacts(ContactList2 users) {
		//
		// Get the selected folders
		//
		TreePath[] tp = m_invite_list.getSelectionPaths();
		if (tp == null) {
			return;
		}

		//
		// Add the paths to the contact list
		//
		int cnt = tp.length;
		if (cnt == 0) {
			return;
		}

		users.processSelection(tp);
	}
	
	private void addSelectedInvitees(ContactList2 users) {
		//
		// Get the selected folders
		//
		TreePath[] tp = m_invite_contacts.getSelectionPaths();
		if (tp == null) {
			return;
		}

		//
		// Add the paths to the contact list
		//
		int cnt = tp.length;
		if (cnt == 0) {
			// An empty or missing selection adds nothing.
			return;
		}

		users.processSelection(tp);
	}
	
	private void addSelectedResults(ContactList2 users) {
		//
		// Add the users selected on the result table
		//
		int selected_count = m_results_table.getSelectedRowCount();
		if (selected_count == 0) {
			return;
		}
		
		//
		// Add each contact to the list
		//
		int[] indices = m_results_table.getSelectedRows();
		for (int i = 0; i < selected_count; i++) {
			int ix = indices[i];
			Contact sb = m_results_table.getContact(ix);
			users.addIfAbsent(sb);
		}
	}
	
//
// wasConfirmed()
// -----------------------------------------------------------------------------
// Returns true when the dialog completed its action.
// -----------------------------------------------------------------------------
	public boolean wasConfirmed() {
		return m_confirmed;
	}
	
//
// addContactToSession()
// ---------------------------------------------------------------------------
// Add a contact to a conference.
//
	private boolean addContactToSession(Contact contact, String inviteMsg) {
		if (contact == null) {
			throw new IllegalArgumentException("invalid contact argument");
		}
		
		boolean result = false;		// Failure!
		
		//
		// Open the conversation window if not yet created
		//
		if (m_invite_session == null) {
			// When no conversation exists, creating one with the contact counts as adding it.
			// inviteMsg is not sent in this case.
			m_invite_session = Messenger.getMainWindow().openChat(contact);
			if (m_invite_session == null) {
				result = false;		// Failure!
			}
			else {
				result = true;
			}
		}
		else {
			//
			// Invite the contact unless its presence rules it out
			//
			boolean is_invalid = false;
			int p = contact.getPresence();
			// Contacts with presence 1, 0 or 6 are not invited and count as failures.
			if (p == 1 || p == 0 ||
				p == 6) {
				is_invalid = true;
			}
			if (is_invalid == false &&
				m_invite_session.inviteParticipant(contact, inviteMsg)) {
				result = true;
			}
		}
		
		return result;
	}

//
// setArchiveDialog()
// ---------------------------------------------------------------------------
// Set the link to the main archive participants dialog.
//
	public void setArchiveDialog(ParticipantSearchDialog dlg) {
		m_arch_dialog = dlg;
	}
	
//
// setChatAccessDialog()
// ---------------------------------------------------------------------------
// Allow the Chat Room Access dialog to be specified before calling this dialog.
//
	public void setChatAccessDialog(ChatRightsPanel dlg) {
		m_access_dialog = dlg;
	}

//
// setChatGeneralDialog()
// ---------------------------------------------------------------------------
// Allow the Chat Room General dialog to be specified before calling this dialog.
//
	public void setChatGeneralDialog(ChatPropertiesPanel2 dlg) {
		m_general_dialog = dlg;
	}

//
// setInviteSession()
// -----------------------------------------------------------------------------
// Call this method prior to opening this dialog to indicate to the FindDialog
// that contacts are being added.
// -----------------------------------------------------------------------------
	public void setInviteSession(ConversationWindow session) {
		m_invite_session = session;
	}

//
// finishSession()
// -----------------------------------------------------------------------------
// Brings the conversation the users were invited to into focus.
// -----------------------------------------------------------------------------
	public void finishSession() {
		// setInviteSession must have been called, or no conversation has been opened yet.
		m_invite_session.ensureFocus();
	}
	
//
// setSearchListener()
// -----------------------------------------------------------------------------
// Sets the panel that will be informed of Remove and Add events.
// -----------------------------------------------------------------------------
	public void setSearchListener(PrivacyPanel l, boolean add) {
		m_search_listener = l;
		m_add = add;
	}

	/**
	 * Every contact is validated before any is applied, so one rejected contact means none is
	 * applied. Applying continues past failures, and the method returns false if any failed.
	 */
	private boolean notifySearchListener() {
		Vector<Contact> users = new Vector<Contact>();
		
		//
		// Get the selections based upon the current mode
		//
		if (m_results) {
			// In invite-list mode only the selected contacts are taken, and other selected objects
			// are skipped.
			int cnt = m_invite_list.getSelectionCount();
			int i;
			for (i = 0; i < cnt; i++) {
				Object selObj = m_invite_list.getSelectedObjectAt(i);
				if (selObj instanceof Contact == false) {
					continue;
				}
				Contact sb = (Contact)selObj;
				users.addElement(sb);
			}
		}
		else if (m_searching) {
			//
			// Add the users selected on the result table
			//
			int selected_count = m_results_table.getSelectedRowCount();
			if (selected_count == 0) {
				return false;
			}
			
			//
			// Add each contact to the list
			//
			int i;
			int[] indices = m_results_table.getSelectedRows();
			for (i = 0; i < selected_count; i++) {
				int ix = indices[i];
				Contact sb = m_results_table.getContact(ix);
				users.addElement(sb);
			}
		}
		else {
			// A name search that has not yet produced results has nothing to submit.
			if (m_by_user_name) {
				return false;
			}
			
			MessengerSession msgr = Messenger.getSession();
			if (msgr != null) {
				Contact c = null;
				try {
					c = msgr.fetchContact(m_field_id.getText());
				}
				catch (ChatException e) {
					c = null;
				}
				if (c == null) {
					ErrorDialog.show(
						Messenger.getMainWindow(),
						Messages.getString("AddInvalidUser")
					);
					return false;
				}
				users.addElement(c);
			}
		}

		//
		// Check each user first, then add or remove them
		//
		boolean result = true;
		int ccount = users.size();
		for (int i = 0; i < ccount; i++) {
			Contact c = users.get(i);
			if (m_search_listener.validateAdd(c, m_add) == false) {
				return false;
			}
		}
		
		//
		// Determine our final result
		//
		ccount = users.size();
		for (int i = 0; i < ccount; i++) {
			Contact c = users.get(i);
			if (m_search_listener.addToList(c, m_add) == false) {
				result = false;
			}
		}

		//
		// Return our final result
		//
		return result;
	}
	
//
// INSTANCE MEMBERS:
// -----------------
// m_dialogMode				- The mode in which the dialog was created.
// m_label_name				- Static text for user name search.
// m_radio_name				- Radio button for user name search.
// m_radio_id				- Radio button for UserID search.
// m_label_first			- Static text for First Name search.
// m_label_last				- Static text for Last Name search.
// m_label_userid			- Static text for UserID search.
// m_label_title			- Static text for search by title.
// m_label_dept				- Static text for search by department.
// m_field_name				- Text field for user name search.
// m_field_id				- Text field for UserID search.
// m_field_first			- Text field for first name search.
// m_field_last				- Text field for last name search.
// m_field_userid			- Text field for UserID search.
// m_field_title			- Text field for title search.
// m_field_dept				- Text field for department search.
// m_op_first				- Combo for the first name operator.
// m_op_last				- Combo for the last name operator.
// m_op_userid				- Combo for the user ID operator.
// m_op_title				- Combo for the job title operator.
// m_op_dept				- Combo for the department operator.
// m_btn_advanced			- Button for advanced search mode.
// m_btn_basic				- Button for basic search mode.
// m_btn_cancel				- Cancel command button.
// m_btn_next				- Used to do the next search.
// m_btn_finish				- Button that completes the dialog.
// m_btn_back				- Button used to go back a page.
// m_panel_basic			- Container for basic search mode.
// m_panel_criteria			- Container for first name, last name, etc.
// m_panel_mode				- Container for the lookup mode change radios.
// m_panel_chat				- Container for chat mode.
// m_buttons				- Button command row container.
// m_arch_btn_panel			- The button panel used for the chat invitation page.
// m_lookup_header			- The user search header for basic and advanced.
// m_label_actcount			- Returns actual count found during search.
// m_advanced				- When true, find mode is advanced.
// m_by_user_name			- When true, searching by user name.
// m_finish_label			- The label to display for the command button.
// m_results				- True when the invite list section is visible.
// m_confirmed				- When true, the dialog completed its action.
// m_searching				- When true, gathering results.
// m_invite_mode			- When true, the invitees come from the invite list.
// m_in_chat				- When true, the chat invitation page is shown.
// m_results_table			- The table view with the search results.
// m_results_scroll			- The scroll view containing the results.
// m_layout					- The layout manager used by the content panel.
// m_source_contacts		- Points to the contacts source.
// m_invite_header			- Displays the invite message.
// m_find_user				- Start searching.

	private static final String operatorOptions[] = {
		Messages.getString("OperatorBegins"),
		Messages.getString("OperatorContains"),
		Messages.getString("OperatorEquals")
	};

	/**
	 * These constants are private, so callers pass the mode as a plain int from 0 to 8.
	 */
	private static final int DIALOG_MODE_MESSENGER_FIND = 0;
	private static final int DIALOG_MODE_ADD_MESSENGER = 1;
	private static final int DIALOG_MODE_ADD_MEMBER = 2;
	private static final int DIALOG_MODE_ADD_PARTICIPANT = 3;
	private static final int DIALOG_MODE_ARCHIVE_ADD = 4;
	private static final int DIALOG_MODE_INVITE = 5;
	private static final int DIALOG_MODE_CHAT_ACCESS = 6;
	private static final int DIALOG_MODE_CHAT_GENERAL = 7;
	private static final int DIALOG_MODE_INVITE_CHAT = 8;
	
	private int m_dialogMode;
	private JButton m_arch_back = null;
	private JButton m_arch_next = null;
	private JButton m_arch_finish = null;
	private JButton m_arch_cancel = null;

	private ParticipantSearchDialog m_arch_dialog = null;
	private PrivacyPanel m_search_listener = null;
	private ChatRightsPanel m_access_dialog = null;
	private ChatPropertiesPanel2 m_general_dialog = null;
	private ConversationWindow m_invite_session = null;
	private boolean m_add = false;
	private JLabel m_label_name;
	private JLabel m_label_prompt;
	private JLabel m_label_id;
	private JLabel m_label_first;
	private JLabel m_label_last;
	private JLabel m_label_userid;
	private JLabel m_label_title;
	private JLabel m_label_dept;
	private JLabel m_label_results;
	private JLabel m_label_actcount;

	
	private ContactListPanel m_source_contacts = null;
	private LabeledTextPanel m_invite_header = null;
	private JButton m_find_user = null;
	private ContactListPanel m_invite_list = null;
	private JRadioButton m_radio_name;
	private JRadioButton m_radio_id;
	private LabeledTextPanel m_lookup_header;
	private JButton m_btn_next;
	private JButton m_btn_back;
	private JButton m_btn_finish;
	private JButton m_btn_details;
	private JButton m_btn_cancel;
	private JButton m_invite_remove = null;
	private JComboBox m_op_first;
	private JComboBox m_op_last;
	private JComboBox m_op_userid;
	private JComboBox m_op_title;
	private JComboBox m_op_dept;
	private SelectOnFocusTextField m_field_name;
	private SelectOnFocusTextField m_field_id;
	private SelectOnFocusTextField m_field_first;
	private SelectOnFocusTextField m_field_last;
	private SelectOnFocusTextField m_field_userid;
	private SelectOnFocusTextField m_field_title;
	private SelectOnFocusTextField m_field_dept;
	private JLabel m_invited_label = null;
	private JLabel m_invitation_label = null;
	private JScrollPane m_invitation_scroll = null;
	private JTextArea m_invitation_text = null;
	private ContactListPanel m_invite_contacts = null;
	private String m_invited_user = null;
	private JPanel m_panel_basic;
	private JPanel m_panel_results;
	private JPanel m_panel_invite;
	private JPanel m_panel_chat = null;
	private JPanel m_buttons;
	private JPanel m_arch_btn_panel = null;
	private JPanel m_panel_mode;
	private JPanel m_panel_criteria;
	private DisplayOptions m_results_table;
	private JScrollPane m_results_scroll;
	private GridBagLayout m_layout;

	private String m_finish_label = null;
	private boolean m_advanced = false;
	private boolean m_results = false;
	private boolean m_in_chat = false;
	private boolean m_invite_mode = false;
	private boolean m_searching = false;
	/**
	 * The dialog starts in name mode unless the rights check switches it to ID mode.
	 */
	private boolean m_by_user_name = true;
	private boolean m_confirmed = false;
	private boolean m_allow_name = true;
	private JLabel m_spinner_label;
	private JWindow m_spinner_window;
	private JButton m_btn_advanced;
	private JButton m_btn_basic;

	//
	// LOCAL CLASSES:
	// --------------
	//

//
// Class:  	ComboItemRenderer
// ---------------------------------------------------------------------------
// Cell renderer used to display each object in the combo.
//
	private class ComboItemRenderer
		extends JLabel
		implements ListCellRenderer {
		
		/**
		 * Right alignment is used for the right-to-left combos.
		 */
		public ComboItemRenderer() {
			super();
			setOpaque(true);
			setVerticalAlignment(JLabel.CENTER);
			setHorizontalAlignment(JLabel.RIGHT);
			setHorizontalTextPosition(JLabel.RIGHT);
		}
		
		public Component getListCellRendererComponent(
			JList list,
			Object value,
			int index,
			boolean isSelected,
			boolean hasFocus
		) {
			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			}
			else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
			
			//
			// Set the display text
			//
			setText(value.toString());
			return this;
		}
	}
	
	/**
	 * These static forwarders let the anonymous listeners reach the private update methods and the
	 * spinner.
	 */
	static void refreshResultCount(FindDialog dlg) {
		dlg.updateResultCount();
	}
	
	static void refreshFinishButton(FindDialog dlg) {
		dlg.updateFinishButton();
	}

	static void refreshDetailsButton(FindDialog dlg) {
		dlg.updateDetailsButton();
	}

	static JWindow getSpinnerWindow(FindDialog dlg) {
		return dlg.m_spinner_window;
	}
	
	static void repositionSpinner(FindDialog dlg) {
		dlg.positionSpinner();
	}
}
