package com.novell.messenger;

import java.net.BindException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/**
 * Client layer message based end-to-end TCP communications class.
 * 
 */
public class MessengerClient2
{
	private String userId;
	private MessengerClient connection;
	private ClientListener conversation;
	private int lastStatus;
	
	/**
	 * Constructor for initialization of fields.
	 */
	public MessengerClient2()
	{
		super();
		
		userId = null;
		connection = null;
		conversation = null;
		lastStatus = 0;
	}
		
	/**
	 * This method initiates the connection to the server.
	 * 
	 * @param listener  The listener to be notified when the client receives a notification from the server.
	 * @param user_id A String containing the username for the client to login with
	 * @param userCredentials A String containing the credentials for the client to login with
	 * @param userDn A String containing the DN of the user to login with
	 * @param server A String containing the name of the messengerserver to login to
	 * @param port The port number to connect to at the messenger server.
	 * @return Status result of login attempt.
	 * @throws BindException if attempted to bind to a port currently in use.
	 * @throws ConnectException if connection to server fails.
	 * @throws SSLException 
	 * @throws NoRouteToHostException if server cannot be reached.
	 * @throws UnknownHostException if server cannot be reached.
	 */
	public int login(ClientListener listener, String user_id, String userCredentials, String userDn, String server, int port) 
		throws BindException, ConnectException, SSLException, NoRouteToHostException, UnknownHostException
	{
		int result = 0;
		Response response = null;
		AttributeList attrlist = null;
		
		attrlist = null;
		
		// check arguments
		if ((user_id != null) && (userCredentials != null) && (server != null) && (listener != null))
		{
			// make sure strings contain some data
			if ((user_id.length() != 0) && (userCredentials.length() != 0))
			{
				// initialize members
				this.conversation = listener;
	
				// create list of parameters to pass to MessengerClient connect method
				// client sdk build identifier
				attrlist = new AttributeList();
				attrlist.add("NM_A_UD_BUILD", 0, 0, new Long(1));
				
				// userid attribute
				attrlist.add("NM_A_SZ_USERID", 0, 0, user_id);
				
				// credentials attribute
				attrlist.add("NM_A_SZ_CREDENTIALS", 0, 0, userCredentials);
				
				// userdn attribute, if applicable
				if (userDn != null)
				{ 
					// The DN is optional: null leaves it out, but an empty DN is still sent, since
					// only the user id and credentials are length-checked.
					attrlist.add("NM_A_SZ_DN", 0, 0, userDn); 
				}
	
				// create messenger client object
				this.connection = new MessengerClient();
				
				// attempt to connect to server
				response = new Response();
				// A nonzero code from connect takes precedence; the server's status in the
				// response is read only when the connection itself returned 0.
				result = this.connection.connect(server, port, attrlist, response);
				if (result == 0)
				{
					result = response.getStatus();
				}
			}
			else
			{
				// user id/credentials length is zero length
				result = 53574;
			}
		}
		else
		{
			// null argument passed
			result = 53505;
		}
	
		// map to client library error codes
		return mapErrorCode(result);
	}
	
	/**
	 * This method closes the connection with the server, disconnecting from the messenger
	 * server.  It sends a logout message to the server first, then closes connection.
	 * @return return status of the logout
	 */
	public int logout()
	{
		Response response = null;
		int result = 0;
		
		// With no connection, nothing is sent and 0 is returned. Otherwise disconnect runs even
		// when the logout dispatch or its status reports an error.
		if (connection != null)
		{
			// send logout directive to server
			response = new Response();
			result = this.connection.dispatch("logout", null, response);
			if(result == 0)
			{
				result = response.getStatus();
			}
	
			// disconnect from the server
			this.connection.disconnect();
		}
		
		return mapErrorCode(result);
	}

	/**
	 * This method returns the connection.
	 * @return The current connection
	 */
	MessengerClient getConnection()
	{
		return this.connection;
	}

	/**
	 * This method returns the Session instance for this MessengerClient2 instance
	 * @return The current Session instance
	 */
	public Session getSession()
	{
		Session newSession = null;
		
		newSession = null;
		
		// NOTE: a new Session is created on each call
		newSession = new Session(this);
		return newSession;
	}
	
	/**
	 * Map error codes into client library only error codes so apps. only need 
	 * link against client library to get all client library error codes
	 * @param nStatus The status/error code to map
	 * @return The mapped error code
	 */
	static int mapErrorCode(int nStatus)
	{
		int newStatus = nStatus;

		// Codes not listed pass through unchanged. For example, 5385 and 53822 both become 53564,
		// while 53574 is returned as is.
		switch(nStatus)
		{
			// map equivalent error codes to a single client error code
			case 5377:
			case 5385:
			case 53786:
			case 53822:
				newStatus = 53564;
				break;

			case 5890:
			case 53798:
				newStatus = 53576;
				break;

			case 5895:
			case 5896:
			case 53803:
			case 53804:
				newStatus = 53575;
				break;
		}
		
		return newStatus;
	}	
}
