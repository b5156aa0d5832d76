package com.novell.messenger.client;

import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

public class ContextMenu extends JPopupMenu
{
  public ContextMenu()
  {
    super();
    StatusMenu model;

    // Entries are added in the model's order.
    model = new StatusMenu("");
    // Builds the items with their listeners and current selection.
    model.rebuild();
    int nEntries = model.getEntryCount();

    for (int i = 0; i < nEntries; i++)
    {
        StatusMenuItem entry = model.getItem(i);

        // A locked entry is replaced by a separator instead of being added itself.
        if (entry.isLocked())
        {
            // Locked entries are shown as separators.
            add(new JSeparator());
            continue;
        }

        add(entry);
    }

    // Called only once every entry and separator has been added.
    UiUtils.applyMenuOrientation(this);
  }
  
}
