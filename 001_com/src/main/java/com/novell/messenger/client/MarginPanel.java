/*
 * Content panel for InvitationDialog that reports a fixed 10-pixel margin on all four sides,
 * whatever its layout manager places inside.
 */
package com.novell.messenger.client;

import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JPanel;

class MarginPanel extends JPanel
{
   private final InvitationDialog owner;

   public MarginPanel(InvitationDialog owner, LayoutManager layoutManager)
   {
      super(layoutManager);
      this.owner = owner;
   }

   public Insets getInsets()
   {
      return new Insets(10, 10, 10, 10);
   }
}
