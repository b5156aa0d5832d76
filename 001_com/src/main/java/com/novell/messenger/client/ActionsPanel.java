/*
 * Shows a collapsible list of clickable actions (send message, an optional broadcast, add contact,
 * add folder) under a brand-coloured header, and passes each chosen action to the MainWindow given
 * at construction. createComponents builds every widget once; layoutActions then adds them to the
 * inner panel, and refresh repeats that so the broadcast entry follows the session's current
 * setting. Clicking any part of the header flips the inner panel's visibility, which is the only
 * record of the collapsed state, and setCollapsed also hands the new state to DefaultColors.
 * getPreferredHeight depends on visibleActionCount, so it reflects the most recent layoutActions
 * call.
 */
package com.novell.messenger.client;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.novell.messenger.MessengerSession;

/**
 * Panel containing buttons for actions like send message, send broadcast, etc.
 */
public class ActionsPanel extends JPanel implements MouseListener, IndexListener
{
  private JPanel headerPanel;
  private JLabel headerLabel;
  private JLabel headerIconLabel;
  private JPanel actionsPanel;
  private ClickablePanel sendMessageButton;
  private ClickablePanel sendBroadcastButton;
  private ClickablePanel addContactButton;
  private ClickablePanel addFolderButton;
  /**
   * Number of buttons added by the latest layoutActions, which resets it; getPreferredHeight reads
   * it. It is at least 1 once the panel is constructed, because Send Message is added on every
   * layout.
   */
  private int visibleActionCount = 0;
  private MirroredIcon collapsedIcon;
  private MirroredIcon expandedIcon;
  private MainWindow actionHandler;

  /**
   * createComponents must run before layoutPanel, which adds the widgets it creates; actionHandler
   * receives every action picked in handle.
   */
  public ActionsPanel(MainWindow actionHandler)
  {
    super();
    this.actionHandler = actionHandler;
    createComponents();
    UiUtils.applyOrientation(this);
    layoutPanel();
  }

  public void refresh()
  {
    // Clearing and re-adding lets the broadcast button appear or disappear when the session's
    // broadcast setting has changed since the last layout.
    actionsPanel.removeAll();
    layoutActions();

    // Toggle visibility to force the actions panel to repaint.

    if (!isCollapsed())
    {
      actionsPanel.setVisible(false);
      actionsPanel.setVisible(true);
    }
  }

  private void createComponents()
  {
    headerLabel = new JLabel(Messages.getString("ActionsHeader")); //$NON-NLS-1$
    headerLabel.addMouseListener(this);
    headerLabel.setForeground(Color.white);
    headerLabel.setFont(headerLabel.getFont().deriveFont(Font.BOLD, 13f));
    headerLabel.setToolTipText(Messages.getString("ToolTipActionsHeader")); //$NON-NLS-1$
    collapsedIcon = UiUtils.getCollapseIcon();
    expandedIcon = UiUtils.getExpandIcon();
    // The header starts with expandedIcon because the inner panel starts visible; setCollapsed
    // swaps the two icons.
    headerIconLabel = new JLabel(expandedIcon);
    headerIconLabel.addMouseListener(this);
    headerIconLabel.setToolTipText(Messages.getString("ToolTipActionsHeader")); //$NON-NLS-1$
    headerPanel = new JPanel(new GridBagLayout());
    headerPanel.addMouseListener(this);
    headerPanel.setToolTipText(Messages.getString("ToolTipActionsHeader")); //$NON-NLS-1$
    headerPanel.setOpaque(true);
    headerPanel.setBackground(UiUtils.getBrandColor());
    actionsPanel = new JPanel(new GridBagLayout());
    // The action buttons
    ImageIcon sendMessageIcon = UiUtils.getSendMessageIcon();
    sendMessageButton = new ClickablePanel(Messages
        .getString("ActionsSendMessage"), //$NON-NLS-1$
        sendMessageIcon, false);
    // Each button's index is the case number that handle uses to pick its action, so these four
    // values and the switch in handle must stay in step.
    sendMessageButton.setIndex(0);
    sendMessageButton.setClickHandler(this);
    ImageIcon sendBroadcastIcon = UiUtils.getBroadcastIcon();
    sendBroadcastButton = new ClickablePanel(Messages
        .getString("ActionsSendBroadcast"), //$NON-NLS-1$
        sendBroadcastIcon, false);
    sendBroadcastButton.setIndex(1);
    sendBroadcastButton.setClickHandler(this);
    ImageIcon addContactIcon = UiUtils.loadIcon("add_contact_16.png"); //$NON-NLS-1$
    addContactButton = new ClickablePanel(Messages
        .getString("ActionsAddContact"), addContactIcon, false); //$NON-NLS-1$
    addContactButton.setIndex(2);
    addContactButton.setClickHandler(this);
    ImageIcon addFolderIcon = UiUtils.loadIcon("add_folder_16.png"); //$NON-NLS-1$
    addFolderButton = new ClickablePanel(Messages
        .getString("ActionsAddFolder"), addFolderIcon, false); //$NON-NLS-1$
    addFolderButton.setIndex(3);
    addFolderButton.setClickHandler(this);
  }

  private void layoutHeader()
  {
    headerPanel.setLayout(new GridBagLayout());

    // gridx 1 with weight 1 lets the label take all spare width, while the icon at gridx 2 keeps
    // its own size at the east edge.
    GridBagConstraints constraints = new GridBagConstraints();

    constraints.insets = UiUtils.getDefaultInsets();
    constraints.gridx = 1;
    constraints.weightx = 1.0d;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    headerPanel.add(headerLabel, constraints);
    constraints.gridx = 2;
    constraints.weightx = 0.0d;
    constraints.anchor = GridBagConstraints.EAST;
    constraints.fill = GridBagConstraints.NONE;
    headerPanel.add(headerIconLabel, constraints);
  }

  private void layoutActions()
  {
    int row = 0;
    // A null session hides the broadcast button just as a disabled broadcast setting does.
    MessengerSession session = Messenger.getSession();

    actionsPanel.setOpaque(false);
    visibleActionCount = 0;

    GridBagConstraints constraints = new GridBagConstraints();

    constraints.weightx = 1.0f;
    constraints.insets = new Insets(3, 3, 3, 3);
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    // Rows are numbered with row++ so skipping the broadcast button leaves no empty row: with
    // broadcast off, message, contact and folder take rows 0, 1 and 2.
    constraints.gridy = row++;
    actionsPanel.add(sendMessageButton, constraints);
    visibleActionCount++;

    if ((session != null) && session.isBroadcastEnabled())
    {
      constraints.gridy = row++;
      actionsPanel.add(sendBroadcastButton, constraints);
      visibleActionCount++;
    }

    constraints.gridy = row++;
    actionsPanel.add(addContactButton, constraints);
    visibleActionCount++;

    constraints.gridy = row++;
    actionsPanel.add(addFolderButton, constraints);
    visibleActionCount++;
  }

  private void layoutPanel()
  {
    setLayout(new GridBagLayout());
    setOpaque(true);
    setBackground(new Color(237, 238, 236));
    layoutHeader();
    layoutActions();

    GridBagConstraints constraints = new GridBagConstraints();

    constraints.weightx = 1.0d;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridy = 0;
    add(headerPanel, constraints);
    constraints.gridy = 1;
    add(actionsPanel, constraints);
  }

  /**
   * Collapsed state is read from the inner panel's visibility rather than from a separate flag, so
   * anything that shows or hides actionsPanel changes it too.
   */
  public boolean isCollapsed()
  {
    return !actionsPanel.isVisible();
  }

  public void setCollapsed(boolean collapsed)
  {
    if (collapsed)
    {
      headerIconLabel.setIcon(collapsedIcon);
      actionsPanel.setVisible(false);
    }

    else
    {
      headerIconLabel.setIcon(expandedIcon);
      actionsPanel.setVisible(true);
    }

    // The state is passed to DefaultColors on every call, even when it did not change.
    DefaultColors.setCollapseActions(collapsed);
  }

  /**
   * Height is each visible button's icon height plus 2, 6 pixels between buttons, the header
   * icon's height and 4 more. For example, with a 16-pixel send icon, four visible actions and a
   * 12-pixel expand icon: 4*18 + 3*6 + 12 + 4 = 106.
   */
  public int getPreferredHeight()
  {
    ImageIcon icon = UiUtils.getSendMessageIcon();
    int height = icon.getIconHeight();

    height += 2;

    return (visibleActionCount * height) + ((visibleActionCount - 1) * 6)
        + UiUtils.getExpandIcon().getIconHeight() + 4;
  }

  public void mouseClicked(MouseEvent e)
  {
    Object source = e.getSource();

    // In createComponents only the three header components register this listener, so no other
    // source is expected here.
    if ((source == headerIconLabel) || (source == headerLabel)
        || (source == headerPanel))
    {
      if (isCollapsed())
        setCollapsed(false);

      else
        setCollapsed(true);
    }

    else
    // Shouldn't get here
    {
      System.out.println("Unexpected actions mouse click"); //$NON-NLS-1$
    }
  }

  public void mouseEntered(MouseEvent e)
  {
    // The cursor is set on the whole panel, not on the event source; mouseExited restores the
    // default.
    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
  }

  public void mouseExited(MouseEvent e)
  {
    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }

  public void mousePressed(MouseEvent e)
  {
  }

  public void mouseReleased(MouseEvent e)
  {
  }

  /**
   * Values other than 0 to 3 match no case and do nothing.
   */
  public void handle(int which)
  {
    switch (which)
    {
      case 0:
        actionHandler.sendMessage();
        break;
      case 1:
        // The cast gives null a type, which binds the call to the ConversationWindow parameter.
        actionHandler.showBroadcast((ConversationWindow) null);
        break;
      case 2:
        actionHandler.addContact();
        break;
      case 3:
        actionHandler.addFolder();
        break;
    }
  }
}
