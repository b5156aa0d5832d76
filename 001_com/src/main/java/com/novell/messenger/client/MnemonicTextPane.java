package com.novell.messenger.client;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/** Presents a JTextPane with mnemonics available on some platforms */
public class MnemonicTextPane extends JTextPane implements MouseListener
{
	// Box like component that allows text selection (for mnemonics)
	// It allows text selection but not editability.
	// It also allows the ability to underline a character using the '&' convention.

	private Cursor cursor; // Used with MouseEvent when on this object

	/**
	 * Constructor with MnemonicTextPane(12).
	 */
	public MnemonicTextPane()
	{
		// The default font size is 12.
		this(12);
	}

	/**
	 * Constructor with MnemonicTextPane(size).
	 *
	 * @param size size of font to use
	 */
	public MnemonicTextPane(final int size)
	{
		super();

		// A transparent, read-only pane lets the text show like a label.
		this.setOpaque(false);
		this.setEditable(false);
		this.addMouseListener(this);
		// Removing the drop target stops text from being dragged into the pane.
		this.setDropTarget(null);

		// Prepare for display cursor

		this.cursor = new Cursor(Cursor.DEFAULT_CURSOR);

		// Set attributes

		final SimpleAttributeSet attr = new SimpleAttributeSet();

		StyleConstants.setFontFamily(attr, UiUtils.getDefaultFontName());
		StyleConstants.setFontSize(attr, size);
		this.setCharacterAttributes(attr, false);
		// setText inserts without attributes, so shown text takes the pane font. A later setFont
		// by the caller still overrides this default.
		this.setFont(new Font(UiUtils.getDefaultFontName(), Font.PLAIN, size));
	}

	/**
	 * Method SetText(). Assign the text to the JTextPane.
	 * @param text text to be displayed
	 */
	public void setText(final String text)
	{
		// Each call builds a new document, so any underline from an earlier setMnemonicText is
		// lost. A null or empty text leaves the pane empty.
		final Document aDocument = this.getEditorKit().createDefaultDocument();

		try
		{
			aDocument.insertString(0, text, null);
		}
		catch (final BadLocationException e)
		{
			e.printStackTrace();
		}

		this.setDocument(aDocument);
	}

	/**
	 * This component does not want keyboard focus.
	 * @return false always
	 */
	public boolean isFocusable()
	{
		// Tab traversal always skips this pane.
		return false;
	}

	/**
	 * MouseListener method.
	 *
	 * @param e The MouseEvent to check
	 */
	public void mouseClicked(MouseEvent e)
	{
		// When mouse clicked on this component, do nothing...
	}

	/**
	 * MouseListener method.
	 *
	 * @param e The MouseEvent to check
	 */
	public void mouseEntered(MouseEvent e)
	{
		// Update the cursor on this component when mouse enters.

		this.setCursor(this.cursor);
	}

	/**
	 * MouseListener method.
	 *
	 * @param e The MouseEvent to check
	 */
	public void mouseExited(MouseEvent e)
	{
		// When mouse leaves this component, do nothing...
	}

	/**
	 * MouseListener method.
	 *
	 * @param e The MouseEvent to check
	 */
	public void mousePressed(MouseEvent e)
	{
		// When mouse pressed on this component, do nothing...
	}

	/**
	 * MouseListener method.
	 *
	 * @param e The MouseEvent to check
	 */
	public void mouseReleased(MouseEvent e)
	{
		// When mouse released on this component, do nothing...
	}

	/**
	 * Set the current cursor to use.
	 * @param cursor java.awt.Cursor
	 */
	public void setCursor(final Cursor cursor)
	{
		this.cursor = cursor;
		super.setCursor(cursor);
	}

	/**
	 * Method setMnemonicText. Assign text to the JTextPane, underlining the mnemonic character. The character
	 * to be underlined is prefixed by a single '&'.
	 *
	 * @param mnemonicText text to be displayed
	 */
	public void setMnemonicText(final String mnemonicText)
	{
		// A null text is ignored and the current text is kept.
		if (mnemonicText != null)
		{
			// Only the first '&' marks a mnemonic. Any later '&' is shown as is.
			final int mValue = mnemonicText.indexOf('&'); // Find the mnemonic character convention

			if (mValue >= 0)
			{
				// Found the convention character, remove it.

				final String newText = mnemonicText.replaceFirst("&", "");

				// For example, "Save &As" becomes "Save As" with mValue 5, so the 'A' at index 5
				// is underlined.
				this.setText(newText);

				if (mValue <= newText.length()) // mValue is zero-relative
				{
					if (!UiUtils.isMac()) // No underline on Mac
					{
						// Use mnemonic convention to set the underline down

						final SimpleAttributeSet attr = new SimpleAttributeSet();

						StyleConstants.setUnderline(attr, true);
						// The selection picks the single character that setCharacterAttributes
						// then underlines.
						this.select(mValue, mValue + 1); // From mValue to mValue + 1
						this.setCharacterAttributes(attr, true);
						// The selection is cleared so that no highlight stays visible.
						this.select(0, 0);
					}
				}
			}
			else // No mnemonic, just set the text to the unadulterated text
			{
				this.setText(mnemonicText);
			}
		}
	}
}
