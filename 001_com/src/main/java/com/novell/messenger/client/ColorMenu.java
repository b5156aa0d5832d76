/*
 * Builds a popup palette of sixteen fixed colors and applies the chosen one to a RichTextEditor.
 * Each color has a ColorMenuItem that is added to the menu, to one ButtonGroup and to this
 * object's listeners. actionPerformed maps the clicked item back to its RGB constant, stores it
 * and pushes it to the editor. setColor runs the other way: it selects the item that matches a
 * color without touching the editor. getColor returns the last color stored by either path.
 */
package com.novell.messenger.client;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPopupMenu;

public class ColorMenu extends JPopupMenu implements ActionListener
{
	/**
	 * Makes the sixteen items mutually exclusive, so selecting one, by click or by setColor,
	 * clears whichever was selected before.
	 */
	private ButtonGroup colorGroup;

	/**
	 * Null until the first click or setColor call; getColor returns it as is.
	 */
	private Color selectedColor;
	/**
	 * Receives every color chosen through actionPerformed; setColor never writes to it.
	 */
	private RichTextEditor colorTarget;
	
	private ColorMenuItem maroonButton;
	private ColorMenuItem darkGreenButton;
	private ColorMenuItem oliveButton;
	private ColorMenuItem navyButton;
	private ColorMenuItem purpleButton;
	private ColorMenuItem tealButton;
	private ColorMenuItem grayButton;
	private ColorMenuItem silverButton;
	private ColorMenuItem redButton;
	private ColorMenuItem greenButton;
	private ColorMenuItem yellowButton;
	private ColorMenuItem blueButton;
	private ColorMenuItem magentaButton;
	private ColorMenuItem cyanButton;
	private ColorMenuItem whiteButton;
	private ColorMenuItem blackButton;
	
	/**
	 * Each constant is a 24-bit RGB value; for example 0x808000 is red 128, green 128, blue 0.
	 * Both actionPerformed and setColor compare against these, so changing one changes both the
	 * color sent to the editor and the item that setColor highlights.
	 */
	private static		final	Color			BLACK 					= new Color(0x000000);
	private static		final	Color			MAROON 					= new Color(0x800000);
	private static		final	Color			DARK_GREEN				= new Color(0x008000);
	private static		final	Color			OLIVE					= new Color(0x808000);
	private static		final	Color			NAVY					= new Color(0x000080);
	private static		final	Color			PURPLE					= new Color(0x800080);
	private static		final	Color			TEAL					= new Color(0x008080);
	private static		final	Color			GRAY					= new Color(0x808080);
	private static		final	Color			SILVER					= new Color(0xC0C0C0);
	private static		final	Color			BLUE					= new Color(0x0000FF);
	private static		final	Color			GREEN					= new Color(0x00FF00);
	private static		final	Color			CYAN					= new Color(0x00FFFF);
	private static		final	Color			RED						= new Color(0xFF0000);
	private static		final	Color			MAGENTA					= new Color(0xFF00FF);
	private static		final	Color			YELLOW					= new Color(0xFFFF00);
	private static		final	Color			WHITE					= new Color(0xFFFFFF);
	
	/**
	 * The editor is only stored here; it is first called from actionPerformed.
	 */
	public ColorMenu(RichTextEditor target)
	{
		colorTarget = target;

		// Initialize the menu items
		maroonButton = new ColorMenuItem(0x6);
		darkGreenButton = new ColorMenuItem(0x3);
		oliveButton = new ColorMenuItem(0x7);
		navyButton = new ColorMenuItem(0x8);
		purpleButton = new ColorMenuItem(0x9);
		tealButton = new ColorMenuItem(0xa);
		grayButton = new ColorMenuItem(0xd);
		silverButton = new ColorMenuItem(0xc);
		redButton = new ColorMenuItem(0x1);
		greenButton = new ColorMenuItem(0xb);
		yellowButton = new ColorMenuItem(0x4);
		blueButton = new ColorMenuItem(0x2);
		magentaButton = new ColorMenuItem(0xe);
		cyanButton = new ColorMenuItem(0x5);
		whiteButton = new ColorMenuItem(0xf);
		blackButton = new ColorMenuItem(0x0, true);

		// add listeners
		maroonButton.addActionListener(this);
		darkGreenButton.addActionListener(this);
		oliveButton.addActionListener(this);
		navyButton.addActionListener(this);
		purpleButton.addActionListener(this);
		tealButton.addActionListener(this);
		grayButton.addActionListener(this);
		silverButton.addActionListener(this);
		redButton.addActionListener(this);
		greenButton.addActionListener(this);
		yellowButton.addActionListener(this);
		blueButton.addActionListener(this);
		magentaButton.addActionListener(this);
		cyanButton.addActionListener(this);
		whiteButton.addActionListener(this);
		blackButton.addActionListener(this);

		// add to the menu
		this.add(maroonButton);
		// Items appear in the order added, from maroon just above at the top to black at the
		// bottom, which is not the order of the constants.
		this.add(darkGreenButton);
		this.add(oliveButton);
		this.add(navyButton);
		this.add(purpleButton);
		this.add(tealButton);
		this.add(grayButton);
		this.add(silverButton);
		this.add(redButton);
		this.add(greenButton);
		this.add(yellowButton);
		this.add(blueButton);
		this.add(magentaButton);
		this.add(cyanButton);
		this.add(whiteButton);
		this.add(blackButton);

		// add to the group
		colorGroup = new ButtonGroup();
		colorGroup.add(maroonButton);
		colorGroup.add(darkGreenButton);
		colorGroup.add(oliveButton);
		colorGroup.add(navyButton);
		colorGroup.add(purpleButton);
		colorGroup.add(tealButton);
		colorGroup.add(grayButton);
		colorGroup.add(silverButton);
		colorGroup.add(redButton);
		colorGroup.add(greenButton);
		colorGroup.add(yellowButton);
		colorGroup.add(blueButton);
		colorGroup.add(magentaButton);
		colorGroup.add(cyanButton);
		colorGroup.add(whiteButton);
		colorGroup.add(blackButton);

		UiUtils.applyMenuOrientation(this);
	}

	/**
	 * Maps the clicked item to its constant by reference identity. An event from any other source
	 * falls back to Color.black, which equals BLACK. The color is stored before it is sent to the
	 * editor, so getColor already returns it while setTextColor runs.
	 */
	public void actionPerformed(ActionEvent e)
	{
		 Object source = e.getSource();
		 if (source == maroonButton)
		 {
			 selectedColor = MAROON;
		 }
		 else if (source == darkGreenButton)
		 {
			 selectedColor = DARK_GREEN;
		 }
		  else if (source == oliveButton)
		 {
			 selectedColor = OLIVE;
		 }
		  else if (source == navyButton)
		 {
			 selectedColor = NAVY;
		 }
		  else if (source == purpleButton)
		 {
			 selectedColor = PURPLE;
		 }
		  else if (source == tealButton)
		 {
			 selectedColor = TEAL;
		 }
		  else if (source == grayButton)
		 {
			 selectedColor = GRAY;
		 }
		  else if (source == silverButton)
		 {
			 selectedColor = SILVER;
		 }
		  else if (source == redButton)
		 {
			 selectedColor = RED;
		 }
		  else if (source == greenButton)
		 {
			 selectedColor = GREEN;
		 }
		  else if (source == yellowButton)
		 {
			 selectedColor = YELLOW;
		 }
		  else if (source == blueButton)
		 {
			 selectedColor = BLUE;
		 }
		  else if (source == magentaButton)
		 {
			 selectedColor = MAGENTA;
		 }
		  else if (source == cyanButton)
		 {
			 selectedColor = CYAN;
		 }
		  else if (source == whiteButton)
		 {
			 selectedColor = WHITE;
		 }
		  else if (source == blackButton)
		 {
			 selectedColor = BLACK;
		 }
		  else
		  {
			  selectedColor = Color.black;
		  }
		  // This is the only place a choice reaches the editor; for example, clicking the teal
		  // item stores 0x008080 and passes it here.
		  colorTarget.setTextColor(selectedColor);
	}

	public Color getColor()
	{
		return selectedColor;
	}
	
	/**
	 * Selects the matching item when color equals one of the sixteen constants. Color.equals
	 * compares by value, alpha included, so an equal color built elsewhere also matches. An
	 * unmatched color leaves the previous item selected but is still stored, so getColor can
	 * return a color the menu does not show. A null color throws NullPointerException at the first
	 * equals call.
	 */
	public void setColor(Color color)
	{

		if(color.equals(BLACK))
		{
			blackButton.setSelected(true);
		}
		else if(color.equals(MAROON))
		{
			maroonButton.setSelected(true);
		}
		else if(color.equals(DARK_GREEN))
		{
			darkGreenButton.setSelected(true);
		}
		else if(color.equals(OLIVE))
		{
			oliveButton.setSelected(true);
		}
		else if(color.equals(NAVY))
		{
			navyButton.setSelected(true);
		}
		else if(color.equals(PURPLE))
		{
			purpleButton.setSelected(true);
		}
		else if(color.equals(TEAL))
		{
			tealButton.setSelected(true);
		}
		else if(color.equals(GRAY))
		{
			grayButton.setSelected(true);
		}
		else if(color.equals(SILVER))
		{
			silverButton.setSelected(true);
		}
		else if(color.equals(BLUE))
		{
			blueButton.setSelected(true);
		}
		else if(color.equals(GREEN))
		{
			greenButton.setSelected(true);
		}
		else if(color.equals(CYAN))
		{
			cyanButton.setSelected(true);
		}
		else if(color.equals(RED))
		{
			redButton.setSelected(true);
		}
		else if(color.equals(MAGENTA))
		{
			magentaButton.setSelected(true);
		}
		else if(color.equals(YELLOW))
		{
			yellowButton.setSelected(true);
		}
		else if(color.equals(WHITE))
		{
			whiteButton.setSelected(true);
		}
		
		// Stored even when nothing matched, and without calling the editor.
		selectedColor = color;
	}
	
}
