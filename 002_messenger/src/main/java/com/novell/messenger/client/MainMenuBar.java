/*
 * Assembles the main menu bar from Contacts, Edit, View, an optional Actions menu and Help, in
 * that left-to-right order, all tied to one ConversationFrame controller. The set and get methods
 * each pass a single flag to one item of one menu, so callers can toggle items without holding the
 * menus themselves. When a listened menu is selected, menuSelected asks the controller to refresh
 * that menu's state just before it opens. The Actions menu exists only when optionsMenuHidden is
 * false, and every method that touches it checks for null first.
 */
package com.novell.messenger.client;

import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 *  The main menu bar.
 */
public class MainMenuBar extends JMenuBar implements MenuListener {
    private ConversationFrame controller = null;

    /**
     * Null when the bar was built with optionsMenuHidden; the other three menus are always
     * created.
     */
    private ActionsMenu optionsMenu = null;
    private EditMenu conversationMenu = null;
    private ContactsMenu contactsMenu = null;
    private ViewMenu viewMenu = null;

    public MainMenuBar(ConversationFrame controller,
                       ColorListener colorListener,
                       boolean disableCls,
                       boolean optionsMenuHidden,
                       boolean showFreeBusy)
    {
        this.controller = controller;

        conversationMenu = new EditMenu(controller, colorListener, disableCls);
        contactsMenu = new ContactsMenu(controller, disableCls);
        viewMenu = new ViewMenu(controller, disableCls);

        if (!optionsMenuHidden) optionsMenu = new ActionsMenu(controller, disableCls, showFreeBusy);

        add(contactsMenu);
        add(conversationMenu);
        add(viewMenu);
        // When Actions is hidden its slot is skipped, so Help follows View directly.
        if (optionsMenu != null) add(optionsMenu);
        add(new HelpMenu(controller));

        if (optionsMenu != null) {
            optionsMenu.addMenuListener(this);
        }

        // Help gets no listener, so opening it triggers no controller refresh.
        conversationMenu.addMenuListener(this);
        contactsMenu.addMenuListener(this);
        viewMenu.addMenuListener(this);
    }

    /**
     * Drives the Actions menu's add-contact item, whatever the method name suggests; like every
     * Actions setter, it does nothing when that menu is hidden.
     */
    public void setOptionsEnabled(boolean enable) {
        if (optionsMenu != null) {
            optionsMenu.setAddContactEnabled(enable);
        }
    }

    /**
     * Setters for the Edit, Contacts and View menus need no null check, because the constructor
     * always creates those menus.
     */
    public void setConversationSelected(boolean enable) {
        conversationMenu.setCopyEnabled(enable);
    }

    public void setOptionsReadOnly(boolean enable) {
        if (optionsMenu != null) {
            optionsMenu.setHistoryEnabled(enable);
        }
    }

    public void setConversationFocused(boolean enable) {
        conversationMenu.setDeleteEnabled(enable);
    }

    public void setOptionsShown(boolean enable) {
        if (optionsMenu != null) {
            optionsMenu.setEditTopicEnabled(enable);
        }
    }

    public void setConversationReadOnly(boolean enable) {
        conversationMenu.setCutEnabled(enable);
    }

    public void setConversationHidden(boolean enable) {
        conversationMenu.setEmoticonMenuEnabled(enable);
    }

    public void setConversationLabeled(boolean enable) {
        conversationMenu.setFontEnabled(enable);
    }

    public void setConversationShown(boolean enable) {
        conversationMenu.setFindEnabled(enable);
    }

    public void setConversationsEnabled(boolean enable) {
        conversationMenu.setPasteEnabled(enable);
    }

    public void setContactsEnabled(boolean enable) {
        contactsMenu.setMenuEnabled(enable);
    }

    public void setContactsItemsEnabled(boolean enable) {
        contactsMenu.setItemsEnabled(enable);
    }

    public void setOptionsActive(boolean enable) {
        if (optionsMenu != null) {
            optionsMenu.setPropertiesEnabled(enable);
        }
    }

    public void setContactsVisible(boolean enable) {
        contactsMenu.setMenuVisible(enable);
    }

    public void setOptionsChecked(boolean enable) {
        if (optionsMenu != null) {
            optionsMenu.setSendEnabled(enable);
        }
    }

    public void setOptionsVisible(boolean enable) {
        if (optionsMenu != null) {
            optionsMenu.setConferenceEnabled(enable);
        }
    }

    public void setConversationAvailable(boolean enable) {
        conversationMenu.setEmoticonMenuVisible(enable);
    }

    public void setViewEnabled(boolean enable) {
        viewMenu.setTimestampSelected(enable);
    }

    public void setViewShown(boolean enable) {
        viewMenu.setControlPanelSelected(enable);
    }

    public void setViewActive(boolean enable) {
        viewMenu.setToolbarSelected(enable);
    }

    public void setOptionsItemsEnabled(boolean enable) {
        if (optionsMenu != null) {
            optionsMenu.setSendMessageEnabled(enable);
        }
    }

    public void setConversationActive(boolean enable) {
        conversationMenu.setSelectAllEnabled(enable);
    }

    /**
     * Returns the Edit menu's undo item.
     */
    public JMenuItem getConversationItem() {
        return conversationMenu.getUndoItem();
    }

    /**
     * Always false, so Swing paints no border for this bar.
     */
    public boolean isBorderPainted() {
        return(false);
    }

    /**** MenuListener methods ****/

    public void menuCanceled(MenuEvent e) { }

    public void menuDeselected(MenuEvent e) { }

    public void menuSelected(MenuEvent e) {
        // Actions is tested first, behind its null guard; a source that matches none of the four
        // listened menus does nothing.
        if ((optionsMenu != null) && (e.getSource() == optionsMenu)) {
            controller.updateMenuState();
        } else if (e.getSource() == conversationMenu) {
            controller.handleFocusChanged();
        } else if (e.getSource() == contactsMenu) {
            controller.updateSidebarMenus();
        } else if (e.getSource() == viewMenu) {
            controller.updateViewMenu();
        }
    }
}
