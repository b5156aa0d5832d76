package com.novell.messenger.client;

import com.novell.messenger.DirectorySearch;
import com.novell.messenger.MessengerSession;
import com.novell.messenger.ResultList;

import javax.swing.SwingUtilities;

class SearchThread extends Thread
{
	private final SearchResultsModel model;
	private int result = 0;
	private String searchTerm;
	private int firstNameMode;
	private int lastNameMode;
	private int userIdMode;
	private int fullNameMode;
	private int departmentMode;
	private String firstName;
	private String lastName;
	private String userId;
	private String fullName;
	private String department;
	private boolean advancedSearch;

	public SearchThread(SearchResultsModel model)
	{
		super();

		this.model = model;
	}
	
	public void setAdvancedParams(int firstNameMode, String firstName,
								int lastNameMode, String lastName,
								int userIdMode, String userId,
								int fullNameMode, String fullName,
								int departmentMode, String department)
	{
		// indicate that we're performing an advanced search
		advancedSearch = true;

		// save the results mode values
		this.firstNameMode = firstNameMode;
		this.lastNameMode = lastNameMode;
		this.userIdMode = userIdMode;
		this.fullNameMode = fullNameMode;
		this.departmentMode = departmentMode;
		
		// save the search name fields
		this.firstName = firstName;	
		this.lastName = lastName;
		this.userId = userId;
		this.fullName = fullName;
		this.department = department;
	}

	public void setSearchTerm(String searchTerm)
	{
		// indicate that we're performing a regular search
		advancedSearch = false;

		// save the search string
		this.searchTerm = searchTerm;
	}

	public void run()
	{
		result = 0;
		
		// perform the search
		try
		{
			performSearch();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			result = -1;
		}
		
		// finalize the thread
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				if (model.getLoader(model) == SearchThread.this)
				{
					model.setLoader(model, null);
					model.resetRowOrder(model);
					model.refresh(model, true);

					// show an error dialog if this attempt failed
					if (result != 0)
						ErrorDialog.show(Messenger.getMainWindow(), result);
				}
			}
		});
	}

	void performSearch()
	{
		MessengerSession session;
		DirectorySearch search;
		boolean loop = true;
		int error;

		// get a link to the session object
		session = Messenger.getSession();
		if (session == null)
			return;

		// create a directory search
		search = session.createSearch();
		if (search == null)
		{
			System.out.println("search creation failed");
			return;
		}
		if (advancedSearch)
		{
			result = search.setCriteria(firstName, firstNameMode,
										lastName, lastNameMode,
										userId, userIdMode,
										fullName, fullNameMode,
										department, departmentMode);
			if (result != 0)
				return;
			result = search.startSearch();
		}
		else
		{
			result = search.searchByName(searchTerm);
			result = search.startSearch();
		}

		// continue polling until the search state is complete
		ResultList resultList = new ResultList();
		while (loop)
		{
			// wait 1/10 of a second between polls
			try
			{
				Thread.sleep(100);
			}
			catch(InterruptedException e)
			{
				model.setLoader(model, null);
				return;
			}

			// retrieve any accumulated results
			error = search.fetchResults(resultList);
			if (error != 0)
			{
				// exit the loop upon any error
				result = error;
				return;
			}

			// add the results to the table
			model.addResults(model, resultList);

			// determine the current search state: 2 and 4 end the search, 3 and 5 mean it failed
			int searchState = search.getState();
			switch (searchState)
			{
				case 2:
				case 4:
					loop = false;
					break;
				case 3:
				case 5:
					System.out.println("search failed");
					result = 35090;
					return;
				default:
					break;
			}
		}
	}
}
