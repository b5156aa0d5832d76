/*
 * Wraps a numeric chat error code in a checked exception whose message text is derived from that
 * code. The constructor passes the code through a private static lookup to build the message, then
 * stores the code so callers can read it back with getErrorCode. The message is fixed once the
 * constructor runs, so a later setErrorCode call changes the stored code but never the text
 * returned by getMessage.
 */
package com.novell.messenger;

public class ChatException extends Exception
{
	public ChatException(int errorCode)
	{
		// The lookup has to be static because the superclass constructor runs before any instance
		// state exists, so an instance method could not be used to build the message here.
		super(ChatException.describeError(errorCode));
		// Runs after super, so the message is already fixed; for example, new ChatException(53513)
		// ends with the message "Send failure" and getErrorCode() returning 53513.
		setErrorCode(errorCode);
	}

	/**
	 * Replaces only the stored code; the message stays whatever describeError produced for the
	 * constructor argument, so after this call the two can disagree.
	 */
	public void setErrorCode(int code)
	{
		errorCode = code;
	}

	/**
	 *@return	error code
	 */
	public int getErrorCode()
	{
		// Returns the code last given to the constructor or to setErrorCode; it is never parsed
		// back out of the message text.
		return(errorCode);
	}

	/**
	 * Returns a basic description for a given chat error code
	 *@param	code 		chat error code to interpret
	 *@return	an error message suitable for display to the user
	 */
	private static String describeError(int code)
	{
		String errorString = null;
	
		// The cases cover every code from 53505 through 53578 as one unbroken run of 74 values,
		// each mapped to its own fixed message, so any code in that range has readable text.
		switch(code)
		{
			// For example, 53505 gives "Bad Parameter"; each case ends in break, so exactly one
			// string is chosen and no case falls through into the next.
			case 53505:
				errorString = "Bad Parameter";
				break;
			case 53506:
				errorString = "Conference initialization error";
				break;
			case 53507:
				errorString = "Message initialization error";
				break;
			case 53508:
				errorString = "File not found";
				break;
			case 53509:
				errorString = "Invalid recipient";
				break;
			case 53510:
				errorString = "Access to the system has been denied";
				break;
			case 53511:
				errorString = "Path not found";
				break;
			case 53512:
				errorString = "Recipient status error";
				break;
			case 53513:
				errorString = "Send failure";
				break;
			case 53514:
				errorString = "Not supported";
				break;
			case 53515:
				errorString = "Access granted, but password expired";
				break;
			case 53516:
				errorString = "Access not granted, invalid password";
				break;
			case 53517:
				errorString = "User not found";
				break;
			case 53518:
				errorString = "Attribute not found";
				break;
			case 53519:
				errorString = "Nested array error";
				break;
			case 53520:
				errorString = "Access to system has been disabled";
				break;
			case 53521:
				errorString = "Directory failure";
				break;
			case 53522:
				errorString = "Too many objects found on server";
				break;
			case 53523:
				errorString = "Another search is already in progress";
				break;
			case 53524:
				errorString = "Search IDs don't match";
				break;
			case 53525:
				errorString = "An operation on an unattached contact was attempted";
				break;
			case 53526:
				errorString = "The index passed in is out of range";
				break;
			case 53527:
				errorString = "A reference object is invalid (type == unknown)";
				break;
			case 53528:
				errorString = "A matching reference object was not found";
				break;
			case 53529:
				errorString = "The NM host was not found or is unknown";
				break;
			case 53530:
				errorString = "Attribute type is not valid";
				break;
			case 53531:
				errorString = "User in question hasn't inited attributes";
				break;
			case 53532:
				errorString = "Admin has locked this operation";
				break;
			case 53533:
				errorString = "The output buffer is too small!";
				break;
			case 53534:
				errorString = "Title for custom status is a duplicate";
				break;
			case 53535:
				errorString = "Tried to add a participant that already exists";
				break;
			case 53536:
				errorString = "Handle passed in is of wrong type";
				break;
			case 53537:
				errorString = "A search with the given ID was not found";
				break;
			case 53538:
				errorString = "A search was tried with an invalid query";
				break;
			case 53539:
				errorString = "The server is too busy; try again later";
				break;
			case 53540:
				errorString = "Invalid DN was passed to the server";
				break;
			case 53541:
				errorString = "Error updating an entry in the directory";
				break;
			case 53542:
				errorString = "Tried to add a folder that already exists";
				break;
			case 53543:
				errorString = "Tried to add a contact that already exists";
				break;
			case 53544:
				errorString = "Tried to add self to contact list";
				break;
			case 53545:
				errorString = "Tried to add more contacts than are allowed by policy";
				break;
			case 53546:
				errorString = "Tried to send a file that is larger than allwed by policy";
				break;
			case 53547:
				errorString = "Conference not found";
				break;
			case 53548:
				errorString = "Tried to add more folders than are allowed by policy";
				break;
			case 53549:
				errorString = "Data is too long";
				break;
			case 53550:
				errorString = "No message text";
				break;
			case 53551:
				errorString = "Credential block is not valid";
				break;
			case 53552:
				errorString = "An invalid tag was discovered";
				break;
			case 53553:
				errorString = "An attempt to change another user's password was discovered";
				break;
			case 53554:
				errorString = "An invalid multi-valued attribute was encountered";
				break;
			case 53555:
				errorString = "An attempt to lock a conference list timed out";
				break;
			case 53556:
				errorString = "An attempt to add another user to a conversation was made";
				break;
			case 53557:
				errorString = "An attempt to invite a user to a conversaton failed";
				break;
			case 53558:
				errorString = "Protocol redirection was found";
				break;
			case 53559:
				errorString = "User semapahore is missing";
				break;
			case 53560:
				errorString = "The user was not found in the user list";
				break;
			case 53561:
				errorString = "Access to a user has been blocked";
				break;
			case 53562:
				errorString = "Master archive information not configured";
				break;
			case 53563:
				errorString = "The XML buffer in the object is invalid";
				break;
			case 53564:
				errorString = "The session XML was not found";
				break;
			case 53565:
				errorString = "The directory is reporting no memory";
				break;
			case 53566:
				errorString = "No events on this session";
				break;
			case 53567:
				errorString = "The result was not found";
				break;
			case 53568:
				errorString = "The xml attribute was not found in the specified tag";
				break;
			case 53569:
				errorString = "The xml tag was not found";
				break;
			case 53570:
				errorString = "The user's password has expired";
				break;
			case 53571:
				errorString = "An invalid conference GUID was found";
				break;
			case 53572:
				errorString = "The xml tag content was not found";
				break;
			case 53573:
				errorString = "The type of this event is unknown";
				break;
			case 53574:
				errorString = "Required credentials are missing";
				break;
			case 53575:
				errorString = "The session summary is missing information required to retrieve the session";
				break;
			case 53576:
				errorString = "The archive search failed";
				break;
			case 53577:
				errorString = "Authentication failed due to a bad password or ID";
				break;
			case 53578:
				errorString = "The maximum number of evaluation connections has been reached";
				break;
			default:
				// Any code outside that range becomes its lowercase hexadecimal digits with no
				// prefix, so 255 gives "ff"; a negative code is shown in two's complement, so -1
				// gives "ffffffff".
				errorString = Integer.toHexString(code);
		}

		// Every path through the switch assigns a string, so the null set at the start is always
		// replaced and the message is never null.
		return(errorString);
	}

	/**
	 * Starts at 0, but the only constructor overwrites it through setErrorCode before the object
	 * is returned.
	 */
	private int	errorCode		= 0;
}
