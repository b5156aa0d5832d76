package com.novell.messenger.client;

import javax.swing.ButtonGroup;

/**
 * Every constructor passes the same 2 to ToggleOption, and the given ButtonGroup.
 */
public class RadioOption extends ToggleOption
{
    /**
     * <p>Constructor for RadioOption.</p>
     */
    public RadioOption()
    {
        // No caption and no group.
        super(2);
    }

    /**
     * <p>Constructor for RadioOption.</p>
     *
     * @param caption a {@link java.lang.String} object.
     * @param group a {@link javax.swing.ButtonGroup} object.
     */
    public RadioOption(String caption, ButtonGroup group)
    {
        // Starts unselected.
        super(caption, 2, false, group);
    }

    /**
     * <p>Constructor for RadioOption.</p>
     *
     * @param caption a {@link java.lang.String} object.
     * @param selected a boolean.
     * @param group a {@link javax.swing.ButtonGroup} object.
     */
    public RadioOption(String caption, boolean selected, ButtonGroup group)
    {
        super(caption, 2, selected, group);
    }
}
