/*
 * Shows an icon and text as a link-like panel that reports clicks by index. The constructor builds
 * either one JLabel holding both icon and text or, when wrapping is asked for, a separate icon
 * label beside a MnemonicTextPane, so exactly one of label and textLabel is non-null afterwards
 * and every later method checks both. Each child forwards mouse events to this panel, which shows
 * the hand cursor and link color while hovering and passes its index to the registered
 * IndexListener on a click.
 */
package com.novell.messenger.client;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

class ClickablePanel extends JPanel implements MouseListener
{
	/**
	 * Shared by all instances and filled in lazily by the first constructor call.
	 */
	private static Color linkColor = null;
	private JLabel iconLabel = null;
	private JLabel label = null;
	private MnemonicTextPane textLabel = null;
	private IndexListener clickHandler = null;
	/**
	 * Stays -1 until setIndex is called, and this value is what a click reports.
	 */
	private int index = -1;
	
	public ClickablePanel(String text, Icon icon, boolean wrapText)
	{
		super();
		setOpaque(false);

		// Initialize standard link color.
		if (linkColor == null)
			linkColor = new Color(165, 49, 33);

		// Initialize panel properties.
		setFont(UiUtils.getLargeFont());

		// Create graphical/text labels.
		if (wrapText)
		{
			iconLabel = new JLabel(icon, JLabel.LEFT);
			// The panel registers itself only on its children, so clicking or hovering over empty
			// panel area outside them has no effect.
			iconLabel.addMouseListener(this);
			iconLabel.setHorizontalAlignment(JLabel.LEADING);
			iconLabel.setFont(UiUtils.getLargeFont());
			textLabel = new MnemonicTextPane(13);
			textLabel.setText(text);
			textLabel.setFont(UiUtils.getLargeFont());
			textLabel.addMouseListener(this);
		}
		else
		{
			label = new JLabel(text, icon, JLabel.LEFT);
			label.setFont(UiUtils.getLargeFont());
			label.setHorizontalAlignment(JLabel.LEADING);
			label.setHorizontalTextPosition(JLabel.TRAILING);
			label.addMouseListener(this);
		}

		// Lay out the panel.
		layoutComponents(wrapText);
	}

	public void setIndex(int value)
	{
		index = value;
	}

	public void setText(String message)
	{
		if (label != null)
			label.setText(message);
		if (textLabel != null)
			textLabel.setText(message);
	}

	public void setClickHandler(IndexListener handler)
	{
		clickHandler = handler;
	}

	private void layoutComponents(boolean wrapText)
	{
		GridBagConstraints constraints = new GridBagConstraints();
		setLayout(new GridBagLayout());
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets.top = 2;
		constraints.insets.right = 4;
		if (wrapText)
		{
			constraints.gridx = 1;
			constraints.fill = GridBagConstraints.VERTICAL;
			add(iconLabel, constraints);
			constraints.gridx = 2;
			// Only the text column takes extra width; the icon keeps its own width and stretches
			// vertically only.
			constraints.weightx = 1.0;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			add(textLabel, constraints);
		}
		else
		{
			constraints.gridx = 1;
			constraints.weightx = 1.0;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			add(label, constraints);
		}
	}

	// Implementation of the MouseListener interface.
	public void mouseClicked(MouseEvent event)
	{
		// Clicks that arrive before setClickHandler is called are dropped.
		if (clickHandler != null)
			clickHandler.handle(index);
	}
	public void mousePressed(MouseEvent event)
	{
		// Do nothing
	}
	public void mouseReleased(MouseEvent event)
	{
		// Do nothing
	}
	public void mouseEntered(MouseEvent event)
	{
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		if (label != null)
			label.setForeground(linkColor);
		if (textLabel != null)
			textLabel.setForeground(linkColor);
	}
	public void mouseExited(MouseEvent event)
	{
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		if (label != null)
			label.setForeground(Color.black);
		if (textLabel != null)
			textLabel.setForeground(Color.black);
	}
}
