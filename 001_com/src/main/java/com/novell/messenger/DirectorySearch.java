package com.novell.messenger;

import java.util.Vector;

/**
 * Retrieves information from the directory.
 *
 * <p>Set the search criteria with setCriteria or searchByName,
 * start the search with startSearch, and fetch the results
 * a little later with fetchResults into a ResultList object.
 */
public class DirectorySearch {

	private MessengerSession session = null;
	private int flags = 0;
	private int state = 0;
	private FieldList criteria = null;
	private int searchId = 0;
    private Vector results = new Vector();

	/**
	 * Constructor.
	 *
	 */
	public DirectorySearch() {
		return;
	}

	/**
	 * Constructor.
	 *
	 * @param session MessengerSession object.
	 */
	public DirectorySearch(MessengerSession session) {
		this.session = session;
	}

	/**
     *  Set criteria to search by a name.  One parameter case.
	 *
	 * @param name The name you want, matched against given, last and full name.
	 * @return Status code.
	 */
	public int searchByName(String name) {
		// A null or empty name is rejected before the old criteria are touched, so earlier
		// criteria stay in place.
		if (name == null || name.length() == 0) {
			return 53505;
        }

		// Criteria cannot be replaced while a started search is still running.
		if (this.state == 1) {
			return 53523;
        }

		if (this.criteria != null) this.criteria = null;

		this.criteria = new FieldList();

		FieldList values = new FieldList();

		String fullName = this.normalize(name);

		// The same value is sent under each name field, so one entry can match any of them.
		values.addStringField("Given Name", 19, 0, fullName);
		values.addStringField("Surname", 19, 0, fullName);
		values.addStringField("Full Name", 19, 0, fullName);
		values.addStringField("Given Name", 19, 0, fullName);

		// All name fields travel as a single sublist rather than as separate top-level fields.
		this.criteria.addSubList("NM_A_FA_SEARCH", 41,
                0, values);

		return 0;
	}
    
	/**
	 * Set search filter criteria.
	 *
	 * Criteria is required before a search can be started.
	 *
	 * @param firstName User's first name (given).
	 * @param firstType Match type for the first name.
	 * @param lastName User's last name (surname).
	 * @param lastType Match type for the last name.
	 * @param userId User's ID.
	 * @param userIdType Match type for the user ID.
	 * @param title User's title.
	 * @param titleType Match type for the title.
	 * @param department User's organizational unit.
	 * @param depType Match type for the organizational unit.
	 *
	 * @return Status code.
	 */
	public int setCriteria(String firstName,
			int firstType,
			String lastName,
			int lastType,
			String userId,
			int userIdType,
			String title,
			int titleType,
			String department,
			int depType) 
	{
		if (this.state == 1) {
			return 53523;
		}

		if (this.criteria != null) this.criteria = null;

		this.criteria = new FieldList();


		// Null or empty arguments add no field. If every argument is empty, the criteria list
		// stays empty and startSearch refuses it.
		if (firstName != null && firstName.length() > 0)
			this.criteria.addStringField("Given Name", firstType, 0, this.normalize(firstName));

		if (lastName != null && lastName.length() > 0)
			this.criteria.addStringField("Surname", lastType, 0, this.normalize(lastName));

		if (userId != null && userId.length() > 0)
			this.criteria.addStringField("NM_A_SZ_USERID", userIdType, 0, this.normalize(userId));

		if (title != null && title.length() > 0)
			this.criteria.addStringField("Title", titleType, 0, this.normalize(title));

		if (department != null && department.length() > 0)
			this.criteria.addStringField("OU", depType, 0, this.normalize(department));

		return 0;
	}

	/**
     * Start a directory search.
     *
     * <p>The search runs in the background until it terminates on
     * the server.  Set the search attributes using the setCriteria
     * method before calling startSearch.
     *
     * @see com.novell.messenger.DirectorySearch#setCriteria
     * @return Status code.
	 */
	public int startSearch() {
		// The connection is checked before the state, so without a connection the call fails even
		// while a search is running.
		MessengerConnection con = this.session.getConnection();
		if (con == null) return 53505;

		if (this.state == 1) {
			return 53523;
		}

		if (this.criteria == null || this.criteria.size() == 0)
			return 53538;

		int retval = 0;

		// The cast keeps only the low 32 bits of the millisecond clock, so the id can be negative.
		// fetchResults sends the same id to name this search.
		this.searchId = (int)(System.currentTimeMillis());

		// The id goes on a copy, so a later search on the same criteria sends only its own id.
		FieldList request = this.criteria.copy();
		request.addStringField("NM_A_SZ_OBJECT_ID", 
				0, 0, Integer.toString(this.searchId));

		ResponseStatus status = new ResponseStatus();

		// A non-zero dispatch code is returned as is. Otherwise the server result code is
		// returned. The state becomes 1 only when both are 0.
		retval = con.dispatch("createsearch", request, status);

		if (retval == 0) {
			retval = status.getResultCode();
			if (retval == 0) {
				this.state = 1;
			}
		}

		return retval;
	}

    /**
     * Return the state of this search.
	 *
	 * @return int Search status.
	 */
	public int getState() {
		return this.state;
	}

    /**
     * Retrieve the results of the search.
	 *
	 * @param searchResults Receives the state and the found contacts, may be null.
	 * @return Status code.
	 */
	public int fetchResults(ResultList searchResults) {

		MessengerConnection con = this.session.getConnection();

		int retval = 0;

		if (this.criteria == null) return 53505;

		if (con == null) return 53505;

		if (this.criteria == null || this.criteria.size() == 0)
			return 53538;

		// The server is asked only while the state is 1. In any other state the cached results and
		// state are handed back with status 0.
		if (this.state == 1) {
			FieldList items = new FieldList();
			items.addStringField("NM_A_SZ_OBJECT_ID", 
					0, 0, Integer.toString(this.searchId));

			ResponseStatus status = new ResponseStatus();

			retval = con.dispatch("getresults", items ,status);

			if (retval == 0) {
				retval = status.getResultCode();	
				if (retval == 0) {
					FieldList response = status.getResponse();
					if (response != null) {
						ContactAttribute field = response.findField("NM_A_SZ_STATUS");
						if (field != null && field.getValue() != null) {
							try {
								// The server status replaces the state, and any value other than 1
								// stops further server requests. A value that cannot be parsed
								// leaves the state unchanged.
								this.state = Integer.parseInt((String)field.getValue());
							}
							catch (Exception ex) {
								ex.printStackTrace();
							}
						}

						ContactAttribute fieldList = response.findField("NM_A_FA_RESULTS");
						if (fieldList != null) {
							this.parseResults((FieldList)fieldList.getValue());
						}
					}
				}

			}
		}

		// setTotal receives the search state, not a count. setItems gets this object's own Vector,
		// which later fetches refill.
		if (searchResults != null) {
			searchResults.setTotal(this.state);
			searchResults.setItems(this.results);
		}
		return retval;
	} 

	/**
     * Parse the query results. 
     * 
	 * @param result FieldList object containing search results.
	 */
	private void parseResults(FieldList result) {
		FieldList user = null;

		// If searching again, empty the old results
		if (this.results.size() > 0) {
			// The Vector is emptied in place, so any ResultList already holding it sees the new
			// contents.
			this.results.setSize(0);
		}

		if (result != null) {
			ContactAttribute continue_attrib = null;

			for (int index = 0; index < result.size(); index++) {
				ContactAttribute field = (ContactAttribute)result.getField(index);

				// Get the item, which is itself a field list.
				if (field != null && field.getValue() != null) {

					user = (FieldList)field.getValue();
					// Result entries without a DN are skipped.
					ContactAttribute dnField = user.findField("NM_A_SZ_DN");
					if (dnField != null && dnField.getValue() != null) {
						String dn = (String)dnField.getValue();

						// A known contact is used first, then a known user. Otherwise a new user
						// is built from the fields of this result.
						Contact cont = this.session.findContact(dn);

						// If not a contact, can be user info
						if (cont == null) {
							ContactEntry info = this.session.findUser(dn);
							if (info == null) {
								info = new ContactEntry(this.session, dn, user);
							}
							cont = new Contact(this.session, info);
						}
						this.results.addElement(cont);
					}
				}
			} 
		}
	}

	/**
	 * Return the search value unchanged.
	 */
	private String normalize(String value) {
		// Every criteria value passes through here before it is sent.
		return value;
	}

	/**
	 * Return a summary of the directory search object.
	 * 
	 * @return String representing the object.
	 */
	public String toString() {
		StringBuffer namebuf = new StringBuffer(64);
		return namebuf.toString();
	}
}
