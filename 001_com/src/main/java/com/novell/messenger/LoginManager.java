package com.novell.messenger;

import java.net.BindException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/**
 * Keeps the connection opened by login. logout sends the logout action and then disconnects it.
 */
public class LoginManager
{
  private     String              serverName = null;
  private     MessengerConnection connection = null;
  private     ChatObserver        session = null;
  private     int                 status = 0;

  /**
   *  Log in to the Messenger server.  This call blocks until the
   *      log-in information is checked with the Messenger server and
   *      returns 0 on success or an error code.
   *  @exception java.net.BindException The port could not be bound.
   *  @exception java.net.ConnectException The connection failed.
   *  @exception javax.net.ssl.SSLException An SSL problem occurred.
   *  @exception java.net.NoRouteToHostException The host could not be reached.
   *  @exception java.net.UnknownHostException The host could not be resolved.
   */
  public int login(ChatObserver so, String userName, String passwd, String server, String host, int port) throws BindException,
               ConnectException,
               SSLException,
               NoRouteToHostException,
               UnknownHostException
  {
    int result = 0;
    FieldList fields = null;
    FieldList responses = null;

    ///////////////////////////////////////////////////////////////////////////////////////
    //  Parameter integrity check
    ///////////////////////////////////////////////////////////////////////////////////////
    if ((userName == null) || (passwd == null) || (host == null) || (so == null))
    {
      return 53505;
    }

    if (userName.length() == 0)
    {
      // no valid credentials to login with
      return 53574;
    }

    if (passwd.length() == 0)
    {
      // no valid credentials to login with
      return 53574;
    }
    ///////////////////////////////////////////////////////////////////////////////////////
    session = so;

    // build the login fields
    fields = new FieldList();

    fields.addLongField("NM_A_UD_BUILD", 0, 0, new Long(1));
    fields.addStringField("NM_A_SZ_USERID", 0, 0, userName);
    fields.addStringField("NM_A_SZ_CREDENTIALS", 0, 0, passwd);

    if (server != null)
      fields.addStringField("NM_A_SZ_DN", 0, 0, server);

    // Each login disconnects any stored connection and replaces it with a new one.
    if (connection != null)
      connection.disconnect();
    connection = new MessengerConnection ();

    ResponseStatus rStatus = new ResponseStatus();
    result = connection.connect(host, port, fields, rStatus);
    if (result == 0)
    {
      result = rStatus.getResultCode();
    }

    // Both connect failures and server result codes pass through translateError.
    return translateError(result);
  }

  /**
   *  Log out of the Messenger server.
   */
  public int logout()
  {
    int result;
    result = 0;

    if (connection != null)
    {
      FieldList fields, responses;

      fields = null;
      responses = null;

      // ask the server to logout
      ResponseStatus rStatus = new ResponseStatus();
      result = connection.dispatch("logout", fields, rStatus);

      if (result == 0)
        result = rStatus.getResultCode();

      // The connection is closed whatever the logout request returned.
      connection.disconnect();
    }

    return translateError(result);
  }

  /**
   *  Get the MessengerConnection object for this user's Messenger
   *      server connection.
   *
   *  @return A MessengerConnection object for this connection.
   */
  MessengerConnection getConnection()
  {
    return connection;
  }

  public ArchiveSearch createArchiveSearch()
  {
    return new ArchiveSearch(this);
  }

  /**
   *  This method translates authentication error codes
   *              to a standard set of error return codes.
   */
  static int translateError(int code)
  {
    int result;
    result = code;

    switch (code)
    {
      case 5377:
      case 5385:
      case 53786:
      case 53822:
        result = 53564;
        break;

      case 5890:
      case 53798:
        result = 53576;
        break;

      case 5895:
      case 5896:
      case 53803:
      case 53804:
        result = 53575;
        break;

      default:
    } // End switch

    return (result);
  }
}
