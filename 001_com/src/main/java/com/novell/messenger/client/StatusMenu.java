package com.novell.messenger.client;

import java.awt.ComponentOrientation;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JSeparator;

/**
 * Menu for choosing the user's status.
 */
public class StatusMenu extends JMenu implements ActionListener
{
        
   private int count = 0;
   private StatusMenuItem[] items = null;
   
   /**
    * Items are built here but only added to the menu by rebuild.
    */
   StatusMenu(String menuTitle)
   {
   	UiUtils.setButtonText(this, menuTitle);
   	
      // create the status menu items
      buildItems();
   }


	/**
	 * Rebuild the menu.
	 */
	public void rebuild()
	{
		// Items are created fresh on each rebuild, so listeners are attached only to the new
		// items.
		buildItems();
		removeAll();
		
		for (int idx = 0; idx < count; idx++)
		{
			// A locked item stands for a separator; the item itself is never added.
			if (items[idx].isLocked())
			{
				add(new JSeparator());
			}
			else
			{
				add(items[idx]);
				items[idx].addActionListener(this);
				items[idx].updateSelection();
			}
		}
		
   	// Applied after all items are added, so they get right-to-left orientation too.
   	if (Messages.isRightToLeft())
   	{
   		applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
   	}
	}


	public void refreshItems()
	{
		for (int idx = 0; idx < count; idx++)
		{
			if (!items[idx].isLocked())
			{
				items[idx].updateSelection();
			}
		}
	}
	
	
   public int getEntryCount()
   {
      return count;
   }


   public StatusMenuItem getItem(int index)
   {
      return items[index];
   }


   /**
    * Handle action events fired when a status item is clicked.
    */
   public void actionPerformed(ActionEvent evnt)
   {
      Object source = evnt.getSource();

      if (source instanceof StatusMenuItem)
      {
         StatusMenuItem item = (StatusMenuItem)source;
         activate(item);
      }
   }


   /**
    * Handle the status changing when a status menu item is selected.
    */
   private void activate(StatusMenuItem item)
   {
      MainWindow mainWindow = Messenger.getMainWindow();

      // The pending item is the custom entry. It opens a dialog instead of setting a status
      // directly.
      if (item.isPending())
      {
         // Display the custom status dialog
         CustomStatusDialog csd = new CustomStatusDialog(mainWindow,
                                                         Messages.getString("StatusTitle"));
         csd.setLocationRelativeTo(mainWindow);
         csd.setVisible(true);
      }
      else
      {
         mainWindow.setStatus(item.getStatusId(), item.getStatusTitle(), item.getStatusDescription());
      }
   }


   /**
    * Construct the menu items on this menu.
    */
   private void buildItems()
   {

         // get the statuses to display on the menu
         StatusMenuList sl = new StatusMenuList();
         sl.addDefaultStatuses();

      // determine the number of menu items to create
      int othercount = sl.size();
      // Two extra slots: a separator at othercount and the custom item after it. With 4 statuses,
      // count is 6, the separator is at 4 and the custom item at 5.
      count = othercount + 2;

      // create the items array
      items = new StatusMenuItem[count];

      // create a new item for each status
      int i = 0;

      for (; i < othercount; i++)
      {
         StatusInfo status = sl.getStatus(i);
         items[i] = new StatusMenuItem(status);
         items[i].setText(status.getName());
      }

      // create a menu separator
      items[i] = new StatusMenuItem();
      items[i].setLocked(true);
      
      i++;

      // create the custom status menu item
      items[i] = new StatusMenuItem();
      items[i].setPending(true);
      
      UiUtils.setButtonText(items[i], Messages.getString("MenuStatusCustom"));
  
      // assign the needed mnemonics to the status menu items
      int[] used = new int[count];

     // The custom item's mnemonic is reserved first, so status items never take it. A 0 here
     // leaves the slot free.
     used[0] = items[i].getMnemonic();

      for (int n = 1; n < count; n++)
      {
         used[n] = 0;
      }

      // Only status items get mnemonics. The separator and the custom item are skipped.
      for (int j = 0; j < othercount; j++)
      {
         assignMnemonic(items[j], used);
      }
   }



   /**
    * Assign an unused mnemonic to the menu item.
    */
   private void assignMnemonic(StatusMenuItem item, int[] used)
   {
      // Tries each character of the name in order and uses the first one not yet taken. A name
      // whose characters are all taken gets no mnemonic.
      String name = item.getText();
      int possible = 0;
      boolean assigned = false;

      while (!assigned && (possible < name.length()))
      {
         char key = name.charAt(possible);

         if (isMnemonicFree(key, used))
         {
            reserveMnemonic(key, used);

            item.setMnemonic(key);
            assigned = true;
         }

         possible++;
      }
   }


   /**
    * Determine if a mnemonic has been used.
    */
   private static boolean isMnemonicFree(int key, int[] used)
   {
      // Matching ignores case. used holds uppercase keys packed from the start, and a 0 ends the
      // list.
      char testKey = Character.toUpperCase((char)key);
      boolean no_error = true;

      for (int i = 0; i < used.length; i++)
      {
         if (used[i] == testKey)
         {
            no_error = false;
            break;
         }

         if (used[i] == 0)
         {
            break;
         }
      }

      return no_error;
   }


   /**
    * Remember that starting mnemonic has been used.
    */
   private static void reserveMnemonic(int key, int[] used)
   {
      char reserveKey = Character.toUpperCase((char)key);

      // Stores the key in the first free slot. used has count slots and at most othercount + 1
      // keys are stored, so a slot is always free.
      for (int i = 0; i < used.length; i++)
      {
         if (used[i] == 0)
         {
            used[i] = reserveKey;
            break;
         }
      }
   }
}
