package com.novell.messenger.client;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextArea;

/**
 * Text area that selects all its text on focus, so typing replaces the old content. Its length
 * limit comes from a LimitedFilterDocument.
 */
public class FocusTextArea extends JTextArea implements FocusListener {
    
    private LimitedFilterDocument document;
    
    // Constructor  rows and columns determine the size of the text area
    public FocusTextArea(int rows, int columns) {
        super(rows, columns);
        document = new LimitedFilterDocument();
        // The default document is replaced so that setMaxLength has a document to apply to.
        setDocument (document);
            
        // Keep track of when we've got the focus
        addFocusListener(this);
    }
    
    
    // When we've gained the focus, select all the text
    public void focusGained(java.awt.event.FocusEvent evt) {
        selectAll();
    }
    
    // Not used, but required for the Java interface
    public void focusLost(java.awt.event.FocusEvent evt) {}
    
    public void setMaxLength (int max) {
        // The limit is enforced by the LimitedFilterDocument installed in the constructor.
        document.setMaxLength (max);
    }
    
}
