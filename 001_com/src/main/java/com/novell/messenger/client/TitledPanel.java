/*
 * JPanel whose constructors set a layout and a titled border with the given title. The owner is
 * kept only by the FontChooserDialog constructor, and the FindDialog2 argument is not stored.
 */
package com.novell.messenger.client;

import java.awt.LayoutManager;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
* Panel with a titled border.
*/
public class TitledPanel extends JPanel
{
   /**
    * Set only by the FontChooserDialog constructor, and null for panels built with the other two.
    */
   private FontChooserDialog owner;

   public TitledPanel(LayoutManager lm, String title)
   {
      super(lm);
      setBorder(new TitledBorder(title));
   }

   /**
    * The dialog argument is accepted but not used.
    */
   public TitledPanel(FindDialog2 dialog, LayoutManager layout, String title)
   {
      super(layout);
      setBorder(new TitledBorder(title));
   }

   public TitledPanel(FontChooserDialog owner, LayoutManager lm, String title)
   {
      super(lm);
      this.owner = owner;
      setBorder(new TitledBorder(title));
   }
}
