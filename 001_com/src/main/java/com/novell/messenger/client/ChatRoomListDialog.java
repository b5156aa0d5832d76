/*
 * Keeps the rooms found so far in one list that the table model reads directly, so table row i
 * always shows rooms.get(i). A PollingThread search fills that list in batches and, when done,
 * picks a first row; each new search stops the previous thread and empties the list. Rooms are
 * merged by display name, so a room reported twice keeps one row. Join, properties and
 * double-click act on the selected row, and closing stops the search and saves the name column's
 * width for the next time.
 */
package com.novell.messenger.client;

import com.novell.messenger.ChatRoom;
import com.novell.messenger.Contact;
import com.novell.messenger.ContactCollection;
import com.novell.messenger.MessengerSession;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * The chat rooms window (Tools > Chat Rooms): the rooms the server lists, found by a PollingThread
 * search, and the buttons to search again, join, create a room (ChatPropertiesDialog in create
 * mode) and show a room's properties.
 */
public class ChatRoomListDialog extends JDialog implements ActionListener
{
   private MainWindow owner;
   /**
    * Order here is row order: rows are appended and never sorted, and the table has no row sorter,
    * so a selected row number indexes this list directly.
    */
   private ArrayList rooms = new ArrayList();
   private RoomTableModel model = new RoomTableModel();
   private JTable table;
   private JButton searchButton;
   private JButton joinButton;
   private JButton createButton;
   private JButton propertiesButton;
   private JButton closeButton;
   /**
    * The search in progress, or null before the first one; kept so that a new search or closing
    * the window can stop it.
    */
   private PollingThread search = null;

   public ChatRoomListDialog(MainWindow owner)
   {
      super(owner, UiUtils.removeMnemonic(Messages.getString("MenuActionsChatRooms")), false);
      this.owner = owner;
      table = new JTable(model);
      table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      // A saved width of zero or less means none was stored, and the table keeps its default
      // column width.
      int width = DefaultColors.getChatRoomsNameColWidth();
      if (width > 0)
         table.getColumnModel().getColumn(0).setPreferredWidth(width);
      table.addMouseListener(new MouseAdapter()
      {
         public void mouseClicked(MouseEvent e)
         {
            if (e.getClickCount() == 2)
               join();
         }
      });
      searchButton = addButton("ButtonLabelSearch");
      joinButton = addButton("ButtonLabelJoin");
      createButton = addButton("ButtonLabelCreate");
      propertiesButton = addButton("MenuActionsProperties");
      closeButton = addButton("ButtonLabelClose");
      JPanel buttons = new JPanel(new GridLayout(0, 1, 5, 5));
      buttons.add(searchButton);
      buttons.add(joinButton);
      buttons.add(createButton);
      buttons.add(propertiesButton);
      buttons.add(closeButton);
      JPanel east = new JPanel(new BorderLayout());
      east.add(buttons, BorderLayout.NORTH);
      getContentPane().setLayout(new BorderLayout(5, 5));
      getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
      // The button column sits on the window's trailing side: east for left-to-right languages,
      // west for right-to-left ones.
      getContentPane().add(east, Messages.isRightToLeft() ? BorderLayout.WEST : BorderLayout.EAST);
      addWindowListener(new WindowAdapter()
      {
         public void windowClosing(WindowEvent e)
         {
            close();
         }
      });
      UiUtils.applyOrientation(this);
      pack();
      // The first search starts at once, so rooms arrive while the window is still being shown.
      startSearch();
   }

   private JButton addButton(String key)
   {
      JButton button = new JButton();
      UiUtils.setButtonText(button, Messages.getString(key));
      button.addActionListener(this);
      return button;
   }

   public void actionPerformed(ActionEvent e)
   {
      Object source = e.getSource();
      if (source == searchButton)
         startSearch();
      else if (source == joinButton)
         join();
      else if (source == createButton)
         create();
      else if (source == propertiesButton)
         showProperties();
      else if (source == closeButton)
         close();
   }

   /**
    * True when the signed-in user owns the room; false for a room not yet created.
    */
   public static boolean isOwnedByMe(ChatRoom room)
   {
      MessengerSession session = Messenger.getSession();
      if (room == null || session == null)
         return false;
      Contact roomOwner = room.getOwner();
      // DNs are compared ignoring case; a room with no owner yields false.
      return roomOwner != null && UiUtils.equalsIgnoreCaseNullSafe(roomOwner.getDn(), session.getUserDn());
   }

   /**
    * Called on the event thread by PollingThread with each batch of rooms found.
    */
   public void addRooms(ContactCollection results)
   {
      Enumeration e = results.elements();
      // A null enumeration means nothing to add.
      if (e == null)
         return;
      while (e.hasMoreElements())
      {
         Object item = e.nextElement();
         // Items other than ChatRoom are skipped.
         if (item instanceof ChatRoom)
            addRoom((ChatRoom) item);
      }
   }

   /**
    * Called by ChatPropertiesDialog when a room was created.
    */
   public void addRoomAndSelect(ChatRoom room)
   {
      int row = addRoom(room);
      // Only a null room gives -1, and then nothing is selected.
      if (row >= 0)
         table.getSelectionModel().setSelectionInterval(row, row);
   }

   /**
    * Called by PollingThread when the search ends.
    */
   public void ensureSelection()
   {
      if (table.getSelectedRow() < 0 && rooms.size() > 0)
         table.getSelectionModel().setSelectionInterval(0, 0);
   }

   private int addRoom(ChatRoom room)
   {
      if (room == null)
         return -1;
      // A linear scan matched on display name ignoring case: a later "Team" replaces an earlier
      // "team" in the same row, and that row is repainted rather than duplicated.
      for (int i = 0; i < rooms.size(); i++)
      {
         if (((ChatRoom) rooms.get(i)).getDisplayName().equalsIgnoreCase(room.getDisplayName()))
         {
            rooms.set(i, room);
            model.fireTableRowsUpdated(i, i);
            return i;
         }
      }
      rooms.add(room);
      // Only the new last row is announced, so the current selection and scroll position stay as
      // they are.
      model.fireTableRowsInserted(rooms.size() - 1, rooms.size() - 1);
      return rooms.size() - 1;
   }

   private ChatRoom getSelectedRoom()
   {
      int row = table.getSelectedRow();
      if (row < 0)
         return null;
      // Safe to index because row numbers and list positions are the same.
      return (ChatRoom) rooms.get(row);
   }

   private void startSearch()
   {
      // The old thread is asked to stop before the list is emptied, so the fresh PollingThread
      // starts from an empty table.
      if (search != null)
         search.requestStop();
      rooms.clear();
      model.fireTableDataChanged();
      search = new PollingThread(this);
      search.start();
   }

   /**
    * Joins the room again in its open window, or opens a window and joins the room (asking for the password when
    * the room has one).
    */
   private void join()
   {
      ChatRoom room = getSelectedRoom();
      if (room == null)
         return;
      // A room that already has an open window is rejoined there instead of opening a second
      // window.
      ConversationWindow window = owner.getWindowList().findByConversation(room);
      if (window != null)
      {
         window.joinWithDevice(room);
         return;
      }
      window = new ConversationWindow(owner);
      // If connecting fails or is refused, the new window is dropped before it is registered with
      // the main window.
      if (!window.connect(room))
         return;
      window.attachConference(window.getConference(), true);
      owner.addWindow(window);
      window.ensureFocus();
   }

   private void create()
   {
      // A null room with the last argument true opens the dialog in create mode; a created room
      // comes back through addRoomAndSelect.
      ChatPropertiesDialog dialog = new ChatPropertiesDialog(this,
            Messages.getString("ChatRoomProperties"), true, null, true);
      dialog.setLocationRelativeTo(this);
      dialog.setVisible(true);
   }

   private void showProperties()
   {
      ChatRoom room = getSelectedRoom();
      if (room == null)
         return;
      ChatPropertiesDialog dialog = new ChatPropertiesDialog(this,
            Messages.getString("ChatRoomProperties"), true, room, false);
      dialog.setLocationRelativeTo(this);
      dialog.setVisible(true);
      // Once setVisible returns, every row is redrawn, because the dialog may have changed the
      // name, owner or description that the table shows.
      model.fireTableDataChanged();
   }

   private void close()
   {
      if (search != null)
         search.requestStop();
      // This width is what the constructor restores on the next opening.
      DefaultColors.setChatRoomsNameColWidth(table.getColumnModel().getColumn(0).getWidth());
      dispose();
   }

   private class RoomTableModel extends AbstractTableModel
   {
      public int getRowCount()
      {
         return rooms.size();
      }

      public int getColumnCount()
      {
         // Columns are 0 name, 1 owner and 2 description; getColumnName and getValueAt treat any
         // other index as the description.
         return 3;
      }

      public String getColumnName(int column)
      {
         switch (column)
         {
            case 0:
               return UiUtils.removeMnemonic(Messages.getString("ChatPropertiesName"));
            case 1:
               return UiUtils.removeMnemonic(Messages.getString("ChatPropertiesOwner"));
            default:
               return UiUtils.removeMnemonic(Messages.getString("ChatPropertiesDescription"));
         }
      }

      public Object getValueAt(int row, int column)
      {
         ChatRoom room = (ChatRoom) rooms.get(row);
         switch (column)
         {
            case 0:
               return room.getDisplayName();
            case 1:
               // A room without an owner shows an empty cell rather than null.
               return room.getOwner() == null ? "" : UiUtils.getUserDisplayName(room.getOwner());
            default:
               return room.getDescription();
         }
      }
   }
}
