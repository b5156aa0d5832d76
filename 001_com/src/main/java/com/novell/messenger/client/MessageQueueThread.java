/*
 * Background thread that sends outgoing messages one at a time in the order they were queued.
 * enqueue adds a frame/message pair, starts the thread on its first call and notifies it. run
 * drains the queue and waits on the thread's monitor when the queue is empty, until requestStop is
 * called. A send with a non-zero result is reported in an error dialog shown on the Swing event
 * thread over the frame that queued it.
 */
package com.novell.messenger.client;

import com.novell.messenger.OutgoingMessage;

import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/*
** MessageQueueThread
**   Supports Conversation message outbound processing.
*/
public class MessageQueueThread extends Thread
{
   /**
    * Pairs a message with the frame used as the parent of its error dialog.
    */
   private static class PendingMessage
   {
      private JFrame frame;
      private OutgoingMessage message;

      PendingMessage(JFrame frame, OutgoingMessage message)
      {
         this.frame = frame;
         this.message = message;
      }

      public JFrame getFrame() { return frame; }
      public OutgoingMessage getMessage() { return message; }
   }

   /**
    * True until run starts and again after it exits. requestStop polls it.
    */
   private boolean finished = true;
   private boolean started = false;
   private boolean stopRequested;
   /**
    * A Vector, so the add in enqueue and the remove on the worker thread are each synchronized.
    */
   private Vector queue = null;

   MessageQueueThread()
   {
      queue = new Vector();
   }

   /**
    * Waits at most about one second (10 × 100 ms) for run to exit, then returns either way.
    */
   public void requestStop()
   {
      stopRequested = true;

      wakeUp();

      for (int i=0; finished!= true && i<10; i++)
      {
         try
         {
            Thread.sleep(100L);
         }
         catch (InterruptedException e) {}
      }
   }
     
   private synchronized void wakeUp()
   {
      notify();
   }

   private synchronized void waitForWork()
   {
      try
      {
         // The check and the wait both happen while holding the monitor that wakeUp needs, so a
         // notify from enqueue cannot fall between them.
         if (queue.size() == 0 && stopRequested == false)
         {
            this.wait();
         }
      }
      catch (Exception e) {}
   }

   public void run()
   {
      finished = false;

      // The stop flag is checked only between batches, because processQueue sends every queued
      // message before returning.
      while (stopRequested == false)
      {
         if (queue.size() > 0)
         {
            processQueue();
         }
         else
         {
            waitForWork();
         }
      }
      finished = true;
   }

   private void processQueue()
   { 
      PendingMessage entry;
      while (queue.size() > 0)
      {
         // Taking index 0 each time keeps sending in first-in, first-out order.
         entry = (PendingMessage)queue.remove(0);
         if (entry != null)
         {
            final int result;
            result = entry.getMessage().send();

            // report send failure
            if (result != 0)
            {
               final JFrame frame = entry.getFrame();
               SwingUtilities.invokeLater (
                  new Runnable()
                  {
                     public void run()
                     {
                        ErrorDialog.show(frame, result);
                     }
                  }
               );
            }
         }
         yield(); // let other threads run between messages
      }
   }

   public void enqueue(JFrame mframe, OutgoingMessage omsg)
   {
      PendingMessage o = new PendingMessage(mframe, omsg);
      
      queue.add(o);

      if (started == false)
      {
         started = true;
         stopRequested = false;
         start(); // start the thread on the first enqueue call
      }

      wakeUp();
   }
}
