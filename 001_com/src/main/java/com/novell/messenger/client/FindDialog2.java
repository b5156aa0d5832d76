/*
 * Collects a search text, a match-case choice and an up or down direction, then hands them to the
 * owning conversation window as one options object each time Find Next is pressed. initialize
 * builds the content pane and lays out the find field, check box, direction radios and buttons.
 * Only after that does it select Down and bind Escape, because those fields are created during
 * layout. Find Next stays disabled until the field holds text. Closing the window, Cancel and
 * Escape all end in dispose, which hands focus back to the parent.
 */
package com.novell.messenger.client;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class FindDialog2 extends JDialog implements ActionListener, KeyListener
{
	private JButton findNextButton;
	private JButton cancelButton;
	private ContactListItem matchCaseBox;
	private RadioOption downButton;
	private RadioOption upButton;
	private JTextField findField;
	/**
	 * Set only by the Frame constructor, which casts the parent to ConversationWindow. With the
	 * Dialog constructor it stays null, and actionPerformed ignores every button.
	 */
	private ConversationWindow mainFrame = null;
	/**
	 * One object is reused for every search: findNext overwrites its fields and passes the same
	 * instance each time.
	 */
	private MessageListener options = null;

	public FindDialog2(Dialog parentFrame, String title, boolean modal)
	{
		super(parentFrame, title, modal);
		initialize();
	}

	public FindDialog2(Frame parentFrame, String title, boolean modal)
	{
		super(parentFrame, title, modal);
		mainFrame = (ConversationWindow)parentFrame;
		initialize();
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		// Guards the findNext call, which dereferences mainFrame. When mainFrame is null, Cancel
		// and Escape are ignored too.
		if (mainFrame != null)
		{
			Object eventSource = event.getSource();

			if (eventSource == findNextButton)
				findNext();
			else if (eventSource == cancelButton)
				cancel();
		}
	}

	private void addDirectionRadios(TitledPanel parentPanel)
	{
		// The group makes Up and Down mutually exclusive, and initialize selects Down.
		ButtonGroup directionGroup = new ButtonGroup();
		upButton = new RadioOption(Messages.getString("Up"), directionGroup);
		downButton = new RadioOption(Messages.getString("Down"), directionGroup);

		GridBagConstraints radioConstraints = new GridBagConstraints();
		radioConstraints.anchor = GridBagConstraints.NORTHWEST;
		radioConstraints.insets = new Insets(3,3,3,3);
		radioConstraints.weightx = 1.0;
		radioConstraints.fill = GridBagConstraints.HORIZONTAL;

		radioConstraints.gridy = 1;
		parentPanel.add(upButton, radioConstraints);

		radioConstraints.gridy = 2;
		parentPanel.add(downButton, radioConstraints);
	}

	private void layoutOptions(JPanel parentPanel)
	{
		JPanel topPanel = new JPanel(new GridBagLayout());

		TitledPanel directionPanel = new TitledPanel(this, new GridBagLayout(),
								Messages.getString("Direction"));

		addFindField(topPanel);
		addDirectionRadios(directionPanel);

		// Read here only through isSelected in findNext.
		matchCaseBox = new ContactListItem(Messages.getString("MatchCase"));

		GridBagConstraints parentConstraints = new GridBagConstraints();
		parentConstraints.anchor = GridBagConstraints.NORTHWEST;
		parentConstraints.insets = new Insets(3,3,3,3);
		parentConstraints.fill = GridBagConstraints.HORIZONTAL;

		// add top panel
		parentConstraints.gridx = 1;
		parentConstraints.gridy = 1;
		// The find row spans both columns. The match-case box and the direction panel below it
		// each take one column at half weight.
		parentConstraints.gridwidth = 2;
		parentConstraints.weightx = 1.0;
		parentPanel.add(topPanel, parentConstraints);

		// add match case check box
		parentConstraints.gridx = 1;
		parentConstraints.gridy = 2;
		parentConstraints.gridwidth = 1;
		parentConstraints.weightx = .5;
		parentPanel.add(matchCaseBox, parentConstraints);

		// add direction panel
		parentConstraints.gridx = 1;
		parentConstraints.gridy = 3;
		parentPanel.add(directionPanel, parentConstraints);

	}

	private void addButtons(JPanel parentPanel)
	{
		findNextButton = new JButton(Messages.getString("ButtonLabelFindNext"));
		findNextButton.addActionListener(this);
		// Starts disabled because the field starts empty. updateFindButton enables it once text is
		// typed.
		findNextButton.setEnabled(false);

		cancelButton = new JButton(Messages.getString("ButtonLabelCancel"));
		cancelButton.addActionListener(this);

		// As the default button, Enter in the dialog triggers Find Next, but only while the button
		// is enabled.
		getRootPane().setDefaultButton(findNextButton);

		GridBagConstraints buttonConstraints = new GridBagConstraints();
		buttonConstraints.anchor = GridBagConstraints.NORTH;
		buttonConstraints.insets = new Insets(3,0,3,3);
		buttonConstraints.gridx = 1;
		buttonConstraints.gridy = 1;
		buttonConstraints.weighty = 0;
		buttonConstraints.fill = GridBagConstraints.HORIZONTAL;
		parentPanel.add(findNextButton, buttonConstraints);

		buttonConstraints.gridy = 2;
		// The cancel button takes the leftover height, which keeps both buttons pinned to the top.
		buttonConstraints.weighty = 1;
		parentPanel.add(cancelButton, buttonConstraints);
	}

	private void addFindField(JPanel parentPanel)
	{
		findField = new JTextField(25);
		// Each key release in this field runs updateFindButton through keyReleased.
		findField.addKeyListener(this);
		JLabel findLabel = new JLabel(Messages.getString("FindWhat"));

		GridBagConstraints labelConstraints = new GridBagConstraints();
		labelConstraints.insets = new Insets(3,3,3,3);
		labelConstraints.anchor = GridBagConstraints.NORTHWEST;
		labelConstraints.gridy = 1;
		labelConstraints.fill = GridBagConstraints.HORIZONTAL;

		labelConstraints.gridx = 1;
		labelConstraints.weightx = 0.0;
		parentPanel.add(findLabel, labelConstraints);

		labelConstraints.gridx = 2;
		labelConstraints.weightx = .7;
		parentPanel.add(findField, labelConstraints);
	}

	static void cancelFrom(FindDialog2 dlge)
	{
		dlge.cancel();
	}

	private void cancel()
	{
		this.dispose();
	}

	/**
	 * Overrides java.awt.Window#dispose().
	 */
	@Override
	public void dispose()
	{
		super.dispose();
		// After the dialog is gone, focus goes back to the parent window.
		getParent().requestFocus();
	}

	private void initialize()
	{
		setContentPane(new PaddedPanel(this, new BorderLayout(5,5)));

		// Closing the window cancels the dialog.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e)
			{
				// Goes through cancelFrom, which ends in dispose, so the close box acts like
				// Cancel.
				cancelFrom(FindDialog2.this);
			}
		});

		layoutComponents();

		// Must come after layoutComponents, which creates downButton and cancelButton.
		downButton.setSelected(true);
                this.setResizable(false);

		// Listener for the Escape key.
		cancelButton.registerKeyboardAction(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				// Swing sends this keyboard action with cancelButton as its source, so
				// actionPerformed treats Escape as a click on Cancel.
				FindDialog2.this.actionPerformed(ae);
			}
		},
		KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
		JComponent.WHEN_IN_FOCUSED_WINDOW);

		options = new MessageListener()
		{
			// The defaults are case-insensitive, downward, with wrap on and empty text, until
			// findNext fills them in.
			boolean matchCase = false;
			boolean down = true;
			boolean wrap = true;
			String text = "";

		    public boolean isMatchCase()
		    	{ return matchCase; }

		    public boolean isWrap()
		    	{ return wrap; }

		    public boolean isDown()
		    	{ return down; }

		    public String getText()
		    	{ return text; }

		    public void setMatchCase(boolean val)
		    	{ matchCase = val; }

			public void setDown(boolean val)
		    	{ down = val; }

			public void setWrap(boolean val)
		    	{ wrap = val; }

			public void setText(String val)
		    	{ text = val; }
		};

		// If the current orientation is RTL then set this and the
		// components to it.
		UiUtils.applyOrientation(this);
		// Sizes the dialog to its content after the orientation is applied. Resizing was already
		// turned off.
		pack();
	}

	@Override
	public void keyPressed(KeyEvent event) {}

	@Override
	public void keyReleased(KeyEvent event)
	{
		Object eventSource = event.getSource();

		if (eventSource == findField)
			updateFindButton();
	}

	@Override
	public void keyTyped(KeyEvent event) {}

	private void layoutComponents()
	{
		JPanel optionPanel = new JPanel(new GridBagLayout());
		JPanel buttonPanel = new JPanel(new GridBagLayout());

		layoutOptions(optionPanel);
		addButtons(buttonPanel);

		// If the language orientation is RTL then reverse the order of the panels.
		if ( Messages.isRightToLeft() )
		{
			getContentPane().add(buttonPanel, BorderLayout.WEST);
			getContentPane().add(optionPanel, BorderLayout.EAST);
		}
		else
		{
			getContentPane().add(optionPanel, BorderLayout.WEST);
			getContentPane().add(buttonPanel, BorderLayout.EAST);
		}
	}

	private void findNext()
	{
		boolean down = downButton.isSelected();
		options.setMatchCase(matchCaseBox.isSelected());
		options.setDown(down);
		options.setText(findField.getText());
		this.mainFrame.setMessageListener(options);
		options.setWrap(down);
	}

	private void updateFindButton()
	{
		// Any non-empty text, even a single space, enables Find Next. Clearing the field disables
		// it again.
		if (findField.getText().length() > 0)
			findNextButton.setEnabled(true);
		else
			findNextButton.setEnabled(false);
	}
}
