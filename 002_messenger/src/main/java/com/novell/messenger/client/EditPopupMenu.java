/*
 * Popup menu with Copy and Select All items that act on an EditableTarget. Each pick first calls
 * target.prepare() and then the matching target method. The Copy item is enabled or disabled from
 * target.canCopy() every time the menu is about to show, while Select All stays enabled.
 */
package com.novell.messenger.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * The Copy/Select All popup menu.
 */
public class EditPopupMenu extends JPopupMenu implements ActionListener, PopupMenuListener {
    private JMenuItem copyItem;
    private JMenuItem selectAllItem;
    private EditableTarget target;

    public EditPopupMenu(EditableTarget target) {
        this.target = target;
        buildItems();
        UiUtil.setupComponent(this);
    }

    public void actionPerformed(ActionEvent e) {
        // prepare runs before any dispatch, even when the source is not recognised.
        target.prepare();
        Object source = e.getSource();

        if (source == copyItem) {
            target.copy();
        } else if (source == selectAllItem) {
            target.selectAll();
        } else {
            System.out.println("Unhandled ACTION_EVENT...");
        }
    }

    private void buildItems() {

        copyItem = new JMenuItem(MessageBundle.getString("MenuEditCopy"));
        copyItem.addActionListener(this);
        UiUtil.setAccessibleName(copyItem, MessageBundle.getString("MenuEditCopy"));
        add(copyItem);

        selectAllItem = new JMenuItem(MessageBundle.getString("MenuEditSelectAll"));
        selectAllItem.addActionListener(this);
        UiUtil.setAccessibleName(selectAllItem, MessageBundle.getString("MenuEditSelectAll"));
        add(selectAllItem);

        addPopupMenuListener(this);
    }

    public void popupMenuCanceled(PopupMenuEvent e) { }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) { }

    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        // This is checked on every showing, so a selection made since the last popup is reflected.
        copyItem.setEnabled(target.canCopy());
    }
}
