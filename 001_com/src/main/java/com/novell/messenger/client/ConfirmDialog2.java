package com.novell.messenger.client;

import java.awt.BorderLayout;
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

/**
 * Class that implements a dialog that "confirms" something. It gives the user a
 * chance to cancel the operation.
 * 
 */
public class ConfirmDialog2 extends JDialog implements ActionListener {

	public int getResult() {
		return result;
	}

	private int result; // The option chosen by the user

	private JButton yesButton, noButton, cancelButton; // The buttons

	private JCheckBox showAgainBox; // Check box

	private JLabel iconLabel; // The "icon" label

	/**
	 * The owner can be either a Dialog or a Frame. Both constructors finish through initDialog
	 * after super has run.
	 */
	public ConfirmDialog2(Dialog dialog, String title, boolean modal) {
		super(dialog, title, modal);
		initDialog();
	}

	public ConfirmDialog2(Frame frame, String title, boolean modal) {
		super(frame, title, modal);
		initDialog();
	}

	/**
	 * Handle user input
	 */
	public void actionPerformed(ActionEvent e) {
		Object button = e.getSource();
		if (button == yesButton) {
			answerYes();
		} else if (button == noButton) {
			answerNo();
		} else if (button == cancelButton) {
			cancel();
		}
	}

	private void addShowAgainBox(JPanel panel) {
		showAgainBox = new JCheckBox(Messages.getString("ShowAgain")); //$NON-NLS-1$

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(3, 3, 3, 3);

		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0.2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(showAgainBox, gbc);

	}

	/**
	 * Add the buttons to the dialog
	 */
	private void addButtons(JPanel panel) {
		yesButton = new JButton(Messages.getString("ButtonLabelYes")); //$NON-NLS-1$
		yesButton.addActionListener(this);
		UiUtils.setButtonText(yesButton, Messages
				.getString("ButtonLabelYes"));
		// Enter answers yes.
		getRootPane().setDefaultButton(yesButton);

		noButton = new JButton(Messages.getString("ButtonLabelNo")); //$NON-NLS-1$
		noButton.addActionListener(this);
		UiUtils.setButtonText(noButton, Messages.getString("ButtonLabelNo"));

		cancelButton = new JButton(Messages.getString("ButtonLabelCancel")); //$NON-NLS-1$
		cancelButton.addActionListener(this);
		ButtonPanel buttonBar2 = new ButtonPanel();

		buttonBar2.setCancelButton(yesButton);

		buttonBar2.setSecondaryButton(noButton);

		buttonBar2.setPrimaryButton(cancelButton);
		buttonBar2.setLayoutManager(new GridLayout(0, 3, 10, 5));
		buttonBar2.addButtons();

		GridBagConstraints gbc = new GridBagConstraints();
		// Right-to-left layouts put the button bar on the opposite side.
		if (Messages.isRightToLeft())
			gbc.anchor = GridBagConstraints.WEST;
		else
			gbc.anchor = GridBagConstraints.EAST;
		gbc.weightx = 1.0;
		panel.add(buttonBar2, gbc);
		// Escape, N and Y work anywhere in the focused window. The event source is the button the
		// key is registered on, so actionPerformed treats a key press the same as a click on that
		// button.
		cancelButton
				.registerKeyboardAction(
						new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								ConfirmDialog2.this.actionPerformed(e);
							}
						},
						KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
						JComponent.WHEN_IN_FOCUSED_WINDOW);
		noButton.registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ConfirmDialog2.this.actionPerformed(e);
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_N, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		yesButton.registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ConfirmDialog2.this.actionPerformed(e);
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_Y, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);

	}

	/**
	 * Add the icon image to the dialog
	 */
	private void addIcon(JPanel panel) {
		JPanel iconPanel = new JPanel(new GridBagLayout());

		// The question icon comes from the current look and feel.
		iconLabel = new JLabel(UIManager
				.getIcon("OptionPane.questionIcon")); //$NON-NLS-1$

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(3, 3, 3, 3);

		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 2;
		gbc.weightx = 1.0;
		iconPanel.add(iconLabel, gbc);

		// The same constraints are reused for the outer panel, keeping the anchor, insets and
		// weight set above. The icon takes column 1 and the message takes column 2 in addMessage.
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		panel.add(iconPanel, gbc);
		iconPanel.setPreferredSize(new Dimension(60, 50));
	}

	private void addIconAndMessage(JPanel panel) {
		addIcon(panel);
		addMessage(panel);
	}

	private void addMessage(JPanel panel) {

		// Panel to contain the prompt message
		JPanel iconPanel = new JPanel(new GridBagLayout());
		MnemonicTextPane msgLabel = new MnemonicTextPane();
		msgLabel.setText(Messages.getString("SaveConvMsg")); //$NON-NLS-1$
		msgLabel.setPreferredSize(new Dimension(300, 50));
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.insets = new Insets(3, 3, 3, 3);

		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		iconPanel.add(msgLabel, gbc);

		// Add the message panel to the dialog
		gbc.gridx = 2;
		gbc.gridy = 1;
		panel.add(iconPanel, gbc);
	}

	private void cancel() {
		result = JOptionPane.CANCEL_OPTION;
		dispose();
	}

	@Override
	public void dispose() {
		// Every way of closing goes through dispose, so focus always returns to the parent
		// afterwards.
		super.dispose();
		this.getParent().requestFocus();
	}

	public boolean isDontShowAgain() {
		return !showAgainBox.isSelected();
	}

	/**
	 * Perform initialization of the dialog. Put up the images, set up the
	 * buttons, add the listeners, etc. This method is called from each of the
	 * constructors, after they have called super().
	 */
	private void initDialog() {
		// Set up the content pane
		setContentPane(new JPanel(new BorderLayout(5, 5)) {
			// Put the correct insets around the border of the dialog
			public Insets getInsets() {
				// Adds 5 pixels on each edge.
				return new Insets(5, 5, 5, 5); // Edges top, left, bottom,
				// right
			}
		});

		// Add listener for window events
		addWindowListener(new WindowAdapter() {
			// Closing the window counts as Cancel.
			public void windowClosing(WindowEvent we) {
				cancel();
			}
		});

		// Build the gui
		buildPanels();

		// Set the orientation of all the components in the dialog
		UiUtils.applyOrientation(this);

		// Make sure the user can't size the dialog
		setResizable(false);
		// Size the dialog to its contents
		pack();
	}

	/**
	 * The show-again box is created here, so isDontShowAgain needs this to have run. initDialog
	 * always runs it.
	 */
	private void buildPanels() {
		JPanel topPanel = new JPanel(new GridBagLayout());
		JPanel bottomPanel = new JPanel(new GridBagLayout());
		JPanel centerPanel = new JPanel(new GridBagLayout());

		addIconAndMessage(topPanel);
		getContentPane().add(topPanel, BorderLayout.NORTH);

		addShowAgainBox(bottomPanel);
		getContentPane().add(bottomPanel, BorderLayout.CENTER);

		addButtons(centerPanel);
		getContentPane().add(centerPanel, BorderLayout.SOUTH);
	}

	/**
	 * Handle when the user tells us no
	 */
	private void answerNo() {
		// Set the return value to NO
		result = JOptionPane.NO_OPTION;

		// Close the dialog box
		dispose();
	}

	/**
	 * Handle when the user tells us yes
	 */
	private void answerYes() {
		// Set the return value to YES
		result = JOptionPane.YES_OPTION;
		// Close the dialog box
		dispose();
	}
}
