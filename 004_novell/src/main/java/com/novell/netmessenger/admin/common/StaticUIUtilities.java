package com.novell.netmessenger.admin.common;

import java.awt.GridBagConstraints;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Class <code>StaticUIUtilities</code> contains helper functions and constants that would otherwise be in
 * the parent. <code>StaticUIUtilities</code> is not meant to be instantiated, though it is not
 * declared as final (so we can reuse the code in derived classes).
 */
public class StaticUIUtilities {
	/**
	 * the class used to look up icon resources
	 */
	private static final Class  thisClass = new StaticUtilities().getClass();

	/**
	 * This method sets all the property values of a GridBagConstraint.
	 *
	 * @param cons the GridBagConstraint to update
	 * @param gridx column position of a cell
	 * @param gridy row position of a cell
	 * @param gridwidth width of a cell (in # of columns)
	 * @param gridheight height of a cell (in # of rows)
	 * @param fill if the cell fills up more than the requested space
	 * @param weightx weight of the x position (for layout resizing)
	 * @param weighty weight of the y position (for layout resizing)
	 * @param anchor anchor of the window relative to the alignment of the cell
	 */
	protected void setGBC(GridBagConstraints cons, int gridx, int gridy,
		int gridwidth, int gridheight, int fill, double weightx,
		double weighty, int anchor) {

		// Overwrites these eight fields; insets and ipadx/ipady keep their old values. This is an
		// instance method, so it needs an instance or a subclass.
		cons.gridx = gridx;
		cons.gridy = gridy;
		cons.gridwidth = gridwidth;
		cons.gridheight = gridheight;
		cons.fill = fill;
		cons.weightx = weightx;
		cons.weighty = weighty;
		cons.anchor = anchor;
	}

    /**
     * Globally loads the icons from within the JAR-file
     * @param path      resource path of the icon file to load
     */
    public static ImageIcon getIcon( String  path )
    {
	    // The path is resolved on the classpath from thisClass, and a leading '/' makes it
	    // absolute. If the resource is missing, getResource returns null and an empty icon is
	    // used instead.
	    URL         url = thisClass.getResource(path);
	    ImageIcon   icon = ( url != null ) ? new ImageIcon( url ) : new ImageIcon();

        // A width or height of zero or less means the image data failed to load. This is only
        // reported in a debug dialog, and the icon is still returned.
        if ( icon.getIconHeight() <= 0 || icon.getIconWidth() <= 0 ) {
            Debug.traceDlg("StaticUtilities.getIcon: Error loading icon file: \n" + path );
        }
	    return ( icon );
    }

    /**
     * Loads an icon from the common images path
     */
    public static ImageIcon getCommonIcon( String  name )
    {
        // For example, "oes.gif" resolves to
        // "/com/novell/netmessenger/admin/common/images/oes.gif".
        return getIcon( "/com/novell/netmessenger/admin/common/images/" + name );
    }

    /**
     * Loads an icon from the server images path
     */
    public static ImageIcon getServerIcon( String  name )
    {
        return getIcon( "/com/novell/netmessenger/admin/server/images/" + name );
    }
}
