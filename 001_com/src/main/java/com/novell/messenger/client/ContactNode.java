/*
 * Tree node wrapping either a Contact or a ContactFolder in the contact list, with display state
 * (pending, unknown, strike-through, flags) kept on top of the wrapped item. toString builds the
 * visible label from the item's name, presence and status message, and the icon getters choose
 * status, folder or chat-role icons. sortChildren reorders a folder node's children recursively
 * using the nested ContactSorter. The sorter compares by sequence number or, when the tree shows
 * offline contacts, by status rank and name. Presence is mostly read live from the Contact, while
 * the status and statusText fields are a separate snapshot.
 */
package com.novell.messenger.client;

import com.novell.messenger.Contact;
import com.novell.messenger.ContactFolder;
import com.novell.messenger.MessengerSession;

import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * User interface representation of a contact or contact folder
 * in the contact list.
 *
 */
public class ContactNode extends DefaultMutableTreeNode
{
	private Object item = null;	// either Contact or ContactFolder
	private boolean pending = false;
	private boolean unknown = false;
	private boolean strikeThrough = false;
	private boolean flagged = false;
	/**
	 * Bit mask read by getFlagIcon and set only through setFlags.
	 */
	private long flags = 0;
	private int status;
	private String statusText = null;
	
	private ContactSorter sorter;
	
	/**
	 * Vector of child nodes that is sorted in place. compare delegates to one of two orderings,
	 * chosen through setSortByName before sort is called.
	 */
	private static class ContactSorter extends Vector
	{
		boolean sortByName = false;
		
		ContactSorter( int capacity )
		{
			super( capacity );
		}
		
		public void setSortByName( boolean value ) { sortByName = value; }
		
		public void sort()
		{
			quickSort( 0, size() - 1 );
		}
		
		/**
		 * Quicksort partitioned around the middle element. l scans right past nodes that sort
		 * before the pivot, h scans left past nodes that sort after it, and out-of-place pairs are
		 * swapped until the scans cross; each side is then sorted recursively. The sort is not
		 * stable, so nodes that compare equal may change their relative order.
		 */
		private void quickSort( int l0, int h0)
		{
			if ( l0 >= h0 )
			{
				return;
			}
			
			int l = l0;
			int h = h0;
			int i = (l0 + h0) / 2;
			ContactNode p = (ContactNode) elementAt( i );
			
			do
			{
				while ( l < h0 )
				{
					ContactNode node = (ContactNode) elementAt( l );
					
					if ( compare( p, node ) <= 0 )
					{
						break;
					}
					
					l = l + 1;
				}

				while ( h > l0 )
				{
					ContactNode node = (ContactNode) elementAt( h );
					
					if ( compare( p, node ) >= 0 )
					{
						break;
					}
					
					h = h - 1;
				}

				if ( l <= h )
				{
					swap( l, h );
					l = l + 1;
					h = h - 1;
				}
			} while ( l <= h );

			// After the scans cross, l0..h and l..h0 are the two ranges still to sort; a range of
			// one element or fewer is skipped.
			if ( l0 < h )
			{
				quickSort( l0, h );
			}

			if ( l < h0 )
			{
				quickSort( l, h0 );
			}
		}
		
		private void swap( int a, int b )
		{
			Object t;
			
			if ( a == b )
			{
				return;
			}
			
			t = elementAt( a );
			setElementAt( elementAt( b ), a );
			setElementAt( t, b );
		}
		
		private int compare( ContactNode n1, ContactNode n2 )
		{
			if ( sortByName )
			{
				return compareByName( n1, n2 );
			}
			else
			{
				return compareBySequence( n1, n2 );
			}
		}
		
		/**
		 * Siblings under the same parent are ordered by their own sort keys. Otherwise each node
		 * is compared through its parent folder's sequence, except that a folder compared with a
		 * node inside it comes first.
		 */
		private int compareBySequence( ContactNode n1, ContactNode n2 )
		{
			ContactFolder p1;
			ContactFolder p2;
			int sequence1 = 0;
			int sequence2 = 0;
			
			if ( n1 == n2 )
			{
				return 0;
			}
			
			p1 = n1.getParentFolder();
			p2 = n2.getParentFolder();
			
			if ( p1 == p2 )
			{
				sequence1 = n1.getSortKey();
				sequence2 = n2.getSortKey();
			}
			else if ( p1 == null )
			{
				if ( n1.isFolder() && (p2 == n1.getFolder()) )
				{
					return -1;
				}

				sequence1 = n1.getSortKey();
				sequence2 = p2.getSequence();
			}
			else if ( p2 == null )
			{
				if ( n2.isFolder() && (p1 == n2.getFolder()) )
				{
					return 1;
				}
				
				sequence1 = p1.getSequence();
				sequence2 = n2.getSortKey();
			}
			else
			{
				sequence1 = p1.getSequence();
				sequence2 = p2.getSequence();
			}

			if ( sequence1 > sequence2 )
			{
				return 1;
			}
			else if ( sequence2 > sequence1 )
			{
				return -1;
			}
			else
			{
				return 0;
			}
		}
		
		/**
		 * Within one parent, contacts come before folders, then the higher status rank comes
		 * first, then names compare ignoring case, with a null name counted as empty. Across
		 * parents, nodes compare by their parents' display names. A folder sorts ahead of the
		 * nodes it contains, and a non-folder with no parent sorts ahead of the other node.
		 */
		private int compareByName( ContactNode n1, ContactNode n2 )
		{			
			ContactFolder p1;
			ContactFolder p2;
			int rank1 = 0;
			int rank2 = 0;
			String name1 = null;
			String name2 = null;
			
			if ( n1 == n2 )
			{
				return 0;
			}
			
			if ( (n1 == null) || (n2 == null) )
			{
				return 0;
			}
			
			p1 = n1.getParentFolder();
			p2 = n2.getParentFolder();
			rank1 = n1.getStatusCode();
			rank2 = n2.getStatusCode();
			name1 = n1.getName();
			name2 = n2.getName();
			
			if ( name1 == null )
			{
				name1 = "";
			}

			if ( name2 == null )
			{
				name2 = "";
			}
			
			// Example: for two contacts in one folder with presence 2 and 5, statusRank gives 6
			// and 5, so the contact with presence 2 sorts first.
			if ( p1 == p2 )
			{
				if ( n1.isFolder() )
				{
					if ( n2.isContact() )
					{
						return 1;
					}
				}
				else if ( n2.isFolder() )
				{
					if ( n1.isContact() )
					{
						return -1;
					}
				}
					
				if ( rank1 == rank2 )
				{
					return name1.compareToIgnoreCase( name2 );
				}
				else
				{
					return compareStatusRank( rank1, rank2 );
				}
			}
			else if ( p1 == null )
			{
				if ( n1.isFolder() )
				{
					if ( p2 == n1.getFolder() )
					{
						return -1;
					}
					else
					{
						return name1.compareToIgnoreCase( p2.getDisplayName() );
					}
				}
				else
				{
					return -1;
				}
			}
			else if ( p2 == null )
			{
				if ( n2.isFolder() )
				{
					if ( p1 == n2.getFolder() )
					{
						return 1;
					}
					else
					{
						return p1.getDisplayName().compareToIgnoreCase( name2 );
					}
				}
				else
				{
					return 1;
				}
			}
			else
			{
				name1 = p1.getDisplayName();
				
				if ( name1 == null )
				{
					name1 = "";
				}
				
				name2 = p2.getDisplayName();
				
				if ( name2 == null )
				{
					name2 = "";
				}
				
				return name1.compareToIgnoreCase( name2 );
			}
		}
		
		/**
		 * Maps presence codes to ranks, where a higher rank sorts earlier. Code 2 ranks highest,
		 * followed by 5, 4, 3, 0 and 1, and any other code gets rank 0, below all of them.
		 */
		private int statusRank( int status )
		{
			int rank = 0;
			
			switch ( status )
			{
				case 0:
					rank = 2;
					break;
					
				case 1:
					rank = 1;
					break;
					
				case 2:
					rank = 6;
					break;
					
				case 3:
					rank = 3;
					break;
					
				case 4:
					rank = 4;
					break;
					
				case 5:
					rank = 5;
					break;
					
				default:
					rank = 0;
					break;
			}
			
			return rank;
		}
		
		/**
		 * Returns -1 when the first rank is higher, so higher-ranked nodes sort ahead.
		 */
		private int compareStatusRank( int status1, int status2 )
		{
			int rank1 = statusRank( status1 );
			int rank2 = statusRank( status2 );
			
			if ( rank1 == rank2 )
			{
				return 0;
			}
			else if ( rank1 > rank2 )
			{
				return -1;
			}
			else
			{
				return 1;
			}
		}
	}
	
	public ContactNode( Object item )
	{
		super( item );
		this.item = item;
		
		// status and statusText are copied from the contact only here; later changes come through
		// setStatus and setStatusText. A folder keeps status 0 and a null statusText.
		if ( item instanceof Contact )
		{
			Contact contact = (Contact) item;
			status = contact.getPresence();
			statusText = contact.getStatusMessage();
		}
		else if ( item instanceof ContactFolder )
		{
		}
		
		pending = false;
		unknown = false;
		strikeThrough = false;
	}
	
	public ImageIcon getStatusIcon( boolean expanded )
	{
		if ( item instanceof Contact )
		{
			Contact contact = (Contact) item;
			int status = 0;
			
			// An unknown node shows the icon for code 0 whatever the contact's presence is.
			if ( unknown )
			{
				status = 0;
			}
			else
			{
				status = contact.getPresence();
			}
			
			return UiUtils.getStatusIcon( status );
		}
		else if ( item instanceof ContactFolder )
		{
			if ( expanded )
			{
				return UiUtils.getOpenFolderIcon();
			}
			else
			{
				return UiUtils.getClosedFolderIcon();
			}
		}
		else
		{
			// Items of neither type are logged to stdout and get no icon.
			System.out.println( "ContactListNode::getStatusIcon - Invalid object type" );
			return null;
		}
	}
	
	public ImageIcon getFlagIcon()
	{
		ImageIcon icon = null;
		
		if ( item instanceof ContactFolder )
		{
			//folder access
			icon = null;
		}
		else
		{
			// The bits are checked in the order 0x10, 0x08, 0x02, 0x01, and the first match
			// decides, so flags 0x18 yields the owner icon. With no match, the normal chat icon is
			// used.
			if ( (flags & 0x00000010) != 0 )
			{
				icon = UiUtils.getChatOwnerIcon();
			}
			else if ( (flags & 0x00000008) != 0 )
			{
				icon = UiUtils.getChatModeratorIcon();
			}
			else if ( (flags & 0x00000002) != 0 )
			{
				icon = UiUtils.getChatNormalIcon();
			}
			else if ( (flags & 0x00000001) != 0 )
			{
				icon = UiUtils.getChatReadOnlyIcon();
			}
			else
			{
				icon = UiUtils.getChatNormalIcon();
			}
		}
		
		return icon;
	}
	
	public Object getItem()				{ return item; }
	

	public Contact getContact()
	{
		if ( item instanceof Contact )
		{
			return (Contact) item;
		}
		else
		{
			return null;
		}
	}
	
	public void setContact( Contact contact )
	{
		item = contact;
	}

	public ContactFolder getFolder()
	{
		if ( item instanceof ContactFolder )
		{
			return (ContactFolder) item;
		}
		else
		{
			return null;
		}
	}
	
	public ContactFolder getParentFolder()
	{
		ContactFolder parent = null;
		
		if ( item instanceof Contact )
		{
			// A contact's parent is its group. A folder's parent is the session root folder, or
			// null when there is no session.
			parent = ((Contact) item).getGroup();
		}
		else if ( item instanceof ContactFolder )
		{
			MessengerSession session = Messenger.getSession();
			
			if ( session != null )
			{
				parent = session.getRootFolder();
			}
		}
		
		return parent;
	}
	
	public boolean isContact()
	{
		if ( item instanceof Contact )
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public boolean isFolder()
	{
		if ( item instanceof ContactFolder )
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public void setPending( boolean value )
	{
		pending = value;
	}

	public boolean isUnknown()
	{
		return unknown;
	}
	
	public void setUnknown(boolean value)
	{
		unknown = value;
	}
	
	public boolean isStrikeThrough()
	{
		return strikeThrough;
	}
	
	public void setStrikeThrough( boolean value )
	{
		strikeThrough = value;
	}

	public void setStatus( int value )
	{
		status = value;
	}
	
	/**
	 * Unlike getStatus, this reads the contact's live presence instead of the stored status field;
	 * folders and unknown nodes report 0.
	 */
	public int getStatusCode()
	{
		if ( item instanceof Contact == false )
		{
			return 0;
		}
		else if ( unknown )
		{
			return 0;
		}
		else
		{
			Contact contact = (Contact) item;
			return contact.getPresence();
		}
	}
	
	public int getStatus()	
	{
		if ( unknown )
		{
			return 0;
		}
		else
		{
			return status;		
		}
	}

		public void setStatusText( String value )
		{
			statusText = value;
		}
		
		public String getStatusText()
		{
			if ( unknown )
			{
				return Messages.getString( "StatusTypeUnknown" );
			}
			else
			{
				return statusText;
			}
		}
	
	public String getStatusLabel()
	{
		String label = null;
		
		if ( item instanceof Contact == false )
		{
			return null;
		}
		else
		{
			Contact contact = (Contact) item;
			int status = contact.getPresence();
			label = contact.getStatusMessage();
			
			// Pending overrides unknown, and both override the contact's own status message. Only
			// when the label is still empty does the presence code pick a default.
			if ( pending )
			{
				label = Messages.getString( "Pending" );
			}
			else if ( unknown )
			{
				label = Messages.getString( "StatusTypeUnknown" );
			}

			if ( (label == null) || (label.length() == 0) )
			{
				switch ( status )
				{
					case 4:
						label = Messages.getString( "StatusTypeAway" );
						break;
						
					case 5:
						label = Messages.getString( "StatusTypeIdle" );
						break;
						
					case 1:
						label = Messages.getString( "StatusTypeOffline" );
						break;
						
					case 2:
						label = Messages.getString( "StatusTypeOnline" );
						break;
						
					case 3:
						label = Messages.getString( "StatusTypeBusy" );
						break;
						
					default:
						label = Messages.getString( "StatusTypeUnknown" );
						break;
				}
			}

			return label;
		}
	}
	
	public String getDn()
	{
		String text = null;
		if ( item instanceof Contact == false )
		{
			return null;
		}
		else
		{
			Contact contact = (Contact) item;
			text = contact.getDn();
		}
		return text;
	}
	
	public String getName()
	{
		String label = null;
		
		if ( item instanceof Contact )
		{
			Contact contact = (Contact) item;
			label = UiUtils.getUserDisplayName( contact );
		}
		else if ( item instanceof ContactFolder )
		{
			label = ((ContactFolder) item).getDisplayName();
		}
		
		return label;
	}
	
	public int getSortKey()
	{
		int sequence = 0;
		
		if ( item instanceof Contact )
		{
			sequence = ((Contact) item).getSequenceNumber();
		}
		else if ( item instanceof ContactFolder )
		{
			sequence = ((ContactFolder) item).getSequence();
		}
		
		return sequence;
	}
	public boolean isFlagged()
	{
		return flagged;
	}
	
	public void setFlagged(boolean value)
	{
		flagged = value;
	}
	
	public void rename(String newName)
	{
		int errCode = 0;
		
		if ( item instanceof Contact )
		{
			errCode = ((Contact) item).setDisplayName( newName );
		}
		else if ( item instanceof ContactFolder )
		{
			errCode = ((ContactFolder) item).rename( newName );
		}

		// A nonzero code from either rename call is shown to the user through ErrorDialog.
		if ( errCode != 0 ) 
		{
			ErrorDialog.show( Messenger.getMainWindow(), errCode );
		}
	}
	
	public String toString()
	{
		String s = null;
		
		if ( item instanceof Contact )
		{
			Contact contact = (Contact) item;
			String label = "";
			boolean showLabel = false;
			int status = 0;
			
			s = getName();
			status = contact.getPresence();
			
			if ( unknown )
			{
				status = 0;
			}
			
			label = getStatusLabel();
			
			if ( (label != null) && (label.length() > 0) )
			{
				showLabel = false;
				
				// Presence 3, 4 or 5, or a pending node, always appends the label. Presence 2
				// appends it only when it differs from the localized Online text. For example, a
				// presence 3 contact with no status message shows its name followed by the
				// StatusTypeBusy text in parentheses.
				if ( (status == 4) ||
					(status == 3) ||
					(status == 5) )
				{
					showLabel = true;
				}

					if ( pending )
					{
						showLabel = true;
					}
					
					if ( status == 2 )
					{
						if ( !label.equals( Messages.getString( "Online" ) ) )
						{
							showLabel = true;
						}
					}
					
					if ( showLabel )
					{
						if ( s == null )
						{
							s = "";
						}

						s += " (";
						s += label;
						s += ")";
					}
			}
			
		}
		else if ( item instanceof ContactFolder )
		{
			ContactFolder folder = (ContactFolder) item;
			// Folder labels read "name (online/total)", where online counts the contacts whose
			// presence is not 0, 1 or 6; a folder with 3 of 10 such contacts shows "name (3/10)".
			Integer contactCount = new Integer( folder.getContactCount() );
			Integer onlineCount = new Integer( countOnline( folder ) );
			
			s = ((ContactFolder) item).getDisplayName();
			if ( s == null )
			{
				s = "";
			}
			
			s += " (";
			s += onlineCount.toString();
			s += "/";
			s += contactCount.toString();
			s += ")";
		}
		
		if ( strikeThrough )
		{
			// Swing renders a label that starts with <html> as HTML, so the strike tag draws a
			// line through the whole text, including any status suffix.
			s = "<html><strike>" + s + "</strike></html>";
		}
		
		return s;
	}
	
	private int countOnline( ContactFolder folder )
	{
		int count = 0;
		Contact contact;
		int status;
		
		if ( folder == null )
		{
			return 0;
		}
		
		count = folder.getContactCount();
		int onlineCount = 0;

		for ( int i = 0; i < count; ++i )
		{
			contact = folder.getContact( i );
			
			if ( contact != null )
			{
				status = contact.getPresence();
				
				if ( (status != 1) && (status != 0) && (status != 6) )
				{
					++onlineCount;
				}
			}
		}
		
		return onlineCount;
	}
	
	public void setFlags( long value )
	{
		flags = value;
	}

	public void sortChildren( ContactListTree tree )
	{
		// Throws IllegalArgumentException for a null tree or for a node that does not wrap a
		// folder.
		if ( tree == null )
		{
			throw new IllegalArgumentException( "invalid argument" );
		}
		else if ( !(item instanceof ContactFolder) )
		{
			throw new IllegalArgumentException( "Must be folder" );
		}
		else
		{
			// The expansion state is read before the children are moved so that it can be restored
			// at the end.
			boolean expanded = tree.isNodeExpanded( this );
			
			int count = getChildCount();

			sorter = new ContactSorter( count );
			// Status-and-name ordering is used when the tree shows offline contacts, and sequence
			// ordering otherwise.
			sorter.setSortByName( tree.isShowOffline() );
			ContactNode node;
			
			for ( int i = 0; i < count; ++i )
			{
				node = (ContactNode) getChildAt( i );
				
				if ( node.isFolder() )
				{
					// Child folders are sorted first, depth-first, before this level is ordered.
					node.sortChildren( tree );
				}
				sorter.add( node );
			}
			
			sorter.sort();
			
			// Removing from the last index down keeps the lower indices valid while the loop runs.
			for ( int i = count - 1; i >= 0; --i )
			{
				node = (ContactNode) getChildAt( i );
				node.removeFromParent();
			}
			
			// Appending each node in sorter order rebuilds the child list in sorted order.
			for ( int i = 0; i < count; ++i )
			{
				node = (ContactNode) sorter.elementAt( i );
				add( node );
			}
			
			if ( expanded)
			{
				tree.setNodeExpanded( this, true, true );
			}
		}
	}
}
