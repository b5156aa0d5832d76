/*
 * A borderless popup window that shows twelve emoticon icons in a grid of three rows and four
 * columns. Picking one by mouse click, or by arrow keys and then Enter, passes its index to the
 * editor's insertEmoticon and disposes the window, which hands focus back to the editor. The
 * constructor builds the grid panel and labels, sizes the window from the first icon, installs a
 * focus policy that pins focus on the grid, and shows the window. Losing focus only hides it.
 * Static helpers let other code map between emoticon text, image files and indices.
 */
package com.novell.messenger.client;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;

/**
 * A popup frame window containing several emoticon.
 * 
 */
public class EmoticonPopup extends JWindow implements MouseListener, KeyListener, 
	FocusListener
{
	/**
	 * This array and the text, tooltip and cache arrays below are parallel: index i in each names
	 * the same emoticon, and it is the index sent to insertEmoticon and drawn by the grid at row i
	 * / 4, column i % 4.
	 */
	private static final String[] imageFileNames = {
		"01_smile.png",
		"02_frown.png",
		"03_wink.png",
		"04_surprised.png",
		"05_angry.png",
		"06_undecided.png",
		"07_big_smile.png",
		"08_crying.png",
		"09_innocent.png",
		"10_embarrassed.png",
		"11_lips_are_sealed.png",
		"12_foot_in_mouth.png"
		};
	
	/**
	 * Returned by textForFile; each entry starts with a space.
	 */
	private static final String[] smileyTexts = 
	{
		" :)",
		" :(",
		" ;)",
		" :O",
		" :@",
		" :/",
		" :D",  // Smile with big teeth
		" :'(", // Crying
		" O:)", // Innocent
		" :[",  // Embarrassed
		" :X",  // Lips are sealed
		" :!",  // Foot in mouth
	};
	
	/**
	 * Used by matchEmoticonAt, either whole, so the space must come before the emoticon, or from
	 * its second character on, so no space is needed.
	 */
	private static final String[] smileyTextsAlt = 
	{
		" :)",
		" :(",
		" ;)",
		" :O",
		" :@",
		" :/",
		" :D",  // Smile with big teeth
		" :'(", // Crying
		" O:)", // Innocent
		" :[",  // Embarrassed
		" :X",  // Lips are sealed
		" :!",  // Foot in mouth
	};
	
	/**
	 * Dashed forms, tried only after none of the short forms matched.
	 */
	private static final String[] longSmileyTexts = 
	{
		" :-)",
		" :-(",
		" ;-)",
		" :-O",
		" :-@",
		" :-/",
		" :-D",
		" :'(",
		" O:-)",
		" :-[",
		" :-X",
		" :-!"
	};
	
	private static final String[] tooltipKeys =
	{
		"EmoticonSmile",			// " :-)",
		"EmoticonFrown",			// " :-(",
		"EmoticonWink",				// " ;-)",
		"EmoticonSurprised",		// " :-O",
		"EmoticonAngry",			// " :-@",
		"EmoticonUndecided",		// " :-/",
		"EmoticonBigSmile",			// " :-D", Smile with big teeth
		"EmoticonCrying",			// " :'(", Crying
		"EmoticonInnocent",			// " O:-)", Innocent
		"EmoticonEmbarrased",		// " :-[", Embarrassed
		"EmoticonSmileLipsSealed",	// " :-X", Lips are sealed
		"EmoticonFootInMouth"		// " :-!"  Foot in mouth
	};
	
	/**
	 * Filled on demand by loadIcon and shared by every popup, because it is static.
	 */
	private static ImageIcon[] iconCache = 
	{
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null
	};
	
	private RichTextEditor listener;
	/**
	 * Computed once in initialize and returned by the getHeight and getWidth overrides, so those
	 * report the grid size, not the window's live bounds.
	 */
	private int height;
	private int width;
	private JLabel[] smileyLabels;
	private EmoticonFocusPolicy focusPolicy;
	private EmoticonGrid gridPanel;

	/**
	 * EmoticonPopup - ctor.
	 * @param listener - the editor that receives the chosen emoticon
	 * @param parentWindow - the owner window
	 */
	public EmoticonPopup(RichTextEditor listener, 
		ConversationWindow parentWindow)
	{
		super(parentWindow);

		this.listener = listener;

		initialize();
	}
	
	private void initPanel()
	{
		// The BorderLayout given here is replaced by GridBagLayout just below.
		gridPanel = new EmoticonGrid(this, new BorderLayout());
		
		setContentPane(gridPanel);

		gridPanel.setLayout(new GridBagLayout());
		gridPanel.setOpaque(true);
		gridPanel.setBackground(Color.white);
		gridPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));

		gridPanel.addKeyListener(this);
		// focusLost on the grid hides the popup as soon as focus moves elsewhere.
		gridPanel.addFocusListener(this);
		gridPanel.requestFocusInWindow();
	}
	
	private void createSmileyLabels()
	{
		smileyLabels = new JLabel[imageFileNames.length];

		for (int i = 0; i < imageFileNames.length; i++)
		{
			smileyLabels[i] = new JLabel();
			smileyLabels[i].setIcon(loadIcon(i));
			smileyLabels[i].setOpaque(false);
			smileyLabels[i].addMouseListener(this);
			smileyLabels[i].setToolTipText(
				Messages.getString(tooltipKeys[i]));
		}
	}
	
	public void dispose()
	{
		super.dispose();

		// Runs after super.dispose, so focus goes back to the editor after the popup is gone.
		listener.requestEditorFocus();
	}

	/**
	 * Returns the position of the last ':' or ';', or of an 'O' just before the last ':'. For "hi
	 * O:)", last is 4 and 'O' is at 3, so 3 is returned; with none of these characters it returns
	 * -1.
	 */
	public static final int lastEmoticonIndex(String text)
	{
		int last = text.lastIndexOf(':');

		int bad = text.lastIndexOf(';');
		int bad2 = text.lastIndexOf('O');

		if ( bad2 > bad )
		{
			// 'O' directly before ':' starts the emoticon
			if ( bad2 + 1 == last )
				return bad2;
			else
				return bad > last ? bad : last;
		}

		if ( bad > last )
		{
			return bad;
		}

		return last;
	}  // end lastEmoticonIndex

	/**
	 * Expects offset at the emoticon's first non-space character. On a match it returns the index
	 * and fills outSpan: depth gets the start position, level the pattern length, endOffset the
	 * index and startOffset the end position. For "hi :)" at offset 3, " :)" matches from 2,
	 * giving depth 2, level 3, endOffset 0, startOffset 5. It returns -1 if nothing matches.
	 */
	public static final int matchEmoticonAt(String text, int offset, TextSpan outSpan)
	{
		for (int i = 0; i < smileyTexts.length; i++)
		{
			int stl = smileyTextsAlt[i].length();
			if (text.regionMatches(offset - 1, smileyTextsAlt[i], 0, stl))
			{
				outSpan.setDepth(offset - 1);
				outSpan.setLevel(stl);
				outSpan.setEndOffset(i);
				outSpan.setStartOffset(outSpan.getDepth() + stl);

				return i;
			}

			// Matches without the leading space, as in "x:)", where the pattern is compared from
			// its second character.
			if (text.regionMatches(offset, smileyTextsAlt[i], 1, stl-1))
			{
//				if emoticon found we need to verify that this is not part of the 
//				"://" that's used in a URL
				if (i != 5)
				{
					outSpan.setDepth(offset);
					outSpan.setLevel(stl);
					outSpan.setEndOffset(i);
					outSpan.setStartOffset(offset + stl - 1);
					return i;
				}
				else
				{
//					if ':' symbol is found verify that this is not part of "://"
					if (i == 5 && offset + 2 < text.length() && text.charAt(offset + 2) == '/')
						continue;
						
					outSpan.setDepth(offset);
					outSpan.setLevel(stl);
					outSpan.setEndOffset(i);
					outSpan.setStartOffset(offset + stl - 1);
					return i;	
				}
			}

			// Special case for the surprised emoticon
			if (i == 3 && ((text.regionMatches(offset - 2, smileyTextsAlt[i], 0, stl))
					  ||  (text.regionMatches(offset - 1, smileyTextsAlt[i], 0 + 1, stl -1))))
			{
				// Covers offset pointing at the 'O' of ":O", with or without the space; depth is
				// offset - 2 in both cases.
				outSpan.setDepth(offset - 2);
				outSpan.setLevel(stl);
				outSpan.setEndOffset(i);
				outSpan.setStartOffset(outSpan.getDepth() + stl);
				return i;
			}
		}

		// Now try it with dashes
		for (int i = 0; i < smileyTexts.length; i++)
		{
			// The first match in array order wins, in either loop.
			int stl = longSmileyTexts[i].length();
			if (text.regionMatches(offset - 1, longSmileyTexts[i], 0, stl))
			{
				outSpan.setDepth(offset);
				outSpan.setLevel(stl);
				outSpan.setEndOffset(i);
				outSpan.setStartOffset(offset + stl - 1);
				return i;
			}

			if (text.regionMatches(offset, longSmileyTexts[i], 1, stl - 1))
			{
				outSpan.setDepth(offset);
				outSpan.setLevel(stl);
				outSpan.setEndOffset(i);
				outSpan.setStartOffset(offset + stl - 1);
				return i;
			}
			
			// Special case for the surprised emoticon
			if (i == 3 && ((text.regionMatches(offset - 3, longSmileyTexts[i], 0, stl))
					  ||  (text.regionMatches(offset - 2, longSmileyTexts[i], 0 + 1, stl - 1))))
			{
				// Covers offset pointing at the 'O' of ":-O", reached through offsets 3 or 2 back.
				outSpan.setDepth(offset - 2);
				outSpan.setLevel(stl);
				outSpan.setEndOffset(i);
				outSpan.setStartOffset(outSpan.getDepth() + stl - 1);
				return i;
			}
		}
		
		// Did not find a match to one of our emoticons
		return -1;
	}  // end matchEmoticonAt

	public void focusGained(FocusEvent e)
	{
		// Not used
	}

	public void focusLost(FocusEvent e)
	{
		// Hides without disposing, so the editor does not get focus back from dispose.
		setVisible(false);
	}

	public int getHeight()
	{
		return height;
	}

	public static final ImageIcon loadIcon(int index)
	{
		// The index must be 0 to 11; each file is loaded at most once and then reused.
		if(iconCache[index] == null)
		{
			final String fileName = imageFileNames[index];
			iconCache[index] = UiUtils.loadIcon(fileName);
		}
		
		return iconCache[index];
	}

	public int getWidth()
	{
		return width;
	}

	public static final String textForFile(String fileName)
	{
		for (int i = 0; i < imageFileNames.length; i++)
		{
			// Matches by suffix, so a full path works. The short text is returned with its leading
			// space, and null if no name matches.
			if (fileName.endsWith(imageFileNames[i]))
				return smileyTexts[i];
		}

		return null;
	}  // end textForFile

	/**
	 * Initialize the GUI contents and such.
	 *
	 */
	private void initialize()
	{
		initPanel();
		createSmileyLabels();
		addLabelsToPanel(gridPanel);

		// Each cell is the first icon's size plus 13 pixels. A 16-pixel icon gives 4 × 29 = 116
		// wide and 3 × 29 = 87 high.
		width = 4 * (loadIcon(0).getIconWidth() + 13);
		height = 3* (loadIcon(0).getIconHeight() + 13);

		Dimension size = new Dimension(width, height);
		gridPanel.setMinimumSize(size);
		gridPanel.setPreferredSize(size);
		gridPanel.setSize(size);

		setSize(size);

		// The policy returns gridPanel for every traversal, so Tab never moves focus to the
		// labels.
		focusPolicy = new EmoticonFocusPolicy(this, gridPanel);
		setFocusTraversalPolicy(focusPolicy);

		if (!isVisible())
			setVisible(true);

		requestFocusInWindow();
	}

	public void keyPressed(KeyEvent e)
	{
		// Not used
	}

	/**
	 * Arrows and Enter both reach moveSelection. The first arrow press selects index 0 without
	 * moving. Enter with nothing selected also selects 0, so a second Enter inserts the first
	 * emoticon.
	 */
	public void keyReleased(KeyEvent e)
	{
		final int keyCode = e.getKeyCode();

		switch (keyCode)
		{
			case KeyEvent.VK_LEFT:
			case KeyEvent.VK_RIGHT:
			case KeyEvent.VK_DOWN:
			case KeyEvent.VK_UP:
				break;

			case KeyEvent.VK_ENTER:
				int sel = gridPanel.getSelectedIndex();
				if (sel >= 0)
				{
					// Enter inserts the selected emoticon and closes the popup.
					listener.insertEmoticon(sel);
					gridPanel.setSelectedIndex(-1);
					gridPanel.clearSelection(-1);
					dispose();
				}
				break;

			default:
				// Other keys do not affect emoticon popup
				return;
		}

		// Key code is arrows or ENTER
		gridPanel.moveSelection(keyCode, width, height);
	}
	
	public void keyTyped(KeyEvent arg0)
	{
		// Not used
	}

	/**
	 * Labels are placed row by row in columns 1 to 4 and rows 1 to 3, so label i sits where
	 * EmoticonGrid draws selection i.
	 */
	private void addLabelsToPanel(JPanel panel)
	{
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(4, 6, 4, 6);  // top, left, bottom, right
		c.gridx = 1;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight= 1;
		c.weightx = .2;
		c.weighty = .3;
		c.fill = GridBagConstraints.BOTH;

		panel.add(smileyLabels[0], c);
		c.gridx = 2;
		panel.add(smileyLabels[1], c);
		c.gridx = 3;
		panel.add(smileyLabels[2], c);
		c.gridx = 4;
		panel.add(smileyLabels[3], c);

		c.gridx = 1;
		c.gridy = 2;
		panel.add(smileyLabels[4], c);
		c.gridx = 2;
		panel.add(smileyLabels[5], c);
		c.gridx = 3;
		panel.add(smileyLabels[6], c);
		c.gridx = 4;
		panel.add(smileyLabels[7], c);

		c.gridx = 1;
		c.gridy = 3;
		panel.add(smileyLabels[8], c);
		c.gridx = 2;
		panel.add(smileyLabels[9], c);
		c.gridx = 3;
		panel.add(smileyLabels[10], c);
		c.gridx = 4;
		panel.add(smileyLabels[11], c);
	}  // end addLabelsToPanel

	public void mouseClicked(MouseEvent e)
	{
		int index = -1;
		Object source = e.getSource();

		for (int i = 0; i < smileyLabels.length; i++)
		{
			if (source == smileyLabels[i])
			{
				index = i;
				break;
			}
		}

		if (index >= 0)
		{
			listener.insertEmoticon(index);
			gridPanel.setSelectedIndex(-1);
			gridPanel.clearSelection(-1);
		}

		dispose();
	}  // end mouseClicked

	public void mouseEntered(MouseEvent e)
	{
		Object source = e.getSource();

		for (int i = 0; i < smileyLabels.length; i++)
		{
			if (source == smileyLabels[i])
			{
				// Hovering sets the keyboard selection too, so Enter acts on the hovered emoticon.
				gridPanel.setSelectedIndex(i);
				break;
			}
		}

		gridPanel.repaint(new Rectangle(width, height));
	}  // end mouseEntered

	public void mouseExited(MouseEvent e)
	{
		Object source = e.getSource();

		for (int i = 0; i < smileyLabels.length; i++)
		{
			if (source == smileyLabels[i])
			{
				// The argument is ignored; any exit clears the selection.
				gridPanel.clearSelection(i);
				break;
			}
		}

		gridPanel.repaint(new Rectangle(width, height));
	}  // end mouseExited

	public void mousePressed(MouseEvent e)
	{
		// Not used
	}

	public void mouseReleased(MouseEvent e)
	{
		// Not used
	}
	
	/**
	 * Gets the height of the component.
	 * @return The height of the component
	 */
	static int getHeightOf(EmoticonPopup emoticonPopup) 
	{
		// EmoticonGrid uses this and getWidthOf to split the window into cells when painting.
		return emoticonPopup.height;
	}
	
	/**
	 * Gets the width of the component.
	 * @return The width of the component
	 */
	static int getWidthOf(EmoticonPopup emoticonPopup) 
	{
		return emoticonPopup.width;
	}
}
