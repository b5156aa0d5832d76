package com.novell.messenger.client;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

public class ToggleOption extends JPanel implements MouseListener
{

	private JToggleButton toggle;
	private MnemonicTextPane label;
	// 1 selects a check box, any other value a radio button
	private int type;
	
	public ToggleOption(int type)
	{
		this(null, type);
	}
	
	/* 
	 * Method to create a ToggleOption object.  Defaults
	 * the selected state in addition to setting the label
	 * button.
	 */
	public ToggleOption(String text, int type)
	{
		this(text, type, false, null);
	}
	
	/* 
	 * Method to create a ToggleOption object.  Requires
	 * the selected state and a ButtonGroup object if
	 * the type specified is that of a JRadioButton.
	 */
	public ToggleOption(String text, int type, boolean selected, ButtonGroup group)
	{
		this.type = type;
		if ( this.type == 1 )
		{
			toggle = new JCheckBox();
		}
		else
		{
			toggle = new JRadioButton();
			if ( group != null )
				group.add(toggle);
		}
		
		toggle.setSelected(selected);
		
		label = new MnemonicTextPane();
		label.addMouseListener(this);
		label.setText(text);

		layoutComponents();

		label.setFont(toggle.getFont());
	}
	
	private void layoutComponents()
	{
		GridBagConstraints gbc = new GridBagConstraints();
		setLayout(new GridBagLayout());

		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = 1;
		gbc.weightx = 0;
		gbc.insets.top = 0;	
		gbc.insets.right = 3;
		gbc.fill = GridBagConstraints.NONE;
		add (toggle, gbc);

		gbc.gridx = 2;
		gbc.weightx = 1;
		gbc.insets.top = 2;	
		gbc.insets.right = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add (label, gbc);
	}
	
	public boolean isSelected()
	{
		return toggle.isSelected();
	}
	
	public void setMnemonic(char c)
	{
		toggle.setMnemonic(c);
	}
	
	public void setSelected(boolean selected)
	{
		toggle.setSelected(selected);
	}
	
	public void setText(String text)
	{
		label.setMnemonicText(text);
	}
	
	public void processFocusEvent(java.awt.event.FocusEvent focusEvent)
	{
		if (focusEvent.getID() == java.awt.event.FocusEvent.FOCUS_GAINED)
		{
			toggle.requestFocusInWindow();
		}
	}
	
	public void addItemListener(ItemListener toggleListener)
	{
		toggle.addItemListener(toggleListener);
	}
	
	public void mouseClicked(MouseEvent mouseEvent)
	{
		/* Do not require the user to hit the actual radio button or
		 * check box.  If any part of the components are clicked, then
		 * the option will be toggled.
		 */
		JToggleButton button = toggle;
		if ( !button.isEnabled() )
			return;
		if ( this.type == 1 )
			button.setSelected(!button.isSelected());
		else 	
			button.setSelected(true);
	}
	
	public void mouseEntered(MouseEvent mouseEvent)
	{
	}
	
	public void mouseExited(MouseEvent mouseEvent)
	{
	}
	
	public void mousePressed(MouseEvent mouseEvent)
	{
	}
	
	public void mouseReleased(MouseEvent mouseEvent)
	{
	}

	public void setEnabled(boolean enabled)
	{
		toggle.setEnabled(enabled);
		label.setEnabled(enabled);
	}
}
