package com.novell.messenger.client;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextArea;

/** Builds a text area that selects all of its contents upon receiving focus. */
public class SelectAllTextArea extends JTextArea implements FocusListener {
	private LimitedDocument document;
	
	public SelectAllTextArea(int rows, int columns) {
		super(rows, columns);

		// Replaces the default document so that setMaxLength caps all text in this area.
		document = new LimitedDocument();
		setDocument(document);
		
		// add the focus listener
		this.addFocusListener(this);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
	 */
	@Override
	public void focusGained(FocusEvent arg0) {
		// Runs on every focus gain, so typing straight after focusing replaces the whole text.
		selectAll();
	}

	/* (non-Javadoc)
	 * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
	 */
	@Override
	public void focusLost(FocusEvent arg0) {
		
	}

	/** Sets the maximum number of allowed characters.
	 * 
	 * @param max
	 */
	public void setMaxLength(int max) {
		document.setMaxLength(max);
	}
}
