/*
 * Header strip that shows the session's status icon, name, status text, a down-arrow icon and an
 * encryption flag, filled from Messenger.getSession() by refreshStatus. buildLayout places the
 * status icon, a center panel and the flag in a GridBagLayout. The center panel uses its own
 * layout with Left, Center and Right slots holding the name, the status text and the arrow,
 * mirrored for right-to-left orientation. Heights are bounded by two icons: the center layout caps
 * its sizes at the online icon's height, and paintComponent shrinks the panel to the status-left
 * icon's height. Clicking the panel, the center panel or any label opens a new ContextMenu at the
 * click point.
 */
package com.novell.messenger.client;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import com.novell.messenger.MessengerSession;

public class StatusHeaderPanel extends BackgroundPanel implements MouseListener
{
	private JPanel centerPanel;
	private HandCursorLabel iconLabel;
	private HandCursorLabel nameLabel;
	private HandCursorLabel statusLabel;
	private HandCursorLabel logoLabel;
	private HandCursorLabel flagLabel;
	
	/**
	 * Height of the status-left icon; paintComponent shrinks the panel to it.
	 */
	private int maxHeight;
	/**
	 * Height of the online icon, read once in buildLayout and used by the center layout as its
	 * height cap.
	 */
	private int iconHeight;
	/**
	 * Created on the first getInsets call and reused after that.
	 */
	private Insets insets = null;
	
	public StatusHeaderPanel()
	{
		super();
		buildLayout();
		addMouseListener( this);
	}

	/**
	 * Creates the labels before the center panel, because its initializer fetches them through the
	 * static accessors. Each label, the center panel and this panel share one mouse listener and
	 * one tooltip.
	 */
	private void buildLayout()
	{
		GridBagConstraints gbc;
		
		gbc = new GridBagConstraints();
        setLayout( new GridBagLayout());

        // Online tree item
        ImageIcon icon = UiUtils.getOnlineIcon();
        // iconHeight is set here, before the center panel's layout can be asked for sizes.
        iconHeight = icon.getImage().getHeight( this);
        iconLabel = new HandCursorLabel( icon);
		iconLabel.addMouseListener( this);
		iconLabel.setToolTipText( Messages.getString( "ToolTipHeader"));

        logoLabel = new HandCursorLabel( UiUtils.getDownArrowIcon());
        logoLabel.addMouseListener( this);
        logoLabel.setToolTipText( Messages.getString( "ToolTipHeader"));
		
        nameLabel = new HandCursorLabel();
        nameLabel.addMouseListener( this);
        nameLabel.setFont( nameLabel.getFont().deriveFont( Font.BOLD, 13.0f));
        nameLabel.setToolTipText( Messages.getString( "ToolTipHeader"));

        statusLabel = new HandCursorLabel();
        statusLabel.addMouseListener( this);
        statusLabel.setForeground( new Color( 165, 49, 33));
        statusLabel.setFont( statusLabel.getFont().deriveFont( Font.BOLD, 13.0f));
        statusLabel.setToolTipText( Messages.getString( "ToolTipHeader"));

        flagLabel = new HandCursorLabel();
        flagLabel.addMouseListener( this);
        flagLabel.setToolTipText( Messages.getString( "ToolTipHeader"));

        // Anonymous panel whose initializer installs the three-slot layout and fills it; it is
        // transparent so the header background shows through.
        centerPanel = new JPanel()
        {
        	{
                setOpaque( false);
                setToolTipText( Messages.getString( "ToolTipHeader"));
        		setLayout( new LayoutManager2()
        		{
        			// Gap after the Right and Left components, used both in the size sums and in
        			// layoutContainer.
        			int hgap = 4;
        			Component leftComponent;
        			Component centerComponent;
        			Component rightComponent;
        			
        			// Accepts only String or null constraints and forwards them to the String
        			// overload; anything else throws IllegalArgumentException.
        			public void addLayoutComponent( Component comp, Object constraints)
        			{
        				synchronized( comp.getTreeLock())
        				{
        					if( (constraints == null) || (constraints instanceof String))
        					{
        						addLayoutComponent( (String)constraints, comp);
        					}
        					else
        					{
        						throw new IllegalArgumentException( "cannot add to layout: constraint must be a string (or null)");
        					}
        				}
    				}

        			// null means Center. Each slot holds one reference, so adding a second
        			// component to a slot replaces it and the earlier one is no longer positioned
        			// by this layout. Unknown names throw.
        			public void addLayoutComponent( String name, Component comp)
        			{
        				synchronized( comp.getTreeLock())
        				{
        					if( name == null)
        					{
        						name = "Center";
        					}
        					if( "Center".equals( name))
        					{
        						centerComponent = comp;
        					}
        					else if( "Right".equals( name))
        					{
        						rightComponent = comp;
        					}
        					else if( "Left".equals( name))
        					{
        						leftComponent = comp;
        					}
        					else
        					{
        						throw new IllegalArgumentException( "cannot add to layout: unknown constraint: " + name);
        					}
        				}
        			}

        			// Clears only the slot holding comp; the other slots are untouched.
        			public void removeLayoutComponent( Component comp)
        			{
        				synchronized( comp.getTreeLock())
        				{
        					if( comp == centerComponent)
        					{
        						centerComponent = null;
        					}
        					else if( comp == rightComponent)
        					{
        						rightComponent = null;
        					}
        					else if( comp == leftComponent)
        					{
        						leftComponent = null;
        					}
        				}
        			}
        			
        			// Sums the minimum widths of the visible slots, adding hgap after Right and
        			// Left, takes the tallest height, adds the insets, then caps the height at
        			// iconHeight. Example: Right 10x8, Left 80x17, Center 60x17, no insets and
        			// iconHeight 16 give 158x16.
        			public Dimension minimumLayoutSize( Container target)
        			{
            			synchronized( target.getTreeLock())
            			{
            				Component c = null;
            				Dimension dim = new Dimension( 0, 0);
            				boolean leftToRight = target.getComponentOrientation().isLeftToRight();
            						
            				if( (c = findComponent( "Right", leftToRight)) != null)
            				{
            					Dimension d = c.getMinimumSize();
            					dim.width += d.width + hgap;
            					dim.height = Math.max( d.height, dim.height);
            				}
            				if( (c = findComponent( "Left", leftToRight)) != null)
            				{
            					Dimension d = c.getMinimumSize();
            					dim.width += d.width + hgap;
            					dim.height = Math.max( d.height, dim.height);
            				}
            				if( (c = findComponent( "Center", leftToRight))!= null)
            				{
            					Dimension d = c.getMinimumSize();
            					dim.width += d.width;
            					dim.height = Math.max( d.height, dim.height);
            				}
            				Insets insets = target.getInsets();
            				dim.width += insets.left + insets.right;
            				dim.height += insets.top + insets.bottom;
            				
            				if( dim.height > getIconHeight( StatusHeaderPanel.this))
            				{
            					dim.height = getIconHeight( StatusHeaderPanel.this);
            				}
            				
            				return dim;
            			}
        			}

        			// Same computation as minimumLayoutSize using preferred sizes, so the panel
        			// never asks for more height than the online icon.
        			public Dimension preferredLayoutSize( Container target)
        			{
            			synchronized( target.getTreeLock())
            			{
            				Component c;
            				Dimension dim = new Dimension( 0, 0);
            				boolean leftToRight = target.getComponentOrientation().isLeftToRight();

            				if( (c = findComponent( "Right", leftToRight)) != null)
            				{
            					Dimension d = c.getPreferredSize();
            					dim.width += d.width + hgap;
            					dim.height = Math.max( d.height, dim.height);
            				}
            				if( (c = findComponent( "Left", leftToRight)) != null)
            				{
            					Dimension d = c.getPreferredSize();
            					dim.width += d.width + hgap;
            					dim.height = Math.max( d.height, dim.height);
            				}
            				if( (c = findComponent( "Center", leftToRight)) != null)
            				{
            					Dimension d = c.getPreferredSize();
            					dim.width += d.width;
            					dim.height = Math.max( d.height, dim.height);
            				}
            				Insets insets = target.getInsets();
            				dim.width += insets.left + insets.right;
            				dim.height += insets.top + insets.bottom;
            				
            				if( dim.height > getIconHeight( StatusHeaderPanel.this))
            				{
            					dim.height = getIconHeight( StatusHeaderPanel.this);
            				}
            				
            				return dim;
                		}
        			}

        			// Width is unbounded and height is fixed at iconHeight.
        			public Dimension maximumLayoutSize( Container target)
        			{
        				return new Dimension( Integer.MAX_VALUE, getIconHeight( StatusHeaderPanel.this));
        			}
        			
        			public float getLayoutAlignmentX( Container target)
        			{
        				return 0.1f;
        			}
        			
        			public float getLayoutAlignmentY( Container target)
        			{
        				return 0.5f;
        			}
        			
        			// The layout caches nothing, so there is nothing to invalidate.
        			public void invalidateLayout( Container target)
        			{
        			}
        			
        			// Places Right first at the right edge with its preferred width, then Left at
        			// the left edge, then Center in whatever remains between them; every component
        			// gets the full inner height. Example: width 200, no insets, Right preferred
        			// 10 and Left preferred 80 put Right at x 190, Left at x 0 with width 80, and
        			// Center at x 84 with width 102.
        			public void layoutContainer( Container target)
        			{
            			synchronized( target.getTreeLock())
            			{
                			Component c;
                			boolean leftToRight = target.getComponentOrientation().isLeftToRight();
                			Insets insets = target.getInsets();
                			int top = insets.top;
                			int bottom = target.getHeight() - insets.bottom;
                			int left = insets.left;
                			int right = target.getWidth() - insets.right;
                			int height = bottom - top;

                			// Logo
                			if( (c = findComponent( "Right", leftToRight)) != null)
                			{
                				Component cc = c;
                				cc.setSize( cc.getWidth(), height);
                				Dimension d = cc.getPreferredSize();
                				cc.setBounds( right - d.width, top, d.width, height);
                				right -= d.width + hgap;
                			}
                			if( (c = findComponent( "Left", leftToRight)) != null)
                			{
                				Component cc = c;
                				cc.setSize( cc.getWidth(), height);
                				// The preferred width is limited by the current right coordinate,
                				// which already excludes the Right component and its gap.
                				int width = Math.min( right, cc.getPreferredSize().width);
                				cc.setBounds( left, top, width, height);
                				left += width + hgap;
                			}
                			if( (c = findComponent( "Center", leftToRight)) != null)
                			{
                				Component cc = c;
            	                cc.setBounds( left, top, right - left, height);
                			}
            			}
                	}
        				
        			// Maps a logical slot to a component. In right-to-left orientation Left and
        			// Right swap, so the name goes to the right edge and the arrow to the left.
        			// Hidden components count as absent and take no space, and any other corner
        			// string yields null.
        			private Component findComponent( String corner, boolean leftToRight)
        			{
        				Component comp = null;
        				
                		// It's kind of cheesy, but these are all interned Strings
        				if( corner == "Left")
        				{
        					if( leftToRight)
        					{
        						comp = leftComponent;
        					}
        					else
        					{
        						comp = rightComponent;
        					}
        				}
        				else if( corner == "Right")
        				{
        					if( leftToRight)
        					{
        						comp = rightComponent;
        					}
        					else
        					{
        						comp = leftComponent;
        					}
        				}
    					else if( corner == "Center")
    					{
    						comp = centerComponent;
    					}
        				
    					if( (comp != null) && !comp.isVisible())
    					{
    						comp = null;
    					}
    					
        				return comp;
                	}
        			
        			public String toString()
        			{
        				StringBuffer sb = new StringBuffer();
        				sb.append( getClass().getName());
        				sb.append( "[hgap=");
        				sb.append( String.valueOf( hgap));
        				sb.append( "]");
                        
        				return sb.toString();
        			}
        		});

        		// Name on the left, status text filling the middle and arrow on the right, per the
        		// slots above.
        		add( getNameLabel( StatusHeaderPanel.this), "Left");
				add( getStatusLabel( StatusHeaderPanel.this), "Center");
				add( getLogoLabel( StatusHeaderPanel.this), "Right");
	        	// Clicks on the center panel's gaps also open the menu.
	        	addMouseListener( StatusHeaderPanel.this);
        	}
        };
        
        // Column 0 holds the status icon at its natural size with small side insets.
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 0;
        gbc.weightx = 0.0;
        gbc.insets.left = 2;
        gbc.insets.right = 4;
        gbc.fill = GridBagConstraints.NONE;
        add( iconLabel, gbc);

        // Column 1 takes all extra width and stretches the center panel horizontally.
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.insets.left = 1;
        gbc.insets.right = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add( centerPanel, gbc);
		
        // Columns 2 and 3 hold nothing and so take no width, which puts the flag right next to the
        // center panel.
        gbc.anchor = GridBagConstraints.EAST;
        gbc.gridx = 4;
        gbc.weightx = 0.0;
        gbc.insets.left = 4;
        gbc.insets.right = 2;
        gbc.fill = GridBagConstraints.NONE;
        add( flagLabel, gbc);
		
		setToolTipText( Messages.getString( "ToolTipHeader"));
	    // paintComponent compares the panel's height against this value.
	    maxHeight = UiUtils.getStatusLeftIcon().getImage().getHeight( this);
	}
	
	/**
	 * Does nothing without a session; otherwise fills the name, the flag icon, the status text and
	 * the status icon from the session.
	 */
	public void refreshStatus()
	{
		MessengerSession session = Messenger.getSession();
		
	    if( session == null)
	    {
	    	return;
	    }	    
		
	    String name = session.getFullName();
	    // The name falls back from the full name to given and surname joined by a space when both
	    // are non-null, then to whichever one is non-empty, then to the login name. Two empty
	    // parts join to a single space, which the check below treats as empty and replaces with
	    // the login name.
	    if( (name == null) || (name.length() == 0))
	    {
	    	String given = session.getGivenName();
	    	String surname = session.getSurname();
	    	if( (given != null) && (surname != null))
	    	{
				name = given + " " + surname;
	    	}
	    	else if( (surname != null) && (surname.length() > 0))
	    	{
	    		name = surname;
	    	}
	    	else if( (given != null) && (given.length() > 0))
	    	{
	    		name = given;
	    	}
	    	
	    	if( (name == null) || (name.length() == 0) || (name.compareTo( " ") == 0))
	    	{
	    		name = session.getLoginName();
	    	}
	    }
	    
		// An empty name leaves the label's previous text; in left-to-right text a colon is
		// appended.
		if( name.length() > 0)
		{
			if( !Messages.isRightToLeft())
			{
				name = name + ":";
			}
			nameLabel.setText( name);
		}

		// The flag shows the secure icon only for encrypted sessions and is cleared otherwise.
		if( session.isEncrypted())
		{
			flagLabel.setIcon( UiUtils.getSecureIcon());
		}
		else
		{
			flagLabel.setIcon( null);
		}
		
	    // Custom status text wins. Without it, codes 2 to 5 pick the online, busy, away and idle
	    // message keys, and any other code picks the appear-offline key. The icon always follows
	    // the status code, even when custom text is shown.
	    String text = session.getStatusText();
	    if( (text == null) || (text.length() == 0))
	    {
	    	switch( session.getStatus())
	    	{
	    		case 2:
	    			text = Messages.getString( "StatusTypeOnline");
	    			break;

	    		case 3:
	    			text = Messages.getString( "StatusTypeBusy");
	    			break;

	    		case 4:
	    			text = Messages.getString( "StatusTypeAway");
	    			break;

	    		case 5:
	    			text = Messages.getString( "StatusTypeIdle");
	    			break;

	    		default:
	    			text = Messages.getString( "StatusTypeAppearOffline");
	    			break;
	    	}
	    }
	    statusLabel.setText( text);
	    iconLabel.setIcon( UiUtils.getStatusIcon( session.getStatus()));
	}
	
	public int getMaxHeight()
	{
		return maxHeight;
	}
	
	/**
	 * A new ContextMenu is built for each click and shown at the click point in the clicked
	 * component's coordinates.
	 */
	public void mouseClicked( MouseEvent e)
	{
        ContextMenu cm = new ContextMenu();
        cm.show( e.getComponent(), e.getX(), e.getY());
	}
	
	public void mouseEntered( MouseEvent e)
	{
		// Changes this panel's own cursor; mouseExited restores the default.
		setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR));
	}
	
	public void mouseExited( MouseEvent e)
	{
		setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR));
	}
	
	public void mousePressed( MouseEvent e)
	{
	}
	
	public void mouseReleased( MouseEvent e)
	{
	}
	
	/**
	 * Two pixels above and below and none at the sides; the same Insets object is returned on
	 * every call.
	 */
	public Insets getInsets()
	{
		if( insets == null)
		{
			insets = new Insets( 2, 0, 2, 0);
		}
		return insets;
	}
	
	/**
	 * Before painting, shrinks the panel to maxHeight if a parent gave it more, so the header is
	 * never taller than the status-left icon.
	 */
	protected void paintComponent( Graphics g)
	{
		int h = getHeight();
		if( h > maxHeight)
		{
			setSize( getWidth(), maxHeight);
		}
        super.paintComponent( g);
	}
	
	/**
	 * These static accessors let the anonymous center panel and its layout reach this panel's
	 * labels and icon height.
	 */
	static HandCursorLabel getNameLabel( StatusHeaderPanel dlg)
	{
		return dlg.nameLabel;
	}
	
	static HandCursorLabel getStatusLabel( StatusHeaderPanel dlg)
	{
		return dlg.statusLabel;
	}
	
	static HandCursorLabel getLogoLabel( StatusHeaderPanel dlg)
	{
		return dlg.logoLabel;
	}
	
	static int getIconHeight( StatusHeaderPanel dlg)
	{
		return dlg.iconHeight;
	}
}
