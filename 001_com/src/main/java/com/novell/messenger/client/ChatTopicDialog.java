/*
 * Modal dialog for editing a chat topic, with the field prefilled from currentTopic. The OK button
 * stays disabled until a character key is released in the field. OK stores the field text and
 * marks the dialog confirmed. Cancel only disposes, leaving confirmed false and topic null, so
 * callers read isConfirmed and getTopic after the modal call returns.
 */
package com.novell.messenger.client;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ChatTopicDialog extends BaseDialog implements KeyListener
{
	private boolean confirmed = false;
	private JLabel topicLabel;
	private JTextField topicField;
	private String topic = null;
	
	public ChatTopicDialog( JFrame parent, String currentTopic )
	{
		super( parent, Messages.getString( "EditChatTopic" ), true );
		// The fields must exist before layoutButtons runs, because it places topicLabel and
		// topicField in its panel.
		createFields();
		layoutButtons();
		// The setText call below fires no key events, so OK stays off until the user types in the
		// field.
		okButton.setEnabled( false );
		topicField.setText( currentTopic );
		UiUtils.applyOrientation( this );
		this.setResizable( false );
		pack();
	}
	
	protected void onCancel()
	{
		dispose();
	}
	
	private void createFields()
	{
		topicField = new SelectOnFocusTextField( "", 30 );
		topicField.addKeyListener( this );
		topicLabel = new JLabel( Messages.getString( "ChatTopic" ) );
	}

	public boolean isConfirmed()
	{
		return confirmed;
	}
	
	public String getTopic()
	{
		return topic;
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
	 */
	public void keyPressed(KeyEvent e)
	{
	}

	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
	 */
	public void keyReleased(KeyEvent e)
	{
		// Keys that produce no character, such as Shift or the arrows, report CHAR_UNDEFINED and
		// leave OK disabled; once enabled, nothing here disables it again.
		if ( e.getSource().equals( topicField ) && ( e.getKeyChar() != KeyEvent.CHAR_UNDEFINED ) )
		{
			okButton.setEnabled( true );
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
	 */
	public void keyTyped(KeyEvent e)
	{
	}
	
	protected void layoutButtons()
	{
		GridBagConstraints cnst = new GridBagConstraints();
		JPanel panel = new JPanel( new GridBagLayout() );
		
        cnst.insets = new Insets( 5, 5, 5, 5 );
		cnst.anchor = GridBagConstraints.NORTHWEST;
		cnst.fill = GridBagConstraints.HORIZONTAL;
		cnst.gridx = 1;
		cnst.gridy = 1;
		panel.add( topicLabel, cnst );

		cnst.gridy = 2;
		panel.add( topicField, cnst );
		// The topic panel takes the NORTH slot before the base class lays out its own buttons.
		getContentPane().add( panel, BorderLayout.NORTH );
		super.layoutButtons();
	}
	
	protected void onOk()
	{
		confirmed = true;
		topic = topicField.getText();
		dispose();
	}
}
