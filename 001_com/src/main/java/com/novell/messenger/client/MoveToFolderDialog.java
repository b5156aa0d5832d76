/*
 * Shows a modal dialog that names the first selected contact and offers a combo of target folders,
 * then hands the chosen folder to the ContactListPanel. initialize builds the widgets, fills the
 * combo from the controller's selection and the session's root folder, and binds window closing
 * and Escape to cancel. On OK, applySelection turns the chosen display string back into a
 * ContactFolder by matching names and calls moveSelectedToFolder. Both paths end in dispose, which
 * returns focus to the parent.
 */
package com.novell.messenger.client;

import com.novell.messenger.Contact;
import com.novell.messenger.ContactFolder;
import com.novell.messenger.MessengerSession;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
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
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * MoveToFolderDialog defines the dialog used to move or add a contact to
 * a folder in the contact list.
 */
public class MoveToFolderDialog
extends JDialog
implements ActionListener
{
	
	private JButton okButton;
	
	private JButton cancelButton;
	
	private JComboBox folderCombo;
	
	private JLabel pathLabel;
	
	private ContactListPanel controller = null;
	
	public MoveToFolderDialog(Dialog parent, String title, ContactListPanel cc)
	{
		super(parent, title, true);
		
		controller = cc;
		
		initialize();
	}
	
	public MoveToFolderDialog(Frame parent, String title, ContactListPanel cc)
	{
		super(parent, title, true);
		
		controller = cc;
		
		initialize();
	}
	
	private void initialize()
	{	
		setContentPane(new JPanel(new BorderLayout(5, 5))
		{
			public Insets getInsets()
			{
				return new Insets(5, 5, 5, 5);
			}
		});

		// buildPanels must run first, because populateFolders writes to pathLabel and folderCombo
		// and the Escape binding below needs cancelButton, and buildPanels creates all of them.
		buildPanels();

		populateFolders();

		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				closeDialog(MoveToFolderDialog.this);
			}
		});
		
		// Escape anywhere in the window fires this action with cancelButton as the event source,
		// so it passes through actionPerformed and ends in cancel.
		cancelButton.registerKeyboardAction(	
				new ActionListener()
				{
					public void actionPerformed(ActionEvent event)
					{
						MoveToFolderDialog.this.actionPerformed(event);
					}
				},								
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),							
				JComponent.WHEN_IN_FOCUSED_WINDOW);			
		
		UiUtils.applyOrientation(this);
		
		setResizable(false);

		pack();
	}
	
	private void buildPanels()
	{
		JPanel p = new JPanel(new GridBagLayout());
		addMoveFields(p);
		getContentPane().add(p, BorderLayout.NORTH);

		p = new JPanel(new GridBagLayout());
		addButtons(p);
		getContentPane().add(p, BorderLayout.SOUTH);
	}

	private void addButtons(JPanel panel)
	{
		okButton = new JButton(Messages.getString("ButtonLabelOK"));
		okButton.addActionListener(this);
		// Making OK the root pane's default button lets Enter run applySelection.
		getRootPane().setDefaultButton(okButton);

		cancelButton = new JButton(Messages.getString("ButtonLabelCancel"));
		cancelButton.addActionListener(this);

		ButtonPanel bar = new ButtonPanel();
		bar.setCancelButton(okButton);
		bar.setPrimaryButton(cancelButton);
		bar.addButtons();

		GridBagConstraints c = new GridBagConstraints();
		
		// The buttons sit at the right edge for left-to-right languages and at the left edge for
		// right-to-left ones.
		if ( Messages.isRightToLeft() )
		{
			c.anchor = GridBagConstraints.WEST;
		}
		else
		{
			c.anchor = GridBagConstraints.EAST;
		}
		
		c.weightx = 1.0;
		panel.add(bar, c);
	} 
	
	private void addMoveFields(JPanel panel)
	{
		JLabel moveLabel = new JLabel(Messages.getString("Move") + ":");
		JLabel toLabel = new JLabel();

		moveLabel.setPreferredSize(new Dimension(100, 40));
		toLabel.setPreferredSize(new Dimension(100, 40));
		
		pathLabel = new JLabel();
		
		folderCombo = new JComboBox();
		folderCombo.setEditable(false);

		UiUtils.setLabelText(toLabel, folderCombo, Messages.getString("To") + ":");
		
		GridBagConstraints c = new GridBagConstraints();
		// Labels go in column 1 and values in column 2, sharing extra width 0.2 to 0.8. The Move
		// row shows the selection and the To row shows the folder choice.
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(3, 3, 3, 3);
		c.gridx = 1;
		c.gridy = 1;
		c.gridwidth = 1;
		c.weightx = .2;
		c.fill = GridBagConstraints.HORIZONTAL;
		
		panel.add(moveLabel, c);

		c.gridx = 2;
		c.weightx = .8;
		panel.add(pathLabel, c);
		
		c.gridx = 1;
		c.gridy = 2;
		c.weightx = .2;
		panel.add(toLabel, c);
		
		c.gridx = 2;
		c.weightx = .8;
		panel.add(folderCombo, c);

		panel.setPreferredSize(new Dimension(350, 70));
	}
	
	private void populateFolders()
	{
		if (controller == null)
		{
			return;
		}
		
		MessengerSession session = Messenger.getSession();
		
		if (session == null)
		{
			return;
		}

		// get selected objects
		int selCount = controller.getSelectionCount();
		
		// if nothing selected, return
		if (selCount < 1)
		{
			return;
		}
		
		// Only the first selected object is inspected. If it is not a Contact the combo stays
		// empty, and with an empty combo OK just closes the dialog.
		Object selection = controller.getSelectedObject();
		
		if ( !(selection instanceof Contact))
		{
			return;
		}
		
		Contact user = (Contact)selection;
		
		String dname = UiUtils.getUserDisplayName(user);
		
		// With more than one selection, the label shows only the first name followed by ", ...",
		// so two selected contacts display as "Name, ...".
		if (selCount > 1)
		{
			dname += ", ...";
		}
		
		pathLabel.setText(dname);

		// get the contacts's group to avoid duplicates
		ContactFolder group = user.getGroup();
		
		ContactFolder root = session.getRootFolder();
		ContactFolder folder;
		String s;

		// for all cases add a 'root' folder as an option (as long as
		// this folder isn't the contact's existing folder)
		if (group != root)
		{
			// The root option is a localized string, not a folder. applySelection recognises it by
			// comparing against the same message text.
			folderCombo.addItem(Messages.getString("AddToRootFolder"));
		}

		// Only the root's direct subfolders are listed, by display name, skipping null entries and
		// the first contact's current folder.
		int count = root.getFolderCount();
		int i = 0;
		
		for (; i < count; i++)
		{
			folder = root.getFolder(i);
			
			if (folder == null)
			{
				continue;
			}
			
			if (folder == group)
			{
				continue;
			}
			
			s = folder.getDisplayName();
			
			folderCombo.addItem(s);
		}
	}

	public void dispose()
	{
		super.dispose();
		
		Component c = this.getParent();
		
		c.requestFocus();
	}

	private void cancel()
	{
		dispose();
	}

	private void applySelection()
	{
		if (controller == null)
		{
			return;
		}
		
		MessengerSession session = Messenger.getSession();
		
		if (session == null)
		{
			return;
		}
		
		ContactFolder retFolder = null;
		
		ContactFolder root = session.getRootFolder();
		
		// The combo holds display strings, so the chosen folder has to be recovered by text
		// comparison below.
		String whatFolder = (String)folderCombo.getSelectedItem();

		// nothing to apply when no folder is selected
		if (whatFolder == null)
		{
			dispose();
			return;
		}

		// see if root folder was selected
		if (whatFolder.compareTo(Messages.getString("AddToRootFolder")) == 0)
		{
			retFolder = root;
		}
		else
		{
			// Scans the root's direct subfolders in order and stops at the first exact name match,
			// so when display names repeat the earliest folder wins.
			int count = root.getFolderCount();
			int i = 0;
			ContactFolder folder;
			
			while ( (i < count) && (retFolder == null) )
			{
				folder = root.getFolder(i);
				
				if (folder.getDisplayName().compareTo(whatFolder) == 0)
				{
					retFolder = folder;
				}

				i++;
			}
		}
		
		// if we didn't find the folder, use the root folder
		if (retFolder == null)
		{
			// A name with no matching folder falls back to the root instead of aborting the move.
			retFolder = root;
		}

		// hand the selected folder to the controller
		controller.moveSelectedToFolder(retFolder);

		dispose();
	}

	public void actionPerformed(ActionEvent ae)
	{
		Object source = ae.getSource();

		if (source == okButton)
		{
			applySelection();
		}
		else if (source == cancelButton)
		{
			cancel();
		}
	}

	/**
	 * The window listener calls this, so closing the window through its frame acts like Cancel and
	 * moves nothing.
	 */
	static void closeDialog(MoveToFolderDialog dialog) 
	{
	  	dialog.cancel();
	}
}
