/*
 * Yes/No confirmation dialog showing a question icon, a fixed localized message and a checkbox,
 * with the choice kept as a JOptionPane constant. initialize builds the content from three stacked
 * panels (message, checkbox, buttons) and routes window closing to the cancel path. Clicks and the
 * Y, N and Escape keys all go through actionPerformed, which sets result to YES_OPTION or
 * NO_OPTION and disposes. Closing the window sets CANCEL_OPTION instead. Callers read getResult
 * and isShowAgain once the dialog has closed.
 */
package com.novell.messenger.client;

import java.awt.BorderLayout;
import java.awt.Dimension;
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

public class ConfirmDialog3 extends JDialog implements ActionListener
{
	/**
	 * Set to YES_OPTION, NO_OPTION or CANCEL_OPTION by whichever path closes the dialog: a button,
	 * a key or the window close box.
	 */
	private int result;
	
	public int getResult()
	{
		return result;
	}
	
	private JButton yesButton;
	private JButton noButton;
	private JCheckBox showAgainBox;
	private JLabel iconLabel;
	
	public ConfirmDialog3( Frame frame, String title, boolean modal )
	{
		super( frame, title, modal );
		initialize();
	}
	
	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		
		if ( source == yesButton )
		{
			confirmYes();
		}
		else if ( source == noButton )
		{
			confirmNo();
		}
	}
	private void addShowAgainBox( JPanel panel )
	{
		showAgainBox = new JCheckBox(Messages.getString( "ShowAgain" ) );
		
		GridBagConstraints cnst = new GridBagConstraints();
		
		cnst.anchor = GridBagConstraints.NORTHWEST;
		cnst.insets = new Insets( 3, 3, 3, 3 );
		cnst.gridx = 1;
		cnst.gridy = 1;
		cnst.gridwidth = 1;
		cnst.gridheight = 1;
		cnst.weightx = 0.2;
		cnst.fill = GridBagConstraints.HORIZONTAL;
		
		panel.add( showAgainBox, cnst );
	}
	
	private void addButtons( JPanel panel )
	{
		yesButton = new JButton();
		yesButton.addActionListener( this );
		UiUtils.setButtonText( yesButton, Messages.getString( "ButtonLabelYes" ) );
		// As the root pane's default button, Yes is also triggered by Enter.
		ConfirmDialog3.this.getRootPane().setDefaultButton( yesButton );
		noButton = new JButton();
		noButton.addActionListener( this );
		UiUtils.setButtonText( noButton, Messages.getString( "ButtonLabelNo" ) );
		
		// A keyboard action fires with the button it is registered on as the event source, so
		// Escape and N here reach the noButton branch of actionPerformed, and Y below reaches the
		// yesButton branch.
		noButton.registerKeyboardAction( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				ConfirmDialog3.this.actionPerformed( e );
			}
		}, KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ), 
					JComponent.WHEN_IN_FOCUSED_WINDOW );
		noButton.registerKeyboardAction( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				ConfirmDialog3.this.actionPerformed( e );
			}
		}, KeyStroke.getKeyStroke( KeyEvent.VK_N, 0 ), 
					JComponent.WHEN_IN_FOCUSED_WINDOW );
		yesButton.registerKeyboardAction( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				ConfirmDialog3.this.actionPerformed( e );
			}
		}, KeyStroke.getKeyStroke( KeyEvent.VK_Y, 0 ), 
					JComponent.WHEN_IN_FOCUSED_WINDOW );
		
		GridBagConstraints cnst = new GridBagConstraints();
		
		// The buttons sit against the trailing edge: west for right-to-left locales, east
		// otherwise.
		if ( Messages.isRightToLeft() ) 
		{
			cnst.anchor = GridBagConstraints.WEST;
		} 
		else 
		{
			cnst.anchor = GridBagConstraints.EAST;
		}
		
		cnst.insets = new Insets( 3, 5, 3, 5 );
		cnst.gridx = 1;
		cnst.gridy = 1;
		cnst.gridwidth = 1;
		cnst.gridheight = 1;
		cnst.weightx = 1.0;
		
		// The first button gets weightx 1.0 and so takes the spare width, pushing both buttons
		// toward the anchor. The order is Yes then No on Windows or when the main window asks for
		// OK first, and No then Yes otherwise.
		if ( UiUtils.isWindows() || Messenger.getMainWindow().isOkButtonFirst() )
		{
			panel.add( yesButton, cnst );
			cnst.gridx = 2;
			cnst.weightx = 0.0;
			panel.add( noButton, cnst );
		}
		else
		{
			panel.add( noButton, cnst );
			cnst.gridx = 2;
			cnst.weightx = 0.0;
			panel.add( yesButton, cnst );
		}
	}
	
	private void addIcon( JPanel panel )
	{
		JPanel iconPanel = new JPanel( new GridBagLayout() );
		
		iconLabel = new JLabel( UIManager.getIcon( "OptionPane.questionIcon" ) );
		GridBagConstraints cnst = new GridBagConstraints();
		
		cnst.anchor = GridBagConstraints.NORTHWEST;
		cnst.insets = new Insets( 3, 3, 3, 3 );
		cnst.gridx = 1;
		cnst.gridy = 1;
		cnst.gridwidth = 1;
		cnst.gridheight = 2;
		cnst.weightx = 1.0;
		
		iconPanel.add( iconLabel, cnst );
		
		// The same constraints object is reused here, so the icon panel goes in column 1 of the
		// top panel, and addInfoText later places the text in column 2 beside it.
		cnst.gridx = 1;
		cnst.gridy = 1;
		cnst.gridwidth = 1;
		cnst.gridheight = 1;
		
		panel.add( iconPanel, cnst );
		iconPanel.setPreferredSize( new Dimension( 60, 50 ) );
	}
	
	private void addMessage( JPanel panel )
	{
		addIcon( panel );
		addInfoText( panel );
	}
	
	private void addInfoText( JPanel panel )
	{
		JPanel textPanel = new JPanel( new GridBagLayout() );
		MnemonicTextPane infoText = new MnemonicTextPane( );
		infoText.setText( Messages.getString( "ConnectToInternet" ) );
		// The fixed preferred size of 300 by 50 sets the message width; the text is always the
		// ConnectToInternet string.
		infoText.setPreferredSize( new Dimension( 300, 50 ) );
		GridBagConstraints cnst = new GridBagConstraints();
		
		cnst.anchor = GridBagConstraints.NORTHEAST;
		cnst.insets = new Insets( 3, 3, 3, 3 );
		cnst.gridx = 1;
		cnst.gridy = 1;
		cnst.gridwidth = 1;
		cnst.gridheight = 1;
		cnst.weightx = 1.0;
		cnst.fill = GridBagConstraints.HORIZONTAL;
		
		textPanel.add( infoText, cnst );
		
		cnst.gridx = 2;
		cnst.gridy = 1;
		
		panel.add( textPanel, cnst );
	}
	
	private void cancel()
	{
		result = JOptionPane.CANCEL_OPTION;
		dispose();
	}
	
	/**
	 * confirmYes, confirmNo and cancel all end here, so focus goes back to the parent whichever
	 * way the dialog closes.
	 */
	public void dispose()
	{
		super.dispose();
		getParent().requestFocus();
	}
	
	/**
	 * Returns true when the checkbox is left unchecked.
	 */
	public boolean isShowAgain()
	{
		return !showAgainBox.isSelected();
	}
	
	private void initialize()
	{
		setContentPane( new InsetPanel( this, new BorderLayout( 5, 5 ) ) );
		
		// Closing through the window frame goes through closeDialog and cancel, which records
		// CANCEL_OPTION.
		ConfirmDialog3.this.addWindowListener( new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				ConfirmDialog3.closeDialog( ConfirmDialog3.this );
			}
		} );
		
		layoutComponents();
		UiUtils.applyOrientation( this );
		
		this.setResizable( false );
		pack();
	}
	
	private void layoutComponents()
	{
		JPanel topPanel = new JPanel( new GridBagLayout() );
		JPanel middlePanel = new JPanel( new GridBagLayout() );
		JPanel bottomPanel = new JPanel( new GridBagLayout() );
		
		addMessage( topPanel );
		getContentPane().add( topPanel, BorderLayout.NORTH );
		addShowAgainBox( middlePanel );
		getContentPane().add( middlePanel, BorderLayout.CENTER );
		addButtons( bottomPanel );
		getContentPane().add( bottomPanel, BorderLayout.SOUTH );
	}
	
	private void confirmYes()
	{
		result = JOptionPane.YES_OPTION;
		dispose();
	}
	
	private void confirmNo()
	{
		result = JOptionPane.NO_OPTION;
		dispose();
	}

	static void closeDialog( ConfirmDialog3 dialog )
	{
		dialog.cancel();
	}
}
