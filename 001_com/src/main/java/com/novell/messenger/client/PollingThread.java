/*
 * Runs a chat room search on a background thread and delivers results to a ChatRoomListDialog on
 * the Swing event thread. run creates a search from the current session and starts it. receiveLoop
 * then fetches repeatedly into one ContactCollection and posts each batch with invokeLater. The
 * loop ends on a failed fetch, code 53576, status 2, or a stop request. Unless stopped, the
 * dialog's ensureSelection runs last. The stopped and finished flags are read by other threads.
 */
package com.novell.messenger.client;

import com.novell.messenger.ChatSearch;
import com.novell.messenger.ContactCollection;
import com.novell.messenger.MessengerSession;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class PollingThread extends Thread {
   private boolean finished = false;
   private boolean stopped = false;
   private ChatRoomListDialog target = null;

   PollingThread(ChatRoomListDialog target) {
      this.target = target;
   }

   /**
    * Returns null when there is no session or the session creates no search.
    */
   private ChatSearch getCurrentSession() {
      ChatSearch roster;

      MessengerSession session = Messenger.getSession();
      if (session != null) {
         roster = session.createChatSearch();
         if (roster != null) {
            return roster;
         }
      }
      return null;
   }

   /**
    * Only raises the flag. The loop sees it before the next fetch and before each dispatch, but a
    * fetch already in progress is not interrupted.
    */
   public void requestStop() {
      stopped = true;
   }

   public boolean isStopped() {
      return stopped;
   }

   /**
    * Returns true only for code 0. Code 53576 stops the search and returns false, so the caller
    * dispatches what it has and ends. Any other code shows an error dialog on the event thread.
    */
   private boolean tryReceive(final ChatSearch roster,
                              ContactCollection results) {
      if (roster == null) return false;

      if (stopped) return false;

      final int code = roster.fetchSearchResults(results);
      // 0 is success; 53576 ends the search without an error dialog
      if (code != 0 && code != 53576) {
         SwingUtilities.invokeLater(new Runnable() {
            public void run() {
               ErrorDialog.show((JFrame) null, code);
            }
         });
         return false;
      }

      if (code == 53576) {
         roster.stopSearch();
      }

      if (roster.getStatus() == 9) {
      }

      return (code == 0);
   }

   public boolean isFinished() {
      return finished;
   }

   /**
    * The loop passes this same collection on every dispatch and keeps fetching into it.
    */
   private void dispatch(final ContactCollection results) {
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            target.addRooms(results);
         }
      });
   }

   /**
    * A code-0 fetch with status 2 dispatches and ends the loop. Any false return dispatches (or
    * stops the search if stopped) and ends.
    */
   private void receiveLoop(final ChatSearch roster) {
      boolean done = false;
      ContactCollection results = new ContactCollection();

      while (!done) {
         if (tryReceive(roster, results)) {
            if (results == null) {
               done = true;
            } else {
               if (roster.getStatus() == 2) done = true;
               if (!stopped) dispatch(results);
            }
         } else {
            if (!stopped) dispatch(results);
            else roster.stopSearch();
            done = true;
         }
      }

      // Queued after every dispatch, so it runs on the event thread once all batches have been
      // handed over.
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            if (!stopped) target.ensureSelection();
         }
      });
   }

   /**
    * finished becomes true on every path, including when there is no session or startSearch
    * returns nonzero.
    */
   public void run() {
      finished = false;
      ChatSearch roster = getCurrentSession();
      if (roster != null) {
         if (roster.startSearch() == 0) {
            receiveLoop(roster);
         }
      }
      finished = true;
   }

   /** PollingThread methods **/
   static ChatRoomListDialog getTarget(PollingThread _this) {
      // Static accessors that expose the private fields to code holding the thread.
      return _this.target;
   }

   static boolean isStopped(PollingThread _this) {
      return _this.stopped;
   }
}
