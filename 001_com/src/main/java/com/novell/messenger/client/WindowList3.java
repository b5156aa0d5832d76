/*
 * List of ChatHistoryFrame entries that can be closed together or looked up by room name ignoring
 * case. Both methods cast every non-null element to ChatHistoryFrame.
 */
package com.novell.messenger.client;

import java.util.ArrayList;

/**
*  Tracks open windows so they can be closed together or found by name.
*/
public class WindowList3 extends ArrayList
{
   private MainWindow owner = null;

   public WindowList3(MainWindow owner)
   {
      this.owner = owner;
   }

   /**
    * Keeps removing index 0 until the list is empty. Only visible, non-null frames are disposed,
    * and the rest are just removed.
    */
   public void closeAll()
   {
      ChatHistoryFrame item = null;
      while (this.size() > 0)
      {
         item = (ChatHistoryFrame)(this.get(0));

         if (item != null && item.isVisible())
            item.dispose();
         
         this.remove(0);
      }
   }

   /**
    * Returns the first frame whose room name matches ignoring case, skipping null entries, or null
    * when none matches.
    */
   public ChatHistoryFrame findByName(String name)
   {
      ChatHistoryFrame item = null;

      int size = this.size();

      for (int i = 0; i < size; i++)
      {
         item = (ChatHistoryFrame)(this.get(i));
         if (item == null)
            continue;
         
         if (item.getRoomName().equalsIgnoreCase(name))
            return item;
      }
      return null;
   }
}
