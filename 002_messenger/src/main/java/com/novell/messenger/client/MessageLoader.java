package com.novell.messenger.client;

import com.novell.messenger.Mailbox;
import com.novell.messenger.MessageRecord2;
import com.novell.messenger.MessengerException;
import com.novell.messenger.RecordRange;

import java.awt.Color;
import java.text.MessageFormat;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Load an instant messages into an editable text view such that they
 * are formatted appropriately.
 */
public class MessageLoader extends Thread
{
   /** Set to true if messages are to be appended to the view rather than
    *  replace the view.
    */
   private boolean appendMode = false;
   /** Set to true if this is a single message. */
   private boolean singleMessage = false;
   /** Set to true to display the messages in the unread color. */
   private boolean highlight = false;
   /** The listener. */
   private Listener listener = null;
   /** The mailbox holding the instant messages. */
   private Mailbox mailbox      = null;
   /** The text view to receive the messages. */
   private EditableTarget view = null;

   /**
    * Create a message loader.
    */
   MessageLoader()
   {
   }

   /**
    * @param listener the listener to set
    */
   public void setListener(Listener listener)
   {
      this.listener = listener;
   }

   /**
    * Read the mailbox message count. If an exception occurs, display an error
    * dialog and return a negative value
    * @param mailbox the mailbox to read from
    * @return the message count
    */
   public static int readMessageCount(Mailbox mailbox)
   {
      // Stays -1 for any exception code, including codes not handled below, so callers only need
      // to test for a negative count.
      int messageCount = -1;

      try
      {
         messageCount = mailbox.countMessages();
      }
      catch(MessengerException m)
      {
         int code = m.getCode();
         if (code == 53563)
         {
            // The file name plus "bad" is passed as the only format argument.
            final String message = MessageFormat.format(
               MessageBundle.getString("ErrorXMLReading") + " " +
               MessageBundle.getString("ErrorXMLBad"),mailbox.getFileName() +
               "bad");
            // This runs on the loader thread, so the dialog is shown from the event thread.
            SwingUtilities.invokeLater(new Runnable()
            {
               public void run()
               {
                  MessageDialogs.showMessage((JFrame) null,message,1);
               }
            });
            messageCount = -1;
         }
         else if (code == 53508)
         {
            // An empty mailbox yields no count either
            messageCount = -1;
         }
      }

      return messageCount;
   }

   /**
    * Load all messages of the mailbox without limiting them.
    * @return true if successful and false on failure.
    */
   private boolean loadSingle()
   {
      int messageCount = readMessageCount(mailbox);
      if (messageCount < 0)
      {
         return false;
      }
      return displayMessages(messageCount);
   }

   /**
    * Display a group of messages appending them to the text view.
    * @param messageCount the number of messages to display.
    * @return true if successful and false if not
    */
   private boolean displayMessages(int messageCount)
   {
      boolean update = false;
      final int messageType = mailbox.getType();
      MessageRecord2 record = null;
      StringBuffer buffer = new StringBuffer();

      for (int i = 0; i < messageCount; i++)
      {
         int recordCount = mailbox.getRecordCount(i);
         // A separator goes only between messages and is left out for messages with no records.
         if (i > 0 && recordCount > 0)
         {
            buffer.append("------------------------------------\r\n");
         }
         /*
          * Show the recipients of this message.
          */
         if (messageType == 4)
         {
            appendRecipients(i,buffer);
         }
         for (int j = 0; j < recordCount; j++)
         {
            record = mailbox.getRecord(j);
            if (record == null)
            {
               continue;
            }
            String datetime = UiUtil.formatTimestamp(record.getTime());
            buffer.append(record.getSender() + datetime + ": " +
               record.getText() + "\r\n");
            update = true;
         }
      }
      final Color color = (highlight ? EditableTarget.UNREAD_COLOR : Color.black);
      // The text is built off the event thread and handed over as one string. It is appended even
      // when empty.
      final String content = buffer.substring(0);
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            view.appendText(content, color);
         }
      });
      // Called right after the last record is read, before the queued view updates run.
      mailbox.finishReading();
      // Without at least one non-null record the view is neither refreshed nor finished.
      if (update)
      {
         // Append mode refreshes the view in place, while replace mode lets the view finish its
         // load.
         if (appendMode)
         {
            SwingUtilities.invokeLater(new Runnable()
            {
               public void run()
               {
                  view.setMessageType(messageType);
                  view.refreshView();
               }
            });
         }
         else
         {
            SwingUtilities.invokeLater(new Runnable()
            {
               public void run()
               {
                  view.finishLoad();
               }
            });
         }
      }

      return true;
   }

   /**
    * The thread handler for the latest limit unread messages. This routine
    * will determine if this many messages are present. If a greater number
    * of messages is present, then only the latest will be returned.
    * @return true if successful and false on failure.
    */
   private boolean displayLatestMessages()
   {
      if (mailbox == null)
      {
         return false;
      }
      int messageLimit = FeatureFlags.getMessageLimit();
      int messageCount = readMessageCount(mailbox);
      if (messageCount < 0)
      {
         return false;
      }

      /*
       * Determine if the unread messages need to be limited to the latest ones.
       */
      int displayCount = mailbox.getDisplayCount();
      // Within the limit everything is shown through displayMessages. The value returned here is
      // not used by run.
      if (displayCount <= messageLimit)
      {
         displayMessages(messageCount);
         return false;
      }
      boolean first         = true;
      boolean update        = false;
      MessageRecord2 record = null;

      /*
       * Determine the range of the latest messages
       */
      RecordRange range =
         mailbox.getRange(messageLimit, messageCount);
      int[] recordCountTotals = range.getRecordIndexes();
      int[] order = range.getMessageIndexes();
      StringBuffer buffer = new StringBuffer();
      int recordTotalCount     = range.getRecordCount();
      int rangeCount = range.getMessageCount();
      int recordOrder;
      int recordCount          = 0;
      int recordStartTotal     = 0;
      int recordStartOrder     = 0;
      int startIndex           = 0;
      int totalMessages        = 0;
      int limiter              = 0;

      // Messages in the range are walked from the last entry to the first, each mapped to its
      // mailbox index through order.
      for (int i = rangeCount - 1; i >= 0; i--)
      {
         recordOrder = order[i];
         recordCount = mailbox.getRecordCount(recordOrder);
         if (first)
         {
            first = false;
         }
         else
         {
            buffer.append("------------------------------------\r\n");
         }
         // These are the records of the range not yet taken by earlier messages. With 10 range
         // records and 3 taken so far, totalMessages is 7, so this message reads entries 6, 5, 4
         // and onward down the record index array.
         totalMessages = recordTotalCount - recordStartOrder;
         limiter = recordCount;
         /*
          * A non-zero first record index shortens the number of records
          * taken from this message.
          */
         for (int j = 0; j < recordCount; j++)
         {
            startIndex = totalMessages - 1;
            if (j >= limiter)
            {
               break;
            }
            recordStartTotal = recordCountTotals[startIndex - j];
            if (j == 0 && recordStartTotal != 0)
            {
               // A non-zero first record index cuts this message short. For 5 records with a first
               // index of 2 the limit becomes 3, so j stops at 3.
               limiter = recordCount - recordStartTotal;
            }
            record = mailbox.getRecord(recordStartTotal);
            if (record == null)
            {
               continue;
            }
            String datetime = UiUtil.formatTimestamp(record.getTime());
            buffer.append(record.getSender() + datetime + ": " +
               record.getText() + "\r\n");
            update = true;
         }
         // Advances by the records allowed for this message, counting skipped null records too.
         recordStartOrder+= limiter;
      }

      final String content = buffer.substring(0);
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            // The latest messages always use the unread color, whatever the highlight flag says.
            view.appendText(content, EditableTarget.UNREAD_COLOR);
         }
      });
      mailbox.finishReading();
      if (update)
      {
         final int messageType = mailbox.getType();
         SwingUtilities.invokeLater(new Runnable()
         {
            public void run()
            {
               view.setMessageType(messageType);
               view.refreshView();
            }
         });
      }
      return true;
   }

   /**
    * Append the recipients for the current message to the text buffer view.
    * @param messageIndex the message index to check
    * @param buffer the text buffer
    */
   private void appendRecipients(int messageIndex,StringBuffer buffer)
   {
      // The label and line end are written only when the message has recipients.
      int count = mailbox.getRecipientCount(messageIndex);
      if (count > 0)
      {
         buffer.append(MessageBundle.getString("Recipients") + ": ");
      }
      for (int i = 0; i < count; i++)
      {
         if (i > 0)
         {
            buffer.append(", ");
         }
         buffer.append(mailbox.getRecipient(i));
      }
      if (count > 0)
      {
         buffer.append("\r\n");
      }
   }

   /* (non-Javadoc)
    * @see java.lang.Thread#run()
    */
   public void run()
   {
      if (singleMessage)
      {
         loadSingle();
      }
      else
      {
         displayLatestMessages();
      }
      // The listener hears of completion on the event thread, whatever the load returned.
      if (listener != null)
      {
         final Completion completion = new Completion(this, 0);
         SwingUtilities.invokeLater(new Runnable()
         {
            public void run()
            {
               listener.loadCompleted(completion);
            }
         });
      }
   }

   /**
    * Set the view to append mode on true and replace mode on false.
    * @param append true
    */
   public void setAppendMode(boolean append)
   {
      this.appendMode = append;
   }

   /**
    * Set the single message flag to true for processing a single message,
    * otherwise this thread processes all the messages up to the thread
    * message limit.
    * @param single true to get just an unread message
    */
   public void setSingleMessage(boolean single)
   {
      this.singleMessage = single;
   }

   /**
    * Set the highlight flag to true to use the unread message color for
    * display the messages.
    * @param highlight true to highlight the loaded text view
    */
   public void setHighlight(boolean highlight)
   {
      this.highlight = highlight;
   }

   /**
    * @param mailbox the mailbox to set
    */
   public void setMailbox(Mailbox mailbox)
   {
      this.mailbox = mailbox;
   }

   /**
    * View to receive the messages.
    * @param editable a text view
    */
   public void setView(EditableTarget editable)
   {
      view = editable;
   }
}
