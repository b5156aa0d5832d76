package com.novell.messenger.client;

import com.novell.messenger.MessengerSession;

/**
 * Periodically sends "ping" commands to the server
 * so we don't get disconnected while idle.  The number
 * of minutes comes from the preferences or, failing that,
 * from the server in the form of an interval value.
 */
public class AutoRefreshThread extends Thread
  {
  /**
   * This value is static and shared by all instances. -1 means no preference was given, so the
   * server value is used.
   */
  private static int refreshMinutes = -1; // default
  
  // Acquires the ping interval to use
  
  AutoRefreshThread()
    {
    // Our first priority value is the preference value
    // (zero means do not use a ping thread).

    refreshMinutes = Messenger.getKeepAlive();
    } 
  
  /**
   * The interval is resolved in order: preference, then server, then 10 minutes. A 0 at any stage
   * means the thread is never started.
   */
  public synchronized void start()
    {
    MessengerSession session = Messenger.getSession();
    if (session == null)
	  return;
	  
    // If a ping interval of zero was specified,
    // don't create the ping thread!
    
    if (refreshMinutes == 0)
      return;
      
    // If overriding was not set up (see constructor),
    // obtain the ping interval from the server
    
    if (refreshMinutes < 0)
	  refreshMinutes = session.getKeepAliveInterval();
      
    // If the interval to use is still zero, do not create the ping thread!

    if (refreshMinutes == 0)
      return;
      
    // If a ping interval wasn't supplied, use a default of 10 minutes
    
    if (refreshMinutes < 0)
      refreshMinutes = 10;

    super.start();
    }
   
  public void run()
    {
	// Keep sending ping commands
	
	while (true)
	  {
	  try
	    {
	    // Minutes are converted to milliseconds; 10 minutes gives 600000.
	    sleep(refreshMinutes * 60 * 1000);
	    }
	  catch (InterruptedException e)
	    {
	    // An interrupt ends the thread.
	    return;
	    }
	    
	  // The session is fetched again on each pass, since it may have changed or become null.
	  MessengerSession session = Messenger.getSession();
	  if (session != null)
	    session.ping();
	  }
    }
  }
