package com.novell.messenger.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

	/**
	 * Menu and toolbar action of the search results window;
	 * dispatches on its localized action command.
	 */
	class MenuAction extends AbstractAction 
	{
	    private final SearchResultsWindow owner;
	    private SearchResultsWindow	frame;

		public MenuAction(SearchResultsWindow pOwner, SearchResultsWindow pFrame,
				String text, Icon icon)
		{
			super(text, icon);

			owner = pOwner;
			frame = pFrame;
		}

		public void actionPerformed(ActionEvent ev)
		{
			// Toolbar buttons set the command to the action name; menu items use their own
			// command.
			String cmd = ev.getActionCommand();
			
			// Open the search dialog.
			
			if (cmd.compareTo ( 
					UiUtils.removeMnemonic( Messages.getString ( "MenuFileModifySearch" ) ) 
							) == 0)
			{
				SearchResultsWindow.searchArchiveFromSwing ( frame );
			}

			// Close the search results area.
			
			else if (cmd.compareTo (
					UiUtils.removeMnemonic( Messages.getString ( "MenuFileClose" ) ) 
							) == 0)
			{
				frame.requestClose ();
			}

			// Show the next 100 rows.

			else if (cmd.compareTo (
					UiUtils.removeMnemonic( Messages.getString ( "MenuFileNext" ) ) 
							) == 0)
			{
				SearchResultsWindow.nextPageFromSwing ( frame );
			}

			// Show the previous page of rows.

			else if (cmd.compareTo (
					UiUtils.removeMnemonic( Messages.getString ( "MenuFilePrev" ) ) 
							) == 0)
			{
				SearchResultsWindow.previousPageFromSwing ( frame );
			}

			// Print the selected conversation.

			else if (cmd.compareTo (
					UiUtils.removeMnemonic( Messages.getString ( "MenuFilePrint" ) ) 
							) == 0)
			{
				SearchResultsWindow.printMessagesFromSwing ( frame );
			}

			// Print all search results.

			else if (cmd.compareTo (
					UiUtils.removeMnemonic( Messages.getString ( "MenuFilePrintList" ) ) 
							) == 0)
			{
				// The boolean results of the Swing helpers are not used here.
				SearchResultsWindow.printResultListFromSwing ( frame );
			}

			// Save the selected conversation.

			else if (cmd.compareTo (
					UiUtils.removeMnemonic( Messages.getString ( "MenuFileSave" ) ) 
							) == 0)
			{
				SearchResultsWindow.saveLogFromSwing ( frame );
			}

			// Save all search results.

			else if (cmd.compareTo (
					UiUtils.removeMnemonic( Messages.getString ( "MenuFileSaveList" ) ) 
							) == 0)
			{
				SearchResultsWindow.saveResultsFromSwing ( frame );
			}

			// Stop the current search.

			else if (cmd.compareTo (
					UiUtils.removeMnemonic( Messages.getString ( "MenuFileStopSearch" ) ) 
							) == 0)
			{
				// Stop only raises a flag; the running worker and addResults act on it.
				frame.requestStop ();
			}

			// Open the application's about dialog.

			else if (cmd.compareTo (
					UiUtils.removeMnemonic( Messages.getString ( "MenuHelpAbout" ) ) 
							) == 0)
			{
				SearchResultsWindow.showAboutFromSwing ( frame );
			}
		}
	}
