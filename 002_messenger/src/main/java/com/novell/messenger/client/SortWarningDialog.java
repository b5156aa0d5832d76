/*
 * A modal notice built from the SortMsg1 and SortMsg2 texts, with an information icon, a checkbox
 * and an OK button. The constructor builds and packs the whole layout, so showIfAllowed only has
 * to decide whether to show it. OK, Enter, Escape and the window's close button all end in
 * dispose, which stores the checkbox state in a static flag shared by every instance. Once that
 * flag is true, showIfAllowed returns without showing any later dialog.
 */
package com.novell.messenger.client;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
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

public class SortWarningDialog extends JDialog implements ActionListener
{
	private JButton okButton;
	private JCheckBox showAgainBox;
	private JLabel iconLabel;
	private ExplanationPanel sortMsg1Label;
	private ExplanationPanel sortMsg2Label;
	
	// IMPORTANT: this data should probably not be static. instead, it should
	//            be read from a persisted store, and updated as options are
	//            changed
	private static boolean dontShowAgain = false;
	
	// **********************************************************************
	// Initialization
	// **********************************************************************
	public SortWarningDialog(Frame frame)
	{
		// Always modal, and titled with the main window's title text.
		super(frame, MessageBundle.getString("WindowMainTitle"), true);
		layoutDialog();
	}
	
	/**
	 * Because the dialog is modal, setVisible blocks the caller until the dialog is disposed.
	 */
	public void showIfAllowed()
	{
		if (dontShowAgain)
		{
			return;
		}
		this.setVisible(true);
	}
	
	// **********************************************************************
	// Content Panes
	// **********************************************************************
	private void layoutDialog()
	{
		setContentPane(new SortWarningContentPanel(this, new BorderLayout(5, 5)));
		
		// Add a handler to take care of the close button
		this.addWindowListener(new WindowAdapter()
			{
				public void windowClosing(WindowEvent e)
				{
					closeFromWindow(SortWarningDialog.this);
				}
			});
		
		// Build the content panel
		buildPanels();
		
		// Add a key listener on escape
		okButton.registerKeyboardAction(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					SortWarningDialog.this.actionPerformed(e);
				}
			}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
			JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		UiUtil.initDialog(this);
		this.setResizable(false);
		// Packs after the content and resize lock are set, so the window takes the preferred sizes
		// computed in buildMessages.
		pack();
	}
	
	private void buildButtons(JPanel panel)
	{
		showAgainBox = new JCheckBox(MessageBundle.getString("ShowAgain"));
		
		// Add the OK button
		okButton = new JButton(MessageBundle.getString("ButtonLabelOK"));
		okButton.addActionListener(this);
		// Enter also triggers OK.
		this.getRootPane().setDefaultButton(okButton);
		
		// Construct the layout for the entire row
		GridBagConstraints cons = new GridBagConstraints();
		cons.anchor = GridBagConstraints.NORTHWEST;
		cons.insets = new Insets(3, 3, 3, 3);
		cons.gridx = 1;
		cons.gridy = 1;
		cons.gridwidth = 1;
		cons.gridheight = 1;
		// Weights of 0.8 and 0.2 give the checkbox most of the spare row width.
		cons.weightx = 0.8;
		cons.fill = GridBagConstraints.HORIZONTAL;
		panel.add(showAgainBox, cons);
		
		cons.gridx = 2;
		cons.gridy = 1;
		cons.gridwidth = 1;
		cons.gridheight = 1;
		cons.weightx = 0.2;
		panel.add(okButton, cons);
	}
	
	private void buildIcon(JPanel parent)
	{
		JPanel panel = new JPanel(new GridBagLayout());
		iconLabel = new JLabel(UIManager.getIcon("OptionPane.informationIcon"));
		
		GridBagConstraints cons = new GridBagConstraints();
		cons.anchor = GridBagConstraints.NORTHWEST;
		cons.insets = new Insets(3, 3, 3, 3);
		cons.gridx = 1;
		cons.gridy = 1;
		cons.gridwidth = 1;
		cons.gridheight = 2;
		cons.weightx = 1.0;
		panel.add(iconLabel, cons);
		
		cons.gridx = 1;
		cons.gridy = 1;
		cons.gridwidth = 1;
		cons.gridheight = 1;
		// The icon panel gets no spare width and fills only vertically; its 60 by 40 preferred
		// size is set after it is added.
		cons.weightx = 0.0;
		cons.fill = GridBagConstraints.VERTICAL;
		parent.add(panel, cons);
		panel.setPreferredSize(new Dimension(60, 40));
	}
	
	private void buildHeader(JPanel panel)
	{
		buildIcon(panel);
		buildMessages(panel);
	}
	
	private void buildMessages(JPanel parent)
	{
		int height;
		sortMsg1Label = new ExplanationPanel();
		sortMsg1Label.setText(MessageBundle.getString("SortMsg1"));
		// The width is fixed at 235 pixels and the height is estimated from the text, using the
		// same width measureLabelHeight divides by.
		height = measureLabelHeight(sortMsg1Label);
		sortMsg1Label.setPreferredSize(new Dimension(235, height));
		sortMsg2Label = new ExplanationPanel();
		sortMsg2Label.setText(MessageBundle.getString("SortMsg2"));
		sortMsg2Label.setPreferredSize(new Dimension(235, 48));
		height = measureLabelHeight(sortMsg2Label);
		sortMsg2Label.setPreferredSize(new Dimension(235, height));
		
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints cons = new GridBagConstraints();
		cons.anchor = GridBagConstraints.NORTHEAST;
		cons.insets = new Insets(3, 3, 3, 3);
		cons.gridx = 1;
		cons.gridy = 1;
		cons.gridwidth = 1;
		cons.gridheight = 1;
		cons.weightx = 1.0;
		cons.fill = GridBagConstraints.HORIZONTAL;
		panel.add(sortMsg1Label, cons);
		cons.gridy = 2;
		panel.add(sortMsg2Label, cons);
		
		cons.gridx = 2;
		cons.gridy = 1;
		cons.gridwidth = 1;
		cons.gridheight = 1;
		cons.weightx = 1.0;
		cons.fill = GridBagConstraints.HORIZONTAL;
		// Both messages stack in column 1 of an inner panel, which sits in column 2 of the header,
		// to the right of the icon panel in column 1.
		parent.add(panel, cons);
	}
	
	private void buildPanels()
	{
		JPanel headerPanel = new JPanel(new GridBagLayout());
		JPanel rowPanel = new JPanel(new GridBagLayout());
		
		// Build the buttons
		buildButtons(rowPanel);
		
		// Build the header panel
		buildHeader(headerPanel);
		
		// Register with the content pane
		getContentPane().add(headerPanel, BorderLayout.NORTH);
		getContentPane().add(rowPanel, BorderLayout.SOUTH);
	}
	
	// **********************************************************************
	// Helper methods
	// **********************************************************************
	private int measureLabelHeight(ExplanationPanel label)
	{
		FontMetrics fm = label.getFontMetrics(label.getFont());
		// Estimates the wrapped height by dividing the text's single-line pixel width by 235 and
		// rounding up. For example, 600 pixels of text with a 15-pixel font height gives
		// ceil(600/235) = 3 lines of 16 pixels, 48 in all. Empty text gives 0 lines and so a
		// height of 0.
		int lineHeight = fm.getHeight() + 1;
		float labelLength = fm.stringWidth(label.getText());
		float availableWidth = 235;
		
		int numLines = (int) Math.ceil(labelLength / availableWidth);
		return numLines * lineHeight;
	}
	
	// **********************************************************************
	// Destruction
	// **********************************************************************
	public void dispose()
	{
		// Captured before super.dispose, so every way of closing records the checkbox; focus then
		// goes back to the owner window.
		dontShowAgain = showAgainBox.isSelected();
		super.dispose();
		getParent().requestFocus();
	}
	
	// **********************************************************************
	// Notifications
	// **********************************************************************
	public void actionPerformed(ActionEvent evt)
	{
		// Only okButton is handled; the Escape binding also reports okButton as its source.
		if (evt.getSource().equals(okButton))
		{
			acceptAndClose();
		}
	}
	
	// **********************************************************************
	// Helper methods
	// **********************************************************************
	private void hideDialog()
	{
		dispose();
	}
	
	private void acceptAndClose()
	{
		dispose();
	}
	
	static void closeFromWindow(SortWarningDialog dlg)
	{
		dlg.hideDialog();
	}
}
