package com.novell.messenger.client;

import com.novell.messenger.Account;
import com.novell.messenger.Connection;
import com.novell.messenger.Message;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Thread to receive messages from the connection.
 */
public class MessageReceiver extends Thread
{
   /*
    * Instance data:
    */
   /** Set to true to cancel the thread. */
   private volatile boolean cancelled = false;
   /** Is set to true when the thread is finished. */
   private boolean finished = false;
   /** The receiving thread callback. */
   private Owner callback = null;

   /**
    * Master thread receiver method constructor.
    * @param callback the finished object to update
    */
   MessageReceiver(Owner callback)
   {
      this.callback = callback;
   }

   /**
    * Get the current connection.
    * @return the current connection or null
    */
   private Connection getConnection()
   {
      Account session = Messenger.getCurrentSession();
      if (session != null)
      {
         Connection connection = session.getConnection();
         if (connection != null)
         {
            return connection;
         }
      }
      return null;
   }

   /**
    * Cancel the thread.
    */
   public void cancel()
   {
      // Only sets the flag; a read already under way runs to its end before the flag is seen.
      cancelled = true;
   }

   /**
    * Want to know if the thread was cancelled. Check this method.
    * @return true if it is cancelled
    */
   public boolean isCancelled()
   {
      return cancelled;
   }

   /**
    * Read a message from the connection.
    * @param connection the back end connection
    * @param message the message to fill
    * @return true on success and false on failure
    */
   private boolean sendPacket(Connection connection,Message message)
   {
      boolean success = false;
      int status = 0;

      if (connection == null)
      {
         return false;
      }
      // Once cancelled, no read is made and false is returned.
      if (!cancelled)
      {
         status = connection.read(message);
         // Zero is success. The other accepted code is not shown as an error, but it closes the
         // connection and still returns false, which ends the poll.
         if (status != 0 &&
             status != 53576)
         {
            final int errorStatus = status;
            SwingUtilities.invokeLater(new Runnable()
            {
               public void run()
               {
                  MessageDialogs.showError((JFrame) null,errorStatus);
               }
            });
            success = false;
         }
         else
         {
            if (status == 53576)
            {
               connection.disconnect();
            }
            int connectionStatus = connection.getStatus();
            success = (status == 0);
         }
      }
      return success;
   }

   /**
    * Test if the thread has finished.
    * @return true if the thread is done
    */
   public boolean isFinished()
   {
      return finished;
   }

   /**
    * Deliver the message to the callback message owner on the event thread.
    * @param message a message object
    */
   private void deliverMessage(final Message message)
   {
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            callback.messageReceived(message);
         }
      });
   }

   /**
    * Read messages from the connection until a read fails or the status
    * ends the loop, delivering each message unless cancelled. The callback
    * is notified when done unless cancelled.
    * @param connection a connection
    */
   private void pollConnection(Connection connection)
   {
      boolean done = false;

      // A new message object is filled by each read and passed to its own delivery.
      while (!done)
      {
         Message message = new Message();
         if (sendPacket(connection,message))
         {
            if (message == null)
            {
               done = true;
            }
            else
            {
               // This status ends the loop, but only after the current message is delivered.
               if (connection.getStatus() == 2)
               {
                  done = true;
               }
               if (!cancelled)
               {
                  deliverMessage(message);
               }
            }
         }
         else
         {
            // A failed read still delivers the message unless cancelled, and then the loop ends.
            if (!cancelled)
            {
               deliverMessage(message);
            }
            else
            {
               connection.disconnect();
            }
            done = true;
         }
      }
      // Queued after every delivery, so receivingDone runs after all messageReceived calls.
      // Cancellation is checked again on the event thread.
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            if (!cancelled)
            {
               callback.receivingDone();
            }
         }
      });
   }

   /* (non-Javadoc)
    * @see java.lang.Thread#run()
    */
   public void run()
   {
      finished = false;
      Connection connection = getConnection();
      // Polling starts only when the connection check returns zero.
      if (connection != null && connection.checkConnection() == 0)
      {
         pollConnection(connection);
      }
      // Set even when there was no connection or the check failed.
      finished = true;
   }
}
