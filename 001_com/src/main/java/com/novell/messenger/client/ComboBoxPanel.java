/*
 * Presents a one-line, combo-box-like picker: a text label followed by a down-arrow label.
 * Clicking either label opens a popup menu that holds a scrolling list of the items. Selecting in
 * the list rewrites the label text through valueChanged, and a click in the list closes the popup.
 * The panel's preferred size is measured from the list's scroll pane, and the size overrides pass
 * the sizes on to both labels. getValue falls back to the first item when nothing is selected.
 */
package com.novell.messenger.client;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class ComboBoxPanel extends JPanel
                           implements MouseListener, PopupMenuListener,
                                      ListSelectionListener {
   /**
    * Holds the text of the current choice and receives the colour and font set on the panel.
    */
   private JLabel nameLabel;
   private JLabel arrowLabel;
   private JPopupMenu popupMenu;
   private PopupList list;
   private JScrollPane scrollPane;
   private Rectangle bounds = null;

   public ComboBoxPanel(Object items[]) {
      // items must be non-null and non-empty, because the first item supplies the initial label
      // text.
      nameLabel = new JLabel(items[0].toString());
      // Both labels register this panel as their mouse listener, so a click on either one reaches
      // mouseClicked and opens the popup.
      nameLabel.addMouseListener(this);
      nameLabel.setMinimumSize(new Dimension(20, 10));

      arrowLabel = new JLabel(UiUtils.getDownArrowWhiteIcon());
      arrowLabel.addMouseListener(this);
      arrowLabel.setMinimumSize(new Dimension(10, 10));

      list = new PopupList(this, items);
      // Lets valueChanged keep the label text in step with the list selection.
      list.addListSelectionListener(this);
      Dimension min = new Dimension(50, 50);
      list.setMinimumSize(min);

      scrollPane = new JScrollPane(list,
                                   ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                                   ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
      min = new Dimension(50, 50);
      scrollPane.setMinimumSize(min);
      scrollPane.setBorder(new LineBorder(Color.black, 1, false));

      popupMenu = new JPopupMenu();
      popupMenu.addPopupMenuListener(this);
      popupMenu.setBorder(new EmptyBorder(0, 0, 0, 0));
      popupMenu.add(scrollPane);

      // The panel's preferred width is the width the scroll pane's layout wants for the list, plus
      // 5 pixels, and its height is fixed at 28.
      Dimension pref = new Dimension(
            scrollPane.getLayout().preferredLayoutSize(scrollPane));
      pref.width += 5;
      pref.height = 28;
      // This goes through the override below, which sizes both labels, so it must run after both
      // labels exist.
      setPreferredSize(pref);

      // The popup's scroll pane matches the panel's width and starts 70 pixels high, until
      // mouseClicked sets its height.
      min.setSize(pref.width, 70);
      scrollPane.setPreferredSize(min);
      scrollPane.setSize(min);

      if (Messages.isRightToLeft()) {
         list.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
         scrollPane.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
      } else {
         list.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
         scrollPane.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
      }

      // The name label takes all extra width (weightx 1) with a 2-pixel left inset. The arrow
      // label keeps its own width and has a 3-pixel right inset; it lands after the name label
      // because gridx stays RELATIVE.
      this.setLayout(new GridBagLayout());
      GridBagConstraints cons = new GridBagConstraints();
      cons.weightx = 1.0;
      cons.fill = GridBagConstraints.HORIZONTAL;
      cons.insets = new Insets(0, 2, 0, 0);
      cons.anchor = GridBagConstraints.WEST;
      this.add(nameLabel, cons);

      cons.weightx = 0.0;
      cons.insets = new Insets(0, 0, 0, 3);
      this.add(arrowLabel, cons);
   }

   /**
    * The explicit scroll is needed because setSelectedValue is called with scrolling off. A
    * changed selection also fires valueChanged, so the label text follows.
    */
   public void selectValue(Object value) {
      list.setSelectedValue(value, false);
      list.ensureIndexIsVisible(list.getSelectedIndex());
   }

   /**
    * When nothing is selected this selects index 0 as a side effect, which also fires the
    * selection listeners and updates the label.
    */
   public Object getValue() {
      Object value = list.getSelectedValue();
      if (value == null) {
         list.setSelectedIndex(0);
         value = list.getSelectedValue();
      }
      return value;
   }

   /**
    * The JPanel constructor already sets colours and font before nameLabel is assigned, so these
    * overrides must tolerate a null label.
    */
   public void setForeground(Color f) {
      if (nameLabel != null) nameLabel.setForeground(f);
   }

   public void setBackground(Color b) {
      if (nameLabel != null) nameLabel.setBackground(b);
   }

   public void setFont(Font f) {
      if (nameLabel != null) nameLabel.setFont(f);
   }

   /**
    * Before nameLabel exists, the panel's own font is returned instead.
    */
   public Font getFont() {
      if (nameLabel != null) return nameLabel.getFont();
      else return super.getFont();
   }

   public void setSize(Dimension size) {
      super.setSize(size);
      nameLabel.setSize(size);
   }


   /**
    * The name label gets the whole size, and its minimum width is clamped. For a size width of 100
    * and a minimum of 20, 20 < 50 gives 50. For a width of 15, the width 15 is used. For a minimum
    * of 60, the 60 is kept. The arrow label is made exactly as wide as its icon and as tall as the
    * panel.
    */
   public void setPreferredSize(Dimension size) {
      super.setPreferredSize(size);
      nameLabel.setPreferredSize(size);
      nameLabel.setSize(size);
      Dimension min = nameLabel.getMinimumSize();
      nameLabel.setMinimumSize(new Dimension(
            (size.width < min.width ? size.width : (min.width < (size.width/2) ? size.width/2 : min.width)),
            size.height));

      int iconWidth = arrowLabel.getIcon().getIconWidth();
      min = new Dimension(iconWidth, size.height);
      arrowLabel.setMinimumSize(min);
      arrowLabel.setPreferredSize(min);
      arrowLabel.setSize(min);
   }

   public void setMinimumSize(Dimension size) {
      super.setMinimumSize(size);
      nameLabel.setMinimumSize(size);
   }

   public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
   }

   public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
   }

   public void popupMenuCanceled(PopupMenuEvent event) {
   }

   public void mouseEntered(MouseEvent event) {
   }

   public void mouseExited(MouseEvent event) {
   }

   public void mousePressed(MouseEvent event) {
   }

   public void mouseReleased(MouseEvent event) {
   }

   /**
    * The popup height is the grandparent's height minus 10, capped at 124. A grandparent 300 high
    * gives 124; one 100 high gives 90. The panel must therefore sit at least two containers deep.
    */
   public void mouseClicked(MouseEvent event) {
      int height = getParent().getParent().getHeight() - 10;
      if (height > 124) height = 124;
      Dimension pref = scrollPane.getPreferredSize();
      pref.setSize(pref.width, height);
      scrollPane.setPreferredSize(pref);
      scrollPane.setSize(pref);

      bounds = nameLabel.getBounds();

      // The popup opens 2 pixels left of the name label, directly below it, in this panel's
      // coordinates.
      double x = bounds.getX() - 2;
      double y = bounds.getY() + bounds.getHeight();
      popupMenu.show(this, (int) x, (int) y);
      popupMenu.setVisible(true);
   }

   /**
    * Outside callers hear the same list selection events that drive the label text.
    */
   public void addSelectionListener(ListSelectionListener listener) {
      list.addListSelectionListener(listener);
   }

   public void valueChanged(ListSelectionEvent event) {
      Object value = list.getSelectedValue();
      if (value != null) nameLabel.setText(value.toString());
   }

   private void hidePopup() {
      popupMenu.setVisible(false);
   }

   /**
    * Static bridge that lets the nested list reach the private hidePopup through its owner.
    */
   static void hidePopup(ComboBoxPanel panel) {
      panel.hidePopup();
   }

   /**
    * A JList that also implements MenuElement, so it can live inside the JPopupMenu. Its menu
    * callbacks do nothing, and it reports no sub-elements.
    */
   private class PopupList extends JList
                           implements MenuElement, MouseListener {
      private Component lastComponent = null;
      private ComboBoxPanel owner;

      public PopupList(ComboBoxPanel owner, Object items[]) {
         super(items);
         this.owner = owner;
         addMouseListener(this);
      }

      public Insets getInsets () {
         return getInsets(null);
      }

      /**
       * The list has a fixed padding of 3 pixels on the left and 5 on the right. A passed Insets
       * object is overwritten and returned; null gets a fresh one.
       */
      public Insets getInsets(Insets insets) {
         if (insets == null) {
            insets = new Insets(0, 3, 0, 5);
         } else {
            insets.top = 0;
            insets.left = 3;
            insets.bottom = 0;
            insets.right = 5;
         }
         return insets;
      }

      public void processMouseEvent(MouseEvent event,
                                    MenuElement[] thePath,
                                    MenuSelectionManager manager) {
      }

      public void processKeyEvent(KeyEvent event,
                                  MenuElement[] thePath,
                                  MenuSelectionManager manager) {
      }

      public void menuSelectionChanged(boolean isIncluded) {
      }

      public MenuElement[] getSubElements() {
         MenuElement elems[] = {};
         return elems;
      }

      public Component getComponent()  {
         return this;
      }

      public void mouseEntered(MouseEvent event) {
         Component currentComp = getComponentAt(event.getX(), event.getY());
         if (lastComponent != currentComp && lastComponent != null) {
         }
      }

      public void mouseExited(MouseEvent event) {
      }

      public void mousePressed(MouseEvent event) {
      }

      public void mouseReleased(MouseEvent event) {
      }

      /**
       * Any click in the list closes the popup. The label text is updated separately through
       * valueChanged.
       */
      public void mouseClicked(MouseEvent event) {
         ComboBoxPanel.hidePopup(owner);
      }
   }
}
