package com.novell.messenger.client;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Modal yes/no dialog. isConfirmed is true only after Yes; No, Escape and closing the window all
 * leave it false.
 */
@SuppressWarnings("serial")
public class ConfirmDialog extends JDialog implements ActionListener {
	private boolean confirmed = false;
	private JButton noButton;
	private JButton yesButton;
	private MnemonicTextPane messageArea;

	/**
	 * Constructor
	 */
	public ConfirmDialog(String message) {
		// Modal, so setVisible(true) blocks until dispose. isConfirmed is meaningful only after
		// that.
		super(Messenger.getMainWindow(), Messages.getString("WindowMainTitle"), true);
		initialize(message);
	}

	/**
	 * Constructor
	 */
	public ConfirmDialog(JFrame parent, String message) {
		super(parent, Messages.getString("WindowMainTitle"), true);
		initialize(message);
	}	

	public boolean isConfirmed() {
		return confirmed;
	}

	/**
	 * Object initializer
	 */
	private void initialize(String message) {
		messageArea = new MnemonicTextPane();
		messageArea.setText(message);
		// The height is 20 px per counted line, with at least two lines. For example, 120
		// characters with no newline count as 3 lines and give 60 px, and an empty message gets 40
		// px.
		int cols = countLines(message);
		if (cols < 2) {
			cols = 2;
		}
		messageArea.setPreferredSize(new Dimension(350, cols * 20));

		yesButton = new JButton();
		UiUtils.setButtonText(yesButton, Messages.getString("ButtonLabelYes"));
		noButton = new JButton();
		UiUtils.setButtonText(noButton, Messages.getString("ButtonLabelNo"));

		yesButton.addActionListener(this);
		noButton.addActionListener(this);
		/*
		 * Make ESC do the same as the No button
		 */
		noButton.registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ConfirmDialog.this.actionPerformed(e);
			}},
			KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
			JComponent.WHEN_IN_FOCUSED_WINDOW);
		/* WindowListener routine */
		addWindowListener(new WindowAdapter() {
			// Closing the window through the title bar counts as No.
			public void windowClosing(WindowEvent e) {
				ConfirmDialog.closeWindow(ConfirmDialog.this);
			}
		});

		/*
		 * Layout the contents
		 */
		layoutContent();

		/*
		 * Apply the component orientation
		 */
		UiUtils.applyOrientation(this);

		/*
		 * Wrap it up
		 */
		setResizable(false);
		pack();
	}

	/**
	 * Layout the contents of the window
	 */
	private void layoutContent() {
		JPanel content = new JPanel(new GridBagLayout()) {
			/**
			 * Set an empty border.
			 */
			public Insets getInsets() {
				return new Insets(5, 5, 5, 5);
			}
		};
		setContentPane(content);
		ButtonPanel buttonPanel = new ButtonPanel();
		setupButtons(buttonPanel);
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(3, 3, 3, 3);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.weightx = .2;
		gbc.weighty = .2;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.NONE;
		content.add(messageArea, gbc);
		// Buttons sit on the trailing side: east for left-to-right, west for right-to-left.
		gbc.anchor = Messages.isRightToLeft() ? GridBagConstraints.WEST : GridBagConstraints.EAST;
		gbc.weightx = .3;
		gbc.weighty = .2;
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.insets = new Insets(8, 0, 0, 0);
		gbc.fill = GridBagConstraints.NONE;
		content.add(buttonPanel, gbc);
	}

	private void setupButtons(ButtonPanel buttonPanel) {
		buttonPanel.setCancelButton(yesButton);
		buttonPanel.setPrimaryButton(noButton);
		buttonPanel.addButtons();
		// Enter activates Yes through the root pane's default button.
		getRootPane().setDefaultButton(yesButton);
	}	

	/**
	 * Maximum number of characters that can be on a line before wrapping.
	 */
	final private int MAX_WRAP_CHARS = 50;
	
	/**
	 * Count the number of lines in a string
	 * @param message Input string
	 * @return Number of lines
	 */
	private int countLines(String message) {
		// A newline or the character after 51 counted ones ends a line. That character is not
		// counted, so a wrapped line takes 52 characters. A trailing run counts only if it holds
		// more than one character.
		int count = 0;
		int pos = 0;
		for (int i = 0; i < message.length(); i++) {
			/* newline or "wrap" after 50 characters */
			if (message.charAt(i) == '\n' || pos > MAX_WRAP_CHARS) {
				count++;
				pos = 0;
			} else {
				/* increment the character counter */
				pos++;
			}
		}
		if (pos > 1) {
			count++;
		}
		return count;
	}

	/**
	 * Process events from the buttons
	 */
	public void actionPerformed(ActionEvent e) {
		Object o = e.getSource();
		if (o == yesButton) {
			// Handle accept button.
			confirm();
		}
		else if (o == noButton) {
			// Handle No button.
			cancel();
		}
	}

	// Private methods =========================================================

	private void cancel() {
		confirmed = false;
		dispose();
	}

	private void confirm() {
		confirmed = true;
		dispose();
	}

	/**
	 * Override the destructor to bring focus back to previous window
	 */
	public void dispose() {
		// After disposal focus goes back to the owner window given to the constructor.
		super.dispose();
		getParent().requestFocus();
	}

	/**
	 * Close the window when the window manager "close" icon is pressed
	 */
	static void closeWindow(ConfirmDialog window) {
		window.cancel();
	}
}
