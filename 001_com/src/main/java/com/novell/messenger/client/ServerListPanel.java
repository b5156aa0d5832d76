/*
 * Shows custom status entries in a list beside Close, Add, Remove and Edit buttons, and lets the
 * user create, change and delete them through the current MessengerSession. The constructor fills
 * the list model from a StatusMenuList, then calls valueChanged(null) so the button states match
 * the session and the empty selection. Add and edit open a StatusDialog and read its result after
 * setVisible returns. Each change goes to the session first, and the list model changes only when
 * the session accepts it; otherwise an ErrorDialog shows the error code.
 */
package com.novell.messenger.client;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.novell.messenger.ChatException;
import com.novell.messenger.MessengerSession;
import com.novell.messenger.NameValue;

public class ServerListPanel extends JPanel implements ActionListener, KeyListener,
ListSelectionListener, MouseListener
{
  private JList          serverList;
  private JScrollPane    listScroll;
  /**
   * Holds StatusInfo entries; add, edit and remove change this model directly rather than
   * reloading it from accountStore.
   */
  private DefaultListModel listModel;

  /**
   * Read once at construction; later changes go to the session and listModel but are not written
   * back here.
   */
  private StatusMenuList  accountStore;
  private JButton        addButton;
  private JButton        editButton;
  private JButton        removeButton;
  private JButton        closeButton;
  /**
   * Parent for StatusDialog and ErrorDialog; Close disposes it only when it is a JDialog.
   */
  private Component      owner;

  public ServerListPanel(Component owner)
  {
    super();

    this.owner = owner;

    listModel = new DefaultListModel();

    serverList = new JList(listModel);
    serverList.setAutoscrolls(true);

    serverList.setCellRenderer(new ServerCellRenderer());
    serverList.addKeyListener(this);
    serverList.addListSelectionListener(this);
    serverList.addMouseListener(this);

    listScroll = new JScrollPane(serverList);
    listScroll.setPreferredSize(new Dimension(250, 200));
    listScroll.setAutoscrolls(true);

    closeButton = new JButton(Messages.getString("ButtonLabelClose"));
    closeButton.addActionListener(this);

    addButton = new JButton();
    UiUtils.setButtonText(addButton, Messages.getString("ButtonLabelAdd"));
    addButton.addActionListener(this);

    editButton = new JButton();
    UiUtils.setButtonText(editButton, Messages.getString("ButtonLabelEdit"));
    editButton.addActionListener(this);

    removeButton = new JButton();
    UiUtils.setButtonText(removeButton, Messages.getString("ButtonLabelRemove"));
    removeButton.addActionListener(this);

    // Starts Edit and Remove disabled; valueChanged(null) at the end of the constructor sets their
    // final state and Add's.
    setEditButtonsEnabled(false);

    buildLayout();

    loadAccountStore();
    // Passing null is fine because valueChanged never reads its argument.
    valueChanged(null);
    registerEscapeKey();
  }

  private void buildLayout()
  {
    setLayout(new GridBagLayout());
    GridBagConstraints cons = new GridBagConstraints();

    cons.anchor    = GridBagConstraints.NORTHWEST;
    cons.gridwidth = 1;

    cons.gridx = 0;
    cons.gridy = 0;
    cons.fill  = GridBagConstraints.BOTH;
    cons.weightx = 0.7;
    cons.weighty = 1.0;
    cons.insets.right = 10;
    // A gridheight of 0 is GridBagConstraints.REMAINDER, so the list fills its column down through
    // every row the buttons occupy.
    cons.gridheight = 0;

    add(listScroll, cons);

    cons.fill   = GridBagConstraints.HORIZONTAL;
    cons.gridx  = 1;
    cons.weightx = 0.3;
    cons.weighty = 0.0;
    cons.insets.right = 0;
    // A bottom inset of 8 below Close, then 6 for the other buttons, leaves a larger gap under
    // Close.
    cons.insets.bottom = 8;
    cons.gridheight = 1;
    cons.gridy  = 0;
    add(closeButton, cons);

    cons.insets.bottom = 6;
    cons.gridy  = 1;
    add(addButton, cons);

    cons.gridy  = 2;
    add(removeButton, cons);

    cons.gridy  = 3;
    add(editButton, cons);
  }

  private void loadAccountStore()
  {
    accountStore = new StatusMenuList();
    accountStore.refresh();
    refreshList();
  }

  private void refreshList()
  {
    listModel.removeAllElements();
    for (int i = 0; i < accountStore.size(); i++)
    {
      listModel.addElement(accountStore.getStatus(i));
    }
  }


  /**
   * An empty list has nothing to select, so focus goes to Add instead.
   */
  public void requestFocus()
  {
    if (listModel.getSize() > 0)
    {
      serverList.requestFocus();
    }
    else
    {
      addButton.requestFocus();
    }
  }

  private void registerEscapeKey()
  {
    // Escape anywhere in the window fires an event whose source is closeButton, so actionPerformed
    // treats it as a Close click.
    KeyStroke ksinsert= KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    ActionListener actionListener = new ActionListener()
    {
      public void actionPerformed(ActionEvent actionEvent)
      {
        ServerListPanel.this.actionPerformed(actionEvent);
      }
    };
    closeButton.registerKeyboardAction(actionListener, ksinsert,
        JComponent.WHEN_IN_FOCUSED_WINDOW);
  }

  /**
   * Returns true when any selected entry's source name exactly equals the session's current status
   * text. It returns false when there is no session, no status text or no selection. valueChanged
   * uses it to block editing or removing that entry.
   */
  private boolean isSelectedInStore()
  {
    MessengerSession session = Messenger.getSession();

    if(session == null)
    {
      return false;
    }

    String currentStatus = session.getStatusText();

    if(currentStatus == null)
    {
      return false;
    }

    int [] idx = serverList.getSelectedIndices();

    if (idx.length == 0)
    {
      return false;
    }

    for (int i = idx.length; i > 0; i--)
    {
      StatusInfo status = (StatusInfo)listModel.getElementAt(idx[i - 1]);

      NameValue source  = status.getSource();

      if (currentStatus.compareTo(source.getName()) == 0) {
        return true;
      }
    }
    return false;
  }



  /**
   * A null result from the dialog means nothing is added. The NameValue returned by
   * addCustomStatus is stored on the StatusInfo so that later edit and remove calls can name the
   * entry. The new entry is appended and selected; with 3 entries it lands at index 3.
   */
  private void addAccount()
  {
    StatusDialog dlg = new StatusDialog(this.owner, null);
    dlg.setLocationRelativeTo(this);
    dlg.setVisible(true);

    StatusInfo newStatus = dlg.getStatusInfo();

    if (newStatus != null) {

      MessengerSession session = Messenger.getSession();

      // Without a session the dialog result is dropped and focus is not restored.
      if(session == null)
      {
        return;
      }

      NameValue source = null;

      try
      {
        source = session.addCustomStatus(newStatus.getId(),
                                         newStatus.getName(), newStatus.getDescription());
      }
      catch (ChatException e)
      {
        ErrorDialog.show ((javax.swing.JDialog)owner, e.getErrorCode());
        requestFocus ();
        return;
      }

      newStatus.setSource(source);

      int index = listModel.getSize();
      listModel.addElement(newStatus);
      serverList.setSelectedIndex(index);
      serverList.ensureIndexIsVisible(index);
    }

    requestFocus();

  }

  /**
   * Uses getSelectedIndex, which gives the lowest index when several entries are selected.
   */
  private void editAccount()
  {
    int             index   = serverList.getSelectedIndex();

    if (index < 0) {
      return;
    }

    StatusInfo status  = (StatusInfo) listModel.getElementAt(index);

    if (status == null) {
      return;
    }

    StatusDialog dlg = new StatusDialog(this.owner, status);
    dlg.setLocationRelativeTo(this);
    dlg.setVisible(true);

    StatusInfo newStatus = dlg.getStatusInfo();

    if (newStatus != null) {

      MessengerSession session = Messenger.getSession();

      if(session == null)
      {
        return;
      }

      // The update uses the entry's existing source; a non-zero return is an error code, and the
      // old entry stays in the list.
      int err = session.updateCustomStatus(newStatus.getSource(),
                                           newStatus.getId(), newStatus.getName(), newStatus.getDescription());

      if(err != 0)
      {
        ErrorDialog.show ((javax.swing.JDialog)owner, err);
        requestFocus ();
        return;
      }

      // The model element is replaced in place at the same index, so the entry keeps its position
      // and is reselected.
      listModel.removeElementAt(index);
      listModel.insertElementAt(newStatus, index);
      serverList.setSelectedIndex(index);
    }

    requestFocus();
  }

  private void removeSelectedAccounts()
  {
    int [] idx = serverList.getSelectedIndices();

    if(idx.length == 0)
    {
      return;
    }

    // last non-zero error code, reported once after all removals
    int err = 0;

    MessengerSession session = Messenger.getSession();

    if(session == null)
    {
      return;
    }

    // Walks the selected indices from last to first, so removing one element never shifts an index
    // still to be removed; for a selection of [1, 4], index 4 goes before 1.
    for (int i = idx.length; i > 0; i--)
    {
      StatusInfo status = (StatusInfo)listModel.getElementAt(idx[i - 1]);
      NameValue nv      = status.getSource();

      int result = session.removeCustomStatus(nv);

      // Entries the session refuses stay in the list, and only the last refusal's code is
      // reported.
      if(result == 0)
      {
        listModel.removeElementAt(idx[i - 1]);
      }
      else
      {
        err = result;
      }
    }

    // Reselects the first removed position, which now holds the entry that followed it; after
    // removing index 1, the entry that was at index 2 becomes selected.
    serverList.setSelectedIndex(idx[0]);

    if(err != 0)
    {
      ErrorDialog.show ((javax.swing.JDialog)owner, err);
    }

    requestFocus();
  }

  private void closeDialog()
  {
    if (owner instanceof JDialog)
    {
      ((JDialog)owner).dispose();
    }
  }

  private void setEditButtonsEnabled(boolean newValue)
  {
    editButton.setEnabled(newValue);
    removeButton.setEnabled(newValue);
  }

  // Implement ActionListener
  public void actionPerformed (ActionEvent e)
  {
    Object source = e.getSource();

    if (source == addButton)
    {
      addAccount();
    }
    else
    if (source == editButton)
    {
      editAccount();
    }
    else
    if (source == removeButton)
    {
      removeSelectedAccounts();
    }
    else
    if (source == closeButton)
    {
      closeDialog();
    }

  }

  /**
   * Passes the state to the list and the three action buttons but does not call super.setEnabled
   * and leaves Close unchanged. The next selection change recomputes the buttons through
   * valueChanged.
   */
  public void setEnabled(boolean newValue)
  {
    serverList.setEnabled(newValue);
    addButton.setEnabled(newValue);
    setEditButtonsEnabled(newValue);
  }

  // implement KeyListener
  public void keyTyped(KeyEvent keyEvent)  {}
  public void keyPressed(KeyEvent keyEvent){}

  public void keyReleased(KeyEvent keyEvent)
  {
    // Checking removeButton.isEnabled() makes the Delete key obey the same rules as the Remove
    // button.
    if (keyEvent.getKeyCode() == KeyEvent.VK_DELETE && removeButton.isEnabled())
    {
      removeSelectedAccounts();
    }
  }

  // Implement ListSelectionListener
  public void valueChanged(ListSelectionEvent listSelectionEvent)
  {
    // Recomputes all three buttons from scratch. No session, or a session whose custom statuses
    // are not editable, disables everything. An empty selection or one that contains the current
    // status disables Edit and Remove, and more than one selected entry disables only Edit. For
    // two selected entries, neither current, in an editable session, Add and Remove are on and
    // Edit is off.
    boolean enableEdit = true;
    boolean enableAdd = true;
    boolean enableRemove = true;

    MessengerSession session = Messenger.getSession();

    if(session == null)
    {
      enableEdit   = false;
      enableAdd    = false;
      enableRemove = false;
    }

    if(session != null && !session.isCustomStatusEditable())
    {
      enableEdit   = false;
      enableAdd    = false;
      enableRemove = false;
    }


    if (serverList.isSelectionEmpty())
    {
      enableEdit = false;
      enableRemove = false;
    }

    if (isSelectedInStore())
    {
      enableEdit = false;
      enableRemove = false;
    }

    int [] idx = serverList.getSelectedIndices();

    if (idx.length > 1)
    {
      enableEdit = false;
    }

    editButton.setEnabled(enableEdit);
    removeButton.setEnabled(enableRemove);
    addButton.setEnabled(enableAdd);
  }


  // implement MouseListener
  public void mouseClicked(MouseEvent mouseEvent)
  {
    // Going through doClick means a double-click does nothing while Edit is disabled, so it
    // follows the same rules as the button.
    if ((mouseEvent.getClickCount() >= 2) && !serverList.isSelectionEmpty())
    {
      editButton.doClick();
    }
  }
  public void mouseEntered(MouseEvent mouseEvent) {}
  public void mouseExited(MouseEvent mouseEvent) {}
  public void mousePressed(MouseEvent mouseEvent) {}
  public void mouseReleased(MouseEvent mouseEvent) {}


  // Internal renderer to draw the information in each cell.
  private class ServerCellRenderer extends JLabel implements ListCellRenderer
  {
    public ServerCellRenderer()
    {
      super();
      // JLabel is not opaque by default, and without this the selection background colours would
      // not be painted.
      setOpaque(true);
      setHorizontalAlignment(LEADING);
    }

    /**
     * Gives fixed padding of 1 top, 5 left, 1 bottom and 2 right; the Insets argument is ignored.
     */
    public Insets getInsets(Insets insets)
    {
      return new Insets(1, 5, 1, 2);
    }

    public Insets getInsets()
    {
      return new Insets(1, 5, 1, 2);
    }

    /**
     * Values that are not StatusInfo get no icon; otherwise UiUtils picks the icon by status id.
     */
    private Icon iconFor(Object value)
    {
      if(!(value instanceof StatusInfo))
        return null;

      StatusInfo status = (StatusInfo)value;
      Integer id  = status.getId();

      return UiUtils.getStatusIcon(id);
    }

    public Component getListCellRendererComponent(
        JList       list,
        Object      value,
        int         index,
        boolean     isSelected,
        boolean     cellHasFocus)
    {
      setIcon(iconFor(value));
      // The cell text is the value's toString().
      setText(value.toString());
      setOpaque(true);
      // Selected cells use the system highlight colours; the others are black on white.
      setBackground(isSelected ? SystemColor.textHighlight : Color.white);
      setForeground(isSelected ? SystemColor.textHighlightText : Color.black);

      return this;
    }
  }

}
