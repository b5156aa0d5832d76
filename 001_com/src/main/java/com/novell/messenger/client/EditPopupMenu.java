/*
 * Offers Copy and Select All as a pop-up menu over a conversation pane and passes each chosen item
 * on to the pane. Copy is enabled only while the pane has a selection, which is checked each time
 * the menu is about to show.
 */
package com.novell.messenger.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class EditPopupMenu extends JPopupMenu implements ActionListener, PopupMenuListener
{

	private ConversationPane conversation;
	private JMenuItem copyItem;
	private JMenuItem selectAllItem;

	public EditPopupMenu(ConversationPane conversation)
	{
		this.conversation = conversation;
		initItems();

		UiUtils.applyMenuOrientation(this);
	}

	public void actionPerformed(ActionEvent event)
	{
		// Focus is given back to the pane before either action runs.
		conversation.focusPane();
		Object eventSource = event.getSource();

		if (eventSource == copyItem)
			conversation.copySelection();
		else if (eventSource == selectAllItem)
			conversation.selectAllText();
		else
			System.out.println("Unhandled ACTION_EVENT...");
	}

	/**
	 * Creates the Copy and Select All items of the pop-up menu.
	 */
	private void initItems()
	{
		copyItem = new JMenuItem(Messages.getString("MenuEditCopy"));
		copyItem.addActionListener(this);
		UiUtils.setButtonText(copyItem, Messages.getString("MenuEditCopy"));
		add(copyItem);

		selectAllItem = new JMenuItem(Messages.getString("MenuEditSelectAll"));
		selectAllItem.addActionListener(this);
		UiUtils.setButtonText(selectAllItem, Messages.getString("MenuEditSelectAll"));
		add(selectAllItem);

		// Enables the Copy item only while there is a selection.
		addPopupMenuListener(this);
	}

	@Override
	public void popupMenuCanceled(PopupMenuEvent e) {}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e)
	{
		// Runs on every showing, so the Copy state follows the current selection rather than the
		// one that existed when the menu was built.
		copyItem.setEnabled(conversation.hasSelection());
	}
}
