/*
 * Offers a popup menu of sixteen fixed colors, each item held in one button group so only one
 * shows as selected. Picking an item maps the source item to its color constant, stores it and
 * passes it straight to the listener given at construction. setSelectedColor goes the other way:
 * it checks the matching item for a known color and stores the color without telling the listener,
 * so callers can show the current color before the menu opens.
 */
package com.novell.messenger.client;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPopupMenu;

public class ColorPopupMenu extends JPopupMenu implements ActionListener {
    /**
     * Holds all sixteen items so selecting one, by click or through setSelectedColor, deselects
     * the others.
     */
    private ButtonGroup itemGroup;
    /**
     * Null until an item is picked or setSelectedColor is called.
     */
    private Color selectedColor;
    /**
     * Receives every pick from actionPerformed; it must not be null or the first pick fails.
     */
    private ColorListener listener;

    private ColorMenuItem darkRedItem;
    private ColorMenuItem greenItem;
    private ColorMenuItem oliveItem;
    private ColorMenuItem navyItem;
    private ColorMenuItem purpleItem;
    private ColorMenuItem tealItem;
    private ColorMenuItem grayItem;
    private ColorMenuItem silverItem;
    private ColorMenuItem redItem;
    private ColorMenuItem limeItem;
    private ColorMenuItem yellowItem;
    private ColorMenuItem blueItem;
    private ColorMenuItem fuchsiaItem;
    private ColorMenuItem aquaItem;
    private ColorMenuItem whiteItem;
    private ColorMenuItem blackItem;
    
    /**
     * Opaque colors built from RGB values; setSelectedColor compares against the same values.
     */
    private static final Color BLACK = new Color(0x000000);
    private static final Color DARK_RED = new Color(0x800000);
    private static final Color GREEN = new Color(0x008000);
    private static final Color OLIVE = new Color(0x808000);
    private static final Color NAVY = new Color(0x000080);
    private static final Color PURPLE = new Color(0x800080);
    private static final Color TEAL = new Color(0x008080);
    private static final Color GRAY = new Color(0x808080);
    private static final Color SILVER = new Color(0xC0C0C0);
    private static final Color RED = new Color(0xFF0000);
    private static final Color LIME = new Color(0x00FF00);
    private static final Color YELLOW = new Color(0xFFFF00);
    private static final Color BLUE = new Color(0x0000FF);
    private static final Color FUCHSIA = new Color(0xFF00FF);
    private static final Color AQUA = new Color(0x00FFFF);
    private static final Color WHITE = new Color(0xFFFFFF);

    public ColorPopupMenu(ColorListener fontSettings) {
        super();
        
        this.listener = fontSettings;
        
        // Each item is built with its own index; the black item alone also gets a true flag.
        darkRedItem = new ColorMenuItem(6);
        greenItem = new ColorMenuItem(3);
        oliveItem = new ColorMenuItem(7);
        navyItem = new ColorMenuItem(8);
        purpleItem = new ColorMenuItem(9);
        tealItem = new ColorMenuItem(10);
        grayItem = new ColorMenuItem(13);
        silverItem = new ColorMenuItem(12);
        redItem = new ColorMenuItem(1);
        limeItem = new ColorMenuItem(11);
        yellowItem = new ColorMenuItem(4);
        blueItem = new ColorMenuItem(2);
        fuchsiaItem = new ColorMenuItem(14);
        aquaItem = new ColorMenuItem(5);
        whiteItem = new ColorMenuItem(15);
        blackItem = new ColorMenuItem(0, true);
        
        darkRedItem.addActionListener(this);
        greenItem.addActionListener(this);
        oliveItem.addActionListener(this);
        navyItem.addActionListener(this);
        purpleItem.addActionListener(this);
        tealItem.addActionListener(this);
        grayItem.addActionListener(this);
        silverItem.addActionListener(this);
        redItem.addActionListener(this);
        limeItem.addActionListener(this);
        yellowItem.addActionListener(this);
        blueItem.addActionListener(this);
        fuchsiaItem.addActionListener(this);
        aquaItem.addActionListener(this);
        whiteItem.addActionListener(this);
        blackItem.addActionListener(this);
        
        // The add order here sets the top-to-bottom order in the popup, with black last, and
        // differs from the index order passed above.
        add(darkRedItem);
        add(greenItem);
        add(oliveItem);
        add(navyItem);
        add(purpleItem);
        add(tealItem);
        add(grayItem);
        add(silverItem);
        add(redItem);
        add(limeItem);
        add(yellowItem);
        add(blueItem);
        add(fuchsiaItem);
        add(aquaItem);
        add(whiteItem);
        add(blackItem);
        
        itemGroup = new ButtonGroup();
        itemGroup.add(darkRedItem);
        itemGroup.add(greenItem);
        itemGroup.add(oliveItem);
        itemGroup.add(navyItem);
        itemGroup.add(purpleItem);
        itemGroup.add(tealItem);
        itemGroup.add(grayItem);
        itemGroup.add(silverItem);
        itemGroup.add(redItem);
        itemGroup.add(limeItem);
        itemGroup.add(yellowItem);
        itemGroup.add(blueItem);
        itemGroup.add(fuchsiaItem);
        itemGroup.add(aquaItem);
        itemGroup.add(whiteItem);
        itemGroup.add(blackItem);
        
        UiUtil.configurePopup(this);
    }

    /**
     * Compares the event source by identity against each item field in turn.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        
        if(source == darkRedItem) {
            selectedColor = DARK_RED;
        } else if(source == greenItem) {
            selectedColor = GREEN;
        } else if(source == oliveItem) {
            selectedColor = OLIVE;
        } else if(source == navyItem) {
            selectedColor = NAVY;
        } else if(source == purpleItem) {
            selectedColor = PURPLE;
        } else if(source == tealItem) {
            selectedColor = TEAL;
        } else if(source == grayItem) {
            selectedColor = GRAY;
        } else if(source == silverItem) {
            selectedColor = SILVER;
        } else if(source == redItem) {
            selectedColor = RED;
        } else if(source == limeItem) {
            selectedColor = LIME;
        } else if(source == yellowItem) {
            selectedColor = YELLOW;
        } else if(source == blueItem) {
            selectedColor = BLUE;
        } else if(source == fuchsiaItem) {
            selectedColor = FUCHSIA;
        } else if(source == aquaItem) {
            selectedColor = AQUA;
        } else if(source == whiteItem) {
            selectedColor = WHITE;
        } else if(source == blackItem) {
            selectedColor = BLACK;
        } else {
            // A source that is none of the sixteen items still yields black.
            selectedColor = Color.black;
        }
        
        // The listener is called on every action, the fallback case included.
        listener.colorSelected(selectedColor);
    }

    /**
     * Returns the last picked or set color, which can be one outside the palette.
     */
    public Color getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(Color color) {
        // Color.equals compares the full ARGB value, so a translucent color with one of these RGB
        // values matches no item; a null color throws here.
        if(color.equals(new Color(0x000000))) {
            blackItem.setSelected(true);
        } else if(color.equals(new Color(0x800000))) {
            darkRedItem.setSelected(true);
        } else if(color.equals(new Color(0x008000))) {
            greenItem.setSelected(true);
        } else if(color.equals(new Color(0x808000))) {
            oliveItem.setSelected(true);
        } else if(color.equals(new Color(0x000080))) {
            navyItem.setSelected(true);
        } else if(color.equals(new Color(0x800080))) {
            purpleItem.setSelected(true);
        } else if(color.equals(new Color(0x008080))) {
            tealItem.setSelected(true);
        } else if(color.equals(new Color(0x808080))) {
            grayItem.setSelected(true);
        } else if(color.equals(new Color(0xC0C0C0))) {
            silverItem.setSelected(true);
        } else if(color.equals(new Color(0xFF0000))) {
            redItem.setSelected(true);
        } else if(color.equals(new Color(0x00FF00))) {
            limeItem.setSelected(true);
        } else if(color.equals(new Color(0xFFFF00))) {
            yellowItem.setSelected(true);
        } else if(color.equals(new Color(0x0000FF))) {
            blueItem.setSelected(true);
        } else if(color.equals(new Color(0xFF00FF))) {
            fuchsiaItem.setSelected(true);
        } else if(color.equals(new Color(0x00FFFF))) {
            aquaItem.setSelected(true);
        } else if(color.equals(new Color(0xFFFFFF))) {
            whiteItem.setSelected(true);
        }
        
        // The color is stored even when no branch matched; in that case the previously selected
        // item stays checked, since nothing deselected it.
        selectedColor = color;
    }
}
