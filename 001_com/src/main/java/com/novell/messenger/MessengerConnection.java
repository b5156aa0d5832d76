package com.novell.messenger;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.NoRouteToHostException;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

/**
 * This class handles server connections for the client application
 */

public class MessengerConnection implements Runnable {

  private long lastActivityTime = 0;
  private long transactionCounter = 0;
  private Socket socket = null;
  private volatile Thread workerThread = null;
  private boolean running = false;
  private byte[] buffer = null;
  private DataInputStream input = null;
  private DataOutputStream output = null;
  private Vector pendingTags = null;
  private NamedCount endpoint = null;
  private boolean redirected = false;
  private boolean connected = false;
  private ServerApi handler = null;
  private boolean receiving = false;
  private int protocolLevel = 0;


  /**
   * Constructor for a session with a Messenger server
   */
  public MessengerConnection()
  {
   pendingTags = new Vector(5);
   buffer      = new byte[4096];
  }

	
  /**
   * Set the object for overriding message handlers
   *
   * @param h the ServerAPI object
   */
  public void setHandler(ServerApi h)
  {
    handler = h;
  }
	
	
  /**
   * Was the connection made securely
   *
   * @return true or false
   */
  public boolean isSecure()
  {
    boolean flag = false;
    if (endpoint != null) flag = endpoint.isSelected();
		
    return flag;
  }
	
	
  /**
   * Do we think we are currently connected?
   *
   * @return true or false
   */
  public boolean isConnected()
  {
    return connected;
  }
	
	
  /**
   * What IP address and port are we connected to?
   *
   * @return a NamedCount object maybe null
   */
  public NamedCount getEndpoint()
  {
   return endpoint;
  }
	
	
  /**
   * Retrieve the protocol level that this session supports
   *
   * @return protocol level as an int
   */
  int getProtocolLevel()
  {
    return protocolLevel;
  }
	
	
  /**
   * Set the protocol level that this session supports
   *
   * @param i protocol level
   */
  void setProtocolLevel(int i)
  {
    protocolLevel = i;
  }
	
	
  /**
   * Is this connection at the specified protocol level
   *
   * @param i protocol level
   * @return true or false
   */
  boolean supportsProtocolLevel(int i)
  {
    boolean flag = false;
    if (i <= getProtocolLevel()) flag = true;
		
    return flag;
  }
	
	
  /**
   * Open a socket to the host and port specified
   * and log into the Messenger system
   *
   * @param host required
   * @param port required
   * @param arguments required
   * @param status required
   * @return a nonzero value when there is an error
   */
  public int connect(String host, int port, FieldList arguments, ResponseStatus status)
    throws BindException, ConnectException, SSLException, NoRouteToHostException, UnknownHostException
  {
   int rc = 0;

   try
   {
    String ip = InetAddress.getLocalHost().getHostAddress();
    arguments.addStringField("nnmIPAddress", 0, 0, ip);
   }
   catch (Exception e) { e.printStackTrace(); }
		
   closeStreams(false);
		
   endpoint = new NamedCount(host, port);
   endpoint.setSelected(true);
		
   openSocket();
   rc = login(arguments, status);
		
   if (rc == 0)
   {
    startReader();
    connected = true;
   }
		
   return rc;
  }
	
	
  /**
   * Login to the Messenger server
   *
   * @param arguments required
   * @param status required
   * @return a nonzero value when there is an error
   */
  public int login(FieldList arguments, ResponseStatus status)
  {
   int rc = 0;
   String tid = null;
	   						
   try
   {
    output.write("POST /login HTTP/1.0\r\n".getBytes("UTF8"));
    String host = "Host: " + endpoint.getName() + ":" + endpoint.getCount() + "\r\n\r\n";
    output.write(host.getBytes("UTF8"));
			
    FieldList response = null;
			
    ContactAttribute f = arguments.findField("NM_A_SZ_TRANSACTION_ID");
    if (f != null) tid = (String) f.getValue();
			
    if (tid == null)
    {
     transactionCounter++;
     tid = Long.toString(transactionCounter);
     arguments.addStringField("NM_A_SZ_TRANSACTION_ID", 0, 0, tid);
    }
		    				    
    writeTags(arguments);
    output.write("\r\n".getBytes("UTF8"));
    output.flush();
		    		
    rc = readResponseHeader();
    if (rc != 0) return rc;
    
    response = new FieldList();
    readTags(response, -1);
    status.setResponse(response);
    lastActivityTime = System.currentTimeMillis();
   }
   catch (IOException ioe) { rc = 35087; }
   catch (NullPointerException npe) { npe.printStackTrace(); rc = 35087; }
   catch (Exception e) { e.printStackTrace(); rc = 35087; }
	   	
   // Drop the connection on a network error or on code 53552
   if (isConnectionError(rc) || rc == 53552)
   {
    closeStreams(false);
   }
	   	
   return rc;
  }
	
	
  /**
   * Open a socket to the host and port specified
   *
   * @throws BindException
   * @throws ConnectException
   * @throws NoRouteToHostException
   * @throws SSLException
   * @throws UnknownHostException
   */
  private void openSocket() throws BindException, ConnectException, NoRouteToHostException, SSLException, UnknownHostException
  {
		
   int rc = 0;
		
   // Ask the handler first; a nonzero result skips opening the socket
   if (handler != null)
   {
    rc = handler.handleResponse(endpoint);
    if (rc != 0) return;
   }
				
   pendingTags.removeAllElements();
		
   try
   {
    if (endpoint.isSelected())
    {
     SSLContext context = SSLContext.getInstance("SSL");
     context.init(null, null, null);
     SSLSocket sslSocket = (SSLSocket) context.getSocketFactory().createSocket(endpoint.getName(), endpoint.getCount());
     SSLParameters sslParams = sslSocket.getSSLParameters();
     sslParams.setEndpointIdentificationAlgorithm("HTTPS");
     sslSocket.setSSLParameters(sslParams);
     try { sslSocket.startHandshake(); }
     catch (IOException hx) { try { sslSocket.close(); } catch (IOException cx) {} throw hx; }
     this.socket = sslSocket;
    }
    else
    { 
     this.socket = new Socket(endpoint.getName(), endpoint.getCount());
    }
			
    this.socket.setSoTimeout(600000);
    input  = new DataInputStream(socket.getInputStream());
    output = new DataOutputStream(socket.getOutputStream());
   }
   catch (BindException be) { throw be; }
   catch (ConnectException ce) { throw ce; }
   catch (UnknownHostException uhe) { throw uhe; }
   catch (NoRouteToHostException nrt) { throw nrt; }
   catch (SocketException se)
   {
    if (endpoint.isSelected()) throw new SSLException("Unrecognized SSL message, plaintext connection?");
    se.printStackTrace();
   }
   catch (SSLException sslX) { throw sslX; }
   catch (Exception e) { e.printStackTrace(); }
  }
	
	
  /**
   * Send a message to the Messenger server and get a status response
   *
   * @param command required
   * @param arguments required
   * @param status required
   * @return a nonzero value when there is an error
   */
  public synchronized int dispatch(String command, FieldList arguments, ResponseStatus status)
  {
   int rc = 0;
   String tid = null;
		
   if (socket == null) return 35087;
		
   if (Thread.currentThread() == workerThread)
     System.out.println("Dispatch requests must not be made via callback: " + command);
		    	
   try
   {
    String commString = "POST /" + command + " HTTP/1.0\r\n\r\n";
    output.write(commString.getBytes("UTF8"));
			
    if (arguments != null)
    {
     ContactAttribute f = arguments.findField("NM_A_SZ_TRANSACTION_ID");
     if (f != null) tid = (String) f.getValue();
    
     if (tid == null)
     {
      transactionCounter++;
      tid = Long.toString(transactionCounter);
      arguments.addStringField("NM_A_SZ_TRANSACTION_ID", 0, 0, tid);
     }
			
     writeTags(arguments);
    }
    else
    {
     FieldList tagList = new FieldList();
     transactionCounter++;
     tid = Long.toString(transactionCounter);
     tagList.addStringField("NM_A_SZ_TRANSACTION_ID", 0, 0, tid);
     writeTags(tagList);
    }
			
    output.write("\r\n".getBytes("UTF8"));
    output.flush();
			
    rc = awaitResponse(tid, status);
    lastActivityTime = System.currentTimeMillis();
   }
   catch (IOException ioe) { rc = 35087; }
   catch (NullPointerException npe) {npe.printStackTrace(); rc = 35087;}
   catch (Exception e) { e.printStackTrace(); rc = 35087; }
		
   if (isConnectionError(rc)) closeStreams(connected);
		
   return rc;
  }
	
	
  /**
   * Get the time of the last completed request
   *
   * @return a long object
   */
  long getLastActivityTime()
  {
   return lastActivityTime;
  }
	
	
  /**
   * Check the return code for a network problem
   *
   * @param code required
   * @return true when the code is one of three returned for a network problem
   */
  private boolean isConnectionError(int code)
  {
   if (code == 35087 || code == 35088 || code == 35089)
     return true;
		
   return false;
  }
	
	
  /**
   * Waits for a status response to the latest request
   *
   * @param tid transaction identifier
   * @param status a ResponseStatus object
   * @return a nonzero value when there is an error
   */
  private synchronized int awaitResponse(String tid, ResponseStatus status)
  {
   int limit = 0;
   FieldList response = null;
   String value = null;
		
   Thread.currentThread();
   limit = 30000 / 100;

   while (limit > 0)
   {
    if (socket == null) return 35087;
			
    // Look for a queued response with the matching transaction id
    if (!pendingTags.isEmpty())
    {
     for (int i=0; i<pendingTags.size(); i++)
     {
      response = (FieldList)pendingTags.elementAt(i);
			
      ContactAttribute f = response.findField("NM_A_SZ_TRANSACTION_ID");
      if (f != null)
      {
       value = (String)f.getValue();
       if (value != null && value.equalsIgnoreCase(tid))
       {
        status.setResponse(response);
        pendingTags.remove(response);
        return 0;
       }
      }
     }
    }
			
    try { Thread.sleep(100L); }
    catch (InterruptedException ie)
    {
    }
			
    // The wait does not count down while a message is being read
    if (!receiving) limit--;
   }
		
   return 35090;
  }
	
	
  /**
   * Writes the parameters to the output stream
   *
   * @param arguments required
   */
  private synchronized void writeTags(FieldList arguments) throws IOException
  {
   String str = null;
   int cmd = 0;
   int type = 0;
   FieldList hurdle = null;
		
   try
   {
    if (arguments != null && arguments.size() > 0)
    {
     StringBuffer builder = new StringBuffer(256);
			
     for (int i = 0; i < arguments.size(); i++)
     {
      ContactAttribute attribute = (ContactAttribute)arguments.getField(i);
      cmd = attribute.getMethod();
      if (cmd == 1) continue;
				
      builder.setLength(0);
      type = attribute.getType();
				
      switch (type)
      {
       case 2:
       case 14:
        break;
       case 10:
       case 13:
       {
        builder.append("&tag=").append(attribute.getName());
        builder.append("&cmd=").append(commandCode(cmd));
        builder.append("&type=").append(type);
        builder.append("&val=");
        str = (String) attribute.getValue();
        if (str != null)
        {
         try { builder.append(URLEncoder.encode(str, "UTF8")); } 
         catch (UnsupportedEncodingException ue) {ue.printStackTrace();} 
        }
				
        output.write(builder.toString().getBytes("UTF8"));
        break;
       }
       case 9:
       case 12:
       {
        hurdle = (FieldList) attribute.getValue();
        builder.append("&tag=").append(attribute.getName());
        builder.append("&cmd=").append(commandCode(cmd));
        builder.append("&type=").append(type);
        builder.append("&val=").append(hurdle.size());
        output.write(builder.toString().getBytes("UTF8"));
							    		    		
        if (hurdle.size() > 0) writeTags(hurdle);
        break;
       }
       default:
       {
        builder.append("&tag=").append(attribute.getName());
        builder.append("&cmd=").append(commandCode(cmd));
        builder.append("&type=").append(type);
        builder.append("&val=").append(((Long) attribute.getValue()).longValue());
        output.write(builder.toString().getBytes("UTF8"));
        break;
       }
      }
     }
    }
   }
   catch (IOException e) { throw e; }
  }
	
	
  /**
   * Turn a field method into its one character command code
   *
   * @param c required
   * @return string
   */
  private String commandCode(int c)
  {
   String code = null;
		
   switch (c)
   {
    case 2:  code = "2"; break;
    case 3:  code = "3"; break;
    case 4:  code = "G"; break;
    case 5:  code = "1"; break;
    case 6:  code = "F"; break;
    case 10: code = "E"; break;
    case 12: code = "D"; break;
    case 14: code = "C"; break;
    case 15: code = "B"; break;
    case 16: code = "A"; break;
    case 17: code = "9"; break;
    case 19: code = "8"; break;
    case 20: code = "7"; break;
    case 40: code = "6"; break;
    case 41: code = "5"; break;
    case 42: code = "4"; break;
    default: code = "0"; break;
   }
		   				
   return code;
  }
			
	
  /**
   * Read an asynchronous message from the server
   */
  private void readAsyncMessage() throws IOException
  {
   int rc = 0;
   FieldList response = null;
		
   receiving = true;
   try
   {
   rc = readResponseHeader();
   if (rc != 0)
   {
    receiving = false;
    return;
   }
		
   response = new FieldList();		
   readTags(response, -1);
   pendingTags.add(response);
   receiving = false;
   }
   finally { receiving = false; }
  }
	
	
  /**
   * Reads and parses an HTTP header
   *
   * @return a nonzero value for a redirect
   */
  private int readResponseHeader() throws IOException
  {
   int rc = 0;
   int i = 0;
   int code = 0;
   String temp = null;
   String line = null;
		
   try
   {
    do
    {
     byte b = input.readByte();
     buffer[i++] = b;
     if (b == '\n') break;
    }
    while (i < 1024);
   }
   catch (IOException e)
   {
    throw e;
   }
		
   line = new String(buffer, 0, i);
   StringTokenizer st = new StringTokenizer(line, " ");
   st.nextToken();  // protocol
   temp = st.nextToken();
		
   if (temp != null)
   {
    try { code = Integer.parseInt(temp); }
    catch (Exception e) {}
   }
		
   // For redirect, parse and save host and port values
   line = "";
   while (!line.equals("\r\n") && !line.equals("\n"))
   {
    i = 0;
    try
    {
     do
     {
      byte b = input.readByte();
      buffer[i++] = b;
      if (b == '\n') break;
     }
     while (i < 1024);
			
     line = new String(buffer, 0, i);
    }
    catch (IOException e) { throw e; }
			
    if (code == 301 && line.startsWith("Location:"))
    {
     parseLocationHeader(line);
     redirected = true;
    }
   }
		
   if (code == 301) rc = 53558;
   return rc;
  }
	
	
  /**
   * Recursively read the Protocol Tags from the input stream
   *
   * @param arguments required
   * @param count the number of Protocol Tags expected
   */
  private void readTags(FieldList arguments, int count)
  {
   byte[] b2 = null;
   byte[] tagText = new byte[64];
   FieldList hurdle = null;
   int type = 0;
				
   do
   {
    if (count != -1) count--;
    type = 0;
    String name = null;
    hurdle = null;
				
    try
    {
     type = input.readUnsignedByte();
     if (type == 0 || type > 16) return;
				
     int method = input.readUnsignedByte();
     input.readFully(buffer, 0, 4);
     int len = readInt32(buffer);
				
     if (len <= 64)
     {
      input.readFully(tagText, 0, len);
      name = new String(tagText, 0, len - 1, "UTF8");
     }
     else
     {
      System.out.println("ERROR - MAX TAG LEN has been passed!");
      return;
     }
				
     if (type == 9 || type == 12)
     {
      input.readFully(buffer, 0, 4);
      int len3 = readInt32(buffer);
      hurdle = null;  // First reset
      if (len3 > 0)
      {
       hurdle = new FieldList();
       readTags(hurdle, len3);
      }
					
      if (type == 12)
        arguments.addNestedList(name, method, 0, hurdle);
      else
        arguments.addSubList(name, method, 0, hurdle);
				
      hurdle = null;  // Cleanup
     }
     else if (type == 10 || type == 13)
     {
      String val = null;
      input.readFully(buffer, 0, 4);
      int len3 = readInt32(buffer);
      if (len3 > 0)
      {
       b2 = new byte[len3];
       input.readFully(b2, 0, len3);
       val = new String(b2, 0, len3 - 1, "UTF8");
      }
					
      if (type == 13)
        arguments.addDisplayString(name, method, 0, val);
      else
        arguments.addStringField(name, method, 0, val);
     }
     else
     {
      input.readFully(buffer, 0, 4);
      int t = readInt32(buffer);
      arguments.addField(name, 0, method, 0, new Long(t), type);
     }
    }
    catch (IllegalStateException ise) { throw ise; }
    catch (Exception e) { e.printStackTrace(); throw new IllegalStateException(e); }
   }
   while (type != 0 && count != 0);
  }
	
	
  /**
   * Read and interpret an asynchronous notification or event
   *
   * @param code message code
   * @return a nonzero value when there is an error
   */
  private int dispatchCommand(int code) throws IOException
  {
   // Valid values for code are 0x65 through 0x85
   int rc = 0;
   String name = null;
   int len = 0;
				
   if (code < 101 || code > 133)
    return 53505;

   try
   {
    input.readFully(buffer, 0, 4);
    len = readInt32(buffer);
    if (len > 0)
    {
     if (len <= 512)
     {
      input.readFully(buffer, 0, len);
      name = new String(buffer, 0, len - 1, "UTF8");
     }
     else
     {
      input.skipBytes(len);
      rc = 53549;
     }
    }
   }
   catch (IOException e) { throw e; }
				
   switch (code)
   {
    case 102:
     readSimpleEvent(name);
     break;
    case 103:
     readNotifyOwner(name);
     break;
    case 105:
     readMarkerEvent(name);
     break;
    case 106:
     readPermissions(name);
     break;
    case 107:
     readSubscription(name);
     break;
    case 108:
     readMemberUpdate(name);
     break;
    case 112:
     readFlagUpdate(name, true);
     break;
    case 113:
     readFlagUpdate(name, false);
     break;
    case 114:
     handleReset();
     break;
    case 117:
     readNotice(name);
     break;
    case 118:
     readBroadcast(name);
     break;
    case 119:
     readMessageEvent(name);
     break;
    case 121:
     readMemberRemoved(name);
     break;
    case 122:
     readBlobPairEvent(name);
     break;
    case 123:
     readBlobEvent(name);
     break;
    case 128:
     readRoomAttributes(name);
     break;
    case 129:
     readStringPairEvent(name);
     break;
    case 130:
     readQuadStringEvent(name);
     break;
    case 131:
     readMembersList(name);
     break;
    case 132:
     readTypedEvent(name);
     break;
    case 133:
     readFiveFieldEvent(name);
     break;
    default:
     break;
   }
		
   return rc;
  }
		
	
  /**
   * Handle notification to the owner about a chat conference
   *
   * @param qual qualifier
   */
  private void readNotifyOwner(String qual) throws IOException
  {
   int len = 0;
   byte[] b2;
   String text = null;
   int code;
		
   try
   {
    input.readFully(buffer, 0, 2);
    code = readUnsignedShort(buffer);
				
    input.readFully(buffer,0,4);
    len = readInt32(buffer);
    if (len > 0)
    {
     b2 = new byte[len];
     input.readFully(b2, 0, len);
     text = new String(b2, 0, len - 1, "UTF8");
    }
   }
   catch (IOException e) { throw e; }
				
   // Let client objects handle this
   handler.sendIntOption(qual, code, text);
  }
	
	
  /**
   * Handle notification of a membership change
   *
   * @param qual qualifier
   */
  private void readMemberUpdate(String qual) throws IOException
  {
   int len = 0;
   byte[] b2;
   String text = null;
   String subtext = null;
   int flags = 0;
		
   try
   {
    input.readFully(buffer, 0, 4);
    len = readInt32(buffer);
    if (len > 0)
    {
     input.readFully(buffer, 0, len);
     text = new String(buffer, 0, len - 1, "UTF8");
    }
				
    input.readFully(buffer, 0, 4);
    flags = readInt32(buffer);
    b2 = new byte[4];			
    input.readFully(b2, 0, 4);
    len = readInt32(b2);
    if (len > 0)
    {
     b2 = new byte[len];
     input.readFully(b2, 0, len);
     subtext = new String(b2, 0, len - 1, "UTF8");
    }
   }
   catch (IOException e) { throw e; }
			
   // Let client objects handle this
   handler.sendStringIntOption(qual, text, flags, subtext);
  }
	
	
  /**
   * Handle notification of a membership change
   *
   * @param qual qualifier
   */
  private void readMemberRemoved(String qual) throws IOException
  {
   int len = 0;
   byte[] b2;
   String text = null;
   String subtext = null;
   int flags = 0;
		
   try
   {
    input.readFully(buffer, 0, 4);
    len = readInt32(buffer);
    if (len > 0)
    {
     input.readFully(buffer,0,len);
     text = new String(buffer,0,len - 1, "UTF8");
    }
				
    input.readFully(buffer, 0, 4);
    flags = readInt32(buffer);
    b2 = new byte[4];
    input.readFully(b2, 0, 4);
    len = readInt32(b2);
    if (len > 0)
    {
     b2 = new byte[len];
     input.readFully(b2, 0, len);
     subtext = new String(b2, 0, len - 1, "UTF8");
    }
   }
   catch (IOException e) { throw e; }
				
   // Let client objects handle this
   handler.updateStringIntOption(qual, text, flags, subtext);
  }
	
	
  /**
   * Turn flag bits on or off for a specified user
   *
   * @param qual required
   */
  private void readFlagUpdate(String qual, boolean on) throws IOException
  {
   int len = 0;
   String text = null;
				
   try
   {
    input.readFully(buffer, 0, 4);
    len = readInt32(buffer);
    if (len > 0)
    {
     input.readFully(buffer, 0, len);
     text = new String(buffer, 0, len - 1, "UTF8");
    }
   }
   catch (IOException e) { throw e; }
				
   if (on)
     handler.leaveChat(qual, text);
   else 
     handler.inviteUser(qual, text);
  }	
	
	
  /**
   * Handle a broadcast or notice
   *
   * @param qual qualifier
   */
  private void readNotice(String qual) throws IOException
  {
   int len = 0;
   byte[] b2;
   String text = null;
   String subtext = null;
   int code = 0;
		
   try
   {
    input.readFully(buffer, 0, 4);
    len = readInt32(buffer);
    if (len > 0)
    {
     input.readFully(buffer, 0, len);
     text = new String(buffer, 0, len - 1, "UTF8");
    }
				
    input.readFully(buffer, 0, 4);
    len = readInt32(buffer);
    if (len > 0)
    {
     b2 = new byte[len];
     input.readFully(b2, 0, len);
     subtext = new String(b2, 0, len - 1, "UTF8");
    }
				
    if (supportsProtocolLevel(4))
    {
     input.readFully(buffer, 0, 4);
     code = readInt32(buffer);
    }
   }
   catch (IOException e) { throw e; }
				
   handler.sendTextOption(qual, text, subtext, code);
  }
	
	
  /**
   * Cause a host application to remove a user from a conversation
   *
   * @param qual qualifier
   */
  private void readBroadcast(String qual) throws IOException
  {
   int len = 0;
   String text = null;
				
   try
   {
    input.readFully(buffer, 0, 4);
    len = readInt32(buffer);
    if (len > 0)
    {
     input.readFully(buffer, 0, len);
     text = new String(buffer, 0, len - 1, "UTF8");
    }
   }
   catch (IOException e) { throw e; }
				
    handler.removeUser(qual, text);
  }
	
	
  /**
   * Read the permissions from the input stream
   *
   * @param qual qualifier
   */
  private void readPermissions(String qual) throws IOException
  {
   int len = 0;
   String text = null;
   int code = 3;
				
   try
   {
    input.readFully(buffer, 0, 4);
    len = readInt32(buffer);
    if (len > 0)
    {
     input.readFully(buffer, 0, len);
     text = new String(buffer, 0, len - 1, "UTF8");
    }
				
    input.readFully(buffer, 0, 4);
    len = readInt32(buffer);
					
    if (supportsProtocolLevel(4))
    {
     input.readFully(buffer, 0, 1);
     code = readUnsignedByte(buffer);
    }
   }
   catch (IOException e) { throw e; }
				
   handler.sendIntPair(qual, text, len, code);
  }
	
	
  /**
   * Handle a notice that a member has joined the session
   *
   * @param qual qualifier
   */
  private void readMarkerEvent(String qual) throws IOException
  {
   int len = 0;
   String text = null;
				
   try
   {
    input.readFully(buffer, 0, 4);
    len = readInt32(buffer);
    if (len > 0)
    {
     input.readFully(buffer, 0, len);
     text = new String(buffer, 0, len - 1, "UTF8");
    }
   }
   catch (IOException e) { throw e; }
				
   handler.joinChat(qual, text);
  }
	
	
  /**
   * Handle a notice
   *
   * @param qual qualifier
   */
  private void readSubscription(String qual) throws IOException
  {
   int len = 0;
   String text = null;
   int code = 0;
				
   try
   {
    input.readFully(buffer, 0, 4);
    len = readInt32(buffer);
    if (len > 0)
    {
     input.readFully(buffer, 0, len);
     text = new String(buffer, 0, len - 1, "UTF8");
    }
				
    input.readFully(buffer, 0, 4);
    code = readInt32(buffer);
   }
   catch (IOException e) { throw e; }
				
   handler.sendInt(qual, text, code);
  }
	
	
  /**
   * Handle a notice that a member has joined the session
   *
   * @param qual qualifier
   */
  private void readMessageEvent(String qual) throws IOException
  {
   int len = 0;
   String text = null;
				
   try
   {
    input.readFully(buffer, 0, 4);
    len = readInt32(buffer);
    if (len > 0)
    {
     input.readFully(buffer, 0, len);
     text = new String(buffer, 0, len - 1, "UTF8");
    }
   }
   catch (IOException e) { throw e; }
				
   handler.deleteChat(qual, text);
  }
	
	
  /**
   * Handle a simple notice
   *
   * @param qual simple notice
   */
  private void readSimpleEvent(String qual) throws IOException 
  {
   int len = 0;
   String text = null;
				
   try
   {
    input.readFully(buffer, 0, 4);
    len = readInt32(buffer);
    if (len > 0)
    {
     input.readFully(buffer, 0, len);
     text = new String(buffer, 0, len - 1, "UTF8");
    }
   }
   catch (IOException e) { throw e; }
				
   handler.sendStatus(qual, text);
  }
			
	
  /**
   * Terminate the connection
   */
  private void handleReset()
  {
   handler.disconnect();
  }
	
	
  /**
   * Handle a notification of a change to a client attribute
   *
   * @param qual qualifier
   */
  private void readBlobPairEvent(String qual) throws IOException
  {
   int len = 0;
   byte[] b2;
   String text = null;
				
   try
   {
    b2 = new byte[4];
    input.readFully(b2, 0, 4);
    len = readInt32(b2);
    if (len > 0)
    {
     b2 = new byte[len];
     input.readFully(b2, 0, len);
     text = new String(b2, 0, len - 1, "UTF8");
    }
   }
   catch (IOException e) { throw e; }
				
   handler.setUserStatus(qual, text);
  }
	
	
  /**
   * Handle an event
   *
   * @param qual qualifier
   */
  private void readBlobEvent(String qual) throws IOException
  {
   int len = 0;
   byte[] b2;
   String text = null;
				
   try
   {
    b2 = new byte[4];
    input.readFully(b2, 0, 4);
    len = readInt32(b2);
    if (len > 0)
    {
     b2 = new byte[len];
     input.readFully(b2, 0, len);
     text = new String(b2, 0, len - 1, "UTF8");
    }
   }
   catch (IOException e) { throw e; }
				
   handler.moveUser(qual, text);
  }
	
	
  /**
   * Handle a notification
   *
   * @param qual qualifier
   */
  private void readRoomAttributes(String qual) throws IOException
  {
   int len = 0;
   int len3 = 0;
   String text = null;
   String name = null;
   String subtext = null;
   FieldList hurdles = new FieldList();
   int code = 0;
   int interval = 0;

   try
   {
    input.readFully(buffer, 0, 4);
    len = readInt32(buffer);
    if (len > 0)
    {
     input.readFully(buffer, 0, len);
     text = new String(buffer, 0, len - 1, "UTF8");
    }
					
    input.readFully(buffer, 0, 1);
    int count = readUnsignedByte(buffer);
					
    for (int i=0; i<count; i++)
    {
     input.readFully(buffer, 0, 1);
     int type = readUnsignedByte(buffer);

     input.readFully(buffer, 0, 1);
     code = readUnsignedByte(buffer);

     subtext = null;
     // Entries with method 2 carry no value
     if (code != 2)
     {
      input.readFully(buffer, 0, 4);
      len3 = readInt32(buffer);
      if (len3 > 0)
      {
       byte[] b2 = new byte[len3];
       input.readFully(b2, 0, len3);
       subtext = new String(b2, 0, len3 - 1, "UTF8");
      }
     }
				
     switch (type)
     {
      case 1: name = new String("nnmDisplayName"); break;
      case 2: name = new String("nnmDescription"); break;
      case 3: name = new String("nnmChatOwnerDN"); break;
      case 4: name = new String("nnmArchive"); break;
      case 5: name = new String("nnmMaxUsers"); break;
      default: type = 0;
     }
					
     if (type != 0)
     {
      if (type == 3) 
        hurdles.addDisplayString(name, code, 0, subtext);
      else
        hurdles.addStringField(name, code, 0, subtext);
     }
    }
					
    // Protocol level 6 adds a trailing integer
    if (supportsProtocolLevel(6))
    {
     input.readFully(buffer, 0, 4);
     interval = readInt32(buffer);
    }
   }
   catch (IOException e) { throw e; }
					
   handler.sendObjectInt(qual, text, hurdles, interval);
  }
	
	
	
  /**
   * Handles the sending of a string pair to a host application
   *
   * @param qual qualifier
   */
  private void readStringPairEvent(String qual) throws IOException
  {
   int len = 0;
   String text = null;
   String subtext = null;
				
   try
   {
    input.readFully(buffer, 0, 4);
    len = readInt32(buffer);
    if (len > 0)
    {
     byte[] b2 = new byte[len];
     input.readFully(b2, 0, len);
     text = new String(b2, 0, len - 1, "UTF8");
    }
				
    input.readFully(buffer, 0, 4);
    len = readInt32(buffer);
    if (len > 0)
    {
     byte[] b2 = new byte[len];
     input.readFully(b2, 0, len);
     subtext = new String(b2, 0, len - 1, "UTF8");
    }
   }
   catch (IOException e) { throw e; }
				
   handler.sendText(qual, text, subtext);
  }
	
	
  /**
   * Handle four strings
   *
   * @param qual qualifier
   */
  private void readQuadStringEvent(String qual) throws IOException
  {
   int len = 0;
   String text = null;
   String subtext = null;
   String third = null;
				
   try
   {
    input.readFully(buffer, 0, 4);
    len = readInt32(buffer);
    if (len > 0)
    {
     input.readFully(buffer, 0, len);
     text = new String(buffer, 0, len - 1, "UTF8");
    }
				
    input.readFully(buffer, 0, 4);
    len = readInt32(buffer);
    if (len > 0)
    {
     input.readFully(buffer, 0, len);
     subtext = new String(buffer, 0, len - 1, "UTF8");
    }
				
    input.readFully(buffer, 0, 4);
    len = readInt32(buffer);
    if (len > 0)
    {
     input.readFully(buffer, 0, len);
     third = new String(buffer, 0, len - 1, "UTF8");
    }
   }
   catch (IOException e) { throw e; }
				
   handler.sendTwoText(qual, text, subtext, third);
  }
		
	
  /**
   * Handles the delivery of the members of a chat room
   *
   * @param qual required
   */
  private void readMembersList(String qual) throws IOException
  {
   int len = 0;
   String text = null;
   FieldList mem = new FieldList();
				
   try
   {
    input.readFully(buffer, 0, 4);
    len = readInt32(buffer);
    if (len > 0)
    {
     input.readFully(buffer, 0, len);
     text = new String(buffer, 0, len - 1, "UTF8");
    }
				
    input.readFully(buffer, 0,1);
    int count = readUnsignedByte(buffer);
					
    for (int i=0; i<count; i++)
    {
     input.readFully(buffer, 0,4);
     len = readInt32(buffer);
						
     if (len > 0)
     {
      input.readFully(buffer, 0,len);
      String m = new String(buffer, 0, len - 1, "UTF8");
							
      input.readFully(buffer, 0, 1);
      int flag = readUnsignedByte(buffer);
      mem.addDisplayString("NM_A_SZ_DN", 0, flag, m);
     }
    }
   }
   catch (IOException e) { throw e; }
				
   handler.sendObject(qual, text, mem);
  }
	
	
  /**
   * Handles a string, a short code and a second string
   *
   * @param qual qualifier
   */
  private void readTypedEvent(String qual) throws IOException
  {
   int len = 0;
   String text = null;
   String subtext = null;
   int code;
				
   try
   {
    input.readFully(buffer, 0, 4);
    len = readInt32(buffer);
    if (len > 0)
    {
     input.readFully(buffer, 0, len);
     text = new String(buffer, 0, len - 1, "UTF8");
    }
				
    input.readFully(buffer, 0, 2);
    code = readUnsignedShort(buffer);

    input.readFully(buffer, 0, 4);
    len = readInt32(buffer);
    if (len > 0)
    {
     byte[] b2 = new byte[len];
     input.readFully(b2, 0, len);
     subtext = new String(b2, 0, len - 1, "UTF8");
    }
   }
   catch (IOException e) { throw e; }
				
   handler.updateIntText(qual, text, code, subtext);
  }
	
	
  /**
   * Handles the processing of a five entry message
   *
   * @param qual qualifier
   */
  private void readFiveFieldEvent(String qual) throws IOException
  {
   int len = 0;
   String text = null;
   String subtext = null;
   String third = null;
   int code = 0;
				
   try
   {
    input.readFully(buffer, 0,4);
    len = readInt32(buffer);
    if (len > 0)
    {
     input.readFully(buffer, 0, len);
     text = new String(buffer, 0, len - 1, "UTF8");
    }
				
    input.readFully(buffer, 0,4);
    len = readInt32(buffer);
    if (len > 0)
    {
     input.readFully(buffer, 0, len);
     subtext = new String(buffer, 0, len - 1, "UTF8");
    }
				
    input.readFully(buffer, 0,4);
    len = readInt32(buffer);
    if (len > 0)
    {
     input.readFully(buffer, 0, len);
     third = new String(buffer, 0, len - 1, "UTF8");
    }
				
    input.readFully(buffer, 0,4);
    code = readInt32(buffer);
   }
   catch (IOException e) { throw e; }
				
   handler.sendFullMessage(qual, text, subtext, third, code);
  }	
	
	
  /**
   * Read a little-endian integer from the buffer
   *
   * @param bytes required
   * @return a 32 bit integer
   */
  private int readInt32(byte[] bytes)
  {
   int value = 0;
   value = (value | 0xFF & bytes[0]);
   value = (value | 0xFF00 & bytes[1] << 8);
   value = (value | 0xFF0000 & bytes[2] << 16);
   value = (value | 0xFF000000 & bytes[3] << 24);
   return value;
  }
	
  
  /**
   * Read an unsigned byte from the buffer
   *
   * @param b required
   * @return integer
   */
  private int readUnsignedByte(byte[] b)
  {
   int i = 0;
   i = (i | 0xFF & b[0]);
   return i;
  }
  
  /**
   * Read a little-endian unsigned short from the buffer
   *
   * @param b required
   * @return integer
   */
  private int readUnsignedShort(byte[] b)
  {
   int i = 0;
   i = (i | 0xFF & b[0]);
   i = (i | 0xFF00 & b[1] << 8);
   return i;
  }
	
	
  /**
   * Parse the host and port values from a Location header attribute
   *
   * @param line required
   */
  private void parseLocationHeader(String line)
  {
   String place = null;
   URL url = null;
		
   StringTokenizer st = new StringTokenizer(line, ":");
		
   if (st.nextToken() != null)
   {
    st.nextToken(" ");
    place = st.nextToken("");
    if (place != null)
    {
     try { url = new URL(place); }
     catch (Exception e) {  }
    }
   }
	 
   if (url != null)
   {
    endpoint = new NamedCount(url.getHost(), url.getPort());
    if (url.getProtocol().equalsIgnoreCase("https")) endpoint.setSelected(true);
   }
  }
	
	
  /**
   * Shut down the streams
   */
  public void disconnect()
  {
   closeStreams(false);
  }
	

  /**
   * Start the worker thread for incoming messages and event notifications
   */
  private void startReader()
  {
   if (workerThread != null) stopReader();
	   		
   workerThread = new Thread(this);
   workerThread.start();
  }
	
	
  /**
   * Stop the worker thread
   */
  private void stopReader()
  {
   int pause = 0;
		
   if (Thread.currentThread() == workerThread)
   {
    workerThread = null;
    return;
   }
		
   workerThread = null;
		
   try { if (socket != null) socket.close(); } catch (IOException e) {}
   while (running && pause < 50)
   {
    try {Thread.sleep(100);} catch(InterruptedException ie) {}
    pause++;
   }
  }
  
  
  /**
   * Worker thread implementation
   */
  public void run()
  {
   Thread me = Thread.currentThread();
   boolean flag = false;
   
   running = true;
   byte[] b = new byte[4];
   
   while (me == workerThread)
   {
    if (flag == true) break;
		    
    try
    {
     int x = 0;
     if (input == null)
     {
      flag = true;
      break;
     }
			
     // Watch for disconnects
     input.readFully(b, 0, 4);
     x = readInt32(b);
			
     if (x < 101 || x > 133)
      readAsyncMessage();
     else
      dispatchCommand(x);
			
     // Time slice
     try {Thread.sleep(50L);}
     catch (InterruptedException ie) {}
    }
    catch (SocketTimeoutException ste) { }
    catch (SocketException | EOFException sockX) { flag = true; }
    catch (IOException ioe) { flag = true; }
    catch (Exception e) { e.printStackTrace(); }
			
    Thread.yield();
   }
		
   if (flag == true && me == workerThread) closeStreams(connected);
   running = false;
  }
	
	
  /**
   * Shut down the streams
   *
   * @param notify required
   */
  private void closeStreams(boolean notify)
  {
   stopReader();
		
   try	   
   {
    if (input  != null ) input.close();
    if (output != null) output.close();
    if (socket != null) socket.close();
   }
   catch (Exception e) {}
   finally
   {
    socket = null;
    connected = false;
   }
		
   // Tell the handler about the closed connection
   if (notify == true && handler != null) handler.flush();
  }

}
