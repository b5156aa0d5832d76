package com.novell.messenger;

import java.io.File;
import java.net.BindException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.UnknownHostException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.net.ssl.SSLException;

import com.novell.messenger.common.StringCipher;

/**
 * Main instant messaging client session.
 * 
 * <p>To establish a session with a server, create an instance of this class
 * and call <code>login()</code>.  Much of the functionality available in the
 * server is available via methods in this class.</p>
 */
public class MessengerSession implements ServerApi
{
	/** Connection which manages communication with server */
	private MessengerConnection connection = null;

	/** Attributes returned by the server at login */
	private FieldList serverAttributes = null;

	/** Controlling handler for incoming messages and events */
	private MessengerListener authHandler = null;

	/** Bare DN of logged in user*/
	private String userDn = null;

	/** Last status of logged in user*/
	private int status = 1;

	/** Last status text of logged in user*/
	private String statusText = null;

	/** Last status message of logged in user*/
	private String statusMessage = null;

	/** Root folder for all of user's buddies*/
	private ContactFolder rootFolder = null;

	/** Lookup list of known chat rooms */
	private SortedEntryList directory = null;
	
	/** Hashtable mapping user's DNs to user info records */
	private Hashtable usersByName = null;

	/** Hashtable mapping DNs to contacts */
	private Hashtable contactsByName = null;

	/** Hashtable of in-progress chats or held transcripts */
	private Hashtable chatsById = null;

	/** Hashtable mapping name/value user settings */
	private Hashtable clientSettings = null;

	/** Vector of user's custom status list items (NameValues) */
	private Vector customStatuses = null;

	/** Flag indicating whether user has incoming blocking enabled */
	private boolean blocking = false;

	/** List of subjects who are allowed to chat */
	private Vector allowList = null;

	/** List of subjects who are denied chatting */
	private Vector denyList = null;

	/** Cached client version information */
	private MessageRecord clientVersion = null;

	/** User agent string sent at login */
	private String userAgent = null;

	/** Flag indicating auth attribute is set */
	private boolean authAttrFlag = false;

	/**
	 * Default constructor.
	 */
	public MessengerSession()
	{
		// The collections exist from the start so the list getters return empty enumerations
		// before login. The directory and root folder stay null until loaded.
		usersByName = new Hashtable();
		contactsByName = new Hashtable();
		chatsById = new Hashtable();
		clientSettings = new Hashtable();
		customStatuses = new Vector();
		allowList = new Vector();
		denyList = new Vector();
	}

	/**
	 * Set the user agent string.
	 * 
	 * <p>The user agent is a String that identifies this instant messaging client
	 * software.  It is sent to the IM server at login.  The String must be between
	 * 3 and 33 chars long and include a slash ('/'), but must not include an open
	 * or closing parenthesis or a semi-colon.</p>
	 * 
	 * <p>The JVM platform information is appended to the user agent in the
	 * following format:
	 * 
	 * <pre>
	 * agent (OS platform; OS version; JVM version)
	 * </pre>
	 * </p>
	 * 
	 * @param agent application-specific agent String
	 * @return status code
	 */
	public int setUserAgent(String agent)
	{
		// A null or empty agent returns 0 and keeps any earlier user agent. A rejected agent
		// returns 53530 and also keeps it.
		int status = 0;

		if (agent != null && agent.length() > 0)
		{
			//
			// Perform some minimal checks on the agent string
			//
			if (agent.length() < 3 || agent.length() > 33)
			{
				// The bounds are inclusive: 3 and 33 characters pass, 2 and 34 fail. The platform
				// suffix is added after this check and does not count toward the limit.
				status = 53530;
			}
			else if (agent.indexOf('/') == -1 || agent.indexOf('(') != -1 || agent.indexOf(')') != -1 || agent.indexOf(';') != -1)
			{
				// These are the characters the appended suffix uses as delimiters.
				status = 53530;
			}
			else
			{
				//
				// Get JVM platform info
				//
				String newAgent = agent;
				String os_name = System.getProperty("os.name");
				String os_version = System.getProperty("os.version");
				String java_version = System.getProperty("java.version");

				// Example: "App/1.0" with os.name "Linux", os.version "5.4" and java.version "17"
				// becomes "App/1.0 (Linux; 5.4; JVM 17)". The suffix is skipped only when both
				// os.name and java.version are missing.
				if (os_name != null || java_version != null)
				{
					newAgent += " (";

					if (os_name != null)
						newAgent += os_name;

					newAgent += ";";

					if (os_version != null)
						newAgent += " " + os_version;

					if (java_version != null)
						newAgent += "; JVM " + java_version;

					newAgent += ")";
				}

				userAgent = newAgent;
			}
		}

		return status;
	}

	/**
	 * Perform logon to instant messaging server.
	 *
	 * <p>This is the first method that the application must call after it
	 * has instantiated a session object.  On success the contacts, block lists,
	 * custom statuses and client settings of the user are loaded.</p>
	 *
	 * @param authHandler The handler for incoming messages and events
	 * @param	userId The user whose identity needs to be checked
	 * @param	credentials The password (or token) whose authenticity needs to be checked
	 * @param	dn The distinguished name of the user
	 * @param thePOA The address of the IM Server
	 * @param poaPort The port for the IM Server
	 * @return Result code that indicates whether logon was successful
	 * @exception BindException failure to bind session
	 * @exception ConnectException Indicates that the IM server refused a connection
	 * @exception NoRouteToHostException Indicates there is no route to the given IM server
	 * @exception UnknownHostException Indicates the IM server is unknown
	 * @exception ChatException A chat specific exception is thrown
	 */
	public int login(MessengerListener authHandler, String userId, String credentials, String dn, String thePOA, int poaPort) throws BindException, ConnectException, SSLException, NoRouteToHostException, UnknownHostException, ChatException
	{
		int status = 0;
		ContactAttribute attr = null;
		Long buildNumber = null;

		//
		// Parameter checks
		//
		if (userId == null || credentials == null || thePOA == null || authHandler == null)
		{
			// Null arguments are rejected before any state changes. A null dn is allowed and is
			// simply not sent.
			return 53505;
		}

		if (userId.length() == 0 || credentials.length() == 0)
		{
			// Empty user id or credentials give a different code from null ones.
			return 53574;
		}

		//
		// Make sure that session is not already running
		//
		if (connection != null && connection.isConnected())
		{
			// Only a live connection blocks a new login. A closed connection left from an earlier
			// session is replaced below.
			return 53581;
		}

		//
		// Set the event handler
		//
		this.authHandler = authHandler;

		//
		// Post properties
		//
		FieldList props = new FieldList();

		// The build sent here and the minimum build accepted from the reply below are both 6.
		props.addLongField("NM_A_UD_BUILD", 0, 0, Long.valueOf(6L));
		props.addStringField("NM_A_SZ_USERID", 0, 0, userId);
		props.addStringField("NM_A_SZ_CREDENTIALS", 0, 0, credentials);

		if (dn != null)
		{
			props.addStringField("NM_A_SZ_DN", 0, 0, dn);
		}

		if (userAgent != null && userAgent.length() > 0)
		{
			props.addStringField("NM_A_SZ_USER_AGENT", 0, 0, userAgent);
		}

		//
		// Create the connection and perform login
		//
		connection = new MessengerConnection(); 
		connection.setHandler(this);

		ResponseStatus reply = new ResponseStatus();

		// connect returns a transport status. The server's own result code is read from the reply
		// only when that status is zero, and every request below follows the same two-step check.
		status = connection.connect(thePOA, poaPort, props, reply);
		
		//
		// Process the authentication response
		//
		if (status == 0)
		{
			status = reply.getResultCode();
		}

		// A zero code or 53515 lets login go on as a success. 53579 also closes the connection,
		// but it still falls through to read the reply attributes and the DN, and then returns at
		// the 53579 check. Every other code returns here.
		if (status != 0 && status != 53515)
		{
			//
			// Drop the connection; only 53579 goes on to read the response
			//
			connection.disconnect();

			if (status != 53579)
			{
				return status;
			}
		}

		//
		// Save the login attributes
		//
		serverAttributes = reply.getResponse();

		//
		// Set the protocol level to be used for the session
		//
		attr = serverAttributes.findField("NM_A_UD_BUILD");

		if (attr != null)
		{
			buildNumber = (Long) attr.getValue();

			// The level set here is the one isVersionAtLeast compares against for the rest of the
			// session.
			if (buildNumber != null && connection != null)
			{
				connection.setProtocolLevel(buildNumber.intValue());
			}
		}

		//
		// Check for minimum build level
		//
		if (buildNumber == null || buildNumber.intValue() < 6)
		{
			connection.disconnect();
			return 53598;
		}

		//
		// Save the authenticated user's DN
		//
		attr = serverAttributes.findField("NM_A_SZ_DN");

		if (attr != null)
		{
			// A DN field with a null value ends login with 53518. When the field is absent, userDn
			// keeps its earlier value.
			userDn = (String) attr.getValue();

			if (userDn == null)
			{
				connection.disconnect();
				return 53518;
			}
		}

		// Only 53579 returns here, after the DN has been saved. From here on the lists load in a
		// set order. Contacts come first, so loadBlockList can reuse the buddy objects through
		// findContact. The contacts load after userDn is set, because the root folder is renamed
		// to it.
		if (status == 53579)
		{
			return status;
		}

		//
		// Load the contacts
		//
		rootFolder = loadContacts();

		//
		// Load the block lists
		//
		loadBlockLists();

		//
		// Load the private custom statuses
		//
		loadCustomStatuses();

		//
		// Load the private client settings
		//
		loadClientSettings();

		//
		// Cache auth attribute info
		//
		updateAuthFlag();

		return status;
	}

	/**
	 * Logout and disconnect from messenger server.
	 */
	public int logout()
	{
		int status = 0;

		if (connection != null)
		{
			ResponseStatus reply = new ResponseStatus();

			status = connection.dispatch("logout", null, reply);

			if (status == 0)
			{
				status = reply.getResultCode();
			}

			// Closed even when the logout request failed.
			connection.disconnect();
		}

		// Returns 0 when there was never a connection.
		return status;
	}

	/**
	 * Get the connection instance.
	 * @return connection instance
	 */
	MessengerConnection getConnection()
	{
		return connection;
	}

	/**
	 * Get latest client version information.
	 * 
	 * <p>This API returns client version information sent by the IM server.
	 * The version information is returned as a MessageRecord object that contains:
	 * 
	 * <ul>
	 * <li>The client version</li>
	 * <li>The date of the client version</li>
	 * <li>The current client version</li>
	 * <li>The date of the current client version</li>
	 * <li>A short message that describes the client software</li>
	 * <li>The number of grace logins</li>
	 * </ul>
	 * @return client version information
	 * @exception ChatException for server errors
	 */
	public MessageRecord getClientVersionInfo() throws ChatException
	{
		int errorCode = 0;
		ContactAttribute settingsAttr = null;
		Date clientDate = null;
		String latestVersion = null;
		Date clientCurrentDate = null;
		String clientCurrentVersion = null;
		String softwareDescription = null;
		int gracePeriod = 0;

		//
		// Check if already got value
		//
		if (this.clientVersion != null)
		{
			// Once built, the record is reused for the rest of the session.
			return (this.clientVersion);
		}

		//
		// Try login response field
		//
		if (serverAttributes != null)
		{
			// The login reply is checked first, so no request is made when it already carried the
			// settings.
			settingsAttr = serverAttributes.findField("NM_A_FA_AU_SETTINGS");
		}

		//
		// Check if we have the settings
		//
		if (settingsAttr == null)
		{
			//
			// Request the user's settings from server
			//
			FieldList props = new FieldList();
			ResponseStatus reply = new ResponseStatus();

			errorCode = connection.dispatch("getausettings", props, reply);

			if (errorCode == 0)
			{
				errorCode = reply.getResultCode();

				if (errorCode == 0)
				{
					props = reply.getResponse();
					settingsAttr = props.findField("NM_A_FA_AU_SETTINGS");
				}
			}

			if (errorCode != 0)
			{
				// Transport and server failures both surface as ChatException with that code.
				throw new ChatException(errorCode);
			}
		}

		//
		// Parse the client versions and their dates
		//
		if (settingsAttr != null && settingsAttr.getValue() != null)
		{
			FieldList props = (FieldList) settingsAttr.getValue();

			if (props != null)
			{
				ContactAttribute attr = props.findField("nnmClientVersion");

				if (attr != null && attr.getValue() != null)
				{
					latestVersion = (String) attr.getValue();

					// Empty strings become null for the version and description fields, so callers
					// need test only for null.
					if (latestVersion.length() == 0)
					{
						latestVersion = null;
					}
				}

				attr = props.findField("nnmClientDate");

				if (attr != null && attr.getValue() != null)
				{
					SimpleDateFormat format = new SimpleDateFormat("d/M/yyyy H:m");

					// This form of SimpleDateFormat.parse returns null for a malformed value
					// instead of throwing, so a bad date leaves the field null. Day and month may
					// have one or two digits, and hours run 0 to 23.
					clientDate = format.parse((String) attr.getValue(), new ParsePosition(0));
				}

				attr = props.findField("nnmClientCurrentVersion");

				if (attr != null && attr.getValue() != null)
				{
					clientCurrentVersion = (String) attr.getValue();

					if (clientCurrentVersion.length() == 0)
					{
						clientCurrentVersion = null;
					}
				}

				attr = props.findField("nnmClientCurrentDate");

				if (attr != null && attr.getValue() != null)
				{
					SimpleDateFormat format = new SimpleDateFormat("d/M/yyyy H:m");

					clientCurrentDate = format.parse((String) attr.getValue(), new ParsePosition(0));
				}

				attr = props.findField("nnmSoftwareDescription");

				if (attr != null && attr.getValue() != null)
				{
					softwareDescription = (String) attr.getValue();

					if (softwareDescription.length() == 0)
					{
						softwareDescription = null;
					}
				}

				attr = props.findField("nnmClientGraceLogins");

				if (attr != null && attr.getValue() != null)
				{
					try
					{
						// A non-numeric grace count is ignored and leaves 0.
						gracePeriod = Integer.parseInt((String) attr.getValue());
					}
					catch (Exception e) { }
				}

				this.clientVersion = new MessageRecord(latestVersion, clientDate, clientCurrentVersion, clientCurrentDate, softwareDescription, gracePeriod);
			}
		}

		// Null when no settings were found. Nothing is cached then, so the next call asks the
		// server again.
		return this.clientVersion;
	}

	/**
	 * Can user edit his/her private status list?
	 * @return true if it is permitted to edit the status list.
	 */
	public boolean isCustomStatusEditable()
	{
		// True when "nnmCustomStatusList" is absent from the locked list.
		return !isLockedAttribute("nnmCustomStatusList");
	}

	/**
	 * Get Enumeration of user's private status messages.
	 * @return Enumeration of NameValue user list objects
	 */
	public Enumeration getCustomStatuses()
	{
		// Empty before login, since the vector is created in the constructor.
		return customStatuses.elements();
	}

	/**
	 * Add a custom status message to user's list on server.
	 * @param type	Type of status message to be added
	 * @param name The display name of the message to be added
	 * @param message The message body of the status item
	 * @return NameValue representing status item added to user's list
	 */
	public NameValue addCustomStatus(int type, String name, String message) throws ChatException
	{
		int errorCode = 0;
		NameValue newStatus = null;

		//
		// Check input parameters
		//
		if (connection == null || name == null || name.length() == 0)
		{
			// Rejects use before login as well as a missing name.
			throw new ChatException(53505);
		}

		//
		// Make sure status doesn't already exist in list
		//
		for (int i = 0; i < customStatuses.size(); i++)
		{
			newStatus = (NameValue) customStatuses.elementAt(i);

			// Names must be unique ignoring case, so "Away" blocks "away".
			if (name.equalsIgnoreCase(newStatus.getName()))
			{
				throw new ChatException(53534);
			}
		}

		//
		// Prepare update request
		//
		FieldList props = new FieldList();
		FieldList statusField = new FieldList();

		statusField.addStringField("NM_A_SZ_DISPLAY_NAME", 0, 0, name);
		// The type travels as a decimal string, the form loadCustomStatuses parses back.
		statusField.addStringField("NM_A_SZ_TYPE", 0, 0, Integer.toString(type));

		// An empty message is not sent, but it is stored locally as given.
		if (message != null && message.length() > 0)
			statusField.addStringField("NM_A_SZ_MESSAGE_BODY", 0, 0, message);

		props.addSubList("NM_A_FA_STATUS", 5, 0, statusField);

		FieldList fields = new FieldList();

		fields.addSubList("NM_A_FA_CUSTOM_STATUSES", 0, 0, props);

		//
		// Request the operation
		//
		ResponseStatus reply = new ResponseStatus();

		errorCode = connection.dispatch("updateattribs", fields, reply);

		if (errorCode == 0)
		{
			errorCode = reply.getResultCode();

			if (errorCode == 0)
			{
				newStatus = new NameValue(type, name, message);
				// The local list changes only after both the transport and the server accept the
				// update.
				customStatuses.addElement(newStatus);
			}
		}

		if (errorCode != 0)
		{
			throw new ChatException(errorCode);
		}

		return newStatus;
	}

	/**
	 * Update a custom status message in user's list on server.
	 * @param statusToEdit	NameValue identifying the status the user wishes to modify
	 * @param type	Type of status message to be added
	 * @param name The new display name of the modified message
	 * @param message Optionally to change viewable body text in contact list
	 * @return status code indicating result of update
	 */
	public int updateCustomStatus(NameValue statusToEdit, int type, String name, String message)
	{
		int status = 0;
		NameValue newStatus = null;
		int i = 0;

		//
		// Check input parameters
		//
		if (connection == null || name == null || name.length() == 0)
		{
			return 53505;
		}

		//
		// Make sure we are modifying a status that exists
		//
		if (customStatuses.contains(statusToEdit) == false)
		{
			// The status must already be in the local list, as found by NameValue equality.
			return 53526;
		}

		//
		// Make sure we are not modifying a status into an existing status
		//
		for (i = 0; i < customStatuses.size(); i++)
		{
			newStatus = (NameValue) customStatuses.elementAt(i);

			// Identity, not equality, skips the entry being edited, so a status can be renamed to
			// its own name with different case.
			if (newStatus != statusToEdit && name.equalsIgnoreCase(newStatus.getName()))
			{
				return 53534;
			}
		}

		//
		// Prepare update request
		//
		FieldList props = new FieldList();
		FieldList field = new FieldList();

		// The old values come from statusToEdit before it is changed, so the request carries the
		// entry as it was loaded or last updated.
		field.addStringField("NM_A_SZ_DISPLAY_NAME", 0, 0, statusToEdit.getName());
		field.addStringField("NM_A_SZ_TYPE", 0, 0, Integer.toString(statusToEdit.getType()));

		if (statusToEdit.getValue() != null)
		{
			field.addStringField("NM_A_SZ_MESSAGE_BODY", 0, 0, statusToEdit.getValue());
		}

		// The old entry is added before the new one, and both go in the same request.
		props.addSubList("NM_A_FA_STATUS", 2, 0, field);

		field = new FieldList();
		field.addStringField("NM_A_SZ_DISPLAY_NAME", 0, 0, name);
		field.addStringField("NM_A_SZ_TYPE", 0, 0, Integer.toString(type));

		if (message != null && message.length() > 0)
			field.addStringField("NM_A_SZ_MESSAGE_BODY", 0, 0, message);

		props.addSubList("NM_A_FA_STATUS", 5, 0, field);

		FieldList fields = new FieldList();

		fields.addSubList("NM_A_FA_CUSTOM_STATUSES", 0, 0, props);

		//
		// Request the operation
		//
		ResponseStatus reply = new ResponseStatus();

		status = connection.dispatch("updateattribs", fields, reply);

		if (status == 0)
		{
			status = reply.getResultCode();

			if (status == 0)
			{
				// The caller's object changes in place only on success, so other references see
				// the new values.
				statusToEdit.setName(name);
				statusToEdit.setType(type);
				statusToEdit.setValue(message);
			}
		}

		// Returns a code instead of throwing, unlike addCustomStatus.
		return status;
	}

	/**
	 * Remove a custom status message from user's list on server.
	 * @param statusToRemove	NameValue identifying the status the user wishes to remove
	 * @return status code indicating result of update
	 */
	public int removeCustomStatus(NameValue statusToRemove)
	{
		int status = 0;
		//
		// Check input parameters
		//
		if (connection == null || statusToRemove == null)
		{
			return 53505;
		}

		//
		// Make sure we are modifying a status that exists
		//
		if (customStatuses.contains(statusToRemove) == false)
		{
			return 53526;
		}

		//
		// Prepare update request
		//
		FieldList props = new FieldList();
		FieldList field = new FieldList();

		// The entry is described by its current name, type and body, the same fields used to add
		// it.
		field.addStringField("NM_A_SZ_DISPLAY_NAME", 0, 0, statusToRemove.getName());
		field.addStringField("NM_A_SZ_TYPE", 0, 0, Integer.toString(statusToRemove.getType()));

		if (statusToRemove.getValue() != null)
		{
			field.addStringField("NM_A_SZ_MESSAGE_BODY", 0, 0, statusToRemove.getValue());
		}

		props.addSubList("NM_A_FA_STATUS", 2, 0, field);

		FieldList fields = new FieldList();

		fields.addSubList("NM_A_FA_CUSTOM_STATUSES", 0, 0, props);

		//
		// Request the operation
		//
		ResponseStatus reply = new ResponseStatus();

		status = connection.dispatch("updateattribs", fields, reply);

		if (status == 0)
		{
			status = reply.getResultCode();

			if (status == 0)
			{
				// Removed locally only after the server accepted the change.
				customStatuses.removeElement(statusToRemove);
			}
		}

		return status;
	}

	/**
	 * Load the user's private status message list from server.
	 */
	public void loadCustomStatuses()
	{
		ContactAttribute shell = null;
		FieldList statusList = null;
		ContactAttribute statusField = null;
		FieldList statusFields = null;
		String message = null;
		String displayName = null;
		int type = 0;
		ContactAttribute typeAttr = null;
		ContactAttribute messageAttr = null;
		ContactAttribute nameAttr = null;
		NameValue newStatus = null;

		//
		// Remove previous statuses
		//
		customStatuses.removeAllElements();

		//
		// Do we have private statuses defined?
		//
		if (serverAttributes != null)
		{
			// The list was emptied above, so with no custom statuses in the login reply the
			// session has none.
			shell = serverAttributes.findField("NM_A_FA_CUSTOM_STATUSES");

			if (shell != null && shell.getValue() != null)
			{
				statusList = (FieldList) shell.getValue();

				//
				// Cycle through private status list from server
				//
				for (int i = 0; i < statusList.size(); i++)
				{
					//
					// Clear some temporary variables
					//
					message = null;
					displayName = null;
					statusField = null;
					type = 0;

					//
					// Get the entry
					//
					statusField = (ContactAttribute) statusList.getField(i);

					// Entries without a value are skipped. The display name and message may still
					// be null in the added NameValue.
					if (statusField != null && statusField.getValue() != null)
					{
						statusFields = (FieldList) statusField.getValue();

						//
						// Get the type
						//
						typeAttr = statusFields.findField("NM_A_SZ_TYPE");

						if (typeAttr != null)
						{
							String strValue = (String) typeAttr.getValue();

							try
							{
								type = Integer.parseInt(strValue);
							}
							catch (Exception e)
							{
								// A type that is not an integer defaults to 4.
								type = 4;
							}
						}

						//
						// Get the name
						//
						nameAttr = statusFields.findField("NM_A_SZ_DISPLAY_NAME");

						if (nameAttr != null && nameAttr.getValue() != null)
						{
							displayName = (String) nameAttr.getValue();
						}

						//
						// Get the message body
						//
						messageAttr = statusFields.findField("NM_A_SZ_MESSAGE_BODY");

						if (messageAttr != null && messageAttr.getValue() != null)
						{
							message = (String) messageAttr.getValue();
						}

						//
						// Add status to list of statuses
						//
						newStatus = new NameValue(type, displayName, message);
						customStatuses.addElement(newStatus);
					}
				}
			}
		}
	}

	/**
	 * Query as to whether the currently logged in user has blocking enabled.
	 * @return true is user has blocking enabled
	 */
	public boolean isBlocking()
	{
		// Reflects the login reply and later successful setBlocking calls.
		return blocking;
	}

	/**
	 * Set whether the currently logged in user should permit blocking of his chat requests.
	 * @param enabled if true will enable blocking
	 */
	public int setBlocking(boolean enabled)
	{
		int errorCode = 0;

		//
		// Make sure connection is up
		//
		if (connection == null)
		{
			return 53505;
		}

		//
		// Make sure blocking is editable
		//
		if (!isBlockingLocked())
		{
			// isBlockingLocked returns true when blocking is editable, so this branch runs when
			// "nnmBlocking" is in the locked list.
			return 53532;
		}

		//
		// Request the blocking change
		//
		FieldList fields = new FieldList();

		// Sent as "1" or "0", the same form loadBlockLists reads.
		fields.addStringField("nnmBlocking", 6, 0, (enabled) ? "1" : "0");

		ResponseStatus reply = new ResponseStatus();

		errorCode = connection.dispatch("updateblocks", fields, reply);

		if (errorCode == 0)
		{
			errorCode = reply.getResultCode();

			if (errorCode == 0)
			{
				// The local flag changes only on success.
				blocking = enabled;
			}
		}

		return errorCode;
	}

	/**
	 * Return Enumeration of currently logged in user's allow list.
	 * @return Enumeration of allowed user sessions
	 */
	public Enumeration getAllowList()
	{
		return allowList.elements();
	}

	/**
	 * Return Enumeration of the currently logged in user's deny list.
	 * @return Enumeration of denied user sessions
	 */
	public Enumeration getDenyList()
	{
		return denyList.elements();
	}

	/**
	 * Add a new Permission (to allow or deny) to currently logged-in user's allow/deny list on server.
	 * @param entry Permission to be added
	 * @param allow true if user is added to allow list; false if added to deny list
	 */
	public int addBlockEntry(Permission entry, boolean allow)
	{
		int errorCode = 0;

		//
		// Make sure connection is up
		//
		if (connection == null || entry == null)
		{
			return 53505;
		}

		//
		// Set Permission status
		//
		entry.setAllowed(allow);

		//
		// Make sure that we don't already have the entry
		//
		boolean contains = false;

		// setAllowed has already changed the caller's entry, so it keeps the new allow flag even
		// when this method fails below.
		if (entry.isAllowed())
		{
			contains = allowList.contains(entry);
		}
		else
		{
			contains = denyList.contains(entry);
		}

		if (contains)
		{
			// The duplicate check uses Permission.equals against the target list only. The same
			// subject may be on both lists.
			return 53543;
		}

		//
		// Make sure blocking is editable and the entry is not locked
		//
		if (!isBlockingLocked() || entry.isLocked())
		{
			// As in setBlocking, a false isBlockingLocked means the blocking attribute is locked.
			// Entries marked locked are refused as well.
			return 53532;
		}

		//
		// Request the change
		//
		FieldList fields = new FieldList();
		String attName = null;

		if (entry.isAllowed())
		{
			attName = "NM_A_SZ_BLOCKING_ALLOW_ITEM";
		}
		else
		{
			attName = "NM_A_SZ_BLOCKING_DENY_ITEM";
		}

		// New entries are always sent under the item attribute with the subject's DN. The list
		// attribute names are used only for removal.
		fields.addStringField(attName, 5, 0, entry.getSubject().getDn());

		ResponseStatus reply = new ResponseStatus();

		errorCode = connection.dispatch("createblock", fields, reply);

		if (errorCode == 0)
		{
			errorCode = reply.getResultCode();

			if (errorCode == 0)
			{
				if (entry.isAllowed())
				{
					// Added locally only after the server accepted it.
					allowList.addElement(entry);
				}
				else
				{
					denyList.addElement(entry);
				}
			}
		}

		return errorCode;
	}

	/**
	 * Remove a Permission from currently logged-in user's allow/deny list on server.
	 * @param entry Permission to be removed
	 * @return status code indicating result of update
	 */
	public int removeBlockEntry(Permission entry)
	{
		int errorCode = 0;

		//
		// Make sure connection is up
		//
		if (connection == null || entry == null)
		{
			return 53505;
		}

		//
		// Make sure that we have the entry
		//
		boolean contains = false;

		if (entry.isAllowed())
		{
			contains = allowList.contains(entry);
		}
		else
		{
			contains = denyList.contains(entry);
		}

		if (!contains)
		{
			// An entry missing from its list gives the same code as a null argument.
			return 53505;
		}

		//
		// Make sure blocking is editable and the entry is not locked
		//
		if (!isBlockingLocked() || entry.isLocked())
		{
			return 53532;
		}

		//
		// Request the change
		//
		FieldList fields = new FieldList();
		String attName = null;

		if (entry.isAllowed())
		{
			if (entry.isInherited())
			{
				// The attribute depends on the entry's flags: inherited entries use the plain list
				// names, and the others use the "Ext" names.
				attName = "nnmBlockingAllowList";
			}
			else
			{
				attName = "nnmBlockingAllowExtList";
			}
		}
		else
		{
			if (entry.isInherited())
			{
				attName = "nnmBlockingDenyList";
			}
			else
			{
				attName = "nnmBlockingDenyExtList";
			}
		}

		if (entry.isInherited())
		{
			// Inherited entries go through addDisplayString, and the others through addField.
			fields.addDisplayString(attName, 2, 0, entry.getSubject().getDn());
		}
		else
		{
			fields.addStringField(attName, 2, 0, entry.getSubject().getDn());
		}

		ResponseStatus reply = new ResponseStatus();

		errorCode = connection.dispatch("updateblocks", fields, reply);

		if (errorCode == 0)
		{
			errorCode = reply.getResultCode();

			if (errorCode == 0)
			{
				if (entry.isAllowed())
				{
					// removeElement uses equals and removes the first matching entry.
					allowList.removeElement(entry);
				}
				else
				{
					denyList.removeElement(entry);
				}
			}
		}

		return errorCode;
	}

	/**
	 * Load the currently logged in user's allow/block lists from server.
	 */
	private void loadBlockLists()
	{
		ContactAttribute attr = null;

		//
		// Remove the old lists
		//
		allowList.removeAllElements();
		// Both lists are emptied first, so each load reflects only the login reply.
		denyList.removeAllElements();

		//
		// Load new field lists
		//
		if (serverAttributes != null)
		{
			//
			// Is blocking on?
			//
			attr = serverAttributes.findField("nnmBlocking");

			if (attr != null)
			{
				String fl = (String) attr.getValue();

				// Only "1", in any case, turns blocking on. The flag is not cleared here, so a
				// missing or "0" value keeps the previous value.
				if (fl != null && fl.equalsIgnoreCase("1"))
				{
					blocking = true;
				}
			}

			//
			// Load inherited allow 
			//
			attr = serverAttributes.findField("nnmBlockingAllowList");

			if (attr != null && attr.getValue() != null)
			{
				// The flags are allow, inherited, admin. User lists load before admin lists and
				// all allow lists before deny lists, which fixes the order of entries in each
				// vector.
				loadBlockList(attr, true, true, false);
			}

			//
			// Load additional external allow 
			//
			attr = serverAttributes.findField("nnmBlockingAllowExtList");

			if (attr != null && attr.getValue() != null)
			{
				loadBlockList(attr, true, false, false);
			}

			//
			// Load admin inherited allow 
			//
			attr = serverAttributes.findField("nnmBlockingAdminAllowList");

			if (attr != null && attr.getValue() != null)
			{
				loadBlockList(attr, true, true, true);
			}

			//
			// Load admin additional external allow 
			//
			attr = serverAttributes.findField("nnmBlockingAdminAllowExtList");

			if (attr != null && attr.getValue() != null)
			{
				loadBlockList(attr, true, false, true);
			}

			//
			// Load inherited deny 
			//
			attr = serverAttributes.findField("nnmBlockingDenyList");

			if (attr != null && attr.getValue() != null)
			{
				loadBlockList(attr, false, true, false);
			}

			//
			// Load additional external block 
			//
			attr = serverAttributes.findField("nnmBlockingDenyExtList");

			if (attr != null && attr.getValue() != null)
			{
				loadBlockList(attr, false, false, false);
			}

			//
			// Load admin inherited deny 
			//
			attr = serverAttributes.findField("nnmBlockingAdminDenyList");

			if (attr != null && attr.getValue() != null)
			{
				loadBlockList(attr, false, true, true);
			}

			//
			// Load admin additional external block 
			//
			attr = serverAttributes.findField("nnmBlockingAdminDenyExtList");

			if (attr != null && attr.getValue() != null)
			{
				loadBlockList(attr, false, false, true);
			}
		}
	}

	/**
	 * Load a single block list attribute into the allow or deny list.
	 */
	private void loadBlockList(ContactAttribute attr, boolean allow, boolean inherited, boolean admin)
	{
		FieldList list = null;
		ContactAttribute item = null;
		Permission entry = null;
		String rawDn = null;
		Contact subject = null;

		if (attr != null && attr.getValue() != null)
		{
			// Type 12 means the value is a FieldList of items. Any other type carries a single DN
			// string.
			if (attr.getType() == 12)
			{
				list = (FieldList) attr.getValue();

				for (int i = 0; i < list.size(); i++)
				{
					//
					// Get the Permission subject DN
					//
					item = (ContactAttribute) list.getField(i);

					if (item.getName() != null && item.getValue() != null)
					{
						rawDn = (String) item.getValue();

						//
						// Create a Permission object
						//
						subject = findContact(rawDn);

						// An existing contact is reused so the permission and the buddy list share
						// one object. Otherwise createContact caches a transient contact.
						if (subject == null)
						{
							subject = createContact(rawDn);
						}

						// Entries from different attributes are not merged, so the same DN can
						// appear more than once.
						entry = new Permission(subject, allow, inherited, admin);

						//
						// Add to appropriate list
						//
						if (allow)
						{
							allowList.addElement(entry);
						}
						else
						{
							denyList.addElement(entry);
						}
					}
				}
			}
			else
			{
				//
				// Get the Permission subject DN
				//
				if (attr.getName() != null && attr.getValue() != null)
				{
					rawDn = (String) attr.getValue();

					//
					// Create a Permission object
					//
					subject = findContact(rawDn);

					if (subject == null)
					{
						subject = createContact(rawDn);
					}

					entry = new Permission(subject, allow, inherited, admin);

					//
					// Add to appropriate list
					//
					if (allow)
					{
						allowList.addElement(entry);
					}
					else
					{
						denyList.addElement(entry);
					}
				}
			}
		}
	}

	/**
	 * Load all group folders and contacts from server.
	 * @return root folder containing all buddies
	 */
	public ContactFolder loadContacts() throws ChatException
	{
		FieldList fields = null;
		ContactFolder folder = null;
		Contact contact = null;
		ContactFolder parent = null;

		//
		// Create root folder to contain all buddies
		//
		rootFolder = new ContactFolder(this, "0");
		// The root folder uses object id "0" and is named after the user's DN, so userDn must
		// already be set.
		rootFolder.rename(getUserDn());

		//
		// Read all contact and folder data from server
		//
		if (serverAttributes != null)
		{
			ContactAttribute contactRecs = serverAttributes.findField("NM_A_FA_CONTACT_LIST");

			if (contactRecs != null && contactRecs.getValue() != null)
			{
				fields = (FieldList) contactRecs.getValue();

				if (fields != null)
				{
					//
					// Parse each folder and contact found in list
					//
					for (int i = 0; i < fields.size(); i++)
					{
						ContactAttribute item = (ContactAttribute) fields.getField(i);

						if (item.hasName("NM_A_FA_FOLDER"))
						{
							//
							// Parse a new folder and add to parent
							//
							folder = parseFolder((FieldList) item.getValue());
							// Folders are added only directly under the root, one level deep.
							rootFolder.addFolder(folder);
						}
						else if (item.hasName("NM_A_FA_CONTACT"))
						{
							//
							// Parse a contact and add to group
							//
							contact = parseContact((FieldList) item.getValue());
							// findFolderById sees only folders already added. A contact listed
							// before its folder therefore finds no parent and is left out of the
							// tree.
							parent = findFolderById(contact.getParentId());

							if (parent != null)
							{
								contact.setGroup(parent);
								parent.addContact(contact);
							}
							else
							{
								//
								// No folder found with that ID
								//
								System.out.println("Error: Failed to find parent folder for " + contact.getDn());
							}
						}
					}
				}
			}
		}

		return rootFolder;
	}

	/**
	 * Parse a group folder record into memory.
	 * @param rec FieldList to be added
	 * @return new folder record
	 */
	private ContactFolder parseFolder(FieldList rec)
	{
		ContactFolder folder = null;
		ContactAttribute field = null;
		String displayName = null;
		String pred = null;
		String id = null;
		String parentId = null;
		String statusFlags = null;

		//
		// Get all field from the folder
		//
		if (rec != null)
		{
			// Unknown fields are ignored, and missing ones reach ContactFolder as null. A null
			// record returns null.
			for (int i = 0; i < rec.size(); i++)
			{
				field = (ContactAttribute) rec.getField(i);

				if (field.hasName("NM_A_SZ_DISPLAY_NAME"))
				{
					displayName = (String) field.getValue();
				}
				else if (field.hasName("NM_A_SZ_STATUS"))
				{
					statusFlags = (String) field.getValue();
				}
				else if (field.hasName("NM_A_SZ_SEQUENCE_NUMBER"))
				{
					pred = (String) field.getValue();
				}
				else if (field.hasName("NM_A_SZ_PARENT_ID"))
				{
					parentId = (String) field.getValue();
				}
				else if (field.hasName("NM_A_SZ_OBJECT_ID"))
				{
					id = (String) field.getValue();
				}
				else if (field.hasName("NM_A_SZ_TYPE"))
				{
					// Type is not used for folders
				}
			}

			//
			// Create the folder
			//
			folder = new ContactFolder(this, id, parentId, pred, statusFlags, displayName);
		}

		return folder;
	}

	/**
	 * Parse a contact record into memory.
	 * @param rec FieldList to be added
	 * @return new contact record
	 */
	private Contact parseContact(FieldList rec) throws ChatException
	{
		return parseContactData(rec, null);
	}

	/**
	 * Parse a contact record into memory leaving an existing contact intact.
	 * @param rec FieldList to be extracted
	 * @return new or revised contact record
	 */
	private Contact parseContactData(FieldList rec, Contact contact) throws ChatException
	{
		ContactAttribute field = null;
		String dn = null;
		String displayName = null;
		String pred = null;
		String id = null;
		String parentId = null;
		String statusFlags = null;
		FieldList attribs = null;
		ContactEntry ud = null;

		//
		// Get all field from the contact
		//
		if (rec != null)
		{
			for (int i = 0; i < rec.size(); i++)
			{
				field = (ContactAttribute) rec.getField(i);

				if (field.hasName("NM_A_SZ_DISPLAY_NAME"))
				{
					displayName = (String) field.getValue();
				}
				else if (field.hasName("NM_A_SZ_DN"))
				{
					dn = (String) field.getValue();
					// DNs are lowercased so they match the lowercased keys in usersByName and
					// contactsByName.
					dn = dn.toLowerCase();
				}
				else if (field.hasName("NM_A_SZ_STATUS"))
				{
					statusFlags = (String) field.getValue();
				}
				else if (field.hasName("NM_A_SZ_SEQUENCE_NUMBER"))
				{
					pred = (String) field.getValue();
				}
				else if (field.hasName("NM_A_SZ_PARENT_ID"))
				{
					parentId = (String) field.getValue();
				}
				else if (field.hasName("NM_A_SZ_OBJECT_ID"))
				{
					id = (String) field.getValue();
				}
				else if (field.hasName("NM_A_SZ_TYPE"))
				{
					// Type is not used for contacts
				}
				else if (field.hasName("NM_A_FA_USER_DETAILS"))
				{
					attribs = (FieldList) field.getValue();
				}
			}

			//
			// See if user attributes are already cached
			//
			ud = findUser(dn);

			// A cached record always wins over both the contact's own attributes and the incoming
			// details. The incoming details are used only for a user not seen before.
			if (ud == null)
			{
				if (contact != null && contact.getAttributes() != null)
				{
					ud = contact.getAttributes();
				}
				else
				{
					ud = new ContactEntry(this, dn, attribs);
				}

				// registerUser throws 53522 if a different record is already stored under the same
				// lowercased name.
				registerUser(ud);
			}

			//
			// Extract predecessor index
			//
			int predValue = -1;

			try
			{
				// A missing or non-numeric sequence number leaves the value at -1.
				predValue = Integer.parseInt(pred);
			}
			catch(Exception e)
			{
			}

			//
			// Create a new contact
			//
			if (contact == null)
			{
				// With no existing contact a new one is built. Otherwise the given contact is
				// reloaded in place, so callers holding it see the new data.
				contact = new Contact(this, displayName, id, parentId, predValue, ud);
			}
			else
			{
				contact.reload(this, displayName, id, parentId, predValue, ud);
			}
		}

		return contact;
	}

	/**
	 * Is the connection secure?
	 * @return true if connection is secure
	 */
	public boolean isEncrypted()
	{
		boolean encrypted = false;

		if (connection != null)
		{
			encrypted = connection.isSecure();
		}

		return encrypted;
	}

	/**
	 * Return the server endpoint information.
	 * @return server endpoint info
	 */
	public NamedCount getServerInfo()
	{
		if (connection != null)
		{
			return connection.getEndpoint();
		}
		else
		{
			return null;
		}
	}

	/**
	 * Get the current IM server protocol level.
	 * @return current IM server version
	 */
	private int getServerVersion()
	{
		if (connection != null)
		{
			return connection.getProtocolLevel();
		}
		else
		{
			return 0;
		}
	}

	/**
	 * Query the IM server version.
	 * 
	 * <p>This method returns true if the IM server version is the specified level
	 * or later.</p>
	 * @param release server level to test for
	 * @return true if current server is of the specified release or later
	 */
	public boolean isVersionAtLeast(int release)
	{
		boolean atLeast = false;

		// With no connection the level counts as 0, so any positive release gives false.
		if (release <= getServerVersion())
		{
			atLeast = true;
		}

		return atLeast;
	}

	/**
	 * Does this user have an instant messaging archiving ability?
	 * @return true is an IM archive is enabled on domain
	 */
	public boolean isArchiveEnabled()
	{
		String boolValue = null;
		ContactAttribute attr = null;
		boolean archive = false;

		// Valid only after login, since serverAttributes is read directly. Only "1", in any case,
		// enables archiving.
		attr = serverAttributes.findField("nnmArchive");

		if (attr != null)
		{
			boolValue = (String) attr.getValue();

			if (boolValue != null && boolValue.equalsIgnoreCase("1"))
			{
				archive = true;
			}
		}

		return archive;
	}

	/**
	 * Get topmost folder holding all down-level buddies.
	 * @return rootFolder which contains every known buddy
	 */
	public ContactFolder getRootFolder()
	{
		return rootFolder;
	}

	/**
	 * Find a folder with the specified ID.
	 * @param id desired object ID of folder
	 * @return matching object, if any
	 */
	ContactFolder findFolderById(String id)
	{
		ContactFolder folder = null;

		// Id "0" is always the root. Other ids are matched, ignoring case, against the root's
		// direct subfolders only.
		if (id.equalsIgnoreCase("0"))
		{
			return rootFolder;
		}

		int folderCount = rootFolder.getFolderCount();

		for (int i = 0; i < folderCount; i++)
		{
			folder = rootFolder.getFolder(i);

			if (folder != null && folder.getObjectId().equalsIgnoreCase(id))
			{
				return folder;
			}
		}

		return null;
	}

	/**
	 * Update a group of contacts and folders with new attributes in server.
	 * @param rec FieldList containing new contact/folder information
	 */
	void processContactUpdate(FieldList rec) throws ChatException
	{
		String type = null;
		Contact contact = null;
		ContactFolder folder = null;
		FieldList update = null;
		FieldList upInfo = null;
		ContactAttribute child = null;
		ContactAttribute situation = null;
		ContactFolder parentFolder = null;

		//
		// Find the list of updated items in incoming stanza
		//
		child = rec.findField("NM_A_FA_CONTACT_LIST");

		if (child != null && child.getValue() != null)
		{
			update = (FieldList) child.getValue();

			for (int i = 0; i < update.size(); i++)
			{
				child = (ContactAttribute) update.getField(i);
				type = child.getName();

				if (type.equals("NM_A_FA_CONTACT"))
				{
					contact = null;
					situation = null;

					// Only entries with method 5 are applied, and all others are skipped.
					if (child.getMethod() == 5)
					{
						upInfo = (FieldList) child.getValue();
						situation = upInfo.findField("NM_A_SZ_OBJECT_ID");

						if (situation != null && situation.getValue() != null)
						{
							contact = findContactById((String) situation.getValue());

							// An unknown object id adds a contact and a known one is updated in
							// place. A new contact whose parent folder is unknown goes under the
							// root rather than being left out as in loadContacts.
							if (contact == null)
							{
								//
								// Will add new contact
								//
								contact = addContact(null, upInfo);
								parentFolder = findFolderById(contact.getParentId());

								if (parentFolder == null)
								{
									parentFolder = rootFolder;
								}

								parentFolder.addContact(contact);
							}
							else
							{
								//
								// Will update an existing contact
								//
								contact.applyAttributes(upInfo);
							}
						}
					}
				}
				else if (type.equals("NM_A_FA_FOLDER"))
				{
					folder = null;
					situation = null;

					if (child.getMethod() == 5)
					{
						upInfo = (FieldList) child.getValue();
						situation = upInfo.findField("NM_A_SZ_OBJECT_ID");

						if (situation != null && situation.getValue() != null)
						{
							folder = findFolderById((String) situation.getValue());

							// A new folder whose parent is unknown is placed under the root.
							if (folder == null)
							{
								//
								// Will add new folder
								//
								folder = parseFolderMessage(upInfo);
								parentFolder = findFolderById(folder.getParentId());

								if (parentFolder == null)
								{
									parentFolder = rootFolder;
								}

								parentFolder.addFolder(folder);
							}
							else
							{
								//
								// Apply the new attributes to existing folder
								// 
								folder.readAttributes(upInfo);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Find contact folder based on its display name.
	 * @param findName folder name of interest
	 * @return matching folder
	 */
	public ContactFolder findFolderByName(String findName)
	{
		// A null or empty name means the root. Other names are matched, ignoring case, against
		// direct subfolders only.
		if (findName == null || findName.length() == 0)
		{
			return rootFolder;
		}

		ContactFolder folder = null;

		int folderCount = rootFolder.getFolderCount();

		for (int i = 0; i < folderCount; i++)
		{
			folder = rootFolder.getFolder(i);

			if (folder != null && folder.getDisplayName().equalsIgnoreCase(findName))
			{
				return folder;
			}
		}

		return null;
	}

	/**
	 * Find contact with the specified DN.
	 * @param dn desired ContactEntry name
	 * @return matching record
	 */
	public Contact findContact(String dn)
	{
		Contact contact = null;

		if (rootFolder != null)
		{
			// Search order: contacts directly in the root, then each first-level folder, then the
			// cache of transient contacts by lowercased DN. The first match wins, so a buddy in a
			// folder is preferred over a cached transient contact for the same DN.
			contact = rootFolder.findContactByDn(dn);

			if (contact == null)
			{
				int folders = rootFolder.getFolderCount();

				for (int i = 0; i < folders; i++)
				{
					contact = rootFolder.getFolder(i).findContactByDn(dn);

					if (contact != null)
					{
						break;
					}
				}
			}
		}

		if (contact == null)
		{
			contact = (Contact) contactsByName.get(dn.toLowerCase());
		}

		return contact;
	}

	/**
	 * Find contact with the specified object ID.
	 * @param id desired contact ID
	 * @return matching record
	 */
	Contact findContactById(String id)
	{
		Contact contact = null;

		// Needs rootFolder, so it works only after loadContacts.
		contact = rootFolder.findContactById(id);

		if (contact == null)
		{
			int groupCount = rootFolder.getFolderCount();

			for (int i = 0; i < groupCount; i++)
			{
				contact = rootFolder.getFolder(i).findContactById(id);

				if (contact != null)
				{
					break;
				}
			}
		}

		return contact;
	}

	/**
	 * Update user's current status.
	 * @param newStatus new status of user
	 * @param newStatusText the status text
	 * @param newStatusMessage the custom message defined by the user
	 */
	public int setStatus(int newStatus, String newStatusText, String newStatusMessage)
	{
		//
		// Update status information on server
		//
		FieldList props = new FieldList();

		// An empty text or message is not sent, yet it is still stored locally on success.
		props.addStringField("NM_A_SZ_STATUS", 0, 0, Integer.toString(newStatus));

		if (newStatusText != null && newStatusText.length() > 0)
		{
			props.addStringField("NM_A_SZ_STATUS_TEXT", 0, 0, newStatusText);
		}

		if (newStatusMessage != null && newStatusMessage.length() > 0)
		{
			props.addStringField("NM_A_SZ_MESSAGE_BODY", 0, 0, newStatusMessage);
		}

		ResponseStatus reply = new ResponseStatus();

		int result = connection.dispatch("setstatus", props, reply);

		if (result == 0)
		{
			result = reply.getResultCode();

			if (result == 0)
			{
				// Fields change only after success, so getStatus returns the last accepted status,
				// starting at 1.
				status = newStatus;
				statusText = newStatusText;
				statusMessage = newStatusMessage;
			}
		}

		return result;
	}

	/**
	 * Get last client-set status of currently logged-in user.
	 * @return last set status as defined above
	 */
	public int getStatus()
	{
		return status;
	}

	/**
	 * Get last client-set status text of currently logged-in user.
	 * @return the status text in the form of a String
	 */
	public String getStatusText()
	{
		return statusText;
	}

	/**
	 * Get full name of current user.
	 * @return full name as defined in directory
	 */
	public String getFullName()
	{
		ContactAttribute field = null;

		field = serverAttributes.findField("Full Name");

		if (field == null || field.getValue() == null)
		{
			return null;
		}

		// Type 12 values are lists, and only the first element is used.
		if (field.getType() == 12)
		{
			field = (ContactAttribute) ((FieldList) field.getValue()).getField(0);
		}

		if (field == null)
		{
			return null;
		}

		return (String) field.getValue();
	}

	/**
	 * Get first given name of current user.
	 * @return Given Name as defined in directory
	 */
	public String getGivenName()
	{
		ContactAttribute field = null;

		field = serverAttributes.findField("Given Name");

		if (field == null || field.getValue() == null)
		{
			return null;
		}

		if (field.getType() == 12)
		{
			field = (ContactAttribute) ((FieldList) field.getValue()).getField(0);
		}

		if (field == null)
		{
			return null;
		}

		return (String) field.getValue();
	}

	/**
	 * Get last name of current user.
	 * @return Surname as defined in directory
	 */
	public String getSurname()
	{
		ContactAttribute field = null;

		field = serverAttributes.findField("Surname");

		if (field == null || field.getValue() == null)
		{
			return null;
		}

		if (field.getType() == 12)
		{
			field = (ContactAttribute) ((FieldList) field.getValue()).getField(0);
		}

		if (field == null)
		{
			return null;
		}

		return (String) field.getValue();
	}

	/**
	 * Get login name of currently logged-in user.
	 * @return Login ID name
	 */
	public String getLoginName()
	{
		return resolveLoginName(true);
	}

	/**
	 * Get login name of currently logged-in user.
	 * @param fullName if true, the common name alone may be returned when no host name is known
	 * @return Login ID name
	 */
	private String resolveLoginName(boolean fullName)
	{
		ContactAttribute field = null;
		String commonName = null;
		String hostName = null;
		String loginName = null;

		if (serverAttributes == null)
		{
			return null;
		}

		//
		// See if we got the special auth attribute
		//
		field = serverAttributes.findField("NM_A_SZ_AUTH_ATTRIBUTE");

		// An auth attribute wins here whatever its method. updateAuthFlag and getAuthAttribute
		// ignore it when its method is 1.
		if (field != null && field.getValue() != null)
		{
			//
			// Use the auth attribute as the login name
			//
			if (field.getType() == 12)
			{
				field = (ContactAttribute) ((FieldList) field.getValue()).getField(0);
			}

			if (field.getName() != null && field.getValue() != null)
			{
				loginName = (String) field.getValue();
			}
		}
		else
		{
			//
			// Build the login name from the CN and mail host
			//
			field = serverAttributes.findField("CN");

			if (field != null && field.getType() == 12)
			{
				field = (ContactAttribute) ((FieldList) field.getValue()).getField(0);
			}

			if (field != null && field.getValue() != null)
			{
				commonName = (String) field.getValue();
			}

			field = serverAttributes.findField("NM_A_SZ_DEFAULT_HOST_NAME");

			if (field != null)
			{
				hostName = (String) field.getValue();
			}

			// Example: CN "abc" with host "h1" gives "abc@h1". Without a host, the bare CN is used
			// only when fullName is true, and getLoginName always passes true.
			if (commonName != null && (fullName || hostName != null))
			{
				if (hostName != null)
				{
					loginName = commonName + "@" + hostName;
				}
				else
				{
					loginName = commonName;
				}
			}
		}

		//
		// Fall back to DN if we have no login info
		//
		if (loginName == null)
		{
			// Falls back to the DN, which is null until login has saved it.
			loginName = getUserDn();
		}

		return loginName;
	}

	/**
	 * Cache whether the server sent the auth attribute.
	 */
	private void updateAuthFlag()
	{
		ContactAttribute field = null;

		//
		// Clear the flag to default
		//
		authAttrFlag = false;

		if (serverAttributes == null)
		{
			return;
		}

		//
		// Is the special authentication attribute present?
		//
		field = serverAttributes.findField("NM_A_SZ_AUTH_ATTRIBUTE");

		// An auth attribute with method 1 does not count as set.
		if (field != null && field.getValue() != null && field.getMethod() != 1)
		{
			authAttrFlag = true;
		}
	}

	/**
	 * Get user login name of currently logged-in user.
	 * <p>This method returns the auth attribute if the server sent one,
	 * otherwise the common name of the user.  The DN is returned if neither
	 * is available.</p>
	 * @return User login name or <code>null</code>
	 */
	public String getAuthAttribute()
	{
		ContactAttribute field = null;
		String loginName = null;

		if (serverAttributes == null)
		{
			return null;
		}

		//
		// See if we got the special auth attribute
		//
		field = serverAttributes.findField("NM_A_SZ_AUTH_ATTRIBUTE");

		if (field != null && field.getValue() != null && field.getMethod() != 1)
		{
			//
			// Use the auth attribute as the login name
			//
			if (field.getType() == 12)
			{
				field = (ContactAttribute) ((FieldList) field.getValue()).getField(0);
			}

			if (field.getName() != null && field.getValue() != null)
			{
				loginName = (String) field.getValue();
			}
		}
		else
		{
			//
			// Build the login name from the CN
			//
			field = serverAttributes.findField("CN");

			// Unlike resolveLoginName, the CN is used without the host name.
			if (field != null && field.getType() == 12)
			{
				field = (ContactAttribute) ((FieldList) field.getValue()).getField(0);
			}

			if (field != null && field.getName() != null && field.getValue() != null)
			{
				loginName = (String) field.getValue();
			}
		}

		//
		// Fall back to DN if we have no login info
		//
		if (loginName == null)
		{
			loginName = getUserDn();
		}

		return loginName;
	}

	boolean isAuthAttributeSet()
	{
		return authAttrFlag;
	}

	/**
	 * Get full directory distinguished name of currently logged-in user.
	 * @return Distinguished Name
	 */
	public String getUserDn()
	{
		return userDn;
	}

	/**
	 * Get number of contacts user is permitted on their contact list.
	 * @return max allowable contacts
	 */
	public int getMaxContacts()
	{
		ContactAttribute field = null;
		// 50 applies when the server sends no limit. A non-numeric value makes Integer.parseInt
		// throw NumberFormatException.
		int limit = 50;

		field = serverAttributes.findField("nnmMaxContacts");

		if (field != null)
		{
			String stringValue = (String) field.getValue();

			if (stringValue != null)
			{
				limit = Integer.parseInt(stringValue);
			}
		}

		return limit;
	}

	/**
	 * Does this user have directory query ability?
	 * @return true is directory query is enabled
	 */
	public boolean isQueryEnabled()
	{
		String boolValue = null;
		ContactAttribute attr = null;
		boolean search = false;

		attr = serverAttributes.findField("nnmQuery");

		if (attr != null)
		{
			boolValue = (String) attr.getValue();

			if (boolValue != null && boolValue.equalsIgnoreCase("1"))
			{
				search = true;
			}
		}

		return search;
	}

	/**
	 * Create a new contact search request.
	 * @return a new search client object
	 */
	public DirectorySearch createSearch()
	{
		DirectorySearch search = null;

		if (isQueryEnabled())
		{
			search = new DirectorySearch(this);
		}

		return search;
	}

	/**
	 * Create a new chat search request.
	 * @return a new chat client object
	 */
	public ChatSearch createChatSearch()
	{
		return new ChatSearch(this);
	}

	/**
	 * Is user contact list editable?
	 * @return true is contact list editing is enabled
	 */
	public boolean isContactListLocked()
	{
		// True means editable, because the result is the negation of the locked-list lookup.
		return !isLockedAttribute("nnmContactList");
	}

	/**
	 * Is user blocking editable?
	 * @return true is blocking is editable
	 */
	public boolean isBlockingLocked()
	{
		// True means editable, because the result is the negation of the locked-list lookup. The
		// blocking methods rely on this sense.
		return !isLockedAttribute("nnmBlocking");
	}

	/**
	 * Has archiving been requested for the messages of this user?
	 * @return true is archiving has been requested for user of this session
	 */
	public boolean isArchiveRightsGranted()
	{
		String boolValue = null;
		ContactAttribute attr = null;
		boolean grant = false;

		attr = serverAttributes.findField("NM_A_SZ_ARCHIVE_RIGHTS_GRANTED");

		if (attr != null)
		{
			boolValue = (String) attr.getValue();

			if (boolValue != null && boolValue.equalsIgnoreCase("1"))
			{
				grant = true;
			}
		}

		return grant;
	}

	/**
	 * Get address to send IM archive.
	 * @return address of archive server
	 */
	public String getArchiveAddress()
	{
		ContactAttribute attr = null;
		String address = null;

		// Address and port are reported only when archive rights are granted. An empty address
		// becomes null.
		if (isArchiveRightsGranted())
		{
			attr = serverAttributes.findField("NM_A_SZ_ARC_ADDRESS");

			if (attr != null)
			{
				address = (String) attr.getValue();
				if (address.length() == 0)
				{
					address = null;
				}
			}
		}

		return address;
	}

	/**
	 * Get TCP port to send IM archive.
	 * @return port for archive server
	 */
	public int getArchivePort()
	{
		ContactAttribute attr = null;
		int port = 0;

		if (isArchiveRightsGranted())
		{
			attr = serverAttributes.findField("NM_A_UW_ARC_PORT");

			if (attr != null)
			{
				// The port arrives as a Long and is narrowed to int.
				port = ((Long) attr.getValue()).intValue();
			}
		}

		return port;
	}

	/**
	 * Does the client have rights to send broadcasts?
	 * @return true is the current user may send broadcasts
	 */
	public boolean isBroadcastEnabled()
	{
		String boolValue = null;
		ContactAttribute attr = null;
		boolean increase = false;

		attr = serverAttributes.findField("nnmBroadcast");

		if (attr != null)
		{
			boolValue = (String) attr.getValue();

			if (boolValue != null && boolValue.equalsIgnoreCase("1"))
			{
				increase = true;
			}
		}

		return increase;
	}

	/**
	 * Does the client have rights to send system broadcasts?
	 * @return true is the current user may send system broadcasts
	 */
	public boolean isSystemBroadcastEnabled()
	{
		String boolValue = null;
		ContactAttribute attr = null;
		boolean increase = false;

		// A system broadcast also needs the plain broadcast right. Without it,
		// "nnmSystemBroadcast" is not read.
		if ((increase = isBroadcastEnabled()))
		{
			increase = false;
			attr = serverAttributes.findField("nnmSystemBroadcast");

			if (attr != null)
			{
				boolValue = (String) attr.getValue();

				if (boolValue != null && boolValue.equalsIgnoreCase("1"))
				{
					increase = true;
				}
			}
		}

		return increase;
	}

	/**
	 * Is this user able to record and update own personal history?
	 * @return user rights to own history
	 */
	public boolean isPersonalHistoryEnabled()
	{
		String boolValue = null;
		ContactAttribute attr = null;
		boolean history = false;

		attr = serverAttributes.findField("nnmPersonalHistory");

		if (attr != null)
		{
			boolValue = (String) attr.getValue();

			if (boolValue != null && boolValue.equalsIgnoreCase("1"))
			{
				history = true;
			}
		}

		return history;
	}

	/**
	 * Is this client permitted to save and/or print conference transcripts.
	 * @return user rights to save transcripts locally
	 */
	public boolean isPrintSaveEnabled()
	{
		String boolValue = null;
		ContactAttribute attr = null;
		boolean psave = false;

		attr = serverAttributes.findField("nnmPrintSave");

		if (attr != null)
		{
			boolValue = (String) attr.getValue();

			if (boolValue != null && boolValue.equalsIgnoreCase("1"))
			{
				psave = true;
			}
		}

		return psave;
	}

	/**
	 * May this user create chat rooms?
	 * @return true if this user may create chat rooms
	 */
	public boolean isChatCreateEnabled()
	{
		String boolValue = null;
		ContactAttribute attr = null;
		boolean enabled = false;

		attr = serverAttributes.findField("nnmChatCreate");

		if (attr != null)
		{
			boolValue = (String) attr.getValue();

			if (boolValue != null && boolValue.equalsIgnoreCase("1"))
			{
				enabled = true;
			}
		}

		return enabled;
	}

	/**
	 * May this user change his directory password.
	 * @return true if it is permitted to change the logon credentials
	 */
	public boolean isPasswordChangeEnabled()
	{
		String boolValue = null;
		ContactAttribute attr = null;
		boolean enabled = false;

		attr = serverAttributes.findField("nnmPasswordChange");

		if (attr != null)
		{
			boolValue = (String) attr.getValue();

			if (boolValue != null && boolValue.equalsIgnoreCase("1"))
			{
				enabled = true;
			}
		}

		return enabled;
	}

	/**
	 * May server credentials be saved from this client.
	 * @return true if this server allows client to save login credentials
	 */
	public boolean isPasswordRememberEnabled()
	{
		String boolValue = null;
		ContactAttribute attr = null;
		boolean remember = false;

		attr = serverAttributes.findField("nnmPasswordRemember");

		if (attr != null)
		{
			boolValue = (String) attr.getValue();

			if (boolValue != null && boolValue.equalsIgnoreCase("1"))
			{
				remember = true;
			}
		}

		return remember;
	}

	/**
	 * Modify the current user's password in the directory.
	 * @param oldPassword current password to confirm current credentials for user
	 * @param newPassword new password to set for use with future logons
	 * @return status code indicating result of update
	 */
	public int changePassword(String oldPassword, String newPassword)
	{
		int status = 0;

		//
		// Check input parameters
		//
		if (connection == null || oldPassword == null || oldPassword.length() == 0 || newPassword == null || newPassword.length() == 0)
		{
			return 53505;
		}

		//
		// Make sure server supports password changes
		//
		if (isPasswordChangeEnabled() == false)
		{
			// Checked after the parameters, so bad input reports 53505 even when changes are not
			// permitted.
			return 53532;
		}

		//
		// Prepare password change request
		//
		FieldList props = new FieldList();

		// The DN, old and new credentials go together in one request.
		props.addStringField("NM_A_SZ_DN", 0, 0, getUserDn());
		props.addStringField("NM_A_SZ_CREDENTIALS", 0, 0, oldPassword);
		props.addStringField("NM_A_SZ_NEW_CREDENTIALS", 0, 0, newPassword);

		//
		// Request the operation
		//
		ResponseStatus reply = new ResponseStatus();

		status = connection.dispatch("updateparams", props, reply);

		if (status == 0)
		{
			status = reply.getResultCode();
		}

		return status;
	}

	/**
	 * Create a new chat room.
	 * @param roomName The descriptive as opposed to DN room object name
	 * @return the new chat
	 */
	public ChatRoom createChat(String roomName) throws ChatException
	{
		ChatRoom newChat = null;

		if (isChatCreateEnabled() == false)
		{
			throw new ChatException(53589);
		}

		// The room name must not already be in the chat directory, and the new room is not added
		// to it here.
		newChat = findChat(roomName);

		if (newChat != null)
		{
			throw new ChatException(53585);
		}

		newChat = newChat(roomName); 
		// The creator gets rights value 31 on the new room.
		newChat.setRights(31);

		return newChat;
	}

	/**
	 * Find the named chat in the chat directory.
	 * @param roomName Descriptive as opposed to DN room object name
	 */
	private ChatRoom findChat(String roomName)
	{
		ChatRoom chat = null;
		SortedEntryList chatList = getDirectory();

		if (roomName != null && chatList != null)
		{
			FilterState state = chatList.find(roomName);

			if (state != null)
			{
				chat = state.getListener();
			}
		}

		return chat;
	}

	/**
	 * Get an existing chat reference or create a new one.
	 * @param roomName The descriptive as opposed to DN room object name
	 */
	private ChatRoom getOrCreateChat(String roomName)
	{
		ChatRoom newChat = null;

		if (roomName != null)
		{
			newChat = findChat(roomName);
			if (newChat == null)
			{
				newChat = newChat(roomName);
			}
			else
			{
				// An existing room is marked not loaded before it is reused.
				newChat.setLoaded(false);
			}
		}

		return newChat;
	}

	/**
	 * Join an existing chat room.
	 * @param roomName The descriptive as opposed to DN room object name
	 * @param password room password to confirm access rights
	 */
	public Conference openChat(String roomName, String password) throws ChatException
	{
		ChatRoom chat = null;
		Conference newChat = null;

		chat = getOrCreateChat(roomName);

		if (chat != null)
		{
			newChat = chat.joinChat(password);
		}

		return newChat;
	}

	/**
	 * Create a new chat room reference.
	 * @param roomName The descriptive as opposed to DN room object name
	 */
	private ChatRoom newChat(String roomName)
	{
		ChatRoom newChat = null;

		if (roomName != null)
		{
			newChat = new ChatRoom(this, roomName);
		}

		return newChat;
	}

	/**
	 * Send a keep alive signal to server.
	 * @return status of keep-alive request
	 */
	public int ping()
	{
		// Example: with the last activity 90 s ago a ping is sent, and at 30 s it is skipped and 0
		// returned. The protocol level must also be at least 1.
		final long interval = 1000 * 60;
		ResponseStatus reply = null;
		FieldList props = null;
		int status = 0;

		if (connection == null)
		{
			return 53505;
		}

		//
		// Only send a keep alive after a minute without activity
		//
		if (isVersionAtLeast(1) && System.currentTimeMillis() - connection.getLastActivityTime()  > interval)
		{
			props = new FieldList();
			reply = new ResponseStatus();

			status = connection.dispatch("ping", props, reply);

			if (status == 0)
			{
				status = reply.getResultCode();
			}
		}

		return status;
	}

	/**
	 * Get the server's suggested keep-alive interval.
	 * @return suggested keep-alive interval
	 */
	public int getKeepAliveInterval()
	{
		ContactAttribute attr = null;
		// 10 applies when the login reply has no interval. The value arrives as a Long.
		int interval = 10;

		if (serverAttributes != null)
		{
			attr = serverAttributes.findField("NM_A_UD_KEEPALIVE");

			if (attr != null && attr.getValue() != null)
			{
				interval = ((Long) attr.getValue()).intValue();
			}
		}

		return interval;
	}

	/**
	 * Load the user's private client settings from server.
	 */
	void loadClientSettings()
	{
		ContactAttribute shell = null;
		FieldList settings = null;
		ContactAttribute setting = null;

		//
		// Remove previous settings
		//
		clientSettings.clear();

		//
		// Do we have private settings defined?
		//
		if (serverAttributes != null)
		{
			shell = serverAttributes.findField("NM_A_FA_CLIENT_SETTINGS");

			if (shell != null && shell.getValue() != null)
			{
				settings = (FieldList) shell.getValue();

				//
				// Cycle through private setting list from server
				//
				for (int i = 0; i < settings.size(); i++)
				{
					//
					// Add setting to table
					//
					setting = (ContactAttribute) settings.getField(i);

					if (setting.getName() != null && setting.getValue() != null)
					{
						// A later entry with the same name overwrites an earlier one.
						clientSettings.put(setting.getName(), (String) setting.getValue());
					}
				}
			}
		}
	}

	/**
	 * Save a client setting to the server.
	 * @param setting name of setting
	 * @param value value of client setting
	 */
	public int setClientSetting(String setting, String value)
	{
		int errorCode = 0;

		//
		// Check input parameters
		//
		if (connection == null || setting == null || setting.length() == 0 || value == null || value.length() == 0)
		{
			// An empty value is rejected, so a setting cannot be cleared through this method.
			return 53505;
		}

		//
		// Send the update request
		//
		FieldList fields = new FieldList();
		FieldList settings = new FieldList();

		//
		// If there is an existing old setting, delete it
		//
		String oldValue = (String) clientSettings.get(setting);

		if (oldValue != null)
		{
			// The cached old value goes into the same request as the new value, ahead of it.
			settings.addStringField(setting, 2, 0, oldValue);
		}

		settings.addStringField(setting, 5, 0, value);
		fields.addSubList("NM_A_FA_CLIENT_SETTINGS", 0, 0, settings);

		ResponseStatus response = new ResponseStatus();

		errorCode = connection.dispatch("updateattribs", fields, response);

		if (errorCode == 0)
		{
			errorCode = response.getResultCode();

			if (errorCode == 0)
			{
				// The cache is updated only on success.
				clientSettings.put(setting, value);
			}
		}

		return errorCode;
	}

	/**
	 * Get the current value of a client setting.
	 * @param setting name of the setting to get
	 * @return value of client setting; null if not set
	 */
	public String getClientSetting(String setting)
	{
		String result = null;

		if (setting != null)
		{
			result = (String) clientSettings.get(setting);
		}

		return result;
	}

	/**
	 * Is user account configured to prevent editing of a particular property?
	 * @return true if the property is locked from editing by you
	 */
	private boolean isLockedAttribute(String fieldName)
	{
		ContactAttribute shell = null;
		FieldList lockedList = null;
		ContactAttribute fieldNode = null;

		//
		// Search for name in locked attribute list
		//
		shell = serverAttributes.findField("nnmLockedAttrList");

		if (shell != null)
		{
			// Type 12 holds a list of names, and any other type holds a single name. Names are
			// compared ignoring case, and the lookup is valid only after login.
			if (shell.getType() == 12)
			{
				//
				// Handle list of locked attributes
				//
				lockedList = (FieldList) shell.getValue();

				if (lockedList != null)
				{
					//
					// See if the attribute is in locked list
					//
					for (int i = 0; i < lockedList.size(); i++)
					{
						fieldNode = (ContactAttribute) lockedList.getField(i);

						if (((String) fieldNode.getValue()).equalsIgnoreCase(fieldName))
						{
							return true;
						}
					}
				}
			}
			else
			{
				//
				// Handle single locked attribute
				//
				if (((String) shell.getValue()).equalsIgnoreCase(fieldName))
				{
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Create a new file transfer object.
	 * @param directory path that must exist
	 * @param localName local file name
	 * @return the new object; <code>null</code> if the path is not found
	 */
	public LogDirectory createFileTransfer(String directory, String localName)
	{
		LogDirectory newFile = null;
		File path = null;

		//
		// Check if file exists
		//
		path = new File(directory);

		// File.exists is true for plain files as well as directories, and only existence is
		// checked.
		if (path.exists())
		{
			newFile = new LogDirectory();
			newFile.setDirectory(directory, localName);
		}
		else
		{
			newFile = null;
		}

		return newFile;
	}

	/**
	 * Create a new unconnected chat session with the current user as participant.
	 * @return new session ready to connect
	 */
	public Conference newChatSession()
	{
		Contact self = null;
		Conference newChat = new Conference(this);

		//
		// Turn on archiving if enabled on server
		//
		if (isArchiveEnabled())
		{
			// Sets bit 1 in the chat flags when archiving is enabled and leaves the other bits as
			// they were.
			newChat.setFlags(newChat.getFlags() | 1);
		}

		//
		// Load self into chat as a participant
		//
		self = findContact(getUserDn());

		if (self == null)
		{
			self = createContact(getUserDn());
		}

		// The user is added as a participant with rights 3 before any connection is made.
		newChat.addParticipantWithRights(self, 3);

		return newChat;
	}

	/**
	 * Create a new unconnected broadcast session.
	 * @param system true for a system broadcast
	 * @return new session ready to connect
	 */
	public Conference newBroadcastSession(boolean system)
	{
		Contact self = null;
		Conference newChat = null;

		if (isBroadcastEnabled())
		{
			// Returns null without the broadcast right, or when a system broadcast is requested
			// without that right.
			if (system == false || isSystemBroadcastEnabled())
			{
				newChat = new Conference(this, true, system);

				//
				// Turn on archiving if enabled on server
				//
				if (isArchiveEnabled())
				{
					newChat.setFlags(newChat.getFlags() | 1);
				}

				//
				// Load the session
				//
				self = findContact(getUserDn());

				if (self == null)
				{
					self = createContact(getUserDn());
				}

	   			newChat.addParticipantWithRights(self, 3);
			}
		}

	    	return newChat;
	}

	/**
	 * Set up a new chat session.
	 * @param objId the server's chat ID
	 */
	protected Conference createChatSession(String objId)
	{
		// The new session is stored under the first 32 characters of objId, the same key
		// findChatById uses.
		Conference newChat = new Conference(this, objId);

		//
		// Turn on archiving if enabled on server
		//
		if (isArchiveEnabled())
		{
			newChat.setFlags(newChat.getFlags() | 1);
		}

		//
		// Add the chat to a list of chat sessions
		//
		chatsById.put(objId.substring(0, 32), newChat);

		return newChat;
	}

	/**
	 * Register a new chat session.
	 * @param session new or transcript chat session
	 */
	void registerChat(Conference session)
	{
		//
		// Add the chat session to the list
		//
		chatsById.put(session.getObjectId().substring(0, 32), session);
	}

	/**
	 * Find a chat by its ID.
	 * @param id chat session ID to locate
	 * @return in memory conference object
	 */
	Conference findChatById(String id)
	{
		// Every chat table key is the first 32 characters of the id. Ids that differ only after
		// that share one entry, and an id shorter than 32 characters makes substring throw
		// StringIndexOutOfBoundsException.
		return (Conference) chatsById.get(id.substring(0, 32));
	}

	/**
	 * Pull a chat session from the list.
	 * @param session chat session to be removed
	 */
	void unregisterChat(Conference session)
	{
		// The session's object id must still be set, because one cleared with setObjectId(null)
		// makes substring throw NullPointerException.
		chatsById.remove(session.getObjectId().substring(0, 32));
	}

	void resetDirectory()
	{
		// The directory is created only here, so getDirectory and findChat see null until the
		// first reset.
		if (directory == null)
		{
			directory = new SortedEntryList();
		}

		directory.clear();
	}

	SortedEntryList getDirectory()
	{
		return directory;
	}

	void cacheUser(Contact contact)
	{
		String userName = null;
		ContactEntry ud = null;

		if (contact != null)
		{
			userName = contact.getDn().toLowerCase();
			ud = (ContactEntry) usersByName.get(userName);

			// An existing record for the DN is kept. The contact's own attributes are stored only
			// for a new DN.
			if (ud == null)
			{
				ud = contact.getAttributes();
				usersByName.put(userName, ud);
			}

			cacheContact(contact);
		}
	}

	Contact createContact(String dn)
	{
		Contact contact = null;
		ContactEntry ud = null;

		//
		// Get normalized name
		//
		dn = dn.toLowerCase();

		//
		// See if we already have the transient user
		//
		ud = (ContactEntry) usersByName.get(dn);

		// The user record is reused if known, but a new Contact is always built, and it replaces
		// any earlier cache entry for the DN.
		if (ud == null)
		{
			ud = new ContactEntry(this, dn);
			usersByName.put(dn, ud);
		}

		contact = new Contact(this, ud);

		cacheContact(contact);

		return contact;
	}

	ContactFolder parseFolderMessage(FieldList data)
	{
		return parseFolder(data);
	}

	Contact addContact(ContactFolder parentGroup, FieldList data) throws ChatException
	{
		return addContactUnder(parentGroup, data, null);
	}

	Contact addContactUnder(ContactFolder parentGroup, FieldList data, Contact contact) throws ChatException
	{
		//
		// Parse the incoming data
		//
		contact = parseContactData(data, contact);

		//
		// List the new item in cached contact list
		//
		if (findContact(contact.getDn()) == null)
		{
			// Cached only when findContact finds nothing. With no parent group and no parent id,
			// the contact's group is set to null.
			cacheContact(contact);
		}

		//
		// Update the owning group
		//
		if (parentGroup == null && contact.getParentId() != null)
		{
			parentGroup = findFolderById(contact.getParentId());
		}

		contact.setGroup(parentGroup);

		return contact;
	}

	/**
	 * Locate and retrieve a contact reference from server.
	 * @param dn directory DN name or mailbox name
	 * @return Contact reference for this object
	 */
	public Contact fetchContact(String dn) throws ChatException
	{
		FieldList data = null;
		Contact contact = null;
		ContactEntry ud = null;
		String domainName = null;

		if (dn == null || dn.length() == 0)
		{
			throw new ChatException(53505);
		}

		//
		// Normalize DN string
		//
		dn = dn.toLowerCase();

		// Encoded DNs go straight to a DN lookup. Anything else is taken as a user name,
		// optionally in the form "name@domain".
		if (StringCipher.isEncoded(dn) == false)
		{
			//
			// Parse the mailbox parts
			//
			int pos = dn.indexOf("@");

			if (pos != -1)
			{
				// Example: "abc@h1" becomes user "abc" in domain "h1". A leading "@", as in "@h1",
				// is rejected with 53505.
				if (pos <= 0)
				{
					throw new ChatException(53505);
				}

				pos++;
				domainName = dn.substring(pos);
				dn = dn.substring(0, pos - 1);
			}

			//
			// See if we know about this user already
			//
			ud = findUserByNameAndHost(dn, domainName);

			if (ud != null)
			{
				// A known user skips the server request and resolves to the stored user name.
				dn = ud.getDn();
			}
			else
			{
				//
				// Create a search request to retrieve this user's information
				//
				data = new FieldList();
				data.addStringField("NM_A_SZ_USERID", 0, 0, dn);
			}
		}
		else
		{
			// An encoded DN already in the table needs no request.
			if (usersByName.get(dn) == null)
			{
				//
				// Look up the user by DN
				//
				data = new FieldList();
				data.addDisplayString("NM_A_SZ_DN", 0, 0, dn);
			}
		}

		//
		// Request contact details from server
		//
		if (data != null && connection != null)
		{
			ResponseStatus reply = new ResponseStatus();

			// A non-zero transport status skips the lookup without an exception. Only a non-zero
			// server result throws.
			if (connection.dispatch("getdetails", data, reply) == 0)
			{
				ContactAttribute attr = null;
				int errorCode = reply.getResultCode();

				if (errorCode == 0)
				{
					attr = reply.getResponse().findField("NM_A_FA_RESULTS");

					if (attr != null && attr.getValue() != null)
					{
						data = (FieldList) attr.getValue();

						//
						// Extract the Distinguished Name
						//
						attr = data.findField("NM_A_SZ_DN");

						if (attr != null && attr.getValue() != null)
						{
							// The DN returned by the server replaces the requested name, and the
							// final lookup uses it.
							dn = (String) attr.getValue();
						}

						//
						// Store the user data in the directory
						//
						ud = new ContactEntry(this, dn, data);

						if (ud != null)
						{
							registerUser(ud);

							//
							// Create a contact reference for this user
							//
							contact = new Contact(this, ud);

							//
							// Store the contact in the directory
							//
							if (contact != null)
							{
								cacheContact(contact);

							}
						}
					}
				}

				if (errorCode != 0)
				{
					throw new ChatException(errorCode);
				}
			}
		}

		// The result comes from findContact, so it is null when nothing was found or cached.
		return findContact(dn);
	}

	/**
	 * Refresh the attributes of this buddy in client buddy list.
	 * @param subject contact who should be refreshed
	 */
	void attachUser(Contact subject) throws ChatException
	{
		ContactEntry ud = null;

		ud = findUser(subject.getDn());
		// A cached record replaces the contact's own attributes. Otherwise the contact's record,
		// or a bare one built from the lowercased DN, is registered.
		if (ud == null)
		{
			ud = subject.getAttributes();
			if (ud != null)
			{
				registerUser(ud);
			}
			else
			{
				registerUser(new ContactEntry(this, subject.getDn().toLowerCase()));
			}
		}
		else
		{
			subject.setAttributes(ud);
		}
	}

	void onContactAdded(Contact subject)
	{
	}

	synchronized void registerUser(ContactEntry ud) throws ChatException
	{
		if (ud != null)
		{
			// Keys are lowercased user names. Registering the same instance again is allowed, but
			// a different record under the same name raises 53522.
			ContactEntry existing = (ContactEntry) usersByName.get(ud.getDn().toLowerCase());

			//
			// See if user was previously registered
			//
			if (existing != null && existing != ud)
			{
				System.out.println("New user record is different");
				throw new ChatException(53522);
			}

			usersByName.put(ud.getDn().toLowerCase(), ud);
		}
	}

	ContactEntry findUser(String dn)
	{
		ContactEntry ud = null;

		// Encoded DNs are looked up by key. Anything else is matched by common name through a full
		// scan.
		if (StringCipher.isEncoded(dn))
		{
			ud = (ContactEntry) usersByName.get(dn.toLowerCase());
		}
		else
		{
			ud = findUserByNameAndHost(dn, null);
		}

		return ud;
	}

	private ContactEntry findUserByNameAndHost(String userName, String domainName)
	{
		ContactEntry ud = null;
		Enumeration users = null;
 
		if (usersByName != null)
		{
			users = usersByName.elements();
			if (users != null)
			{
				while (users.hasMoreElements())
				{
					ud = (ContactEntry) users.nextElement();
					// The common name is compared ignoring case. With no domain, the first match
					// in Hashtable enumeration order is returned, and that order is unspecified
					// when several users share a common name.
					if (userName.equalsIgnoreCase(ud.getCommonName()))
					{
						if (domainName != null)
						{
							if (ud.getDefaultHostName() != null && domainName.equalsIgnoreCase(ud.getDefaultHostName()))
							{
								return ud;
							}
						}
						else
						{
							return ud;
						}
					}
				}
			}
		}

		return null;
	}

	private void cacheContact(Contact contact)
	{
		if (contact != null)
		{
			// Keyed by lowercased DN, so a later contact with the same DN replaces the earlier
			// one.
			contactsByName.put(contact.getDn().toLowerCase(), contact);
		}
	}

	public void sendIntOption(String dn, int state, String details)
	{
		Contact cl = null;
		ContactEntry ud = null;

		//
		// Get normalized name
		//
		dn = dn.toLowerCase();

		//
		// See if we already have the transient user
		//
		ud = (ContactEntry) usersByName.get(dn);

		if (ud == null)
		{
			// An unknown user gets a transient record in the table before the status is applied.
			ud = new ContactEntry(this, dn);
			usersByName.put(dn, ud);
		}
		else
		{
			// A repeated state 1 for a user already at 1 raises no event.
			if (ud.peekStatus() == 1 && state == 1)
				return;
		}

		ud.setState(state, details, 0);

		//
		// Locate user contact
		//
		cl = findContact(dn);

		if (cl == null)
		{
			cl = createContact(dn);
		}

		//
		// Update the contact's visual status
		//
		authHandler.onError(cl, state, details);
	}

	public void updateStringIntOption(String dn, String id, int state, String message)
	{
		Contact cl = null;
		Contact self = null;
		Conference chat = null;
		OutgoingMessage alert = null;

		//
		// Get sender
		//
		cl = findContact(dn);
		if (cl == null)
		{
			cl = createContact(dn);
		}

		//
		// Get active session
		//
		chat = findChatById(id);

		// An unknown chat id creates a session with the sender and the user as participants, both
		// with rights 3.
		if (chat == null)
		{
			//
			// Set up a new session
			//
			chat = createChatSession(id);

			self = findContact(getUserDn());
			if (self == null)
			{
				self = createContact(getUserDn());
			}

			chat.addParticipantWithRights(cl, 3);
			chat.addParticipantWithRights(self, 3);
		}

		chat.setFlags(state);

		//
		// Create the message
		//
		alert = new OutgoingMessage(this, chat, cl, message);

		//
		// Raise the event
		//
		authHandler.onSearchResult(cl, alert, chat);
	}

	public void sendStringIntOption(String dn, String id, int state, String message)
	{
		Contact cl = null;
		Conference chat = null;
		Contact self = null;
		OutgoingMessage txt = null;

		//
		// Get sender
		//
		cl = findContact(dn);
		if (cl == null)
		{
			cl = createContact(dn);
		}

		//
		// Get active session
		//
		chat = findChatById(id);

		if (chat == null)
		{
			//
			// Set up a new session
			//
			chat = createChatSession(id);

			self = findContact(getUserDn());

			if (self == null)
			{
				self = createContact(getUserDn());
			}

			// acquire is called only when the session is created here.
			cl.acquire();
			chat.addParticipantWithRights(cl, 3);
			chat.addParticipantWithRights(self, 3);
		}

		// No event is raised while the sender is still only invited.
		if (chat.isInvited(cl))
		{
			return;
		}

		chat.setFlags(state);

		//
		// Add the message
		//
		txt = new OutgoingMessage(this, chat, cl, message);

		//
		// Raise the event
		//
		authHandler.onReplyReceived(cl, txt, chat);
	}

	public void leaveChat(String dn, String id)
	{
		Conference chat = null;
		Contact cl = null;

		//
		// Locate the session
		//
		chat = findChatById(id);

		if (chat == null)
		{
			return;
		}

		//
		// Locate user contact
		//
		cl = findContact(dn);
		if (cl == null)
		{
			cl = createContact(dn);
		}

		//
		// Raise the event
		//
		authHandler.onInvitation(cl, chat);
	}

	public void inviteUser(String DN, String id)
	{
		Conference chat = null;
		Contact cl = null;

		//
		// Locate the session
		//
		chat = findChatById(id);

		if (chat == null)
		{
			return;
		}

		//
		// Locate user contact
		//
		cl = findContact(DN);
		if (cl == null)
		{
			cl = createContact(DN);
		}

		//
		// Raise the event
		//
		authHandler.onTyping(cl, chat);
	}

	public void sendTextOption(String dn, String id, String message, int state)
	{
		Contact cl = null;
		Contact self = null;
		Conference chat = null;
		OutgoingMessage txt = null;

		//
		// Locate session
		//
		chat = findChatById(id);

		// A new session takes the incoming flags and has only the user as a participant. The
		// sender is not added.
		if (chat == null)
		{
			//
			// Set up a new session
			//
			chat = createChatSession(id);
			chat.setFlags(state);

			self = findContact(getUserDn());
			if (self == null)
			{
				self = createContact(getUserDn());
			}

			chat.addParticipantWithRights(self, 3);
		}

		//
		// Get sender
		//
		cl = findContact(dn);
		if (cl == null)
		{
			cl = createContact(dn);
		}

		//
		// Create the message
		//
		txt = null;
		// A null message reaches the handler as a null message object.
		if (message != null)
			txt = new OutgoingMessage(this, chat, cl, message);

		//
		// Raise the event
		//
		authHandler.onRequestUpdate(cl, txt, chat);
	}

	public void removeUser(String DN, String id)
	{
		Conference chat = null;
		Contact cl = null;

		//
		// Locate the session
		//
		chat = findChatById(id);

		if (chat == null)
		{
			return;
		}

		//
		// Locate user contact
		//
		cl = findContact(DN);
		if (cl == null)
		{
			cl = createContact(DN);
		}

		// The sender is added to the results once, and never if already a participant. acquire and
		// the event happen every time.
		if (chat.hasResult(cl) == true || chat.hasParticipant(cl))
		{
			//
			// Don't double-post
			//
		}
		else
		{
			//
			// Record the user in the result list
			//
			chat.addResult(cl);
		}

		//
		// Raise the event
		//
		cl.acquire();
		authHandler.onContactRemoved(cl, chat);
	}

	public void sendIntPair(String DN, String id, int status, int state)
	{
		Conference chat = null;
		Contact cl = null;

		//
		// Locate the session
		//
		chat = findChatById(id);

		if (chat == null)
		{
			return;
		}

		//
		// Locate user contact
		//
		cl = findContact(DN);
		if (cl == null)
		{
			cl = createContact(DN);
		}

		//
		// Update user's session access control
		//
		chat.addParticipantWithRights(cl, state);
		// A user given rights here moves from the result list to the participants.
		chat.removeResult(cl);

		//
		// Raise the event
		//
		authHandler.onContactAdded(cl, chat);
	}

	public void sendInt(String DN, String id, int state)
	{
		Conference chat = null;
		Contact cl = null;

		//
		// Locate the session
		//
		chat = findChatById(id);

		if (chat == null)
		{
			return;
		}

		//
		// Decide whether the session is to be closed
		//
		chat.setFlags(state);

		boolean autologged = true;

		// Example: a group session with 2 participants and 0 results is closed and this user is
		// not dropped. With 3 participants it stays open and the user is dropped. One-to-one
		// sessions are never closed here, but the user is always dropped from them.
		if (chat.isOneToOne() == true)
		{
			//
			// One-to-one sessions stay open
			//
			autologged = false;
		}
		else
		{
			if ((chat.getParticipantCount() + chat.getResultCount()) > 2)
			{
				//
				// Sessions with more than two members stay open
				//
				autologged = false;
			}
		}

		//
		// Locate user contact
		//
		cl = findContact(DN);
		if (cl == null)
		{
			cl = createContact(DN);
		}

		//
		// Drop the user participation if necessary
		//
		if (autologged == false)
		{
			chat.dropParticipant(cl);
		}

		//
		// Raise the event
		//
		cl.release();

		// Closing clears the object id, and the session object stays in chatsById.
		if (autologged == true)
		{
			//
			// Close the session
			//
			chat.setObjectId(null);

		}

		authHandler.onContactChanged(cl, chat);
	}

	public void deleteChat(String DN, String id)
	{
		Conference chat = null;
		Contact cl = null;
		boolean deleted = false;

		//
		// Locate the session
		//
		chat = findChatById(id);

		if (chat == null)
		{
			return;
		}

		//
		// Locate user contact
		//
		cl = findContact(DN);
		if (cl == null)
		{
			cl = createContact(DN);
		}

		//
		// Remove the user from call
		//
		cl.release();
		chat.removeResult(cl);

		//
		// Figure out if the call should be terminated
		//
		if (chat.isOneToOne() == true)
		{
			//
			// A one-to-one session is never closed here
			//
			deleted = false;
		}
		else
		{
			// Example: a group session left with 1 participant and no results is closed. With 2 it
			// stays open.
			if (chat.getParticipantCount() + chat.getResultCount() <= 1)
			{
				deleted = true;
			}
		}

		if (deleted)
		{
			chat.setObjectId(null);
		}

		//
		// Raise the event
		//
		authHandler.onPresenceChanged(cl, chat);
	}

	public void joinChat(String DN, String id)
	{
		Conference chat = null;
		Contact cl = null;

		//
		// Get the session
		//
		chat = findChatById(id);

		if (chat == null)
		{
			return;
		}

		//
		// Locate the user
		//
		cl = findContact(DN);
		if (cl == null)
		{
			cl = createContact(DN);
		}

		//
		// Raise the event
		//
		authHandler.onMessageReceived(cl, chat);
	}

	public void sendStatus(String DN, String id)
	{
		Conference chat = null;
		Contact cl = null;

		//
		// Locate the session
		//
		chat = findChatById(id);

		if (chat == null)
		{
			return;
		}

		//
		// Locate user contact
		//
		cl = findContact(DN);
		if (cl == null)
		{
			cl = createContact(DN);
		}

		//
		// Raise the event
		//
		authHandler.onGroupChanged(cl, chat);
	}

	public void disconnect()
	{
		// Only notifies the handler; the connection is not touched here.
		authHandler.onConnected();
	}

	public void setUserStatus(String DN, String name)
	{
		Contact cl = null;
		OutgoingMessage req = null;

		//
		// Locate user contact
		//
		cl = findContact(DN);
		if (cl == null)
		{
			cl = createContact(DN);
		}

		req = new OutgoingMessage(this, null, cl, name);

		authHandler.onRequestSent(cl, req);
	}

	public void moveUser(String DN, String name)
	{
		Contact cl = null;
		OutgoingMessage req = null;

		//
		// Locate user contact
		//
		cl = findContact((DN));
		if (cl == null)
		{
			cl = createContact((DN));
		}

		req = new OutgoingMessage(this, null, cl, name);

		authHandler.onRequestFailed(cl, req);
	}

	public int handleResponse(NamedCount info)
	{
		// The handler's return value is passed back to the caller.
		return authHandler.onNotice(info);
	}

	public void flush()
	{
		ContactEntry info = null;
		Conference chat = null;
		Enumeration users = null;

		// Every user status is reset and every chat's object id cleared before the disconnect
		// event, so no session still has an id afterward.
		if (usersByName != null)
		{
			users = usersByName.elements();
			if (users != null)
			{
				while (users.hasMoreElements())
				{
					info = (ContactEntry) users.nextElement();
					info.reset();
				}
			}
		}
		if (chatsById != null)
		{
			users = chatsById.elements();
			if (users != null)
			{
				while (users.hasMoreElements())
				{
					chat = (Conference) users.nextElement();
					chat.setObjectId(null);
				}
			}
		}

		authHandler.onDisconnected();
	}

	public void setContactFlag(Contact cl, int state)
	{
		authHandler.onError(cl, state, null);
	}

	public void sendObjectInt(String dn, String id, FieldList list, int state)
	{
		Contact cl = null;
		Conference chat = null;
		ContactAttribute field = null;
		RoomProperty item = null;
		int i = 0;

		//
		// Locate the session
		//
		chat = findChatById(id);

		if (chat == null)
		{
			return;
		}

		//
		// Modify some of the session properties
		//
		if (isVersionAtLeast(6))
		{
			// Flags from the event are applied only at protocol level 6 or later.
			chat.setFlags(state);
		}

		//
		// Locate user contact
		//
		cl = findContact(dn);
		if (cl == null)
		{
			cl = createContact(dn);
		}

		//
		// Raise events for each of the changed properties
		//
		for (i = 0; i < list.size(); i++)
		{
			field = (ContactAttribute) list.getField(i);

			// Each property value is cast to String, and a value of another type throws
			// ClassCastException.
			item = new RoomProperty(field.getName(), field.getMethod(), (String) field.getValue());

			authHandler.onAttributesChanged(cl, chat, item);
		}
	}

	public void sendText(String dn, String id, String s)
	{
		Conference chat = null;
		Contact cl = null;

		//
		// Locate the session
		//
		chat = findChatById(id);

		if (chat == null)
		{
			return;
		}

		//
		// Update session's topic
		//
		chat.setTopic(s);

		//
		// Locate user contact
		//
		cl = findContact(dn);
		if (cl == null)
		{
			cl = createContact(dn);
		}

		//
		// Raise the event
		//
		authHandler.onStatusText(cl, chat, s);
	}

	public void sendTwoText(String dn, String id, String name1, String name2)
	{
		ChatRoom history = null;
		Conference chat = null;
		Contact cl = null;

		//
		// Locate the session
		//
		if (id != null)
		{
			chat = findChatById(id);
			if (chat == null)
			{
				return;
			}

			// With an id, the rename applies only while the session's room still has the old name,
			// compared ignoring case. Without an id, the room is found in the directory by its old
			// name. The handler receives the new name before the old one.
			history = chat.getChatRoom();
			if (history.getDisplayName().equalsIgnoreCase(name1) == false)
			{
				return;
			}
		}
		else
		{
			history = findChat(name1);
		}

		if (history == null)
		{
			return;
		}

		//
		// Update room name
		//
		history.setDisplayName(name2);

		//
		// Locate user contact
		//
		cl = findContact(dn);
		if (cl == null)
		{
			cl = createContact(dn);
		}

		//
		// Raise the event
		//
		authHandler.onQueryResult(cl, chat, history, name2, name1);
	}

	public void sendObject(String dn, String id, FieldList list)
	{
		Conference chat = null;
		Contact cl = null;
		Contact eligible = null;
		ContactAttribute field = null;
		String situation = null;
		int i = 0;

		//
		// Locate the session
		//
		chat = findChatById(id);

		if (chat == null)
		{
			return;
		}

		//
		// Locate user contact
		//
		cl = findContact(dn);
		if (cl == null)
		{
			cl = createContact(dn);
		}

		//
		// Get a list of permission records from the object
		//
		for (i = 0; i < list.size(); i++)
		{
			field = (ContactAttribute) list.getField(i);

			situation = (String) field.getValue();

			// Entries naming an unknown contact are skipped without an event.
			eligible = findContact(situation);

			if (eligible != null)
			{
				int level = field.getFlags();

				//
				// Update the conference access control list
				//
				try
				{
					// Access-level failures are ignored so the remaining entries are still
					// processed.
					chat.setAccessLevel(eligible, level);
				}
				catch (ChatException x)
				{
				}

				//
				// Update local user's permission
				//
				if (userDn.equalsIgnoreCase(situation))
				{
					// The user's own rights follow the entry that names the user's DN.
					chat.setRights(level);
				}

				//
				// Raise the event
				//
				authHandler.onEntryMoved(cl, chat, eligible, level);
			}
		}
	}

	public void updateIntText(String dn, String id, int state, String message)
	{
		Conference chat = null;
		Contact cl = null;
		OutgoingMessage txt = null;

		//
		// Locate the session
		//
		chat = findChatById(id);

		// Handled only for known sessions. The id is cleared before the handler is told, so the
		// handler sees the session as closed.
		if (chat == null)
		{
			return;
		}

		//
		// Clear the session ID
		//
		chat.setObjectId(null);

		//
		// Locate user contact
		//
		cl = findContact(dn);
		if (cl == null)
		{
			cl = createContact(dn);
		}

		//
		// Get the message
		//
		txt = new OutgoingMessage(this, null, cl, message);

		//
		// Raise the event
		//
		authHandler.onRequestProgress(cl, chat, state, txt);
	}

	public void sendFullMessage(String dn, String id, String contactName, String descriptor, int state)
	{
		Contact cl = null;
		Conference chat = null;
		ChatRoom content = null;
		Contact eligible = null;

		//
		// Locate the session
		//
		if (id != null)
		{
			chat = findChatById(id);

			if (chat == null)
			{
				return;
			}

			content = chat.getChatRoom();
		}
		else
		{
			content = findChat(contactName);
		}

		if (content == null)
		{
			return;
		}

		//
		// Locate user contact
		//
		cl = findContact(dn);
		if (cl == null)
		{
			cl = createContact(dn);
		}

		//
		// Locate new owner contact
		//
		eligible = findContact(descriptor);
		if (eligible == null)
		{
			eligible = createContact(descriptor);
		}

		// Owner and rights are set on the room before the event. An unknown owner DN gets a
		// transient contact.
		content.setOwner(eligible);
		content.setRights(state);

		authHandler.onQueryEntry(cl, chat, content, eligible);
	}
}
