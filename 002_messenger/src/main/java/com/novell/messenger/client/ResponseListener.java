package com.novell.messenger.client;

/**
 * Display connection status to the client by either displaying a message
 * to the status bar or by displaying an error message.
 */
interface ResponseListener
{
   /**
    * Display a status update.
    * @param message the textual status message
    */
   public void showStatus(String message);

   /**
    * Display an error message.
    * @param message the textual error message
    */
   public void showError(String message);

   /**
    * Confirm the action being taken.
    * This method is called when the connection requires some change of
    * parameters, like a different server or port.
    * @param userId the user to switch to
    * @param newServerIP the newer server name or address
    * @param newServerPort the new server port
    * @param newServerTimeoutMs the new number of milliseconds for the timeout
    * @return true to use the new server, or false to cancel the server switch
    */
   public boolean confirmAction(
      String userId,
      String newServerIP,
      int newServerPort,
      int newServerTimeoutMs);
}
