/*
 * Supplies a fixed palette of sixteen colours as parallel arrays that share one index: an RGB
 * value, a localized label and an icon file name. The static accessors expose entries by index,
 * and each ColorMenuItem is a radio menu item built from the label and icon at its index, with
 * icons loaded on first use and cached for later items. An index outside 0 to colorCount()-1
 * throws ArrayIndexOutOfBoundsException from the array access.
 */
package com.novell.messenger.client;

import javax.swing.ImageIcon;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingConstants;

public class ColorMenuItem extends JRadioButtonMenuItem {

    /**
     * Values are 0xRRGGBB integers; entry 1, for example, is 0xff0000, paired with the
     * "ColorLabelRed" string and red.gif.
     */
    private static final int colorValues[] = {
            0x000000, // black
            0xff0000, // red
            0x0000ff, // blue
            0x008000, // green
            0xffff00, // yellow
            0x00ffff, // cyan
            0x800000, // maroon
            0x808000, // olive
            0x000080, // navy
            0x800080, // purple
            0x008080, // teal
            0x00ff00, // lime
            0xc0c0c0, // silver
            0x808080, // gray
            0xff00ff, // fuschia
            0xffffff, // white
    };

    /**
     * Holds the strings returned by Messages.getString, resolved once when the class is
     * initialized; the order must match colorValues.
     */
    private static final String colorLabelKeys[] = {
            Messages.getString("ColorLabelBlack"), //$NON-NLS-1$
            Messages.getString("ColorLabelRed"), //$NON-NLS-1$
            Messages.getString("ColorLabelBlue"), //$NON-NLS-1$
            Messages.getString("ColorLabelGreen"), //$NON-NLS-1$
            Messages.getString("ColorLabelYellow"), //$NON-NLS-1$
            Messages.getString("ColorLabelCyan"), //$NON-NLS-1$
            Messages.getString("ColorLabelMaroon"), //$NON-NLS-1$
            Messages.getString("ColorLabelOlive"), //$NON-NLS-1$
            Messages.getString("ColorLabelNavy"), //$NON-NLS-1$
            Messages.getString("ColorLabelPurple"), //$NON-NLS-1$
            Messages.getString("ColorLabelTeal"), //$NON-NLS-1$
            Messages.getString("ColorLabelLime"), //$NON-NLS-1$
            Messages.getString("ColorLabelSilver"), //$NON-NLS-1$
            Messages.getString("ColorLabelGray"), //$NON-NLS-1$
            Messages.getString("ColorLabelFuschia"), //$NON-NLS-1$
            Messages.getString("ColorLabelWhite"), //$NON-NLS-1$
    };

    /**
     * Same order as colorValues; entry 5 pairs cyan with aqua.gif, and each name is passed to
     * UiUtils.loadIcon.
     */
    private static final String colorIconFiles[] = new String[] {
        "black.gif",
        "red.gif",
        "blue.gif",
        "green.gif",
        "yellow.gif",
        "aqua.gif",
        "maroon.gif",
        "olive.gif",
        "navy.gif",
        "purple.gif",
        "teal.gif",
        "lime.gif",
        "silver.gif",
        "gray.gif",
        "fuschia.gif",
        "white.gif"
    };

    //-----------------------------------------------------------------------

    private static ImageIcon [] colorIcons = new ImageIcon [] {
        null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null, null };


    public static final int colorValue(int index) {
        return colorValues[index];
    }


    public static final String colorLabel(int index) {
        return colorLabelKeys[index];
    }


    /**
     * Reports colorValues.length only, so the label, icon-file and icon-cache arrays must keep the
     * same sixteen entries.
     */
    public static final int colorCount() {
        return colorValues.length;
    }


    public static final String colorIconFile(int index) {
        return colorIconFiles[index];
    }


    //-----------------------------------------------------------------------


    private static ImageIcon loadColorIcon(int index)
    {
        // A null slot means not yet loaded; if loadIcon itself returns null, the load is attempted
        // again the next time that index is used.
        if (colorIcons[index] == null)
        {
            String filename = colorIconFiles[index];
            colorIcons[index] = UiUtils.loadIcon (filename);
        }

        return colorIcons[index];
    }


    //-----------------------------------------------------------------------


    public ColorMenuItem(int index)
    {
        this(index, false);
    }


    public ColorMenuItem(int index, boolean selected)
    {
        // Both arguments come from static lookups because no instance state exists before the
        // superclass constructor runs.
        super(colorLabelKeys[index], loadColorIcon(index), selected);
        setHorizontalAlignment(SwingConstants.LEADING);
    }


    //-----------------------------------------------------------------------


}
