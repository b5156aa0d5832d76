/*
 * Dialog that asks for a chat room name through an editable combo box filled from a "~~"-delimited
 * list of recent names. setRoomList fills the combo, and OK runs accept, which stores the chosen
 * name and rebuilds the list with that name first and up to three other entries. Cancel, Escape
 * and closing the window all route to cancel. Callers read isAccepted, getRoomName and getRoomList
 * once the dialog closes, and filterNames applies the same recent-list rule to any name and list
 * without a dialog.
 */
package com.novell.messenger.client;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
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
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class RoomNameDialog extends JDialog implements ActionListener
{
	/**
	 * Starts true and becomes false only through cancel, so isAccepted returns true before either
	 * button has been pressed.
	 */
	private boolean accepted = true;
	
	private JButton okButton;
	private JButton cancelButton;
	private JComboBox roomCombo;
	private MnemonicTextPane promptField;
	/**
	 * Set by accept from the combo's selected item.
	 */
	private String roomName;
	/**
	 * Holds the list given to setRoomList until accept replaces it with the rebuilt "~~"-joined
	 * list of recent names.
	 */
	private String roomList;
	
    /**
     * Constructs a RoomNameDialog
     */
    public RoomNameDialog( Frame owner, String title, boolean modal)
    {
        super( owner, title, modal);
        initialize();
    }

    /**
     * Dispatches by event source: OK accepts, Cancel (also fired by the Escape binding in
     * initialize) cancels, and combo actions go to onSelectionChanged.
     */
    public void actionPerformed( ActionEvent e)
    {
        Object src = e.getSource();

        if( src == okButton)
        {
            accept();
        }
        else if( src == cancelButton)
        {
        	cancel();
        }
        else if( src == roomCombo)
        {
        	onSelectionChanged();
        }
    }

    /**
     * Returns roomName followed by the entries of the "~~"-delimited roomList that differ from it
     * ignoring case, joined with "~~" and capped at four names in all. For example roomName "A"
     * with "b~~a~~c~~d~~e" gives "A~~b~~c~~d". An empty roomList gives roomName alone, and a
     * roomList equal to roomName gives null.
     */
    public static String filterNames( String roomName, String roomList)
    {
    	String newList = roomName;
    	String delim = "~~";
    	int len = roomList.length();
    	int ndx = 0;
    	int prevNdx = 0;
    	int delimLen = delim.length();
    	int stop = 0;
    	int count = 1;
    	String token;
    	
    	if( len <= 0)
    	{
    		return newList;
    	}
    	
    	// Exclude duplicates
    	if( roomName.equalsIgnoreCase( roomList))
    	{
    		return null;
    	}
    	
    	// Walk the delimited list.
    	for( ;;)
    	{
    		// Each pass takes the text up to the next delimiter, or the rest of the string when no
    		// delimiter remains.
    		ndx = roomList.indexOf( delim, prevNdx);
    		
    		if( ndx >= 0)
    		{
    			token = roomList.substring( prevNdx, ndx);
    		}
    		else
    		{
    			token = roomList.substring( prevNdx);
    		}
    		
    		if( ndx >= 0)
    		{
    			if( !roomName.equalsIgnoreCase( token))
    			{
    				newList += delim;
        			newList += token;
        			count++;
    			}
    			prevNdx = ndx + delimLen;
    		}
    		else
    		{
    			// Don't save duplicates
    			if( !roomName.equalsIgnoreCase( token))
    			{
    				newList += delim;
    				newList += token;
    				count++;
    			}
    			stop = 1;
    		}
    		
    		if( stop == 0)
    		{
    			// count includes roomName, so stopping at four keeps at most three names from the
    			// list.
    			if( count >= 4)
    			{
    				stop = 1;
    			}
    		}
    		
    		if( stop != 0)
    		{
    			break;
    		}
    	}
    	

    	return newList;
    }
    
    /**
     * Builds OK and Cancel and makes OK the root pane's default button so Enter triggers it. The
     * ButtonPanel is anchored west for right-to-left messages and east otherwise.
     */
    private void addButtons( JPanel contentPanel)
    {
    	GridBagConstraints gbc;
    	ButtonPanel buttonPanel;
    	
        okButton = new JButton( Messages.getString( "ButtonLabelOK"));
        okButton.addActionListener( this);
        getRootPane().setDefaultButton( okButton);
        
        cancelButton = new JButton( Messages.getString( "ButtonLabelCancel"));
        cancelButton.addActionListener( this);

        buttonPanel = new ButtonPanel();
        buttonPanel.setCancelButton( okButton);
        buttonPanel.setPrimaryButton( cancelButton);
        buttonPanel.addButtons();
        
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        if( Messages.isRightToLeft())
        {
        	gbc.anchor = GridBagConstraints.WEST;
        }
        else
        {
        	gbc.anchor = GridBagConstraints.EAST;
        }
        contentPanel.add( buttonPanel, gbc);
    }

    /**
     * Puts the prompt text above the room combo in one column; both stretch horizontally, and only
     * the combo gets the larger bottom inset.
     */
    private void addInputFields( JPanel contentPanel)
    {
    	GridBagConstraints gbc;
        
        createRoomCombo();

        promptField = new MnemonicTextPane();
        promptField.setPreferredSize( new Dimension( 100, 50));
        promptField.setText( Messages.getString( "JoinChatEnter"));
    	
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets( 2, 3, 2, 3);
        
        gbc.gridx = 1;
        gbc.gridy = 1;
        
        gbc.weightx = 1.0f;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        contentPanel.add( promptField, gbc);
 
        // Reusing gbc works because GridBagLayout copies the constraints on each add, so the
        // prompt keeps its earlier insets.
        gbc.gridy = 2;
        gbc.insets.bottom = 8;
        contentPanel.add( roomCombo, gbc);
    }

    /**
     * Marks the dialog as not accepted before disposing, so callers see the result once it closes.
     */
    private void cancel()
    {
    	accepted = false;
    	dispose();
    }
    
    /**
     * Reached on every combo action and does nothing.
     */
    private void onSelectionChanged()
    {
    }

    /**
     * The combo is editable so a new name can be typed as well as a recent one picked; the dialog
     * listens for its actions.
     */
    private void createRoomCombo()
    {
        roomCombo = new JComboBox();
        roomCombo.setEditable( true);
        roomCombo.setPreferredSize( new Dimension( 300, 25));
        roomCombo.setRenderer( new BasicComboBoxRenderer() 
        {
            // Renders each item's toString, or empty text for null. It copies the selected item's
            // text into the list tooltip so a name wider than the combo can be read.
            public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
            {
    	        String sText;
    	        
    	        if( value != null)
    	        {
    	        	sText = value.toString();
    	        }
    	        else
    	        {
    	        	sText = "";
    	        }
    	        
        	    if( isSelected)
        		{
        		    setBackground( list.getSelectionBackground());
        		    setForeground( list.getSelectionForeground());
        		    list.setToolTipText( sText);
        		}
        	    else
        	    {
        		    setBackground( list.getBackground());
        		    setForeground( list.getForeground());
        	    }
        	    
    	        setFont( list.getFont());
    	        setText( sText);
    	        
                return this;
            }
        });

        roomCombo.addActionListener( this);
    }

    /**
     * Overridden to call the parent's focus requester
     */
    public void dispose()
    {
        // Focus returns to the owner only after the dialog is gone; this runs for OK, Cancel,
        // Escape and window closing alike.
        super.dispose();
        getParent().requestFocus();
    }

    public String getRoomName()
    {
    	return roomName;
    }

    public String getRoomList()
    {
    	return roomList;
    }

    public boolean isAccepted()
    {
    	return accepted;
    }

    private void initialize()
    {
    	// The content pane must be set before layoutComponents, which adds to getContentPane. pack
    	// then sizes the dialog before the combo asks for focus.
    	setContentPane( new RoomNameDialogPanel( this, new BorderLayout( 5, 5)));

    	addWindowListener(new WindowAdapter()
        {
            public void windowClosing( WindowEvent e)
            {
                handleWindowClosing( RoomNameDialog.this);
            }
        });
        
    	layoutComponents();
    	pack();
    	
    	roomCombo.requestFocusInWindow();
        // Escape anywhere in the dialog fires this binding on cancelButton. Swing makes the button
        // the event source, so actionPerformed treats it as Cancel.
        cancelButton.registerKeyboardAction(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                	RoomNameDialog.this.actionPerformed( e);
                }
            },
            KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0),
            JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * Loads the "~~"-delimited list into the combo in order and selects the first entry. null is
     * ignored, and an empty string stores the list but adds nothing. Items are appended without
     * clearing earlier ones; for example "a~~b~~c" adds a, b and c and selects a.
     */
    public void setRoomList( String list)
    {
    	if( list == null)
    	{
    		return;
    	}
    	
    	roomList = list;
    	
    	String s;
    	String delim = "~~";
    	int len = roomList.length();
    	int ndx = 0;
    	int prevNdx = 0;
    	int found = 0;
    	int delimLen = delim.length();
    	
    	if( len > 0)
    	{
	    	ndx = roomList.indexOf( delim);
	    	if( ndx >= 0)
	    	{
	    		found = 1;
	    	}
	    	else
	    	{
	    		found = 0;
	    	}
	    	
	    	if( found != 0)
	    	{
	        	// Add each delimited name.
	    		while( ndx >= 0)
	    		{
	    			ndx = roomList.indexOf( delim, prevNdx);
	    			if( ndx >= 0)
	    			{
	    				s = roomList.substring( prevNdx, ndx);
	    				roomCombo.addItem( s);
	    				prevNdx = ndx + delimLen;
	    			}
	    		}
	    		
	    		s = roomList.substring( prevNdx);
				roomCombo.addItem( s);
	    	}
	    	else
	    	{
	    		roomCombo.addItem( roomList);
	    	}
	    	
			roomCombo.setSelectedIndex( 0);
    	}
    }

    /**
     * The BorderLayout content pane gets the input fields in the center and the buttons to the
     * south, then the dialog is made non-resizable.
     */
    private void layoutComponents()
    {
    	JPanel rootContentPanel;
    	
        rootContentPanel = new JPanel( new GridBagLayout());
    	
        Container contentPane = getContentPane();
        JPanel contentPanel = new JPanel( new GridBagLayout());
    	addInputFields( contentPanel);
        contentPane.add( contentPanel, BorderLayout.CENTER);

        JPanel buttonsPanel = new JPanel( new GridBagLayout());
        addButtons( buttonsPanel);
        contentPane.add( buttonsPanel, BorderLayout.SOUTH);

        UiUtils.applyOrientation( this);
        
        rootContentPanel.setComponentOrientation( ComponentOrientation.LEFT_TO_RIGHT);

    	setResizable( false);
    }

    private void accept()
    {
    	// The combo is editable, so the selected item may be typed text. An empty or null name
    	// shows an error and keeps the dialog open with focus back on the combo.
    	roomName = (String)roomCombo.getSelectedItem();
    	if( roomName != null && roomName.length() > 0)
    	{
    		// Builds the recent list before dispose so getRoomList reflects the chosen name.
    		updateRoomList();
    		accepted = true;
    		dispose();
    	}
    	else
    	{
    		ErrorDialog.show( this, Messages.getString( "ChatRoomNameRequired"), JOptionPane.ERROR_MESSAGE);
    		roomCombo.requestFocusInWindow();
    	}
    }

    /**
     * Rebuilds roomList with roomName first, then the combo items in order that differ from it
     * ignoring case, stopping at four names. Example: items x, Y, z, w with roomName "y" give
     * "y~~x~~z~~w".
     */
    private void updateRoomList()
    {
    	roomList = roomName;
    	
    	int len = roomCombo.getItemCount();
    	String s;
    	int count = 1; // including room name
    	
    	if( len > 0)
    	{
    		for( int i = 0; i < len; i++)
    		{
    			s = (String)roomCombo.getItemAt( i);
    			if( !s.equalsIgnoreCase( roomName))
    			{
    				roomList += "~~";
    				roomList += s;
    				count++;
    				if( count == 4)
    				{
    					break;
    				}
    			}
    		}
    	}
    }
    
    /**
     * Closing through the window frame is treated as Cancel.
     */
    static void handleWindowClosing( RoomNameDialog dlg)
    {
        dlg.cancel();
    }
}
