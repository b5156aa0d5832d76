/*
 * Displays a two-column list of text pairs, with the first and second strings of each pair stacked
 * in separate left and right panels. Both panels receive their labels in the same order, so a
 * component index identifies one row in both. Pressing or releasing on a label highlights both
 * labels of its row. On a popup trigger it also asks the ContactPropertiesDialog to show a copy
 * menu with that label's text. A filler label below the columns absorbs the extra height, so the
 * rows stay at the top.
 */
package com.novell.messenger.client;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class PairListPanel extends JPanel {
   /**
    * The gridy for the next pair; rows are only ever appended.
    */
   private int nextRow = 0;
   private GridBagConstraints constraints;
   private ContactPropertiesDialog handler;
   private JPanel leftPanel;
   private JPanel rightPanel;

   public PairListPanel(ContactPropertiesDialog handler) {
      super(new GridBagLayout());

      this.handler = handler;

      leftPanel = new JPanel(new GridBagLayout());
      rightPanel = new JPanel(new GridBagLayout());

      // Shared by both column panels; addPair changes only gridy.
      constraints = new GridBagConstraints();
      constraints.weightx = 1.0;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.insets.left = 2;
      constraints.insets.right = 2;
      constraints.insets.top = 1;
      constraints.insets.bottom = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;

      GridBagConstraints cons = new GridBagConstraints();
      cons.insets = new Insets(1, 1, 0, 1);
      cons.fill = GridBagConstraints.BOTH;

      cons.gridx = 1;
      cons.gridy = 1;
      cons.weightx = 0.5;
      cons.weighty = 0;
      cons.gridwidth = 2;
      cons.gridwidth = 1;
      add(leftPanel, cons);

      cons.gridx = 2;
      cons.gridy = 1;
      cons.weightx = 0.5;
      cons.weighty = 0;
      cons.gridwidth = 1;
      add(rightPanel, cons);

      // The filler spans both columns with weighty 1, so any leftover height goes below the rows.
      cons.gridx = 1;
      cons.gridy = 2;
      cons.weightx = 1;
      cons.weighty = 1;
      cons.gridwidth = 2;
      add(new JLabel(""), cons);

      this.setOpaque(true);
      this.setBackground(Color.white);

      leftPanel.setOpaque(true);
      leftPanel.setBackground(Color.white);

      rightPanel.setOpaque(true);
      rightPanel.setBackground(Color.white);
   }

   /**
    * Pairs with fewer than two elements are skipped, and elements past the second are ignored.
    * Both elements must be Strings for the casts.
    */
   public void addPair(Vector pair) {
      if (pair != null && pair.size() >= 2) {
         constraints.gridy = nextRow++;
         leftPanel.add(new SelectableLabel(this, (String) pair.elementAt(0)), constraints);
         rightPanel.add(new SelectableLabel(this, (String) pair.elementAt(1)), constraints);
         invalidate();
      }
   }

   /**
    * Clears every label in both columns and notes the index of the clicked label in whichever
    * column holds it. It then highlights that index in both columns. Clicking the right label of
    * the third pair gives index 2, so component 2 of each panel is selected.
    */
   private void select(SelectableLabel selectedLabel) {
      int index = -1;
      int count = leftPanel.getComponentCount();

      Component comp;
      SelectableLabel label;
      for (int i = 0; i < count; i++) {
         comp = leftPanel.getComponent(i);
         if (comp instanceof SelectableLabel) {
            label = (SelectableLabel) comp;
            SelectableLabel.setSelected(label, false);
            if (label.equals(selectedLabel)) index = i;
         }
      }

      count = rightPanel.getComponentCount();
      for (int i = 0; i < count; i++) {
         comp = rightPanel.getComponent(i);
         if (comp instanceof SelectableLabel) {
            label = (SelectableLabel) comp;
            SelectableLabel.setSelected(label, false);
            if (label.equals(selectedLabel)) index = i;
         }
      }

      if (index != -1) {
         comp = leftPanel.getComponent(index);
         if (comp instanceof SelectableLabel) {
            SelectableLabel.setSelected((SelectableLabel) comp, true);
         }
         comp = rightPanel.getComponent(index);
         if (comp instanceof SelectableLabel) {
            SelectableLabel.setSelected((SelectableLabel) comp, true);
         }
      }
      repaint();
   }

   private static class SelectableLabel extends JLabel implements MouseListener {
      private PairListPanel owner;
      private boolean selected = false;

      public SelectableLabel(PairListPanel owner, String text) {
         super(text);

         if (Messages.isRightToLeft()) {
            this.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
         }
         this.setHorizontalAlignment(SwingConstants.LEADING);

         this.owner = owner;
         addMouseListener(this);
      }

      /**
       * Colours are set from the flag just before painting. A selected label uses the system
       * highlight colours and is opaque. An unselected one is transparent, so the white panel
       * shows through.
       */
      public void paint(Graphics g) {
         Color backColor;
         Color foreColor;

         if (selected) {
            backColor = SystemColor.textHighlight;
            foreColor = SystemColor.textHighlightText;
            setOpaque(true);
            setBackground(backColor);
         } else {
            foreColor = SystemColor.textText;
            setOpaque(false);
         }
         setForeground(foreColor);

         super.paint(g);
      }

      public void mouseClicked(MouseEvent event) {
      }

      /**
       * Popup triggers arrive on press on some platforms and on release on others, so both
       * handlers select and check the trigger.
       */
      public void mousePressed(MouseEvent event) {
         PairListPanel.select(owner, this);
         if (event.isPopupTrigger()) {
            PairListPanel.getHandler(owner).showCopyMenu(event,
                  getText());
         }
      }

      public void mouseReleased(MouseEvent event) {
         PairListPanel.select(owner, this);
         if (event.isPopupTrigger()) {
            PairListPanel.getHandler(owner).showCopyMenu(event,
                  getText());
         }
      }

      public void mouseEntered(MouseEvent event) {
      }

      public void mouseExited(MouseEvent event) {
      }

      /**
       * Only changes the flag, which takes effect on the next paint; that is why select calls
       * repaint.
       */
      static boolean setSelected(SelectableLabel _this, boolean selected) {
         return _this.selected = selected;
      }
   }

   /** PairListPanel methods **/
   static void select (PairListPanel _this, SelectableLabel selectedLabel) {
      // Static bridge that lets the nested label call the private select.
      _this.select(selectedLabel);
   }

   static ContactPropertiesDialog getHandler(PairListPanel _this) {
      return _this.handler;
   }
}
