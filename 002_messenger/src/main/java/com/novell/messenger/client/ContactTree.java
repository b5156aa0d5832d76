/*
 * Shows an account's contact folders and contacts as a Swing tree and turns selection, keys,
 * mouse, drag-and-drop and contact-store callbacks into conversation, folder and contact actions.
 * The integer mode decides what each action may do: 1 is the main list, 3 find mode, 4 a
 * conversation's participant list and 5 read-only, as isMainList, isFindMode, isParticipantList
 * and isReadOnlyMode test. loadAccount builds the root node and model, populateAccount fills them,
 * and prepareFolder and refreshLayout re-sort and re-lay them out while keeping folder expansion.
 * Drags pass through dragGestureRecognized, the DropTarget listener and the transfer handler,
 * which share a static DragState and do the real move or copy only in exportDone.
 */
package com.novell.messenger.client;

import com.novell.messenger.Account;
import com.novell.messenger.Contact;
import com.novell.messenger.ContactGroup;
import com.novell.messenger.Conference;
import com.novell.messenger.MessengerException;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.Autoscroll;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.plaf.TreeUI;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

// JTree showing contacts and folders
public class ContactTree
  extends JTree
  implements KeyListener, Autoscroll, DragGestureListener, DragSourceListener
{
  /**
   * Flavors offered by every drag Transferable, the contact flavor first and the plain string
   * flavor second; created lazily by the first transfer handler built and then shared by all
   * trees.
   */
  private static DataFlavor [] listFlavors = null;
  /**
   * Private flavor that canImport requires, so only drags started by a ContactTree are accepted;
   * its representation class is ContactTree itself.
   */
  private static DataFlavor contactFlavor = null;

  /**
   * Model currently set on the tree; replaced by loadAccount and set to null by clearModel and
   * resetTree, so methods that use it assume an account has been loaded.
   */
  private DefaultTreeModel treeModel;
  private ContactTreeCellRenderer renderer;
  /**
   * Shared selection object, refreshed after loads, additions and deletions and handed to the
   * popup menu.
   */
  private ContactSelection selection;
  /**
   * The account's root group, held by rootNode; exportDone treats a contact without a group as
   * belonging here.
   */
  private ContactGroup rootGroup;
  private ContactTreeNode rootNode;
  /**
   * Current filter, 0, 1 or 3 as setFilterType allows; with 1, createChildNode builds no node for
   * a contact whose status is 0, 1 or 6.
   */
  private int filterType;
  /**
   * When true, a contact's status change re-sorts the root, and reordering contacts by drag shows
   * a sort warning dialog.
   */
  private boolean flatView = false;
  /**
   * Set while populateAccount runs, so contactChanged ignores store callbacks against a half-built
   * tree.
   */
  private boolean loading = false;
  /**
   * Role of this tree, tested throughout: 1 main list, 3 find mode, 4 participant list, 5
   * read-only; keyPressed also lets mode 2 delete.
   */
  private int mode;
  /**
   * Distance in pixels from the visible edge within which a drag scrolls the tree; used by both
   * getAutoscrollInsets and autoscroll.
   */
  private int autoscrollMargin = 12;
  /**
   * True while updateContactNode refreshes nodes; paint draws nothing then, so intermediate
   * layouts are not shown.
   */
  private boolean refreshing = false;
  /**
   * Set by dragDropEnd after a failed drop so ContactTreeUI swallows the next mouse release
   * instead of changing the selection.
   */
  boolean suppressRelease = false;

  private ConversationFrame conversation;
  private FindUserDialog findDialog;


  /**
   * Registers a drag gesture recognizer whose events reach dragGestureRecognized, attaches a
   * DropTarget, registers with the messenger's contact lists, creates an empty model and installs
   * renderer, editor, ContactTreeUI and transfer handler. No account is loaded, so loadTree or
   * setConversation must follow before any nodes exist.
   */
  public ContactTree(ContactSelection s)
  {
    setBorder(null);

    // client dragging (only)
    DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(
      this, DnDConstants.ACTION_COPY_OR_MOVE, this);

    // target dropping (only)
    new DropTarget(this, new DropTargetListener() 
    {
      // Area of the drop line drawn in dragOver, kept so the next call can erase it.
      private Rectangle2D lineRect = new Rectangle2D.Float();
      // Area covered by the hand-drawn drag image plus the drop line; paintImmediately on it
      // erases the last frame before the next is drawn.
      private Rectangle2D dragRect = new Rectangle2D.Float();
      // Control shadow color with alpha 64 of 255, so the drop line is a faint translucent bar.
      private Color lineColor = new Color(
        SystemColor.controlShadow.getRed(),
        SystemColor.controlShadow.getGreen(),
        SystemColor.controlShadow.getBlue(), 64);

      // Any action that includes a copy or move bit is acceptable.
      private boolean acceptsAction(int action) 
      {
        return ((action & DnDConstants.ACTION_COPY_OR_MOVE) != 0);
      }

      // A drag is accepted only when its action is copy or move and the component's transfer
      // handler can import one of its flavors; the handler's canImport demands the private contact
      // flavor.
      private boolean acceptsDrag(DropTargetDragEvent e) 
      {
        // Check the drop action
        if (!acceptsAction(e.getDropAction()))
          return false;
        
        // get the component
        DropTargetContext context = e.getDropTargetContext();
        // The context's component is this tree, since this listener belongs to the DropTarget
        // created on it.
        JComponent c = (JComponent) context.getComponent();
      
        if (c == null) 
          return false;

        TransferHandler th = c.getTransferHandler();
        if (th == null)
          return false;
		
        // see if we can import the data
        if (!th.canImport(c, e.getCurrentDataFlavors()))
          return false;

        return true;
      }

      public void dragEnter(DropTargetDragEvent e) 
      {
        if (acceptsDrag(e))
          e.acceptDrag(e.getDropAction());
        else
          e.rejectDrag();
      }

      // Repaints the last image and line area so nothing drawn by hand remains when the pointer
      // leaves the tree.
      public void dragExit(DropTargetEvent e) 
      {
        repaint(dragRect.getBounds());
      }
      
      // Draws drag feedback straight onto the tree's graphics: when the platform cannot show drag
      // images, the image is drawn at the pointer minus the grab offset, and in every accepted
      // case a 2-pixel line marks the bottom of the closest row.
      public void dragOver(DropTargetDragEvent e) 
      {
        if (acceptsDrag(e)) 
        {
          e.acceptDrag(e.getDropAction());
          Point location = e.getLocation();
          // Drawing happens outside paint, so it must be erased explicitly with paintImmediately
          // rather than left to a normal repaint.
          Graphics2D g2 = (Graphics2D) getGraphics();

          // when the AWT supports drag images, use it instead to show dragging
          if (!DragSource.isDragImageSupported() && dragImage != null)
          {
            // Erase the previous image and line before drawing the image at its new place.
            paintImmediately(dragRect.getBounds());
            // Example: pointer at (120, 80) with grab offset (30, 6) puts the image's top-left
            // corner at (90, 74).
            dragRect.setRect(location.x - dragOffset.x, location.y - dragOffset.y,
              dragImage.getWidth(), dragImage.getHeight());
            g2.drawImage(dragImage, 
              AffineTransform.getTranslateInstance(dragRect.getX(), dragRect.getY()), null);
          }
          else
          {
            // Only the line was drawn by hand in this case, so only its area needs erasing.
            paintImmediately(lineRect.getBounds());
          }

          // The closest row is found even past the last row, so the line snaps to the nearest row.
          TreePath path = getClosestPathForLocation(location.x, location.y);
          Rectangle bounds = getPathBounds(path);
          // The line spans the full width just under the row; a row at y 40 with height 19 gives a
          // line covering y 59 to 61.
          lineRect.setRect(0, bounds.y + (int) bounds.getHeight(), getWidth(), 2);
          g2.setColor(lineColor);
          g2.fill(lineRect);
          // Union so the next erase also clears the line, which usually lies outside the image.
          dragRect = (Rectangle2D) dragRect.createUnion(lineRect);
          // Graphics taken from getGraphics must be disposed by the caller.
          g2.dispose();
        }
        else
        {
          e.rejectDrag();
        }
      }

      // Re-checks when the user changes the action with a modifier key during the drag.
      public void dropActionChanged(DropTargetDragEvent e) 
      {
        if (acceptsDrag(e))
          e.acceptDrag(e.getDropAction());
        else
          e.rejectDrag();
      }

      // Records the node nearest the drop point in dragNode and calls importData; importData only
      // checks the drop and records the target, and the move or copy happens later in exportDone,
      // which reads dragNode.
      public void drop(DropTargetDropEvent e) 
      {
        // Clears the hand-drawn drag feedback.
        if (!DragSource.isDragImageSupported())
          repaint(dragRect.getBounds());

        DropTargetContext context = e.getDropTargetContext();
        JComponent c = (JComponent) context.getComponent();
        TransferHandler th = c.getTransferHandler();
        // The checks of acceptsDrag are repeated here, since the drop event is handled on its own.
        DataFlavor[] flavors = e.getCurrentDataFlavors();
        
        if (!acceptsAction(e.getDropAction()) || th == null || !th.canImport(c, flavors))
        {
          e.rejectDrop();
        }
        else
        {
          e.acceptDrop(e.getDropAction());

          // find the closest node to the drop location
          Point location = e.getLocation();
          TreePath path = getClosestPathForLocation(location.x, location.y);
          Rectangle bounds = getPathBounds(path);
          // dragNode belongs to this tree; exportDone uses it only for drags that start and end in
          // the same tree.
          dragNode = (ContactTreeNode) path.getLastPathComponent();
          // well below the closest row, drop at root
          if (location.y > bounds.getMaxY() + 16) dragNode = (ContactTreeNode) dragNode.getRoot();

          // A runtime failure during import still completes the drop, reported as failed.
          try
          {
            boolean result = th.importData(c, e.getTransferable());
            e.dropComplete(result);
          }
          catch (RuntimeException x) 
          {
            x.printStackTrace();
            e.dropComplete(false);
          }
        }
      }
    }).setDefaultActions(
      DnDConstants.ACTION_COPY_OR_MOVE);

    // Registers with the application's contact lists, whose refresh addSelectedToContacts calls.
    Messenger.getInstance().getContactLists().register(this);

    // initialize
    selection = s;
    filterType = 0;
    rootGroup = null;
    rootNode = null;
    treeModel = null;
    conversation = null;
    findDialog = null;
    mode = 0;
    loading = false;
    // Empty model with a null root until loadAccount supplies one.
    treeModel = new DefaultTreeModel(null);
    setModel(treeModel);

    // This listener sits on the initial empty model only; loadAccount replaces the model and
    // attaches an identical listener, which is the one that sees edits on loaded nodes.
    treeModel.addTreeModelListener(new TreeModelListener()
    {
      public void treeNodesChanged(TreeModelEvent e)
      {
        // A committed cell edit leaves the typed value as the node's user object; this listener
        // turns a String user object into a rename.
        ContactTreeNode changed = (ContactTreeNode)
		    e.getTreePath().getLastPathComponent();

        if (changed == null)
          return;

        // For a change reported on the root itself the child indices are null, the indexing
        // throws, and changed stays the path's last node.
        try
        {
          changed = (ContactTreeNode)
            changed.getChildAt(e.getChildIndices()[0]);
		}
        catch (NullPointerException x)
        {
		}
        
        if (changed == null)
          return;

        String newName = null;
        Object uobj = changed.getUserObject();

        // Normally the user object is the node's contact or group item, so only a String means an
        // edit is pending.
        if (uobj instanceof String)
          newName = (String) uobj;

        if (newName != null && !ClientUtil.namesEqual(changed.getName(), newName))
        {
          String prevName = changed.getName();
          changed.setName(newName);
          // Restores the item as user object, which the lookups by item rely on.
          changed.setUserObject(changed.getItem());

          Messenger.getInstance().getContactViews().contactRenamed(
            changed.getContact(), prevName, newName);
          Messenger.getInstance().getConversations().contactRenamed(
            changed.getContact(), prevName, newName);

          // a name was changed --
          //   refresh the folder and
          //   keep the selection unchanged
          ContactTreeNode target = findFolderNodeFor(changed.getParentFolder());          
          // Taken before prepareFolder re-sorts, then re-selected without scrolling.
          ContactTreeNode selected = getFirstSelectedNode(); 
          prepareFolder(target);
          selectNode(selected, false);
		}
      }

      public void treeNodesInserted(TreeModelEvent e) {}
      public void treeNodesRemoved(TreeModelEvent e) {}
      public void treeStructureChanged(TreeModelEvent e) {}
    });

    // The renderer also supplies the text height for refreshLayout and the row picture for
    // dragGestureRecognized.
    renderer = new ContactTreeCellRenderer(this);
    setCellRenderer(renderer);
    ContactTreeCellRenderer.loadFonts();
    // The editor shares the renderer; the model stores an edited value as the node's user object,
    // which the listener above handles.
    setCellEditor(new ContactTreeCellEditor(this, renderer));
    setEditable(true);
    UIManager.put("Tree.hash", Color.white);
    UIManager.put("Tree.line", Color.white);
    putClientProperty("JTree.lineStyle", "None");
    // The root holds the account's top group and is hidden, so its contacts and folders appear as
    // top-level rows.
    setRootVisible(false);
    setShowsRootHandles(false);
    setOpaque(false);
    setBackground(Color.white);
    // ContactTreeUI receives this tree twice, as the ContactTree it calls back and as the JTree it
    // selects on.
    setUI(new ContactTreeUI(this, this));
    addKeyListener(this);
    // Selecting a node never expands it; folders expand only through setNodeExpanded.
    setExpandsSelectedPaths(false);

    // drag-and-drop support
    setDragEnabled(true);
    // Handler used both by Swing and directly by dragGestureRecognized and dragDropEnd; its
    // methods reach this tree's fields through the enclosing instance.
    setTransferHandler(new ContactTransferHandler() 
    {
      {
        // Instance initializer: builds the shared flavors once, on the first handler created by
        // any tree.
        if (getContactFlavor() == null)
          setContactFlavor(new DataFlavor(ContactTree.class, "ContactList"));

        if (getListFlavors() == null)
        {
          setListFlavors(new DataFlavor[2]);
          getListFlavors()[0] = getContactFlavor();
          getListFlavors()[1] = DataFlavor.stringFlavor;
        }
      }
      
      public int getSourceActions(JComponent c) 
      {
        // Both copy and move are offered; exportDone acts on whichever action the drop reports.
        return (DnDConstants.ACTION_COPY_OR_MOVE);
      }

      // Accepts only drops onto a ContactTree and only when the private contact flavor is offered,
      // so drags carrying just text from elsewhere are refused.
      public boolean canImport(JComponent c, DataFlavor[] flavors) 
      {
        // only handle imports into ourselves
        if (!(c instanceof ContactTree))
          return false;

        if (hasContactFlavor(flavors))
          return true;

        return false;
      }

      // Returns null unless dragGestureRecognized has just built a drag image, so only drags
      // started there produce data. Otherwise it records this tree and its selected nodes in the
      // shared DragState and wraps the selected names as the transfer data.
      public Transferable createTransferable(JComponent c)
      {
        if (!(c instanceof ContactTree))
          return null;

        ContactTree tree = (ContactTree) c;

        if (dragImage == null)
          return null;

        final ContactTreeNode [] nodes  = tree.getSelectedNodes();
        if (nodes != null && nodes.length != 0)
        {
          // The shared DragState is created once and reused for every later drag.
          if (getDragState() == null)
            setDragState(new DragState());

          // Captures this tree and its current selection as the drag's source and nodes.
          getDragState().setSource(tree);

          // Example: selected nodes named alpha and beta give the text "alpha, beta".
          String text = "";
          for (int i = 0; i < nodes.length; i++)
          {
            if (i > 0)
              text += ", ";
            text += nodes[i].getName();
          }
		
          final String finalText = text;

          return new Transferable()
          {
            private String text;

            {
              text = finalText;
            }

            // Both flavors hand out the same joined text; the dragged nodes themselves travel
            // through DragState, not through the Transferable.
            public synchronized DataFlavor[] getTransferDataFlavors()
            {
              return getListFlavors();
            }

            // Matches by equals against each shared flavor.
            public boolean isDataFlavorSupported(DataFlavor flavor)
            {
              for (int i = 0; i < getListFlavors().length; i++)
              {
                if (flavor.equals(getListFlavors()[i]))
                  return true;
              }
              return false;
            }

            public synchronized Object getTransferData(DataFlavor flavor)
                throws UnsupportedFlavorException, IOException
            {
              if (!isDataFlavorSupported(flavor))
                throw new UnsupportedFlavorException(flavor);
              return text;
            }
          };
        }

        return (null);
      }
      
      // False when the contact flavor has not been built yet or none of the offered flavors equals
      // it.
      private boolean hasContactFlavor(DataFlavor[] flavors)
      {
        if (getContactFlavor() == null)
          return false;
        for (int i = 0; i < flavors.length; i++)
        {
          if (flavors[i].equals(getContactFlavor()))
          {
            return true;
          }
        }
        return false;
      }

      // The Transferable is only tested for null: a null one, as passed for a cancelled or failed
      // drag, yields no state, and exportDone then does nothing.
      private DragState dragStateOf(Transferable t)
      {
        if (t == null)
          return null;
        return getDragState();
      }

      // Records the drop target and refuses drops whose source tree is in participant, read-only
      // or find mode, so nothing is moved out of those lists. Returning true lets the drop
      // complete, and exportDone then does the work.
      public boolean importData(JComponent c, Transferable t)
      {
        DragState drag = dragStateOf(t); //  may be null
        if (drag == null)
          return false;

        // only handle imports into ourselves
        if (!(c instanceof ContactTree))
          return false;
        
        ContactTree source = drag.getSource();
        drag.setTarget((ContactTree) c);

        // No nodes were captured when the source had no selection at drag start.
        if (drag.getNodes() == null)
          return false;

        if (source.mode == 4
            || source.mode == 5
            || source.mode == 3)
          return false;

        return true; // actual work deferred to exportDone()
      }

      // Runs on the source tree after the drop ends. A drop into a different ContactTree that is a
      // participant list invites each dragged contact there; a drop within the same tree moves or
      // copies contacts into the folder or position given by dragNode, then re-sorts the
      // destination and selects the first dragged item.
      public void exportDone(JComponent c, Transferable t, int action)
      {
        DragState drag = dragStateOf(t);
        if (drag == null)
          return;

        ContactTree source = drag.getSource();
        ContactTree target = drag.getTarget();

        // don't do anything if source is a new component
        if (source != c)
          return;

        // A handler call for a component other than the recorded source, or a drag without a drop
        // target, does nothing.
        if (target == null)
          return;

        ContactTreeNode [] srcNodes = drag.getNodes();

        if (srcNodes == null)
          return;

        int nSrc = srcNodes.length;  // number of source nodes
        if (nSrc == 0)
          return;

        // if this drag and drop was between two lists objects,
        //   then we're copying source objects into the target
        if (target != source)
        {
          // Contacts can only be taken into another tree when that tree is a participant list.
          if (!target.isParticipantList())
            return;

          // offer to add contacts
          for (int i = 0; i < nSrc; i++)
          {
            ContactTreeNode src = srcNodes[i];
            target.promptAddContact(src);
          }
          return;
        }

        // otherwise, this was an internal drag and drop

        // move nodes into their new position
        int countAdded = 0;
        // has the ordering of a folder changed?
        boolean inFlatFolder = false;

        // Set by this tree's drop listener; for an internal drag the source and target are both
        // this tree.
        ContactTreeNode dropNode = dragNode;
        ContactTreeNode dstNode;

        if (dropNode == null)
        {
          return;
        }
        else if (dropNode.isFolder())
        {
          // dropped into a folder

          ContactGroup group = dropNode.getFolder();
          dstNode = dropNode;

          // Dropped on a folder: each dragged contact not already in it is moved or copied to its
          // tail (position -1); dragged folders are ignored.
          for (int i = 0; i < nSrc; i++)
          {
            ContactTreeNode src = srcNodes[i];

            // add contact to folder, if it is not already there
            if (src.isContact() && src.getParentFolder() != group)
            {
              // copy into or move into destination folder
              if (action == DnDConstants.ACTION_MOVE)
              {
                // move
                moveNode(src, dstNode, -1);
                countAdded++;
              }
              else
              {
                // copy
                copyIntoFolder(src, dstNode, -1);
                countAdded++;
              }
            }
          }
        }
        else
        {
          // dropped into a list of contact objects
          ContactGroup group = dropNode.getContact().getGroup();

          // A contact without a group lies in the root group, as in flat view.
          if (group == null)
            group = rootGroup; // flat view

          // The folder node that receives moves and copies and is re-sorted afterwards.
          dstNode = findNodeByObject(group);

          // Dropped on a contact: the target position is just after that contact.
          for (int i = 0; i < nSrc; i++)
          {
            ContactTreeNode src = srcNodes[i];

            // don't move folders here
            if (src.isFolder() && group != rootGroup)
              continue;

            // add contact to list, if it is not already there
            try
            {
              // copy into or move within destination list
              if (action == DnDConstants.ACTION_MOVE)
              {
                // contact objects
                if (!src.isFolder())
                {
                  // Reordering within the same folder only changes the contact's stored position;
                  // no node is moved.
                  if (src.getParentFolder() == group)
                  {
                    Contact cone = src.getContact();
                    // Example: a contact at position 3 dropped below the node at position 5 gives
                    // pos 6, neither 3 nor 4, so it moves; dropped below position 2 gives pos 3,
                    // its own place, and nothing changes.
                    int pos = dropNode.getPosition() + 1;
                    int seq = cone.getPosition();

                    if (pos == seq || pos == seq + 1)
                    {
                      // pointless
                    }
                    else
                    {
                      cone.setPosition(pos);
                      countAdded++;
                      // Marks an order change, which triggers the sort warning in flat view.
                      inFlatFolder = true;
                    }
                  }
                  else
                  {
                    // move into destination list
                    moveNode(src, dstNode, dropNode.getPosition() + 1);
                    countAdded++;
                  }
                }
                // folder objects
                else
                {
                  // A folder is only reordered, and only when dropped in the root list, since
                  // folders are skipped elsewhere.
                  src.getFolder().setPosition(dropNode.getPosition() + 1);
                  countAdded++;
				}
              }
              else
              {
                // copy
                if (!src.isFolder() && src.getParentFolder() != group)
                {
                  // copy into destination list
                    copyIntoFolder(src, dstNode, dropNode.getPosition() + 1);
                    countAdded++;
                }
              }
            }
            catch (MessengerException x)
            {
              // report the store error
              MessageDialogs.showError(Messenger.getInstance(), x.getCode());
            }
          }
        }

        // Refresh only when something changed: re-sort the destination folder and select the first
        // dragged item.
        if (countAdded > 0)
        {
          // refresh the folder 
          prepareFolder(dstNode);

          // select the contact or folder
          ContactTreeNode sel = srcNodes[0]; 
          // Selected by item because a move replaces the dragged node with a new one.
          selectObject(sel.getItem(), true); 

          // warn if order changed in flat view
          if (isFlatView() && inFlatFolder)
          {
            SortWarningDialog w = new SortWarningDialog(Messenger.getInstance());
            w.setLocationRelativeTo(Messenger.getInstance());
            w.showDialog();
          }
        }
      }

      // Copies a contact into another folder: creates a new contact for the same dn in the
      // destination group, inserts it at position (-1 for the tail), copies the display name and
      // adds a tree node. Store errors are shown and give false; a null new contact gives false
      // without a message.
      private boolean copyIntoFolder(ContactTreeNode node, 
        ContactTreeNode dstFolderNode, int position)
      {
        ContactGroup group = dstFolderNode.getFolder();
        Contact child = node.getContact();
        String dn = child.getDn(); 
        // The name shown for the source contact, copied onto the new one below.
        String name = ClientUtil.getDisplayName(child);

        Contact c = null;
        int add;

        try
        {
          // get the contact for this dn from the folder
          c = group.createContact(dn);
        }
        catch (MessengerException x)
        {
          // invalid contact
          add = x.getCode();
          MessageDialogs.showError(Messenger.getInstance(), add);
          return false;
        }

        if (c == null)
          return false;

        try
        {
          // insertContact returns 0 on success; a thrown code is handled like a returned one.
          add = group.insertContact(c, position);
        }
        catch (MessengerException x)
        {
          add = x.getCode();
        }

        if (add != 0)
        {
          MessageDialogs.showError(Messenger.getInstance(), add);
          return false;
        }

        // copy the display name to the newly-added contact 
        c.setDisplayName(name);

        // create tree node
        createChildNode(dstFolderNode, c);

        // expand the destination folder
        setNodeExpanded(dstFolderNode, true, false);
        // The expansion uses browse false, so a folder that was collapsed is also re-sorted and
        // selected.
        return true;
      }
    });

    // Setting any tooltip text registers the tree with the tooltip manager, which then asks
    // getToolTipText for per-row tips.
    setToolTipText(MessageBundle.getString("ContactListHeader"));
  }

  public boolean isParticipantList()
  {
    return (mode == 4);
  }

  public boolean isFindMode()
  {
    return (mode == 3);
  }

  public boolean isMainList()
  {
    return (mode == 1);
  }

  public boolean isReadOnlyMode()
  {
    return (mode == 5);
  }

  /**
   * Switches to find mode: editing and popups are disabled, and activating a contact accepts the
   * dialog's selection.
   */
  public void setFindDialog(FindUserDialog f)
  {
    mode = 3;
    findDialog = f;
  }

  /**
   * Turns the tree into the participant list of f with editing off; the account is loaded here if
   * no root exists, since reload and loadTree keep existing nodes in this mode.
   */
  public void setConversation(ConversationFrame f)
  {
    if (f == null)
      throw new AssertionError("need conversation window");

    mode = 4;
    conversation = f;
    setEditable(false);

    if (rootNode == null)
      loadAccount(Messenger.getAccount());
  }

  public void setReadOnlyMode()
  {
    mode = 5;
    setEditable(false);
  }

  public ConversationFrame getConversation()
  {
    return (conversation);
  }

  /**
   * Sets the raw mode value without the editing changes that setConversation and setReadOnlyMode
   * make.
   */
  public void setMode(int m)
  {
    mode = m;
  }

  /**
   * Rebuilds the whole tree from the account while keeping the scroll position and folder
   * expansion; does nothing for participant and read-only lists, whose nodes are managed one by
   * one.
   */
  public void reload()
  {
    if (mode == 4
      || mode == 5)
    {
      return;
	}

    JScrollBar bar = getVerticalBar();
    int scrollPosition = 0;
    
    if (bar != null)
      scrollPosition = bar.getValue();

    // Must run before clearModel, which drops the nodes whose expansion is being saved.
    saveFolderStates();
    clearModel();
    loadTree();

    // Puts the scroll bar back where it was before the rebuild.
    if (bar != null)
      bar.setValue(scrollPosition);
  }

  /**
   * Participant lists keep their nodes and only mark contacts stale so they are re-linked on the
   * next refresh; other lists drop the root and the model.
   */
  public void clearModel()
  {
    if (mode == 4
      || mode == 5)
    {
      if (mode == 4)
        markParticipantsChanged();
    }
    else
    {
      rootNode = null;
      treeModel = null;
      setModel((DefaultTreeModel) null);
    }
    repaint();
  }

  /**
   * Fills the tree from the current account. Participant and read-only lists only load an empty
   * root when missing, and participant lists re-link their contacts; other lists rebuild all
   * nodes, restore folder states and select the first row.
   */
  public void loadTree()
  {
    Account account = Messenger.getAccount();

    if (account == null)
      return;

    if (mode == 4
      || mode == 5)
    {
      if (rootNode == null)
        loadAccount(account);
      if (mode == 4)
        refreshParticipantNodes();
    }
    else
    {
      loadAccount(account);
      // loading makes contactChanged ignore store events while nodes are being created.
      loading = true;
      populateAccount(account);
      loading = false;
      restoreFolderStates();
      setSelectionRow(0);
	}
    // The shared selection is refreshed after each load.
    selection.refresh();
    repaint();
  }

  /**
   * Drops the current model and loads an empty root for the account, without adding any contacts.
   */
  public void resetTree()
  {
    enumerateNodes();
    rootNode = null;
    treeModel = null;
    setModel((DefaultTreeModel) null);

    setSelectionRow(0);

    loadAccount(Messenger.getAccount());
    repaint();
  }

  public void enumerateNodes()
  {
    if (mode != 4
      && mode != 5)
      return;

    if (rootNode == null)
      return; // no root node

    for (Enumeration e = rootNode.depthFirstEnumeration();;)
    {
      Object n = e.nextElement();

      if (n == null)
        break;

      if (!(n instanceof ContactTreeNode))
        continue;

      ContactTreeNode node = (ContactTreeNode) n;

      if (!node.isContact())
        continue;
    }
  }

  /**
   * Re-links each contact node of a participant list to the current contact object and copies its
   * status and status text onto the node.
   */
  private void refreshParticipantNodes()
  {
    if (mode != 4)
      throw new AssertionError("not participant list");

    if (rootNode == null)
      return; // no root node

    for (Enumeration e = rootNode.depthFirstEnumeration();;)
    {
      Object n = e.nextElement();

      if (n == null)
        break;

      if (!(n instanceof ContactTreeNode))
        continue;

      ContactTreeNode node = (ContactTreeNode) n;

      if (!node.isContact())
        continue; // not a contact node

      // Nodes whose contact can no longer be found are left unchanged.
      if (!refreshParticipant(node))
        continue; // contact not found

      Contact child = node.getContact();
      refreshParticipantNode(child);
    }
  }

  /**
   * Flags each contact node stale; refreshParticipantNode re-links a stale node before updating
   * it.
   */
  private void markParticipantsChanged()
  {
    if (mode != 4)
      throw new AssertionError("not participant list");

    if (rootNode == null)
      return; // no root node

    for (Enumeration e = rootNode.depthFirstEnumeration();;)
    {
      Object n = e.nextElement();

      if (n == null)
        break;

      if (!(n instanceof ContactTreeNode))
        continue;

      ContactTreeNode node = (ContactTreeNode) n;

      if (!node.isContact())
        continue; // not a contact node

      node.setStale(true);
    }
  }

  /**
   * Records the last-seen time on c's node and redraws it; contacts without a node are ignored.
   */
  public void updateLastSeen(Contact c, long time)
  {
    ContactTreeNode node = findNodeByObject(c);

    if (node == null)
    {
      return;
    }

    node.setLastSeen(time);
    fireNodeChanged(node);
  }

  public boolean isChatRoom()
  {
    if (conversation == null)
      return false;

    return conversation.isConference();
  }

  public void flagContact(Contact c)
  {
    ContactTreeNode node = findNodeByObject(c);

    if (node == null)
    {
      return;
    }

    node.setFlagged(true);
    fireNodeChanged(node);
  }

  /**
   * Tells whether item is one of the ';'-terminated names in list, compared exactly with
   * compareTo. Example: item Work and list Home;Work; checks Home (same length, different text),
   * cuts to Work; and matches. A token is only checked when a ';' follows it, and a ';' at the
   * start of the remaining text ends the scan.
   */
  private boolean listContains(String item, String list)
  {
    if (list == null) return false;
    if (item == null) return false;
    int itemLength = item.length();
    if (itemLength == 0) return false;
    String a = list; // local substring
    int semi; // index of the  next semicolon
    do
    {
      // find next token
      semi = a.indexOf(';');
      if (semi > 0)
      {
        // The lengths must match before the substring is compared.
        if (itemLength == semi)
        {
          // compare token
          if (item.compareTo(a.substring(0, semi)) == 0)
            return true;
        }
        // chop off the first token
        a = a.substring(semi + 1);
      }
    }
    while (semi > 0);

    return false;
  }

  /**
   * Applies saved expansion to each folder node. Accounts that store folder states use each
   * group's own flag; others expand every folder unless its name is in the collapsed-folders
   * setting written by saveFolderStates. The root is expanded at the end.
   */
  private void restoreFolderStates()
  {
    Account account = Messenger.getAccount();
    String an = "";

    if (account == null)
      return;

    // without stored folder states, use the collapsed folders setting
    boolean invertExpanded = !account.storesFolderStates();

    // collapsed folders (if inverted)
    if (invertExpanded)
      an = account.getSetting("Novell.CollapsedFolders");

    // traverse the entire tree
    for (Enumeration e = rootNode.depthFirstEnumeration();;)
    {
      Object n = e.nextElement();

      if (n == null)
        break;

      if (!(n instanceof ContactTreeNode))
        continue;

      ContactTreeNode node = (ContactTreeNode) n;

      if (!node.isFolder())
        continue; // not a folder

      ContactGroup group = node.getFolder();

      if (group == null)
        continue;

      if (invertExpanded)
      {
        // expand unless listed as collapsed
        if (!listContains(group.getName(), an))
          setNodeExpanded(node, true, true);
      }
      else
      {
        // use the folder's own state
        setNodeExpanded(node, group.isExpanded(), true);
      }
    }

    // The root is hidden, so it must be expanded for its folders and contacts to appear as rows.
    setNodeExpanded(rootNode, true, true);
  }

  /**
   * Re-applies the expansion flags that syncExpandedState stored on folder nodes; refreshLayout
   * calls it after the structure change that clears the JTree's expansion record.
   */
  private void refreshFolderNodes()
  {
    for (Enumeration e = rootNode.depthFirstEnumeration();;)
    {
      Object n = e.nextElement();

      if (n == null)
        break;

      if (!(n instanceof ContactTreeNode))
        continue;

      ContactTreeNode node = (ContactTreeNode) n;

      if (!node.isFolder())
        continue;

      setNodeExpanded(node, node.isExpanded(), true);
    }
  }

  /**
   * Records which folders are expanded before the tree is rebuilt. Without per-group storage the
   * names of collapsed folders are joined into one ';'-terminated account setting, such as
   * Work;Family; for two collapsed folders; otherwise each group's expanded flag is set. The root
   * group is skipped either way.
   */
  public void saveFolderStates()
  {
    Account account = Messenger.getAccount();
    String an = "";

    if (account == null)
      return;

    if (rootNode == null)
      return;

    // without stored folder states, use the collapsed folders setting
    boolean invertExpanded = !account.storesFolderStates();

    if (invertExpanded)
    {
      // save collapsed folders
      for (Enumeration e = rootNode.depthFirstEnumeration();;)
      {
        Object n = e.nextElement();

        if (n == null)
          break;

        if (!(n instanceof ContactTreeNode))
          continue;

        ContactTreeNode node = (ContactTreeNode) n;

        if (!node.isFolder())
          continue; // not a folder

        ContactGroup group = node.getFolder();

        if (group == null)
          continue;

        if (group != rootGroup)
        {
            if (!isNodeExpanded(node))
          {
            // Each name is followed by ';', the form listContains reads back.
            an += node.getName();
            an += ";";
          }
        }
      }

      // The whole list replaces the previous setting, so folders now expanded drop out of it.
      account.setSetting("Novell.CollapsedFolders", an);
    }
    else
    {
      // save each group's expanded state individually
      for (Enumeration e = rootNode.depthFirstEnumeration();;)
      {
        Object n = e.nextElement();

        if (n == null)
          break;

        if (!(n instanceof ContactTreeNode))
          continue;

        ContactTreeNode node = (ContactTreeNode) n;

        if (!node.isFolder())
          continue; // not a folder

        ContactGroup group = node.getFolder();

        if (group == null)
          continue;

        if (group == rootGroup)
          continue; // not this group

        group.setExpanded(isNodeExpanded(node));
      }
    }
  }

  /**
   * Copies the JTree's current expansion of each folder onto its node, so refreshFolderNodes can
   * restore it after the model's structure change.
   */
  private void syncExpandedState()
  {
    if (Messenger.getAccount() == null)
      return;

    // refresh the expanded state of each folder node
    for (Enumeration e = rootNode.depthFirstEnumeration();;)
    {
      Object n = e.nextElement();

      if (n == null)
        break;

      if (!(n instanceof ContactTreeNode))
        continue;

      ContactTreeNode node = (ContactTreeNode) n;

      if (!node.isFolder())
        continue; // not a folder

      node.setExpanded(isNodeExpanded(node));
    }
  }

  /**
   * Expansion as the JTree records it, found through the node's path from the root.
   */
  public boolean isNodeExpanded(ContactTreeNode node)
  {
    TreeNode[] path = node.getPath();
    return isExpanded(new TreePath(path));
  }

  public void clearSelectionAll()
  {
    clearSelection();
  }

  public int getSelectionCount()
  {
    TreePath[] paths = getSelectionPaths();

    if (paths == null)
      return 0;

    return paths.length;
  }

  /**
   * A null node counts as selected, so callers leave the selection alone; otherwise compares by
   * identity with the last node of each selected path.
   */
  private boolean isSelected(ContactTreeNode n)
  {
    boolean found = false;

    if (n == null)
      return true;

    TreePath[] paths = getSelectionPaths();

    if (paths != null)
    {
      int nSize = paths.length;

      for (int i = 0; i < nSize && !found; i++)
      {
        ContactTreeNode selected = (ContactTreeNode)
          paths[i].getLastPathComponent();

        if (selected == n)
          found = true;
      }
    }

    return found;
  }

  /**
   * Selects c's node, searching the whole tree by contact identity: with no current selection it
   * becomes the only selection and is scrolled into view, otherwise it is added without scrolling.
   */
  public void selectContact(Contact c)
  {
    boolean brandNew = false;

    TreePath[] paths = getSelectionPaths();
    if (paths == null)
      brandNew = true;
    else if (paths.length == 0)
      brandNew = true;

    ContactTreeNode s = findNodeForContact(c);  // search the whole tree
    if (s != null)
    {
      TreePath path = new TreePath(s.getPath());

      if (brandNew)
      {
        // this contact becomes the only one selected
        setSelectionPath(path);
        scrollPathToVisible(path);
      }
      else
      {
        // add this contact to the selection
        addSelectionPath(path);
      }
    }
  }

  private void selectNode(ContactTreeNode s, boolean scrollTo)
  {
    if (s == null)
      return;

    TreePath path = new TreePath(s.getPath());
    setSelectionPath(path);
    
    if (scrollTo)
      scrollPathToVisible(path);
  }

  /**
   * Selects the node whose item is o by identity; does nothing when there is none.
   */
  public void selectObject(Object o, boolean scrollTo)
  {
    ContactTreeNode s = findNodeByObject(o);

    if (s == null)
      return;

    selectNode(s, scrollTo);
  }

  /**
   * Selects the nodes for the given items: the first one found replaces the selection and is
   * scrolled to, the rest are added; items without nodes are skipped.
   */
  public void selectObjects(Object [] array)
  {
    TreePath path;
    boolean first = true;

    for (int i = 0; i < array.length; i++)
    {
      ContactTreeNode s = findNodeByObject(array[i]);

      if (s == null)
        continue;

      path = new TreePath(s.getPath());

      if (first)
      {
        // this contact becomes the only one selected
        setSelectionPath(path);
        scrollPathToVisible(path);
        first = false;
      }
      else
      {
        // add this contact to the selection
        addSelectionPath(path);
      }
    }
  }

  /**
   * Expands the named folder without selecting it; a null or empty name refers to the root.
   */
  public void selectFolderByName(String fname)
  {
    ContactTreeNode s = findFolderNode(fname);

    if (s == null)
      return;

    setNodeExpanded(s, true, true);
  }

  /**
   * Expands or collapses a folder node; no effect when it is already in the wanted state or is not
   * a folder. With browse false an expansion also re-sorts the folder and selects and scrolls to
   * it; browse true only changes expansion.
   */
  public void setNodeExpanded(ContactTreeNode s, boolean expand, boolean browse)
  {
    // Checked first, so a repeated call neither re-sorts nor re-selects.
    if (isNodeExpanded(s) == expand)
      return;

    if (!s.isFolder())
      return; // not a folder

    TreePath path = new TreePath(s.getPath());

    // Expand or collapse
    if (expand)
		setExpandedState(path, true);
    else
		setExpandedState(path, false);

    if (!browse && expand)
    {
      prepareFolder(s);
      selectNode(s, true);
    }
  }

  /**
   * Starts a new model whose root holds the account's root group, replacing any previous model,
   * and attaches the rename listener; contacts are added later by populateAccount or
   * addContactNode.
   */
  private void loadAccount(Account a)
  {
    if (a == null)
      return;

    rootGroup = a.getRootGroup();
    rootNode = new ContactTreeNode(rootGroup);  // root node
    treeModel = new DefaultTreeModel(rootNode);
    setModel(treeModel);  // initialize with empty root node

    // This listener handles renames on loaded trees, with the same steps as the one attached in
    // the constructor.
    treeModel.addTreeModelListener(new TreeModelListener()
    {
      public void treeNodesChanged(TreeModelEvent e)
      {
        ContactTreeNode changed = (ContactTreeNode)
		    e.getTreePath().getLastPathComponent();

        if (changed == null)
          return;

        try
        {
          changed = (ContactTreeNode)
            changed.getChildAt(e.getChildIndices()[0]);
		}
        catch (NullPointerException x)
        {
		}
        
        if (changed == null)
          return;

        String newName = null;
        Object uobj = changed.getUserObject();

        if (uobj instanceof String)
          newName = (String) uobj;

        if (newName != null && !ClientUtil.namesEqual(changed.getName(), newName))
        {
          String prevName = changed.getName();
          changed.setName(newName);
          changed.setUserObject(changed.getItem());

          Messenger.getInstance().getContactViews().contactRenamed(
            changed.getContact(), prevName, newName);
          Messenger.getInstance().getConversations().contactRenamed(
            changed.getContact(), prevName, newName);

          // a name was changed --
          //   refresh the folder and
          //   keep the selection unchanged
          ContactTreeNode target = findFolderNodeFor(changed.getParentFolder());          
          ContactTreeNode selected = getFirstSelectedNode(); 
          prepareFolder(target);
          selectNode(selected, false);
		}
      }

      public void treeNodesInserted(TreeModelEvent e) {}
      public void treeNodesRemoved(TreeModelEvent e) {}
      public void treeStructureChanged(TreeModelEvent e) {}
    });
  }

  /**
   * Store callback for a changed contact, ignored with no account, during population or without a
   * root. Participant and read-only lists refresh the single node; other lists go through
   * updateContactNode.
   */
  public void contactChanged(Contact c)
  {
    if (c == null)
      throw new IllegalArgumentException("null argument");

    if (Messenger.getAccount() == null)
      return;

    if (loading || rootNode == null)
      return;

    if (mode == 4
      || mode == 5)
      refreshParticipantNode(c);
    else
      updateContactNode(c);
  }

  /**
   * Updates the nodes of a changed listed contact: compares the node's cached status and text with
   * the contact's, signals online or offline changes, copies the new values onto every node with
   * the same dn, then rebuilds or re-sorts as the filter and flat view need while keeping the
   * scroll position.
   */
  private void updateContactNode(Contact c)
  {
    if (!c.isListed())
    {
      return;
	}

    String key = c.getDn();
    ContactTreeNode node = findNodeByDn(key);
    int state;
    String ustat;
    boolean ipc;
    boolean disc;

    if (node != null)
    {
      // current state
      state = node.getStatus();
      ustat = node.getStatusText();
      ipc = node.isMarked();
      disc = node.isMobile();
    }
    else
    {
      // With no node, for example one refused by filter 1, the old status is taken as 1 and the
      // old text as null.
      state = 1;
      ustat = null;
      ipc = false;
      disc = false;
    }

    // new state
    int newState = c.getStatus();
    String newUstat = c.getStatusText();

    if (newState == state 
        && ClientUtil.namesEqual(newUstat, ustat) 
        && ipc == disc)
    {
      // neither status nor message have changed
      return;
    }

    // Notifications use the node's old status, so they must run before the nodes are refreshed.
    notifyStateChange(c, state, newState); 

    // Blocks painting until the refresh and any re-sort finish.
    refreshing = true;
    refreshNodesByDn(key);

    int scrollPosition = 0;
    JScrollBar bar = getVerticalBar();
    if (bar != null)
      scrollPosition = bar.getValue();

    // With filter 1, nodes for statuses 0, 1 and 6 are never created. A change into or out of those
    // statuses changes which nodes exist, so the whole list is rebuilt.
    if (filterType == 1
      && (newState == 1 
      ||  newState == 0
      ||  newState == 6
      ||  state == 1
      ||  state == 0
      ||  state == 6))
    {
      // reload whole list
      node = getFirstSelectedNode();
      // Rebuilding creates or drops nodes for contacts that filter 1 now admits or hides; the
      // selection is restored by item since all nodes are new.
      reload();
      if (node != null)
        selectObject(node.getItem(), false);
    }
    else if (flatView)
    {
      // In flat view all contacts sit under the root, so the root is re-sorted with the selected
      // node kept selected.
      node = getFirstSelectedNode();
      prepareFolder(rootNode);
      selectNode(node, false);
    }

    // restore the scroll position
    if (bar != null)
    {
      // setValue can be clamped while the layout is still changing, so it is repeated until the
      // bar holds the saved value or stops moving. Example: saved 300, the first set gives 250,
      // the next gives 300 and the loop ends; if it stays 250 the loop ends as well.
      int spos = scrollPosition;
      bar.setValue(scrollPosition);
      for (int cpos = bar.getValue(); cpos != spos; cpos = bar.getValue())
      {        
        bar.setValue(spos);
        if (bar.getValue() == cpos)
          break;
      }
    }

    // Painting resumes and the refreshed tree is drawn once.
    refreshing = false;
    repaint();
  }

  /**
   * Re-links a stale participant node first, then copies status and text and redraws; contacts
   * without a node are ignored.
   */
  private void refreshParticipantNode(Contact c)
  {
    ContactTreeNode node = findNodeByDn(c.getDn());

    if (node == null)
      return;

    if (node.isStale())
    {
      if (!refreshParticipant(node))
        return; // contact not found
    }

    refreshNodeFields(node);
    fireNodeChanged(node);
  }

  /**
   * Signals a status change only on the main list and only when the messenger is not quiet. A
   * change to 1 or 6 is handled as offline, and from 1 or 0 to 2 as online. The signal call is
   * skipped when quiet-when-busy is on and the account status is not 2, while the notifier popup
   * depends only on its own preference.
   */
  private void notifyStateChange(Contact c, int was, int now)
  {
    if (was == now)
      return; // nothing to do

    if (mode != 1)
      return; // only notify on main list

    Account account = Messenger.getAccount();
    if (account == null)
      return; // no one

    boolean busy = false;

    if (ClientPreferences.isQuietWhenBusy() && account.getStatus() != 2)
      busy = true;

    if (Messenger.getInstance().isQuiet())
      return;

    // was this a change to offline status,
    // if so, then we should notify it
    if (now == 1
      || now == 6)
    {
      if (!busy)
        Messenger.getInstance().signalContactOffline();
      if (ClientPreferences.isOfflinePopupEnabled())
        Messenger.getNotifier().contactOffline(c);
    }
    // was this a change to online status,
    // if so, then we should notify it
    else if ((was == 1
      || was == 0)
      && now == 2)
    {
      if (!busy)
        Messenger.getInstance().signalContactOnline();
      if (ClientPreferences.isOnlinePopupEnabled())
        Messenger.getNotifier().contactOnline(c);
    }
  }

  /**
   * Finds the current contact object for node: in a conference, the participant whose dn matches;
   * without one, a lookup through the account. Clears the stale flag on success, and returns false
   * when nothing matched or the lookup failed.
   */
  private boolean refreshParticipant(ContactTreeNode node)
  {
    if (mode != 4)
      return false;

    if (conversation == null)
      throw new AssertionError("need conversation window");

    boolean refreshed = false;
    Conference conf = conversation.getConference();

    if (conf != null)
    {
      int nPart = conf.getParticipantCount();

      // Stops at the first participant whose dn matches.
      for (int i = 0; !refreshed && i < nPart; i++)
      {
        Contact c = conf.getParticipant(i);

        if (ClientUtil.dnEqual(c.getDn(), node.getDn()))
        {
          // found it, ensure the link is refreshed
          node.setContact(c);
          node.setStale(false);
          refreshed = true;
		}
      }
    }
    else
    {
      Account account = Messenger.getAccount();
      if (account == null)
        return false;

      // look up the contact through the account
		try
      {
        // A thrown lookup error is printed and counted as not found.
        node.setContact(account.lookupContact(node.getDn()));
        node.setStale(false);
        refreshed = true;
      }
      catch (MessengerException x)
      {
        x.printStackTrace();
		}
    }

    return refreshed;
  }

  /**
   * Scroll bar of the enclosing JScrollPane when the tree sits in its viewport; null otherwise, in
   * which case callers skip restoring the scroll position.
   */
  private JScrollBar getVerticalBar()
  {
    JScrollBar scrollBar = null;
    Container c = getParent();

    if (c instanceof JViewport)
    {
      JViewport vp = (JViewport) c;
      c = vp.getParent();
    }

    if (c instanceof JScrollPane)
    {
      JScrollPane sp = (JScrollPane) c;
      scrollBar = sp.getVerticalScrollBar();
    }

    return scrollBar;
  }

  public int getFilterType()
  {
    return filterType;
  }

  /**
   * Accepts 0, 1 or 3; a change rebuilds the tree, and only the main list writes it to the
   * preferences.
   */
  public void setFilterType(int _filterType)
  {
    if (_filterType != 0 
        && _filterType != 1 
        && _filterType != 3)
      throw new AssertionError("invalid filter type");

    // No change means no reload.
    if (this.filterType == _filterType)
      return;

    this.filterType = _filterType;
    reload();
    if (mode == 1 && filterType != ClientPreferences.getFilterType())
      ClientPreferences.setFilterType(filterType);
  }

  /**
   * Depth-first search for the node whose item is o, compared by identity.
   */
  private ContactTreeNode findNodeByObject(Object o)
  {
    // find the node associated with this user object
    for (Enumeration e = rootNode.depthFirstEnumeration();;)
    {
      Object n = e.nextElement();

      if (n == null)
        break;

      if (!(n instanceof ContactTreeNode))
        continue;

      ContactTreeNode s = (ContactTreeNode) n;

      if (s.getItem() == o)
        return s;
    }
    return null;
  }

  /**
   * First contact node holding this very Contact object in the enumeration's order; a contact
   * present in several folders has several nodes.
   */
  private ContactTreeNode findNodeForContact(Contact c)
  {
    if (rootNode == null)
      return null;

    // find the contact node associated with this contact
    for (Enumeration e = rootNode.depthFirstEnumeration();;)
    {
      Object n = e.nextElement();

      if (n == null)
        break;

      if (!(n instanceof ContactTreeNode))
        continue;

      ContactTreeNode s = (ContactTreeNode) n;

      if (!s.isContact())
        continue; // not a contact

      if (s.getContact() == c)
        return s;
    }
    return null;
  }

  /**
   * First contact node whose dn matches by ClientUtil.dnEqual.
   */
  private ContactTreeNode findNodeByDn(String dn)
  {
    if (rootNode == null)
      return null;

    // find the contact node with the given dn
    for (Enumeration e = rootNode.depthFirstEnumeration();;)
    {
      Object n = e.nextElement();

      if (n == null)
        break;

      if (!(n instanceof ContactTreeNode))
        continue;

      ContactTreeNode s = (ContactTreeNode) n;

      if (!s.isContact())
        continue; // not a contact

      if (ClientUtil.dnEqual(dn, s.getDn()))
        return s;
    }
    return null;
  }

  /**
   * Folder node whose name matches by ClientUtil.namesEqual; a null or empty name means the root.
   */
  private ContactTreeNode findFolderNode(String _name)
  {
    if (_name == null || _name.length() == 0)
      return rootNode;

    // find the folder node with this name
    for (Enumeration e = rootNode.depthFirstEnumeration();;)
    {
      Object n = e.nextElement();

      if (n == null)
        break;

      if (!(n instanceof ContactTreeNode))
        continue;

      ContactTreeNode s = (ContactTreeNode) n;

      if (!s.isFolder())
        continue; // not a folder

      if (ClientUtil.namesEqual(_name, s.getName()))
        return s;
    }
    return null;
  }

  /**
   * Folder node holding group g by identity; a null group, as for a contact in the root, means the
   * root.
   */
  private ContactTreeNode findFolderNodeFor(ContactGroup g)
  {
    if (g == null)
      return rootNode;

    // find the folder node associated with this group
    for (Enumeration e = rootNode.depthFirstEnumeration();;)
    {
      Object n = e.nextElement();

      if (n == null)
        break;

      if (!(n instanceof ContactTreeNode))
        continue;

      ContactTreeNode s = (ContactTreeNode) n;

      if (!s.isFolder())
        continue; // not a folder

      if (s.getFolder() == g)
        return s;
    }

    return null;
  }

  /**
   * Copies fresh status onto every node with this dn, since one contact may appear in several
   * folders, and fires a change for each so it is redrawn.
   */
  private void refreshNodesByDn(String key)
  {
    if (key == null)
      return;

    // find the contact nodes with the given dn
    for (Enumeration e = rootNode.depthFirstEnumeration();;)
    {
      Object n = e.nextElement();

      if (n == null)
        break;

      if (!(n instanceof ContactTreeNode))
        continue;

      ContactTreeNode s = (ContactTreeNode) n;

      if (!s.isContact())
        continue; // not a contact

      if (ClientUtil.dnEqual(key, s.getDn()))
      {
        refreshNodeFields(s);
        fireNodeChanged(s);
      }
    }
  }

  /**
   * Copies status and status text from the node's contact onto the node; nodes without a contact
   * are skipped.
   */
  private void refreshNodeFields(ContactTreeNode s)
  {
    if (s == null) return;
    Contact c = s.getContact();
    if (c == null) return;
    s.setStatus(c.getStatus());
    s.setStatusText(c.getStatusText());
  }

  public void contactUpdated(Contact c)
  {
    ContactTreeNode n = findNodeForContact(c);
    if (n != null)
      treeModel.nodeChanged(n);
  }

  private void fireNodeChanged(ContactTreeNode s)
  {
    // A change event for one node makes the tree re-render and re-measure that row.
    treeModel.nodeChanged(s);
  }

  /**
   * Re-sorts a folder's children with this tree passed to the sort, then rebuilds the layout;
   * contact nodes and null are ignored.
   */
  private void prepareFolder(ContactTreeNode s)
  {
    if (s == null)
      return;

    if (s.getFolder() == null)
      return; // not a folder

    s.sortChildren(this);
    refreshLayout();
  }

  public boolean isFlatView()
  {
    return flatView;
  }

  /**
   * Switching re-sorts the root, and only the main list stores the choice in the preferences.
   */
  public void setFlatView(boolean f)
  {
    if (f == flatView)
      return;

    this.flatView = f;
    prepareFolder(rootNode);
    if (mode == 1 && flatView != ClientPreferences.isFlatView())
      ClientPreferences.setFlatView(flatView);
  }

  /**
   * Adds the root group's contacts under rootNode, then one node per direct sub-folder of the root
   * with that folder's contacts, and sorts; only one level of folders is built. Requires
   * loadAccount to have set rootGroup and rootNode.
   */
  private void populateAccount(Account a)
  {
    if (a == null)
      throw new IllegalArgumentException("invalid user argument");

    // contacts of the top level folder
    addFolderChildren(rootGroup, rootNode);

    int groupCount = rootGroup.getFolderCount();
    for (int i = 0; i < groupCount; i++)
    {
      ContactGroup sub = rootGroup.getFolder(i);
      // put the sub-folders into the root
      ContactTreeNode subnode = new ContactTreeNode(sub);
      rootNode.add(subnode);
      // add contacts of the sub-folder as sub-nodes
      addFolderChildren(sub, subnode);
    }

    prepareFolder(rootNode);
  }

  /**
   * Returns the group's contact count, which can exceed the nodes created when filter 1 refuses
   * some.
   */
  private int addFolderChildren(ContactGroup g, ContactTreeNode n)
  {
    if (g == null)
      throw new AssertionError("null folder argument");

    int ncons = g.getContactCount(); // # of contacts in the folder

    for (int i = 0; i < ncons; i++)
    {
      createChildNode(n, g.getContact(i));
    }

    return ncons;
  }

  /**
   * Creates a contact for dn in the named folder, or in the root when no such folder exists,
   * appends it in the store and adds its node. A store error code is shown by showError and gives
   * false.
   */
  public boolean addContactByName(String dn, String groupName)
    {
    Contact contact = null;
    int add = 0;
    ContactTreeNode fnode = findFolderNode(groupName);

    if (fnode == null)
      fnode = rootNode;

    ContactGroup g = fnode.getFolder();

    try
    {
      contact = g.createContact(dn);
      // A null contact leaves add at 0, and addNodeFor then ignores it.
      if (contact != null)
        add = g.insertContact(contact, -1);
    }
    catch (MessengerException x)
    {
      // invalid contact
      add = x.getCode();
    }

    if (add != 0)
    {
      showError(add);
      return false;
    }

    addNodeFor(contact, fnode);
    return true;
  }

  /**
   * Adds and selects the node for a newly stored contact: expands the folder without selecting it,
   * appends the node, reports the insertion to the model, re-sorts and selects the node.
   */
  private void addNodeFor(Contact c, ContactTreeNode fnode)
  {
    if (c == null || fnode == null)
      return;

    // show this folder
    setNodeExpanded(fnode, true, true);

    // add the contact node, at tail
    ContactTreeNode newTop = createChildNode(fnode, c);
    // Filter 1 may refuse the node, and then nothing is shown.
    if (newTop == null)
      return;

    // show folder changes (one new contact)
    int count = fnode.getIndex(newTop);
    int[] changedChildrenIndices = new int[1];
    changedChildrenIndices[0] = count;
    // The model is told of the insertion so the tree lays out the new row before sorting.
    treeModel.nodesWereInserted(fnode, changedChildrenIndices);
    prepareFolder(fnode);

    // select the new contact
    selectNode(newTop, true);
    selection.refresh();
  }

  /**
   * Adds each Contact in v to the named folder, or the root when not found, in the store and
   * appends nodes for those stored. Failures are skipped and the last failure code is shown at the
   * end, so the result is true only if every add succeeded; the first stored contact is selected.
   */
  public boolean addContacts(Vector v, String groupName)
  {
    int nsize;
    Contact c;
    int success;
    int result = 0;
    ContactTreeNode top = null;  // first added node
    ContactGroup top_group;
    ContactTreeNode createdNode; 

    if (v == null)
      throw new IllegalArgumentException("invalid argument");

    nsize = v.size();
    // An empty vector returns false without touching the cursor or the store.
    if (nsize == 0)
      return false;

    // This operation might take some time...
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    ContactTreeNode fnode = findFolderNode(groupName);

    if (fnode == null)
    {
      // failed to find named folder; add to top
      fnode = rootNode;
      top_group = rootGroup;
	}
    else
    {
      top_group = fnode.getFolder();
      // A found folder is expanded so the new rows are visible; the root is always shown.
      setNodeExpanded(fnode, true, true);
	}

    int [] changedChildrenIndices = new int[nsize];

    // add contacts to the folder
    for (int i = 0; i < nsize; i++)
    {
      c = (Contact) v.get(i);

      // add the new contact to local storage
      try
      {
        // addContact returns 0 on success; a thrown code is handled like a returned one.
        success = top_group.addContact(c);
      }
      catch (MessengerException x)
      {
        // invalid contact
        success = x.getCode();
      }

      if (success != 0)
      {
        result = success;
        continue; // skip bad contact (not recorded)
      }

      // add corresponding tree node, at tail
      createdNode = createChildNode(fnode, c);
      if (top == null)
        top = createdNode;

      int count = 0;
      if (createdNode != null)
        count = fnode.getIndex(createdNode);

      changedChildrenIndices[i] = count;
    }

    // show folder changes (still in original folder)
    treeModel.nodesWereInserted(fnode, changedChildrenIndices);
    prepareFolder(fnode);

    // select the first new contact
    selectNode(top, true);
    selection.refresh();
    // The wait cursor is reset before any error dialog appears.
    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

    if (result != 0)
      showError(result);

    return (result == 0);
  }

  /**
   * Appends a node for child under parent, or returns null when filter 1 is active and the child's
   * status is 1, 0 or 6, so callers must allow for null. The model is not notified here.
   */
  private ContactTreeNode createChildNode(ContactTreeNode parent,
    Contact child)
  {
    if (parent == null)
      throw new IllegalArgumentException("invalid parent argument");

    if (child == null)
      throw new IllegalArgumentException("invalid child argument");


    if (filterType == 1)
    {
      int state = child.getStatus();
      if (state == 1
        || state == 0
        || state == 6)
      {
        // refuse to create a node
        return (null);
      }
    }

    ContactTreeNode node = new ContactTreeNode(child);

    parent.add(node);

    return (node);
  }

  /**
   * Adds a node for c straight under the root, loading an empty root first if needed. The first
   * node added selects row 0; later ones re-sort the root.
   */
  public void addContactNode(Contact c)
  {
    if (c == null)
      throw new IllegalArgumentException("null argument");

    if (rootNode == null) loadAccount(Messenger.getAccount());

    ContactTreeNode node = new ContactTreeNode(c);
    rootNode.add(node);
    setNodeExpanded(rootNode, true, true);
    refreshNodeFields(node);
    refreshLayout();

    if (rootNode.getIndex(node) == 0)
    {
      revalidate();
      setSelectionRow(0);
    }
    else
    {
      prepareFolder(rootNode);
    }
  }

  /**
   * Invites a dragged contact into this tree's conversation unless its status is 1, 0 or 6.
   */
  private void promptAddContact(ContactTreeNode child)
  {
    Contact c = child.getContact();
    if (c == null) return;
    int state = c.getStatus();
    if (state == 1
      || state == 0
      || state == 6)
      return;
    conversation.invite(c, (String) null);
  }

  /**
   * Stores each selected participant in the named account folder; the last failure code is shown,
   * after all contact lists are refreshed.
   */
  public void addSelectedToContacts(String folderName)
  {
    if (mode != 4
      && mode != 5)
      throw new AssertionError("addSelectedParticipantsToContacts called from not-partic list");

    int k;
    int result = 0;

    Account account = Messenger.getAccount();
    if (account == null) return;

    TreePath[] paths = getSelectionPaths();
    if (paths == null) return;

    ContactGroup group = account.getFolder(folderName);
    if (group == null) return;
    Contact c; // added contact
    int success; // added result

    for (k=0; k < paths.length; k++)
    {
      ContactTreeNode node =
        (ContactTreeNode) paths[k].getLastPathComponent();
      c = node.getContact();
      if (c == null) continue;

      // add the new contact to local storage
      try
      {
        success = group.addContact(c);
      }
      catch (MessengerException x)
      {
        // invalid contact
        success = x.getCode();
      }

      if (success != 0)
      {
        result = success;
      }
    }

    Messenger.getInstance().getContactLists().refresh();

    if (result != 0)
      showError(result);
  }

  /**
   * Folder the selection lies in: a contact's parent folder or the selected folder itself; null
   * with no selection or when that folder is the root.
   */
  public String getSelectedFolderName()
  {
    TreePath path = getSelectionPath();
    if (path == null) return null; 
    ContactTreeNode c =
      (ContactTreeNode) path.getLastPathComponent();
    if (c != null && c.isContact())
      c = (ContactTreeNode) c.getParent();
    if (c == null || c.isRoot())
      return null; // main list
    return c.getName();
  }

  /**
   * Nodes of the selected paths in selection order, or null with no selection.
   */
  private ContactTreeNode [] getSelectedNodes()
  {
    TreePath[] paths = getSelectionPaths();
    if (paths == null) return null;
  
    ContactTreeNode [] nodes = new ContactTreeNode [paths.length];
    for (int i = 0; i < paths.length; i++)
    {
      ContactTreeNode c =
        (ContactTreeNode) paths[i].getLastPathComponent();
      nodes[i] = c; 
    }

    return (nodes);
  }

  private ContactTreeNode getFirstSelectedNode()
  {
    TreePath[] paths = getSelectionPaths();
    if (paths == null) return null;
    // First path of the selection, in the order the selection model keeps.
    return (ContactTreeNode) paths[0].getLastPathComponent();
  }

  public void removeParticipantNode(Contact c)
  {
    if (mode != 4
      && mode != 5)
      throw new IllegalArgumentException(
        "only valid for participants list");

    ContactTreeNode node = findNodeByDn(c.getDn());

    if (node == null)
      return;

    node.removeFromParent();
    refreshLayout();
  }

  /**
   * Creates a folder in the root group and appends its node. A given dName is used as is and
   * nothing more is done; with null, a free name is chosen, the root is re-sorted and the new
   * folder is selected and opened for renaming. Refused in find, participant and read-only modes.
   */
  public void createFolder(String dName)
  {
    if (mode == 4
      || mode == 3
      || mode == 5)
    {
      return;
    }

    if (rootNode == null || rootGroup == null)
      return; // not ready

    // pick a folder name
    String fname;
    if (dName != null)
    {
      fname = dName;
	}
    else
    {
      fname = MessageBundle.getString("NewFolder");

      // Example: if the base name and the base plus " 2" exist, the loop tries base 2 (taken),
      // then base 3, which is used.
      String forig = fname;
      int knum = 2;
		
      while (findFolderNode(fname) != null)
      {
        fname = forig;
        fname += " ";
        fname += ((Integer) knum++).toString();
      }
    }

    // create a local group
    ContactGroup group = null;
    int result = 0;

    try
    {
      group = rootGroup.createFolder(fname);
    }
    catch (MessengerException x)
    {
      // invalid folder or limit exceeded
      result = x.getCode();
    }

    // A null group means the store refused; result holds its code, or 0 when nothing was thrown,
    // and showError then shows nothing.
    if (group == null)
    {
      showError(result);
      return;
    }

    ContactTreeNode newTop = new ContactTreeNode(group);
    rootNode.add(newTop); 

    int count = rootNode.getIndex(newTop);
    int [] change = new int [1];
    change[0] = count;
    treeModel.nodesWereInserted(rootNode, change);

    if (dName == null)
    {
      selection.refresh();
      prepareFolder(rootNode);
      selectObject(group, true);
      // Opens the editor on the new folder so it can be renamed at once.
      startEditingAtPath(getSelectionPath());
	}
  }

  /**
   * Shows a store result code: 0 shows nothing, 53545 and 53548 give the contact and folder limit
   * messages with the account's limit (1 without an account), 53517 gives the invalid-user
   * message, and any other code goes to the generic error dialog.
   */
  public static void showError(int result)
  {
    if (result == 0)
      return; // nothing wrong

    if (result == 53545)
    {
      int limit = 1;
      Account account = Messenger.getAccount();
      if (account != null)
        limit = account.getLimit();
      Integer nlim = new Integer(limit);

      String msg =  MessageFormat.format(
        MessageBundle.getString("YourContactLimit"),
        (Object[]) (new String[] { nlim.toString() }));

      MessageDialogs.showMessage(Messenger.getInstance(), msg);
    }
    else if (result == 53548)
    {
      int limit = 1;
      Account account = Messenger.getAccount();
      if (account != null)
        limit = account.getLimit();
      Integer nlim = new Integer(limit);

      String msg =  MessageFormat.format(
        MessageBundle.getString("YourFolderLimit"),
        (Object[]) (new String[] { nlim.toString() }));

      MessageDialogs.showMessage(Messenger.getInstance(), msg);
    }
    else if (result == 53517)
    {
      MessageDialogs.showMessage(Messenger.getInstance(),
        MessageBundle.getString("AddInvalidUser"));
    }
    else
    {
      MessageDialogs.showError(Messenger.getInstance(), result);
    }
  }

  /**
   * Re-lays out the whole tree after node changes. Row height is the renderer's text height, at
   * least 17, plus 2; for example 14 becomes 19 and 20 becomes 22. The structure-changed event
   * drops the JTree's remembered expansion below the root, so syncExpandedState stores it on the
   * nodes first and refreshFolderNodes re-applies it afterwards.
   */
  public void refreshLayout()
  {
    syncExpandedState();

    int rowHeight = renderer.getTextHeight();

    if (rowHeight < 17)
      rowHeight = 17;

    // plus a "leading" value
    rowHeight = (rowHeight + 2);
    setRowHeight(rowHeight);

    // notify model of layout change
    treeModel.nodeStructureChanged(rootNode); 
    refreshFolderNodes();
  }

  /**
   * True when any selected node is a folder; false in participant and read-only lists.
   */
  public boolean hasSelectedFolder()
  {
    if (mode == 4
      || mode == 5)
    {
      return (false);
    }

    TreePath[] paths = getSelectionPaths();

    if (paths == null)
      return false;

    for (TreePath tp : paths)
    {
      ContactTreeNode c =
        (ContactTreeNode) tp.getLastPathComponent();

      if (c.isFolder())
        return (true);
    }

    return (false);
  }

  /**
   * True when a selected folder still holds contacts; deleteSelected asks for confirmation then.
   */
  private boolean hasNonEmptyFolderSelected()
  {
    if (mode == 4
      || mode == 5)
    {
      return (false);
    }

    TreePath[] paths = getSelectionPaths();

    if (paths == null)
      return false;

    for (TreePath tp : paths)
    {
      ContactTreeNode c =
        (ContactTreeNode) tp.getLastPathComponent();

      if (!c.isFolder())
        continue;

      ContactGroup group = c.getFolder();

      if (group.getContactCount() > 0)
      {
        return (true);
      }
    }

    return (false);
  }

  /**
   * Removes c from its group in the store and passes on the store's result, 0 for success; -1 when
   * c or its group is missing.
   */
  private int getContactPosition(Contact c)
  {
    if (c == null)
      return -1;

    ContactGroup group = c.getGroup();

    if (group == null)
      return -1;

    int position = group.removeContact(c);

    if (position != 0)
      return (position);
    else
      return (0);
  }

  /**
   * Removes a folder from the root group in the store and passes on the result the same way.
   */
  private int getFolderPosition(ContactGroup group)
  {
    if (group == null)
      return -1;

    ContactGroup top = rootGroup;

    if (top == null)
      return -1;

    int position = top.removeFolder(group);

    if (position != 0)
      return (position);
    else
      return (0);
  }

  /**
   * Removes the item from the store first and drops the node only when that returned 0, so a
   * failed removal leaves the tree unchanged.
   */
  private int deleteNode(ContactTreeNode node)
  {
    if (node.isContact())
    {
      // contact
      Contact c = node.getContact();
      int position = getContactPosition(c);

      if (position != 0)
        return (position);
    }
    else
    {
      ContactGroup group = node.getFolder();
      int position = getFolderPosition(group);

      if (position != 0)
        return (position);
    }

    node.removeFromParent();
    return (0);
  }

  /**
   * Participant lists ask the conversation to remove each selected contact with the default
   * reason; read-only lists just drop the nodes.
   */
  private void removeSelectedParticipants()
  {
    // A participant list without a conversation cannot remove anyone.
    if (mode == 4
      && conversation == null)
      return;

    if (mode != 5
      && mode != 4)
      return;

    TreePath[] paths = getSelectionPaths();
    if (paths == null) return;

    for (TreePath tp : paths)
    {
      ContactTreeNode node =
        (ContactTreeNode) tp.getLastPathComponent();

      if (mode == 4)
      {
        Contact c = node.getContact();
        conversation.removeParticipant(c, ClientUtil.getDefaultReason(), false);
      }
      else
      {
        node.removeFromParent();
      }
    }

    refreshLayout();
  }

  /**
   * Flips each selected node's flag, both in the conversation and on the node.
   */
  public void toggleFlag()
  {
    if (conversation == null)
      return; // error

    TreePath[] paths = getSelectionPaths();
    if (paths == null)
      return;

    for (TreePath tp : paths)
    {
      ContactTreeNode node =
        (ContactTreeNode) tp.getLastPathComponent();

      if (node.isFlagged())
      {
        conversation.setFlagged(node.getContact(), false);
        node.setFlagged(false);
      }
      else
      {
        conversation.setFlagged(node.getContact(), true);
        node.setFlagged(true);
      }
    }
  }  

  public void processSelected()
  {
    if (conversation == null)
      return; // error

    TreePath[] paths = getSelectionPaths();
    if (paths == null)
      return;

    for (TreePath tp : paths)
    {
      ContactTreeNode node =
        (ContactTreeNode) tp.getLastPathComponent();

      conversation.processContact(node.getContact());
    }
  }  

  /**
   * Deletes the selected contacts and folders from the store and the tree, asking first when a
   * selected folder still has contacts; participant and read-only lists remove participants
   * instead.
   */
  public void deleteSelected()
  {
    if (mode == 4
      || mode == 5)
    {
      removeSelectedParticipants();
      return;
    }

    // Taken before deleting, to reselect near the same place afterwards.
    int minRow = this.getMinSelectionRow();
    TreePath[] paths = getSelectionPaths();
    if (paths == null) return;

    // check for selected non-empty folder
    if (hasNonEmptyFolderSelected())
    {
      // prompt for deletion
      ConfirmDialog confirm = new ConfirmDialog(
        MessageBundle.getString("FolderDelete"));
      confirm.setLocationRelativeTo(this);
      confirm.setVisible(true);

      // cancel the delete operation
      if (confirm.isConfirmed() != true) 
        return;
    }

    // show a wait cursor
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    int result = 0;
    int contacts = 0;
    int folders = 0;

    // Contacts are deleted first, so those inside a selected folder are removed while the folder
    // still exists.
    int number = paths.length;

    // two partitions on the tree paths: folders and non-folders
    ContactTreeNode [] contactNodes = new ContactTreeNode[number];	
    for (int i = 0; i < number; i++)
    {
      ContactTreeNode node =
        (ContactTreeNode) paths[i].getLastPathComponent();
      if (!node.isFolder())
        contactNodes[contacts++] = node;
    }
    ContactTreeNode [] folderNodes = new ContactTreeNode[number];	
    for (int i = 0; i < number; i++)
    {
      ContactTreeNode node =
        (ContactTreeNode) paths[i].getLastPathComponent();
      if (node.isFolder())
        folderNodes[folders++] = node;
    }

    // delete non-folders first, then folders
    int add;

    // Only the first non-zero result is kept and shown.
    for (int i = 0; i < contacts; i++)
    {
      add = deleteNode(contactNodes[i]);
      if (result == 0)
        result = add;        
    }

    for (int i = 0; i < folders; i++)
    {
      add = deleteNode(folderNodes[i]);
      if (result == 0)
        result = add;        
    }

    refreshLayout();
    selection.refresh();

    // undo wait cursor
    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

    if (result != 0)
    {
      // non-zero value indicates that some error occurred
      MessageDialogs.showError(Messenger.getInstance(), result);
    }
    else
    {
      // adjust selection if necessary
      int count = getRowCount();
      // Keeps a row near the old one selected: min row 5 with 4 rows left selects row 3.
      if (minRow >= count)
        minRow = count -1;
	
      setSelectionRow(minRow);
    }
  }

  /**
   * Sets the marked flag on the node with child's dn and redraws it.
   */
  public void setContactFlag(Contact child, boolean flag)
  {
    if (child == null)
      throw new IllegalArgumentException("invalid argument");

    ContactTreeNode node = findNodeByDn(child.getDn());

    if (node == null)
      return;

    node.setMarked(flag); 
    refreshNodeFields(node);
    fireNodeChanged(node);
  }

  // create a conversation with the selected contact or contacts
  private boolean openConversations(TreePath [] paths)
  {
    // get all the conversation participants
    ContactList list = new ContactList();
    // ContactList gathers the contacts of the selected paths, and its size decides what kind of
    // conversation opens.
    list.addPaths(paths);
    int count = list.size();

    if (count < 1)
    {
      // this starts an empty conversation
      Messenger.getInstance().newConversation((ConversationFrame) null, 
        1);
      return false;
    }
    else if (count > 1 || mode == 4)
    {
      // Several contacts, or any from a participant list, must pass validation and are pruned
      // first.
      if (!list.validateForMessage())
        return false;
      list.prune();
    }

    count = list.size();
    if (count < 1)
      return false; // ContactList.prune() discarded everyone

    ConversationFrame downchat = null;
    ArrayList otherContacts = null;
    Contact cone = null;

    // The first contact opens the conversation; the others are collected to be invited into it.
    for (int i = 0; i < count; i++)
    {
      cone = list.getContact(i);
      if (downchat == null)
        downchat = Messenger.getInstance().openConversationWith(cone);
      else
      {
        if (otherContacts == null)
          otherContacts = new ArrayList();
        otherContacts.add(cone); 
      }
    }

    if (otherContacts != null)
      addContactsToConversation(downchat, otherContacts);

    return true;
  }

  // form a group conversation with the selected contacts
  private boolean inviteNodes(TreePath [] paths)
  {
    ContactList list = new ContactList();
    list.addPaths(paths);
    int count = list.size();
    if (count < 1)
    {
      Messenger.getInstance().newConversation((ConversationFrame) null, 
        9);
      return false;
    }

    if (count >= 1 || mode == 4)
    {
      if (!list.validateForInvite())
        return false;
      list.prune();
    }

    if (list.size() < 1)
      return false; // ContactList.prune() discarded everyone

    // return whether conversations were opened 
    return Messenger.getInstance().startGroupConversation(list, false);
  }

  /**
   * Posts the invitations to the event thread so they run after the current event has been
   * handled.
   */
  private void addContactsToConversation(final ConversationFrame downchat, 
    final ArrayList otherContacts)
  {
    if (downchat == null || otherContacts == null)
      return;

    SwingUtilities.invokeLater(new Runnable ()
    {
      public void run()
      {
        int count = otherContacts.size();
        for (int i = 0; i < count; i++)
        {
          Contact cone = (Contact) otherContacts.get(i);
          if (cone != null)
            downchat.invite(cone, (String) null);
        }
      }
    });
  }

  /**
   * Brings up a conversation that find returns for this list when there is one; otherwise creates
   * one with the first contact, adds the rest as participants and starts it.
   */
  private boolean joinNodes(TreePath [] paths)
  {
    // get all the conversation participants
    ContactList list = new ContactList();
    list.addPaths(paths);

    int count = list.size();
    if (count < 1)
    {
      Messenger.getInstance().showConversation((ConversationFrame) null);
      return false;
    }

    // first, see if we can activate an existing room
    ConversationFrame activation = 
      Messenger.getInstance().getConversations().find(list);

    if (activation != null)
    {
      activation.activate();
      return true;
    }

    ConversationFrame downchat = null;
    Contact cone = null;

    for (int i = 0; i < count; i++)
    {
      cone = list.getContact(i);
      if (downchat == null)
        downchat = Messenger.getInstance().createConversation(cone);
      else
        downchat.addParticipant(cone);
    }

    downchat.start();

    return true;
  }

  /**
   * Moves the selected contacts into toFolder, skipping folders. Errors do not stop the loop; the
   * last one is shown after the folder is re-sorted and the first selected item re-selected.
   */
  public void moveSelectedInto(ContactGroup toFolder)
  {
    int result = 0;    

    if (toFolder == null)
      return;

    TreePath[] paths = getSelectionPaths();
    if (paths == null)
      return;

    ContactTreeNode dstNode = findNodeByObject(toFolder);
    if (dstNode == null)
      return;

    for (int i = 0; i < paths.length; i++)
    {
      ContactTreeNode src =
        (ContactTreeNode) paths[i].getLastPathComponent();

      if (src == null || !src.isContact())
        continue;

      int add = moveNodeInternal(src, dstNode, -1);      

      if (add != 0)
        result = add;
    }

    prepareFolder(dstNode);
    // Re-selects by item, since each moved node was replaced by a new one.
    selectObject(((ContactTreeNode) paths[0].getLastPathComponent()).getItem(), true);

    if (result != 0)
      MessageDialogs.showError(Messenger.getInstance(), result);
  }

  /**
   * Shows the error and returns false when the move fails.
   */
  private boolean moveNode(ContactTreeNode src, ContactTreeNode dest, int position)
  {
    int result = moveNodeInternal(src, dest, position);

    if (result != 0)
    {
      MessageDialogs.showError(Messenger.getInstance(), result);
      return false;
    }

    return true;
  }

  /**
   * Inserts the contact into dst's group in the store first; only on success is the source node
   * removed and a new node created under dst. Returns 0, the store's code, or -1 for a missing
   * node, folder or contact.
   */
  private int moveNodeInternal(ContactTreeNode src, ContactTreeNode dst, int position)
  {
    if (src == null || dst == null)
      return -1;

    ContactGroup dstFolder = dst.getFolder();
    Contact c = src.getContact();

    if (dstFolder == null || c == null)
      return -1;

    int add;

    try
    {
      add = dstFolder.insertContact(c, position);      
    }
    catch (MessengerException x)
    {
      add = x.getCode();
    }

    if (add != 0)
      return add;

    // remove the contact node from its source folder
    src.removeFromParent();

    // force refresh of the destination folder 
    setNodeExpanded(dst, true, true);
    // May add no node under filter 1.
    createChildNode(dst, c);
    // Each expansion call returns at once when the folder is already expanded.
    setNodeExpanded(dst, true, true);

    return (0);
  }

  /**
   * Editing is refused in find, participant and read-only modes; otherwise the UI starts it.
   */
  public void startEditingAtPath(TreePath path)
  {
    if (mode == 4
      || mode == 3
      || mode == 5)
      return;

    TreeUI tui = this.getUI();
    if (tui != null)
      tui.startEditingAtPath(this, path);
  }

  /**
   * Opens the context menu only on the main and participant lists. Right-clicking a row outside
   * the selection makes it the selection, and right-clicking empty space on the main list clears
   * it, so the menu acts on what was clicked.
   */
  void showPopup(MouseEvent e, TreePath path)
  {
    if (mode != 1
      && mode != 4)
      return;

    if (e == null) return;
    // Participant lists have no menu for empty space.
    if (mode != 1 && path == null) return;

    // if the selection is out of date, fix it
    ContactTreeNode node = (path == null) ? null :
      (ContactTreeNode) path.getLastPathComponent();

    if (node == null)
      setSelectionPath(null);
	else if (!isSelected(node))
      setSelectionPath(path); 

    new ContactPopupMenu(selection).show(e.getComponent(), e.getX(), e.getY());
  }

  private void handleEnter()
  {
    activate();
  }

  private void handleCtrlEnter()
  {
    showContactProperties();
  }

  public void joinSelected()
  {
    TreePath[] paths = getSelectionPaths();
    if (paths == null)
      return;

    if (paths.length == 0)
      return;

    joinNodes(paths);
  }

  public void openSelected()
  {
    TreePath[] paths = getSelectionPaths();
    if (paths == null)
      return;

    if (paths.length == 0)
      return;

    openConversations(paths);
  }

  public void inviteSelected()
  {
    TreePath[] paths = getSelectionPaths();
    if (paths == null)
      return;

    if (paths.length == 0)
      return;

    inviteNodes(paths);
  }

  public void dismissSelected()
  {
    TreePath[] paths = getSelectionPaths();
    if (paths == null)
      return;

    if (paths.length == 0)
      return;

    dismissNodes(paths);
  }

  /**
   * Dismisses each contact gathered from the paths through ContactActions.
   */
  private boolean dismissNodes(TreePath[] paths)
  {
    // get all the selected contacts
    ContactList list = new ContactList();
    list.addPaths(paths);

    int count = list.size();
    if (count < 1)
    {
      Messenger.getInstance().showConversation((ConversationFrame) null);
      return false;
    }

    for (int i = 0; i < count; i++)
    {
      ContactActions.dismiss(list.getContact(i));
    }

    return true;
  }

  /**
   * Opens the properties dialog when exactly one contact is selected.
   */
  private void showContactProperties()
  {
    TreePath [] paths = getSelectionPaths();

    if (paths == null)
      return;

    if (paths.length != 1)
      return;

    ContactTreeNode selected = 
      (ContactTreeNode) paths[0].getLastPathComponent();

    Contact cone = selected.getContact();

    if (cone == null)
      return;

    ContactPropertiesDialog dialog = 
      new ContactPropertiesDialog(conversation, MessageBundle.getString("ContactProperties"));
    // Properties are editable everywhere except participant lists.
    dialog.setContact(cone, mode != 4);
    dialog.setLocationRelativeTo(this);
    dialog.setVisible(true);
    // Focus returns to the tree once setVisible returns.
    requestFocus();
  }

  /**
   * Handles Enter and double-click. Participant and read-only lists show properties and then still
   * run activateSelected, which there can only toggle a selected folder; find mode with no folder
   * selected accepts the find dialog's selection instead.
   */
  void activate()
  {
    if (mode == 4
      || mode == 5)
    {
      showContactProperties();
    }
    else if (mode == 3 && !hasSelectedFolder())
    {
      findDialog.acceptSelection();
      return;
    }
    activateSelected(false); 
  }

  /**
   * Several selected nodes open conversations only when join is set or on the main list. A single
   * folder toggles its expansion; a single contact opens a conversation under the same condition.
   */
  public void activateSelected(boolean join)
  {
    TreePath[] paths = getSelectionPaths();

    if (paths == null)
      return;

    int count = paths.length;

    if (count == 0)
      return;
    else if (count > 1)
    {
      if (join || (mode == 1))
        openConversations(paths);
      return;
    }

    ContactTreeNode selected =
      (ContactTreeNode) paths[0].getLastPathComponent();

    if (selected == null)
      return;

    if (selected.isFolder()) // folder
      setNodeExpanded(selected, !isNodeExpanded(selected), true);
    else if (join || (mode == 1 
        && !hasSelectedFolder()))
      openConversations(paths);    
  }

  /**
   * A single click on a selected folder toggles it when the click falls in the 17-pixel strip at
   * the leading edge. Example: right-to-left with width 200, x 190 gives 207, not below 200, so it
   * toggles; x 150 gives 167 and returns.
   */
  void toggleOnClick(MouseEvent e)
  {
    final int IMG_WIDTH = 17;
    TreePath path = getSelectionPath();
    if (path == null)
      return;
    ContactTreeNode selected = 
      (ContactTreeNode) path.getLastPathComponent();
    Object userobj = selected.getUserObject();
    if (userobj == null) return;
    if (!(userobj instanceof ContactGroup)) return;
    int x = e.getX();
    if (getComponentOrientation().isLeftToRight())
    {
	if (x > IMG_WIDTH) return;
    }
    else
    {
	if (x + IMG_WIDTH < this.getBounds().width) return;
    }
    setNodeExpanded(selected, !isNodeExpanded(selected), true);
  }

  /**
   * Folders show their name; contacts show the name, " - " and the status description, plus "/"
   * and the Mobile text when the node is mobile and its type is not 1.
   */
  public String getToolTipText(MouseEvent event) 
  {
    String tip = null;
    TreePath path = getPathForLocation(event.getX(), event.getY());

    if (path == null)
      return null;

    ContactTreeNode n =
      (ContactTreeNode) path.getLastPathComponent();
    if (n == null)
      return(null);

    String name = n.getName();

    if (n.isFolder())
		return(name);

    String status = n.getStatusDescription();
    tip = name + " - " + status;
    n.getContact();

    boolean mobile = n.isMobile();
    if (n.getType() == 1)
      mobile = false;

    if (mobile)
    {
      tip += "/";
      String mobiString = MessageBundle.getString("Mobile");
      tip += mobiString;
    }

    return (tip);
  }

  public void keyTyped(KeyEvent e) {}
  /**
   * Enter activates and Alt+Enter opens properties; F5 reloads outside participant and read-only
   * lists; Delete deletes only in modes 1 and 2. These keys are consumed even when nothing
   * happens.
   */
  public void keyPressed(KeyEvent e)
  {
    int key = e.getKeyCode();
    int metamask = e.getModifiers();

    switch (key)
    {
      case KeyEvent.VK_ENTER:
      // Both the extended and the older Alt mask are tested against getModifiers.
      if ((metamask & InputEvent.ALT_DOWN_MASK) != 0
        || (metamask & InputEvent.ALT_MASK) != 0)
      {
        handleCtrlEnter();
      }
      else
      {
        handleEnter();
      }
      e.consume();
      break;

      case KeyEvent.VK_F5:
      if (mode != 4
        && mode != 5)
        reload();
      e.consume();
      break;

      case KeyEvent.VK_DELETE:
      if (mode == 1 || mode == 2)
        deleteSelected();
      e.consume();
      break;
    }
  }

  public void keyReleased(KeyEvent e) {}
  /**
   * Band of the visible area in which dragging scrolls: outer is the tree in its viewport, inner
   * the viewport in its parent. Example with margin 12, tree height 1000 scrolled to y -300,
   * viewport at y 0 with height 200: top 0+300+12 = 312 and bottom 1000-200-0-300+12 = 512,
   * framing the visible range 300 to 500.
   */
  public Insets getAutoscrollInsets()
  {
    Rectangle outer = getBounds();
    Rectangle inner = getParent().getBounds();
    int nTop = (inner.y - outer.y) + autoscrollMargin;
    int nLeft = (inner.x - outer.x) + autoscrollMargin;
    int nBottom = (outer.height - inner.height - inner.y + outer.y) + autoscrollMargin;
    int nRight = (outer.width - inner.width - inner.x + outer.x) + autoscrollMargin;
    return new Insets(nTop,nLeft,nBottom,nRight);
  }

  /**
   * Scrolls by autoscrollMargin pixels toward each edge the pointer is within the margin of, when
   * the tree extends past that edge. Example: visible y 100 to 300 in a 1000-pixel tree, pointer
   * at y 295: 300-295 = 5 is within 12, so the view moves down 12.
   */
  public void autoscroll(Point loc)
  {
    int nTopRow = 0;
    int nBottomRow = 0;
    int nLeftCol = 0;
    int nRightCol = 0;
    Dimension d = getSize();
    Rectangle r = getVisibleRect();
    int nBottomEdge = r.y + r.height;
    int nRightEdge = r.x + r.width;

    if ((loc.y - r.y) <= autoscrollMargin && r.y > 0)
      nTopRow = autoscrollMargin;

    if ((loc.x - r.x) <= autoscrollMargin && r.x > 0)
      nLeftCol = autoscrollMargin;

    if ((nBottomEdge - loc.y) <= autoscrollMargin && nBottomEdge < d.height)
      nBottomRow = autoscrollMargin;

    if ((nRightEdge - loc.x) <= autoscrollMargin && nRightEdge < d.width)
      nRightCol = autoscrollMargin;

    r.x += nRightCol - nLeftCol;
    r.y += nBottomRow - nTopRow;

    scrollRectToVisible(r);
  }

  public void paint(java.awt.Graphics g)
  {
    // Nothing is drawn while updateContactNode is midway; it repaints when done.
    if (refreshing) return;
    super.paint(g);
  }

  /**
   * Other drag source events need no handling; feedback comes from the drop listener.
   */
  public void dragEnter(DragSourceDragEvent e) {}
  public void dragOver(DragSourceDragEvent e) {}
  public void dropActionChanged(DragSourceDragEvent e) {}
  public void dragExit(DragSourceEvent e) {}

  /**
   * Picture of the dragged row, built by dragGestureRecognized and cleared by dragDropEnd;
   * createTransferable makes no data while it is null.
   */
  private BufferedImage dragImage = null;	

  /**
   * Where inside the row the drag began, so the hand-drawn image keeps the same grab point.
   */
  private Point dragOffset = new Point();
  /**
   * Node the last drop on this tree landed on, written by the drop listener and read by
   * exportDone.
   */
  private ContactTreeNode dragNode = null;
 
  /**
   * Starts a drag from the row under the press: renders the row into dragImage, makes sure the row
   * is selected, builds the Transferable and starts the drag with this tree as listener. The root
   * cannot be dragged. Without a Transferable, or when startDrag throws, exportDone gets a null
   * Transferable and does nothing.
   */
  public void dragGestureRecognized(DragGestureEvent e)
  {
    Point ptDragOrigin = e.getDragOrigin();
    TreePath path = 
      getPathForLocation(ptDragOrigin.x, ptDragOrigin.y);

    if (path == null)
      return;

    ContactTreeNode node=
      (ContactTreeNode) path.getLastPathComponent();

    if (node == null || node.isRoot())
      return;

    // Work out the offset of the drag point from the TreePath bounding rectangle origin
    Rectangle raPath = getPathBounds(path);
    // Example: a press at (50, 42) on a row whose bounds start at (20, 38) gives offset (30, 4).
    dragOffset.setLocation(ptDragOrigin.x-raPath.x,ptDragOrigin.y-raPath.y);

    // render the dragged item into a local canvas
    ContactTreeCellRenderer renderer = (ContactTreeCellRenderer) getCellRenderer();
    // Sets the renderer up for this node so its text, icon and font can be copied into a label.
    renderer.getTreeCellRendererComponent(
      this, node, false, isExpanded(path),
      getModel().isLeaf(path.getLastPathComponent()), 0, false);

    JLabel label = new JLabel();
    label.setText(renderer.getDisplayText());
    label.setIcon(renderer.getDisplayIcon());
    label.setHorizontalAlignment(SwingConstants.LEFT);
    label.setFont(renderer.getFont());
    label.setSize((int) raPath.getWidth(), (int) raPath.getHeight()); 
    // An image with alpha, so the picture can be translucent.
    dragImage = new BufferedImage((int) raPath.getWidth(), 
      (int) raPath.getHeight(), BufferedImage.TYPE_INT_ARGB_PRE);

    // Only a single selection gets a visible picture: the row at half opacity with a shadow
    // gradient fading to clear behind the text; with several nodes selected the image stays
    // transparent.
    if (getSelectionCount() == 1)
    {
      Graphics2D g2 = dragImage.createGraphics();
      g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, 0.5f));
      label.paint(g2);
      Icon icon = label.getIcon();
      // Text starts after the icon and the renderer's gap; a 16-pixel icon with gap 4 puts the
      // gradient at x 20.
      int nStartOfText = (icon==null)? 0: icon.getIconWidth() + renderer.getIconGap();
      // DST_OVER paints the gradient only behind what the label already drew.
      g2.setComposite(AlphaComposite.getInstance(AlphaComposite.DST_OVER, 0.5f));
      g2.setPaint(new GradientPaint(nStartOfText, 0, SystemColor.controlShadow, 
        getWidth(), 0, new Color(255, 255, 255, 0)));
      g2.fillRect(nStartOfText, 0, getWidth(), dragImage.getHeight());
      g2.dispose();
	}

    // Dragging an unselected row drags that row alone, because createTransferable reads the
    // selection.
    if (!isSelected((ContactTreeNode) path.getLastPathComponent()))
      setSelectionPath(path);

    // start a transfer
    JComponent c = (JComponent) e.getComponent();
    ContactTransferHandler th = (ContactTransferHandler) c.getTransferHandler();
    Transferable t = th.createTransferable(c);
    if (t != null) 
    {
      try
      {
        // prepare the drag source to dnd
        e.startDrag(null, dragImage, new Point(5,5), t, this);
        return;
      }
      catch (RuntimeException re)
      {
        // treated as a cancelled drag below
      }
    }

    // translate a failed start into a cancel 
    th.exportDone(c, null, TransferHandler.NONE);
  }

  /**
   * End of a drag this tree started. On success the handler's exportDone does the move or copy; on
   * failure it gets null and does nothing, and suppressRelease makes the UI ignore the next
   * release.
   */
  public void dragDropEnd(DragSourceDropEvent e)
  {
    DragSourceContext context = e.getDragSourceContext();
    JComponent c = (JComponent) context.getComponent();
    ContactTransferHandler th = (ContactTransferHandler) c.getTransferHandler();

    if (e.getDropSuccess())
    {
      // notify the source that the drop is completed
      int action = e.getDropAction();
      th.exportDone(c, context.getTransferable(), action);
    }
    else
    {
      // notify the source that the drop was cancelled
      th.exportDone(c, null, TransferHandler.NONE);
      suppressRelease = true;
    }

    // With the image cleared, createTransferable makes no data until the next gesture.
    dragImage = null;
  }

  /**
   * Static accessors for the flavors and drag state shared by every tree's handler.
   */
  static DataFlavor getContactFlavor()
  {
    return(contactFlavor);
  }
  static DataFlavor setContactFlavor(DataFlavor d)
  {
    contactFlavor = d;
    return(d);
  }
  static DataFlavor [] getListFlavors()
  {
    return(listFlavors);
  }
  static DataFlavor [] setListFlavors(DataFlavor [] d)
  {
    listFlavors = d;
    return(d);
  }

  static DragState getDragState()
  {
    return(dragState);
  }

  static DragState setDragState(DragState s)
  {
    dragState = s;
    return(s);
  }

  /**
   * One drag state for all trees, reused across drags; each drag overwrites its source and nodes.
   */
  private static DragState dragState = null;

  // type of this tree's transfer handler, with the drag source methods made public
  private abstract static class ContactTransferHandler
    extends TransferHandler
  {
    /**
     * TransferHandler declares these protected; public overrides let dragGestureRecognized and
     * dragDropEnd call them directly.
     */
    public abstract Transferable createTransferable(JComponent c);
    public abstract void exportDone(JComponent c, Transferable t, int action);
  }

  // source, target and nodes of the current drag
  private class DragState
  {
    private ContactTree source;
    private ContactTree target;
    private ContactTreeNode [] nodes;

    {
      source = null;
      target = null;
      nodes = null;
    }

    /**
     * Captures the source's selected nodes when the drag starts; exportDone works on these even if
     * the selection changes later.
     */
    public void setSource(ContactTree c)
    {
      source = c;
      nodes = source.getSelectedNodes();
      if (nodes == null || nodes.length == 0)
        return;
    }

    public ContactTree getSource()
    {
      return source;
    }

    public ContactTreeNode [] getNodes()
    {
      return nodes;
    }

    public ContactTree getTarget()
    {
      return target;
    }

    public void setTarget(ContactTree c)
    {
      target = c;
    }
  }

}
