/*
 * Replaces BasicTreeUI's mouse handling for ContactListTree: presses and releases drive the
 * selection through handlePress, clicks go to the owning tree's activateSelected and
 * handleSideClick, and popup triggers open the owner's menu. Empty overrides switch off
 * click-to-toggle expansion, expand-control toggling and all tree lines, so folders open and close
 * only through the owner's methods.
 */
package com.novell.messenger.client;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.TreePath;

class ContactTreeUI extends BasicTreeUI {

   private JTree tree;

   /**
    * The constructor receives the owner twice in practice, once as the tree it paints and once for
    * calling its package methods.
    */
   private final ContactListTree owner;
   
   public ContactTreeUI(ContactListTree owner, JTree tree) {
      super();
      this.owner = owner;
      this.tree = tree;
   }

   /**
    * We provide our own mouse handler.
    */
   protected MouseListener createMouseListener() {
      return new MouseHandler(this);
   }

   /**
    * Mouse handler replacing the default handler of BasicTreeUI.
    */
   class MouseHandler extends MouseAdapter implements MouseMotionListener {

      private ContactTreeUI pressedHandler;
      
      public MouseHandler(ContactTreeUI handler) {
         super();
         this.pressedHandler = handler;
      }

      /**
       * Responds to mouse click events. A left double click activates the
       * selection, a left single click may expand or collapse a folder.
       */
      public void mouseClicked(MouseEvent event) {
    	  int x = event.getX();
    	  int y = event.getY();
          TreePath path = owner.getPathForLocation(x, y);
          if (path == null) {

              /*
               *  clicked outside any row
               */
              pressedHandler.stopEditing(pressedHandler.tree);
              return;
          }
          
          if (event.getButton() == MouseEvent.BUTTON1 && event.getClickCount() <= 2) {
              if (event.getClickCount() == 2) {
                  owner.activateSelected();
              } else if (event.getClickCount() == 1) {
                  owner.handleSideClick(event);
              }
          }
      }

      /**
       * On platforms where pressing is the popup trigger, the press still selects first, so the
       * menu acts on the pressed row. A trigger outside every row does nothing.
       */
      public void mousePressed(MouseEvent event) {
         
    	  if (event.isPopupTrigger()) {
    		  int x = event.getX();
    		  int y = event.getY();
    		  TreePath path = owner.getPathForLocation(x, y);
    	      if (path == null) return;
	          handlePress(event, false);
	          owner.showPopupMenu(event, path);
          } else {
        	  handlePress(event, false);
          }
      }
      
      /**
       * Responds to mouse release events. The release following a failed
       * drop is ignored.
       */
      public void mouseReleased(MouseEvent e) {
          if (owner.dropFailed) {
        	  owner.dropFailed = false;
          } else {
        	  handlePress(e, true);
          }
          if (e.isPopupTrigger()) {
              int x = e.getX();
        	  int y = e.getY();
        	  TreePath path = owner.getPathForLocation(x, y);
        	  if (path == null) return;
        	  owner.showPopupMenu(e, path);
          }
      }
      
      public void mouseDragged(MouseEvent event) {
      }
      
      public void mouseMoved(MouseEvent event) {
      }
      
      /**
       * Handles the selection processing of mouse press and release.
       * If release is true, we're only processing the release.
       * 
       * @see BasicTreeUI
       */
      void handlePress(MouseEvent event, boolean release) {

          JTree tree = ContactTreeUI.this.tree;
          ContactTreeUI handler = pressedHandler;
          
          if (tree == null) return;
          if (!tree.isEnabled()) return;
          
          if (handler.isEditing(tree) && tree.getInvokesStopCellEditing() && !handler.stopEditing(tree)) {
        	  return;
          }
          if (tree.isRequestFocusEnabled()) {
              tree.requestFocus();
          }
          
          int x = event.getX();
          int y = event.getY();
          
          TreePath path = handler.getClosestPathForLocation(tree, x, y);
          if (path == null) return;

          Rectangle b = handler.getPathBounds(tree, path);
          // verify we're in some subsection of the row rectangle
          if (y > b.y + b.height) {
        	  return;
          }

          if (x > b.x && x <= b.x + b.width) {
        	  if (release) {
        		  /*
        		   * On release, a plain left click selects the path.
        		   */
        		  if (!isToggleSelectionEvent(event) && !isMultiSelectEvent(event)
        				  && SwingUtilities.isLeftMouseButton(event)) {
        			  tree.setSelectionPath(path);
        			  handler.selectPathForEvent(path, event);
        		  }
        	  } else if (!tree.isPathSelected(path) || isToggleSelectionEvent(event)) {
        		  /*
        		   * On press, an already selected path is only reselected when
        		   * toggling.
        		   */
        		  if (!isToggleSelectionEvent(event) && !isMultiSelectEvent(event)) {
        			  tree.setSelectionPath(path);
        		  }
        		  handler.selectPathForEvent(path, event);
        	  }
          }
          
      }
      
   }   
   
   /**
    * Always false, so BasicTreeUI never expands or collapses on a click count.
    */
   protected boolean isToggleEvent(MouseEvent event) {
       return false;
   }

   /**
    * Empty, so BasicTreeUI's expand-control handling cannot toggle paths; only the owner's
    * setNodeExpanded does.
    */
   protected void toggleExpandState(TreePath path) {
   }

   /**
    * The Mac uses the meta (command) key for toggling selection, other platforms use control.
    * Right-button presses never toggle.
    */
   protected boolean isToggleSelectionEvent(MouseEvent event) {
      if (!SwingUtilities.isLeftMouseButton(event))
         return false;
      if (UiUtils.isMac()) {
         return (event.isMetaDown());
      } else {
         return (event.isControlDown());
      }
   }

   /**
    * Together with the empty vertical version below, this paints no tree lines at all.
    */
   protected void paintHorizontalPartOfLeg(Graphics g,
                                           Rectangle clipBounds,
                                           Insets insets,
                                           Rectangle bounds,
                                           TreePath path,
                                           int row,
                                           boolean isExpanded,
                                           boolean hasBeenExpanded,
                                           boolean isLeaf) {
   }

   protected void paintVerticalPartOfLeg(Graphics g,
                                         Rectangle clipBounds,
                                         Insets insets,
                                         TreePath path) {
   }

}
