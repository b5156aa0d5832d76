/*
 * One notice row of PresenceInfoPanel: a panel tagged with a status code so its owner can find and
 * update it, holding the text pane it shows and laid out in the direction of the current language.
 */
package com.novell.messenger.client;

import java.awt.ComponentOrientation;
import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JPanel;

class RowPanel
    extends JPanel
{
    private final PresenceInfoPanel owner;
    private byte status;
	private MnemonicTextPane textField;
	
	RowPanel(final PresenceInfoPanel owner, final LayoutManager layout)
	{
		super(layout);
		
        this.owner = owner;
		
        if (Messages.isRightToLeft())
        {
            setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        }
        else
        {
            setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        }
	}
	
	public MnemonicTextPane getTextField()
	{
		return textField;
	}
	
	public byte getStatus()
	{
		return status;
	}
	
	/**
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	protected void paintComponent(final Graphics g)
	{
		// The default paint runs first, then the status pattern image is stretched over the full
		// panel size; Swing paints the child icon and text after this method, so they draw on top
		// of the pattern.
		super.paintComponent(g);
		
		int width = getWidth();
		int height = getHeight();
		
		g.drawImage(UiUtils.getStatusPatternIcon().getImage(),
		            0, 0, width, height, null);
	}
	
	public void setTextField(final MnemonicTextPane textField)
	{
		this.textField = textField;
		
		if (Messages.isRightToLeft())
        {
            this.textField.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        }
        else
        {
            this.textField.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        }
	}
	
	public void setStatus(final byte status)
	{
		this.status = status;
	}
}
