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

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 *  A client connection to a messenger server.
 *
 *  <p>
 *  Requests are written to the server as HTTP-style POSTs carrying a list of
 *  tagged attributes.  A worker thread reads the responses and the commands
 *  pushed by the server, and passes the commands on to the EventListener.
 *
 *  <p>
 *  A 301 response updates the server information from its "Location:" header.
 */
public class MessengerClient implements Runnable {
    /**
     *  Last activity time.
     */
    private long lastActivityTime = 0 ;

    /**
     *  Transaction counter.
     */
    private long transactionCounter = 0 ;

    /**
     *  The socket connection to the server.
     */
    private Socket socket = null ;

    /**
     *  The socket management thread.
     */
    private volatile Thread worker = null ;

    /**
     *  Whether the worker thread is running.
     */
    private boolean running = false ;

    /**
     *  Input/output buffer.
     */
    private byte[] buffer = null ;

    /**
     *  Reading the server responses.
     */
    private DataInputStream input = null ;

    /**
     *  Writing to the server.
     */
    private DataOutputStream output = null ;

    /**
     *  Pending responses from the server.
     */
    private Vector pendingResponses = null ;

    /**
     *  The current server responding to requests.
     */
    private ServerInfo serverInfo = null ;

    /**
     *  Redirected session.
     */
    private boolean redirected = false ;

    /**
     *  Connected session.
     */
    private boolean connected = false ;

    /**
     *  Listener for client notification.
     */
    private EventListener listener = null ;

    /**
     *  Whether an asynchronous read operation is in progress.
     */
    private boolean asyncReading = false ;

    /**
     *  The current client status.
     */
    private int status = 0 ;

    /**
     *  Used for pending response lock synchronization.
     */
    private Object pendingLock = new Object() ;

    /**
     *  Used for request lock synchronizaton.
     */
    private Object requestLock = new Object() ;

    /**
     *  Constructs a client.
     */
    public MessengerClient() {
        // The Vector carries parsed replies from the worker to callers waiting in awaitResponse.
        // The 4096-byte array is shared scratch space: header lines (at most 1024 bytes each) and
        // most length-counted strings from the server are read into it, first by the caller during
        // login and afterwards by the worker.
        pendingResponses = new Vector(5) ;
        buffer = new byte[4096] ;
    }

    /**
     *  Sets the EventListener for this client.
     *
     *  @param listener  the EventListener
     */
    public void setListener(EventListener listener) {
        this.listener = listener ;
    }

    /**
     *  Is this on a secure (SSL) connection.
     */
    public boolean isSecure() {
        // Returns false until connect has created server information; connect always marks it
        // secure, and a redirect marks the new server secure only for an https URL.
        boolean secure = false ;
        if (serverInfo != null) {
            secure = serverInfo.isSecure() ;
        }
        return secure ;
    }

    /**
     *  Is this client connected.
     */
    public boolean isConnected() {
        // Becomes true only after a login returned 0 and the worker was started; close sets it
        // back to false.
        return connected ;
    }

    /**
     *  Returns information about the server to which this client is connected.
     */
    public ServerInfo getServerInfo() {
        return serverInfo ;
    }

    /**
     *  Returns the current client status.
     */
    int getStatus() {
        return status ;
    }

    /**
     *  Sets the client status.
     */
    void setStatus(int status) {
        // Nothing in this class changes the status; the command handlers compare against it to
        // decide whether optional trailing fields are present on the wire, so it must match what
        // the server sends.
        this.status = status ;
    }

    /**
     *  Is the current status at least the value specified.
     *
     *  @param newStatus   the status to compare with
     */
    boolean isStatusAtMost(int newStatus) {
        // The result is true when the current status is greater than or equal to newStatus: with
        // status 7, isStatusAtMost(4) and isStatusAtMost(7) are true and isStatusAtMost(8) is
        // false.
        if (newStatus <= getStatus()) {
            return true ;
        }
        return false ;
    }

    /**
     *  Login to a server.
     *
     *  @param hostName     the server hostname
     *  @param port         the server port
     *  @param attributes   the login attribute list
     *  @param response     the login response
     *
     *  @return 0 if login is successful, an error code otherwise
     */
    public int connect(String hostName,
                       int port,
                       AttributeList attributes,
                       Response response) throws BindException, ConnectException,
                       SSLException, NoRouteToHostException, UnknownHostException {
        // Adds this host's address to the caller's login attributes; if the lookup fails the error
        // is only printed and the login goes on without it.
        int result = 0 ;
        try {
            attributes.add("nnmIPAddress",
                                  0,
                                  0,
                                  InetAddress.getLocalHost().getHostAddress()) ;
        } catch (Exception e) {
            e.printStackTrace() ;
        }
        // Drops any earlier connection first, passing false so the listener gets no onDisconnect
        // for it; close also lets go of an old worker.
        close(false) ;
        // set up info about the current server
        serverInfo = new ServerInfo(hostName, port) ;
        // connect always marks the server secure, so openSocket takes the SSL path on this first
        // attempt.
        serverInfo.setSecure(true) ;
        // If the listener's onConnect vetoes with a nonzero value, no socket is opened and the
        // first write in sendLogin fails on a missing or closed stream, returning 35087; checked
        // socket errors propagate to the caller.
        openSocket() ;
        // Login runs on this thread; the worker has not been started, so nothing else reads the
        // input stream while the reply is parsed.
        result = sendLogin(attributes, response) ;
        if (result == 0) {
            // The worker starts only after a successful login; on a connection error or 53552
            // sendLogin has already closed the socket.
            startWorker() ;
            connected = true ;
        }
        return result ;
    }

    /**
     *  Send a login to the server.
     *
     *  @param attributes     the attributes for this login request
     *  @param response       receives the login response
     */
    public int sendLogin(AttributeList attributes,
                         Response response) {
        // Unlike dispatchRequest, login sends a Host header of host:port and reads its reply
        // directly from the stream instead of through the worker and pendingResponses.
        int result = 0 ;
        String transID = null ;
        try {
            output.write("POST /login HTTP/1.0\r\n".getBytes("UTF8")) ;
            String hostStr = "Host: " + serverInfo.getHost()
                             + ":"  + serverInfo.getPort() + "\r\n\r\n" ;
            output.write(hostStr.getBytes("UTF8")) ;
            // A transaction ID already on the list is kept; otherwise the counter shared with
            // dispatchRequest is pre-incremented, so the first generated ID is "1" and "0" stays
            // free for asynchronous requests.
            Attribute attr = attributes.get("NM_A_SZ_TRANSACTION_ID") ;
            if (attr != null) {
                transID = (String)attr.getValue() ;
            }
            if (transID == null) {
                attributes.add("NM_A_SZ_TRANSACTION_ID",
                                0,
                                0,
                                Long.toString(++transactionCounter)) ;
            }
            // The tags follow the blank line that ends the request headers, and one more CRLF ends
            // the tag stream.
            writeTags(attributes) ;
            output.write("\r\n".getBytes("UTF8")) ;  // end of all tags
            output.flush() ;
            // read the response
            result = readResponseHeader() ;
            if (result != 0) {
                return result ;
            }
            AttributeList tags = new AttributeList() ;
            // -1 reads attributes until a type byte of 0 or above 16 ends the list.
            readTags(tags, -1) ;
            response.setAttributes(tags) ;
            lastActivityTime = System.currentTimeMillis() ;
        } catch (IOException e) {
            // An I/O failure, or a null stream when no socket was opened, is reported as 35087,
            // which isConnectionError treats as a connection error.
            result = 35087 ;
        } catch (NullPointerException e) {
            e.printStackTrace() ;
            result = 35087 ;
        } catch (Exception e) {
            // Other exceptions are only printed and leave result as it was.
            e.printStackTrace() ;
        }
        // Connection errors and 53552 close the socket without notifying the listener; other
        // codes, 53558 included, leave the socket open.
        if (isConnectionError(result)
                || (result == 53552)) {
            close(false) ;
        }
        return result ;
    }

    /**
     *  Open the server connection.
     */
    private void openSocket() throws BindException, ConnectException,
                                     NoRouteToHostException, SSLException,
                                     UnknownHostException {
        // A nonzero onConnect result cancels the open and leaves the socket and streams as they
        // were.
        if (listener != null) {
            if (listener.onConnect(serverInfo) != 0) {
                return ;
            }
        }
        // Replies queued for an earlier connection are discarded, so a stale reply cannot satisfy
        // a wait on the new connection.
        pendingResponses.removeAllElements() ;
        try {
            if (serverInfo.isSecure() == true) {
                 SSLSocketFactory factory =
                     (SSLSocketFactory)SSLSocketFactory.getDefault() ;
                 SSLSocket sslSocket = (SSLSocket)factory.createSocket(
                                                  serverInfo.getHost(),
                                                  serverInfo.getPort()) ;
                 SSLParameters sslParams = sslSocket.getSSLParameters() ;
                 // The HTTPS endpoint identification algorithm makes the handshake check the
                 // server certificate against the host name.
                 sslParams.setEndpointIdentificationAlgorithm("HTTPS") ;
                 sslSocket.setSSLParameters(sslParams) ;
                 // socket is assigned before the handshake, so if the handshake fails a later
                 // close() still closes the underlying socket.
                 socket = sslSocket ;
                 // Running the handshake now makes certificate and protocol failures surface here
                 // as SSLException rather than on the first write.
                 sslSocket.startHandshake() ;
            } else {
                socket = new Socket(serverInfo.getHost(), serverInfo.getPort()) ;
            }
            // 60 * 10 * 1000 = 600000 ms: a connection silent that long makes the worker's
            // readFully throw SocketTimeoutException, which run ignores before reading again.
            socket.setSoTimeout(60 * 10 * 1000) ;  // 10 minute timeout
            input = new DataInputStream(socket.getInputStream()) ;
            output = new DataOutputStream(socket.getOutputStream()) ;
        } catch (BindException be) {
            throw be ;
        } catch (ConnectException ce) {
            throw ce ;
        } catch (UnknownHostException uhe) {
            throw uhe ;  // cannot resolve host
        } catch (NoRouteToHostException nrthe) {
            throw nrthe ;  // routing issues
        } catch (SocketException e) {
            // On the TLS path a SocketException is rethrown as an SSLException; on the plain path
            // it is only printed and the method returns without new streams.
            if (serverInfo.isSecure() == true)  {
                throw (new SSLException("Unrecognized SSL message, "
                       + "plaintext connection?")) ;
            }
            e.printStackTrace() ;
        } catch (SSLException ssle) {
            throw ssle ;
        } catch (Exception e) {
            e.printStackTrace() ;
        }
    }

    /**
     *  Dispatches a general, synchronous request to the server.
     *
     *  @param request        the request path
     *  @param attributes     the attributes for this request
     *  @param response       receives the response
     */
    public int dispatch(String request,
                        AttributeList attributes,
                        Response response) {
        int result = 0 ;
        // A synchronous request made from the worker would poll pendingResponses while the only
        // thread that fills it is blocked, so it would end with 35090 after about 30 seconds; the
        // request is still made after the warning.
        if (Thread.currentThread() == worker) {
            System.out.println("Dispatch requests must not be made via "
                               + "callback: " + request) ;
        }
        result = dispatchRequest(request, attributes, response, false) ;
        return result ;
    }

    /**
     *  Dispatches a general request to the server.
     *
     *  @param request        the request path
     *  @param attributes     the attributes for this request
     *  @param response       receives the response
     *  @param asynchronous   whether to perform this asynchronously
     */
    public int dispatchRequest(String request,
                               AttributeList attributes,
                               Response response,
                               boolean asynchronous) {
        int result = 0 ;
        String transID = null ;
        boolean synchronous = true ;
        // close sets socket to null, so requests after a disconnect fail at once with 35087 and
        // write nothing.
        if (socket == null) {
            return 35087 ;
        }
        // The asynchronous flag takes effect only on the worker thread; from any other thread the
        // request is sent and waited for as usual.
        if (asynchronous == true) {
            if (Thread.currentThread() == worker) {
                synchronous = false ;
            }
        }
        // requestLock keeps each request's bytes contiguous on the stream when several threads
        // send at once; the wait for the reply happens after the lock is released, so other
        // requests can go out meanwhile.
        synchronized(requestLock) {
            // set the transaction ID on the attribute list
            try {
                // Dispatched requests carry no Host header: the request line is followed straight
                // by the blank line and then the tags.
                String httpGet = "POST /" + request + " HTTP/1.0\r\n\r\n" ;
                output.write(httpGet.getBytes("UTF8")) ;
                if (attributes != null) {
                    Attribute attr =
                        attributes.get("NM_A_SZ_TRANSACTION_ID") ;
                    if (attr != null) {
                        transID = (String)attr.getValue() ;
                    }
                    // Synchronous requests take the next counter value and asynchronous ones use
                    // "0", whose replies readAsyncResponse drops instead of queuing.
                    if (transID == null) {
                        if (synchronous == true) {
                            transID = Long.toString(++transactionCounter) ;
                        } else {
                            // transaction zero is asynchronous
                            transID = Long.toString(0);
                        }
                        // The ID is added to the caller's own list, so sending the same list again
                        // reuses that ID.
                        attributes.add("NM_A_SZ_TRANSACTION_ID", 0, 0, transID) ;
                    }
                    writeTags(attributes) ;
                } else {
                    // With no attributes the request still carries a transaction ID, in a list of
                    // its own, so its reply can be matched.
                    AttributeList tags = new AttributeList() ;
                    if (synchronous == true) {
                        transID = Long.toString(++transactionCounter) ;
                    } else {
                        // transaction zero is asynchronous
                        transID = Long.toString(0);
                    }
                    tags.add("NM_A_SZ_TRANSACTION_ID",
                                0, 0, transID) ;
                    writeTags(tags) ;
                }
                output.write("\r\n".getBytes("UTF8")) ;  // end of all tags
                output.flush() ;
            } catch (IOException e) {
                // A write failure becomes 35087 and skips the wait; other exceptions are only
                // printed, and the request is still waited for.
                result = 35087 ;
            } catch (NullPointerException e) {
                e.printStackTrace() ;
            } catch (Exception e) {
                e.printStackTrace() ;
            }
        }
        // only wait a response if the request is synchronous
        if ((synchronous == true) && (result == 0)) {
            result = awaitResponse(transID, response) ;
        }
        // Updated after every request that got past the socket check, whether it succeeded or not.
        lastActivityTime = System.currentTimeMillis() ;
        // On a connection error the connection is closed, and the listener gets onDisconnect only
        // if the session had been logged in.
        if (isConnectionError(result)) {
            close(connected) ;
        }
        return result ;
    }

    /**
     *  Returns the last activity for this client.
     */
    long getLastActivityTime() {
        return lastActivityTime ;
    }

    /**
     *  Is the error a connection error.
     */
    private boolean isConnectionError(int code) {
        // Treats 35087, 35088 and 35089 as connection errors; of these, this class itself produces
        // only 35087.
        if ((code == 35087)
                || (code == 35088)
                || (code == 35089)) {
            return true ;
        }
        return false ;
    }

    /**
     *  Wait for a response to the given request.
     *
     *  @param transID     the transaction ID
     *  @param response    the response
     *
     *  @return 0 if a response is received within the acceptable time interval,
     *          an error code otherwise.
     */
    private int awaitResponse(String transID, Response response) {
        // The budget is counted in 100 ms polls: 30 * 1000 / 100 = 300 polls, about 30 seconds of
        // waiting.
        int result = 0 ;
        // 30 second timeout, paused while an asynchronous response is read
        int timeout = 30 * 1000 / 100 ;
        while (timeout > 0) {
            synchronized(pendingLock) {
                // Checked on every poll, so a close from any thread ends the wait with 35087
                // within about 100 ms.
                if (socket == null) {
                    // has closed while waiting for a response
                    return 35087 ;
                }
                if (pendingResponses.isEmpty() == false) {
                    // Replies are matched by transaction ID, ignoring case; a match is handed to
                    // the caller and removed, and unmatched replies stay queued for their own
                    // waiters.
                    for (int i = 0; i < pendingResponses.size(); i++) {
                        AttributeList tags = (AttributeList)pendingResponses.elementAt(i) ;
                        Attribute attr = tags.get("NM_A_SZ_TRANSACTION_ID") ;
                        if (attr != null) {
                            String tid = (String)attr.getValue() ;
                            if ((tid != null)
                                    && (tid.equalsIgnoreCase(transID))) {
                                response.setAttributes(tags) ;
                                pendingResponses.remove(tags) ;
                                return result ;
                            }
                        }
                    }
                }
            }
             // Interrupts are swallowed, so an interrupted caller keeps waiting until a match, a
             // close or the timeout.
             try {
                 Thread.sleep(100) ;
             } catch (InterruptedException ie) {
             }
             // Polls made while the worker is reading a reply are not counted, so a long reply
             // cannot make its own waiter time out; if reading takes 10 seconds, the caller may
             // wait about 40 seconds in all.
             if (asyncReading == false) {
                 // can timeout
                 timeout -- ;
             }
        }
        // 35090 reports that no matching reply arrived within the budget.
        result = 35090 ;
        return result ;
    }

    /**
     *  Write an attribute list to the server.
     *
     *  @param attributes    the attribute list
     *
     *  @throws IOException
     */
    private synchronized void writeTags(AttributeList attributes)
            throws IOException {
        // The local StringBuffer shadows the byte buffer field; each attribute is formatted into
        // it and written as UTF-8 text, and nested lists recurse into this method, which re-enters
        // the same monitor on this client.
        StringBuffer buffer = null ;
        int flags = 0 ;
        int type = 0 ;
        try {
            if ((attributes != null) && (attributes.size() > 0)) {
                buffer = new StringBuffer(256) ;
                for (int i = 0; i < attributes.size(); i++) {
                    Attribute attr = (Attribute)attributes.elementAt(i) ;
                    flags = attr.getFlags() ;
                    // A flags value of 1 keeps an attribute off the wire entirely, including any
                    // nested list it holds.
                    if (flags == 1) {
                        // attributes with these flags are not sent
                        continue ;
                    }
                    buffer.setLength(0) ;
                    type = attr.getType() ;
                    switch(type) {
                        // Types 2 and 14 write no bytes at all, not even the tag.
                        case 2:
                        case 14:
                            // nothing is written for these types
                            break ;
                        case 9:
                        case 12:
                        {
                            // Types 9 and 12 hold a nested list: val is its element count and the
                            // elements follow at once, so a list with two children writes its own
                            // field and then the two child fields.
                            AttributeList list = (AttributeList)attr.getValue() ;
                            buffer.append("&tag=").append(attr.getTag()) ;
                            buffer.append("&cmd=").append(commandCode(flags)) ;
                            buffer.append("&type=").append(type) ;
                            buffer.append("&val=").append(list.size()) ;
                            output.write(buffer.toString().getBytes("UTF8")) ;
                            if (list.size() > 0) {
                                writeTags(list) ;  // recursive list
                            }
                            break ;
                        }
                        case 10:
                        case 13:
                        {
                            buffer.append("&tag=").append(attr.getTag()) ;
                            buffer.append("&cmd=").append(commandCode(flags)) ;
                            buffer.append("&type=").append(type) ;
                            buffer.append("&val=") ;
                            // Strings are URL-encoded as UTF-8, so "a b&c" is sent as val=a+b%26c
                            // and cannot break the &-separated fields; a null string sends an
                            // empty val.
                            String strVal = (String)attr.getValue() ;
                            if (strVal != null) {
                                try {
                                    String encodedString =
                                        URLEncoder.encode(strVal, "UTF8") ;
                                    buffer.append(encodedString) ;
                                } catch (UnsupportedEncodingException uee) {
                                    uee.printStackTrace() ;
                                }
                            }
                            output.write(buffer.toString().getBytes("UTF8")) ;
                            break ;
                        }
                        default:  // numeric value
                        {
                            buffer.append("&tag=").append(attr.getTag()) ;
                            buffer.append("&cmd=").append(commandCode(flags)) ;
                            buffer.append("&type=").append(type) ;
                            // Every other type must hold a Long, written in decimal; a value of 42
                            // gives val=42.
                            long lval = ((Long)attr.getValue()).longValue() ;
                            buffer.append("&val=").append(lval) ;
                            output.write(buffer.toString().getBytes("UTF8")) ;
                            break ;
                        }
                    }
                }
            }
        } catch (IOException ioe) {
            throw ioe ;
        }
    }

    /**
     *  Returns the one-character command code sent for the given flags.
     *
     *  @param flags    the attribute flags
     */
    private String commandCode(int flags) {
        // Maps flag values to one-character codes: flags 4 gives "G", flags 16 gives "A", and an
        // unlisted value such as 0 or 7 gives "0".
        String code = null ;
        switch(flags) {
            case 2:
                code = "2" ;
                break ;
            case 3:
                code = "3" ;
                break ;
            case 4:
                code = "G" ;
                break ;
            case 5:
                code = "1" ;
                break ;
            case 6:
                code = "F" ;
                break ;
            case 10:
                code = "E" ;
                break ;
            case 12:
                code = "D" ;
                break ;
            case 14:
                code = "C" ;
                break ;
            case 15:
                code = "B" ;
                break ;
            case 16:
                code = "A" ;
                break ;
            case 17:
                code = "9" ;
                break ;
            case 19:
                code = "8" ;
                break ;
            case 20:
                code = "7" ;
                break ;
            case 40:
                code = "6" ;
                break ;
            case 41:
                code = "5" ;
                break ;
            case 42:
                code = "4" ;
                break ;
            default:
                code = "0" ;
                break ;
        }
        return code ;
    }

    /**
     *  Read a response from the server on the worker thread and queue it for
     *  the waiting request.
     */
    private void readAsyncResponse() throws IOException {
        // run has already consumed the first four bytes of this reply as its command word, so
        // readResponseHeader starts in the middle of the status line.
        boolean pendingResponse = false ;
        asyncReading = true ;   // pauses request timeouts while reading
        // A nonzero header result, such as 53558 for a redirect, ends the read before any tags and
        // clears the flag, so waiting callers resume counting their timeouts.
        if (readResponseHeader() != 0) {
            asyncReading = false ;
            return ;
        }
        AttributeList attrs = new AttributeList() ;
        readTags(attrs, -1) ;
        Attribute attr = attrs.get("NM_A_SZ_TRANSACTION_ID") ;
        if (attr != null) {
            String tid = (String)attr.getValue() ;
            // The flag is set for a reply to transaction "0", and such replies are dropped; every
            // other reply, including one without an ID, is queued for awaitResponse.
            if ((tid != null) && (tid.equalsIgnoreCase(Long.toString(0)))) {
                // responses to transaction zero are not queued
                pendingResponse = true ;
            }
        }
        if (pendingResponse == false) {
            // Vector.add is itself synchronized, so queuing here does not take pendingLock.
            pendingResponses.add(attrs) ;
        }
        asyncReading = false ;
    }

    /**
     *  Reads the response header.
     *
     *  @throws IOException
     */
    private int readResponseHeader() throws IOException {
        // Bytes are read one at a time into the shared buffer up to and including a newline, or up
        // to 1024 bytes; a longer line is cut there and its rest is read as the next line.
        int result = 0 ;
        int responseCode = 0 ;
        int c = 0 ;
        int length = 0 ;
        String responseLine = null ;
        try {
            while (true) {
                c = input.readByte() ;
                buffer[length++] = (byte)c ;
                if (c == '\n') {
                    break ;
                }
                if (length >= 1024) {
                    break ;
                }
            }
        } catch (IOException ioe) {
            throw ioe ;
        }
        responseLine = new String(buffer, 0, length) ;
        // The status line is split on spaces: the first token is skipped and the second is parsed
        // as the code. If run has consumed four bytes, a line such as "HTTP/1.0 200 OK" arrives as
        // "/1.0 200 OK", and 200 is still the second token.
        StringTokenizer tokens = new StringTokenizer(responseLine, " ") ;
        tokens.nextToken() ;  // protocol version
        String code = tokens.nextToken() ;
        if (code != null) {
            try {
                // A code that is not a number leaves responseCode at 0, so the header counts as
                // success.
                responseCode = Integer.parseInt(code) ;
            } catch (Exception e) {}  // 0
        }
        // read the remaining header lines up to the blank line
        responseLine = "" ;
        // Header lines are read until a bare CRLF or LF line, so the attribute records that follow
        // begin at the next byte.
        while (responseLine.equals("\r\n") == false) {
            if (responseLine.equals("\n")) {
                break ;
            }
            length = 0 ;
            try {
                while (true) {
                    c = input.readByte() ;
                    buffer[length++] = (byte)c ;
                    if (c == '\n') {
                        break ;
                    }
                    if (length >= 1024) {
                        break ;  // max length per line
                    }
                }
            } catch (IOException ioe) {
                throw ioe ;
            }
            responseLine = new String(buffer, 0, length) ;
            // if code is 301, a location may follow
            if (responseCode == 301) {
                if (responseLine.startsWith("Location:")) {
                    parseRedirect(responseLine) ;
                    redirected = true ;
                }
            }
        }
        // Every 301 maps to 53558, whether or not a usable Location line was found; any other
        // status code yields 0.
        if (responseCode == 301) {
            result = 53558 ;
        }
        return result ;
    }

    /**
     *  Read attribute tags.
     *
     *  @param attributes    the returned attribute list
     *  @param count         the expected tag count, or -1 to read until the terminator
     */
    private void readTags(AttributeList attributes, int count) {
        // Each attribute is a type byte, a flags byte, a 4-byte little-endian tag length, the tag
        // bytes with a trailing byte that is dropped, and then a value whose form depends on the
        // type.
        int attrType = 0 ;
        int tagLength = 0 ;
        int valueLength = 0 ;
        String tagName = null ;
        AttributeList subList = null ;
        byte[] tagbuffer = new byte[64] ;  // max tag length is 64
        while (true) {
            // count is decremented before each attribute, so a count of 2 reads two attributes and
            // stops (2 to 1 continues, 1 to 0 stops) without reading a terminator; -1 is never
            // decremented and reads until a type byte of 0 or above 16.
            if (count != -1) {
                count -- ;
            }
            attrType = 0 ;
            tagLength = 0 ;
            valueLength = 0 ;
            tagName = null ;
            subList = null ;
            try {
               attrType = input.readUnsignedByte() ;
               if ((attrType == 0) || (attrType > 16)) {
                   return ;  // no more
               }
               int flags = input.readUnsignedByte() ;
               input.readFully(buffer, 0, 4) ;
               tagLength = readInt(buffer) ;
               // The tag length counts the dropped trailing byte, so the longest tag name kept is
               // 63 bytes; a longer tag ends the whole read after the message is printed.
               if (tagLength > 64) {
                   System.out.println("ERROR - MAX TAG LEN has been passed!") ;
                   return ;
               }
               input.readFully(tagbuffer, 0, tagLength) ;
               tagName = new String(tagbuffer, 0, tagLength - 1, "UTF8") ;
               // Types 12 and 9 hold nested lists whose 4-byte value is a child count read
               // recursively; 12 adds a multi-valued entry and 9 a single one, and a count of 0
               // stores a null list.
               if ((attrType == 12)
                       || (attrType == 9)) {
                   input.readFully(buffer, 0, 4) ;
                   valueLength = readInt(buffer) ;
                   if (valueLength > 0) {
                       subList = new AttributeList() ;
                       readTags(subList, valueLength) ;
                   }
                   if (attrType == 12) {
                       attributes.addMultiValued(tagName, flags, 0, subList) ;
                   } else {
                       attributes.add(tagName, flags, 0, subList) ;
                   }
               } else if ((attrType == 10)
                       || (attrType == 13)) {
                   String stringValue = null ;
                   input.readFully(buffer, 0, 4) ;
                   valueLength = readInt(buffer) ;
                   // Strings are length-counted including a trailing byte: a length of 6 yields
                   // five bytes decoded as UTF-8, and a length of 0 stores null.
                   if (valueLength > 0) {
                       byte[] valuebuffer = new byte[valueLength] ;
                       input.readFully(valuebuffer, 0, valueLength) ;
                       stringValue = new String(valuebuffer, 0, valueLength - 1, "UTF8") ;
                   }
                   if (attrType == 13) {
                       attributes.addMultiValued(tagName, flags, 0, stringValue) ;
                   } else {
                       attributes.add(tagName, flags, 0, stringValue) ;
                   }
               } else {
                   // For numeric types the 4-byte field is the value itself, not a length: bytes
                   // 2A 00 00 00 store 42 as a Long, together with the type.
                   input.readFully(buffer, 0, 4) ;
                   valueLength = readInt(buffer) ;
                   // numeric value
                   attributes.addValue(tagName, 0, flags, 0, new Long(valueLength), attrType) ;
               }
            } catch (Exception e) {
                e.printStackTrace() ;
            }
            // If the failure came before the type byte was read, attrType is still 0, which ends
            // the loop like a terminator.
            if ((attrType != 0) && (count != 0)) {
                continue ;
            }
            break ;
        }
    }

    /**
     *  Handle the given command from the server.
     *
     *  @param command       the requested command
     *
     *  @throws IOException
     */
    private int handleCommand(int command) throws IOException {
        // Every command from 101 to 134 begins with a 4-byte length and a string, read here and
        // passed to the handler as its cookie; the handler then reads its own fields in order.
        // Each handler calls the listener directly, so one must be set before the worker runs.
        int result = 0 ;
        int commandLength = 0 ;
        String string = null ;
        // Codes outside 101 to 134 return 53505 without reading anything; run never passes such a
        // code.
        if ((command < 101)
                || (command > 134)) {
            return 53505 ;
        }
        try {
            input.readFully(buffer, 0, 4) ;
            commandLength = readInt(buffer) ;
            if (commandLength > 0) {   // any string command data?
                // A cookie over 512 bytes is read into a throwaway array and discarded, so the
                // handler gets a null cookie and the method returns 53549.
                if (commandLength > 512) {  // assert command length
                    // skip the string; the handler still reads the rest of the command
                    input.readFully(new byte[commandLength]) ;
                    result = 53549 ;
                } else {
                    input.readFully(buffer, 0, commandLength) ;
                    string = new String(buffer, 0, commandLength - 1, "UTF8") ;
                }
            }
        } catch (IOException ioe) {
            throw ioe ;
        }
        // Codes in range without a case, such as 101 or 104, consume only the cookie.
        switch (command) {
            case 102:
                handleText(string) ;
                break ;
            case 103:
                handleRecordUpdate(string) ;
                break ;
            case 105:
                handleClose(string) ;
                break ;
            case 106:
                handleStatus(string) ;
                break ;
            case 107:
                handleCount(string) ;
                break ;
            case 108:
                handleDetail(string) ;
                break ;
            case 112:
                handleMemberFlag(string, true) ;
                break ;
            case 113:
                handleMemberFlag(string, false) ;
                break ;
            case 114:
                handleReset() ;
                break ;
            case 117:
                handleEntry(string) ;
                break ;
            case 118:
                handleRemove(string) ;
                break ;
            case 119:
                handleNotice(string) ;
                break ;
            case 121:
                handleDetailChange(string) ;
                break ;
            case 122:
                handleHeader(string) ;
                break ;
            case 123:
                handleMove(string) ;
                break ;
            case 128:
                handleProperties(string) ;
                break ;
            case 129:
                handleRename(string) ;
                break ;
            case 130:
                handleMessage(string) ;
                break ;
            case 131:
                handleMembers(string) ;
                break ;
            case 132:
                handleAttribute(string) ;
                break ;
            case 133:
                handleSearch(string) ;
                break ;
            case 134:
                handleList(string) ;
                break ;
            default:
                break ;
        }
        return result ;
    }

    /**
     *  Handles server command 103.
     */
    private void handleRecordUpdate(String cookie) throws IOException {
        // On the wire: a 2-byte record count, a length-counted string, then a 4-byte status only
        // when the client status is at least 7; otherwise the listener gets 0. The string goes
        // into an array sized to its length.
        int len = 0 ;
        int recordCount = 0 ;
        String string = null ;
        int status = 0 ;
        try {
            input.readFully(buffer, 0, 2) ;
            recordCount = readShort(buffer) ;
            input.readFully(buffer, 0, 4) ;
            len = readInt(buffer) ;
            if (len > 0) {   // any string command data?
                byte[] valuebuffer = new byte[len] ;
                input.readFully(valuebuffer, 0, len) ;
                string = new String(valuebuffer, 0, len - 1, "UTF8") ;
            }
            if (isStatusAtMost(7)) {
                input.readFully(buffer, 0, 4) ;
                status = readInt(buffer) ;
            }
        } catch (IOException ioe) {
            throw ioe ;
        }
        listener.onRecordUpdate(cookie, recordCount, string, status) ;
    }

    /**
     *  Handles server command 108.
     */
    private void handleDetail(String cookie) throws IOException {
        // Reads a directory string into the shared buffer, a 4-byte value, then a second string
        // into a fresh array sized to its length; the fields must be read in exactly this order.
        int len = 0 ;
        int c = 0 ;
        String dirName = null ;
        String name = null ;
        try {
            input.readFully(buffer, 0, 4) ;
            len = readInt(buffer) ;
            if (len > 0) {   // any string command data?
                input.readFully(buffer, 0, len) ;
                dirName = new String(buffer, 0, len - 1, "UTF8") ;
            }
            input.readFully(buffer, 0, 4) ;
            c = readInt(buffer) ;
            byte[] lengthBuffer = new byte[4] ;
            input.readFully(lengthBuffer, 0, 4) ;
            len = readInt(lengthBuffer) ;
            if (len > 0) {   // any string command data?
                byte[] valuebuffer = new byte[len] ;
                input.readFully(valuebuffer, 0, len) ;
                name = new String(valuebuffer, 0, len - 1, "UTF8") ;
            }
        } catch (IOException ioe) {
            throw ioe ;
        }
        listener.onDetail(cookie, dirName, c, name) ;
    }

    /**
     *  Handles server command 121.
     */
    private void handleDetailChange(String cookie) throws IOException {
        // Same wire layout as command 108, reported through onDetailChange instead of onDetail.
        int len = 0 ;
        int c = 0 ;
        String dirName = null ;
        String name = null ;
        try {
            input.readFully(buffer, 0, 4) ;
            len = readInt(buffer) ;
            if (len > 0) {   // any string command data?
                input.readFully(buffer, 0, len) ;
                dirName = new String(buffer, 0, len - 1, "UTF8") ;
            }
            input.readFully(buffer, 0, 4) ;
            c = readInt(buffer) ;
            byte[] lengthBuffer = new byte[4] ;
            input.readFully(lengthBuffer, 0, 4) ;
            len = readInt(lengthBuffer) ;
            if (len > 0) {   // any string command data?
                byte[] valuebuffer = new byte[len] ;
                input.readFully(valuebuffer, 0, len) ;
                name = new String(valuebuffer, 0, len - 1, "UTF8") ;
            }
        } catch (IOException ioe) {
            throw ioe ;
        }
        listener.onDetailChange(cookie, dirName, c, name) ;
    }

    /**
     *  Handles server commands 112 and 113.
     */
    private void handleMemberFlag(String cookie, boolean joined)
            throws IOException {
        // Commands 112 and 113 share one layout, a single length-counted name; joined chooses
        // onMemberOn or onMemberOff.
        int len = 0 ;
        String name = null ;
        try {
            input.readFully(buffer, 0, 4) ;
            len = readInt(buffer) ;
            if (len > 0) {   // any string command data?
                input.readFully(buffer, 0, len) ;
                name = new String(buffer, 0, len - 1, "UTF8") ;
            }
        } catch (IOException ioe) {
            throw ioe ;
        }
        if (joined) {
            listener.onMemberOn(cookie, name) ;
        } else {
            listener.onMemberOff(cookie, name) ;
        }
    }

    /**
     *  Handles server command 117.
     */
    private void handleEntry(String cookie) throws IOException {
        // Two length-counted strings, then a 4-byte status only when the client status is at least
        // 4; at a lower status no status field is read and the listener gets 0.
        int len = 0 ;
        int status = 0 ;
        String dirName = null ;
        String entryName = null ;
        try {
            input.readFully(buffer, 0, 4) ;
            len = readInt(buffer) ;
            if (len > 0) {   // any string command data?
                input.readFully(buffer, 0, len) ;
                dirName = new String(buffer, 0, len - 1, "UTF8") ;
            }
            input.readFully(buffer, 0, 4) ;
            len = readInt(buffer) ;
            if (len > 0) {   // any string command data?
                byte[] valuebuffer = new byte[len] ;
                input.readFully(valuebuffer, 0, len) ;
                entryName = new String(valuebuffer, 0, len - 1, "UTF8") ;
            }
            if (isStatusAtMost(4)) {
                input.readFully(buffer, 0, 4) ;
                status = readInt(buffer) ;
            }
        } catch (IOException ioe) {
            throw ioe ;
        }
        listener.onEntry(cookie, dirName, entryName, status) ;
    }

    /**
     *  Handles server command 118.
     */
    private void handleRemove(String cookie) throws IOException {
        // One length-counted name, passed to onRemove together with the cookie.
        int len = 0 ;
        String name = null ;
        try {
            input.readFully(buffer, 0, 4) ;
            len = readInt(buffer) ;
            if (len > 0) {   // any string command data?
                input.readFully(buffer, 0, len) ;
                name = new String(buffer, 0, len - 1, "UTF8") ;
            }
        } catch (IOException ioe) {
            throw ioe ;
        }
        listener.onRemove(cookie, name) ;
    }

    /**
     *  Handles server command 106.
     */
    private void handleStatus(String cookie) throws IOException {
        // On the wire: a string, a 4-byte state, then a single status byte only when the client
        // status is at least 4.
        int len = 0 ;
        int state = 0 ;
        // 3 is what the listener receives when no status byte is read, that is when the client
        // status is below 4.
        int status = 3 ;
        String dirName = null ;
        try {
            input.readFully(buffer, 0, 4) ;
            len = readInt(buffer) ;
            if (len > 0) {   // any string command data?
                input.readFully(buffer, 0, len) ;
                dirName = new String(buffer, 0, len - 1, "UTF8") ;
            }
            input.readFully(buffer, 0, 4) ;
            state = readInt(buffer) ;
            if (isStatusAtMost(4)) {
                input.readFully(buffer, 0, 1) ;
                status = readByte(buffer) ;
            }
        } catch (IOException ioe) {
            throw ioe ;
        }
        listener.onStatus(cookie, dirName, state, status) ;
    }

    /**
     *  Handles server command 107.
     */
    private void handleCount(String cookie) throws IOException {
        // A length-counted string followed by a 4-byte count.
        int len = 0 ;
        int c = 0 ;
        String dirName = null ;
        try {
            input.readFully(buffer, 0, 4) ;
            len = readInt(buffer) ;
            if (len > 0) {   // any string command data?
                input.readFully(buffer, 0, len) ;
                dirName = new String(buffer, 0, len - 1, "UTF8") ;
            }
            input.readFully(buffer, 0, 4) ;
            c = readInt(buffer) ;
        } catch (IOException ioe) {
            throw ioe ;
        }
        listener.onCount(cookie, dirName, c) ;
    }

    /**
     *  Handles server command 119.
     */
    private void handleNotice(String cookie) throws IOException {
        // A single length-counted string, passed to onNotice.
        int len = 0 ;
        String string = null ;
        try {
            input.readFully(buffer, 0, 4) ;
            len = readInt(buffer) ;
            if (len > 0) {   // any string command data?
                input.readFully(buffer, 0, len) ;
                string = new String(buffer, 0, len - 1, "UTF8") ;
            }
        } catch (IOException ioe) {
            throw ioe ;
        }
        listener.onNotice(cookie, string) ;
    }

    /**
     *  Handles server command 105.
     */
    private void handleClose(String cookie) throws IOException {
        // Passes the server's text to onClose; the connection itself is not closed here.
        int len = 0 ;
        String string = null ;
        try {
            input.readFully(buffer, 0, 4) ;
            len = readInt(buffer) ;
            if (len > 0) {   // any string command data?
                input.readFully(buffer, 0, len) ;
                string = new String(buffer, 0, len - 1, "UTF8") ;
            }
        } catch (IOException ioe) {
            throw ioe ;
        }
        listener.onClose(cookie, string) ;
    }

    /**
     *  Handles server command 102.
     */
    private void handleText(String cookie) throws IOException {
        // A single length-counted string, passed to onText.
        int len = 0 ;
        String string = null ;
        try {
            input.readFully(buffer, 0, 4) ;
            len = readInt(buffer) ;
            if (len > 0) {   // any string command data?
                input.readFully(buffer, 0, len) ;
                string = new String(buffer, 0, len - 1, "UTF8") ;
            }
        } catch (IOException ioe) {
            throw ioe ;
        }
        listener.onText(cookie, string) ;
    }

    /**
     *  Handles server command 114.
     */
    private void handleReset() {
        // Command 114 carries nothing after the cookie, so nothing more is read from the stream.
        listener.onReset() ;
    }

    /**
     *  Handles server command 122.
     */
    private void handleHeader(String cookie) throws IOException {
        // The string goes into an array sized from its length, so it is not limited by the
        // 4096-byte shared buffer.
        int len = 0 ;
        String string = null ;
        try {
            byte[] lengthBuffer = new byte[4] ;
            input.readFully(lengthBuffer, 0, 4) ;
            len = readInt(lengthBuffer) ;
            if (len > 0) {   // any string command data?
                byte[] valuebuffer = new byte[len] ;
                input.readFully(valuebuffer, 0, len) ;
                string = new String(valuebuffer, 0, len - 1, "UTF8") ;
            }
        } catch (IOException ioe) {
            throw ioe ;
        }
        listener.onHeader(cookie, string) ;
    }

    /**
     *  Handles server command 123.
     */
    private void handleMove(String cookie) throws IOException {
        // As with command 122, the string is read into an array sized from its length.
        int len = 0 ;
        String string = null ;
        try {
            byte[] lengthBuffer = new byte[4] ;
            input.readFully(lengthBuffer, 0, 4) ;
            len = readInt(lengthBuffer) ;
            if (len > 0) {   // any string command data?
                byte[] valuebuffer = new byte[len] ;
                input.readFully(valuebuffer, 0, len) ;
                string = new String(valuebuffer, 0, len - 1, "UTF8") ;
            }
        } catch (IOException ioe) {
            throw ioe ;
        }
        listener.onMove(cookie, string) ;
    }

    /**
     *  Handles server command 128.
     */
    private void handleProperties(String cookie) throws IOException {
        // On the wire: an entry name, a one-byte count, then for each property a flags byte, a
        // type byte and, unless the type is 2, a length-counted value; a 4-byte status follows
        // when the client status is at least 6.
        int length = 0 ;
        int count = 0 ;
        int flags = 0 ;
        int type = 0 ;
        int status = 0 ;
        String propertyName = null ;
        String name = null ;
        String value = null ;
        AttributeList attributes = new AttributeList() ;
        try {
            input.readFully(buffer, 0, 4) ;
            length = readInt(buffer) ;
            if (length > 0) {  // any entry name?
                input.readFully(buffer, 0, length) ;
                name = new String(buffer, 0, length - 1, "UTF8") ;
            }
            input.readFully(buffer, 0, 1) ;
            count = readByte(buffer) ;
            for (int i = 0; i < count; i ++) {
                value = null ;
                input.readFully(buffer, 0, 1) ;
                flags = readByte(buffer) ;
                input.readFully(buffer, 0, 1) ;
                type = readByte(buffer) ;
                if (type != 2) {
                    input.readFully(buffer, 0, 4) ;
                    length = readInt(buffer) ;
                    if (length > 0) {           // any value?
                        input.readFully(buffer, 0, length) ;
                        value = new String(buffer, 0, length - 1, "UTF8") ;
                    }
                }
                // The flags byte selects the property name: 1 to 5 map to the names below, and any
                // other value is still fully read but dropped by setting flags to 0.
                switch (flags) {
                    case 1:
                    {
                        propertyName = new String("nnmDisplayName") ;
                        break ;
                    }
                    case 2:
                    {
                        propertyName = new String("nnmDescription") ;
                        break ;
                    }
                    case 3:
                    {
                        propertyName = new String("nnmChatOwnerDN") ;
                        break ;
                    }
                    case 4:
                    {
                        propertyName = new String("nnmArchive") ;
                        break ;
                    }
                    case 5:
                    {
                        propertyName = new String("nnmMaxUsers") ;
                        break ;
                    }
                    default:
                    {
                        flags = 0 ;
                        break ;
                    }
                }
                if (flags != 0) {
                    // Only flag 3 goes through addMultiValued; flags 1, 2, 4 and 5 use add.
                    if (flags == 3) {
                        attributes.addMultiValued(propertyName,
                                           type,
                                           0,      // modifers
                                           value) ;
                    } else {
                        attributes.add(propertyName,
                                           type,
                                           0,      // modifers
                                           value) ;
                    }
                }
            }
            if (isStatusAtMost(6)) {
                input.readFully(buffer, 0, 4) ;
                status = readInt(buffer) ;
            }
        } catch (IOException ioe) {
            throw ioe ;
        }
        listener.onProperties(cookie, name, attributes, status) ;
    }

    /**
     *  Handles server command 129.
     */
    private void handleRename(String cookie) throws IOException {
        int length = 0 ;
        String name = null ;
        String newName = null ;
        try {
            input.readFully(buffer, 0, 4) ;
            length = readInt(buffer) ;
            if (length > 0) {  // any entry name?
                input.readFully(buffer, 0, length) ;
                name = new String(buffer, 0, length - 1, "UTF8") ;
            }
            input.readFully(buffer, 0, 4) ;
            length = readInt(buffer) ;
            if (length > 0) {  // any entry name?
                input.readFully(buffer, 0, length) ;
                newName = new String(buffer, 0, length - 1, "UTF8") ;
            }
        } catch (IOException ioe) {
            throw ioe ;
        }
        listener.onRename(cookie, name, newName) ;
    }

    /**
     *  Handles server command 130.
     */
    private void handleMessage(String cookie) throws IOException {
        int length = 0 ;
        String userName = null ;
        String strMessage = null ;
        String utfMessage = null ;
        try {
            input.readFully(buffer, 0, 4) ;
            length = readInt(buffer) ;
            if (length > 0) {  // any string data?
                byte[] valuebuffer = new byte[length] ;
                input.readFully(valuebuffer, 0, length) ;
                utfMessage = new String(valuebuffer, 0, length - 1, "UTF8") ;
            }
            input.readFully(buffer, 0, 4) ;
            length = readInt(buffer) ;
            if (length > 0) {  // any string data?
                input.readFully(buffer, 0, length) ;
                strMessage = new String(buffer, 0, length - 1, "UTF8") ;
            }
            input.readFully(buffer, 0, 4) ;
            length = readInt(buffer) ;
            if (length > 0) {  // any string data?
                input.readFully(buffer, 0, length) ;
                userName = new String(buffer, 0, length - 1, "UTF8") ;
            }
        } catch (IOException ioe) {
            throw ioe ;
        }
        listener.onMessage(cookie, utfMessage, strMessage, userName) ;
    }

    /**
     *  Handles server command 131.
     */
    private void handleMembers(String cookie) throws IOException {
        // On the wire: a name, a one-byte count, then for each member a length-counted name
        // followed by a one-byte footer; a member with length 0 has no footer read and is not
        // added.
        int count = 0 ;
        int length = 0 ;
        int footer = 0 ;
        String name = null ;
        String member = null ;
        AttributeList attributes = new AttributeList() ;
        try {
            input.readFully(buffer, 0, 4) ;
            length = readInt(buffer) ;
            if (length > 0) {   // any string command data?
                input.readFully(buffer, 0, length) ;
                name = new String(buffer, 0, length - 1, "UTF8") ;
            }
            input.readFully(buffer, 0, 1) ;
            count = readByte(buffer) ;
            for (int i = 0; i < count; i++) {
                input.readFully(buffer, 0, 4) ;
                length = readInt(buffer) ;
                if (length > 0) {  // any member name?
                    input.readFully(buffer, 0, length) ;
                    member = new String(buffer, 0, length - 1, "UTF8") ;
                    input.readFully(buffer, 0, 1) ;
                    footer = readByte(buffer) ;
                    // Every member goes under the same tag as a multi-valued entry, with the
                    // footer byte stored as the modifiers.
                    attributes.addMultiValued(
                                      "NM_A_SZ_DN",  // distinguished name
                                      0,               // flags
                                      footer,          // modifiers
                                      member) ;
                }
            }
        } catch (IOException ioe) {
            throw ioe ;
        }
        listener.onMembers(cookie, name, attributes) ;
    }

    /**
     *  Handles server command 132.
     */
    private void handleAttribute(String cookie) throws IOException {
       // A name string, a 2-byte attribute number and a value string, in that order.
       int length = 0 ;
       int attribute = 0 ;
       String strValue = null ;
       String strName = null ;
       try {
           input.readFully(buffer, 0, 4) ;
           length = readInt(buffer) ;
           if (length > 0) {   // any string command data?
               input.readFully(buffer, 0, length) ;
               strName = new String(buffer, 0, length - 1, "UTF8") ;
           }
           input.readFully(buffer, 0, 2) ;
           attribute = readShort(buffer) ;
           input.readFully(buffer, 0, 4) ;
           length = readInt(buffer) ;
           if (length > 0) {   // any string command data?
               input.readFully(buffer, 0, length) ;
               strValue = new String(buffer, 0, length - 1, "UTF8") ;
           }
       } catch (IOException ioe) {
           throw ioe ;
       }
       listener.onAttribute(cookie, strName, attribute, strValue) ;
    }

    /**
     *  Handles server command 133.
     */
    private void handleSearch(String cookie) throws IOException {
       // Three strings in the order domain, search, start, then a 4-byte value that reaches
       // onSearch as its last argument.
       int length = 0 ;
       String searchObject = null ;
       String domainObject = null ;
       String startString = null ;
       try {
           input.readFully(buffer, 0, 4) ;
           length = readInt(buffer) ;
           if (length > 0) {   // any string command data?
               input.readFully(buffer, 0, length) ;
               domainObject = new String(buffer, 0, length - 1, "UTF8") ;
           }
           input.readFully(buffer, 0, 4) ;
           length = readInt(buffer) ;
           if (length > 0) {   // any string command data?
               input.readFully(buffer, 0, length) ;
               searchObject = new String(buffer, 0, length - 1, "UTF8") ;
           }
           input.readFully(buffer, 0, 4) ;
           length = readInt(buffer) ;
           if (length > 0) {   // any string command data?
               input.readFully(buffer, 0, length) ;
               startString = new String(buffer, 0, length - 1, "UTF8") ;
           }
           input.readFully(buffer, 0, 4) ;
           length = readInt(buffer) ;
       } catch (IOException ioe) {
           throw ioe ;
       }
       listener.onSearch(cookie, domainObject, searchObject, startString, length) ;
    }

    /**
     *  Handles server command 134.
     */
    private void handleList(String cookie) throws IOException {
        // On the wire: a list ID, a 2-byte list type, a string, a one-byte count, then that many
        // pairs of strings, stored as name and value.
        int length = 0 ;
        int count = 0 ;
        int listType = 0 ;
        String listID = null ;
        String str1 = null ;
        String str2 = null ;
        String str3 = null ;
        AttributeList values = null ;
        try {
            byte[] localBuffer = new byte[4] ;
            input.readFully(localBuffer, 0, 4) ;
            length = readInt(localBuffer) ;
            if (length > 0) {   // any string command data?
                localBuffer = new byte[length] ;
                input.readFully(localBuffer, 0, length) ;
                listID = new String(localBuffer, 0, length - 1, "UTF8") ;
            }
            input.readFully(buffer, 0, 2) ;
            listType = readShort(buffer) ;
            input.readFully(buffer, 0, 4) ;
            length = readInt(buffer) ;
            if (length > 0) {   // any string command data?
                byte[] valuebuffer = new byte[length] ;
                input.readFully(valuebuffer, 0, length) ;
                str3 = new String(valuebuffer, 0, length - 1, "UTF8") ;
            }
            input.readFully(buffer, 0, 1) ;
            count = readByte(buffer) ;
            // values stays null when the count is 0, so onList then receives null rather than an
            // empty list.
            if (count != 0) {
                values = new AttributeList() ;
            }
            for (int i = 0; i < count; i ++) {
                str1 = null ;
                str2 = null ;
                input.readFully(buffer, 0, 4) ;
                length = readInt(buffer) ;
                if (length > 0) {   // any string command data?
                    input.readFully(buffer, 0, length) ;
                    str1 = new String(buffer, 0, length - 1, "UTF8") ;
                }
                input.readFully(buffer, 0, 4) ;
                length = readInt(buffer) ;
                if (length > 0) {   // any string command data?
                    input.readFully(buffer, 0, length) ;
                    str2 = new String(buffer, 0, length - 1, "UTF8") ;
                }
                values.add(str1, 0, 0, str2) ;
            }
        } catch (IOException ioe) {
            throw ioe ;
        }
        listener.onList(cookie, listID, listType, str3, values) ;
    }

    /**
     *  Read a 1 byte unsigned value from the given buffer.
     *
     *  @param buffer     the byte buffer
     *
     *  @return the converted integer
     */
    private int readByte(byte[] buffer) {
        int value = 0 ;
        // Masking with 0xFF reads the byte as unsigned: 0xC8 gives 200, not -56.
        value = (buffer[0] & 0x000000FF) ;
        return value ;
    }

    /**
     *  Read a 2 byte little-endian value from the given buffer.
     *
     *  @param buffer     the byte buffer
     *
     *  @return the converted integer
     */
    private int readShort(byte[] buffer) {
        int value = 0 ;
        // Low byte first: bytes 0x01, 0x02 give 0x0201, which is 513; the result is always between
        // 0 and 65535.
        value = (buffer[0] & 0x000000FF) |
                ((buffer[1] << 8) & 0x0000FF00);
        return value ;
    }

    /**
     *  Read a 4 byte little-endian integer from the given buffer.
     *
     *  @param buffer     the byte buffer
     *
     *  @return the converted integer
     */
    private int readInt(byte[] buffer) {
        int value = 0 ;
        // Low byte first: bytes 0x10, 0x00, 0x00, 0x00 give 16, and four 0xFF bytes give -1
        // because the top byte lands in the sign bit.
        value = (buffer[0] & 0x000000FF) |
                ((buffer[1] << 8) & 0x0000FF00) |
                ((buffer[2] << 16) & 0x00FF0000) |
                ((buffer[3] << 24) & 0xFF000000) ;
        return value ;
    }

    /**
     *  Parses the redirect target URL from a "Location:" header line.
     */
    private void parseRedirect(String responseLine) {
        StringTokenizer stoken = new StringTokenizer(responseLine, ":") ;
        String token = null ;
        URL redirUrl = null ;
        if ((token = stoken.nextToken()) != null) {
            token = stoken.nextToken(" ") ;
            token = stoken.nextToken("") ;  // rest of the line
            if (token != null) {
                try {
                    // A line the URL constructor rejects leaves redirUrl null, and the server
                    // information is then left unchanged.
                    redirUrl = new URL(token) ;
                } catch (Exception e) {
                    // likely bad parse
                }
            }
        }
        if (redirUrl != null) {
            // URL.getPort returns -1 when the Location has no explicit port, and that -1 goes into
            // the new ServerInfo.
            serverInfo = new ServerInfo(redirUrl.getHost(), redirUrl.getPort()) ;
            // Only an https scheme marks the new server secure.
            if (redirUrl.getProtocol().equalsIgnoreCase("https")) {
                serverInfo.setSecure(true) ;
            }
        }
    }

    /**
     *  Disconnects from the current server.
     */
    public void disconnect() {
        // Closes with false, so the listener gets no onDisconnect for a disconnect the caller
        // asked for.
        close(false) ;
    }

    /**
     *  Starts the connection manager thread.<br>
     */
    private void startWorker() {
        // The old worker is let go first, so its loop can end, within stopWorker's wait, before
        // the new thread starts reading.
        if (worker != null) {
            stopWorker() ;           // just in case
        }
        worker = new Thread(this) ;
        worker.start() ;
    }

    /**
     *  Stops the connection manager thread.<br>
     */
    private void stopWorker() {
        int tries = 0 ;
        // Clearing worker ends run's loop, which compares its own thread with this field. Called
        // from the worker itself, it cannot wait for its own loop, so it returns at once; from any
        // other thread it polls running for up to 50 x 100 ms = 5 seconds.
        if (Thread.currentThread() == worker) {
            worker = null ;
        } else {
            worker = null ;
            while (running && (tries < 50)) {
                try {
                    Thread.sleep(100) ;  // wait until thread is no longer running
                } catch (InterruptedException ie) {
                }
                tries ++ ;
            }
        }
    }

    /**
     *  The socket management thread.<br>
     */
    public void run() {
        // Runs while this thread is still the one recorded in worker; each pass reads a 4-byte
        // little-endian word and either handles a server command or treats the bytes as the start
        // of a reply.
        Thread thread = Thread.currentThread() ;
        boolean closed = false ;
        byte[] intBuffer = null ;
        int command = 0 ;
        running = true ;
        intBuffer = new byte[4] ;
        while (thread == worker) {
            if (closed == true) {
                break ;
            }
            try {
                if (input == null) {
                    closed = true ;
                    break ;
                }
                input.readFully(intBuffer, 0, 4) ;
                command = readInt(intBuffer) ;
                // Words 101 to 134 are command codes; any other value, such as the first four
                // bytes of a status line, is taken as the start of a reply to a request.
                if ((command >= 101)
                        && (command <= 134)) {
                    handleCommand(command) ;
                } else {
                    // anything else begins a response to a request
                    readAsyncResponse() ;
                }
                // allow the thread to be interrupted
                try {
                    Thread.sleep(50) ;  // 50 ms
                } catch (InterruptedException ie) {
                }
            } catch (SocketTimeoutException ste) {
                // allow this to timeout
            } catch (SocketException se) {
                // Socket, EOF and other I/O errors mark the connection closed; a read timeout is
                // ignored and reading resumes, and any other exception is printed and the loop
                // goes on.
                closed = true ;
            } catch (EOFException eofe) {
                closed = true ;
            } catch (IOException ioe) {
                closed = true ;
            } catch (Exception e) {
                e.printStackTrace() ;
            }
            Thread.yield() ;  // yield the thread
        }
        // a close() from another thread has already let go of this worker
        if ((closed == true) && (thread == worker)) {
            // close(connected) notifies the listener only if the session had logged in; because
            // this runs on the worker, stopWorker inside close returns at once.
            close(connected) ;
        }
        // Cleared last, so a stopWorker polling on another thread sees the thread as finished only
        // after the closing work is done.
        running = false ;
    }

    /**
     *  Close the client connection.
     *
     *  @param restart  whether the listener is told that the connection was closed
     */
    private void close(boolean restart) {
        // Closing the socket also makes a worker blocked in readFully fail with an I/O error,
        // which is how it leaves its loop.
        try {
            if (input != null) {
                input.close() ;
            }
            if (output != null) {
                output.close() ;
            }
            if (socket != null) {
                socket.close() ;
            }
        } catch (Exception e) {
        } finally {
            // socket is cleared even if a close call failed; a null socket is what dispatchRequest
            // and awaitResponse test to see that the connection is gone.
            socket = null ;
            connected = false ;
        }
        // stopWorker runs after the socket is closed, so a worker blocked on a read is woken by
        // the failure and its loop can end within the wait.
        stopWorker() ;
        // onDisconnect goes out only when requested and a listener is set.
        if (restart == true && listener != null) {
            listener.onDisconnect() ;
        }
    }
}
