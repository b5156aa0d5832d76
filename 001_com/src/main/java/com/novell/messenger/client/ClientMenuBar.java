package com.novell.messenger.client;

import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Menu bar of the conversation window.
 * The actions menu is only created when is_calendar is false.
 */
public class ClientMenuBar extends JMenuBar implements MenuListener
{
	/**
	 * helpMenu holds the ViewMenu.
	 */
	private ViewMenu helpMenu = null;
	private ConversationActionsMenu actionsMenu = null;
	private ConversationWindow mainFrame = null;
	private EditMenu editMenu = null;
	private FileMenu fileMenu = null;

	public ClientMenuBar(ConversationWindow frame, RichTextEditor editor, boolean is_cabinet, boolean is_calendar, boolean no_recipients)
	{
        mainFrame = frame;

		editMenu = new EditMenu(mainFrame,editor,is_cabinet);
		fileMenu = new FileMenu(mainFrame,is_cabinet);
		helpMenu = new ViewMenu(mainFrame,is_cabinet);
		// With is_calendar true, actionsMenu stays null. Every later use checks for that.
		if ( ! is_calendar )
			actionsMenu = new ConversationActionsMenu(mainFrame,is_cabinet,no_recipients);

		// Bar order: FileMenu, EditMenu, ViewMenu, the actions menu when present, then a help menu
		// that is not kept in a field.
		add(fileMenu);
		add(editMenu);
		add(helpMenu);
		if ( actionsMenu != null )
			add(actionsMenu);
		add(new HelpMenu(mainFrame));

		// Only menus whose items menuSelected refreshes get this listener. The view and help menus
		// get none.
		if (actionsMenu != null)
			actionsMenu.addMenuListener(this);
		editMenu.addMenuListener(this);
		fileMenu.addMenuListener(this);
	}

	/**
	 * For this and the other actions-menu setters, calls are silently dropped when that menu was
	 * not created.
	 */
	public void setAddContactEnabled(boolean enabled)
	{
		if (actionsMenu != null)
			actionsMenu.setAddContactEnabled(enabled);
	}

	public void setCopyEnabled(boolean enabled)
	{
		editMenu.setCopyEnabled(enabled);
	}

	public void setCutEnabled(boolean enabled)
	{
		editMenu.setCutEnabled(enabled);
	}

	public void setDeleteEnabled(boolean enabled)
	{
		editMenu.setDeleteEnabled(enabled);
	}

	public void setEditTopicEnabled(boolean enabled)
	{
		if (actionsMenu != null)
			actionsMenu.setEditTopicEnabled(enabled);
	}

	public void setEmoticonsEnabled(boolean enabled)
	{
		editMenu.setEmoticonsEnabled(enabled);
	}

	public void setFindEnabled(boolean enabled)
	{
		editMenu.setFindEnabled(enabled);
	}

	public void setFontEnabled(boolean enabled)
	{
		editMenu.setFontEnabled(enabled);
	}

	public void setHistoryEnabled(boolean enabled)
	{
		if (actionsMenu != null)
			actionsMenu.setHistoryEnabled(enabled);
	}
	
	public void setRecipientsEnabled(boolean enabled)
	{
		if (actionsMenu != null)
			actionsMenu.setRecipientsEnabled(enabled);
	}	

	public void setPasteEnabled(boolean enabled)
	{
		editMenu.setPasteEnabled(enabled);
	}

	public void setPrintEnabled(boolean enabled)
	{
		fileMenu.setPrintEnabled(enabled);
	}

	/**
	 * Enable/disable 'Conversation Actions' -> 'Properties...' Menu Item
	 * 
	 * @param enabled - tells if component is enabled or disabled
	 */
	public void setPropertiesEnabled(boolean enabled)
	{
		if (actionsMenu != null)
			actionsMenu.setPropertiesEnabled(enabled);
	}

	public void setSaveEnabled(boolean enabled)
	{
		fileMenu.setSaveEnabled(enabled);
	}

	public void setSaveAsEnabled(boolean enabled)
	{
		fileMenu.setSaveAsEnabled(enabled);
	}

	public void setSelectAllEnabled(boolean enabled)
	{
		editMenu.setSelectAllEnabled(enabled);
	}

	public void setSendEnabled(boolean enabled)
	{
		if (actionsMenu != null)
			actionsMenu.setSendEnabled(enabled);
	}

	public void setUndoEnabled(boolean enabled)
	{
		editMenu.getUndoItem().setEnabled(enabled);
	}

	public void setSendMessageEnabled(boolean enabled)
	{
		if (actionsMenu != null)
			actionsMenu.setSendMessageEnabled(enabled);
	}

	/**
	 * Returns the undo item of editMenu.
	 */
	public JMenuItem getFileMenuItem()
	{
		return editMenu.getUndoItem();
	}
	
	/**
	 * Turns off painting of the menu bar border.
	 *
	 * @return boolean
	 */
	@Override
	public boolean isBorderPainted()
	{
		return false;
	}

	@Override
	public void menuCanceled(MenuEvent event) {}
	@Override
	public void menuDeselected(MenuEvent event) {}

	@Override
	public void menuSelected(MenuEvent event)
	{
		// Refreshes each menu's item states on the window just before that menu opens.
		if (actionsMenu != null && event.getSource() == actionsMenu)
			mainFrame.updateMenuState();
		else if (event.getSource() == editMenu)
			mainFrame.updateFocusMenus();
		else if (event.getSource() == fileMenu)
			mainFrame.updateLoggingMenus();
	}

    /**
     * Handle the enable/disable state of the 'Emoticons' menu item.
     * @param show True if the menu item is to be shown and false otherwise.
     */
    public void setEmoticonsVisible(boolean show)
    {
    	editMenu.setEmoticonsVisible(show);
    }

	public void setControlPanelShown(boolean shown)
	{
		helpMenu.setControlPanelShown(shown);
	}

	public void setTimestampShown(boolean shown)
	{
		helpMenu.setTimestampShown(shown);
	}

	public void setToolbarShown(boolean shown)
	{
		helpMenu.setToolbarShown(shown);
	}
}
