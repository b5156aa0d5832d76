package com.novell.messenger.client;

import com.novell.messenger.AccessEntry;
import com.novell.messenger.Account;
import com.novell.messenger.ChatRoomInfo;
import com.novell.messenger.Contact;
import com.novell.messenger.MessengerException;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * This class provides a panel that allows the selection of user objects and
 * sets or modifies their access rights for a Chat Room.
 * 
 */
public class ChatAccessPanel extends JPanel implements ActionListener,
    ListSelectionListener {
  /**
   * Holds every RightsEntry loaded or added, and table rows reference the same objects in column
   * 2. Removed users stay here, flagged, until save has sent the removal and purgeRemoved drops
   * them.
   */
  private ArrayList entries = null;
  private boolean passwordSet = false;
  private RightsEntry ownerEntry = null;
  private ChatWindow chatWindow;
  private int defaultRights = RightsEntry.DEFAULT_RIGHTS;
  private JButton findUserButton;
  private JButton removeButton;
  private JButton setPasswordButton;
  private JButton clearPasswordButton;
  private JCheckBox moderatorBox;
  private JCheckBox modifyRightsBox;
  private JCheckBox sendBox;
  private JCheckBox viewBox;
  private ExplanationPanel explanationPanel;
  private ChatRoomInfo target = null;
  private DefaultTableModel tableModel;
  private JScrollPane scrollPane;
  private ContactTable table;
  private String pendingUser;
  private String pendingPassword;

  /**
   * This constructor is used to create a new instance of an ChatAccessPanel.
   * 
   * @param window A ChatWindow object used as the parent displaying this
   *        component.
   * @param info A ChatRoomInfo object containing the information about the
   *        current Chat Room.
   */
  public ChatAccessPanel(final ChatWindow window, final ChatRoomInfo info) {
    // Order matters here. initComponents creates the table and model that loadState fills.
    // loadState ends in updateButtons, which needs the ownerEntry set by addOwnerRow.
    this.chatWindow = window;
    this.target = info;

    // Create the user interface. First construct the visual
    // components, then lay them out on the screen in specific
    // locations.
    initComponents();
    buildLayout();

    // Initialize the various components from the information
    // in the target Chat Room.
    loadState();
  }

  /**
   * This method is called when a button in this panel is clicked or when one
   * of the rights checkboxes is toggled.
   */
  public void actionPerformed(final ActionEvent event) {
    Object source;

    source = event.getSource();
    // Components are compared by identity, since JComponent does not override equals.
    if (source.equals(findUserButton)) {
      showFindDialog();
    } else if (source.equals(removeButton)) {
      removeSelected();
    } else if (source.equals(moderatorBox)) {
      onModeratorToggled();
    } else if (source.equals(modifyRightsBox)) {
      onModifyRightsToggled();
    } else if (source.equals(sendBox)) {
      onSendToggled();
    } else if (source.equals(viewBox)) {
      onViewToggled();
    } else if (source.equals(setPasswordButton)) {
      changePassword();
    } else if (source.equals(clearPasswordButton)) {
      clearPassword();
    }
  }

  /**
   * Rows are appended after the owner row. An entry whose contact is not found, or whose lookup
   * throws, gets no row but stays in entries.
   */
  private void addExistingEntries() {
    RightsEntry entry;
    int count;
    int i;
    String dn;
    String text;
    Contact contact;
    Account account;

    if (entries == null) {
      return;
    }
    // Add each user referenced by the rights entry ArrayList
    // to the table. This is used to pre-load the table using the
    // contacts extracted from the target Chat Room.
    count = entries.size();
    account = Messenger.getCurrentSession();
    for (i = 0; i < count; i++) {
      entry = (RightsEntry) entries.get(i);
      if (entry != null) {
        dn = entry.getObjectId();
        if (dn != null) {
          try {
            contact = account.getContact(dn);
            if (contact != null) {
              text = UiUtil.contactLabel(contact);
              addRow(text, dn, entry.getRights());
            }
          } catch (MessengerException e) {
            continue;
          }
        }
      }
    }
  }

  /**
   * Builds row 0, which stands for the default rights and not for a user. Its entry has a null
   * object id, so findOrCreateEntry keeps it out of entries and containsUser never matches it.
   */
  private void addOwnerRow() {
    String text;

    text = MessageBundle.getString("ChatPropertiesGeneralAccess");
    if (target != null) {
      defaultRights = target.getDefaultRights();
    }
    // ownerEntry is a separate object from the RightsEntry stored in row 0. Edits to row 0 reach
    // it only when updateRow copies the rights, and save reads the room's default rights from it.
    ownerEntry = new RightsEntry(defaultRights);

    // Add the "Owner" row to the table. This row represents the
    // role of the current user and determines what default rights,
    // if any, are given to users added to the table.
    addRow(text, null, defaultRights);
    // Selecting row 0 fires valueChanged, which loads the owner's rights into the check boxes
    // before updateButtons runs.
    table.setRowSelectionInterval(0, 0);
  }

  /**
   * The row holds the display name, the rights text and the entry itself. Adding an existing dn
   * reuses its entry through findOrCreateEntry.
   */
  private void addRow(final String name, final String objectId, final int rights) {
    RightsEntry entry;
    Object[] row;

    entry = findOrCreateEntry(objectId, rights);

    // Create a new row in the table for the contact.
    // The third column is a hidden reference to the
    // RightsEntry object associated with the contact.
    row = new Object[4];
    row[0] = name;
    row[1] = describeRights(entry.getRights());
    row[2] = entry;
    tableModel.addRow(row);
  }

  /**
   * This method adds a set of contacts to the table. It is invoked once a set
   * of contacts has been received from a user selection dialog, such as the
   * Find User dialog.
   * 
   * @param users A ContactList object containing the set to add.
   */
  public void addUsers(final ContactList users) {
    int count;
    int i;
    String dn;
    Contact contact;
    int row;
    String text;

    // Add each user to the list of entries. Note, duplicate
    // entries, ones with the same dn, are not added.
    row = -1;
    count = users.size();
    for (i = 0; i < count; i++) {
      contact = (Contact) users.get(i);
      if (contact != null) {
        dn = contact.getDn();
        // containsUser compares dns ignoring case, so a dn that differs only in case counts as
        // already present.
        if (!containsUser(dn)) {
          text = UiUtil.contactLabel(contact);
          // Each new user copies the owner row's rights as they are now. Later changes to the
          // owner row do not reach users already added.
          addRow(text, dn, ownerEntry.getRights());
          if (row < 0) {
            row = tableModel.getRowCount() - 1;
          }
          chatWindow.refresh();
        } else {
          continue;
        }
      }
    }

    // Select the first added row.
    if (row >= 0) {
      table.setRowSelectionInterval(row, row);
    }
  }

  private void layoutPasswordButtons(final JPanel container) {
    JSeparator line;
    GridBagConstraints c;

    line = new JSeparator();
    c = new GridBagConstraints();
    if (MessageBundle.isRightToLeft()) {
      c.anchor = GridBagConstraints.NORTHEAST;
    } else {
      c.anchor = GridBagConstraints.NORTHWEST;
    }
    // GridBagLayout keeps its own copy of the constraints passed to add, so changing c and its
    // insets afterwards does not move components already added.
    c.insets = new Insets(0, 3, 3, 3);
    c.gridx = 1;
    c.gridy = 1;
    c.gridwidth = 2;
    c.weightx = 1.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    container.add(explanationPanel, c);
    c.gridy = 2;
    c.insets.top = 3;
    container.add(line, c);

    // Lay out the Set Password button in the first column.
    c.gridx = 1;
    c.gridy = 3;
    c.weightx = 0.0;
    c.gridwidth = 1;
    c.insets.top = 5;
    c.fill = GridBagConstraints.NONE;
    container.add(setPasswordButton, c);

    // Lay out the Clear Password button in the second column.
    c.gridx = 2;
    c.insets.left = 15;
    container.add(clearPasswordButton, c);
  }

  private void layoutTable(final JPanel container) {
    GridBagConstraints c;
    JPanel checkBoxes;

    // Lay out the table and position it so that it has the
    // default layout used by all tables in the user interface.
    c = new GridBagConstraints();
    if (MessageBundle.isRightToLeft()) {
      c.anchor = GridBagConstraints.NORTHEAST;
    } else {
      c.anchor = GridBagConstraints.NORTHWEST;
    }
    c.insets = new Insets(3, 3, 3, 3);
    c.gridx = 1;
    c.gridy = 1;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.gridwidth = 2;
    c.fill = GridBagConstraints.BOTH;
    container.add(scrollPane, c);

    // Lay out the Find Users button and position it underneath
    // the left corner off the table.
    c.gridy = 2;
    c.weighty = 0.0;
    c.weightx = 0.0;
    c.gridwidth = 1;
    c.fill = GridBagConstraints.NONE;
    container.add(findUserButton, c);

    // Lay out the Remove button and position it underneath the
    // right corner off the table.
    c.gridx = 2;
    // The Remove column takes the spare width, so Find keeps its preferred size.
    c.weightx = 1.0;
    c.insets.left = 10;
    container.add(removeButton, c);

    // Lay out the permission checkbox using a sub-container.
    checkBoxes = createCheckBoxPanel();
    c.gridx = 1;
    c.gridy = 3;
    c.gridwidth = 3;
    // Undoes the Remove button's left inset of 10.
    c.insets.left = 3;
    c.fill = GridBagConstraints.BOTH;
    container.add(checkBoxes, c);
  }

  private RightsEntry findOrCreateEntry(final String dn, final int rights) {
    RightsEntry entry;

    if (entries == null) {
      entries = new ArrayList();
    }
    entry = null;
    if (dn != null) {
      entry = RightsEntry.find(entries, dn);
    }
    // An existing dn is reused, not duplicated. A user removed and then added again gets the same
    // entry back with its removed and modified flags cleared and its rights replaced by the
    // argument.
    if (entry != null) {
      entry.setRemoved(false);
      entry.setModified(false);
    } else {
      entry = new RightsEntry();
      entry.init();
      entry.setObjectId(dn);
      // An entry with a null dn, like the owner row's, is returned but never stored, so save never
      // sends it as a user.
      if (dn != null) {
        entries.add(entry);
      }
    }
    entry.setRights(rights);

    return entry;
  }

  private JPanel createCheckBoxPanel() {
    JPanel holder;
    GridBagConstraints c;
    holder = new JPanel(new GridBagLayout());

    c = new GridBagConstraints();
    if (MessageBundle.isRightToLeft()) {
      c.anchor = GridBagConstraints.NORTHEAST;
    } else {
      c.anchor = GridBagConstraints.NORTHWEST;
    }
    c.insets = new Insets(3, 0, 3, 0);
    c.gridx = 1;
    c.gridy = 1;
    // Equal weights of 0.2 share spare width evenly among the four check boxes.
    c.weightx = 0.2;
    c.fill = GridBagConstraints.NONE;
    holder.add(viewBox, c);

    c.gridx = 2;
    holder.add(sendBox, c);

    c.gridx = 3;
    holder.add(modifyRightsBox, c);

    c.gridx = 4;
    holder.add(moderatorBox, c);

    return holder;
  }

  /**
   * This is a helper method that returns the rights as string description
   * given a bitmask mask of actual rights. The method is used to generate the
   * text used in the Rights column of the user table.
   * 
   * @param rights An integer containing the rights bitmask.
   * @return A String containing "View", "Send", etc. depending on the
   *         bitmask.
   */
  private String describeRights(final int rights) {
    RightsEntry entry;

    entry = new RightsEntry(rights);

    return entry.describe();
  }

  private void initTable() {
    String columnName;
    String columnRights;
    Class columnClass;
    JViewport viewport;
    TableColumn column;
    DefaultTableCellRenderer renderer;
    int horizontal;
    int vertical;

    columnName = MessageBundle.getString("Name");
    columnRights = MessageBundle.getString("ChatPropertiesRights");

    // Create the table that will be used to display the users
    // that have access rights to the target Chat Room.
    String[] columnNames = {columnName, columnRights, "RIGHTS"};
    if (UiUtil.isLargeFont()) {
      horizontal = 32;
      vertical = 22;
    } else {
      horizontal = 30;
      vertical = 20;
    }
    tableModel = new DefaultTableModel(columnNames, 0);
    table = new ContactTable(tableModel);
    // Both values are scroll bar policies, and JScrollPane takes the vertical policy before the
    // horizontal one.
    scrollPane = new JScrollPane(table, vertical, horizontal);
    scrollPane.setViewportBorder(new EmptyBorder(0, 0, 0, 0));

    // Set up the event handlers.
    table.getSelectionModel().addListSelectionListener(this);

    // Configure table properties.
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.setShowGrid(false);

    // Configure the scroll pane viewport.
    viewport = scrollPane.getViewport();
    viewport.setOpaque(true);
    viewport.setBackground(Color.white);

    // Configure the table header's justification. This
    // handles both left-to-right and right-to-left.
    renderer = (DefaultTableCellRenderer) table.getTableHeader().getDefaultRenderer();
    if (MessageBundle.isRightToLeft()) {
      renderer.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
    }
    renderer.setHorizontalAlignment(SwingConstants.LEADING);

    // Configure column widths.
    column = table.getColumn(columnName);
    column.setMinWidth(60);
    column.setPreferredWidth(140);
    column.setMaxWidth(250);
    column = table.getColumn("RIGHTS");
    column.setMinWidth(0);
    column.setPreferredWidth(0);
    column.setMaxWidth(0);

    // Configure cell justification.
    columnClass = table.getColumnClass(0);
    // This renderer is shared by every column of that class, so the alignment covers the visible
    // columns together.
    renderer = (DefaultTableCellRenderer) table.getDefaultRenderer(columnClass);
    if (MessageBundle.isRightToLeft()) {
      renderer.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
    }
    renderer.setHorizontalAlignment(SwingConstants.LEADING);
  }

  private void clearPassword() {
    int error;

    if (target != null) {
      String password = PasswordDialog.promptPassword(null, target.getPasswordPrompt());
      if (password != null) {
        error = target.setPassword(password, null);
        // Zero from setPassword means success. On any other result passwordSet and the button stay
        // as they were.
        if (error == 0) {
          passwordSet = false;
          clearPasswordButton.setEnabled(false);
        }
      }
    } else {
      passwordSet = false;
      // With no room yet, emptying the pending password makes save skip it, because save only
      // applies a non-empty one.
      pendingPassword = "";
      clearPasswordButton.setEnabled(false);
    }
  }

  /**
   * With a target, editing is enabled only when the room's flags have the 4 bit set. Without a
   * target the room is still being created and everything is editable.
   */
  private void updateButtons() {
    boolean enabled;
    int row;

    enabled = false;
    if (target != null) {
      if ((target.getFlags() & 4) > 0) {
        enabled = true;
      }
    } else {
      enabled = true;
    }

    // Enable the buttons when the room flags allow it or when
    // there is no target room yet. Otherwise disable the buttons.
    if (enabled) {
      if (target == null) {
        clearPasswordButton.setEnabled(false);
      } else {
        clearPasswordButton.setEnabled(passwordSet);
        setPasswordButton.setEnabled(enabled);
      }

      // Enable the remove button. Disable it if no
      // user is selected or if the top entry at row
      // zero is selected. This is not allowed because
      // the top row is always the room owner.
      row = table.getSelectedRow();
      // Row 0 is the owner row and cannot be removed, and -1 means nothing is selected.
      removeButton.setEnabled(row > 0);
    } else {
      removeButton.setEnabled(enabled);
      clearPasswordButton.setEnabled(enabled);
      setPasswordButton.setEnabled(enabled);
    }
    table.setEnabled(enabled);
    findUserButton.setEnabled(enabled);
    viewBox.setEnabled(enabled);
    sendBox.setEnabled(enabled);
    modifyRightsBox.setEnabled(enabled);
    moderatorBox.setEnabled(enabled);

    // Disable the View checkbox while the owner entry has
    // the Send right, since Send implies View.
    enabled = enabled && !ownerEntry.isSend();
    viewBox.setEnabled(enabled);
  }

  private boolean containsUser(final String dn) {
    RightsEntry entry;
    int count;
    int i;
    String entryDn;
    boolean found;

    found = false;
    count = tableModel.getRowCount();
    for (i = 0; !found && i < count; i++) {
      // The owner row's null object id never matches. Removed users have no row, so they can be
      // added again.
      entry = (RightsEntry) tableModel.getValueAt(i, 2);
      if (entry != null) {
        entryDn = entry.getObjectId();
        if (entryDn != null && entryDn.equalsIgnoreCase(dn)) {
          found = true;
        }
      }
    }

    return found;
  }

  private void showFindDialog() {
    FindUserDialog dialog;
    String title;

    title = MessageBundle.getString("Find");
    dialog = new FindUserDialog(chatWindow, title, 6);
    dialog.setListener(this);
    dialog.setLocationRelativeTo(this);
    dialog.setVisible(true);
  }

  /**
   * row must be a valid index in the table model.
   */
  private RightsEntry getEntryAt(final int row) {
    RightsEntry entry;

    entry = (RightsEntry) tableModel.getValueAt(row, 2);
    if (entry != null) {
      return entry;
    }

    return null;
  }

  private RightsEntry getSelectedEntry() {
    int row;

    row = table.getSelectedRow();
    if (row < 0) {
      return null;
    }

    return getEntryAt(row);
  }

  private void initComponents() {
    explanationPanel = new ExplanationPanel();
    explanationPanel.setText(MessageBundle.getString("ChatPropertiesModeratorExplanation"));

    // Construct the "Find User" button.
    findUserButton = new JButton();
    findUserButton.addActionListener(this);
    UiUtil.setLabel(findUserButton, MessageBundle.getString("ButtonLabelFindUser"));

    // Construct the Remove button used to delete users
    // from the list.
    removeButton = new JButton();
    removeButton.addActionListener(this);
    UiUtil.setLabel(removeButton, MessageBundle.getString("ButtonLabelRemove"));

    // Construct the Set Password button. This allows
    // the room owner to set or change the Chat Room
    // password.
    setPasswordButton = new JButton();
    setPasswordButton.addActionListener(this);
    UiUtil.setLabel(setPasswordButton, MessageBundle.getString("ButtonLabelSetPassword"));

    // Construct the Clear Password button. This allows
    // the room owner to remove the password requirement
    // from Chat Room.
    clearPasswordButton = new JButton();
    clearPasswordButton.addActionListener(this);
    UiUtil.setLabel(clearPasswordButton, MessageBundle.getString("ButtonLabelClearPassword"));
    // passwordSet is still false here; loadState later reads the room's state, and updateButtons
    // sets the final enabled state.
    clearPasswordButton.setEnabled(passwordSet);

    // Construct the User Rights checkboxes.
    viewBox = new JCheckBox(MessageBundle.getString("MenuView"));
    viewBox.addActionListener(this);
    UiUtil.setLabel(viewBox, MessageBundle.getString("MenuView"));
    sendBox = new JCheckBox(MessageBundle.getString("ChatPropertiesSend"));
    sendBox.addActionListener(this);
    UiUtil.setLabel(sendBox, MessageBundle.getString("ChatPropertiesSend"));
    modifyRightsBox = new JCheckBox(MessageBundle.getString("ChatPropertiesModifyRights"));
    modifyRightsBox.addActionListener(this);
    UiUtil.setLabel(modifyRightsBox, MessageBundle.getString("ChatPropertiesModifyRights"));
    moderatorBox = new JCheckBox(MessageBundle.getString("ChatAccessModerator"));
    moderatorBox.addActionListener(this);
    UiUtil.setLabel(moderatorBox, MessageBundle.getString("ChatAccessModerator"));

    // Construct the table for the display of contacts with
    // access to the Chat Room.
    initTable();
  }

  /**
   * Order matters here. addExistingEntries reads the list that loadEntries fills. The owner row is
   * added first so it stays at row 0. passwordSet is read before updateButtons uses it.
   */
  private void loadState() {
    // Populate the entry list with the records extracted from
    // the target Chat Room.
    loadEntries();

    // Add the "Owner" row to the table. This row represents the
    // role of the current user and determines what default rights,
    // if any, are given to users added to the table.
    addOwnerRow();

    // Add existing entries to the table.
    addExistingEntries();

    if (target != null) {
      passwordSet = target.hasPassword();
    }
    updateButtons();
  }

  private void buildLayout() {
    ChatTitledPanel section1;
    JPanel section2;

    // Create a parent container for the user interface controls.
    setLayout(new GridBagLayout());

    // Lay out the section of the user interface that handles the
    // user and access rights table. This section is placed in a
    // ChatTitledPanel object to give it a visual heading.
    section1 = new ChatTitledPanel(new GridBagLayout(), MessageBundle
        .getString("ChatPropertiesUserRights"));
    section2 = new JPanel(new GridBagLayout());

    // Lay out each of the sub sections.
    layoutTable(section1);
    layoutPasswordButtons(section2);

    // Lay out the components in this object.
    GridBagConstraints c = new GridBagConstraints();
    if (MessageBundle.isRightToLeft()) {
      c.anchor = GridBagConstraints.NORTHEAST;
    } else {
      c.anchor = GridBagConstraints.NORTHWEST;
    }
    c.insets = new Insets(2, 2, 2, 2);
    c.gridx = 1;
    c.gridy = 1;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.fill = GridBagConstraints.BOTH;
    add(section1, c);
    c.gridy = 2;
    c.weighty = 0.0;
    c.insets.left = 0;
    c.insets.right = 0;
    c.insets.top = 5;
    add(section2, c);
  }

  /**
   * Converts each room access record into a RightsEntry through fromRights and skips null records.
   * Does nothing without a target.
   */
  private void loadEntries() {
    int count;
    int i;
    ChatRoomInfo info;
    AccessEntry record;
    RightsEntry entry;

    info = target;
    if (info == null) {
      return;
    }
    if (entries == null) {
      entries = new ArrayList();
    }
    count = info.getEntryCount();
    for (i = 0; i < count; i++) {
      record = info.getEntry(i);
      if (record != null) {
        entry = new RightsEntry();
        entry.setObjectId(record.getDn());
        entry.setRights(RightsEntry.fromRights(record.getRights()));
        entries.add(entry);
      }
    }
  }

  private void onModeratorToggled() {
    RightsEntry entry;
    boolean set;

    set = moderatorBox.isSelected();
    entry = getSelectedEntry();
    if (entry != null) {
      // Changing any right marks the entry modified, so save sends it with addEntry.
      entry.setModerator(set);
      entry.setModified(true);

      // Update the word description row in the table.
      updateRow(entry);

      // Let the caller know something has changed.
      chatWindow.refresh();
    }
  }

  private void onModifyRightsToggled() {
    RightsEntry entry;
    boolean set;

    set = modifyRightsBox.isSelected();
    entry = getSelectedEntry();
    if (entry != null) {
      entry.setModifyRights(set);
      entry.setModified(true);

      // Update the word description row in the table.
      updateRow(entry);

      // Let the caller know something has changed.
      chatWindow.refresh();
    }
  }

  private void removeSelected() {
    boolean done;
    RightsEntry entry;
    int where;
    int row;
    int count;

    where = -1;
    done = false;
    while (!done) {
      // Remove the highlighted row, repeating the process
      // until there are no more highlighted rows.
      row = table.getSelectedRow();
      if (row > -1) {
        entry = getEntryAt(row);
        // The entry is only flagged and stays in entries, so save can still call removeEntry for
        // it.
        entry.setRemoved(true);
        tableModel.removeRow(row);
        where = row;
      } else {
        done = true;
      }
    }

    if (where >= 0) {
      count = tableModel.getRowCount();

      // Reposition the selection to remain at the same location
      // as the removed rows. This keeps the selection from
      // changing.
      if (count > 0) {
        // Keeps the selection at the same index, or moves it to the new last row. For example,
        // removing row 2 of 3 leaves 2 rows and selects row 1.
        if (where > count - 1) {
          where = count - 1;
        }
        table.setRowSelectionInterval(where, where);
      }
    }
    table.requestFocusInWindow();

    // Let the user know the state of the object has changed.
    chatWindow.refresh();
  }

  /**
   * This method saves any user interface changes to the current Chat Room.
   * 
   * @return true if the state was saved; otherwise false.
   */
  public boolean save() {
    RightsEntry entry;
    int count;
    int i;
    int rights;
    ChatRoomInfo info;

    info = target;
    if (info == null) {
      // Without a target nothing is saved and false is returned. With a target but no entries
      // list, true is returned without saving default rights or a pending password.
      return false;
    }
    if (entries == null) {
      return true;
    }

    // First process each user entry to add, modify, or remove
    // users from the Chat Room entry itself.
    count = entries.size();
    // Entries marked modified are sent with addEntry unless they are also removed. Removed
    // entries get removeEntry, and other entries reporting isUpdated get updateEntry.
    for (i = 0; i < count; i++) {
      entry = (RightsEntry) entries.get(i);
      if (entry != null) {
        if (entry.isModified()) {
          if (!entry.isRemoved()) {
            info.addEntry(entry.getObjectId(), entry.getRights());
          } else {
            info.removeEntry(entry.getObjectId());
          }
        } else if (entry.isRemoved()) {
          info.removeEntry(entry.getObjectId());
        } else if (entry.isUpdated()) {
          info.updateEntry(entry.getObjectId(), entry.getRights());
        }
      }
    }

    // Set the default rights from the owner entry.
    rights = ownerEntry.getRights();
    // Row 0's rights become the room's default rights.
    info.setDefaultRights(rights);

    // Save the new state.
    info.save();

    // Only finish the remaining work when the chat window
    // reports that it is ready.
    if (isReady()) {
      // Next handle password changes. If a password has been
      // set without save being called then set it now.
      if (pendingPassword != null && pendingPassword.length() > 0) {
        if (info.setPassword(pendingUser, pendingPassword) == 0) {
          passwordSet = true;
          pendingPassword = "";
          clearPasswordButton.setEnabled(true);
        }
      }

      // Finally purge any removed entries from the list.
      purgeRemoved();
      updateButtons();
      return true;
    }

    return false;
  }

  private void onSendToggled() {
    RightsEntry entry;
    boolean send;
    boolean enabled;

    send = sendBox.isSelected();
    entry = getSelectedEntry();
    if (entry != null) {
      entry.setSend(send);
      entry.setModified(true);
      // Turning Send on also turns View on, and showEntry ticks the View box to match. Turning
      // Send off leaves View as it is.
      if (entry.isSend()) {
        entry.setView(true);
        showEntry(entry);
      }
      updateRow(entry);

      // Disable the View checkbox while the selected user
      // has the Send right, since Send implies View.
      enabled = !entry.isSend();
      viewBox.setEnabled(enabled);

      // Let the caller know something has changed.
      chatWindow.refresh();
    }
  }

  /**
   * This method sets the target Chat Room of the panel. The panel will use
   * this Chat Room as the target of a save operation.
   * 
   * @param info A ChatRoomInfo object containing the information about the
   *        target chat Room. This parameter can be set to null.
   */
  public void setTarget(final ChatRoomInfo info) {
    // Only replaces the room used by save; the table and the password state are not reloaded.
    this.target = info;
  }

  // Show the Change Password dialog. This dialog can be
  // used both for setting the password when creating a
  // Chat Room as well as for setting or changing the
  // password for a Chat Room.
  private void changePassword() {
    String userName;
    String password;
    String title;
    ChangePasswordDialog dialog;
    int error;

    title = MessageBundle.getString("ChangePassword");
    dialog = new ChangePasswordDialog(chatWindow, title, true);
    dialog.setPasswordSet(passwordSet);
    dialog.initialize();

    dialog.setLocationRelativeTo(this);
    dialog.setVisible(true);
    // A positive result means the user accepted the dialog.
    if (dialog.getResult() > 0) {
      // Extract the password information and then set it using the
      // accessors in the target ChatRoomInfo object.
      password = dialog.getPassword();
      userName = dialog.getUserName();
      // With a room, the password is set at once. Without one, it is held in pendingUser and
      // pendingPassword until save.
      if (target != null) {
        error = target.setPassword(userName, password);
        if (error == 0) {
          passwordSet = true;
          clearPasswordButton.setEnabled(true);
        } else {
          MessageDialogs.showError(chatWindow, error);
        }
      } else {
        pendingUser = userName;
        pendingPassword = password;
        passwordSet = true;
        clearPasswordButton.setEnabled(true);
      }
    }
  }

  /**
   * entry must not be null, because it is dereferenced directly.
   */
  private void showEntry(final RightsEntry entry) {
    boolean enabled;

    modifyRightsBox.setSelected(entry.isModifyRights());
    moderatorBox.setSelected(entry.isModerator());
    sendBox.setSelected(entry.isSend());
    viewBox.setSelected(entry.isView());

    // Disable the View checkbox while the selected user
    // has the Send right, since Send implies View.
    enabled = !entry.isSend();
    viewBox.setEnabled(enabled);
  }

  /**
   * Writes to the selected row, so entry must be the selected row's entry. With no selection the
   * table is left unchanged.
   */
  private void updateRow(final RightsEntry entry) {
    int row;
    String description;

    // Update the Rights value in the visual table.
    row = table.getSelectedRow();
    if (row == -1) {
      return;
    }
    description = entry.describe();
    tableModel.setValueAt(description, row, 1);

    // If this access rights entry is the owner entry
    // at row 0 then reflect the change in the default
    // rights to use when adding new contacts.
    if (row == 0) {
      // Row 0's entry and ownerEntry are separate objects, so the rights are copied to keep the
      // defaults for new users in step.
      ownerEntry.setRights(entry.getRights());
    }
  }

  // This method removes any RightsEntry objects in the list
  // that have been marked for removal. This is done after saving.
  private void purgeRemoved() {
    // Drops removed entries and commits the rest. This runs only after a save during which the
    // chat window reported ready.
    RightsEntry entry;
    int i;

    // Walks backwards so that removing index i leaves the indices still to visit unchanged. Going
    // forwards would skip the element after each removal.
    i = entries.size() - 1;
    while (i >= 0) {
      entry = (RightsEntry) entries.get(i);
      if (entry != null) {
        if (entry.isRemoved()) {
          entries.remove(i);
        } else {
          entry.commit();
        }
      }
      i--;
    }
  }

  // Test whether the chat window reports that it is ready.
  private boolean isReady() {
    return chatWindow.isReady();
  }

  private void refreshSelection() {
    boolean enabled;

    showEntry(getSelectedEntry());

    // Enable the remove button. Disable it if no user is selected;
    // also, disable it if the top contact is selected in the list.
    // The top contact is the room owner.
    enabled = table.getSelectedRow() > 0;
    removeButton.setEnabled(enabled);
  }

  /**
   * This method processes the List Selection Event that is generated whenever
   * the table selection changes. The method updates the checkboxes and buttons
   * to display properties of the current selection.
   * 
   * @param event A List Selection Event object describing the selection
   *        event.
   */
  public void valueChanged(final ListSelectionEvent event) {
    // Update the display if only one item is selected
    // in the list. In which case, the user can modify
    // its properties.
    if (table.getSelectedRowCount() == 1) {
      refreshSelection();
    }
  }

  private void onViewToggled() {
    RightsEntry entry;
    boolean view;

    view = viewBox.isSelected();
    entry = getSelectedEntry();
    if (entry != null) {
      entry.setView(view);
      entry.setModified(true);
      updateRow(entry);
      // If the selected entry is the room owner then update
      // the default rights as well. This is used for all new
      // contacts added to the table.
      if (table.getSelectedRow() == 0) {
        ownerEntry.setRights(entry.getRights());
      }

      // Let the caller know something has changed.
      chatWindow.refresh();
    }
  }

}
