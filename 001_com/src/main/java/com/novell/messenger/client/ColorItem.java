package com.novell.messenger.client;

import java.awt.Color;

import javax.swing.ImageIcon;

/**
 * ColorItem entity class
 *
 * This class is used to managing properties of the color item.
 */
class ColorItem {

	/**
	 * These values never change after construction; the renderer and OkAction only read them.
	 */
	private Color color;
	private ImageIcon icon;
	private String label;

	private final FontChooserDialog dialog;
	
	/**
	 * ColorItem constructor
	 *
	 * @param dialog 	the dialog owning this item
	 * @param label 	textual label of color
	 * @param iconFile 	image file containing an icon
	 * @param color 	color value for item
	 */
	public ColorItem(FontChooserDialog dialog, String label, String iconFile, Color color) {
		this.dialog = dialog;
		// The icon is loaded once, when the item is created, and not each time it is rendered.
		icon = UiUtils.loadIcon(iconFile);
		this.label = label;
		this.color = color;
	}

	/**
	 * @return the color for this item
	 */
	public Color getColor() { return color; }
	/**
	 * @return an icon corresponding to the color
	 */
	public ImageIcon getIcon() { return icon; }
	/**
	 * @return the textual label of the color
	 */
	public String getLabel() { return label; }

};
