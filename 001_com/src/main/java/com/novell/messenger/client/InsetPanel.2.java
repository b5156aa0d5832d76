package com.novell.messenger.client;

import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JPanel;

class InsetPanel extends JPanel
{
   private final BaseDialog owner;

   public InsetPanel(BaseDialog owner, LayoutManager layoutManager)
   {
      super(layoutManager);
      this.owner = owner;
   }

   /**
    * Every side of the dialog content gets a fixed 8-pixel margin, whatever border is set.
    */
   public Insets getInsets()
   {
      return new Insets(8, 8, 8, 8);
   }
}
