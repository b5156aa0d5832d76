/*
 * Builds the Actions menu of a conversation window and forwards each selection to the
 * ConversationFrame it was given. The constructor decides once which items exist. It uses the two
 * flags, whether meetings and history are enabled in Messenger, and whether the handler has an
 * active chat at that moment. The menu listens to every item it creates, and actionPerformed
 * matches the clicked item by reference to pick one handler method. The setters let the window
 * enable or disable items later; an item that was never created stays null and its setter does
 * nothing.
 */
package com.novell.messenger.client;

import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

  class ActionsMenu extends JMenu implements ActionListener
{
  /**
   * Kept after construction because actionPerformed reads it to choose what the send-message item
   * calls.
   */
  private boolean withRecipients;
  /**
   * Read only during construction, where it selects the conference label and decides whether the
   * properties item is added.
   */
  private boolean inviteMode;

  /**
   * Receives every forwarded action; actionPerformed calls it without a null check, so selecting
   * any item needs a non-null handler.
   */
  private ConversationFrame handler = null;

  /**
   * The items initialised to null are optional and stay null when their condition in the
   * constructor is false; sendItem, conferenceItem and addContactItem are always created.
   */
  private JMenuItem editTopicItem = null;
  private JMenuItem historyItem = null;
  private JMenuItem conferenceItem;
  private JMenuItem sendItem;
  private JMenuItem sendMessageItem = null;
  private JMenuItem meetingItem = null;
  private JMenuItem addContactItem;
  private JMenuItem propertiesItem = null;


  //---------------------------------------------------------------------------
  // Public
  /**
	 * Builds the Actions menu of a conversation window.
	 * @param  handler  conversation window that carries out the selected actions.
	 * @param  withRecipients  adds the "send message" item and labels the
	 *                         conference item as recipients.
	 * @param  inviteMode  labels the conference item as chat invitation and
	 *                     adds the properties item.
	 */
  public ActionsMenu(ConversationFrame handler,
                     boolean withRecipients,
                     boolean inviteMode)
  {
    super(Resources.getString("MenuActions"));
    UiUtil.setLabelAndMnemonic(this, Resources.getString("MenuActions"));
    this.withRecipients = withRecipients;
    this.inviteMode = inviteMode;
    this.handler = handler;

    sendItem = new JMenuItem(Resources.getString("MenuActionsSend"));
    sendItem.addActionListener(this);
    UiUtil.setLabelAndMnemonic(sendItem, Resources.getString("MenuActionsSend"));
    // Alt+S triggers this item from the keyboard; the meeting item below uses Alt+T.
    sendItem.setAccelerator(
        KeyStroke.getKeyStroke(KeyEvent.VK_S, Event.ALT_MASK));
    add(sendItem);

    if ( withRecipients )
    {
      sendMessageItem = new JMenuItem(Resources.getString("MenuActionsSendMessage"));
      sendMessageItem.addActionListener(this);
      UiUtil.setLabelAndMnemonic(sendMessageItem, Resources.getString("MenuActionsSendMessage"));
      add(sendMessageItem);
    }

    if ( Messenger.isMeetingEnabled() )
    {
      meetingItem = new JMenuItem(Resources.getString("MenuActionsStartMeeting"));
      meetingItem.addActionListener(this);
      UiUtil.setLabelAndMnemonic(meetingItem, Resources.getString("MenuActionsStartMeeting"));
      meetingItem.setAccelerator(
        KeyStroke.getKeyStroke(KeyEvent.VK_T, Event.ALT_MASK));
      add(meetingItem);
    }

    // withRecipients takes precedence: with both flags true the label is the recipients text, and
    // the invite text appears only when inviteMode is set alone.
    String conferenceLabel = null;
    if ( this.withRecipients )
      conferenceLabel = Resources.getString("MenuActionsRecipients");
    else if ( this.inviteMode )
      conferenceLabel = Resources.getString("MenuActionsInviteChat");
    else
      conferenceLabel = Resources.getString("MenuActionsConference");

    conferenceItem = new JMenuItem();
    conferenceItem.addActionListener(this);
    UiUtil.setLabelAndMnemonic(conferenceItem, conferenceLabel);
    add(conferenceItem);

    add(new JSeparator());

    addContactItem = new JMenuItem();
    addContactItem.addActionListener(this);
    UiUtil.setLabelAndMnemonic(addContactItem, Resources.getString("MenuActionsAddToContacts"));
    add(addContactItem);

    add(new JSeparator());

    // Checked once here: if the handler is null or has no active chat when the menu is built, the
    // item is absent for the menu's lifetime and setEditTopicEnabled has no effect.
    if ( handler != null && handler.hasActiveChat() )
    {
      editTopicItem = new JMenuItem();
      editTopicItem.addActionListener(this);
      UiUtil.setLabelAndMnemonic(editTopicItem, Resources.getString("MenuActionsEditTopic"));
      add(editTopicItem);
    }

    if ( Messenger.isHistoryEnabled() == true )
    {
      historyItem = new JMenuItem();
      historyItem.addActionListener(this);
      UiUtil.setLabelAndMnemonic(historyItem, Resources.getString("MenuActionsHistory"));
      add(historyItem);
    }

    if ( this.inviteMode )
    {
      propertiesItem = new JMenuItem();
      propertiesItem.addActionListener(this);
      UiUtil.setLabelAndMnemonic(propertiesItem, Resources.getString("MenuActionsProperties"));
      add(propertiesItem);
    }

  }

  //---------------------------------------------------------------------------
  // Public
  /**
	* Passes the selected action on to the handler.
	*/
  public void actionPerformed(ActionEvent e)
  {
    // Items are compared by reference, so only the fields created above match; an event from any
    // other source falls through every branch and is ignored.
    Object source = e.getSource();

    if ( source == sendItem )
    {
      handler.refreshMenu();
    }
    else if ( source == sendMessageItem )
    {
      // With withRecipients set at construction the selection goes to clearNotice, otherwise to
      // refreshMenu.
      if ( withRecipients )
        handler.clearNotice();
      else
        handler.refreshMenu();
    }
    else if ( source == meetingItem )
    {
      handler.notifyMessenger();
    }
    else if ( propertiesItem != null && source == propertiesItem )
    {
      // Reachable only in invite mode, the only case in which propertiesItem is created.
      handler.attachChat();
    }
    else if ( source == conferenceItem )
    {
      handler.inviteUser();
    }
    else if ( source == addContactItem )
    {
      handler.refreshList();
    }
    else if ( editTopicItem != null && source == editTopicItem )
    {
      handler.rejoinChat();
    }
    else if ( historyItem != null && source == historyItem )
    {
      handler.showChatHistory();
    }
  }

  //---------------------------------------------------------------------------
  // Public
  /**
   * Sets the current enabled state of the "add to contacts" menu item.
   */
  public void setAddContactEnabled(boolean newState)
  {
    // Each setter checks for null because optional items are missing when their construction
    // condition was false.
    if ( addContactItem != null )
      addContactItem.setEnabled(newState);
  }

  //---------------------------------------------------------------------------
  // Public
  /**
   * Sets the current enabled state of the "Edit Topic" menu item.
   */
  public void setEditTopicEnabled(boolean newState)
  {
    // Does nothing when the menu was built without an active chat, since the item then does not
    // exist.
    if ( editTopicItem != null )
      editTopicItem.setEnabled(newState);
  }

  //---------------------------------------------------------------------------
  // Public
  /**
  * Sets the current enabled state of the "Show chat history" menu item.
  */
  public void setHistoryEnabled(boolean newState)
  {
    // Does nothing when history was disabled at construction.
    if ( historyItem != null )
      historyItem.setEnabled(newState);
  }

  public void setConferenceEnabled(boolean newState)
  {
    if ( conferenceItem != null )
      conferenceItem.setEnabled(newState);
  }

  public void setPropertiesEnabled(boolean newState)
  {
    // Does nothing outside invite mode, where the properties item is never created.
    if ( propertiesItem != null )
      propertiesItem.setEnabled(newState);
  }

  public void setSendEnabled(boolean newState)
  {
    if ( sendItem != null )
      sendItem.setEnabled(newState);
  }

  public void setSendMessageEnabled(boolean newState)
  {
    // Does nothing unless the menu was built with recipients.
    if ( sendMessageItem != null )
      sendMessageItem.setEnabled(newState);
  }
}
