/*
 * Replaces the basic tree look's mouse handling and line painting for ContactTree. MouseHandler
 * selects on press, settles a multi-selection on release, and passes double clicks, leading-edge
 * folder clicks and popup triggers to the ContactTree given to the constructor. Handle clicks
 * never toggle expansion and no leg lines are drawn, so folders open only through ContactTree's
 * own calls.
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

// Tree UI for the contact tree: no leg lines, no toggling
// on the handle, and its own mouse handling.

class ContactTreeUI
  extends BasicTreeUI
{
  /**
   * Hides BasicTreeUI's protected tree field; the handler reads this copy, which the constructor
   * sets.
   */
  private JTree tree;
  /**
   * The same tree as a ContactTree, for its own callbacks.
   */
  private final ContactTree contactTree;

  /**
   * Installed by createMouseListener in place of the basic listener.
   */
  class MouseHandler
    extends MouseAdapter
    implements MouseMotionListener 
  {
    private ContactTreeUI ui;
    
    public MouseHandler(ContactTreeUI _ui)
    {
      super();
      ui = _ui;
    }

    /**
     * A click outside every row stops editing. With the left button, two clicks activate the tree
     * and one click may toggle a folder; other buttons and click counts do nothing here.
     */
    public void mouseClicked(MouseEvent e) 
    {
      int x = e.getX();
      int y = e.getY();

      TreePath pathForLocation = contactTree.getPathForLocation(x, y);

      if (pathForLocation == null) 
      {
        ui.stopEditing(ui.tree);
        return;
      }

      if (e.getButton() == MouseEvent.BUTTON3)
      {
        // right
      }
      else if (e.getButton() == MouseEvent.BUTTON2)
      {
        // middle
      }
      else if (e.getButton() != MouseEvent.BUTTON1)
      {
        // other buttons
      }
      else if (e.getClickCount() > 2)
      {
        // triple or quad
      }
      else if (e.getClickCount() == 2)
      {
        // double-click
        contactTree.activate();
      }
      else if (e.getClickCount() == 1)
      {
        // single-click
        contactTree.toggleOnClick(e);
      }
    }

    /**
     * Platforms report popup triggers on press or on release, so both handlers test for them; here
     * the row is selected before the menu opens.
     */
    public void mousePressed(MouseEvent e)
    {
      if (e.isPopupTrigger()) 
      {
        TreePath path = contactTree.getPathForLocation(
          e.getX(), e.getY());
        selectAt(e, false);
        contactTree.showPopup(e, path);
      }
      else
      {
        selectAt(e, false);
      }
    }

    /**
     * On release the plain-click selection is applied, except for the release right after a failed
     * drop, which is swallowed once.
     */
    public void mouseReleased(MouseEvent e)
    {
      // eat a mouse-up that resulted from a drop failure
      if (contactTree.suppressRelease)
        contactTree.suppressRelease = false;
      else
        selectAt(e, true);

      if (e.isPopupTrigger()) 
      {
        TreePath path = contactTree.getPathForLocation(
          e.getX(), e.getY());
        contactTree.showPopup(e, path);
      }
    }
    
    public void mouseDragged(MouseEvent e) {}
    public void mouseMoved(MouseEvent e) {}

    /**
     * Selection logic shared by press and release. Returns when the tree is disabled or an edit
     * cannot be stopped, and ignores points below the closest row or outside its horizontal
     * extent. On press a row already selected stays as it is unless the toggle modifier is held,
     * so a multi-selection can be dragged; a plain left release then collapses the selection to
     * that row.
     */
    void selectAt(MouseEvent e, boolean is_mouse_up)
    {
      JTree ltree = ContactTreeUI.this.tree;

      if (ltree == null)
        return;

      if (!ltree.isEnabled())
        return;

      // When a click should end an edit and stopping is refused, the selection is left alone.
      if ((ui.isEditing(ltree) && ltree.getInvokesStopCellEditing()
           && !ui.stopEditing(ltree)))
        return;

      if (ltree.isRequestFocusEnabled())
        ltree.requestFocus();

      int x = e.getX();
      int y = e.getY();

      // The closest path is checked against its bounds below, so only clicks on a row's drawn area
      // count.
      TreePath path = ui.getClosestPathForLocation(ltree, x, y);

      if (path == null) 
        return;

      Rectangle bounds = ui.getPathBounds(ltree, path);

      if (y > bounds.y + bounds.height)
        return;

      // if outside X bounds, then get out
      if (x <= bounds.x || x > bounds.x + bounds.width)
        return;

      if (is_mouse_up)
      {
        // looking to deselect
        if (!isToggleSelectionEvent(e) && !isMultiSelectEvent(e)
	  && SwingUtilities.isLeftMouseButton(e))
        {
          ltree.setSelectionPath(path); 
          // Lets the basic UI apply its shift and toggle rules for the click.
          ui.selectPathForEvent(path, e);
        }
      }
      else
      {
        // looking to select
        if (!ltree.isPathSelected(path) || isToggleSelectionEvent(e))
        {
          if (!isToggleSelectionEvent(e) && !isMultiSelectEvent(e))
            ltree.setSelectionPath(path); 
          ui.selectPathForEvent(path, e);
        }
      }

    } // selectAt()
  }

  public ContactTreeUI(ContactTree _tree, JTree t) 
  {
    super();
    contactTree = _tree;
    this.tree = t;
  }

  protected MouseListener createMouseListener() 
  {
    return(new MouseHandler(this));
  }

  /**
   * No click counts as an expansion toggle, and toggleExpandState ignores requests, so handles
   * never open or close folders.
   */
  protected boolean isToggleEvent(MouseEvent e) 
  {
    return(false);
  }

  protected void toggleExpandState(TreePath path) {}

  /**
   * Toggle-select uses the command key on Mac and control elsewhere, and only with the left
   * button.
   */
  protected boolean isToggleSelectionEvent(MouseEvent e) 
  {
    // single right-clicks are not multi-select event
    if (!SwingUtilities.isLeftMouseButton(e))
      return false;

    return(ClientUtil.isMac()
      ? e.isMetaDown()
      : e.isControlDown());
  }

  /**
   * Empty, so no leg lines are drawn.
   */
  protected void paintHorizontalPartOfLeg(
    Graphics g, Rectangle clipBounds, Insets insets, 
    Rectangle bounds, TreePath path, 
    int row, boolean isExpanded, 
    boolean hasBeenExpanded, boolean isLeaf) {}

  protected void paintVerticalPartOfLeg(
    Graphics g, Rectangle clipBounds, 
    Insets insets, TreePath path) {}

}
