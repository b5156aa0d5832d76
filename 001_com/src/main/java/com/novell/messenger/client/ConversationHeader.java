/*
 * Shows a header row for a ContactGroupPanel: an icon, a bold title, an optional subtitle and an
 * action button, all filled from the owner's HeaderInfo. refresh pulls that info from the owner. A
 * mouse press anywhere on the header or its labels asks the owner to refreshHost, and the action
 * button's click opens the owner's host dialog. showHoverIcon and hideHoverIcon switch the button
 * between its two icons and its clickable state.
 */
package com.novell.messenger.client;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;

public class ConversationHeader extends BackgroundPanel implements MouseListener
{
	private boolean highlighted = false;
	private boolean noSubtitle = false;
	private boolean noButton = false;
	/**
	 * Typed as JPanel but only set from the ContactGroupPanel constructor argument, so the casts
	 * to ContactGroupPanel below hold.
	 */
	private JPanel owner = null;

	private HandCursorLabel iconLabel = null;
	private HandCursorLabel nameLabel = null;
	private HandCursorLabel statusLabel = null;
	private HandCursorLabel actionButton = null;

	public ConversationHeader(ContactGroupPanel owner, boolean noSubtitle)
	{
		super();
		this.noSubtitle = noSubtitle;
		this.owner = owner;
		// initLayout calls refresh before placing components, so the owner must already answer
		// getHostView while this header is being constructed.
		initLayout();
	}
	
	private void initLayout()
	{
		setLayout(new GridBagLayout());
		setOpaque(true);
		setBackground(UiUtils.getBrandColor());

		iconLabel = new HandCursorLabel();
		iconLabel.setClickable(false);
		iconLabel.addMouseListener(this);

		// The action button is only created when noButton is not set.
		if (!noButton)
		{
			// Its overridden mouseClicked calls notifyOwner, which opens the owner's host dialog;
			// the header also listens on this label, so a press here still reaches mousePressed.
			actionButton = new HandCursorLabel(UiUtils.getStatusRightIcon())
			{
				@Override
				public void mouseClicked(MouseEvent e)
				{
					notifyOwner();
				}
			
			};
			actionButton.setOpaque(true);
			actionButton.setBackground(UiUtils.getBrandColor());
			actionButton.setClickable(false);
			actionButton.addMouseListener(this);
		}
		
		nameLabel = new HandCursorLabel();
		// Size 13 is applied first; deriving bold from that result keeps the size.
		nameLabel.setFont(nameLabel.getFont().deriveFont(13.0f));
		nameLabel.setFont(nameLabel.getFont().deriveFont(Font.BOLD));
		nameLabel.setClickable(false);
		nameLabel.addMouseListener(this);
		
		if (!noSubtitle)
		{
			statusLabel = new HandCursorLabel();
			statusLabel.setForeground(new Color(0xA5, 0x31, 0x21));
			statusLabel.setFont(nameLabel.getFont().deriveFont(13.0f));
			statusLabel.setFont(nameLabel.getFont().deriveFont(Font.BOLD));
			statusLabel.setClickable(false);
			statusLabel.addMouseListener(this);
		}
				
		refresh();

		// Layout
		GridBagConstraints gc = new GridBagConstraints();

		// Use 5-5 for left-right padding.
		gc.insets = new Insets(2, 5, 2, 5);
		gc.anchor = GridBagConstraints.WEST;		
		gc.gridx = 0;	
		gc.weightx = 0;
		gc.fill = GridBagConstraints.NONE;
		add(iconLabel, gc);		
		gc.gridx = 1;

		// Whichever label ends the text part of the row, title or subtitle, gets weightx 1 and
		// takes the spare width, so the button stays at its own width on the right.
		if (statusLabel != null)
			gc.weightx = 0;
		else
			gc.weightx = 1.0d;
		gc.fill = GridBagConstraints.HORIZONTAL;
		add(nameLabel, gc);
		
		if (statusLabel != null)
		{
			gc.gridx = 2;
			gc.weightx = 1.0d;
			add(statusLabel, gc);			
		}

		if (!noButton)
		{
			gc.gridx = 3;
			gc.fill = GridBagConstraints.NONE;
			gc.weightx = 0;
			// The button keeps only the left inset of 5; earlier components are unaffected because
			// GridBagLayout copies the constraints on each add.
			gc.insets.top = 0;
			gc.insets.right = 0;
			gc.insets.bottom = 0;
			add(actionButton, gc);
		}
		
		// Listen for mouse presses on the header itself
		this.addMouseListener(this);
	}
	
	private void notifyOwner()
	{
		((ContactGroupPanel)owner).openHostDialog();		
	}

	public void mouseClicked(MouseEvent e)
	{
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	public void mousePressed(MouseEvent e)
	{
		((ContactGroupPanel)owner).refreshHost();
	}

	public void mouseReleased(MouseEvent e)
	{
	}
	
	/**
	 * Shows the expand icon on the action button and makes it clickable.
	 */
	public void showHoverIcon()
	{
		if (!noButton)
		{
			actionButton.setIcon(UiUtils.getRightExpandIcon());
			actionButton.setClickable(true);
		}
	}
	
	/**
	 * Restores the default icon on the action button and makes it unclickable.
	 */
	public void hideHoverIcon()
	{
		if (!noButton)
		{
			actionButton.setIcon(UiUtils.getStatusRightIcon());
			actionButton.setClickable(false);
		}
	}
	
	private void updateFromItem(HeaderInfo hi)
	{
		iconLabel.setIcon(hi.getIcon());
		nameLabel.setText(hi.getTitle());
		updateTooltip(hi.getTitle());
		if (statusLabel != null)
			statusLabel.setText(hi.getSubtitle());		
	}
	
	private void updateTooltip(String s)
	{
		// A title containing the localized "Chat" text followed by " - " gets the rest of the
		// title as its tooltip; for example "Chat - notes.txt" yields "notes.txt". Any other title
		// clears the tooltip. The cut starts at the prefix length, so the prefix is expected at
		// the very start of the title.
		String prefix = Messages.getString("Chat") + " - ";
		if (s.indexOf(prefix) == -1)
		{
			String toolTip = null;
			nameLabel.setToolTipText(toolTip);
		}
		else
		{
			String fileName = s.substring(prefix.length());
			String toolTip = fileName;
			nameLabel.setToolTipText(toolTip);
		}		
	}
	
	public void refresh()
	{
		HeaderInfo hi = ((ContactGroupPanel)owner).getHostView();
		updateFromItem(hi);
	}
}
