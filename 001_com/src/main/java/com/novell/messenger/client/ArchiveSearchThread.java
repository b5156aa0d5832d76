package com.novell.messenger.client;

import com.novell.messenger.ArchiveSearch;
import com.novell.messenger.ArchiveSession;
import com.novell.messenger.ContactList;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * This thread is responsible for executing the search and loading the results. 
 * It uses a progress dialog so the user can cancel the search.
 */
public class ArchiveSearchThread extends Thread
{
    /**
	 * Reference to the progress dialog shown in archive mode.
     */
    private ProgressDialog archiveWindow = null;

    /**
	 * Reference to the main controller (passed in the constructor).
     */
    private SearchResultsWindow controller = null;

    /**
	 * Reference to the list of loaded items.
     */
    private ArrayList results = null;
	
	/** Flag determines if the archive progress dialog should be shown or not. */
	private boolean archiveMode = false;

    /** Flag selects which controller action follows a completed search */
    private boolean reopenAfterSearch = false;
    
    /** Reference to the search session object. */
    private ArchiveSearch searchSession = null;
    
    /**
     * Constructor stores reference to the main controller.
	 * 
	 * @param controller Reference to the results window
	 * @see #setSession(ArchiveSearch) 
	 */
	ArchiveSearchThread(final SearchResultsWindow controller)
	{
		this.controller = controller;
	}
	
	/**
	 * Method executes the search.
	 * 
	 * @param results List that receives the items found
	 * @return boolean True if the last fetch returned no error
	 */
	private boolean executeSearch(ContactList results)
	{
		// Polls up to 10 times, sleeping 100 ms while the state is 1, 7, 8 or 9. One call
		// therefore waits about 1 s plus fetch time at most. run calls again while this returns
		// true.
		int result = 0;
		
		if (searchSession == null)
		{
			return false;
		}
		
		for (int ii = 0; ii < 10; ii++)
		{
			if (controller.isFinished())
			{
				return false;
			}
			
			result = searchSession.fetchResults(results);
			
			// Any other nonzero code ends the search. The dialog is posted to the event thread
			// because this runs on the worker thread.
			if ((result != 0) && (result != 53576))
			{
                final int error = result;

				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						if (error == 53563)
						{
							ErrorDialog.show((JFrame) null,
							                Messages.getString("ArcResultError"),
							                JOptionPane.INFORMATION_MESSAGE);
						}
						else
						{
			                ErrorDialog.show((JFrame) null, error);
						}
					}
				});
				
		        return false;
			}
			
			// 53576 is not shown as an error. It stops the search and the loop still reads the
			// state, but the final return is false.
			if (result == 53576)
			{
				searchSession.stopSearch();
                controller.requestStop();
			}
			
			int state = searchSession.getState();
			
			if ((state == 1) ||
                  (state == 7) ||
                  (state == 8) ||
                  (state == 9))
            {
                //  wait some time before calling again
                try
                {
                    Thread.sleep(100);
                }
                catch (Exception ignore) {}
            }
            else
            {
                //  finished or stopped
				break;
            }
		}
		
		// True only if the last fetch returned 0.
		return (result == 0);
	}
	
    /**
     * Method copies the fetched items into the results list while updating
     * the progress dialog.
     * 
	 * @param results List of items that were found	
     */
    private void loadResults(ContactList results)
    {
        // Adds sessions to this.results and reports progress every 5 items. For 12 items progress
        // goes 0, 5, 10, then 12. archiveWindow must already be set by showArchiveWindow.
        if (results == null)
        {
            return;
        }
		
		final int offset = 0;
		final int chunkSize = 5;
		boolean stopped = false;
		
		Enumeration en = results.getMembers();
		int count = results.getCount();
		
		final int timestamp = (int)results.getTimestamp(); 

		SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
            	archiveWindow.begin(timestamp);
            }
        });
		
		for (int index = 0; index < count; index++)
        {
			// Checked before each item. A cancel stops the search and marks the controller idle,
			// without the completion hand-over below.
			if (archiveWindow.isCancelled())
			{
				stopped = true;
				break;
			}
			
            ArchiveSession session = (ArchiveSession)en.nextElement();
			
            if (session != null)
            {
				this.results.add(session);
				
				if ((index % chunkSize) == 0)
				{
					final int progress = offset + index;
					
					SwingUtilities.invokeLater(new Runnable()
		            {
		                public void run()
		                {
		                	archiveWindow.setProgress(progress);
		                }
		            });
		
					//  pause the thread to prevent blocking
					
					Thread.yield();
				}
			}
        }
		
		if (stopped)
		{
			searchSession.stopSearch();
			controller.markIdle();
			
			return;
		}
		
		final int progress = offset + count;
		
		SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
            	archiveWindow.setProgress(progress);
            }
        });

		// search complete: close the progress dialog and hand over to the controller
		
		if (searchSession.getState() == 2)
        {
			this.archiveWindow.dispose();
			
            if (reopenAfterSearch)
			{
                controller.saveResultsList();
			}
            else
            {
				controller.printResults();
			}
			// The search is over, so a later close request closes the window at once.
			controller.markIdle();
        }
    }

    /**
	 * Method displays results as the search progresses.
	 * 
	 * @param results List of retrieved items
	 */
	private void displayResults(final ContactList results)
	{
		// The controller is updated on the event thread because this method runs on the search
		// thread.
		SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
        		controller.addResults(results);
            }
        });
        }
    
	private void finishSearch()
	{
		// Called from the search thread. Only hiding the wait window is posted to the event
		// thread.
		controller.setStatus("", false, false);
		
		if (!archiveMode)
		{
			SwingUtilities.invokeLater(new Runnable()
	        {
	            public void run()
	            {
 			        controller.hideWaitWindow();
	            }
	        });
    }
	}
	
    @Override
    public void run()
    {
		// Loops until a fetch fails or the state reaches 2. A failed fetch still passes any
		// partial results to the controller.
		if (archiveMode)
		{
			showArchiveWindow();
		}
		
		boolean finished = false;
		ContactList items = new ContactList();
		
		while (!finished)
		{
			if (executeSearch(items))
			{
				if (items == null)
            {
					finished = true;
					
					finishSearch();
            }
				else
				{
					int state = searchSession.getState();
					
					if (state == 2)
					{
						finished = true;
					}
		
					if (archiveMode)
					{
						loadResults(items);
					}
					else
					{
						displayResults(items);
					}
				}
			}
            else
            {
				//	show partial results, if any
				displayResults(items);
				
				finished = true;
			}
		}
		
		// First-row selection applies only outside archive mode; archive mode hands over in
		// loadResults.
		if (!archiveMode)
		{
			SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
            		controller.selectFirstRow(); 
                }
            });
	}
    }

    /**
	 * Method assigns the flag that says whether to display the archive download
     * progress dialog or not.
	 * 
	 * @param f True to display the archive download progress dialog
	 */
	protected void setArchiveMode(boolean f)
	{
		archiveMode = f;
	}
	
	private void setArchiveWindow(ProgressDialog window)
    {
        this.archiveWindow = window;
    }
    
    /**
     * Method assigns the flag which selects the controller action that
     * follows a completed search.
     *
     * @param d Reopen flag
     */
    protected void setReopenAfterSearch(boolean d)
    {
        reopenAfterSearch = d;
    }

	/**
	 * Method assigns the search session object.
     *
     * @param e Search session object
     */
    protected void setSession(ArchiveSearch e)
    {
        searchSession = e;
    }

    /**
     * Method assigns the results array list object.
     *
     * @param c Results list
     */
    protected void setResults(ArrayList c)
    {
        results = c;
    }
    
    /**
	 * Method displays the archive download indicator.
     */
    private void showArchiveWindow()
    {
        // The dialog is created and shown on the event thread, and run does not wait for it.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                if (archiveWindow == null)
                {
                    archiveWindow = new ProgressDialog(controller,
                                                  Messages.getString("ArchiveSearch"),
                                                  false);
                }
                archiveWindow.setLocationRelativeTo(controller);
                archiveWindow.setVisible(true);
                setArchiveWindow(archiveWindow);
            }
        });
    }
}
