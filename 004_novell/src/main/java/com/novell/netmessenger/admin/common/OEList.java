/*
 * Shows an editable list with Add, Edit and Remove buttons, optional Up and Down buttons for
 * reordering, and any extra buttons a subclass supplies; subclasses decide what Add and Edit do.
 * The constructor only creates the controls, and layoutControls then places them and attaches the
 * listeners, so addButton has to come before layoutControls. Selection changes turn every button
 * except Add on or off. The Delete key removes the selected entries, and a double-click with a
 * selection runs the Edit action.
 */
package com.novell.netmessenger.admin.common;

import com.novell.application.console.snapin.MainShell;
import com.novell.application.console.snapin.Shell;
import com.novell.netmessenger.admin.swingext.JButtonExt;
import com.novell.netmessenger.admin.swingext.JListExt;
import com.novell.utility.nmsgbox.NMsgBox;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class OEList extends JPanel
				implements ActionListener, KeyListener, ListSelectionListener, MouseListener
{

	protected JListExt     m_list;
	protected JButtonExt   m_btnAdd;
	protected JButtonExt   m_btnEdit;
	protected JButtonExt   m_btnRemove;
	protected JButtonExt   m_btnUp;
	protected JButtonExt   m_btnDown;

	/**
	 * Stays null until addButton is first called, and holds only JButton objects, because
	 * layoutControls and setButtonsEnabled cast each element to JButton.
	 */
	protected Vector m_vAdditionalButtons;

	protected DefaultListModel m_listModel;
	/**
	 * When false, m_btnUp and m_btnDown are never created and stay null, so every use of them is
	 * guarded by this flag.
	 */
	protected boolean        m_bSequencing;
	protected Component      m_cmpParentWindow;
	protected Shell          m_shell;


	public OEList( Component parent, boolean bSequencingAvailable )
	{
		m_cmpParentWindow = parent;
		m_bSequencing     = bSequencingAvailable;

		m_listModel = new DefaultListModel();
		m_list = new JListExt( m_listModel );
		m_list.addKeyListener( this );

		ImageIcon img;

		img = new ImageIcon(getClass().getResource("/com/novell/netmessenger/admin/common/images/browser.gif"));
		m_btnAdd = new JButtonExt( Resource.get("OEListAdd"));

		img = new ImageIcon(getClass().getResource("/com/novell/netmessenger/admin/common/images/oes.gif"));
		m_btnEdit = new JButtonExt( Resource.get("OEListEdit"));

		img = new ImageIcon(getClass().getResource("/com/novell/netmessenger/admin/common/images/remove.gif"));
		m_btnRemove = new JButtonExt( Resource.get("OEListRemove"));

		if ( m_bSequencing )
		{
			img = new ImageIcon(getClass().getResource("/com/novell/netmessenger/admin/common/images/up.gif"));
			m_btnUp = new JButtonExt( Resource.get("OEListUp"));

			img = new ImageIcon(getClass().getResource("/com/novell/netmessenger/admin/common/images/down.gif"));
			m_btnDown = new JButtonExt( Resource.get("OEListDown"));
		}

		// Add stays enabled so the user can always add an entry, while Edit, Remove and reordering
		// wait for a selection. Buttons added later through addButton are not covered here and
		// keep their own state until the selection first changes.
		setButtonsEnabled(false);
		m_shell = MainShell.getInstance();
	}


	protected void layoutControls()
	{

		setLayout( new GridBagLayout() );
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets( 2, 2, 2, 2 );
		gbc.anchor = GridBagConstraints.NORTHWEST;

		// The list is the only component with weightx set, so it takes all extra width, while the
		// button column stays at its preferred width.
		setGBC( gbc, 1, 1, 1, 0, GridBagConstraints.BOTH, 1, 1 );
		add( new JScrollPane( m_list ), gbc );

		setGBC( gbc, 2, 1, 1, 1, GridBagConstraints.HORIZONTAL, 0, 0 );
		add( m_btnAdd, gbc );

		setGBC( gbc, 2, 2, 1, 1, GridBagConstraints.HORIZONTAL, 0, 0 );
		add( m_btnEdit, gbc );

		setGBC( gbc, 2, 3, 1, 1, GridBagConstraints.HORIZONTAL, 0, 0 );
		add( m_btnRemove, gbc );

		if ( m_bSequencing )
		{
			setGBC( gbc, 2, 4, 1, 1, GridBagConstraints.HORIZONTAL, 0, 0 );
			add( m_btnUp, gbc );

			// Down is given weighty 1, so it absorbs the leftover height and keeps the buttons
			// above it packed at the top.
			setGBC( gbc, 2, 5, 1, 1, GridBagConstraints.HORIZONTAL, 0, 1 );
			add( m_btnDown, gbc );
		}

		// Additional buttons
		if ( m_vAdditionalButtons != null )
		{
			for( int i = 0; i < m_vAdditionalButtons.size(); i++ )
			{
				JButton button = (JButton)m_vAdditionalButtons.elementAt(i);
				// Extra buttons start at row 6 even when there are no Up and Down buttons, because
				// GridBagLayout collapses the empty rows 4 and 5.
				setGBC( gbc, 2, i+6, 1, 1, GridBagConstraints.HORIZONTAL, 0, 0 );
				add( button, gbc );
			}
		}

		// Add listeners
		m_list.addListSelectionListener( this );
		// Listeners are attached here and not in the constructor, so running this method twice
		// would register each listener twice and every action would run twice.
		m_list.addMouseListener( this );

		m_btnAdd.addActionListener( this );
		m_btnEdit.addActionListener( this );
		m_btnRemove.addActionListener( this );

		if ( m_bSequencing )
		{
			m_btnUp.addActionListener( this );
			m_btnDown.addActionListener( this );
		}

	}


	protected void setGBC( GridBagConstraints gbc,
						   int x, int y, int gridwidth, int gridheight,
						   int fill, double weightx, double weighty )
	{
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = gridwidth;
		gbc.gridheight = gridheight;
		gbc.fill = fill;
		gbc.weightx = weightx;
		gbc.weighty = weighty;
	}

	/**
	 * Allows addition of buttons after object creation.  Must call
	 * this *BEFORE* layoutControls()
	 */
	protected void addButton( JButton button )
	{
		if ( m_vAdditionalButtons == null )
		{
			m_vAdditionalButtons = new Vector();
		}
		m_vAdditionalButtons.addElement( button );
	}

	/**
	 * Returns the list contents, or null if the list is empty.
	 */
	public Vector getListData()
	{
		// The result is a new Vector, not the model itself, and it is null rather than empty when
		// the list has no entries, so callers must check for null.
		Vector vReturn = null;
		Enumeration e = m_listModel.elements();
		if( e != null && e.hasMoreElements() )
		{
			vReturn = new Vector();
			while( e.hasMoreElements() )
			{
				vReturn.addElement( e.nextElement() );
			}
		}
		return vReturn;
	}

	public void setListData( Vector vec )
	{
		if( vec != null )
		{
			// Appends to the entries already in the list without clearing them first, and unlike
			// addElement it does not check for duplicates.
			for( int i = 0; i < vec.size(); i++ )
			{
				m_listModel.addElement( vec.elementAt(i) );
			}
		}
	}

	public ListModel getModel()
 	{
		return m_list.getModel();
	}

	public void setModified( boolean modified )
	{
		m_list.setModified( modified );
	}

	public boolean isModified()
	{
		return m_list.isModified();
	}

	public Insets getInsets()
	{
		return new Insets( 0, 0, 0, 0);
	}

	public Insets getInsets( Insets i )
	{
		return new Insets( 0, 0, 0, 0);
	}


	abstract protected void addButtonAction();


	abstract protected void editButtonAction();


	protected void removeButtonAction()
	{
		Debug.trace( "OEList.removeButtonAction" );
		int[] arrSelected = m_list.getSelectedIndices();
		// getSelectedIndices is ascending, so removing from the last index to the first keeps the
		// remaining indices valid. With {1,3} selected, index 3 is removed, then index 1; removing
		// index 1 first would shift the old item 3 to index 2.
		int idx = arrSelected.length;
		while( idx > 0 )
		{
			m_listModel.removeElementAt( arrSelected[(idx-1)] );
			idx--;
		}

		// Disable the buttons
		setButtonsEnabled( false );
	}


	public boolean addElement( Object obj )
	{
		boolean bReturn = false;

  		// Add this object to the list unless it is already there
		if( m_listModel.contains( obj ))
		{
			new NMsgBox( this, Resource.get("SelectContext"), Resource.get("ContextAlreadyThere"), 1 ).launch();
		}
		else
		{
			m_listModel.addElement( obj );
			bReturn = true;
		}
		Debug.trace( "OEList.addElement returning " + String.valueOf( bReturn ));
		return bReturn;
	}


	public void requestFocus()
	{
		if ( m_listModel.getSize() > 0 )
		{
			m_list.requestFocus();
			return;
		}

		// No content to focus on, so focus on add button
		m_btnAdd.requestFocus();
	}


	public void actionPerformed( ActionEvent e )
	{
			Object source = e.getSource();

			if( source == m_btnAdd )
			{
				addButtonAction();
			}
			else if ( source == m_btnEdit )
			{
				editButtonAction();
			}

			else if( source == m_btnRemove )
			{
				removeButtonAction();
			}

			else if( source == m_btnUp )
			{
				int[] arrSelected = m_list.getSelectedIndices();
				if( arrSelected.length > 0)
				{
					// If the topmost selected entry is already first, the whole move is dropped so
					// the selected block keeps its shape.
					if ( arrSelected[0] == 0 )
					{
						return;
					}

					int idx = 0;
					while( idx <= arrSelected.length - 1 )
					{
						// Working upward in index order, each entry is moved one place up. With
						// [A,B,C,D] and {2,3} selected, C goes to index 1 giving [A,C,B,D], then D
						// goes to index 2 giving [A,C,D,B]. The selection becomes {1,2}.
						m_listModel.insertElementAt( m_listModel.remove( arrSelected[idx] ), arrSelected[idx] - 1 );
						arrSelected[idx] = arrSelected[idx] - 1;
						idx++;
					}
					m_list.setSelectedIndices( arrSelected );
				}
			}

			else if( source == m_btnDown )
			{
				int[] arrSelected = m_list.getSelectedIndices();
				if( arrSelected.length > 0)
				{
					if ( arrSelected[arrSelected.length-1] == (m_listModel.getSize() - 1) )
					{
						return;
					}

					// Moving down runs from the last selected index backwards, so no entry moves
					// into a place that a later entry still needs. With [A,B,C] and {0,1}
					// selected, B goes to index 2 giving [A,C,B], then A goes to index 1 giving
					// [C,A,B]. The selection becomes {1,2}.
					int idx = arrSelected.length - 1;
					while( idx >= 0 )
					{
						m_listModel.insertElementAt( m_listModel.remove( arrSelected[idx] ), arrSelected[idx] + 1 );
						arrSelected[idx] = arrSelected[idx] + 1;
						idx--;
					}
					m_list.setSelectedIndices( arrSelected );
				}
			}
	}


	/**
	 * The Add button is never changed here, and extra buttons follow the same state as Edit and
	 * Remove.
	 */
	protected void setButtonsEnabled( boolean bEnabled )
	{
		m_btnEdit.setEnabled(bEnabled);
		m_btnRemove.setEnabled(bEnabled);

		if( m_bSequencing )
		{
			m_btnUp.setEnabled(bEnabled);
			m_btnDown.setEnabled(bEnabled);
		}

		// Additional buttons
		if ( m_vAdditionalButtons != null )
		{
			for( int i = 0; i < m_vAdditionalButtons.size(); i++ )
			{
				JButton button = (JButton)m_vAdditionalButtons.elementAt(i);
				button.setEnabled( bEnabled );
			}
		}
	}

		/**
		 * Enabling the panel also enables Edit, Remove and the reorder buttons even when nothing
		 * is selected; they are only turned off again when the selection next changes.
		 */
		public void setEnabled( boolean enabled )
	{
		m_list.setEnabled( enabled );
		m_btnAdd.setEnabled( enabled );
		setButtonsEnabled( enabled );
	}

	public void keyTyped         ( KeyEvent e )
	{

	}


	public void keyPressed       ( KeyEvent e )
	{

	}


	public void keyReleased      ( KeyEvent e )
	{
		switch( e.getKeyCode() )
		{
			case KeyEvent.VK_DELETE:
				// Uses the same removal as the Remove button, so Delete clears every selected
				// entry and then disables the buttons that depend on a selection.
				removeButtonAction();
		}
 	}

	public void valueChanged     ( ListSelectionEvent e )
	{
		// Runs on every selection change and keeps the button state matching whether anything is
		// selected.
		if (m_list.isSelectionEmpty())
		{
			// Disable the buttons
			setButtonsEnabled(false);
		}
		else
		{
			// Enable the buttons
			setButtonsEnabled(true);
		}
	}


	// -------------------------------------------------------------
	// MouseListener
	// -------------------------------------------------------------
	public void mouseClicked     ( MouseEvent e )
	{
		// A double-click goes through m_btnEdit.doClick, which fires actionPerformed, so the
		// subclass's editButtonAction is the code that handles it.
		if( e.getClickCount() >= 2 && ( !m_list.isSelectionEmpty()) )
		{
			 m_btnEdit.doClick();
		}
	}


	public void mouseEntered     ( MouseEvent e )
	{

	}


	public void mouseExited      ( MouseEvent e )
	{

	}


	public void mousePressed     ( MouseEvent e )
	{

	}


	public void mouseReleased    ( MouseEvent e )
	{

	}


	public  void addListDataListener     ( ListDataListener l )
	{
		m_list.addListDataListener( l );
	}


	public  void removeListDataListener  ( ListDataListener l )
	{
		m_list.removeListDataListener( l );
	}

}
