/*
 * Shows a progress bar, a count label and a Cancel button for a counted operation. The constructor
 * builds the controls; callers then call begin with the total, feed setProgress as items finish,
 * and poll isCancelled to stop. Cancel, Escape and closing the window all set the cancelled flag
 * and then dispose.
 */
package com.novell.messenger.client;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ProgressDialog extends JDialog implements ActionListener
{
	private boolean cancelled=false;
	/**
	 * Total passed to begin, used as the label's second count and as the bar's maximum.
	 */
	private int total=0;

	// Components
	private JButton cancelButton=null;
	private JLabel statusLabel=null;
	private JProgressBar progressBar=null;
	
	public ProgressDialog(Dialog owner, String title, boolean modal ) 
	{
		super(owner,title,modal);
		initialize();
	}

	public ProgressDialog(Frame owner, String title, boolean modal)
	{
		super(owner,title,modal);
		initialize();
	}

	public void actionPerformed(ActionEvent event)
	{
		if (event.getSource().equals(cancelButton))
			cancelOperation();
	}

	private void addControls(JPanel container)
	{
        // The bar, the label and the button are stacked in rows 1 to 3 of one column and anchored
        // to the top.
        cancelButton				= new JButton(Messages.getString("ButtonLabelCancel"));
        cancelButton.addActionListener(this);
        statusLabel					= new JLabel(Messages.getString("PerformingQuery"));
        progressBar					= new JProgressBar();
        progressBar.setPreferredSize(new Dimension(300, 30));

		GridBagConstraints gbc=new GridBagConstraints();
		gbc.anchor=GridBagConstraints.NORTH;
		gbc.insets=new Insets(10,0,10,0);
		gbc.gridx=1;
		gbc.gridy=1;
		gbc.gridwidth=1;
		gbc.weightx=1.0;
		container.add(progressBar,gbc);

		gbc.gridy=2;
		container.add(statusLabel,gbc);

		gbc.gridy=3;
		container.add(cancelButton,gbc);
		container.setPreferredSize(new Dimension(450,140));
	}

	private void cancelOperation()
	{
		cancelled=true;
		dispose();
	}

	public void dispose()
	{
		super.dispose();
		getParent().requestFocus();
	}

	private void initialize()
	{
		setContentPane(new ProgressDialogPanel(this, new BorderLayout(5, 5)));

		addWindowListener(new java.awt.event.WindowAdapter()
		{
			public void windowClosing(java.awt.event.WindowEvent windowEvent)
			{
				onWindowClosing( ProgressDialog.this );
			}
		});

		// Must run before the Escape binding below, since it creates cancelButton.
		buildContentPane();

		cancelButton.registerKeyboardAction(new java.awt.event.ActionListener()
		{
		    public void actionPerformed(java.awt.event.ActionEvent actionEvent)
		    {
		        ProgressDialog.this.actionPerformed(actionEvent);
		    }
		}, javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0), javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);

		UiUtils.applyOrientation(this);
		setResizable(false);
		pack();
	}

	/**
	 * Must be called before setProgress so the bar's maximum and the label's total match; e.g.
	 * begin(40) then setProgress(10) shows a quarter-full bar and the counts 10 and 40.
	 */
	public void begin( int total )
	{
		this.total = total;
		updateStatus( 0 );
		progressBar.setMinimum( 0 );
		progressBar.setMaximum( total );
		progressBar.setValue( 0 );
		progressBar.setStringPainted( true );	
		requestFocusInWindow();
	}
	
	private void buildContentPane()
	{
		JPanel content = new JPanel( new GridBagLayout() );

		addControls( content );
		getContentPane().add( content, BorderLayout.NORTH );
	}
	
	/**
	 * Counts go in as strings, so MessageFormat substitutes them as given rather than applying
	 * locale number grouping.
	 */
	private void updateStatus( int progress )
	{
		Object[] parms=new Object[2];
		parms[0]=String.valueOf(progress);
		parms[1]=String.valueOf(total);
		String status=MessageFormat.format(Messages.getString("ArcSearchMask"),parms);
		statusLabel.setText(status);
	}
	
	/**
	 * The label shows the raw count even when it passes the total given to begin.
	 */
	public void setProgress( int progress )
	{
		updateStatus( progress );
		progressBar.setValue( progress );
	}

	public boolean isCancelled()
	{
		return cancelled;
	}

	static void onWindowClosing(ProgressDialog command)
	{
		command.cancelOperation();
	}
}
