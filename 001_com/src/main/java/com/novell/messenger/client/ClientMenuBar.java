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
	 * Field names do not match their types. fileMenu holds the EditMenu, editMenu the FileMenu,
	 * helpMenu the ViewMenu, and toolsMenu the actions menu. The setters below route by field.
	 */
	private ViewMenu helpMenu = null;
	private ConversationActionsMenu toolsMenu = null;
	private ConversationWindow mainFrame = null;
	private EditMenu fileMenu = null;
	private FileMenu editMenu = null;

	public ClientMenuBar(ConversationWindow frame, RichTextEditor editor, boolean is_cabinet, boolean is_calendar, boolean no_recipients)
	{
        mainFrame = frame;

		fileMenu = new EditMenu(mainFrame,editor,is_cabinet);
		editMenu = new FileMenu(mainFrame,is_cabinet);
		helpMenu = new ViewMenu(mainFrame,is_cabinet);
		// With is_calendar true, toolsMenu stays null. Every later use checks for that.
		if ( ! is_calendar )
			toolsMenu = new ConversationActionsMenu(mainFrame,is_cabinet,no_recipients);

		// Bar order: FileMenu, EditMenu, ViewMenu, the actions menu when present, then a help menu
		// that is not kept in a field.
		add(editMenu);
		add(fileMenu);
		add(helpMenu);
		if ( toolsMenu != null )
			add(toolsMenu);
		add(new HelpMenu(mainFrame));

		// Only menus whose items menuSelected refreshes get this listener. The view and help menus
		// get none.
		if (toolsMenu != null)
			toolsMenu.addMenuListener(this);
		fileMenu.addMenuListener(this);
		editMenu.addMenuListener(this);
	}

	/**
	 * For this and the other actions-menu setters, calls are silently dropped when that menu was
	 * not created.
	 */
	public void setAddContactEnabled(boolean enabled)
	{
		if (toolsMenu != null)
			toolsMenu.setAddContactEnabled(enabled);
	}

	public void setCopyEnabled(boolean enabled)
	{
		fileMenu.setCopyEnabled(enabled);
	}

	public void setCutEnabled(boolean enabled)
	{
		fileMenu.setCutEnabled(enabled);
	}

	public void setDeleteEnabled(boolean enabled)
	{
		fileMenu.setDeleteEnabled(enabled);
	}

	public void setEditTopicEnabled(boolean enabled)
	{
		if (toolsMenu != null)
			toolsMenu.setEditTopicEnabled(enabled);
	}

	public void setEmoticonsEnabled(boolean enabled)
	{
		fileMenu.setEmoticonsEnabled(enabled);
	}

	public void setFindEnabled(boolean enabled)
	{
		fileMenu.setFindEnabled(enabled);
	}

	public void setFontEnabled(boolean enabled)
	{
		fileMenu.setFontEnabled(enabled);
	}

	public void setHistoryEnabled(boolean enabled)
	{
		if (toolsMenu != null)
			toolsMenu.setHistoryEnabled(enabled);
	}
	
	public void setRecipientsEnabled(boolean enabled)
	{
		if (toolsMenu != null)
			toolsMenu.setRecipientsEnabled(enabled);
	}	

	public void setPasteEnabled(boolean enabled)
	{
		fileMenu.setPasteEnabled(enabled);
	}

	public void setPrintEnabled(boolean enabled)
	{
		editMenu.setPrintEnabled(enabled);
	}

	/**
	 * Enable/disable 'Conversation Actions' -> 'Properties...' Menu Item
	 * 
	 * @param enabled - tells if component is enabled or disabled
	 */
	public void setPropertiesEnabled(boolean enabled)
	{
		if (toolsMenu != null)
			toolsMenu.setPropertiesEnabled(enabled);
	}

	public void setSaveEnabled(boolean enabled)
	{
		editMenu.setSaveEnabled(enabled);
	}

	public void setSaveAsEnabled(boolean enabled)
	{
		editMenu.setSaveAsEnabled(enabled);
	}

	public void setSelectAllEnabled(boolean enabled)
	{
		fileMenu.setSelectAllEnabled(enabled);
	}

	public void setSendEnabled(boolean enabled)
	{
		if (toolsMenu != null)
			toolsMenu.setSendEnabled(enabled);
	}

	public void setUndoEnabled(boolean enabled)
	{
		fileMenu.getUndoItem().setEnabled(enabled);
	}

	public void setSendMessageEnabled(boolean enabled)
	{
		if (toolsMenu != null)
			toolsMenu.setSendMessageEnabled(enabled);
	}

	/**
	 * Returns the undo item of fileMenu.
	 */
	public JMenuItem getFileMenuItem()
	{
		// fileMenu holds the EditMenu, so this is the edit menu's undo item.
		return fileMenu.getUndoItem();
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
		if (toolsMenu != null && event.getSource() == toolsMenu)
			mainFrame.updateMenuState();
		else if (event.getSource() == fileMenu)
			mainFrame.updateFocusMenus();
		else if (event.getSource() == editMenu)
			mainFrame.updateLoggingMenus();
	}

    /**
     * Handle the enable/disable state of the 'Emoticons' menu item.
     * @param show True if the menu item is to be shown and false otherwise.
     */
    public void setEmoticonsVisible(boolean show)
    {
    	fileMenu.setEmoticonsVisible(show);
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
