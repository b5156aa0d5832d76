/*
 * Lets the user search archived conversations and page through the results. The constructor builds
 * a toolbar, a results table over a conversation viewer and a status bar, then posts the search
 * dialog to the Swing queue and closes the window if that dialog returns false. A confirmed dialog
 * stores its criteria, creates an archive search handle and starts a worker thread for a page of
 * 100 results; addResults takes each batch, fills the table and, once the search is finished or
 * stopped, updates the paging status. Selecting a row renders that session's entries in the
 * viewer. Printing or saving the whole list uses the table rows directly below 100 rows, or else
 * starts a second search with a fresh pendingRecords list. The searchActive, stopRequested and
 * closeRequested flags let a close requested during a search wait until the search code reaches a
 * close check.
 */
package com.novell.messenger.client;

import com.novell.messenger.ArchiveSession;
import com.novell.messenger.UserSummary;
import com.novell.messenger.ArchiveSearch;
import com.novell.messenger.ContactList;
import com.novell.messenger.LoginManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.JWindow;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Window that searches archived conversations and shows the results.
 */
public class SearchResultsWindow extends JFrame implements ListSelectionListener
{
	/**
	 * Printer for the result list, created on the first printResults call and reused after that.
	 */
	private SearchResultPrinter searchSession = null;
	/**
	 * List handed to the full-list search started by loadMoreResults or saveAllResults; while it
	 * is non-null, printResults and saveResultsList work from it instead of the table rows, and
	 * both set it back to null afterwards.
	 */
	private ArrayList pendingRecords = null;
	/**
	 * Set by requestStop or requestClose and cleared each time stopSearch or startSearchThread
	 * starts a worker; addResults treats a batch that arrives while it is set like a finished
	 * search, and isFinished reports it.
	 */
	private boolean stopRequested = false;
	/**
	 * Set only when a close is asked for while a search is active; addResults, printResults,
	 * saveResultsList and markIdle then call closeWindow.
	 */
	private boolean closeRequested = false;
	/**
	 * Passed to the worker through setReopenAfterSearch: saveAllResults sets it to true,
	 * loadMoreResults to false.
	 */
	private boolean sortDescending = false;
	/**
	 * True from the moment a worker is started until setStatus or markIdle clears it; requestClose
	 * defers the close while it is true.
	 */
	private boolean searchActive = false;
	/**
	 * Rows per page: 0 until a search starts, then 100; showPreviousPage divides by it, so it must
	 * not run before a search has set it.
	 */
	private int pageSize = 0;
	/**
	 * Count of rows received through the end of the latest batch; addResults adds each batch size
	 * to it, and showPreviousPage moves it back to the start of the page it requests.
	 */
	private int pageOffset = 0;
	/**
	 * Copied from pageOffset in updateCountLabel, so it is the 1-based number of the last row
	 * shown (100 after the first full page) and is the base for next and previous paging.
	 */
	private int currentPage = 0;
	/**
	 * Total taken from the result list's timestamp; startNewSearch sets it to -1 and the first
	 * finished batch fills it in.
	 */
	private long estimatedTotal = 0;
	
	private JSplitPane splitPane;
	private JPanel statusPanel;
	
	private ReadOnlyTable resultTable;
	private JScrollPane tableScroll;
	/**
	 * Column 4 of this model holds the ArchiveSession object itself; it is hidden by zero widths
	 * and read by the type renderer, valueChanged and saveResultsList.
	 */
	private DefaultTableModel tableModel;
	
	private JLabel statusLabel;
	private JLabel waitIconLabel;
	/**
	 * Undecorated 50 by 50 window showing the animated icon over the frame while a page is being
	 * fetched; stopSearch shows it and addResults hides it.
	 */
	private JWindow waitWindow;
	
	private JMenuBar     menuBar;
	private JToolBar     toolBar;

	private MenuAction closeAction;
	private MenuAction modifySearchAction;
	private MenuAction nextAction;
	private MenuAction previousAction;
	private MenuAction printAction;
	private MenuAction printListAction;
	private MenuAction saveAction;
	private MenuAction saveListAction;
	private MenuAction stopSearchAction;
	private MenuAction aboutAction;
	

	/**
	 * Viewer in the lower pane; its current session is the row selected in the table, and
	 * single-conversation print and save both work on it.
	 */
	private SessionViewer resultsViewer;
	/**
	 * Second viewer used only for printing, created on the first print and cleared before each
	 * later one.
	 */
	private SessionViewer detailViewer = null;
	
	/**
	 * Connection that creates archive search handles; closeWindow logs it out and sets it to null.
	 */
	private LoginManager searchProvider = null;
	/**
	 * Handle of the current archive search; startSearch replaces it with a new one each time, and
	 * all paging requests go through it.
	 */
	private ArchiveSearch searchSessionHandle = null;
	/**
	 * Last criteria confirmed in the search dialog, created on the first store and loaded back
	 * into the dialog when it is reopened.
	 */
	private SearchParams searchCriteria = null;
	private ResultCellRenderer resultRenderer;
	
	/**
	 * Conversation viewer that keeps the archived session it shows.
	 */
	abstract static class SessionViewer extends ConversationPane
	{
		/**
		 * Builds the localized participants line naming each member of the session;
		 * printSelectedMessage passes it to the print viewer.
		 */
		abstract String participantsLine ( ArchiveSession pMessage );

		abstract ArchiveSession getCurrentSession ();

		/**
		 * Set from valueChanged when a row is selected; while it is null, single-conversation
		 * print and save do nothing.
		 */
		protected abstract void setCurrentSession ( ArchiveSession aSession );
	}

	/**
	 * Renders the type column as an icon based on the
	 * type of conversation.
	 */
 	class ResultCellRenderer extends DefaultTableCellRenderer
 	{
 		{
 			// Instance initializer: runs for every renderer created and mirrors it for
 			// right-to-left locales.
 			if ( Messages.isRightToLeft() )
 			{
 				applyComponentOrientation ( ComponentOrientation.RIGHT_TO_LEFT );
 			}
 		}

 		/**
 		 * Maps the session status to an icon: 2, 3 and 4 pick the icons from getChatIcon,
 		 * getBroadcastIcon and getSysBroadcastIcon; any other status gives null, which leaves the
 		 * cell blank.
 		 */
 		private ImageIcon iconFor ( ArchiveSession aSession )
 		{
 			int nIconType = aSession.getStatus();
 			ImageIcon pIcon = null;

 			switch( nIconType )
 			{
 				case 2:
 					pIcon = UiUtils.getChatIcon();
 					break;

 				case 3:
 					pIcon = UiUtils.getBroadcastIcon ();
 					break;

 				case 4:
 					pIcon = UiUtils.getSysBroadcastIcon();
 					break;

 				default:
 					break;
 			}

 			return pIcon;
 		}

 		public Component getTableCellRendererComponent( JTable table, Object value, 
 				boolean isSelected, boolean hasFocus,int row, int column)
 		{
 			// The default renderer first sets colors, font and text for selection and focus; the
 			// text is then replaced by the icon.
 			Component myself = super.getTableCellRendererComponent( table,
 					value, isSelected, hasFocus,row, column);

 			// Null cells keep the default rendering; addRow stores an empty string in this column,
 			// so filled rows pass this check.
 			if ( value == null )
 			{
 				return myself;
 			}

 			// Reads the session from hidden column 4 of the same row; the view row is used as a
 			// model index, which matches while the table has no sorting or filtering.
 			ArchiveSession pSession =
 				(ArchiveSession) getTableModel(SearchResultsWindow.this).getValueAt ( row, 4 );

 			if ( pSession != null )
 			{
 				this.setIcon( iconFor (pSession) );
 				// Drops the empty-string text so only the icon shows.
 				this.setText( null );
 				
 			}
			
 			this.setHorizontalAlignment ( LEADING );


 			return myself;
 		}
 	}

	/**
	 * Constructor.
	 */
	public SearchResultsWindow(String arg0, LoginManager pProvider)
	{
		super(arg0);
		// arg0 is the frame title; initialize builds the UI and queues the search dialog, and the
		// window stays hidden until a search is confirmed.
		initialize(pProvider);
	}

	/**
	 * display About Messenger dialog.
	 */
	private void showAboutDialog()
	{
		AboutDialog dlg = new AboutDialog(this);
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
		UiUtils.showAndRestore ( this, true );
		return;
	}

	/**
	 * Append an icon and formatted text .
	 */
	private void appendEventLine(ArchiveEntry pMessage)
	{
		// The default icon is inserted both before the text line and after it.
		resultsViewer.insertDefaultIcon();

		String sPattern = "";
		// Only kinds 1 to 3 reach here from addArchiveMessage; any other kind would leave the
		// pattern empty, and MessageFormat then returns an empty message.
		switch ( pMessage.getKind() )
		{
			case 1:			// joined conversation
				sPattern = Messages.getString ( "JoinedConv" );
				break;

			case 2:			// rejected invitation
				sPattern = Messages.getString ( "RejectedConversation" );
				break;

			case 3:			// left conversation
				sPattern = Messages.getString ( "LeftConv" );
				break;

			default:
				break;
		}

		// The pattern's first placeholder gets the originator's common name, which copyEntryFields
		// put into the title.
		String sSystemMessage = MessageFormat.format (
			sPattern, pMessage.getTitle () );
		
		// The formatted date plus one space is put in front of the message, and the line is
		// written in the viewer's dark gray.
		String sDate = UiUtils.formatDateTime (
			pMessage.getDate (), null, true, true);
		
		sDate = sDate + " ";
		sSystemMessage = sDate + sSystemMessage;
		resultsViewer.appendLine ( sSystemMessage,
			resultsViewer.getDarkGray () );

		resultsViewer.insertDefaultIcon();
	}

	/**
	 * append an icon and text for an invitation
	 */
	private void appendInvitationLine(ArchiveEntry pMessage)
	{
		resultsViewer.insertDefaultIcon();

		// Placeholder 0 takes the inviting user (title) and placeholder 1 the invited user
		// (owner), which copyEntryFields fills only for kind 4.
		String sSystemMessage = MessageFormat.format (
			Messages.getString ( "Invited" ),
			pMessage.getTitle(),
			pMessage.getOwner() );
			
		String sDate = UiUtils.formatDateTime
			( pMessage.getDate(), null, true, true );

		sDate = sDate + " ";
		sSystemMessage = sDate + sSystemMessage;
		resultsViewer.appendLine( sSystemMessage,
			resultsViewer.getDarkGray() );

		resultsViewer.insertDefaultIcon();
	}

	/**
	 * Append the message header and its rtf text to the viewer.
	 */
	private boolean exportMessageText(ArchiveEntry pMessage)
	{
		// The body holds the source entry's getTitle value, copied by copyEntryFields, and is
		// treated as RTF.
		String sRawText = pMessage.getBody();

		// The text's length is passed as the second argument of insertRtf.
		int pos = sRawText.length();
		// Writes the dated header carrying the originator's name before the message text.
		resultsViewer.appendHeader(pMessage.getDate(), pMessage.getTitle(), true, 0, null);

		// Its result becomes addArchiveMessage's status; false makes processRecords stop stepping
		// through the session.
		return resultsViewer.insertRtf(sRawText, pos, true);
	}

	/**
	 * add an archived chat message
	 */
	private boolean addArchiveMessage(ArchiveEntry pMessage)
	{
		// Starts true, so kinds that write nothing, and unknown kinds after their error dialog,
		// let processRecords go on.
		boolean bStatus = true;
		
		switch ( pMessage.getKind() )
		{
			case 1:			// joined conversation
			case 2:			// rejected invitation
			case 3:			// left conversation
				appendEventLine( pMessage );
				break;

			case 4:			// invited somebody
				appendInvitationLine( pMessage );
				break;

			// Kinds 5, 8 and 9 add nothing to the viewer.
			case 5:
			case 8:
			case 9:
				break;

			// Kinds 6, 10 and 11 carry message text, and they are the only kinds whose failure can
			// stop the rendering.
			case 6:
			case 10:
			case 11:
				bStatus = exportMessageText( pMessage );
				break;

			// Any other kind shows the InvalidArcType error dialog once per entry and still
			// returns true.
			default:
				ErrorDialog.show ( this, Messages.getString ( "InvalidArcType" ), 0 );
				break;
		}

		return bStatus;
	}
	
	/** 
	 * Create the menu and toolbar actions.
	 */
	private void createActions()
	{
		// Each action's name is the localized menu text without its mnemonic, the same string
		// MenuAction.actionPerformed compares the command against, so the Messages key used here
		// and the one there must match.
		modifySearchAction = new MenuAction ( this, this,
				UiUtils.removeMnemonic( Messages.getString ( "MenuFileModifySearch" ) ),
				UiUtils.getModifySearchIcon () );
		
		nextAction = new MenuAction ( this, this,
				UiUtils.removeMnemonic( Messages.getString ( "MenuFileNext" ) ),
				UiUtils.getNextConvIcon () );
		
		previousAction = new MenuAction ( this, this,
				UiUtils.removeMnemonic( Messages.getString ( "MenuFilePrev" ) ),
				UiUtils.getPreviousConvIcon() );
		
		printAction = new MenuAction ( this, this,
				UiUtils.removeMnemonic( Messages.getString ( "MenuFilePrint" ) ),
				UiUtils.getPrintConvIcon() );
		
		printListAction = new MenuAction ( this, this,
				UiUtils.removeMnemonic( Messages.getString ( "MenuFilePrintList" ) ),
				UiUtils.getPrintConvListIcon() );
		
		saveAction = new MenuAction ( this, this, UiUtils.removeMnemonic
				( Messages.getString ( "MenuFileSave" ) ), 
				UiUtils.getSaveConvIcon() );
		
		saveListAction = new MenuAction ( this, this,
				UiUtils.removeMnemonic( Messages.getString ( "MenuFileSaveList" ) ),
				UiUtils.getSaveConvListIcon() );
		
		stopSearchAction = new MenuAction ( this, this,
				UiUtils.removeMnemonic( Messages.getString ( "MenuFileStopSearch" ) ),
				UiUtils.getStopIcon() );
		
		// Close and About get no icon and are placed only in the menus.
		closeAction = new MenuAction ( this, this,
				UiUtils.removeMnemonic( Messages.getString ( "MenuFileClose" ) ), null );

		aboutAction = new MenuAction ( this, this,
				UiUtils.removeMnemonic( Messages.getString ( "MenuHelpAbout" ) ), null );
		return;
	}
	
	/** 
	 * This builds the string buffer to export a 
	 * search result to a file.
	 */
	private String buildMessageLog( ArchiveSession pSession, String sBuffer )
	{
		// Appends to the text passed in; a null session returns that text unchanged.
		String sArchiveText = sBuffer;

		if ( pSession != null )
		{
			Enumeration pEntries = pSession.getEntries();
			com.novell.messenger.ArchiveEntry pCurrentMessage = null;
			// One scratch entry is reused for every source entry; clear resets it each time, so an
			// owner or body from the previous entry never carries over.
			ArchiveEntry message = new ArchiveEntry()
			{
				private Date date = null;
				private int kind = 0;
				private String title = null;;	// originator
				private String owner = null;	// target
				private String body = null;
				
				public void clear ()
				{
					title = "";
					owner = "";
					body = "";
					kind = 0;
					date = null;
				}
				
				public Date getDate()	
				{ 
					return date;
				}

				public int getKind()		
				{	
					return kind;	
				}

				public String getTitle()	
				{
					return title;
				}

				public String getOwner()		
				{ 
					return owner;
				}
				
				public String getBody()
				{
					return body;
				}
				
				public void setTitle(String value) 	
				{ 
					title = value;
				}
				
				public void setOwner(String value)
				{
					owner = value;
				}

				public void setBody(String value)
				{
					body = value;
				}

				public void setDate(Date value) 	
				{
					date = value;
				}

				public void setKind(int value)	
				{	
					kind = value;
				}
			};

			while (pEntries.hasMoreElements())
			{
				pCurrentMessage = (com.novell.messenger.ArchiveEntry) pEntries.nextElement();

				if (pCurrentMessage != null)
				{
					message.clear();
					// Source entries that copyEntryFields rejects are skipped; each other entry
					// adds a block of name, date, CRLF, description, CRLF and a blank line.
					if ( copyEntryFields( pCurrentMessage, message) == true )
					{
						// describeArchiveEntry turns the entry into text; kinds above 4 give the
						// RTF body converted to plain text.
						String sDetail = describeArchiveEntry( message );
						sArchiveText = sArchiveText + message.getTitle();

						// Date formatted with false and true as the last two flags, unlike the
						// session start line, which uses false and false.
						String sDate = UiUtils.formatDateTime( message.getDate (),
								null, false, true );
						sArchiveText += sDate;
						sArchiveText += "\r\n";
						sArchiveText += sDetail;
						sArchiveText += "\r\n";
						sArchiveText += "\r\n";
					}
				}
			}
		}

		return sArchiveText;
	}

	/**
	 * Builds the whole saved-log text for one session with CRLF line ends: viewer title,
	 * participants joined by comma and space, a SessionStarted line, then every entry from
	 * buildMessageLog. With members A and B it yields the title, the participants line ending in
	 * "A, B" and a blank line, the start line and a blank line, then the entry blocks.
	 */
	private String buildSessionHeader( ArchiveSession pMessage )
	{
		String sHeader = "";

		String sTitle = resultsViewer.buildTitle ();
		sHeader = sHeader + sTitle + "\r\n";
		String sPrompt = Messages.getString("Participants") + ": ";
		sHeader += sPrompt;

		Enumeration pMembers = pMessage.getItems ();
		int nCount = 0;

		while ( pMembers.hasMoreElements() )
		{
			// The post-increment puts a separator before every name except the first; an empty
			// member list leaves only the prompt.
			if ( nCount++ > 0 )
				sHeader += ", ";

			UserSummary user = (UserSummary) pMembers.nextElement();
			sHeader += user.getCommonName ();
		}

		sHeader += "\r\n";
		sHeader += "\r\n";

		// Indicate when the session started.

		sPrompt = Messages.getString ( "SessionStarted" ) + ": ";
		Date sessionDate = pMessage.getDate ();
		// The prompt is passed as the second argument so the date is formatted together with it.
		sPrompt = UiUtils.formatDateTime ( sessionDate, sPrompt, false, false );

		sHeader += sPrompt;
		sHeader += "\r\n";
		sHeader += "\r\n";

		return buildMessageLog ( pMessage, sHeader );
	}

	/**
	 * Build the menu bar.
	 */
	private void createMenuBar()
	{

		// Create the file menu and its items.

		JMenu fileMenu = new JMenu ();
		UiUtils.setButtonText ( fileMenu,
			Messages.getString ( "MenuFile" ) );
		JMenuItem menuItem;

		/* Save the selected conversation */

		menuItem = fileMenu.add ( saveAction );
		// Menu items drop the action's icon; setButtonText then sets the item text from the raw
		// localized string rather than the mnemonic-free action name.
		menuItem.setIcon(null);
		UiUtils
				.setButtonText ( menuItem, Messages.getString ( "MenuFileSave" ) );

		/* Save search results */

		menuItem = fileMenu.add ( saveListAction );
		menuItem.setIcon(null);
		UiUtils.setButtonText ( menuItem, Messages
				.getString ( "MenuFileSaveList" ) );
		
		/* -------------------------------------------------- */
		
		fileMenu.addSeparator ();
		
		/* Print selected conversation */

		menuItem = fileMenu.add ( printAction );
		menuItem.setIcon(null);
		UiUtils.setButtonText ( menuItem, Messages
				.getString ( "MenuFilePrint" ) );

		/* Print search results */
		
		menuItem = fileMenu.add ( printListAction );
		menuItem.setIcon(null);
		UiUtils.setButtonText ( menuItem, Messages
				.getString ( "MenuFilePrintList" ) );

		/* -------------------------------------------------- */

		fileMenu.addSeparator ();
		
		/* Modify search */
		
		menuItem = fileMenu.add( modifySearchAction );
		menuItem.setIcon(null);
		UiUtils.setButtonText ( menuItem, Messages.getString
				( "MenuFileModifySearch" ) );

		/* Stop search */

		menuItem = fileMenu.add ( stopSearchAction );
		menuItem.setIcon(null);
		UiUtils.setButtonText ( menuItem, Messages.getString ( "MenuFileStopSearch" ) );

		/* -------------------------------------------------- */

		fileMenu.addSeparator ();
		
		/* Previous conversation */
		
		menuItem = fileMenu.add( previousAction );
		menuItem.setIcon(null);
		UiUtils.setButtonText ( menuItem, Messages.getString ( "MenuFilePrev" ) );

		/* Next conversation */

		menuItem = fileMenu.add ( nextAction );
		menuItem.setIcon(null);

		UiUtils.setButtonText( menuItem, Messages.getString ( "MenuFileNext" ) );

		/* -------------------------------------------------- */

		fileMenu.addSeparator ();

		/* Close */
		
		menuItem = fileMenu.add ( closeAction );
		// No setIcon(null) call is needed because the close action was created without an icon.
		UiUtils.setButtonText ( menuItem, Messages.getString ( "MenuFileClose" ) );

		// Create the help menu and its items.

		JMenu helpMenu = new JMenu();
		UiUtils.setButtonText ( helpMenu, Messages.getString ( "MenuHelp" ) );
		
		// The help contents item has no action of its own; addHelpAction wires it, and it shares
		// the MenuHelp text with the menu.
		JMenuItem contentsItem = new JMenuItem();
		UiUtils.addHelpAction( contentsItem );
		UiUtils.setButtonText ( contentsItem, Messages.getString ( "MenuHelp" ) );

		helpMenu.add ( contentsItem );
		helpMenu.addSeparator();

		menuItem = helpMenu.add ( aboutAction );
		UiUtils.setButtonText ( menuItem, Messages.getString ( "MenuHelpAbout" ) );

		// Create the menubar and add the two submenus.

		menuBar = new JMenuBar();
		menuBar.setBorderPainted ( false );
		menuBar.add(fileMenu);
		menuBar.add(helpMenu);
	}
	
	/**
	 * Create a search session and apply the stored search parameters.
	 */
	private boolean startSearch()
	{
		// Drops any earlier handle; a new one is created for every search, including the full-list
		// searches from beginSearch.
		if ( searchSessionHandle != null )
		{
			searchSessionHandle = null;
		}
		
		searchSessionHandle = searchProvider.createArchiveSearch();
		// Without a handle no parameters can be set, so the caller gets false.
		if ( searchSessionHandle == null )
		{
			return false;
		}
		
		// The first participant is sent as the originator in setSearchParams; with an empty list
		// the originator stays null.
		ArrayList pUsers = searchCriteria.getParticipants();
		String sOriginator = null;
		int nUsers = pUsers.size();

		if ( nUsers > 0 )
		{
			sOriginator = ( (ParticipantSearchDialog.SearchItem) pUsers.get(0) ).getUserId();
		}
		
		Date from = searchCriteria.getFromDate();
		Date to = searchCriteria.getToDate();
		
		String sSearch = searchCriteria.getContainingText();
		
		// Both date bounds are converted with toGmt before they are sent.
		from = UiUtils.toGmt ( from );
		to = UiUtils.toGmt ( to );
		
		// A nonzero status returns false here, before any user filters are added.
		int nStatus = searchSessionHandle.setSearchParams ( sOriginator, from, to, sSearch );
		if ( nStatus != 0 )
		{
			return false;
		}

		// Check for additional participants.

		if ( nUsers > 1 )
		{
			ParticipantSearchDialog.SearchItem pItem;
			String sUser;

			// Participants from index 1 on are each added with setUserFilter; three participants
			// give one originator and two filters.
			for ( int nIndex=1; nIndex<nUsers; nIndex++ )
			{
				pItem = (ParticipantSearchDialog.SearchItem) pUsers.get(nIndex);
				sUser = pItem.getUserId();
				searchSessionHandle.setUserFilter( sUser );
			}
		}
		
		return true;
	}

	/**
	 * Configure the search, request all results and start
	 * the worker thread that collects them.
	 */
	private boolean beginSearch()
	{
		// Builds a fresh handle; probeSearch then reads the result count and requests every result
		// as one page, and startSearchThread starts the worker with pendingRecords.
		if ( startSearch () == true )
		{
			probeSearch ();
			startSearchThread ();
			return true;
		}
		
		return false;
	}
	
	/** 
	 * Create the status bar.
	 */
	private void createStatusPanel()
	{
		statusPanel = new JPanel ( new GridBagLayout () );
		statusLabel = new JLabel();
		
		/* Add the status label and configure it. */
		
		GridBagConstraints gbc = new GridBagConstraints ();
		// The label sits in column 1 and takes all extra width, so it stretches across the bar.
		gbc.insets = new Insets (3, 3, 3, 3);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = 1; // occupy column 1
		gbc.weightx = 1.0; 
		gbc.fill = GridBagConstraints.HORIZONTAL;
		statusPanel.add (statusLabel, gbc);
		// Only the preferred height of 20 matters in the frame's south region, whose width follows
		// the frame.
		statusPanel.setPreferredSize (new Dimension (50, 20));
		statusPanel.setBorder ( BorderFactory.createLoweredBevelBorder() );
		return;
	}
	
	/** 
	 * Initialize the table UI components.
	 */
	private void createResultsTable()
	{
		String	sTitle = Messages.getString ( "Type" );
		String sDate = Messages.getString ( "Date" );
		String sList = Messages.getString ( "Participants" );
		// The fifth header is empty; it must differ from the other four, because columns are later
		// looked up by header text with getColumn.
		String sHiddenDetail = "";
		String sMessage = Messages.getString ( "MessageText" );
		String[] columnNames = { sTitle, sDate, sList, sMessage, sHiddenDetail };
		int vscrollPolicy = JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED;
		int hscrollPolicy = JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED;

		// On Mac both scroll bars are always shown; elsewhere they appear as needed.
		if ( UiUtils.isMac() )
		{
			vscrollPolicy = JScrollPane.VERTICAL_SCROLLBAR_ALWAYS;
			hscrollPolicy = JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS;
		}
		else
		{
			vscrollPolicy = JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED;
			hscrollPolicy = JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED;
		}

		// No rows at first; addResults adds them and clearRows removes them.
		tableModel = new DefaultTableModel( columnNames, 0 );
		resultTable = new ReadOnlyTable( tableModel );
		tableScroll = new JScrollPane( resultTable, vscrollPolicy, hscrollPolicy );
		
		resultRenderer = new ResultCellRenderer();
		
		// Do table configuration.
		
		resultTable.setRowHeight( 16 );
		resultTable.setShowGrid( false );

		ListSelectionModel rowSM = resultTable.getSelectionModel ();
		// The window itself listens, so valueChanged runs on selection changes in the table.
		rowSM.addListSelectionListener ( this );
	
		// Do table column configuration.
		
		JViewport viewport = tableScroll.getViewport ();
		viewport.setOpaque ( true );
		viewport.setBackground ( Color.white );
		DefaultTableCellRenderer renderer;
		
		// The header's default renderer is cast to DefaultTableCellRenderer so its orientation and
		// leading alignment can be set.
		TableCellRenderer pBaseRenderer = resultTable.getTableHeader ().getDefaultRenderer ();
		renderer = (DefaultTableCellRenderer) pBaseRenderer;

		if ( Messages.isRightToLeft () )
		{
			renderer.applyComponentOrientation ( ComponentOrientation.RIGHT_TO_LEFT );
		}
		
		renderer.setHorizontalAlignment( SwingConstants.LEADING );
		
// Configure group type column.		

		TableColumn column;
		// Type column: 25 pixels wide by default, with its cells drawn as icons by resultRenderer.
		column = resultTable.getColumn ( columnNames [ 0 ] );
		column.setMinWidth ( 20 );
		column.setMaxWidth ( 400 );
		column.setPreferredWidth ( 25 );

// Map the type column to the icon renderer.

		column.setCellRenderer ( resultRenderer );

// Configure date time group column.		

		column = resultTable.getColumn ( columnNames [ 1 ] );
		column.setMinWidth ( 90 );
		column.setMaxWidth ( 300 );
		column.setPreferredWidth ( 200 );
		
// Configure user list column.		
		
		column = resultTable.getColumn ( columnNames [ 2 ] );
		column.setMinWidth ( 90 );
		column.setMaxWidth ( 300 );
		column.setPreferredWidth ( 200 );
			
		// set hidden column widths to zero
		
		column = resultTable.getColumn ( columnNames [ 4 ] );
		column.setMinWidth ( 0 );
		column.setMaxWidth ( 0 );
		column.setPreferredWidth ( 0 );

		// DefaultTableModel reports Object for column 0, so this fetches the default Object
		// renderer used by the date, participants and message columns.
		Class columnClass = resultTable.getColumnClass(0);

		renderer = (DefaultTableCellRenderer) resultTable.getDefaultRenderer ( columnClass );
		
		if ( Messages.isRightToLeft () )
		{
			renderer.applyComponentOrientation ( ComponentOrientation.RIGHT_TO_LEFT );
		}

		renderer.setHorizontalAlignment ( SwingConstants.LEADING );
	}

	/** 
	 * Create the toolbar.
	 */
	private void createToolBar()
	{
		toolBar = new JToolBar ();
		toolBar.setFloatable ( false );
		JButton pButton = null;

		// Add button for saving conversation to file.
			
		pButton = toolBar.add(saveAction);
		// Toolbar buttons get the action's name as their command, the mnemonic-free text that
		// MenuAction compares against.
		pButton.setActionCommand((String) saveAction.getValue(Action.NAME));
		pButton.setToolTipText(Messages.getString("SaveMessageLog"));

		// Add button for saving all conversations to file.
			
		pButton = toolBar.add(saveListAction);
		pButton.setActionCommand((String) saveListAction.getValue(Action.NAME));
		pButton.setToolTipText(Messages.getString("SaveMessageLogList"));

		toolBar.addSeparator ();
		
		// Add button for printing conversation.
			
		pButton = toolBar.add(printAction);
		pButton.setActionCommand((String) printAction.getValue(Action.NAME));
		pButton.setToolTipText(Messages.getString("PrintMessageLog"));

		// Add button for printing the result list.
			
		pButton = toolBar.add(printListAction);
		pButton.setActionCommand ((String) printListAction.getValue(Action.NAME) );
		pButton.setToolTipText(Messages.getString("PrintMessageLogList"));

		toolBar.addSeparator ();
		
		// Add button for stopping the current search.
			
		pButton = toolBar.add(stopSearchAction);
		pButton.setActionCommand( (String) stopSearchAction.getValue(Action.NAME) );
		pButton.setToolTipText(Messages.getString("StopSearch"));

		// Add button for modifying the search parameters.
			
		pButton = toolBar.add(modifySearchAction);
		pButton.setActionCommand((String) modifySearchAction.getValue(Action.NAME));
		pButton.setToolTipText(Messages.getString("ModifySearch"));
		
		toolBar.add(pButton);

		// Add button for showing the previous page of results.
			
		pButton = toolBar.add(previousAction);
		pButton.setActionCommand((String) previousAction.getValue(Action.NAME));
		pButton.setToolTipText(Messages.getString("Previous"));

		// Add button for getting the next 100 results.
			
		pButton = toolBar.add(nextAction);
		pButton.setActionCommand((String) nextAction.getValue(Action.NAME));
		pButton.setToolTipText(Messages.getString("Next"));

		// Next, previous and stop start disabled; setActionsEnabled and setStatus change them once
		// a search runs.
		nextAction.setEnabled(false);
		previousAction.setEnabled(false);
		stopSearchAction.setEnabled(false);
	}
	
	/**
	 * Create the panel that shows the selected conversation.
	 */
	private void createDetailPanel()
	{
		// The viewer keeps the selected session in its own field; participantsLine joins member
		// common names with comma and space after the localized Participants prompt.
		resultsViewer = new SessionViewer()
		{
			private ArchiveSession session = null;
			String participantsLine ( ArchiveSession pMessage )
			{
				Enumeration pMembers = pMessage.getItems();
				UserSummary user;

				int nCount = 0;

				String sList = Messages.getString("Participants") + ": ";

				while ( pMembers.hasMoreElements() )
				{
					if ( nCount++ > 0 )
					{
						sList += ", ";
					}

					user = (UserSummary) pMembers.nextElement();
					sList += user.getCommonName();
				}

				return sList;
			}
			
			ArchiveSession getCurrentSession()
			{
				return session;
			}

			protected void setCurrentSession(ArchiveSession aSession)
			{
				session = aSession;
			}
		};
		
		// init runs here, before initialize wraps getPane in a scroll pane.
		resultsViewer.init ();
	}
	
	/**
	 * Configure the location and size of the wait icon only window.
	 */
	private void centerWaitWindow()
	{
		Rectangle bounds = new Rectangle ();
		
		getBounds ( bounds );
		
		// Centers the 50 by 50 window horizontally and puts its top a third of the way down;
		// bounds at 100, 200 sized 752 by 583 give x = 100 + 376 - 25 = 451 and y = 200 + 194 =
		// 394.
		int xNewPos = (int) bounds.getX () + (int) ( bounds.getWidth () / 2 );
		xNewPos -= (50/2);
		
		int yNewPos = (int) bounds.getY () + (int) ( bounds.getHeight () / 3 );

		int nWidth = 50;
		int nHeight = 50;
		waitWindow.setBounds ( xNewPos, yNewPos, nWidth, nHeight );
	}

	/**
	 * Show the status text, enable the actions and mark the search as idle.
	 */
	public void setStatus(String sStatus, boolean bMoreResults, boolean bHasPrevious)
	{
		// Enables every action and disables stop first; the next two calls then override next and
		// previous with the paging result.
		setActionsEnabled(true);
		statusLabel.setText(sStatus);
		nextAction.setEnabled(bMoreResults);
		previousAction.setEnabled(bHasPrevious);
		// Marks the search idle, so a later requestClose closes at once.
		searchActive = false;
	}

	/**
	 * simulate window close.
	 */
	private void closeWindow()
	{
		// Disposes the frame and tells the main window, then logs out and clears the provider;
		// later null checks on it then skip the logout.
		this.dispose();
		Messenger.getMainWindow().onSearchWindowClosed();

		if ( searchProvider != null )
		{
			searchProvider.logout ();
			searchProvider = null;
		}
	}

	/**
	 * request to simulate window close.
	 */
	public void requestClose()
	{
		// While a search is active the close is deferred: both flags are set, and addResults,
		// printResults, saveResultsList or markIdle closes the window when it next runs.
		if ( searchActive == true )
		{
			closeRequested = true;
			stopRequested = true;
		}
		else
		{
			closeWindow();
			
			if ( searchProvider != null )
			{
				searchProvider.logout ();
			}
		}
	}

	/** 
	 * remove all rows from current search results list.
	 */
	private void clearRows()
	{
		// Removes from the last row down so each index is still valid as rows shift.
		for (int nRow = tableModel.getRowCount() - 1; nRow >= 0; nRow--)
		{
			tableModel.removeRow(nRow);
		}
	}

	/**
	 * set state of actions.
	 */
	private void setActionsEnabled(boolean bEnabled)
	{
		saveAction.setEnabled(bEnabled);
		saveListAction.setEnabled(bEnabled);
		printAction.setEnabled(bEnabled);
		printListAction.setEnabled(bEnabled);
		nextAction.setEnabled(bEnabled);
		previousAction.setEnabled(bEnabled);
		modifySearchAction.setEnabled(bEnabled);
		// Stop is the inverse of the rest: disabling the actions while a page loads leaves only
		// stop usable.
		stopSearchAction.setEnabled(!bEnabled);
	}

	/**
	 * Whether a stop of the search was requested.
	 */
	public boolean isFinished()
	{
		return stopRequested;
	}
	
	/**
	 * get the originator name for the messenger engine.
	 */
	private String getOriginatorName ( com.novell.messenger.ArchiveEntry pSource )
	{
		// The entry's first user is taken as the originator; null when the entry has none.
		UserSummary pUser = pSource.getFirst();
		
		if ( pUser != null )
		{
			return pUser.getCommonName ();
		}
		
		return null;
	}
	
	/**
	 * get the target name for the messenger engine.
	 */
	private String getTargetName ( com.novell.messenger.ArchiveEntry pSource )
	{
		// The entry's second user is taken as the target; null when the entry has none.
		UserSummary pUser = pSource.getSecond();
		
		if ( pUser != null )
		{
			return pUser.getCommonName ();
		}
		
		return null;
	}

	/**
	 * create a description of the content of this
	 * message for the saved log.
	 */
	private String describeArchiveEntry(ArchiveEntry message)
	{
		String sPrompt = null;
		
		switch (message.getKind())
		{
		// Kinds 1 and 3 use prompts without a name, while kinds 2 and 4 format the originator, and
		// kind 4 also the target, into their patterns.
		case 1:			// joined conversation
			sPrompt = Messages.getString ( "JoinedConversation" );
			break;

		case 2:			// rejected invitation
			sPrompt = MessageFormat.format (
				Messages.getString ( "RejectedConversation" ),
				message.getTitle() );
			break;

		case 3:			// left conversation
			sPrompt = Messages.getString ( "LeftConversation" );
			break;

		case 4:			// invited somebody
			sPrompt = MessageFormat.format (
				Messages.getString ( "Invited" ),
				message.getTitle(),
				message.getOwner() );
			break;

		default:
			// Every other kind is treated as message text: the body is converted from RTF to plain
			// text.
			sPrompt = ConversationPane.rtfToText ( message.getBody() );
			break;
		}

		return sPrompt;
	}

	/**
	 * Set the string for the count label.
	 */
	private void updateCountLabel( int nOffset, int nRecords )
	{
		String sMsg = "";
		// Takes the running row count, for example 100 after a full first page and 250 after a
		// 50-row third page.
		currentPage = pageOffset;
		boolean bEnableNext = false;
		boolean bEnablePrev = false;

		if ( stopRequested == true )
		{
			int nStoppedPage = 0;
			int nStoppedOffset = 0;
		}

		// A full batch that ends before the estimated total means more results may follow: with
		// estimatedTotal 250, nOffset 0 and 100 rows, EstimatedFound gets 250, 1 and 100, next is
		// enabled and previous is not, because the offset is 0.
		if ( currentPage > 0 && currentPage < estimatedTotal && nRecords >= pageSize )
		{
			sMsg = String.valueOf ( estimatedTotal ).toString ();

			String sPrompt = Messages.getString ( "EstimatedFound" );
			String[] args = {
					sMsg,
					String.valueOf(nOffset + 1).toString (),
					String.valueOf ( currentPage ).toString() };
			
			sMsg = MessageFormat.format ( sPrompt, (Object[]) args );
			bEnableNext = true;
			bEnablePrev = ( nOffset == 0 ) ? false : true;
		}
		else if ( currentPage > 0 )
		{
			// Otherwise the rows shown reach the end: on the last page of 250 with nOffset 200,
			// TotalFound gets 250, 201 and 250, and only previous is enabled; an estimate still at
			// -1 also lands here.
			sMsg = String.valueOf ( currentPage ).toString ();

			String sPrompt = Messages.getString ( "TotalFound" );
			String[] args = { sMsg,
					String.valueOf(nOffset + 1).toString(),
					String.valueOf ( currentPage ).toString() };
				
			sMsg = MessageFormat.format ( sPrompt, (Object[]) args );
			bEnableNext = false;
			bEnablePrev = ( nOffset == 0 ) ? false : true;
		}
		else
		{
			// currentPage 0 means no rows have been received for this search.
			sMsg = Messages.getString("NoRecordsFound");
			bEnableNext = false;
			bEnablePrev = false;
		}

		// setStatus also clears searchActive, ending the active state of the search.
		setStatus ( sMsg, bEnableNext, bEnablePrev );
	}

	/**
	 * Initialize the frame's content pane.
	 */
	private void initialize(LoginManager sProvider)
	{
		searchProvider = sProvider;
		ImageIcon theIcon = UiUtils.getDesktopIcon16();
		setIconImage( theIcon.getImage() );

		// Set the size of the window

		this.setSize(752, 583);
		UiUtils.enableHelpKey(getRootPane());

		// Create the UI components for later use.

		createActions();
		// The menu bar and toolbar add the actions made just before, so createActions must come
		// first; the table and viewer must exist before the split pane below uses them.
		createMenuBar ();
		createToolBar();
		createResultsTable();
		createDetailPanel();
		createStatusPanel();

		// Add the menubar to the frame.

		this.setJMenuBar ( menuBar );

		// Scroll pane for the detail panel.

		int vscrollPolicy = JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED;
		int hscrollPolicy = JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED;

		if ( UiUtils.isMac() )
		{
			vscrollPolicy = JScrollPane.VERTICAL_SCROLLBAR_ALWAYS;
			hscrollPolicy = JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS;
		}
		else
		{
			vscrollPolicy = JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED;
			hscrollPolicy = JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED;
		}

		JScrollPane pScroll = new JScrollPane ( resultsViewer.getPane (), vscrollPolicy, hscrollPolicy );
		pScroll.setBorder ( new EmptyBorder(0, 0, 0, 0) );

		// add table on top and detail panel below it in the split panel

		splitPane = new JSplitPane ( JSplitPane.VERTICAL_SPLIT, tableScroll, pScroll );
		// The first divider location is replaced by 250 below, after the minimum sizes are set;
		// resize weight 0.5 shares later size changes evenly between the two panes.
		splitPane.setDividerLocation(50);
		splitPane.setResizeWeight(0.5);
		splitPane.setContinuousLayout(true);
		tableScroll.setMinimumSize(new Dimension(200, 100));
		resultsViewer.getPane().setMinimumSize(new Dimension(200, 100));
		splitPane.setDividerLocation(250);
		splitPane.setPreferredSize(new Dimension(730, 535));
		
		// The wait window is owned by this frame and starts hidden; showWaitWindow positions and
		// shows it.
		waitIconLabel = new JLabel ( UiUtils.loadIcon ( "search_anim_sweep_48.gif" ) );
		waitWindow = new JWindow ( this );
		waitWindow.setVisible ( false );
		
		waitWindow.getContentPane().add ( waitIconLabel );

		layoutPanels ();
		// applyOrientation runs after layoutPanels, once every component is in the content pane.
		UiUtils.applyOrientation ( this );

		// Add an action adapter for the window

		this.addWindowListener(new WindowAdapter()
		{
			// Closing through the title bar goes through requestClose, which defers the close
			// during a search.
			public void windowClosing(WindowEvent e)
			{
				requestClose();
			}
		});

		// Keep the window hidden and post the modify search dialog
		// to the Swing event queue; close if the dialog is cancelled.

		setVisible(false);
		
		// Posting the dialog lets the constructor return first; runArchiveSearch returns false on
		// cancel or failed setup, and the window is then closed.
		SwingUtilities.invokeLater ( new Runnable()
		{
			public void run()
			{
				if ( SearchResultsWindow.searchArchiveFromSwing ( SearchResultsWindow.this ) == false )
				{
					SearchResultsWindow.this.requestClose();
				}
			}
		});
	}

	/**
	 * Layout this window and all its components.
	 */
	private void layoutPanels()
	{
		Container footprint = this.getContentPane();
		// Toolbar at the top, table and viewer split in the center, status bar at the bottom.
		footprint.add(toolBar, BorderLayout.NORTH);
		footprint.add(splitPane, BorderLayout.CENTER);
		footprint.add(statusPanel, BorderLayout.SOUTH);
	}
	
	/**
	 * copy archive message fields to local object.
	 */
	private boolean copyEntryFields ( com.novell.messenger.ArchiveEntry pSource, ArchiveEntry pTarget )
	{
		// A null source yields false and leaves the target as clear left it.
		if ( pSource == null )
			return false;
		
		pTarget.setKind(pSource.getKind());
		pTarget.setDate( pSource.getDate() );
		// The title gets the originator's common name, which may be null.
		pTarget.setTitle( getOriginatorName( pSource ) );
		
		// Only invitations (kind 4) set the owner; for other kinds it stays the empty string clear
		// left.
		if ( pTarget.getKind() == 4 )	// invitation
		{
			pTarget.setOwner( getTargetName( pSource ) );
		}

		// The body is taken from the source's getTitle value.
		pTarget.setBody( pSource.getTitle() );
		return true;
	}

	/** 
	 * Show the messages of the given session in the viewer.
	 */
	private boolean processRecords( ArchiveSession pMessage )
	{
		// A null session returns false without touching the viewer; otherwise the result is true
		// even when rendering stopped early.
		if ( pMessage == null )
			return false;

		boolean bContinue = true;

		// Now step through the contents of the session, and add
		// each message to the viewer.

		com.novell.messenger.ArchiveEntry pCurrentMessage = null;
		// Scratch entry reused for every source entry, as in buildMessageLog.
		ArchiveEntry message = new ArchiveEntry()
		{
			private Date date = null;
			private int kind = 0;
			private String title = null;;		// originator
			private String owner = null;	// target
			private String body = null;
			
			public void clear ()
			{
				title = "";
				owner = "";
				body = "";
				kind = 0;
				date = null;
			}
			
			public Date getDate()	
			{ 
				return date;
			}

			public int getKind()		
			{	
				return kind;	
			}

			public String getTitle()	
			{
				return title;
			}

			public String getOwner()		
			{ 
				return owner;
			}
			
			public String getBody()
			{
				return body;
			}
			
			public void setTitle(String value) 	
			{ 
				title = value;
			}
			
			public void setOwner(String value)
			{
				owner = value;
			}

			public void setBody(String value)
			{
				body = value;
			}

			public void setDate(Date value) 	
			{
				date = value;
			}

			public void setKind(int value)	
			{	
				kind = value;
			}
		};

		for ( Enumeration pEntries = pMessage.getEntries ();
				pEntries.hasMoreElements (); )
		{
			pCurrentMessage = (com.novell.messenger.ArchiveEntry) pEntries.nextElement();

			// Reset before each copy so the owner and body of the previous entry don't carry over.
			message.clear();
			
			if ( copyEntryFields( pCurrentMessage, message) == true )
			{
				bContinue = addArchiveMessage( message );
			}

			// Only a failed RTF insertion makes addArchiveMessage return false, and that ends the
			// loop.
			if ( !bContinue )
				break;
		}
		
		return true;
	}

	/**
	 * load next batch of items.
	 */
	public void addResults ( ContactList pResults )
	{
		// The wait window is hidden even when the batch is null.
		hideWaitWindow();

		if ( pResults == null )
			return;

		/* Add each result to the end of the table. */
		
		Enumeration pItems = pResults.getMembers();
		// The loop reads exactly getCount elements from the enumeration.
		int nTotal = pResults.getCount();

		Locale	pLocale = Messenger.getLocale ();
		UserSummary user = null;
		String sAllUsers = null;

		// nCurrentTop is the zero-based offset of this batch's first row; the second page starts
		// at 100 and pageOffset becomes 200.
		int nCurrentTop = pageOffset;
		pageOffset += nTotal;

		for (int i = 0; i < nTotal; ++i)
		{
			ArchiveSession session = (ArchiveSession) pItems.nextElement();
			
			if ( session != null )
			{
				Date when = session.getDate ();
				// Table dates use the medium date and time format of the messenger locale.
				DateFormat fmt = DateFormat.getDateTimeInstance
						( DateFormat.MEDIUM, DateFormat.MEDIUM, pLocale );
				
				String sTime = fmt.format ( when );

				Enumeration pMembers = session.getItems();

				// Participants are joined with a bare comma here, unlike the comma and space in
				// the viewer and the saved headers.
				sAllUsers = "";
				int nPasses = 0;

				while (pMembers.hasMoreElements())
				{
					if (nPasses++ > 0)
					{
						sAllUsers += ",";
					}
					
					user = (UserSummary) pMembers.nextElement();
					sAllUsers += user.getCommonName();
				}

				String sSubject = session.getDescription();

				// Column 0 gets an empty string that the type renderer replaces with an icon; the
				// session object goes in hidden column 4.
				Object[] args = { "", sTime, sAllUsers, sSubject, session };
				tableModel.addRow( args );
			}
		}

		// Status and paging buttons are updated only when the handle reports state 2 or a stop was
		// requested; other batches just add rows.
		if ( searchSessionHandle.getState() == 2	// search finished
			|| stopRequested == true )
		{
			// Only the first finished batch of a search fills the estimate, since startNewSearch
			// set it to -1; next and previous paging keep it.
			if ( estimatedTotal < 0 )
				estimatedTotal = pResults.getTimestamp ();
			
			updateCountLabel ( nCurrentTop, nTotal );
		}

		// A close requested during the search takes effect here, after the rows are added.
		if ( closeRequested == true )
		{
			closeWindow ();
		}
	}
	
	/**
	 * maintain a common repository for dialog settings.
	 */
	private void storeSearchParams ( ParticipantSearchDialog pDlg )
	{
		// The holder is created once per window and then overwritten with each confirmed dialog's
		// values.
		if ( searchCriteria == null)
		{
			searchCriteria = new SearchParams()
			{
				private String containingText = null;
				private Date fromDate = null;
				private Date toDate = null;
				private ArrayList participants = null;

				protected ArrayList getParticipants()
				{
					return participants;
				}

				protected Date getFromDate()
				{
					return fromDate;
				}

				protected Date getToDate()
				{
					return toDate;
				}

				protected String getContainingText()
				{
					return containingText;
				}

				protected void setFromDate ( Date pValue )
				{
					fromDate = pValue;
				}

				protected void setToDate ( Date pValue )
				{
					toDate =pValue;
				}

				protected void setContainingText(String pValue )
				{
					containingText = pValue;
				}
				
				protected void setParticipants( ArrayList pValue )
				{
					participants = pValue;
				}
			};
		}
		
		searchCriteria.setContainingText ( pDlg.getContainingText () );
		searchCriteria.setFromDate( pDlg.getFromDate () );
		searchCriteria.setToDate( pDlg.getToDate () );
		// The participants list is stored as the dialog returns it; startSearch reads its first
		// element as the originator.
		searchCriteria.setParticipants ( pDlg.getParticipants () );
		
		return;
	}
	
	/**
	 * maintain a common repository for dialog settings.
	 */
	private void loadSearchParams ( ParticipantSearchDialog pDlg )
	{
		// Requires searchCriteria to be set; runArchiveSearch calls this only after criteria have
		// been stored.
		pDlg.setContainingText ( searchCriteria.getContainingText () );
		pDlg.setFromDate ( searchCriteria.getFromDate () );
		pDlg.setToDate ( searchCriteria.getToDate () );
		pDlg.setParticipants ( searchCriteria.getParticipants () );

		return;
	}
	
	/**
	 * Shows the search dialog prefilled with the last criteria and, if confirmed, starts a fresh
	 * first-page search; returns true only when the handle was created and the parameters
	 * accepted.
	 */
	private boolean runArchiveSearch()
	{
		ParticipantSearchDialog dlg = null;
		dlg = new ParticipantSearchDialog(this, Messages.getString ( "SearchArchivedMessages" ), true);
		
		if ( searchCriteria != null )
		{
			loadSearchParams ( dlg );
		}
		
		dlg.setLocationRelativeTo(this);
		// The result is read right after setVisible returns, so the dialog must block until it is
		// closed.
		dlg.setVisible(true);
		
		if ( dlg.isConfirmed() ) // archive search callback
		{
			// The frame stays hidden until the first confirmed search.
			if ( this.isVisible () == false )
				this.setVisible( true );
			
			storeSearchParams ( dlg );
			
			if ( startSearch () )
			{
				// startNewSearch resets paging and requests 100 results; stopSearch then starts
				// the worker and shows the wait window.
				startNewSearch ();
				stopSearch ();	// first start after confirm Search dlg
				return true;
			}
		}

		return false;
	}
	
	/**
	 * get next N conversations after the last offset received.
	 */
	private void showNextPage ()
	{
		if ( searchSessionHandle == null )
			throw new IllegalArgumentException( "m_pSearch null in nextItems ()" );

		// The running request is stopped before a new range is asked for.
		searchSessionHandle.stopSearch ();
		// Starts after the last row shown: with currentPage 100 it requests rows from 101, and
		// addResults counts on from pageOffset, which still equals currentPage.
		int nPageStart = currentPage + 1;
		int nStatus = searchSessionHandle.searchArchiveRange
				( nPageStart, 100, 100 );
		// Only a zero status starts the worker; otherwise the table keeps the current page.
		if ( nStatus == 0 )
		{
			stopSearch ();
		}
	}

	/**
	 * startup a new archive query.
	 */
	private boolean startNewSearch()
	{
		if ( searchSessionHandle == null )
			return false;

		// Get the first (unofficial) page of results.
		
		pageSize = 100;
		currentPage = 0;
		pageOffset = 0;
		estimatedTotal = -1;
		
		int nStatus = searchSessionHandle.searchArchivePage ( 100, 100 );
		if ( nStatus != 0 )
		{
			return false;
		}

		return true;
	}

	/**
	 * probe for a count of the items to search.
	 */
	private boolean probeSearch()
	{
		if ( searchSessionHandle == null )
			return false;

		// First a one-result range is requested; the count is then read from the result list's
		// timestamp.
		searchSessionHandle.stopSearch( );
		int nStatus = searchSessionHandle.searchArchiveRange (1, 1, 1 );
		if ( nStatus != 0 )
		{
			return false;
		}

		boolean bFinished = false;
		ContactList pResults = new ContactList();

		// Polls fetchResults without pausing until getState reports 2; this blocks the calling
		// thread, which for menu and toolbar actions is the Swing event thread.
		while ( !bFinished )
		{
			searchSessionHandle.fetchResults( pResults );
			
			int nState = searchSessionHandle.getState ();
			
			if ( nState == 2 )	// search finished
			{
				bFinished = true;
			}
		}

		// The probed count becomes both arguments of searchArchivePage, requesting every result in
		// one page; a count of 250 gives searchArchivePage(250, 250).
		int nCount = (int) pResults.getTimestamp();
		pResults = null;

		searchSessionHandle.stopSearch ();
		nStatus = searchSessionHandle.searchArchivePage ( nCount, nCount);
		if ( nStatus != 0 )
		{
			return false;
		}

		return true;
	}

	/**
	 * get previous N conversations before the current offset.
	 */
	private void showPreviousPage()
	{
		if ( searchSessionHandle == null )
			throw new IllegalArgumentException( "m_pSearch null in nextItems ()" );

		searchSessionHandle.stopSearch ();
		int nPageStart = 0;
		
		// Finds the start of the page before the one shown. A full page leaves currentPage a
		// multiple of pageSize: 300 gives 300 - 200 = 100. A partial last page such as 250 gives
		// 100 * (2 - 1) = 100. Either way rows from 101 are requested.
		if ( currentPage % pageSize == 0 )
		{
			nPageStart = currentPage - (pageSize * 2);
		}
		else
		{
			int nCurrentPage = currentPage / pageSize;
			nPageStart = pageSize * (nCurrentPage - 1);
		}

		int nStatus = searchSessionHandle.searchArchiveRange
				(	nPageStart + 1, 100, 100 );

		if ( nStatus == 0 )
		{
			// pageOffset moves back to the page start, so addResults numbers the new rows from 100
			// and currentPage becomes 200.
			pageOffset = nPageStart;
			stopSearch ();
		}
	}

	/**
	 * Print the selected conversation.
	 */
	private void printSelectedMessage ()
	{
		// Nothing is printed until a row has been selected.
		if ( resultsViewer.getCurrentSession () == null )
		{
			return;
		}

		if ( detailViewer == null )
		{
			detailViewer = new SessionViewer()
			{
				private ArchiveSession session = null;
				String participantsLine ( ArchiveSession pMessage )
				{
					Enumeration pMembers = pMessage.getItems();
					UserSummary user;

					int nCount = 0;

					String sList = Messages.getString("Participants") + ": ";

					while ( pMembers.hasMoreElements() )
					{
						if ( nCount++ > 0 )
						{
							sList += ", ";
						}

						user = (UserSummary) pMembers.nextElement();
						sList += user.getCommonName();
					}

					return sList;
				}
				
				ArchiveSession getCurrentSession()
				{
					return session;
				}

				protected void setCurrentSession(ArchiveSession aSession)
				{
					session = aSession;
				}
			};
			
			detailViewer.init ();
		}
		else
		{
			detailViewer.clearDocument ();
		}
		
		// Text, title and participants come from the visible viewer and are passed, with its
		// document, to the print viewer.
		String sRtf = resultsViewer.getRtfText ();
		String sTopic = resultsViewer.buildTitle ();
		String sList = resultsViewer.participantsLine ( resultsViewer.getCurrentSession () );

		SearchResultsWindow.this.setCursor(
			Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR )  );

		detailViewer.printMessage ( sRtf, sTopic, sList, resultsViewer.getDocument () );

		SearchResultsWindow.this.setCursor(
			Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR )  );
	}

	/**
	 * Print the result list, requesting all results first
	 * when the displayed page is full.
	 */
	private boolean loadMoreResults()
	{
		// If the page of displayed items is less than the
		// max requestable, then print the table. Otherwise
		// request all items then print the table.
		
		boolean bSuccess = true;
		
		// Fewer than 100 rows are printed straight from the table; at 100 or more a new search is
		// started with a fresh pendingRecords list.
		if ( tableModel.getRowCount () < 100 )
		{
			printResults ();
		}
		else
		{
			if ( pendingRecords != null )
			{
				pendingRecords = null;
			}

			pendingRecords = new ArrayList();
			// False is handed to the worker through setReopenAfterSearch; saveAllResults uses
			// true.
			sortDescending = false;
		
			bSuccess = beginSearch ();
		}
		
		return bSuccess;
	}

	/**
	 * prints the results in the current table model.
	 */
	public void printResults()
	{
		// A close requested during the full-list search closes the window instead of printing.
		if ( closeRequested == true )
		{
			closeWindow ();
			return;
		}

		if ( searchSession == null )
		{
			searchSession = new SearchResultPrinter ();
		}

		SearchResultsWindow.this.setCursor(
			Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR )  );

		// Column 4 is the hidden session column; pendingRecords is null when the table was printed
		// directly, and it is cleared after printing either way.
		searchSession.printTable ( pendingRecords, tableModel, 4 /*hidden resultColumn */ );
		pendingRecords = null;
		
		SearchResultsWindow.this.setCursor(
			Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR ) );

		if ( closeRequested == true )
		{
			closeWindow ();
		}
	}

	/**
	 * fork a new worker thread to execute the server search.
	 */
	private void startSearchThread()
	{
		// Marks the search active and clears any stop before the worker starts, so isFinished
		// returns false at first.
		searchActive = true;
		stopRequested = false;
		ArchiveSearchThread searchThread = null;

		// currentPage is left alone: this search collects every result for printing or saving,
		// while the table keeps showing the current page for next and previous.
		pageSize = 100;

		searchThread = new ArchiveSearchThread ( this );
		// Archive mode true is used for this full-list worker; stopSearch starts its paging worker
		// with false.
		searchThread.setArchiveMode ( true );
		searchThread.setReopenAfterSearch ( sortDescending );
		searchThread.setSession ( searchSessionHandle );
		searchThread.setResults ( pendingRecords );

		searchThread.start ();
	}

	/**
	 * Fetch the current page of results in a worker thread,
	 * clear the table and show the wait window.
	 */
	private void stopSearch ()
	{
		// Starts the paging worker on the current handle, then disables every action but stop,
		// clears the viewer, status and rows, and shows the wait window until addResults hides it.
		searchActive = true;
		stopRequested = false;
		ArchiveSearchThread searchThread = null;
		
		searchThread = new ArchiveSearchThread ( this );
		searchThread.setArchiveMode ( false );
		searchThread.setSession ( searchSessionHandle );
		searchThread.start ();
		
		setActionsEnabled(false);
		resultsViewer.resetText ();
		statusLabel.setText ("");
		
		clearRows ();
		validate ();
		repaint ();
		showWaitWindow ();
	}

	/**
	 * save the archive conversation to a log file.
	 */
	private boolean saveSelectedLog()
	{
		ArchiveSession session = null;
		String sLogName = null;

		session = resultsViewer.getCurrentSession ();

		// Without a selected session, or when the file chooser returns null, it returns false and
		// writes nothing.
		if ( session != null )
		{
			sLogName = UiUtils.chooseSaveFile ( this, Messages.getString ( "SaveSearchList" ) );
			
			if ( sLogName != null )
			{
				return writeLogFile( session, sLogName );
			}
		}

		return false;
	}

	/**
	 * save Messenger conversation list to a log file.
	 */
	private boolean saveAllResults()
	{
		// If the page of displayed items is less than the
		// max requestable, then save the table. Otherwise
		// request all items then save the table.
		
		boolean bSuccess = true;
		
		// Same split as loadMoreResults: fewer than 100 rows are saved from the table, otherwise a
		// full-list search runs first with true for setReopenAfterSearch.
		if ( tableModel.getRowCount () < 100 )
		{
			saveResultsList ();
		}
		else
		{
			if ( pendingRecords != null )
			{
				pendingRecords = null;
			}

			pendingRecords = new ArrayList();
			sortDescending = true;
		
			bSuccess = beginSearch ();
		}
		
		return bSuccess;
	}

	/**
	 * save Messenger conversation list to a log file.
	 */
	public void saveResultsList ()
	{
		// When a close was requested during the full-list search the window closes and nothing is
		// saved.
		if ( closeRequested == true )
		{
			closeWindow ();
			return;	// allow cleanup
		}
		
		String sLogName = null;

		sLogName = UiUtils.chooseSaveFile ( this, Messages.getString ( "SaveSearchList" ) );
		
		// A cancelled chooser or an empty name skips writing but still reaches the close check at
		// the end.
		if ( sLogName != null && sLogName.length() > 0 )
		{
			File logFile = new File( sLogName );

			try
			{
				// Create the file if it does not exist yet.
				
				if ( logFile.exists () == false )
				{
					// A failure to create the file returns at once, before the rows are counted.
					logFile.createNewFile();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				return;	// allow cleanup
			}
			
			boolean bStatus = false;
			int nRows;

			// The list from the full-list search is used over the table rows whenever it is
			// non-null.
			if ( pendingRecords != null )
			{
				nRows = pendingRecords.size();
			}
			else
			{
				nRows = tableModel.getRowCount();
			}
				
		    // Create an output stream for writing the UTF-8 encoded lines.
			
			FileOutputStream fragile = null;
			try
			{
			    // Opening with FileOutputStream truncates any existing file.
			    fragile = new FileOutputStream( logFile );
			    
			    String sBuffer = "";
			    String sHeader = "";

			    ArchiveSession pSession = null;

				for (int nRow = 0; nRow < nRows; nRow++)
				{
					if ( pendingRecords != null )
					{
						pSession = (ArchiveSession) pendingRecords.get ( nRow );
					}
					else
					{
						// Table rows give the session from hidden column 4.
						pSession = (ArchiveSession) tableModel.getValueAt ( nRow, 4 );
					}

					if ( pSession != null )
					{
						// Format the user list and subject text to be tab delimited.
						
						Date when = pSession.getDate ();
						// Uses the default locale's date and time format, not the medium format in
						// the messenger locale used by the table.
						DateFormat fmt = DateFormat.getDateTimeInstance( );
						
						String sTime = fmt.format ( when );

						Enumeration pMembers = pSession.getItems();

						String sAllUsers = "";
						int nPasses = 0;

						while (pMembers.hasMoreElements())
						{
							if (nPasses++ > 0)
							{
								sAllUsers += ",";
							}
							
							UserSummary user = (UserSummary) pMembers.nextElement();
							sAllUsers += user.getCommonName();
						}

						String sSubject = pSession.getDescription();

						// Each line is date, participants and description separated by tabs and
						// ended with CRLF; members A and B appear as "A,B".
						sBuffer = sTime + "\t" + sAllUsers + "\t" + sSubject;
						sBuffer += "\r\n";
						
						// Each line is encoded as UTF-8, with no byte order mark.
						fragile.write ( sBuffer.getBytes ( "UTF-8" ) );
						sBuffer = "";
					}
				}

				// The finally block closes the stream again; a second close of a FileOutputStream
				// has no effect.
				fragile.close();
			}
			catch ( FileNotFoundException e1 )
			{
				// The file exists but is a directory rather than a regular file, 
				// does not exist but cannot be created, 
				// or cannot be opened for any other reason.
			
				e1.printStackTrace();
			}
			catch ( IOException e2 )
			{
				e2.printStackTrace();
			}
			finally
			{
				if ( fragile != null )
				{
					try
					{
						fragile.close();
					}
					catch ( IOException e3 )
					{
						e3.printStackTrace();
					}
				}
			}

			// Cleared so a later save or print of a small table uses the table rows again.
			if ( pendingRecords != null )
			{
				pendingRecords = null;
			}
		}

		if ( closeRequested == true )
		{
			closeWindow ();
		}

		return;
	}

	/**
	 * save content of current session to a log file.
	 */
	private boolean writeLogFile ( ArchiveSession pSession, String sLogName )
	{
		String sBuffer = buildSessionHeader ( pSession );
		
		if ( sBuffer.length () > 0 )
		{
			File logFile = new File( sLogName );

			try
			{
				// Create the file if it does not exist yet.
				
				boolean exists = logFile.exists();
				
				if ( exists == false )
				{
					// createNewFile returning false leaves exists false; nothing is then written
					// and false is returned.
					exists = logFile.createNewFile();
				}
				
				if ( exists )
				{
				    // Create an output stream for writing raw 
					// data to the file.
				    
				    FileOutputStream os = new FileOutputStream ( logFile );
				    
					try
					{
						os.write ( sBuffer.getBytes ( "UTF-8" ) );
					}
					finally
					{
						// Closed in finally so a failed write still releases the file; the
						// IOException then reaches the catch below and false is returned.
						os.close();
					}
					sBuffer = "";
				}
				
				return exists;
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	
		return false;
	}

	/**
	 * Mark the search as idle, closing the window
	 * first if a close was requested.
	 */
	public void markIdle()
	{
		// Closes first when a close was requested during the search, then clears searchActive.
		if ( closeRequested == true )
		{
			closeWindow ();
		}
		
		searchActive = false;
	}

	/**
	 * Select the first row in the search results when it
	 * is displayed.
	 */
	public void selectFirstRow()
	{
		// Selecting row 0 fires valueChanged when the selection changes, which shows that session
		// in the viewer.
		if ( resultTable.getRowCount () > 0 )
		{
			resultTable.setRowSelectionInterval ( 0, 0 );
		}
	}

	/**
	 * Recentered before each showing, so it follows the frame's current bounds.
	 */
	private void showWaitWindow ()
	{
		centerWaitWindow ();
		waitWindow.setVisible ( true );
		waitWindow.toFront();
	}

	/**
	 * Only sets the flag; addResults then treats the next batch as final.
	 */
	public void requestStop()
	{
		stopRequested = true;
	}

	public void hideWaitWindow ()
	{
		waitWindow.setVisible ( false );
	}

	/**
	 * Show details for the selected result in the viewer.
	 */
	public void valueChanged ( ListSelectionEvent e )
	{
		// Acts only when exactly one row is selected; multiple selection and clearing leave the
		// viewer as it is.
		int nFocusCount = resultTable.getSelectedRowCount();
		if ( nFocusCount == 1)
		{
			int nRow = resultTable.getSelectedRow ();
			ArchiveSession pSession = null;

			// getSelectedRow gives -1 when no row is selected.
			if ( nRow >= 0 )	// May not be ready.
			{
				resultsViewer.resetText ();
				// Reads the model with the view row, which match while no sorting is set.
				pSession = (ArchiveSession) tableModel.getValueAt ( nRow, 4 );
				resultsViewer.setCurrentSession ( pSession );
				// The return value is ignored; a null session leaves the viewer empty after
				// resetText.
				processRecords ( pSession );
			}
		}

		return;
	}

	/**
	 * Static entry points called from MenuAction and the queued startup task; each forwards to the
	 * matching private method of the given window.
	 */
	static boolean searchArchiveFromSwing ( SearchResultsWindow pFrame )
	{
		return pFrame.runArchiveSearch ();
	}

	static void nextPageFromSwing ( SearchResultsWindow pFrame )
	{
		pFrame.showNextPage ();
	}

	static void previousPageFromSwing ( SearchResultsWindow pFrame )
	{
		pFrame.showPreviousPage ();
	}

	static void printMessagesFromSwing ( SearchResultsWindow pFrame )
	{
		pFrame.printSelectedMessage ();
	}

	static boolean printResultListFromSwing ( SearchResultsWindow pFrame )
	{
		return pFrame.loadMoreResults ();
	}

	static boolean saveLogFromSwing( SearchResultsWindow pFrame )
	{
		return pFrame.saveSelectedLog ();
	}

	static boolean saveResultsFromSwing( SearchResultsWindow pFrame )
	{
		return pFrame.saveAllResults ();
	}

	static void showAboutFromSwing ( SearchResultsWindow pFrame )
	{
		pFrame.showAboutDialog ();
	}

	/**
	 * Gives the type renderer the model of the outer window.
	 */
	static DefaultTableModel getTableModel( SearchResultsWindow pFrame )
	{
		return pFrame.tableModel;
	}
}
