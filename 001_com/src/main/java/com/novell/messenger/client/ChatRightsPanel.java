/*
 * Edits the access rights and password of a group chat inside a chat properties dialog. Setup
 * builds the widgets, lays them out and then loads the chat's ACL into userEntries, adding a
 * general-access row at row 0 and one row per entry whose contact can be fetched. Each row keeps
 * its ChatAccess in a hidden third column; the checkbox handlers change the selected entry, flag
 * it as locked, rewrite the row's rights text and tell the owner dialog that Apply is possible.
 * save walks userEntries and turns the marked, pending and locked flags into add, remove or
 * set-access calls on the ChatRoom, then writes the general rights and stages the ACL. Password
 * changes go to the chat at once rather than through save.
 */
package com.novell.messenger.client;

import com.novell.messenger.ChatRoom;
import com.novell.messenger.Contact;
import com.novell.messenger.ChatException;
import com.novell.messenger.MessengerSession;
import com.novell.messenger.StatusFlags;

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
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/*
 * Class contains UI for editing rights for a group conversation
 */

public class ChatRightsPanel
   extends JPanel implements ActionListener, ListSelectionListener
{
   /**
    * ChatAccess objects for named users only; the general-access entry is never added. Created
    * lazily by loadEntries or findOrCreateEntry.
    */
   private ArrayList userEntries = null;
   /**
    * Drives whether the clear-password button is enabled; loaded in init and updated after each
    * successful password change.
    */
   private boolean passwordSet = false;
   /**
    * Holds the chat's default rights, sent by save through setDefaultRights. Row 0 shows a
    * different ChatAccess object, so writeEntryToRow copies row 0's rights here.
    */
   private ChatAccess ownerEntry = null;

   private ChatPropertiesDialog owner;
   /**
    * Used only when there is no conversation; otherwise addOwnerRow replaces it with the chat's
    * default rights.
    */
   private int defaultRights = ChatAccess.VIEW_AND_SEND;

   private JButton   clearPasswordButton;
   private JButton   findUserButton;
   private JButton   removeButton;
   private JButton   setPasswordButton;
   private JCheckBox moderatorCheckBox;
   private JCheckBox modifyRightsCheckBox;
   private JCheckBox sendCheckBox;
   private JCheckBox viewCheckBox;

   private MnemonicTextPane explanationLabel;

   private ChatRoom           conversation = null;

   private DefaultTableModel tableModel;
   private JScrollPane       tableScroll;
   private ReadOnlyTable     rightsTable;

   public ChatRightsPanel(ChatPropertiesDialog dialog,
                          ChatRoom            chat)
   {
      owner = dialog;
      conversation = chat;

      // createComponents must come first because layout places its widgets and init fills its
      // table and calls updateEnabled on its buttons.
      createComponents();
      layoutComponents();
      init();
   }

   public void actionPerformed(ActionEvent evt)
   {
      Object source = evt.getSource();

      if (source.equals(findUserButton)) {
         openFindDialog();
      }
      else if (source.equals(removeButton)) {
         removeSelected();
      }
      else if (source.equals(moderatorCheckBox)) {
         applyModerator();
      }
      else if (source.equals(modifyRightsCheckBox)) {
         applyModifyRights();
      }
      else if (source.equals(sendCheckBox)) {
         applySend();
      }
      else if (source.equals(viewCheckBox)) {
         applyView();
      }
      else if (source.equals(setPasswordButton)) {
         changePassword();
      }
      else if (source.equals(clearPasswordButton)) {
         clearPassword();
      }
   }

   private void addExistingEntries()
   {
      // Null when there is no conversation, since loadEntries then returns before creating the
      // list.
      if (userEntries == null) {
         return;
      }

      int size = userEntries.size();

      MessengerSession session = Messenger.getSession();

      for (int i = 0; i < size; i++) {
         ChatAccess access = (ChatAccess) userEntries.get(i);
         if (access == null) {
            continue;
         }

         String dn = access.getName();
         if (dn == null) {
            continue;
         }

         try {
            // An entry whose contact is null or throws ChatException gets no row but stays in
            // userEntries.
            Contact c = session.fetchContact(dn);
            if (c != null) {
               // addRow finds this same loaded entry by name through findOrCreateEntry, clearing
               // its pending and locked flags, so no duplicate entry is added.
               addRow(UiUtils.getUserDisplayName(c), dn, access.getRights());
            }
         }
         catch (ChatException ignore) {
         }
      }
   }

   private void addOwnerRow()
   {
      String description = Messages.getString("ChatPropertiesGeneralAccess");

      if (conversation != null) {
         defaultRights = conversation.getDefaultRights();
      }

      ownerEntry = new ChatAccess(defaultRights);

      // A null dn makes findOrCreateEntry build a fresh marked entry that is not stored in
      // userEntries; it exists only as row 0's object.
      addRow(description, null, defaultRights);

      // Selecting row 0 fires valueChanged, which loads the general rights into the checkboxes.
      rightsTable.setRowSelectionInterval(0, 0);
   }

   private void addRow(String displayName, String dn, int rights)
   {
      ChatAccess access = findOrCreateEntry(dn, rights);

      Object[] rowData = new Object[4];

      rowData[0] = displayName;
      rowData[1] = rightsToString(access.getRights());
      // The entry itself goes into the hidden column so row operations can get back to it.
      rowData[2] = access;

      tableModel.addRow(rowData);
   }

   public void addContacts(ContactList2 contacts)
   {
      int size = contacts.size();
      int toSelect = -1;

      for (int i = 0; i < size; i++) {
         Contact contact = (Contact) contacts.get(i);
         if (contact == null) {
            continue;
         }

         // A user already in the table, matched by DN ignoring case, keeps their current rights
         // and is skipped.
         if (containsUser(contact.getDn())) {
            continue;
         }

         // New users start with view and send rights.
         addRow(UiUtils.getUserDisplayName(contact),
                contact.getDn(),
                ChatAccess.VIEW_AND_SEND);

         // The first contact actually added sets the selection.
         if (toSelect < 0) {
            toSelect = tableModel.getRowCount() - 1;
         }

         // Not called at all when every contact was null or already present.
         owner.enableApply();
      }

      // Example: with rows 0 to 2 present, adding two new contacts creates rows 3 and 4, and row 3
      // is selected.
      if (toSelect >= 0) {
         rightsTable.setRowSelectionInterval(toSelect, toSelect);
      }
   }

   private void layoutExplanation(JPanel panel)
   {
      JSeparator separator = new JSeparator();

      GridBagConstraints constraints = new GridBagConstraints();
      if (Messages.isRightToLeft()) {
         constraints.anchor = GridBagConstraints.NORTHEAST;
      }
      else {
         constraints.anchor = GridBagConstraints.NORTHWEST;
      }

      constraints.insets = new Insets(0, 3, 3, 3);

      constraints.gridx = 1;
      constraints.gridy = 1;
      constraints.gridwidth = 2;
      constraints.weightx = 1.0;
      constraints.fill = GridBagConstraints.HORIZONTAL;

      panel.add(explanationLabel, constraints);

      constraints.gridy = 2;

      // Changing the shared insets after add does not move earlier components, because
      // GridBagLayout stores a clone of the constraints, insets included.
      constraints.insets.top = 3;

      panel.add(separator, constraints);

      constraints.gridx = 1;
      constraints.gridy = 3;
      constraints.weightx = 0.0;
      constraints.gridwidth = 1;

      constraints.insets.top = 5;
      constraints.fill = GridBagConstraints.NONE;

      panel.add(setPasswordButton, constraints);

      constraints.gridx = 2;
      constraints.insets.left = 15;

      panel.add(clearPasswordButton, constraints);
   }

   private void layoutTable(JPanel panel)
   {
      GridBagConstraints constraints = new GridBagConstraints();
      if (Messages.isRightToLeft()) {
         constraints.anchor = GridBagConstraints.NORTHEAST;
      }
      else {
         constraints.anchor = GridBagConstraints.NORTHWEST;
      }
      constraints.insets = new Insets(3, 3, 3, 3);
      constraints.gridx = 1;
      constraints.gridy = 1;
      constraints.weightx = 1.0;
      constraints.weighty = 1.0;
      constraints.gridwidth = 2;
      constraints.fill = GridBagConstraints.BOTH;
      panel.add(tableScroll, constraints);

      constraints.gridy = 2;
      constraints.weighty = 0.0;
      constraints.weightx = 0.0;
      constraints.gridwidth = 1;
      constraints.fill = GridBagConstraints.NONE;

      panel.add(findUserButton, constraints);

      constraints.gridx = 2;
      constraints.weightx = 1.0;
      constraints.insets.left = 10;

      panel.add(removeButton, constraints);

      JPanel p = buildCheckBoxPanel();

      constraints.gridx = 1;
      constraints.gridy = 3;
      constraints.gridwidth = 3;
      constraints.insets.left = 3;
      constraints.fill = GridBagConstraints.BOTH;

      panel.add(p, constraints);
   }

   private ChatAccess findOrCreateEntry(String dn, int rights)
   {
      if (userEntries == null) {
         userEntries = new ArrayList();
      }

      ChatAccess access = null;

      if (dn != null) {
         // Reuses an existing entry with the same name, such as a loaded one or one removed from
         // the table earlier.
         access = ChatAccess.findByName(userEntries, dn);
      }

      if (access != null) {
         // Clearing pending keeps a re-added user from being removed by save; clearing locked
         // means its rights are not sent as modified.
         access.setPending(false);
         access.setLocked(false);
      }
      else {
         access = new ChatAccess();
         // Marked entries are new: save sends addAclEntry for them unless they were removed again
         // before saving, in which case nothing is sent.
         access.mark();
         access.setName(dn);
         // The general-access entry has no name and is never stored.
         if (dn != null) {
            userEntries.add(access);
         }
      }

      // The given rights always win over any rights the reused entry had.
      access.setRights(rights);

      return access;
   }

   private JPanel buildCheckBoxPanel()
   {
      JPanel panel = new JPanel(new GridBagLayout());

      GridBagConstraints constraints = new GridBagConstraints();
      if (Messages.isRightToLeft()) {
         constraints.anchor = GridBagConstraints.NORTHEAST;
      }
      else {
         constraints.anchor = GridBagConstraints.NORTHWEST;
      }
      constraints.insets = new Insets(3, 0, 3, 0);
      constraints.gridx = 1;
      constraints.gridy = 1;
      constraints.weightx = 0.2;
      constraints.fill = GridBagConstraints.NONE;

      panel.add(viewCheckBox, constraints);

      constraints.gridx = 2;
      panel.add(sendCheckBox, constraints);

      constraints.gridx = 3;
      panel.add(modifyRightsCheckBox, constraints);

      constraints.gridx = 4;
      panel.add(moderatorCheckBox, constraints);

      return panel;
   }

   private String rightsToString(int rights)
   {
      // A temporary entry used only to format the rights as text.
      ChatAccess access = new ChatAccess(rights);

      return access.describeRights();
   }

   private void initTable()
   {
      String columnNames[] = new String[3];
      String userName = Messages.getString("Name");
      String rights = Messages.getString("ChatPropertiesRights");

      columnNames[0] = userName;
      columnNames[1] = rights;
      // Internal identifier of the hidden column, used below to find it with getColumn.
      columnNames[2] = "RIGHTS";

      int h, v;

      if (UiUtils.isMac()) {
         // On Mac the scrollbars are always shown; elsewhere only when needed.
         h = JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS;
         v = JScrollPane.VERTICAL_SCROLLBAR_ALWAYS;
      }
      else {
         h = JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED;
         v = JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED;
      }

      tableModel = new DefaultTableModel(columnNames, 0);
      rightsTable = new ReadOnlyTable(tableModel);
      // JScrollPane takes the vertical policy before the horizontal one, so v comes first.
      tableScroll = new JScrollPane(rightsTable, v, h);
      tableScroll.setViewportBorder(new EmptyBorder(0, 0, 0, 0));

      rightsTable.getSelectionModel().addListSelectionListener(this);
      rightsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

      rightsTable.setShowGrid(false);

      JViewport viewport = tableScroll.getViewport();

      viewport.setOpaque(true);
      viewport.setBackground(Color.white);

      DefaultTableCellRenderer renderer =
         (DefaultTableCellRenderer)
            rightsTable.getTableHeader().getDefaultRenderer();

      if (Messages.isRightToLeft()) {
         renderer.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
      }

      renderer.setHorizontalAlignment(SwingUtilities.LEADING);

      TableColumn col = rightsTable.getColumn(userName);

      col.setMinWidth(60);
      col.setPreferredWidth(140);
      col.setMaxWidth(250);

      col = rightsTable.getColumn("RIGHTS");

      // Zero width keeps the ChatAccess column in the model and the view while hiding it.
      col.setMinWidth(0);
      col.setPreferredWidth(0);
      col.setMaxWidth(0);

      // DefaultTableModel reports Object for every column, so this changes the default renderer
      // shared by all body cells.
      Class cls = rightsTable.getColumnClass(0);

      renderer = (DefaultTableCellRenderer)
         rightsTable.getDefaultRenderer(cls);

      if (Messages.isRightToLeft()) {
         renderer.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
      }

      renderer.setHorizontalAlignment(SwingUtilities.LEADING);
   }

   private void clearPassword()
   {
      if (conversation == null) {
         return;
      }

      // The current password is needed to clear it; a cancelled prompt returns null and nothing
      // changes.
      String password = ChatPasswordDialog.askPassword(null,
                                                       conversation.getDisplayName());

      if (password != null) {
         // A null new password clears the password. Any nonzero code leaves the state unchanged
         // without a message.
         int ec = conversation.changePassword(password, null);
         if (ec == 0) {
            passwordSet = false;
            clearPasswordButton.setEnabled(false);
         }
      }
   }

   private void updateEnabled()
   {
      boolean enable = false;

      if (conversation != null) {
         int rights = conversation.getRights();
         // Editing is allowed only when the user's rights on the chat have the 4 bit set, or when
         // there is no conversation at all.
         if ((rights & 4) > 0) {
            enable = true;
         }
      }
      else {
         enable = true;
      }

      if (enable) {
         if (conversation == null) {
            // Both password actions need a conversation, so they stay off without one.
            clearPasswordButton.setEnabled(false);
            setPasswordButton.setEnabled(false);
         }
         else {
            clearPasswordButton.setEnabled(passwordSet);
            setPasswordButton.setEnabled(enable);
         }

         int selected = rightsTable.getSelectedRow();
         // Row 0 is the general-access row and cannot be removed, so only rows above 0 enable
         // Remove.
         removeButton.setEnabled(selected > 0);
      }
      else {
         removeButton.setEnabled(enable);
         clearPasswordButton.setEnabled(enable);
         setPasswordButton.setEnabled(enable);
      }

      rightsTable.setEnabled(enable);
      findUserButton.setEnabled(enable);

      viewCheckBox.setEnabled(enable);
      sendCheckBox.setEnabled(enable);
      modifyRightsCheckBox.setEnabled(enable);
      moderatorCheckBox.setEnabled(enable);

      // The view right can't be turned off while the send right is set

      ChatAccess selectedAccess = selectedEntry();
      // Example: if the selected entry can send, view stays disabled even when editing is allowed;
      // with no selection it follows enable.
      boolean caseEnable = enable && (selectedAccess == null || !selectedAccess.canSend());

      viewCheckBox.setEnabled(caseEnable);
   }

   private boolean containsUser(String dn)
   {
      // Searches table rows, not userEntries, so a user removed from the table can be added again.
      int rows = tableModel.getRowCount();
      ChatAccess access;

      for (int i = 0; i < rows; i++) {
         access = (ChatAccess) tableModel.getValueAt(i, 2);
         if (access == null) {
            continue;
         }

         String userDn = access.getName();
         if (userDn == null) {
            continue;
         }

         // A null dn never matches, since equalsIgnoreCase returns false for null.
         if (userDn.equalsIgnoreCase(dn)) {
            return true;
         }
      }

      return false;
   }

   private void openFindDialog()
   {
      FindDialog dialog = new FindDialog(owner,
                                         Messages.getString("Find"),
                                         6);
      dialog.setChatAccessDialog(this);
      dialog.setLocationRelativeTo(this);
      dialog.setVisible(true);
   }

   private ChatAccess entryAt(int row)
   {
      if (row < 0) {
         return null;
      }

      ChatAccess access = (ChatAccess) tableModel.getValueAt(row, 2);
      if (access != null) {
         return access;
      }

      return null;
   }

   private ChatAccess selectedEntry()
   {
      int row = rightsTable.getSelectedRow();

      return entryAt(row);
   }

   private void createComponents()
   {
      explanationLabel = new MnemonicTextPane();
      explanationLabel.setText(Messages.getString("ChatPropertiesModeratorExplanation"));

      findUserButton = new JButton();
      findUserButton.addActionListener(this);
      UiUtils.setButtonText(findUserButton,
                                     Messages.getString("ButtonLabelFindUser"));

      removeButton = new JButton();
      removeButton.addActionListener(this);
      UiUtils.setButtonText(removeButton,
                                     Messages.getString("ButtonLabelRemove"));

      setPasswordButton = new JButton();
      setPasswordButton.addActionListener(this);
      UiUtils.setButtonText(setPasswordButton,
                                     Messages.getString("ButtonLabelSetPassword"));

      clearPasswordButton = new JButton();
      clearPasswordButton.addActionListener(this);
      UiUtils.setButtonText(clearPasswordButton,
                                     Messages.getString("ButtonLabelClearPassword"));
      // passwordSet is still false here because init has not run, so the button starts disabled
      // until updateEnabled corrects it.
      clearPasswordButton.setEnabled(passwordSet);

      String s = Messages.getString("MenuView");
      viewCheckBox = new JCheckBox(s);
      viewCheckBox.addActionListener(this);
      UiUtils.setButtonText(viewCheckBox, s);

      s = Messages.getString("ChatPropertiesSend");
      sendCheckBox = new JCheckBox(s);
      sendCheckBox.addActionListener(this);
      UiUtils.setButtonText(sendCheckBox, s);

      s = Messages.getString("ChatPropertiesModifyRights");
      modifyRightsCheckBox = new JCheckBox(s);
      modifyRightsCheckBox.addActionListener(this);
      UiUtils.setButtonText(modifyRightsCheckBox, s);

      s = Messages.getString("ChatAccessModerator");
      moderatorCheckBox = new JCheckBox(s);
      moderatorCheckBox.addActionListener(this);
      UiUtils.setButtonText(moderatorCheckBox, s);

      initTable();
   }

   private void init()
   {
      // Load the access entries of the conversation, then add the
      // general access row followed by one row per loaded entry.

      loadEntries();
      addOwnerRow();
      addExistingEntries();

      if (conversation != null) {
         // Read after the rows are added and before updateEnabled, which uses it for the
         // clear-password button.
         passwordSet = conversation.isPasswordRequiredLoaded();
      }

      updateEnabled();
   }

   private void layoutComponents()
   {
      setLayout(new GridBagLayout());

      TitledPanel panel =
         new TitledPanel(new GridBagLayout(),
                         Messages.getString("ChatPropertiesUserRights"));

      JPanel expPanel = new JPanel(new GridBagLayout());

      layoutTable(panel);
      layoutExplanation(expPanel);

      GridBagConstraints constraints = new GridBagConstraints();
      if (Messages.isRightToLeft()) {
         constraints.anchor = GridBagConstraints.NORTHEAST;
      }
      else {
         constraints.anchor = GridBagConstraints.NORTHWEST;
      }
      constraints.insets = new Insets(2, 2, 2, 2);

      constraints.gridx = 1;
      constraints.gridy = 1;
      constraints.weightx = 1.0;
      constraints.weighty = 1.0;
      constraints.fill = GridBagConstraints.BOTH;

      add(panel, constraints);

      constraints.gridy = 2;
      constraints.weighty = 0.0;
      constraints.insets.left = 0;
      constraints.insets.right = 0;

      constraints.insets.top = 5;

      add(expPanel, constraints);

   }

   private void loadEntries()
   {
      if (conversation == null) {
         return;
      }

      if (userEntries == null) {
         userEntries = new ArrayList();
      }

      int count = conversation.getAclCount();
      StatusFlags flags;
      ChatAccess access;

      // Entries made here are not marked, so save treats them as existing: removed when pending,
      // updated when locked.
      for (int i = 0; i < count; i++) {
         flags = conversation.getAclEntry(i);
         if (flags == null) {
            continue;
         }

         access = new ChatAccess();
         access.setName(flags.getName());
         // The ACL's rights value is converted to ChatAccess form through toRights.
         access.setRights(ChatAccess.toRights(flags.getRights()));
         userEntries.add(access);
      }
   }

   private void applyModerator()
   {
      boolean select = moderatorCheckBox.isSelected();

      ChatAccess access = selectedEntry();

      if (access != null) {
         access.setModerator(select);
         // Locked serves as the changed flag: save calls setAccessFor for entries that are neither
         // marked nor pending but locked.
         access.setLocked(true);

         writeEntryToRow(access);

         owner.enableApply();
      }
   }

   private void applyModifyRights()
   {
      boolean select = modifyRightsCheckBox.isSelected();

      ChatAccess access = selectedEntry();

      if (access != null) {
         access.setModifyRights(select);
         access.setLocked(true);

         writeEntryToRow(access);
         owner.enableApply();
      }
   }

   private void removeSelected()
   {
      boolean done = false;
      int selected;
      int lastRow = -1;

      // Repeats until no row is selected, removing the selected row and flagging its entry as
      // pending each time.
      while (!done) {
         selected = rightsTable.getSelectedRow();

         if (selected > -1) {
            ChatAccess access = entryAt(selected);
            access.setPending(true);
            tableModel.removeRow(selected);
            lastRow = selected;
         }
         else {
            done = true;
         }
      }

      if (lastRow >= 0) {
         int rows = tableModel.getRowCount();
         if (rows > 0) {

            // Example: with 4 rows, removing row 3 leaves 3 rows, so lastRow becomes 2 and that
            // row is selected.
            if (lastRow > rows - 1) {
               lastRow = rows - 1;
            }

            rightsTable.setRowSelectionInterval(lastRow, lastRow);
         }
      }

      rightsTable.requestFocusInWindow();

      owner.enableApply();
   }

   public boolean save()
   {
      // False means nothing could be saved because there is no chat to write to.
      if (conversation == null) {
         return false;
      }

      if (userEntries == null) {
         return true;
      }

      int size = userEntries.size();
      ChatAccess access;

      for (int i = 0; i < size; i++) {
         access = (ChatAccess) userEntries.get(i);
         if (access == null) {
            continue;
         }

         // Marked means new, pending means removed, and locked means changed; each entry gets at
         // most one call.
         if (access.isMarked()) {
            if (!access.isPending()) {
               conversation.addAclEntry(access.getName(), access.getRights());
            }
         }
         else if (access.isPending()) {
            conversation.removeAclEntry(access.getName());
         }
         else {
            boolean modified = access.isLocked();
            if (modified) {
               conversation.setAccessFor(access.getName(), access.getRights());
            }
         }
      }

      // Whatever row 0 shows, copied into ownerEntry, becomes the chat's default rights.
      int rights = ownerEntry.getRights();
      conversation.setDefaultRights(rights);

      // Runs after every per-user change and the default rights have been applied.
      conversation.stageAcl();

      // Flags are cleared only when the owner reports the update went through, so after a failure
      // the same changes are sent again on the next save.
      if (canSave()) {
         removeMarkedEntries();
         updateEnabled();
         return true;
      }
      else {
         return false;
      }
   }

   private void applySend()
   {
      boolean select = sendCheckBox.isSelected();

      ChatAccess access = selectedEntry();

      if (access != null) {
         access.setSend(select);
         access.setLocked(true);

         // Sending requires viewing, so turning send on forces view on and refreshes the
         // checkboxes; turning send off leaves view as it was.
         if (access.canSend()) {
            access.setView(true);
            showEntry(access);
         }

         writeEntryToRow(access);

         // The view checkbox stays locked while send is set.
         boolean caseEnable = !access.canSend();

         viewCheckBox.setEnabled(caseEnable);
         owner.enableApply();
      }
   }

   public void setConversation(ChatRoom chat)
   {
      conversation = chat;
   }

   private void changePassword()
   {
      PasswordDialog dialog;

      dialog =
         new PasswordDialog(owner,
                                  Messages.getString("ChangePassword"),
                                  true);
      // The old password field is editable only when the chat already has a password.
      dialog.setOldPasswordEditable(passwordSet);
      dialog.allowEmptyOldPassword();
      dialog.setLocationRelativeTo(this);

      dialog.setVisible(true);

      // Only a positive result applies the change; otherwise the dialog was dismissed.
      if (dialog.getResult() > 0) {
         String newPassword = dialog.getNewPassword();
         String oldPassword = dialog.getOldPassword();

         int ec = conversation.changePassword(oldPassword, newPassword);
         if (ec == 0) {
            passwordSet = true;
            clearPasswordButton.setEnabled(true);
         }
         else {
            ErrorDialog.show(owner, ec);
         }
      }
   }

   private void showEntry(ChatAccess access)
   {
      modifyRightsCheckBox.setSelected(access.canModifyRights());
      moderatorCheckBox.setSelected(access.canModerate());
      sendCheckBox.setSelected(access.canSend());
      viewCheckBox.setSelected(access.canView());

      // View can't be unchecked while send is set.
      boolean enable = !access.canSend();

      viewCheckBox.setEnabled(enable);
   }

   private void writeEntryToRow(ChatAccess access)
   {
      int row = rightsTable.getSelectedRow();
      // With no row selected the entry's text is not written anywhere.
      if (row == -1) {
         return;
      }

      String sc = access.describeRights();

      tableModel.setValueAt(sc, row, 1);

      // Row 0 holds a separate object, so its rights are copied into ownerEntry for save.
      if (row == 0) {
         ownerEntry.setRights(access.getRights());
      }
   }

   private void removeMarkedEntries()
   {
      ChatAccess access;

      // Walks backwards so removing index i doesn't shift entries not yet visited.
      for (int i = userEntries.size() - 1; i >= 0; i--) {
         access = (ChatAccess) userEntries.get(i);
         if (access == null) {
            continue;
         }

         if (access.isPending()) {
            userEntries.remove(i);
         }
         else {
            // Entries that remain are reset rather than removed.
            access.reset();
         }
      }
   }

   private boolean canSave()
   {
      return owner.isUpdateOk();
   }

   private void refreshSelection()
   {
      ChatAccess access = selectedEntry();
      // Runs only when exactly one row is selected, so selectedEntry returns that row's entry.
      showEntry(access);

      int selected = rightsTable.getSelectedRow();
      removeButton.setEnabled(selected > 0);
   }

   public void valueChanged(ListSelectionEvent evt)
   {
      // Events with no rows or several rows selected are ignored.
      if (rightsTable.getSelectedRowCount() == 1) {
         refreshSelection();
      }
   }

   private void applyView()
   {
      boolean select = viewCheckBox.isSelected();
      ChatAccess access = selectedEntry();

      if (access != null) {
         access.setView(select);
         access.setLocked(true);

         writeEntryToRow(access);

         int row = rightsTable.getSelectedRow();
         if (row == 0) {
            ownerEntry.setRights(access.getRights());
         }

         owner.enableApply();
      }
   }

}
