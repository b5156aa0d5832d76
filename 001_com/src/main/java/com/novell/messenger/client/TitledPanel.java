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
    * The title appears in the border, not as a child component.
    */
   public TitledPanel(LayoutManager lm, String title)
   {
      super(lm);
      setBorder(new TitledBorder(title));
   }
}
