package com.novell.messenger.client;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;

/**
 * Panel holding the emoticons in a grid of three rows and four columns
 * and painting the current selection.
 *
 */
class EmoticonGrid extends JPanel
{
	/**
	 * -1 means no selection; otherwise the row is index / 4 and the column index % 4.
	 */
	private int selectedIndex = -1;
	private final EmoticonPopup owner;
	
	/**
	 * EmoticonPanel ctor.
	 * @param layoutManager - the layout manager
	 * @param emoticonPopup - the owner of this EmoticonPanel
	 */
	public EmoticonGrid(EmoticonPopup emoticonPopup, LayoutManager layoutManager) 
	{
		super(layoutManager);
		this.owner = emoticonPopup;
	}
	
	
	/**
	 * Gets the currently selected emoticon
	 * @return The currently Selected index
	 */
	public int getSelectedIndex() 
	{
		return selectedIndex;
	}
	
	/**
	 * Moves the selection according to the pressed arrow key.
	 * @param keyCode - the pressed key code.
	 * @param width- the width of the area to repaint.
	 * @param height - the height of the area to repaint.
	 */
	public void moveSelection(int keyCode, int width, int height) 
	{
		// The first arrow or Enter with nothing selected picks index 0 without moving.
		if (selectedIndex == -1) 
		{
			selectedIndex = 0;
		}
		else
		{
			switch (keyCode) 
			{
				case KeyEvent.VK_LEFT:
					// Handle positioning in the row to left
					if (selectedIndex % 4 > 0) 
					{
						selectedIndex--;
					}
					else
					{
						// Moves wrap within the row or column: Left from 4 goes to 7, Right from 7
						// to 4.
						selectedIndex += 3;
					}
				break;
	
				case KeyEvent.VK_RIGHT:
					// Handle positioning in the row to right
					if ((selectedIndex + 1) % 4 == 0) 
					{
						selectedIndex -= 3;
					}
					else
					{
						selectedIndex++;
					}
				break;
	
				case KeyEvent.VK_UP:
					// Handle positioning in the column above
					if (selectedIndex / 4 == 0)
					{
						// Up from row 0 goes to row 2, e.g. 1 to 9; Down from row 2 goes to row 0,
						// e.g. 10 to 2.
						selectedIndex = selectedIndex % 4 + 2 * 4;
					}	
					else
					{	
						selectedIndex -= 4;
					}
				break;
	
				case KeyEvent.VK_DOWN:
					// Handle positioning in the column below
					if (selectedIndex / 4 < 2) 
					{
						selectedIndex += 4;
					}	
					else
					{	
						selectedIndex %= 4;
					}
				break;
			}
		}
		
		// Initiate painting
		repaint(new Rectangle(width, height));
	}

	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);

		g.setColor(new Color(150,150,150));

		// Draw horizontal lines
		for (int i = 1; i < 3; i++)
		{
			// Lines sit one pixel before each cell boundary; a 96 px high grid gets y = 31 and 63.
			int y = EmoticonPopup.getHeightOf(owner)/3*i-1;
			g.drawLine(0,y, EmoticonPopup.getWidthOf(owner), y);
		}

		// Draw vertical lines
		for (int i = 1; i < 4; i++)
		{
			int x = EmoticonPopup.getWidthOf(owner)/4*i-1;
			g.drawLine(x, 0, x, EmoticonPopup.getHeightOf(owner));
		}

		// Paint the selection, if any
		paintSelection(g);
	}  // end paintComponent

	/**
	 * Draws selection border around selected emoticon.
	 * @param graph
	 */
	private void paintSelection(Graphics graph)
	{
		if (selectedIndex >= 0)
		{
			// Calculate position of selection border
			int selWidth = EmoticonPopup.getWidthOf(owner) / 4;
			int selHeight = EmoticonPopup.getHeightOf(owner) / 3;
			// E.g. index 6 in a 128 by 96 grid gives x = 64, y = 32 in a 32 by 32 cell.
			int y = selectedIndex / 4 * selHeight;
			int x = selectedIndex % 4 * selWidth;
			
			// Paint selection background
			graph.setColor(new Color(241,238,231));
			graph.fillRect(x+1, y+1, selWidth - 4, selHeight - 4);
			
			// Paint selection border
			graph.setColor(new Color(0, 64, 128));
			// Cells on the top or left edge are shifted in by one pixel and narrowed to match.
			if (x == 0) 
			{
				selWidth--;
				x++;
			}
			if (y == 0) 
			{
				y++;
				selHeight--;
			}
			graph.drawRect(x, y, selWidth - 2, selHeight -2);
			graph.drawRect(x + 1, y + 1, selWidth - 4, selHeight - 4);
		}
	}
	
	/**
	 * Clear the current emoticon selection.
	 * @param emoticonIndex
	 */
	public void clearSelection(int emoticonIndex)
	{
		selectedIndex = -1;
	}
	
	/**
	 * Sets a selected emoticon as the new selected object.
	 * @param emoticonIndex the new emoticon to select.
	 */
	public void setSelectedIndex(int emoticonIndex) 
	{
		this.selectedIndex = emoticonIndex;
	}
}
