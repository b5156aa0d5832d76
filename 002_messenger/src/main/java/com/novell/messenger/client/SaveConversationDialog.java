/*
 * Dialog that asks whether to save a conversation, with Yes, No and Cancel buttons and a checkbox.
 * Each answer stores a code in result (0 yes, 1 no, 2 cancel) and disposes the dialog, after which
 * the caller reads getResult and shouldShowAgain. Both constructors run initUi, which stacks the
 * icon-and-message panel, the checkbox panel and the button panel from top to bottom. The Y, N and
 * Escape keys anywhere in the window act like Yes, No and Cancel, and closing the window counts as
 * Cancel.
 */
package com.novell.messenger.client;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

/**
 * Dialog with yes no and cancel buttons
 *
 */

public class SaveConversationDialog extends JDialog implements ActionListener {
	private JButton yesButton;

	private JButton noButton;

	private JButton cancelButton;

	private JCheckBox showAgainBox;

	private JLabel iconLabel;

	/** Which button the user chose */
	private int result;

	/** Which button the user chose: 0 yes, 1 no, 2 cancel */
	public int getResult() {
		// Before any button is chosen the field still holds Java's default int, 0, the same code
		// as Yes.
		return result;
	}

	// ==================================================================
	// \-Constructors-/
	// ==================================================================

	public SaveConversationDialog(Dialog parent, String title, boolean modal) {
		// Whether the dialog blocks the caller depends on the modal argument. With false,
		// getResult must not be read until the dialog has been disposed.
		super(parent, title, modal);
		initUi();
	}

	public SaveConversationDialog(Frame parent, String title, boolean modal) {
		super(parent, title, modal);
		initUi();
	}

	// ==================================================================
	// \-Public Methods-/
	// ==================================================================

	/** Respond to the dialog's buttons */
	public void actionPerformed(ActionEvent ev) {
		// The keyboard bindings send events whose source is the bound button, so keys and clicks
		// both arrive here and are routed by identity.
		Object o = ev.getSource();
		if (o == yesButton) {
			answerYes();
		} else if (o == noButton) {
			answerNo();
		} else if (o == cancelButton) {
			cancelDialog();
		}
	}

	private void addShowAgainBox(JPanel warnPanel) {
		showAgainBox = new JCheckBox(MessageBundle.getString("ShowAgain"));
		GridBagConstraints c = new GridBagConstraints();

		// The checkbox is the only component in warnPanel, so its grid cell at (1,1) just
		// positions it at the panel's top left.
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(3, 3, 3, 3);
		c.gridx = 1;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.20;

		c.fill = GridBagConstraints.HORIZONTAL;
		warnPanel.add(showAgainBox, c);
	}

	private void addButtons(JPanel contentPanel) {
		// Panel with the three buttons
		// Create the buttons
		yesButton = new JButton(MessageBundle.getString("ButtonLabelYes"));
		yesButton.addActionListener(this);
		// Applies the mnemonic form of the same label text that was passed to the constructor.
		UiUtil.setMnemonicText(yesButton, MessageBundle.getString("ButtonLabelYes"));
		// Enter anywhere in the dialog answers Yes.
		getRootPane().setDefaultButton(yesButton);

		noButton = new JButton(MessageBundle.getString("ButtonLabelNo"));
		noButton.addActionListener(this);
		UiUtil.setMnemonicText(noButton, MessageBundle.getString("ButtonLabelNo"));

		cancelButton = new JButton(MessageBundle.getString("ButtonLabelCancel"));
		cancelButton.addActionListener(this);

		// Assign them to the panel
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.setYesButton(yesButton);
		buttonPanel.setExtraButton(noButton);
		buttonPanel.setNoButton(cancelButton);
		// Zero rows means the grid adds rows as needed, with 3 columns, 10-pixel horizontal gaps
		// and 5-pixel vertical gaps, so the three buttons sit in one row with equal widths.
		buttonPanel.useLayout(new GridLayout(0, 3, 10, 5));
		buttonPanel.addButtons();

		GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
		// Puts the buttons on the trailing side: east for left-to-right text, west for
		// right-to-left.
		if (MessageBundle.isRightToLeft()) {
			gridBagConstraints9.anchor = GridBagConstraints.WEST;
		} else {
			gridBagConstraints9.anchor = GridBagConstraints.EAST;
		}

		// A weight of 1.0 gives the button panel's cell all the spare width, so the anchor above
		// can push the buttons to one edge.
		gridBagConstraints9.weightx = 1.0;
		contentPanel.add(buttonPanel, gridBagConstraints9);
		// Pressing the escape key will cancel the dialog
		cancelButton.registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				// The event source is cancelButton, so actionPerformed calls cancelDialog and the
				// result becomes 2.
				SaveConversationDialog.this.actionPerformed(ev);
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		// Pressing the n key will answer no to the question the dialog asks
		noButton.registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				// A plain N key press with no modifiers answers No, which sets result to 1.
				SaveConversationDialog.this.actionPerformed(ev);
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_N, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		// Pressing the y key will answer yes to the question the dialog asks
		yesButton.registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				// A plain Y key press answers Yes, which sets result to 0.
				SaveConversationDialog.this.actionPerformed(ev);
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_Y, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	private void addIcon(JPanel warnPanel) {
		// The icon gets its own inner panel so its preferred size can be fixed at 60 by 50 without
		// affecting the message next to it.
		JPanel iPanel = new JPanel(new GridBagLayout());

		// Question icon
		iconLabel = new JLabel(UIManager.getIcon("OptionPane.questionIcon"));

		GridBagConstraints c = new GridBagConstraints();

		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(3, 3, 3, 3);
		c.gridx = 1;
		c.gridy = 1;
		c.gridwidth = 1;
		// Inside iPanel the icon spans two rows. The constraints are then narrowed back to one row
		// before iPanel itself is placed.
		c.gridheight = 2;
		c.weightx = 1.0;
		iPanel.add(iconLabel, c);

		c.gridx = 1;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;

		// The insets, anchor and weight set above carry over, so iPanel takes cell (1,1) of the
		// message panel.
		warnPanel.add(iPanel, c);
		iPanel.setPreferredSize(new Dimension(60, 50));
	}

	// Add an icon and message to hold non-error questions
	private void addMessagePanel(JPanel messagePanel) {
		// The icon goes in first at column 1, and addSaveMessage then puts the text at column 2
		// beside it.
		addIcon(messagePanel);
		addSaveMessage(messagePanel);
	}

	private void addSaveMessage(JPanel messagePanel) {
		JPanel warnPanel = new JPanel(new GridBagLayout());

		ExplanationPanel warnMessageText = new ExplanationPanel();
		warnMessageText.setText(MessageBundle.getString("SaveConvMsg"));
		// The fixed width of 300 sets the overall dialog width, because the dialog is packed and
		// cannot be resized.
		warnMessageText.setPreferredSize(new Dimension(300, 50));

		GridBagConstraints c = new GridBagConstraints();

		c.anchor = GridBagConstraints.NORTHEAST;
		c.insets = new Insets(3, 3, 3, 3);
		c.gridx = 1;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1.0;

		c.fill = GridBagConstraints.HORIZONTAL;
		warnPanel.add(warnMessageText, c);

		// Only the column changes, so the message panel sits in column 2, to the right of the icon
		// panel in column 1.
		c.gridx = 2;
		c.gridy = 1;

		messagePanel.add(warnPanel, c);
	}

	private void cancelDialog() {
		// The user did not proceed
		result = 2;
		// dispose is overridden below to return focus to the parent after closing.
		dispose();
	}

	public void dispose() {
		super.dispose();
		// getParent returns the Dialog or Frame passed to the constructor.
		Component parent = getParent();
		parent.requestFocus();
	}

	public boolean shouldShowAgain() {
		// Returns true when the box is left unchecked. The checkbox is created in initUi, so this
		// can be called any time after construction.
		return !showAgainBox.isSelected();
	}

	// ==================================================================
	// \-Internals-/
	// ==================================================================

	// Initialize the dialog
	private void initUi() {
		// Panel with slightly wider margins
		JPanel contentPanel = new JPanel(new BorderLayout(5, 5)) {
			public Insets getInsets() {
				// Keeps a 5-pixel margin on every side of the content pane.
				return new Insets(5, 5, 5, 5);
			}
		};
		setContentPane(contentPanel);
		// Handle user asking to close the window
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent ev) {
				// Closing the window with its close button is recorded as Cancel (2), not left at
				// the default 0.
				SaveConversationDialog.this.cancelDialog();
			}
		});
		layoutPanels();
		UiUtil.initDialog(this);
		setResizable(false);
		pack();
	}

	private void layoutPanels() {
		// The panel showing the message
		JPanel messagePanel = new JPanel(new GridBagLayout());
		// The panel showing the "warn me again?" checkbox
		JPanel warnPanel = new JPanel(new GridBagLayout());
		// Button panel
		JPanel buttonPanel = new JPanel(new GridBagLayout());
		// Each panel is filled before it is placed: the message goes to NORTH, the checkbox to
		// CENTER and the buttons to SOUTH.
		addMessagePanel(messagePanel);
		getContentPane().add(messagePanel, BorderLayout.NORTH);
		addShowAgainBox(warnPanel);
		getContentPane().add(warnPanel, BorderLayout.CENTER);
		addButtons(buttonPanel);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	}

	// User answered no
	private void answerNo() {
		// Code 1 tells the caller No was chosen.
		result = 1;
		dispose();
	}

	// User answered yes
	private void answerYes() {
		// Code 0 tells the caller Yes was chosen.
		result = 0;
		dispose();
	}
}
