/*
 * Shows the session's contact folders and contacts, or a conversation's participants, as a JTree
 * of ContactNode objects, and handles renames through in-place editing, keyboard and mouse
 * activation, and drag and drop. The integer mode field chooses the behaviour, and most public
 * methods branch on it: 1 is tested by isContactListMode, 3 is set by showFolder with a
 * FindDialog, 4 is set by showConversation and 5 by setReadOnlyMode. rebuildTree creates rootNode
 * and treeModel. reloadTree then fills in folders or re-resolves participants, and contactChanged
 * keeps node status in step with presence updates. A drop is handled in two steps: an anonymous
 * DropTargetListener records dropTargetNode and calls importData, and
 * ContactTransferHandler.exportDone on the source tree then performs the move, copy or invite,
 * using the static transferState that every tree shares.
 */
package com.novell.messenger.client;

import com.novell.messenger.ChatException;
import com.novell.messenger.Contact;
import com.novell.messenger.ContactFolder;
import com.novell.messenger.Conference;
import com.novell.messenger.MessengerSession;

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
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.plaf.TreeUI;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Tree component for display of contact lists.
 * 
 */
public class ContactListTree extends JTree implements KeyListener, Autoscroll, DragGestureListener, DragSourceListener {

	/**
	 * Filled lazily by the ContactTransferHandler initializer, with contactFlavor first and
	 * DataFlavor.stringFlavor second. Every Transferable created here reports exactly this array.
	 */
	private static DataFlavor dataFlavors[] = null;
	/**
	 * Flavor built from this class with the human-readable name "ContactList". canImport accepts a
	 * drag only when this flavor is offered, so drags that carry only text are refused.
	 */
	private static DataFlavor contactFlavor = null;
	/*
	 * hints to exchange nodes info during drag and drop
	 */
	private static TransferState transferState = null;

	/**
	 * Replaced by each rebuildTree and set to null by clearModel and resetTree. fireNodeChanged,
	 * refreshTree and addContactTo use it without a null check, so they need a rebuilt tree.
	 */
	private DefaultTreeModel treeModel;

	/**
	 * Also supplies the font height for the row height in refreshTree and the text, icon and font
	 * for the drag image.
	 */
	private TreeNodeRenderer cellRenderer;

	/**
	 * Panel that is told to updateEmptyState after loads, additions and deletions, and that is
	 * handed to the popup menu.
	 */
	private ContactListPanel listener;

	/**
	 * The session's root folder, captured by rebuildTree. It is the root node's folder, the parent
	 * for createFolder, the folder that checkFolderMove deletes from, and the one folder
	 * saveExpansion skips.
	 */
	private ContactFolder currentFolder;

	/**
	 * Null until rebuildTree runs. Some lookups return early on null, but findNodeByObject,
	 * restoreExpansion, syncFolderExpansion and refreshNodesNamed enumerate it directly.
	 */
	private ContactNode rootNode;

	/**
	 * setFilterType accepts only 0, 1 or 3. Only the value 1 changes anything here:
	 * insertContactNode then leaves out contacts with presence 0, 1 or 6, and updateContactNode
	 * rebuilds the tree when a contact moves into or out of those values.
	 */
	private int filterType;

	/**
	 * When true, every presence change re-sorts the children of the root node. In mode 1 it is
	 * also saved as the sort-contacts preference.
	 */
	private boolean showOffline;

	/**
	 * True only while loadRootFolders runs inside reloadTree, so contactChanged ignores updates
	 * that fire during loading.
	 */
	private boolean suppressRefresh;

	/**
	 * Plain int with no range check in setMode. The is...Mode predicates, keyPressed,
	 * showPopupMenu and ContactTransferHandler all compare it against literal values.
	 */
	private int mode;

	/**
	 * Distance from the visible edge within which a drag scrolls the view.
	 */
	private int autoscrollMargin;

	/**
	 * Set for the duration of updateContactNode. paint draws nothing while it is set, so the
	 * refreshed nodes and the restored scroll value show up together in the final repaint.
	 */
	private boolean updating;

	/**
	 * Package-visible for ContactTreeUI. dragDropEnd sets it after a failed drop, and the next
	 * mouseReleased clears it instead of applying its usual selection handling.
	 */
	boolean dropFailed;

	/**
	 * Owning conversation in mode 4. showConversation requires it, and loadParticipant throws
	 * AssertionError in mode 4 when it is null.
	 */
	private ConversationWindow conversationWindow;

	/**
	 * Dialog registered by showFolder. activateSelected calls its performOk in mode 3 when no
	 * folder is selected.
	 */
	private FindDialog folderWindow;

	/**
	 * Translucent picture of the dragged row, built in dragGestureRecognized. createTransferable
	 * refuses to export while it is null, and dragDropEnd clears it again.
	 */
	private BufferedImage dragImage;

	/**
	 * Where the press happened inside the dragged row. dragOver subtracts it from the cursor so a
	 * hand-painted image keeps the same point under the cursor.
	 */
	private Point dragOffset;

	/**
	 * Node chosen in drop() from the drop location, or the root for drops well below the rows.
	 * exportDone reads it to decide between a drop onto a folder and a drop at a contact's
	 * position.
	 */
	private ContactNode dropTargetNode;

	/**
	 * Constructs a new ContactListTree
	 * 
	 * @param listener
	 */
	public ContactListTree(ContactListPanel listener) {
		super();
		showOffline = false;
		suppressRefresh = false;
		autoscrollMargin = 12;
		updating = false;
		dragImage = null;
		dragOffset = new Point(); // image offset for drag and drop
		dropTargetNode = null; // hint node for drop target
		dropFailed = false;

		setBorder(null);

		/* Drag and drop functions */
		// this class implements drag and drop related interfaces
		// Set the component to be a drag gesture recognizer
		DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(this,
			DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY_OR_MOVE, this);

		// Create a DropTarget for this JTree component
		DropTarget dropTarget = new DropTarget(this, new DropTargetListener() {

			// Insertion marker: a band 2 pixels high across the full width, directly under the row
			// nearest the cursor.
			private Rectangle2D lineRect = new Rectangle2D.Float();
			// Area painted by hand during the last dragOver. It is repainted on the next move, on
			// exit and on drop so that old images and markers are erased.
			private Rectangle2D dirtyRect = new Rectangle2D.Float();

			// controlShadow with alpha 64 out of 255, so the marker is a faint, translucent shade
			// over the rows.
			private Color lineColor = new Color(SystemColor.controlShadow.getRed(),
					SystemColor.controlShadow.getGreen(), SystemColor.controlShadow.getBlue(), 64);

			// ACTION_COPY_OR_MOVE is the bit union of copy and move, so a copy or a move alone
			// passes, while a link-only action fails.
			private boolean acceptsAction(int action) {
				return (action & (DnDConstants.ACTION_COPY_OR_MOVE)) != 0;
			}

			// Checks the drop action first, then asks the component's TransferHandler. For this
			// tree, canImport means the offered flavors include contactFlavor and the component is
			// a ContactListTree.
			private boolean isAcceptable(DropTargetDragEvent event) {
				if (!acceptsAction(event.getDropAction()))
					return false;

				DropTargetContext context = event.getDropTargetContext();
				JComponent comp = (JComponent) context.getComponent();
				if (comp == null)
					return false;

				TransferHandler handler = comp.getTransferHandler();
				if (handler == null)
					return false;

				if (!handler.canImport(comp, event.getCurrentDataFlavors()))
					return false;

				return true;
			}

			public void dragEnter(DropTargetDragEvent event) {
				if (isAcceptable(event)) {
					event.acceptDrag(event.getDropAction());
				} else {
					event.rejectDrag();
				}
			}

			// Only erases what dragOver drew; there is no other drag state to reset on exit.
			public void dragExit(DropTargetEvent event) {
				repaint(dirtyRect.getBounds());
			}

			// Paints directly through getGraphics during the drag. paintImmediately erases the
			// previous drawing synchronously first, so the new image and marker are not overdrawn
			// and no trail is left behind.
			public void dragOver(DropTargetDragEvent event) {
				if (isAcceptable(event)) {
					event.acceptDrag(event.getDropAction());
					Point p = event.getLocation();
					Graphics2D g = (Graphics2D) getGraphics();
					// If the platform shows drag images itself, only the marker is drawn here.
					// Otherwise the image goes to the cursor minus dragOffset. Example: a press at
					// (40,105) on a row with bounds at (20,100) gives an offset of (20,5), so a
					// cursor at (60,200) draws the image at (40,195).
					if ((!DragSource.isDragImageSupported()) && (dragImage != null)) {
						paintImmediately(dirtyRect.getBounds());
						dirtyRect.setRect(p.x - dragOffset.x, p.y - dragOffset.y, dragImage.getWidth(),
								dragImage.getHeight());
						g.drawImage(dragImage, AffineTransform.getTranslateInstance(dirtyRect.getX(), dirtyRect.getY()),
								null);
					} else {
						paintImmediately(lineRect.getBounds());
					}
					// The closest path rather than the path at the point, so a marker still
					// appears when the cursor is below the last row.
					TreePath path = getClosestPathForLocation(p.x, p.y);
					Rectangle b = getPathBounds(path);
					// getPathBounds returns null when there is no path, for example in an empty
					// tree; then no marker is drawn.
					if (b != null) {
						lineRect.setRect(0, b.y + (int) b.getHeight(), getWidth(), 2);
						g.setColor(lineColor);
						g.fill(lineRect);
					}
					g.dispose();
					// The union makes the next erase cover both the image and the marker.
					dirtyRect = dirtyRect.createUnion(lineRect);
				} else {
					event.rejectDrag();
				}
				return;
			}

			// Called when the user changes modifier keys during the drag; the same acceptance
			// rules as dragEnter apply.
			public void dropActionChanged(DropTargetDragEvent event) {
				if (isAcceptable(event)) {
					event.acceptDrag(event.getDropAction());
				} else {
					event.rejectDrag();
				}
			}

			public void drop(DropTargetDropEvent event) {

				// The hand-painted image only exists when the platform draws no drag image, so the
				// repaint is scheduled only in that case.
				if (!DragSource.isDragImageSupported()) {
					repaint(dirtyRect.getBounds());
				}

				DropTargetContext context = event.getDropTargetContext();
				JComponent comp = (JComponent) context.getComponent();
				TransferHandler handler = comp.getTransferHandler();
				DataFlavor flavors[] = event.getCurrentDataFlavors();

				// Repeats the isAcceptable checks on the drop event itself, because a
				// DropTargetDropEvent is a different type from the drag events.
				if (!acceptsAction(event.getDropAction()) || handler == null || !handler.canImport(comp, flavors)) {
					event.rejectDrop();
					return;
				}

				// The drop must be accepted before the transferable's data may be read.
				event.acceptDrop(event.getDropAction());

				/*
				 * check what node we're expecting for a new parent
				 */

				Point p = event.getLocation();
				// Example of the drop target: the closest row has y 180 and height 19, so its
				// maximum y is 199. A drop at y 220 is beyond 199 plus 16 and goes to the root,
				// while a drop at y 210 targets that row's node.
				TreePath path = getClosestPathForLocation(p.x, p.y);
				Rectangle b = getPathBounds(path);
				// A null path means the tree has no rows, so the root becomes the target.
				dropTargetNode = (path == null) ? rootNode : (ContactNode) path.getLastPathComponent();
				if (b != null && p.y > (b.getMaxY() + 16)) {
					dropTargetNode = (ContactNode) dropTargetNode.getRoot();
				}
				try {
					// importData here only records the target tree and checks the source mode. The
					// move or copy itself runs later in exportDone on the source tree, after
					// dragDropEnd receives this success flag.
					event.dropComplete(handler.importData(comp, event.getTransferable()));
				}  catch (RuntimeException e) {
					// A runtime failure while importing is reported as a failed drop, which makes
					// dragDropEnd set dropFailed.
					e.printStackTrace();
					event.dropComplete(false);
				}
			}
		});

		dropTarget.setDefaultActions(DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY_OR_MOVE);

		
		// Registers this tree with the main window's list manager, which is later told about
		// renames and asked to reloadAll. The main window must therefore exist before any tree is
		// built.
		Messenger.getMainWindow().getListManager().addConversation(this);

		/*
		 * capture which panel we're associated with
		 */
		this.listener = listener;

		/*
		 * initialize state, except for showOffline
		 */
		filterType = 0;
		currentFolder = null;
		rootNode = null;
		treeModel = null;
		conversationWindow = null;
		folderWindow = null;
		mode = 0;
		suppressRefresh = false;

		/*
		 * set up tree model and handler
		 */
		treeModel = new DefaultTreeModel(null);
		setModel(treeModel);
		// Applies in-place edits. The cell editor leaves the typed String as the edited node's
		// user object, and this listener turns that into a rename, notifies the other views,
		// restores the real item and re-sorts the parent folder.
		treeModel.addTreeModelListener(new TreeModelListener() {

			public void treeNodesChanged(TreeModelEvent event) {
				ContactNode firstNode;
				// DefaultTreeModel.nodeChanged reports the parent's path plus child indices, so
				// the edited node is found through index 0 of the children.
				firstNode = (ContactNode) event.getTreePath().getLastPathComponent();
				if (firstNode == null)
					return;
				try {
					// Events without child indices throw here. In that case the node taken from
					// the path is used instead.
					firstNode = (ContactNode) firstNode.getChildAt(event.getChildIndices()[0]);
				} catch (NullPointerException npe) {
				}
				if (firstNode == null)
					return;

				String selectedText;
				selectedText = null;
				Object item = firstNode.getUserObject();
				if (item instanceof String)
					selectedText = (String) item;
				// Ordinary nodeChanged calls from fireNodeChanged leave the item as user object,
				// so only a String that differs from the current name counts as an edit.
				if (selectedText == null || UiUtils.equalsNullSafe(firstNode.getName(), selectedText))
					return;
				String oldName = firstNode.getName();
				firstNode.rename(selectedText);

				// restore the node's item as user object

				firstNode.setUserObject(firstNode.getItem());

				// notify the other views of the rename

				Messenger.getMainWindow().getListManager().contactRenamed(firstNode.getContact(), oldName, selectedText);
				if (firstNode.isContact())
					Messenger.getMainWindow().getWindowList().contactRenamed(firstNode.getContact(), oldName, selectedText);

				// re-sort the folder and reselect the node

				ContactNode parentNode = findNodeByFolder(firstNode.getParentFolder());
				// The selection is read before updateFolderNode, because refreshTree fires a
				// structure change that can drop the selection.
				ContactNode selectedNode = getFirstSelectedNode();
				updateFolderNode(parentNode);
				selectNode(selectedNode, false);
			}

			public void treeNodesInserted(TreeModelEvent treemodelevent) {
			}

			public void treeNodesRemoved(TreeModelEvent treemodelevent) {
			}

			public void treeStructureChanged(TreeModelEvent treemodelevent) {
			}
		});

		cellRenderer = new TreeNodeRenderer(this);
		setCellRenderer(cellRenderer);
		// Static setup of the renderer fonts. It runs after the renderer exists, before the first
		// rows are painted.
		TreeNodeRenderer.initFonts();

		// Editing is switched off again in modes 4 and 5 by setEditable(false). startEditingAtPath
		// also refuses in modes 3, 4 and 5.
		setCellEditor(new ContactCellEditor(this, cellRenderer));
		setEditable(true);

		/*
		 * set environment/interface stuff
		 */
		UIManager.put("Tree.hash", Color.white);
		UIManager.put("Tree.line", Color.white);
		putClientProperty("JTree.lineStyle", "None");

		// With the root hidden and no root handles, the root's folders and contacts appear as
		// top-level rows, and the root must stay expanded for them to show.
		setRootVisible(false);
		setShowsRootHandles(false);

		/*
		 * don't paint the background
		 */
		setOpaque(false);
		setBackground(Color.white);

		// The custom UI brings its own mouse handler and turns off BasicTreeUI's click toggling
		// and tree lines.
		setUI(new ContactTreeUI(this, this));

		addKeyListener(this);

		// Selecting a contact inside a collapsed folder does not expand that folder.
		setExpandsSelectedPaths(false);

		setDragEnabled(true);

		
		/*
		 * Drag and drop functions
		 */
		// transfer handler has the actual logic
		// of each operation possible
		
		this.setTransferHandler(new ContactTransferHandler());

		/*
		 * set up tool tip text
		 */
		setToolTipText(Messages.getString("ContactListHeader")); //$NON-NLS-1$

	}

	/**
	 * Each predicate tests one literal value of mode: 4 here, then 3, 1 and 5. keyPressed also
	 * treats 2 like 1 for Delete.
	 */
	public boolean isParticipantMode() {
		return mode == 4;
	}

	public boolean isFolderMode() {
		return mode == 3;
	}

	public boolean isContactListMode() {
		return mode == 1;
	}

	public boolean isReadOnlyMode() {
		return mode == 5;
	}

	/**
	 * Only switches the mode and stores the dialog. Editability is unchanged and no tree is built.
	 */
	public void showFolder(FindDialog window) {
		mode = 3;
		folderWindow = window;
	}

	/**
	 * In participant mode, editing is disabled and an empty root is created if needed, so
	 * addContact and the lookups have a tree to work on.
	 */
	public void showConversation(ConversationWindow window) {
		if (window == null) {
			throw new AssertionError("need conversation window"); //$NON-NLS-1$
		}
		mode = 4;
		conversationWindow = window;

		setEditable(false);

		if (rootNode == null)
			rebuildTree(Messenger.getSession());
    }	
	
	public void setReadOnlyMode() {
		mode = 5;
		setEditable(false);
	}

	public ConversationWindow getConversation() {
		return conversationWindow;
	}

	/**
	 * Stores the value as is, without touching editability or the tree contents.
	 */
	public void setMode(int mode) {
    this.mode = mode;
  }

	/*
	 * Rebuilds the tree, keeping the scroll position.
	 */
	public void refreshPreservingScroll() {
		JScrollBar vsb;
		int targetScrollValue;
		vsb = null;
		targetScrollValue = 0;
		if (isParticipantMode() || isReadOnlyMode())
			return;
		vsb = getVerticalScrollBar2();
		if (vsb != null)
			targetScrollValue = vsb.getValue();
		// Must run before clearModel, because clearModel drops rootNode and expansion can no
		// longer be read after that.
		saveExpansion();
		clearModel();
		reloadTree();
		if (vsb != null)
			vsb.setValue(targetScrollValue);
	}

	/*
	 * Clears the tree model, or marks the nodes of a participant list stale.
	 */
	public void clearModel() {
		if (isParticipantMode() || isReadOnlyMode()) {
			markNodesStale();
		} else {
			rootNode = null;
			treeModel = null;
			setModel(null);
		}
		repaint();
	}

	/*
	 * Reloads the tree.
	 */
	public void reloadTree() {

    MessengerSession session = Messenger.getSession();
    if (session == null) return;

    if (isParticipantMode() || isReadOnlyMode()) {
      if (rootNode == null) {
        // rebuildTree only creates the root node, so a participant list rebuilt here starts empty
        // until addContact adds to it.
        rebuildTree(session);
    }
      updateParticipants();

	} else {
	    rebuildTree(session);

		/*
		 * Suppress contact change handling while loading
		 */
		suppressRefresh = true;
		loadRootFolders(session);
		suppressRefresh = false;

		/*
		 * Restore folder and root level expansion.
		 */
		restoreExpansion();

		/*
		 * Select the first row
		 */
		setSelectionRow(0);
	}
	listener.updateEmptyState();
	repaint();
	}

	/*
	 * Rebuilds the tree.
	 */
	public void resetTree() {

		/*
		 * Unsubscribe contacts if conversation list.
		 */
		releaseContacts();

		/*
		 * Clear model and rebuild tree.
		 */
		rootNode = null;
		treeModel = null;
		setModel(null);

		/*
		 * Select first row.
		 */
		setSelectionRow(0);
		rebuildTree(Messenger.getSession());

		repaint();
	}

	/*
	 * Unsubscribes the contacts of a participant list.
	 */
	public void releaseContacts() {
		if (!isParticipantMode() && !isReadOnlyMode())
			return;
		if (rootNode == null)
			return;
		Enumeration items;
		Object node;
		items = rootNode.depthFirstEnumeration();
		node = items.nextElement();
		while (node != null) {
			if (node instanceof ContactNode) {
				ContactNode cn = (ContactNode) node;
				if (cn.isContact()) {
					Contact contact = cn.getContact();
					if (contact != null) {
						contact.unsubscribe();
					}
				}
			}
			node = items.nextElement();
		}
	}

	/*
	 * Checks conference membership against participants.
	 */
	private void updateParticipants() {
		if (isReadOnlyMode())
			return;
		if (!isParticipantMode())
			throw new AssertionError("not participant list");
		if (rootNode == null)
			return;

		Enumeration items;
		Object node;
		items = rootNode.depthFirstEnumeration();
		node = items.nextElement();
		while (node != null) {
			if (node instanceof ContactNode) {
				ContactNode cn = (ContactNode) node;
				if (cn.isContact()) {
					if (loadParticipant(cn)) {
						refreshParticipant(cn.getContact());
					}
				}
			}
			node = items.nextElement();
		}
	}

	/**
	 * Marks each contact node unknown. refreshParticipant then reloads such a node before copying
	 * status, which picks up any change in the conference.
	 */
	private void markNodesStale() {
		if (isReadOnlyMode())
			return;
		if (!isParticipantMode())
			throw new AssertionError("not participant list");
		if (rootNode == null)
			return;

		Enumeration items;
		Object node;
		items = rootNode.depthFirstEnumeration();
		node = items.nextElement();
		while (node != null) {
			if (node instanceof ContactNode) {
				ContactNode cn = (ContactNode) node;
				if (cn.isContact()) {
					cn.setUnknown(true);
				}
			}
			node = items.nextElement();
		}
	}

	/**
	 * Stores the rights value as the node's flags and redraws the node. A contact with no node is
	 * ignored, but rootNode must exist.
	 */
	public void setRights(Contact contact, long rights) {
		ContactNode cn = findNodeByObject(contact);
		if (cn == null)
			return;
		cn.setFlags(rights);
		fireNodeChanged(cn);
	}

	public boolean isConversationActive() {
		if (conversationWindow == null)
			return false;
		return conversationWindow.hasSession();
	}

	/**
	 * Sets the same strike-through flag that toggleSelectedFlag flips.
	 */
	public void markContactUnread(Contact contact) {
		ContactNode cn = findNodeByObject(contact);
		if (cn == null)
			return;
		cn.setStrikeThrough(true);
		fireNodeChanged(cn);
	}

	/*
	 * Restores folder expansion from the visibility setting of each folder, then
	 * expands the root node.
	 */
	private void restoreExpansion() {
		Enumeration items;
		Object node;

		items = rootNode.depthFirstEnumeration();
		node = items.nextElement();
		while (node != null) {
			if (node instanceof ContactNode) {
				ContactNode cn = (ContactNode) node;
				if (cn.isFolder()) {
					ContactFolder folder = cn.getFolder();
					if (folder != null) {
						boolean visible = folder.isVisible();
						setNodeExpanded(cn, visible, true);
					}
				}
			}
			node = items.nextElement();
		}
		setNodeExpanded(rootNode, true, true);
	}

	/*
	 * Update folder expansion state based on folder node attributes.
	 */
	private void updateFolderExpansion() {
		Enumeration items;
		Object node;

		items = rootNode.depthFirstEnumeration();
		node = items.nextElement();
		while (node != null) {
			if (node instanceof ContactNode) {
				ContactNode cn = (ContactNode) node;
				if (cn.isFolder()) {
					setNodeExpanded(cn, cn.isFlagged(), true);
				}
			}
			node = items.nextElement();
		}
	}

	/*
	 * Saves the current expansion state into each folder attribute.
	 */
	public void saveExpansion() {
		MessengerSession session = Messenger.getSession();
		if (session == null)
			return;
		if (rootNode == null)
			return;

		Enumeration items;
		Object node;
		items = rootNode.depthFirstEnumeration();
		node = items.nextElement();
		while (node != null) {
			if (node instanceof ContactNode) {
				ContactNode cn = (ContactNode) node;
				if (cn.isFolder()) {
					ContactFolder folder = cn.getFolder();
					if (folder != null && folder != currentFolder) { // root folder is skipped
						boolean expanded = isNodeExpanded(cn);
						folder.setVisible(expanded);
					}
				}
			}
			node = items.nextElement();
		}
	}

	/*
	 * Stores the current expanded state in each folder node.
	 */
	private void syncFolderExpansion() {
		MessengerSession session = Messenger.getSession();
		if (session == null)
			return;

		Enumeration items;
		Object node;
		items = rootNode.depthFirstEnumeration();
		node = items.nextElement();
		while (node != null) {
			if (node instanceof ContactNode) {
				ContactNode cn = (ContactNode) node;
				if (cn.isFolder()) {
					cn.setFlagged(isNodeExpanded(cn));
				}
			}
			node = items.nextElement();
		}
	}

	/*
	 * Returns true when the node's path is expanded.
	 */
	public boolean isNodeExpanded(ContactNode node) {
		TreeNode pn[]; // from root to node
		pn = node.getPath();
		TreePath tp = new TreePath(pn);
		return isExpanded(tp);
	}

	public void deselectAll() {
		clearSelection();
	}

	public int getSelectionCount() {
		TreePath tp[] = getSelectionPaths();
		if (tp == null)
			return 0;
		return tp.length;
	}

	/**
	 * Compares by identity with the last component of each selected path, and stops at the first
	 * match.
	 */
	private boolean isNodeSelected(ContactNode node) {
		boolean result = false;
		TreePath paths[] = getSelectionPaths();
		if (paths != null) {
			int nodeCount = paths.length;
			for (int i = 0; i < nodeCount && !result; i++) {
				ContactNode cn = (ContactNode) paths[i].getLastPathComponent();
				if (cn == node)
					result = true;
			}
		}
		return result;
	}

	/**
	 * With no selection, the contact's node replaces the selection and is scrolled into view.
	 * Otherwise it is added without scrolling, so repeated calls build up a multi-selection.
	 * Matching is by contact identity.
	 */
	public void selectContact(Contact contact) {
		boolean first = false;
		ContactNode node;
		TreeNode pn[];
		TreePath tp1;
		TreePath selectedPaths[] = getSelectionPaths();
		if (selectedPaths == null) {
			first = true;
		} else if (selectedPaths.length == 0) {
			first = true;
		}
		node = findNodeByContact(contact);
		if (node == null)
			return;
		pn = node.getPath();
		tp1 = new TreePath(pn);
		if (first) {
			setSelectionPath(tp1); // clears previous selection first
			scrollPathToVisible(tp1);
		} else {
			addSelectionPath(tp1);
		}
	}

	/**
	 * Replaces the whole selection. Null is ignored, so callers can pass a node that may be
	 * missing.
	 */
	private void selectNode(ContactNode node, boolean scrollToMakeVisible) {
		if (node == null)
			return;
		TreePath tp;
		TreeNode pn[];
		pn = node.getPath();
		tp = new TreePath(pn);
		setSelectionPath(tp);
		if (scrollToMakeVisible) {
			scrollPathToVisible(tp);
		}
	}

	/**
	 * Matches by identity against the node's item, which is a contact or a folder.
	 */
	public void selectObject(Object selectedItem, boolean scrollToMakeVisible) {
		ContactNode cn;
		cn = findNodeByObject(selectedItem);
		if (cn == null)
			return;
		selectNode(cn, scrollToMakeVisible);
	}

	/**
	 * The first object that is found replaces the selection and is scrolled to; later ones are
	 * appended. Objects without a node are skipped, and if none is found the selection is left
	 * unchanged.
	 */
	public void selectObjects(Object nodes[]) {
		ContactNode cn;
		TreeNode pn[];
		TreePath tp;
		boolean first;

		first = true;
		for (int i = 0; i < nodes.length; i++) {
			cn = findNodeByObject(nodes[i]);
			if (cn == null)
				continue;
			pn = cn.getPath();
			tp = new TreePath(pn);
			if (first) {
				setSelectionPath(tp);
				scrollPathToVisible(tp);
				first = false;
			} else
				addSelectionPath(tp);
		}
	}

	public void showFolderNamed(String folderName) {

		ContactNode parentNode;

		// A null or empty name resolves to the root. The folder is expanded quietly, without
		// re-sorting or selecting it.
		parentNode = findFolderNode(folderName);
		if (parentNode == null)
			return;

		setNodeExpanded(parentNode, true, true);
	}

	/*
	 * Expands or collapses the given folder node. Unless quiet, an expanded
	 * folder is also re-sorted and selected.
	 */
	public void setNodeExpanded(ContactNode node, boolean expanded, boolean quiet) {
		if (isNodeExpanded(node) == expanded)
			return;
		if (!node.isFolder())
			return;

		TreePath tp;
		TreeNode pn[];
		pn = node.getPath();
		tp = new TreePath(pn);

		if (expanded) {
			setExpandedState(tp, true);
		} else {
			setExpandedState(tp, false);
		}

		if (!quiet && expanded) {

			/*
			 * Since it's expanding, also show it.
			 */
			updateFolderNode(node);
			selectNode(node, true);
		}
	}

	/*
	 * Creates the root node and a new tree model for the session.
	 *
	 */
	private void rebuildTree(MessengerSession session) {
		if (session == null)
			return;

		currentFolder = session.getRootFolder();
		rootNode = new ContactNode(currentFolder);

		treeModel = new DefaultTreeModel(rootNode);
		setModel(treeModel);
		// This listener belongs to every model built here, so it is the one that handles edits
		// once a session is loaded.
		treeModel.addTreeModelListener(new TreeModelListener() {

			public void treeNodesChanged(TreeModelEvent event) {

				ContactNode firstNode;
				firstNode = (ContactNode) event.getTreePath().getLastPathComponent();
				if (firstNode == null) return;
				try {
					firstNode = (ContactNode) firstNode.getChildAt(event.getChildIndices()[0]);
				} catch (NullPointerException npe) {
				}
				if (firstNode == null) return;

				String selectedText;
				selectedText = null;
				Object item = firstNode.getUserObject();
				if (item instanceof String)
					selectedText = (String) item;
				// Status refreshes through fireNodeChanged leave a non-String user object and are
				// ignored here.
				if (selectedText == null || UiUtils.equalsNullSafe(firstNode.getName(), selectedText)) return;
				String oldName = firstNode.getName();
				firstNode.rename(selectedText);

				// restore the node's item as user object

				firstNode.setUserObject(firstNode.getItem());

				// notify the other views of the rename

				Messenger.getMainWindow().getListManager().contactRenamed(firstNode.getContact(), oldName, selectedText);
				if (firstNode.isContact())
					Messenger.getMainWindow().getWindowList().contactRenamed(firstNode.getContact(), oldName, selectedText);

				// re-sort the folder and reselect the node

				ContactNode parentNode = findNodeByFolder(firstNode.getParentFolder());
				ContactNode selectedNode = getFirstSelectedNode();
				updateFolderNode(parentNode);
				selectNode(selectedNode, false);
			}

			public void treeNodesInserted(TreeModelEvent treemodelevent) {
			}

			public void treeNodesRemoved(TreeModelEvent treemodelevent) {
			}

			public void treeStructureChanged(TreeModelEvent treemodelevent) {
			}
		});

	}

	/**
	 * Responds to changes in the status of any particular contact.
	 * 
	 * @param contact
	 */
	public void contactChanged(Contact contact) {
		if (contact == null) {
			throw new IllegalArgumentException("null argument"); //$NON-NLS-1$
		}

		// suppress if there is no session
		if (Messenger.getSession() == null) return;
		// suppress if suppression flag is active
		if (suppressRefresh) return;

		// suppress if tree not loaded yet
		if (rootNode == null) return;

		if (isParticipantMode() || isReadOnlyMode()) {
			refreshParticipant(contact);
		} else {
			updateContactNode(contact);
		}
	}
	
	/*
	 * Refreshes a normal (non-participant) node associated with contact object.
	 */
	private void updateContactNode(Contact contact) {
		
		if (!contact.isLinked())
			return;

		/*
		 * may be multiple nodes referencing the same entry
		 */

		String key = contact.getDn();
		ContactNode node = findNodeByName(key);
		int oldStatus;
		String oldText;
		if (node != null) {
			oldStatus = node.getStatus();
			oldText = node.getStatusText();
		} else {
			// A contact with no shown node, for example one hidden by filter 1, counts as old
			// presence 1 with no text. Example: such a contact changes to 2, so handleStatusChange
			// signals it online, and with filter 1 the tree is rebuilt so the contact appears.
			oldStatus = 1;
			oldText = null;
		}
		int newStatus = contact.getPresence();
		String newText = contact.getStatusMessage();
		// Nothing has changed, so the tree is not touched or repainted.
		if (newStatus == oldStatus && UiUtils.equalsNullSafe(newText, oldText))
			return;

		/*
		 * Contact has changed its status.
		 */
		handleStatusChange(contact, oldStatus, newStatus);

		// From here until the end, paint draws nothing, hiding intermediate states of the rebuild.
		updating = true;

		// Updates every node with this DN, not only the first one compared above.
		refreshNodesNamed(key);

		/*
		 * When the display is filtered, contacts may switch inclusion state. When
		 * this happens, the tree needs to be rebuilt.
		 */

		JScrollBar vsb;
		int targetScrollValue;
		targetScrollValue = 0;
		vsb = getVerticalScrollBar2();
		if (vsb != null)
			targetScrollValue = vsb.getValue();

		// Filter 1 hides presence 0, 1 and 6. A transition into or out of 0, 1 or 6 can change which
		// contacts are included, so the tree is rebuilt rather than re-sorted.
		if (filterType == 1 && (newStatus == 1 || newStatus == 0 || newStatus == 6 || oldStatus == 1 || oldStatus == 0 || oldStatus == 6)) {
			// The selection is read before refreshPreservingScroll replaces the nodes.
			ContactNode selectedNode = getFirstSelectedNode();
			refreshPreservingScroll();
			selectNode(selectedNode, false);
		} else if (showOffline) {

			/*
			 * Rearrange children according to new status order.
			 */
			ContactNode selectedNode = getFirstSelectedNode();
			// When showOffline is set, the root's children are re-sorted in place instead of
			// rebuilding the tree.
			updateFolderNode(rootNode);
			selectNode(selectedNode, false);
		}

		if (vsb != null) {
			// The saved value is set again and read back until the scroll bar reports it, because
			// after a rebuild the first setValue may not stick.
			int scrollPane = targetScrollValue;
			vsb.setValue(targetScrollValue);
			/*
			 * The value may not take after a single set, so repeat until it does.
			 */

			targetScrollValue = vsb.getValue();
			while (targetScrollValue != scrollPane) {
				vsb.setValue(scrollPane);
				targetScrollValue = vsb.getValue();
			}
		}

		// Painting is allowed again, and one repaint shows the finished state.
		updating = false;
		repaint();
	}

	/*
	 * Updates any matching participant node based on given Contact object.
	 */
	private void refreshParticipant(Contact contact) {
		ContactNode cn;
		cn = findNodeByName(contact.getDn());
		if (cn == null)
			return; // not in contact list
		if (cn.isUnknown()) {
			if (!loadParticipant(cn))
				return;
		}
		syncNodeStatus(cn);
		fireNodeChanged(cn);
	}

	/*
	 * Signals contacts coming online or going offline in the main contact list.
	 */
	private void handleStatusChange(Contact contact, int oldStatus, int newStatus) {
		boolean quiet = false;
		if (oldStatus == newStatus)
			return;
		if (mode != 1)
			return;
		MessengerSession session = Messenger.getSession();
		if (session == null)
			return;
		// The quiet preference suppresses only the main window's signal, and only while the
		// session's own status isn't 2. The notifier popups depend solely on their own
		// preferences.
		if (DefaultColors.getQuietUnlessAvailable() && session.getStatus() != 2)
			quiet = true;
		if (Messenger.getMainWindow().isSigningIn())
			return;
		if (newStatus != 1 && newStatus != 6) {
			if ((oldStatus == 1 || oldStatus == 0) && newStatus == 2) {
				if (!quiet)
					Messenger.getMainWindow().signalContactOnline();
				if (DefaultColors.getShowPresenceOpen())
					Messenger.getNotifier().showOnline(contact);
			}
		} else {
			if (!quiet)
				Messenger.getMainWindow().signalContactOffline();
			if (DefaultColors.getShowPresenceClose())
				Messenger.getNotifier().showOffline(contact);
		}
	}

	/*
	 * Resolves the contact of a participant node that is not yet known, from the
	 * conference or else from the session.
	 */
	private boolean loadParticipant(ContactNode cn) {
		if (!isParticipantMode())
			return false;
		if (conversationWindow == null)
			throw new AssertionError("need conversation window");

		boolean result = false;
		Conference conference = conversationWindow.getConference();

		if (conference != null) {

			/*
			 * try to get from conference
			 */

			Contact contact;
			int participantCount = conference.getParticipantCount();
			for (int i = 0; !result && i < participantCount; i++) {
				contact = conference.getParticipant(i);
				if (UiUtils.equalsIgnoreCaseNullSafe(contact.getDn(), cn.getDn())) {
					cn.setContact(contact);
					cn.setUnknown(false);
					result = true;
				}
			}

		} else {
            
            /*
             * try to get by userid
             */
            
            MessengerSession session = Messenger.getSession();
            if (session == null)
                return false;
            
          try {
              Contact contact = session.fetchContact(cn.getDn());
              cn.setContact(contact);
              contact.subscribe();
              // If subscribe throws, the node keeps the fetched contact but stays unknown, so a
              // later refresh tries again.
              cn.setUnknown(false);
              result = true;
          } catch (ChatException ce) {
              ce.printStackTrace();
          }
            }
		
		return result;
	}

	/**
	 * The tree usually sits in a JViewport inside a JScrollPane. If it is not in a scroll pane,
	 * this returns null and callers skip restoring the scroll position.
	 */
	private JScrollBar getVerticalScrollBar2() {
		JScrollBar vsb = null;
		Container parent = getParent();
		if (parent instanceof JViewport) {
			parent = parent.getParent();
		}
		if (parent instanceof JScrollPane) {
			vsb = ((JScrollPane) parent).getVerticalScrollBar();
		}
		return vsb;
	}

	public int getFilterType() {
		return filterType;
	}

	/**
	 * Values other than 0, 1 and 3 throw AssertionError, and the current value returns at once. In
	 * modes 4 and 5 the refresh does nothing, so the new value only takes effect at the next load.
	 */
	public void setFilterType(int filterType) {
		if (filterType != 0 && 
			filterType != 1 && 
			filterType != 3)
			throw new AssertionError("invalid filter type");

		if (this.filterType == filterType) {
			return;
		}
		this.filterType = filterType;
		refreshPreservingScroll();

		/*
		 * persist to user prefs
		 */
		if (mode == 1 && this.filterType != DefaultColors.getContactsFilter()) {
			DefaultColors.setContactsFilter(this.filterType);
		}
	}

	/**
	 * Matches any item (contact or folder) by identity with getItem. Unlike the other lookups, it
	 * has no rootNode null check.
	 */
	private ContactNode findNodeByObject(Object selectedFolder) {
		Object node;
		ContactNode cn;
		Enumeration items;

		items = rootNode.depthFirstEnumeration();

		node = items.nextElement();
		while (node != null) {
			if (node instanceof ContactNode) {
				cn = (ContactNode) node;
				if (cn.getItem() == selectedFolder)
					return cn;
			}
			node = items.nextElement();
		}
		return null;
	}

	/*
	 * Finds an existing node for the given contact.
	 */
	private ContactNode findNodeByContact(Contact contact) {

		if (rootNode == null)
			return null;

		Object node;
		ContactNode cn;
		Enumeration items;
		items = rootNode.depthFirstEnumeration();

		node = items.nextElement();
		while (node != null) {
			if (node instanceof ContactNode) {
				cn = (ContactNode) node;
				if (cn.isContact()) {
					if (cn.getContact() == contact)
						return cn;
				}
			}
			node = items.nextElement();
		}
		return null;
	}

	/*
	 * Looks for already existing displayed node by textual description.
	 */
	private ContactNode findNodeByName(String matchThis) {
		if (rootNode == null)
			return null;

		Enumeration items;
		ContactNode node;
		Object nodeObj;
		items = rootNode.depthFirstEnumeration();
		nodeObj = items.nextElement();
		while (nodeObj != null) {
			if (nodeObj instanceof ContactNode) {
				node = (ContactNode) nodeObj;
				if (node.isContact()) {
					if (UiUtils.equalsIgnoreCaseNullSafe(matchThis, node.getDn())) {
						return node;
					}
				}
			}
			nodeObj = items.nextElement();
		}
		return null;
	}

	/**
	 * A null or empty name resolves to the root. Any other name must equal a folder node's name
	 * exactly, including case.
	 */
	private ContactNode findFolderNode(String folderName) {

		/*
		 * looking for root node
		 */
		if (folderName == null || folderName.length() == 0)
			return rootNode;

		Enumeration items;
		Object nodeObj;
		items = rootNode.depthFirstEnumeration();
		nodeObj = items.nextElement();
		while (nodeObj != null) {
			if (nodeObj instanceof ContactNode) {
				ContactNode contactNode = (ContactNode) nodeObj;
				if (contactNode.isFolder()) {
					if (UiUtils.equalsNullSafe(folderName, contactNode.getName())) {
						return contactNode;
					}
				}
			}
			nodeObj = items.nextElement();
		}
		return null;
	}


	/*
	 * Finds an existing node for the given folder.
	 */
	private ContactNode findNodeByFolder(ContactFolder folder) {

		/*
		 * looking for root node
		 */
		if (folder == null)
			return rootNode;

		Object node;
		ContactNode cn;
		Enumeration items;

		items = rootNode.depthFirstEnumeration();
		node = items.nextElement();
		while (node != null) {
			if (node instanceof ContactNode) {
				cn = (ContactNode) node;
				if (cn.isFolder()) {
					if (cn.getFolder() == folder)
						return cn;
				}
			}
			node = items.nextElement();
		}
		return null;
	}

	/**
	 * Refreshes every contact node whose DN matches case-insensitively. A null key does nothing.
	 */
	private void refreshNodesNamed(String key) {

		if (key == null)
			return;

		ContactNode node;
		Object nodeObj;
		Enumeration items;

		items = rootNode.depthFirstEnumeration();
		nodeObj = items.nextElement();
		while (nodeObj != null) {
			if (nodeObj instanceof ContactNode) {
				node = (ContactNode) nodeObj;
				if (node.isContact()) {
					if (UiUtils.equalsIgnoreCaseNullSafe(key, node.getDn())) {
						syncNodeStatus(node);
						fireNodeChanged(node);
					}
				}
			}
			nodeObj = items.nextElement();
		}
	}

	/**
	 * Copies the presence and status message from the node's contact into the node. Nodes without
	 * a contact are left unchanged.
	 */
	private void syncNodeStatus(ContactNode node) {
		if (node == null)
			return;
		Contact contact = node.getContact();
		if (contact == null)
			return;
		node.setStatus(contact.getPresence());
		node.setStatusText(contact.getStatusMessage());
	}

	/**
	 * Redraws the node of this contact without reading its presence again.
	 */
	public void fireContactChanged(Contact contact) {
		ContactNode cn = findNodeByContact(contact);
		if (cn != null)
			treeModel.nodeChanged(cn);
	}

	/**
	 * This event also reaches the rename listener, which ignores it because the user object is not
	 * a String.
	 */
	private void fireNodeChanged(ContactNode node) {
		treeModel.nodeChanged(node);

	}

	/**
	 * Contact nodes have no folder and are ignored. The children are sorted with this tree passed
	 * in, and refreshTree then rebuilds the display of the whole tree, not only this folder.
	 */
	private void updateFolderNode(ContactNode node) {
		if (node == null)
			return;
		if (node.getFolder() == null)
			return;

		/*
		 * Resort children and refresh display of folder and children.
		 */
		node.sortChildren(this);
		refreshTree();
	}

	public boolean isShowOffline() {
		return showOffline;
	}

	/*
	 * Sets whether the tree sorts offline contacts.
	 */
	public void setShowOffline(boolean show) {
		if (show == showOffline)
			return;
		showOffline = show;
		updateFolderNode(rootNode);

		/*
		 * persist to user prefs
		 */
		if (mode == 1 && showOffline != DefaultColors.getSortContacts()) {
			DefaultColors.setSortContacts(showOffline);
		}
	}

	/*
	 * Loads the contacts and subfolders of the root folder into the tree.
	 */
	private void loadRootFolders(MessengerSession session) {
		if (session == null)
			throw new IllegalArgumentException("invalid user argument");

		ContactFolder folder;
		ContactNode folderNode;
		int folderCount;
		int contactCount = 0;
		contactCount += loadFolder(currentFolder, rootNode);

		folderCount = currentFolder.getFolderCount();
		for (int i = 0; i < folderCount; i++) {
			folder = currentFolder.getFolder(i);
			folderNode = new ContactNode(folder);
			rootNode.add(folderNode);
			contactCount += loadFolder(folder, folderNode);
		}

		updateFolderNode(rootNode);
	}

	/*
	 * Adds all contacts to the specified folder node based on the contact objects
	 * associated with the corresponding folder.
	 */
	private int loadFolder(ContactFolder sourceFolder, ContactNode destNode) {
		if (sourceFolder == null)
			throw new AssertionError("null folder argument");
		int count;
		int contactCount = 0;
		count = sourceFolder.getContactCount();
		for (int i = 0; i < count; i++) {
			insertContactNode(destNode, sourceFolder.getContact(i));
			contactCount++;
		}
		return contactCount;
	}

	/*
	 * Adds a contact by user id to the named folder.
	 */
	public boolean moveContact(String selectedUserId, String targetFolder) {

		Contact newContact = null;
		ContactNode targetNode;
		ContactFolder target;
		int result = 0;

		targetNode = findFolderNode(targetFolder);
		if (targetNode == null)
			targetNode = rootNode;
		target = targetNode.getFolder();

		try {
			newContact = target.addContactByUserId(selectedUserId);
		} catch (ChatException ce) {
			result = ce.getErrorCode();
		}
		if (result != 0) {
			showError(result);
			return false;
		}

		addContactTo(newContact, targetNode);
		return true;
	}

	/**
	 * Expands the target quietly, inserts the node, reports its index to the model, re-sorts, and
	 * selects the new node. A contact hidden by filter 1 stops after the expansion.
	 */
	private void addContactTo(Contact contact, ContactNode targetNode) {
		if (contact == null || targetNode == null)
			return;
		ContactNode addedNode;
		int insertPoint;
		int indices[];

		setNodeExpanded(targetNode, true, true);
		addedNode = insertContactNode(targetNode, contact);
		if (addedNode == null)
			return;
		insertPoint = targetNode.getIndex(addedNode);
		indices = new int[1];
		indices[0] = insertPoint;
		treeModel.nodesWereInserted(targetNode, indices);
		updateFolderNode(targetNode);
		selectNode(addedNode, true);
		listener.updateEmptyState();
	}

	/*
	 * Adds the given contacts to the named folder.
	 */
	public boolean addContacts(Vector newContacts, String targetFolder) {
		int status;
		int status2;
		int stageCount;
		int contactCount;
		Contact newContact;
		int indices[];
		ContactNode targetNode;
		ContactFolder destination;
		ContactNode addedNode;
		ContactNode firstNode;

		if (newContacts == null) {
			throw new IllegalArgumentException("invalid argument");
		}

		contactCount = newContacts.size();
		firstNode = null;

		if (contactCount == 0)
			return false;

		// The wait cursor covers the server calls. It is reset before the error dialog appears.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		status = 0;
		targetNode = findFolderNode(targetFolder); // returns root for null
		// folder
		if (targetNode == null) {
			targetNode = rootNode;
			destination = currentFolder;
		} else {
			destination = targetNode.getFolder();
			setNodeExpanded(targetNode, true, true);
		}
		// Only the indices of inserted nodes are reported. All rows are rebuilt
		// afterwards by updateFolderNode.
		indices = new int[contactCount];
		int insertedCount = 0;
		for (int i = 0; i < contactCount; i++) {

			newContact = (Contact) newContacts.get(i);

			/*
			 * add the contact to the folder
			 */
			try {
				stageCount = destination.createContact(newContact);
			} catch (ChatException ce) {
				stageCount = ce.getErrorCode();
			}
			if (stageCount != 0) {
				status = stageCount;
				continue;
			}
			addedNode = insertContactNode(targetNode, newContact);
			// Stays null while inserts are filtered out, so it ends up as the first node actually
			// added, or null, which selectNode ignores.
			if (firstNode == null)
				firstNode = addedNode;
			status2 = 0;
			if (addedNode == null) {
				status2 = 0;
			} else {
				status2 = targetNode.getIndex(addedNode);
				indices[insertedCount++] = status2;
			}
		}
		if (insertedCount > 0)
			treeModel.nodesWereInserted(targetNode, Arrays.copyOf(indices, insertedCount));
		updateFolderNode(targetNode);
		selectNode(firstNode, true);
		listener.updateEmptyState();
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		if (status != 0) {
			showError(status);
			return false;
		}
		return true;
	}

	/*
	 * Adds a node for the contact under the given node, unless the online filter
	 * hides the contact.
	 */
	private ContactNode insertContactNode(ContactNode destNode, Contact contact) {

		if (destNode == null) {
			throw new IllegalArgumentException("invalid parent argument");
		}

		if (contact == null) {
			throw new IllegalArgumentException("invalid child argument");
		}

		/*
		 * extract presence to operate by filter
		 */
		if (filterType == 1) {
			int presence = contact.getPresence();
			if (presence == 1 || presence == 0 || presence == 6) {
				return null;
			}
		}

		ContactNode childNode = new ContactNode(contact);
		destNode.add(childNode);
		return childNode;
	}

	/*
	 * Adds a single contact to the participant list.
	 */
	public void addContact(Contact contact) {
		if (contact == null)
			throw new IllegalArgumentException("null argument");
		if (rootNode == null)
			rebuildTree(Messenger.getSession()); // tree not loaded yet

		try {
			contact.subscribe();
		} catch (ChatException ce) {
			ce.printStackTrace();
		}
		ContactNode cn = new ContactNode(contact);
		rootNode.add(cn);
		setNodeExpanded(rootNode, true, true);
		syncNodeStatus(cn);
		refreshTree();

		/*
		 * Select the first row if the new node is first.
		 */
		if (rootNode.getIndex(cn) == 0) {
			revalidate();
			setSelectionRow(0);
		} else {
			updateFolderNode(rootNode);
		}
	}

	/**
	 * Invites into this tree's conversation, unless the node has no contact or its presence is 0,
	 * 1 or 6. exportDone calls it on the target tree of a drag from another tree.
	 */
	private void inviteNode(ContactNode cn) {
		Contact contact;
		contact = cn.getContact();
		if (contact == null)
			return;
		int presence = contact.getPresence();
		if (presence == 1
			|| presence == 0
			|| presence == 6) {
			return;
		}
		conversationWindow.inviteParticipant(contact, (String) null);
	}

	/*
	 * Adds the selected participants to the named contact folder.
	 */
	public void addSelectedToContacts(String contactFolder) {
		int saveStatus;
		ContactFolder selectedFolder;
		Contact contact;
		ContactNode cn;

		if (!isParticipantMode() && !isReadOnlyMode())
			throw new AssertionError("addSelectedParticipantsToContacts called from not-partic list");

		MessengerSession session = Messenger.getSession();
		if (session == null)
			return;

		/*
		 * get list selections
		 */
		TreePath paths[] = getSelectionPaths();
		if (paths == null)
			return;

		selectedFolder = session.findFolderByName(contactFolder);
		if (selectedFolder == null)
			return;

		/*
		 * add selected participants to contact list
		 */
		saveStatus = 0; // status of the last failed attempt

		for (int i = 0; i < paths.length; i++) {
			cn = (ContactNode) paths[i].getLastPathComponent();
			contact = cn.getContact();
			if (contact == null)
				continue;
			int status;
			try {
				status = selectedFolder.createContact(contact);
			} catch (ChatException ce) {
				status = ce.getErrorCode();
			}
			if (status != 0)
				saveStatus = status;
		}

		Messenger.getMainWindow().getListManager().reloadAll();
		if (saveStatus != 0)
			showError(saveStatus);
	}

	/**
	 * Uses the lead selection. A contact is replaced by its parent. The root, or no selection,
	 * gives null, which findFolderNode maps back to the root.
	 */
	public String getSelectedFolderName() {
		TreePath tp = getSelectionPath();
		if (tp == null)
			return null;
		ContactNode cn = (ContactNode) tp.getLastPathComponent();

		/*
		 * drill up on contact selection
		 */
		if (cn != null && cn.isContact())
			cn = (ContactNode) cn.getParent();
		if (cn == null || cn.isRoot())
			return null;
		return cn.getName();
	}

	/**
	 * Null when nothing is selected. Otherwise the nodes come in the order of getSelectionPaths.
	 */
	private ContactNode[] getSelectedNodes() {
		TreePath tp[] = getSelectionPaths();
		if (tp == null)
			return null;
		ContactNode cn[] = new ContactNode[tp.length];
		for (int i = 0; i < tp.length; i++) {
			cn[i] = (ContactNode) tp[i].getLastPathComponent();
		}
		return cn;
	}

	/**
	 * The first entry of getSelectionPaths, which need not be the lead selection.
	 */
	private ContactNode getFirstSelectedNode() {
		TreePath tp[] = getSelectionPaths();
		if (tp == null)
			return null;
		return (ContactNode) tp[0].getLastPathComponent();
	}

	/*
	 * Method for removing the participant from the conversation
	 */
	public void removeContact(Contact contact) {
		if ((!isParticipantMode()) && !isReadOnlyMode())
			throw new IllegalArgumentException("only valid for participants list");

		ContactNode cn;
		cn = findNodeByName(contact.getDn());
		if (cn == null)
			return;
		cn.removeFromParent();
		contact.unsubscribe();
		refreshTree();
	}

	/**
	 * @param name
	 */
	public void createFolder(String name) {

		if (isParticipantMode() || isFolderMode() || isReadOnlyMode()) return;
		if (rootNode == null) return;
		if (currentFolder == null) return;

		/*
		 * without a name, pick an unused default name and start editing it
		 */

		String newFolderName;
		if (name != null) {
			newFolderName = name;
		} else {
			newFolderName = Messages.getString("NewFolder"); //$NON-NLS-1$
			String baseName = newFolderName;
			int suffix;
			suffix = 2; // initial suffix, if required
			while (findFolderNode(newFolderName) != null) {
				newFolderName = baseName + " " + suffix; //$NON-NLS-1$
				suffix++;
			}
		}

		ContactFolder newFolder = null;
		int rc;
		rc = 0;
		try {
			newFolder = currentFolder.createFolder(newFolderName);
		} catch (ChatException ce) {
			rc = ce.getErrorCode();
		}
		// A null folder with no exception leaves rc at 0, and showError ignores 0.
		if (newFolder == null) {
			showError(rc);
			return;
		}
		ContactNode newNode = new ContactNode(newFolder);
		rootNode.add(newNode);
		int insertPoint = rootNode.getIndex(newNode);
		int indices[];
		indices = new int[1];
		indices[0] = insertPoint;
		treeModel.nodesWereInserted(rootNode, indices);
		// For a generated name the new folder is sorted, selected and opened for editing. The
		// typed name then reaches the rename listener.
		if (name == null) {
			listener.updateEmptyState();
			updateFolderNode(rootNode);
			selectObject(newFolder, true);
			startEditingAtPath(getSelectionPath());
		}
	}

	/**
	 * 0 is ignored. Three specific codes get their own messages; the two limit messages include a
	 * value from the session, or 1 without a session. Any other code goes to ErrorDialog as a
	 * number.
	 */
	public static void showError(int status) {
		if (status == 0)
			return;
		String message;

		if (status == 53545) {
			int max_contacts = 1;
			MessengerSession session = Messenger.getSession();
			if (session != null) max_contacts = session.getMaxContacts();
			// The limit is passed as a String, so MessageFormat inserts the digits without locale
			// grouping; for example, 1000 stays "1000" instead of "1,000".
			message = MessageFormat.format(Messages.getString("YourContactLimit"), String.valueOf(Integer.valueOf(max_contacts))); //$NON-NLS-1$
			ErrorDialog.show(Messenger.getMainWindow(), message);
		} else if (status == 53548) {
			int max_folders = 1;
			MessengerSession session = Messenger.getSession();
			if (session != null) max_folders = session.getMaxContacts();
			message = MessageFormat.format(Messages.getString("YourFolderLimit"), String.valueOf(Integer.valueOf(max_folders))); //$NON-NLS-1$
			ErrorDialog.show(Messenger.getMainWindow(), message);
		} else if (status == 53517) {
			ErrorDialog.show(Messenger.getMainWindow(), Messages.getString("AddInvalidUser"));
		} else {
			ErrorDialog.show(Messenger.getMainWindow(), status);
		}
	}

	/*
	 * Updates tree representation. Call after adding or removing contacts or
	 * folders.
	 */
	public void refreshTree() {
		syncFolderExpansion();
		int height = cellRenderer.getFontHeight() + 2;
		if (height < 19)
			height = 19;
		setRowHeight(height);
		treeModel.nodeStructureChanged(rootNode);
		updateFolderExpansion();
	}

	public boolean hasSelectedFolder() {
		if (isParticipantMode() || isReadOnlyMode())
			return false;
		TreePath paths[] = getSelectionPaths();
		ContactNode node;
		if (paths == null)
			return false;
		for (TreePath path : paths) {
			node = (ContactNode) path.getLastPathComponent();
			if (node.isFolder()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Counts only the folder's own contacts. A folder with no contacts is deleted without
	 * confirmation.
	 */
	private boolean hasNonEmptyFolderSelected() {
		if (isParticipantMode() || isReadOnlyMode())
			return false;
		TreePath paths[] = getSelectionPaths();
		ContactNode node;
		ContactFolder folder;
		if (paths == null)
			return false;
		for (TreePath path : paths) {
			node = (ContactNode) path.getLastPathComponent();
			if (node.isFolder()) {
				folder = node.getFolder();
				if (folder.getContactCount() > 0) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Deletes the contact from its group. It returns -1 when there is no contact or group, and
	 * otherwise the deletion result.
	 */
	private int checkContactMove(Contact movedContact) {
		if (movedContact == null)
			return -1;
		ContactFolder fromFolder = movedContact.getGroup();
		if (fromFolder == null)
			return -1;

		/*
		 * delete contact from its folder
		 */
		int result;
		result = fromFolder.deleteContact(movedContact);
		if (result != 0)
			return result;
		return 0;
	}

	/**
	 * Folders can only be deleted from the root folder, which is currentFolder.
	 */
	private int checkFolderMove(ContactFolder movedFolder) {
		if (movedFolder == null)
			return -1;
		ContactFolder fromFolder = currentFolder;
		if (fromFolder == null)
			return -1;

		/*
		 * delete folder from the root folder
		 */
		int result;
		result = fromFolder.deleteFolder(movedFolder);
		if (result != 0)
			return result;
		return 0;
	}

	/*
	 * Deletes the node's contact or folder and, on success, removes the node
	 * from the tree.
	 */
	private int deleteNode(ContactNode node) {
		int result = 0;
		if (node.isContact()) {
			result = checkContactMove(node.getContact());
			if (result != 0)
				return result;
		} else {
			result = checkFolderMove(node.getFolder());
			if (result != 0)
				return result;
		}
		node.removeFromParent();
		return 0;
	}

	/*
	 * Passes the selected participants to the conversation window.
	 */
	private void forwardSelected() {
		if (conversationWindow == null)
			return;
		TreePath paths[] = getSelectionPaths();
		if (paths == null)
			return;
		ContactNode node;
		for (TreePath path : paths) {
			node = (ContactNode) path.getLastPathComponent();
			conversationWindow.leaveConversation(node.getContact(), UiUtils.getCurrentDate(), false);
		}
	}

	/*
	 * Toggles the strike-through state of the selected participants and passes
	 * it to the conversation window.
	 */
	public void toggleSelectedFlag() {
		if (conversationWindow == null)
			return;
		TreePath paths[] = getSelectionPaths();
		if (paths == null)
			return;
		ContactNode node;
		for (TreePath path : paths) {
			node = (ContactNode) path.getLastPathComponent();
			if (node.isStrikeThrough()) {
				conversationWindow.inviteContact(node.getContact(), false);
				node.setStrikeThrough(false);
			} else {
				conversationWindow.inviteContact(node.getContact(), true);
				node.setStrikeThrough(true);
			}
		}
	}

	/*
	 * Sends remove for the participant selection.
	 */
	public void removeSelectedFromConversation() {
		if (conversationWindow == null)
			return;
		TreePath paths[] = getSelectionPaths();
		if (paths == null)
			return;
		ContactNode node;
		for (TreePath path : paths) {
			node = (ContactNode) path.getLastPathComponent();
			conversationWindow.removeParticipant(node.getContact());
		}
	}

	/**
	 * In modes 4 and 5 this forwards the selection instead. Otherwise it deletes contacts first
	 * and then folders, keeps the first error, and afterwards selects the row where the lowest
	 * selected row was, clamped to the last row. Example: ten rows with rows 8 and 9 selected
	 * leaves eight rows, so row 9 is clamped to 7.
	 */
	public void deleteSelected() {
		int deletedStatus;
		ContactNode movedNodes[];
		ContactNode movedFolders[];
		ContactNode node;
		int nodeCount;
		int folderCount;
		int contactCount;

		if (isParticipantMode() || isReadOnlyMode()) {
			forwardSelected();
			return;
		}

		// Read before anything is removed. It is -1 when nothing is selected.
		nodeCount = getMinSelectionRow();
		TreePath paths[] = getSelectionPaths();
		if (paths == null)
			return;

		/*
		 * get user confirmation
		 */
		if (hasNonEmptyFolderSelected()) {
			ConfirmDialog confirm = new ConfirmDialog(Messages.getString("FolderDelete"));
			confirm.setLocationRelativeTo(this);
			confirm.setVisible(true);
			if (!confirm.isConfirmed())
				return;
		}

		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		/*
		 * collect contacts and folders separately; contacts are deleted first
		 */
		deletedStatus = 0;
		movedNodes = new ContactNode[paths.length];
		contactCount = 0;
		for (int i = 0; i < paths.length; i++) {
			node = (ContactNode) paths[i].getLastPathComponent();
			if (!node.isFolder()) {
				movedNodes[contactCount++] = node;
			}
		}
		movedFolders = new ContactNode[paths.length];
		folderCount = 0;
		for (int i = 0; i < paths.length; i++) {
			node = (ContactNode) paths[i].getLastPathComponent();
			if (node.isFolder()) {
				movedFolders[folderCount++] = node;
			}
		}

		/*
		 * remove from tree, one by one
		 */
		for (int i = 0; i < contactCount; i++) {
			int error = deleteNode(movedNodes[i]);
			if (deletedStatus == 0)
				deletedStatus = error;
		}
		for (int i = 0; i < folderCount; i++) {
			int error = deleteNode(movedFolders[i]);
			if (deletedStatus == 0)
				deletedStatus = error;
		}

		refreshTree();
		listener.updateEmptyState();
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

		if (deletedStatus != 0) {
			ErrorDialog.show(Messenger.getMainWindow(), deletedStatus);
		} else {
			int rowCount = getRowCount();
			if (nodeCount >= rowCount)
				nodeCount = rowCount - 1;
			setSelectionRow(nodeCount);
		}
	}

	/*
	 * Sets the pending state of the contact's node.
	 */
	public void setContactFlag(Contact contact, boolean state) {
		if (contact == null)
			throw new IllegalArgumentException("invalid argument");
		ContactNode cn = findNodeByName(contact.getDn());
		if (cn == null)
			return;
		cn.setPending(state);
		syncNodeStatus(cn);
		fireNodeChanged(cn);
	}

	/*
	 * Starts conversation with selected users or conference.
	 */
	private boolean addSelectedToConversation(TreePath paths[]) {

		/*
		 * Gather entries together.
		 */
		ContactList2 contactList = new ContactList2();
		contactList.processSelection(paths);

		/*
		 * Make sure exist.
		 */
		int total = contactList.size();
		if (total < 1) {
			// No contacts after gathering: the main window reports that there are no recipients.
			Messenger.getMainWindow().reportNoRecipients((ConversationWindow) null, 1);
			return false;
		}

		/*
		 * Resolve addressee(s).
		 */
		if (total > 1 || mode == 4) {
			if (!contactList.confirmConferenceOffline()) return false;
			contactList.removeOffline();
		}

		/*
		 * Send invitations.
		 */
		total = contactList.size();
		// The list can become empty once offline contacts are removed.
		if (total < 1) return false;

		/*
		 * Starts a conference if not already there.
		 */
		ConversationWindow window = null;

		if (mode == 4) {
			if (!conversationWindow.isBroadcast()) {
				window = conversationWindow;
			}
		}

		/*
		 * Invite all candidates.
		 */
		ArrayList queue = null;
		for (int i = 0; i < total; i++) {
			Contact contact = contactList.getContact(i);
			if (window == null) {
				window = Messenger.getMainWindow().openConference(contact);
			} else {
				if (queue == null) {
					queue = new ArrayList();
				}
				queue.add(contact);
			}
		}
		if (queue != null) inviteAll(window, queue);
		return true;
	}

	/**
	 * The invitations run on a later turn of the event queue, after the current handler and
	 * openConference have returned.
	 */
	private void inviteAll(ConversationWindow window, ArrayList contactList) {
		if (window == null) return;
		if (contactList == null) return;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				for (int i = 0, total = contactList.size(); i < total; i++) {
					Contact contact = (Contact) contactList.get(i);
					if (contact != null) window.inviteParticipant(contact, (String) null);
				}
			}
		});
	}

	/*
	 * Starts conversation with the selected users.
	 */
	private boolean startChatWithSelected(TreePath paths[]) {

		/*
		 * Get selected users
		 */
		ContactList2 contactList = new ContactList2();
		contactList.processSelection(paths);

		/*
		 * Make sure there are candidate(s).
		 */
		int total = contactList.size();
		if (total < 1) {
			Messenger.getMainWindow().reportNoSelection((ConversationWindow) null);
			return false;
		}

		/*
		 * Is there already a conversation with these contacts?
		 */
		ConversationWindow conversationwindow;
		conversationwindow = Messenger.getMainWindow().getWindowList().findItem(contactList);
		if (conversationwindow != null) {
			conversationwindow.ensureFocus();
			return true;
		}

		/*
		 * Create a new conversation with the candidates.
		 */
		conversationwindow = null;
		for (int i = 0; i < total; i++) {
			Contact contact = contactList.getContact(i);
			if (conversationwindow == null) {
				conversationwindow = Messenger.getMainWindow().openChat(contact);
			} else {
				conversationwindow.addContactIfAbsent(contact);
			}
		}

		/*
		 * Start it
		 */
		conversationwindow.refreshTitle();
		return true;
	}

	/**
	 * Only contact nodes are moved; folders in the selection are skipped. The target folder's node
	 * is found by identity, and only the last failure is shown, after re-sorting the target and
	 * selecting the first selected item.
	 */
	public void moveSelectedToFolder(ContactFolder selectedFolder) {
		int saveStatus;
		ContactNode contactNode;
		ContactNode targetNode;

		/*
		 * Parameter checks
		 */
		if (selectedFolder == null)
			return;
		TreePath[] paths = getSelectionPaths();
		if (paths == null)
			return;

		/*
		 * Resolve target folder node
		 */
		targetNode = findNodeByObject(selectedFolder);
		if (targetNode == null)
			return;
		/*
		 * move selected contacts to the specified contact folder
		 */
		saveStatus = 0; // status of the last failed attempt

		for (int i = 0; i < paths.length; i++) {
			contactNode = (ContactNode) paths[i].getLastPathComponent();
			if (contactNode == null || !contactNode.isContact())
				continue;
			int stat = moveNodeWithError(contactNode, targetNode, -1);
			if (stat != 0)
				saveStatus = stat;
		}

		updateFolderNode(targetNode);
		selectObject(((ContactNode) paths[0].getLastPathComponent()).getItem(), true);
		if (saveStatus != 0) ErrorDialog.show(Messenger.getMainWindow(), saveStatus);
	}

	/**
	 * Wraps moveNodeWithError, showing any nonzero status in an error dialog.
	 */
	private boolean moveNode(ContactNode node, ContactNode destNode, int targetIndex) {

		int status = moveNodeWithError(node, destNode, targetIndex);
		if (status != 0) {
			ErrorDialog.show(Messenger.getMainWindow(), status);
			return false;
		}
		return true;
	}

	/**
	 * -1 for missing nodes, folder or contact. The folder's moveContact status or exception code
	 * is returned unchanged. Only on success is the node removed and a new one inserted under the
	 * destination, which expands quietly; the new node may be filtered out. The model is left to
	 * the caller's updateFolderNode.
	 */
	private int moveNodeWithError(ContactNode node, ContactNode destNode, int targetIndex) {

		if (node == null || destNode == null) return -1;

		ContactFolder folder = destNode.getFolder();
		Contact contact = node.getContact();
		if (folder == null || contact == null) return -1;

		int saveStatus;
		try {
			saveStatus = folder.moveContact(contact, targetIndex);
		} catch (ChatException ce) {
			saveStatus = ce.getErrorCode();
		}

		if (saveStatus != 0) return saveStatus;

		node.removeFromParent();

		/*
		 * Re-add the contact under the destination node, keeping it expanded.
		 */
		setNodeExpanded(destNode, true, true);
		insertContactNode(destNode, contact);

		setNodeExpanded(destNode, true, true);
		return 0;
	}

	/*
	 * Enables editing at the given path.
	 */
	public void startEditingAtPath(TreePath path) {
		if (mode == 4 || mode == 3 || mode == 5)
			return;

		/*
		 * use underlying interface structure to resolve tree, row and column
		 */
		TreeUI ui = getUI();
		if (ui != null) {
			ui.startEditingAtPath(this, path);
		}
	}

	/*
	 * Displays the popup menu for the selection, selecting the clicked node
	 * first if it isn't selected.
	 */
	void showPopupMenu(MouseEvent e, TreePath path) {
		if (mode != 1 && mode != 4)
			return;

		if ((e == null) || (path == null)) return;

		if (!isNodeSelected((ContactNode) path.getLastPathComponent())) {
			setSelectionPath(path);
		}

		TreePath[] selectedPaths = getSelectionPaths();
		if (selectedPaths != null) {
			new ContactPopupMenu2(listener).show(e.getComponent(), e.getX(), e.getY());
		}
	}

/**
 * Handles selection of contact or group of contacts.
 * 
 */
	private void handleEnterKey() {
		activateSelected();
    }	
	
	/**
	 * Opens a chat with the selected contacts.
	 */
	public void openSelected() {

		TreePath[] paths = getSelectionPaths();
		if (paths == null) return;
		int total = paths.length;
		if (total == 0) return;

		startChatWithSelected(paths);
	}

	/**
	 * Adds the selected contacts to a conversation.
	 */
	public void addSelectedToConversationAction() {

		TreePath[] paths = getSelectionPaths();
		if (paths == null) return;
		int total = paths.length;
		if (total == 0) return;

		addSelectedToConversation(paths);
	}
	
	/**
	 * Passes each gathered contact to MessageDispatcher.showMessageWindow. No nodes are removed.
	 */
	public void dismissSelected() {

		TreePath[] paths = getSelectionPaths();
		if (paths == null) return;
		int total = paths.length;
		if (total == 0) return;

		removeSelectedFromList(paths);

	}
	
	/*
	 * Passes each selected contact to the message dispatcher.
	 */
	private boolean removeSelectedFromList(TreePath paths[]) {

		/*
		 * Gather entries together.
		 */
		ContactList2 contactList = new ContactList2();
		contactList.processSelection(paths);

		/*
		 * Make sure exist.
		 */
		int total = contactList.size();
		if (total < 1) {
			Messenger.getMainWindow().reportNoSelection((ConversationWindow) null);
			return false;
		}

		for (int i = 0; i < total; i++) {
			Contact contact = contactList.getContact(i);
			MessageDispatcher.showMessageWindow(contact);
		}

		return true;
	}

	/**
	 * Activates the selection: shows the properties of a single participant,
	 * confirms a find dialog, or opens or expands the selection.
	 */	
	void activateSelected() {
		
		if ((mode == 4) || 
				(mode == 5)) {
			TreePath[] paths = getSelectionPaths();
			if (paths == null) return;
			if (paths.length != 1) return;
			ContactNode node = (ContactNode) paths[0].getLastPathComponent();
			Contact contact = node.getContact();
			if (contact == null) return;
			ContactPropertiesDialog dialog = new ContactPropertiesDialog(conversationWindow, Messages.getString("ContactProperties")); //$NON-NLS-1$
			dialog.setContact(contact, mode != 4);
			
			dialog.setLocationRelativeTo(this);
			dialog.setVisible(true);
			requestFocus();
		} else if (mode == 3 && !hasSelectedFolder()) {
			folderWindow.performOk();			
		} else {
			openOrAddSelected(false);
		}
	}
	
	/**
	 * Several rows start a conference only when forced or in mode 1. A single folder toggles its
	 * expansion quietly, in every mode. A single contact starts a conversation only when forced or
	 * in mode 1.
	 */
	public void openOrAddSelected(boolean force) {
		TreePath[] paths = getSelectionPaths();
		if (paths == null) return;
		int length = paths.length;
		if (length == 0) return;
		
		/*
		 * Add multiple selection(s).
		 */		
		if (length > 1) {
			if (force || mode == 1) {
				addSelectedToConversation(paths);
			}
			return;
		}
		
		ContactNode node = (ContactNode) paths[0].getLastPathComponent();
		if (node == null) return;

		/*
		 * Expand (or collapse) a folder. Open a conversation with a single
		 * contact.
		 */
		if (node.isFolder()) {
			setNodeExpanded(node, !isNodeExpanded(node), true);
		} else {
			if (force || (mode == 1 && !hasSelectedFolder())) {
				addSelectedToConversation(paths);
			}
			
		}
	}

	/*
	 * Handles a single mouse click on a contact folder. Expands or contracts the
	 * respective folder.
	 */	
	void handleSideClick(MouseEvent e) {
		int margin = 17;
		TreePath path = getSelectionPath();
		if (path == null) return;
		ContactNode node = (ContactNode) path.getLastPathComponent();
		Object userObject = node.getUserObject();
		if (userObject == null) return;
		if (!(userObject instanceof ContactFolder)) return;
		int x = e.getX();

		/*
		 * version for variant component orientation
		 */
		if (getComponentOrientation().isLeftToRight()) {
			if (x > margin) return;
		} else {
			if (x + margin < getBounds().width) return;
		}
		setNodeExpanded(node, !isNodeExpanded(node), true);
	}

	/**
	 * Outside any row, the result is null and no tip is shown. A folder shows its name; a contact
	 * shows its name, " - " and the node's status label.
	 */
	public String getToolTipText(MouseEvent event) {
		TreePath path = getPathForLocation(event.getX(), event.getY());
		if (path == null)
			return null;
		ContactNode node = (ContactNode) path.getLastPathComponent();
		if (node == null)
			return null;
		String result;
		String baseName;
		baseName = node.getName();
		if (node.isFolder()) {
			result = baseName;
		} else {
			String statusText = node.getStatusLabel();
			result = baseName + " - " + statusText; //$NON-NLS-1$
		}
		return result;
	}

	public void keyTyped(KeyEvent e) {
	}

	/**
	 * Each handled key is consumed even when its action is refused, so JTree's own key bindings
	 * never see Enter, Delete or F5. Delete works only in modes 1 and 2, and F5 in all modes
	 * except 4 and 5.
	 */
	public void keyPressed(KeyEvent e) {
		switch (e.getKeyCode()) {
		case KeyEvent.VK_ENTER:
			handleEnterKey();
			e.consume();
			break;

		case KeyEvent.VK_DELETE:
			if (mode == 1 || mode == 2) {
				deleteSelected();
			}
			e.consume();
			break;

		case KeyEvent.VK_F5:
			if (mode != 4 && mode != 5) {
				refreshPreservingScroll();
			}
			e.consume();
			break;
		}
	}

	public void keyReleased(KeyEvent keyevent) {
	}

	/**
	 * The insets mark the visible part of the tree, shrunk by the margin. Example: a tree at y
	 * -300 with height 1000 in a viewport at y 0 with height 200 gives a top inset of 312 and a
	 * bottom inset of 512, so the zones are rows 300 to 312 and 488 to 500.
	 */
	public Insets getAutoscrollInsets() {
		Rectangle outer = getBounds();
		Rectangle inner = getParent().getBounds();
		return new Insets(inner.y - outer.y + autoscrollMargin,
						  inner.x - outer.x + autoscrollMargin, 
						  outer.height - inner.height - inner.y + outer.y + autoscrollMargin, 
						  outer.width - inner.width - inner.x + outer.x + autoscrollMargin);
	}

	/*
	 * Scrolls the view in response to a drag approaching an edge.
	 */
	public void autoscroll(Point cursorLocn) {
		int topMove, leftMove, bottomMove, rightMove;
		topMove = leftMove = bottomMove = rightMove = 0;

		Dimension treeSize = getSize();
		Rectangle viewRect = getVisibleRect();
		int wBottom = viewRect.y + viewRect.height;
		int wRight = viewRect.x + viewRect.width;
		if (cursorLocn.y - viewRect.y <= autoscrollMargin && viewRect.y > 0)
			topMove = autoscrollMargin;
		if (cursorLocn.x - viewRect.x <= autoscrollMargin && viewRect.x > 0)
			leftMove = autoscrollMargin;
		if (wBottom - cursorLocn.y <= autoscrollMargin && wBottom < treeSize.height)
			bottomMove = autoscrollMargin;
		if (wRight - cursorLocn.x <= autoscrollMargin && wRight < treeSize.width)
			rightMove = autoscrollMargin;
		viewRect.x += rightMove - leftMove;
		viewRect.y += bottomMove - topMove;
		scrollRectToVisible(viewRect);
	}

	/*
	 * Skips painting while a contact update is in progress.
	 */
	public void paint(Graphics g) {
		if (updating)
			return;
		super.paint(g);
	}

	/*
	 * Drag and drop related methods
	 */
	public void dragEnter(DragSourceDragEvent dsde) {
	}

	public void dragOver(DragSourceDragEvent dsde) {
	}

	public void dropActionChanged(DragSourceDragEvent dsde) {
	}

	public void dragExit(DragSourceEvent dse) {
	}

	/**
	 * The root is never dragged. The row is rendered into a label through the renderer, as
	 * unselected, and an image of the row's size is made. Picture content is drawn only when
	 * exactly one row is selected. Otherwise the image stays blank but non-null, so
	 * createTransferable still allows the export.
	 */
	public void dragGestureRecognized(DragGestureEvent dge) {
		/*
		 * check what tree node is being dragged
		 */
		Point p = dge.getDragOrigin();
		TreePath path = getPathForLocation(p.x, p.y);
		if (path == null)
			return;
		ContactNode node = (ContactNode) path.getLastPathComponent();
		if (node == null)
			return;
		if (node.isRoot())
			return;
		Rectangle pathBounds = getPathBounds(path);
		dragOffset.setLocation(p.x - pathBounds.x, p.y - pathBounds.y);

		TreeNodeRenderer tnr = (TreeNodeRenderer) getCellRenderer();
		// The renderer is set up for this node so its text, icon and font can be copied into the
		// label.
		tnr.getTreeCellRendererComponent(this, node, false,
				isExpanded(path), getModel().isLeaf(path.getLastPathComponent()), 0, false);
		JLabel label = new JLabel();
		label.setText(tnr.getText());
		label.setIcon(tnr.getIcon());
		label.setHorizontalAlignment(JLabel.LEFT);
		label.setFont(tnr.getFont());
		label.setSize((int) pathBounds.getWidth(), (int) pathBounds.getHeight());
		dragImage = new BufferedImage((int) pathBounds.getWidth(), (int) pathBounds.getHeight(),
										BufferedImage.TYPE_INT_ARGB_PRE);

		/*
		 * the image is only drawn for a single selected node
		 */
		boolean scalePicture = (getSelectionCount() == 1) ? true : false;
		if (scalePicture) {
			Graphics2D g2 = dragImage.createGraphics();
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, 0.5f));
			label.paint(g2);
			Icon icon = label.getIcon();
			// Text begins after the icon plus the renderer's gap, or at 0 without an icon.
			int nStartOfText = (icon == null) ? 0 : icon.getIconWidth() + tnr.getTextGap();

			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.DST_OVER, 0.5f));
			// DST_OVER paints the gradient underneath the label's pixels. It fades from
			// controlShadow at the text start to transparent white at the tree's width, so the
			// text stays in front.
			g2.setPaint(new GradientPaint(nStartOfText, 0f, SystemColor.controlShadow, getWidth(), 0f,
					new Color(255, 255, 255, 0)));
			g2.fillRect(nStartOfText, 0, getWidth(), dragImage.getHeight());
			g2.dispose();
		}
		// Dragging an unselected row makes it the only selection, so the transfer carries that
		// row.
		if (!isNodeSelected((ContactNode) path.getLastPathComponent()))
			setSelectionPath(path);

		JComponent comp = (JComponent) dge.getComponent();
		ContactTransferHandler handler = (ContactTransferHandler) comp.getTransferHandler();
		// Besides building the Transferable, this records the source tree and its selected nodes
		// in transferState.
		Transferable t = handler.createTransferable(comp);
		if (t != null) {
			try {
				// A RuntimeException from startDrag falls through to exportDone with a null
				// transferable, which returns at once because stateOf yields null.
				dge.startDrag(null, dragImage, new Point(5, 5), t, this);
				return;
			} catch (RuntimeException re) {
			}
		}
		handler.exportDone(comp, null, 0);
	}

	/**
	 * On success, exportDone receives the real transferable and action and does the move, copy or
	 * invite. On failure it gets null and does nothing, and dropFailed makes the next mouse
	 * release skip its selection handling.
	 */
	public void dragDropEnd(DragSourceDropEvent dsde) {
		DragSourceContext context = dsde.getDragSourceContext();
		JComponent comp = (JComponent) context.getComponent();
		ContactTransferHandler handler = (ContactTransferHandler) comp.getTransferHandler();
		if (dsde.getDropSuccess()) {
			handler.exportDone(comp, context.getTransferable(), dsde.getDropAction());
		} else {
			handler.exportDone(comp, null, DnDConstants.ACTION_NONE);
			dropFailed = true;
		}
		dragImage = null;
	}

	/*
	 * Drag source, drop target and dragged nodes of the current transfer.
	 */
	private static class TransferState {

		private ContactListTree source;
		private ContactListTree target;
		private ContactNode selected[];

		{
			source = null;
			target = null;
			selected = null;
		}

		public void setSource(ContactListTree c) {
			source = c;
			selected = source.getSelectedNodes();
			if (selected == null || selected.length == 0)
				return;
		}

		public ContactListTree getSource() {
			return source;
		}

		public ContactNode[] getNodes() {
			return selected;
		}

		public ContactListTree getTarget() {
			return target;
		}

		public void setTarget(ContactListTree target) {
			this.target = target;
		}
	}

	/*
	 * Transfer handler for moving, copying and inviting contacts by drag and drop.
	 */
	private class ContactTransferHandler extends TransferHandler {

			{
				if (contactFlavor == null) {
					contactFlavor = new DataFlavor(ContactListTree.class, "ContactList");
				}

				if (dataFlavors == null) {
					dataFlavors = new DataFlavor[2];
					dataFlavors[0] = contactFlavor;
					dataFlavors[1] = DataFlavor.stringFlavor;
				}
			}

			public int getSourceActions(JComponent c) {
				return DnDConstants.ACTION_COPY_OR_MOVE;
			}

			/**
			 * Accepts only ContactListTree targets and only when contactFlavor is among the
			 * offered flavors.
			 */
			public boolean canImport(JComponent c, DataFlavor[] flavors) {
				if (!(c instanceof ContactListTree)) {
					return false;
				}
				if (hasContactFlavor(flavors)) {
					return true;
				}
				return false;
			}

			/**
			 * Exports only drags prepared by dragGestureRecognized, since dragImage must exist,
			 * and only with a selection. The Transferable carries only the names joined by ", ",
			 * for example "A, B" for two nodes. The nodes themselves travel in transferState.
			 */
			public Transferable createTransferable(JComponent source) {
				if (!(source instanceof ContactListTree)) {
					return null;
				}
				ContactListTree tap = (ContactListTree) source;
				if (dragImage == null)
					return null;

				if ((tap.getSelectedNodes() == null) || (tap.getSelectedNodes().length == 0))
					return null;

				if (transferState == null) {

					/*
					 * create it only once
					 */
					transferState = new TransferState();
				}
				transferState.setSource(tap);

				String s = "";
				ContactNode selected[] = tap.getSelectedNodes();
				for (int i = 0; i < selected.length; i++) {
					if (i > 0)
						s += ", ";
					s += selected[i].getName();
				}
				final String names = s;

				return new Transferable() {

					private String text;

					{
						text = names;
					}

					public synchronized DataFlavor[] getTransferDataFlavors() {
						return dataFlavors;
					}

					public boolean isDataFlavorSupported(DataFlavor flavor) {
						for (int i = 0; i < dataFlavors.length; i++) {
							if (flavor.equals(dataFlavors[i]))
								return true;
						}
						return false;
					}

					// Both supported flavors return the same joined names.
					public synchronized Object getTransferData(DataFlavor flavor)
							throws UnsupportedFlavorException, IOException {
						if (!isDataFlavorSupported(flavor))
							throw new UnsupportedFlavorException(flavor);
						return text;
					}
				};
			}

			private boolean hasContactFlavor(DataFlavor[] flavors) {
				if (contactFlavor == null)
					return false;
				for (int i = 0; i < flavors.length; i++) {
					if (flavors[i].equals(contactFlavor)) {
						return true;
					}
				}
				return false;
			}

			/**
			 * Apart from the null check, the transferable is ignored; the shared state is returned
			 * for any non-null one.
			 */
			private TransferState stateOf(Transferable t) {
				if (t == null) return null;
				if (transferState == null) return null;
				return transferState;
			}

			/**
			 * Records this tree as the target and refuses drags whose source is in mode 3, 4 or 5.
			 * The true result reaches dragDropEnd as a drop success.
			 */
			public boolean importData(JComponent c, Transferable t) {
				TransferState state = stateOf(t);
				if (state == null) return false;

				if (!(c instanceof ContactListTree)) return false;
				ContactListTree source = state.getSource();
				ContactListTree target = (ContactListTree) c;
				state.setTarget(target);
				ContactNode selectedNodes[] = state.getNodes();
				if (selectedNodes == null) return false;
				if ( (source.mode == 4) || 
					 (source.mode == 5) || 
				  	 (source.mode == 3)) return false;

				return true;
			}

			/**
			 * Runs on the source tree after the drop. If the target is another tree, only a
			 * participant-mode target acts, inviting each dragged node. If the target is the same
			 * tree, dropTargetNode decides between dropping onto a folder and dropping at a
			 * contact's position.
			 */
			public void exportDone(JComponent c, Transferable t, int action) {

				TransferState state = stateOf(t);
				if (state == null) return;
				
				ContactListTree source = state.getSource();
				ContactListTree target = state.getTarget();
				if (source != c) return;
				if (target == null) return;
				ContactNode selectedNodes[] = state.getNodes();
				if (selectedNodes == null) return;
				int nodeCount = selectedNodes.length;
				if (nodeCount == 0) return;

				if (target != source) {
					if (!target.isParticipantMode()) return;
					for (int i = 0; i < nodeCount; i++) {
						target.inviteNode(selectedNodes[i]);
					}
					return;
				}
				
				/*
				 * local move within one folder or between two folders
				 */
				
				boolean changed = false;
				int moveCount = 0;
				
				/*
				 * dropTargetNode is the node at the drop location
				 */
				
				ContactNode parentNode = dropTargetNode;				
				if (parentNode == null)
					return;

				ContactNode folderNode;
				
				// Dropping onto a folder moves (ACTION_MOVE) or copies each dragged contact that
				// is not already in that folder. Folders in the drag are skipped.
				if (parentNode.isFolder()) {
	
					/*
					 * we drop to a folder
					 */
					
					ContactFolder targetFolder = parentNode.getFolder();
					folderNode = parentNode;
					for (int i = 0; i < nodeCount; i++) {
						ContactNode node = selectedNodes[i];
						if (!node.isContact())
							continue;
						if (node.getParentFolder() == targetFolder)
							continue; // no change
	
						if (action == DnDConstants.ACTION_MOVE) {
							moveNode(node, parentNode, -1);
							moveCount++;
						} else {
							placeContact(node, parentNode, -1);
							moveCount++;
						}
					}
				} else {
	
					/*
					 * we drop to the position of an individual contact
					 */
					
					Contact targetContact = parentNode.getContact();
					
					// A contact without a group belongs to the root folder. The folder node is
					// found by identity.
					ContactFolder targetFolder = targetContact.getGroup();
					if (targetFolder == null)
						targetFolder = currentFolder;
					
					folderNode = findNodeByObject(targetFolder);
					
					for (int i = 0; i < nodeCount; i++) {
						
						ContactNode node = selectedNodes[i];
						
						/*
						 * folders are only reordered at the root level
						 */
						
						if (node.isFolder() && (targetFolder != currentFolder))
							continue;
	
						try {
							if (action == DnDConstants.ACTION_MOVE) {
								if (node.isFolder()) {
									// The new sequence is the drop row's sort key plus 1.
									int targetSeq = parentNode.getSortKey() + 1;
									node.getFolder().updateSequence(targetSeq);
									moveCount++;
								} else {
									if (node.getParentFolder() == targetFolder) {
										Contact contact = node.getContact();
										int targetSeq = parentNode.getSortKey() + 1;
										int sourceSeq = contact.getSequenceNumber();
										// Example with source sequence 4: sort key 3 or 4 gives 4
										// or 5 and nothing changes, while sort key 7 gives 8 and
										// the contact is resequenced.
										if ( targetSeq != sourceSeq && targetSeq != sourceSeq + 1) {
											contact.updateSequence(targetSeq);
											moveCount++;
											changed = true;
										}
									} else {
										int targetSeq = parentNode.getSortKey() + 1;
										moveNode(node, folderNode, targetSeq);
										moveCount++;
									}
								}
							} else {
								// Copies place only contacts from other folders. Copies of folders
								// and within the same folder are ignored.
								if (!node.isFolder()) {
									if (node.getParentFolder() != targetFolder) {
										int targetSeq = parentNode.getSortKey() + 1;
										placeContact(node, folderNode, targetSeq);
										moveCount++;
									}
								}
							}
						} catch (ChatException ce) {
							// A failure is shown for that node, and the remaining nodes are still
							// processed.
							ErrorDialog.show(Messenger.getMainWindow(), ce.getErrorCode());
						}
					}
				}
				
				/*
				 * update contact list
				 */
				
				if (moveCount > 0) {
					updateFolderNode(folderNode);
					selectObject(selectedNodes[0].getItem(), true);
					if (showOffline && changed) {
						SortAlertDialog alert = new SortAlertDialog(Messenger.getMainWindow());
						alert.setLocationRelativeTo(Messenger.getMainWindow());
						alert.showAlert();
					}
				}
			}

			/**
			 * Copies a contact: adds it by DN to the target folder, positions it with moveContact,
			 * and gives it the original's display name. The new node is then expanded non-quietly,
			 * so the folder is re-sorted and selected. An error shows a dialog and returns false;
			 * a null added contact returns false silently.
			 */
			private boolean placeContact(ContactNode node, ContactNode targetFolderNode, int sequence) {

				ContactFolder targetFolder = targetFolderNode.getFolder();
				Contact contact = node.getContact();
				String userid = contact.getDn();
				String displayName = UiUtils.getUserDisplayName(contact);
				Contact newContact;
				try {
					newContact = targetFolder.addContactByUserId(userid);
				} catch (ChatException ce) {
					int error = ce.getErrorCode();
					ErrorDialog.show(Messenger.getMainWindow(), error);
					return false;
				}
				if (newContact == null)
					return false;
				int status;
				try {
					status = targetFolder.moveContact(newContact, sequence);
				} catch (ChatException ce) {
					status = ce.getErrorCode();
				}
				if (status != 0) {
					ErrorDialog.show(Messenger.getMainWindow(), status);
					return false;
				}

				/*
				 * as a last step, make sure it starts out with the right name
				 */
				
				newContact.setDisplayName(displayName);
				insertContactNode(targetFolderNode, newContact);
				setNodeExpanded(targetFolderNode, true, false);
				return true;
			}

	}

}
