/*
 * Provides a pop-up editing menu for a RichTextEditor. buildMenu creates the items with this menu
 * as their listener, and actionPerformed maps the clicked item to the matching editor call. The
 * menu keeps no editing state of its own: undo, clipboard, delete, select-all and font changes are
 * all carried out by the editor.
 */
package com.novell.messenger.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class EditPopupMenu2 extends JPopupMenu implements ActionListener
{

    private JMenuItem fontItem;
    private JMenuItem copyItem;
    private JMenuItem cutItem;
    private JMenuItem deleteItem;
    private JMenuItem pasteItem;
    private JMenuItem selectAllItem;
    private JMenuItem undoItem;
    /**
     * The editor every item acts on; it is set once in the constructor and never replaced.
     */
    private RichTextEditor editor;

    public EditPopupMenu2 (RichTextEditor editor)
    {
        this.editor = editor;
        buildMenu ();
        // Orientation is applied after buildMenu, once every item and separator has been added.
        UiUtils.applyMenuOrientation (this);
    }

    public void actionPerformed (ActionEvent action)
    {
        // Every branch, including the unmatched one, comes after a focus request on the editor.
        editor.requestEditorFocus ();

        Object source = action.getSource ();
        if (source == fontItem) {
            editor.changeFont ();
        }
        else if (source == copyItem) {
            editor.copy ();
        }
        else if (source == cutItem) {
            editor.cut ();
        }
        else if (source == deleteItem) {
            editor.pressDelete ();
        }
        else if (source == pasteItem) {
            editor.paste ();
        }
        else if (source == selectAllItem) {
            editor.selectAll ();
        }
        else if (source == undoItem) {
            editor.undo ();
        }
        else {
            // Reached only for a source that buildMenu did not create; it prints a note and
            // changes nothing.
            System.out.println ("Unhandled ACTION_EVENT...");
        }
    }
    
    
    // Build the pop-up menu.
    private void buildMenu ()
    {
        // Undo menu item
        undoItem = new JMenuItem (Messages.getString ("MenuEditUndo"));
        // Each label is passed to the JMenuItem constructor and then set again through
        // UiUtils.setButtonText with the same key. Separators split the items into undo,
        // cut/copy/paste/delete, select all and font groups.
        undoItem.addActionListener (this);
        UiUtils.setButtonText (
            undoItem, Messages.getString ("MenuEditUndo"));
        add (undoItem);
        
        // Separator line
        addSeparator ();
        
        // Cut menu item
        cutItem = new JMenuItem (Messages.getString ("MenuEditCut"));
        cutItem.addActionListener (this);
        UiUtils.setButtonText(
            cutItem, Messages.getString ("MenuEditCut"));
        add (cutItem);
        
        // Copy menu item
        copyItem = new JMenuItem (Messages.getString ("MenuEditCopy"));
        copyItem.addActionListener (this);
        UiUtils.setButtonText(
            copyItem, Messages.getString ("MenuEditCopy"));
        add (copyItem);
        
        // Paste menu item
        pasteItem = new JMenuItem (Messages.getString ("MenuEditPaste"));
        pasteItem.addActionListener (this);
        UiUtils.setButtonText(
            pasteItem, Messages.getString ("MenuEditPaste"));
        add (pasteItem);
        
        // Delete menu item
        deleteItem = new JMenuItem (Messages.getString ("MenuEditDelete"));
        deleteItem.addActionListener (this);
        UiUtils.setButtonText(
            deleteItem, Messages.getString("MenuEditDelete"));
        add (deleteItem);
        
        // Separator line
        addSeparator ();
        
        // select all menu item
        selectAllItem = new JMenuItem (Messages.getString("MenuEditSelectAll"));
        selectAllItem.addActionListener (this);
        UiUtils.setButtonText (
            selectAllItem, Messages.getString ("MenuEditSelectAll"));
        add (selectAllItem);
        
        // Separator line
        addSeparator ();
        
        // Font menu item
        fontItem = new JMenuItem (Messages.getString ("MenuEditFont"));
        fontItem.addActionListener (this);
        UiUtils.setButtonText (
            fontItem, Messages.getString ("MenuEditFont"));
        add (fontItem);
    }
}
