/*
 * Holds one span of text as plain mutable state: an optional Swing text Element, start and end
 * offsets, a level, a depth and the text itself. Each value has its own getter and setter, except
 * text, which only the three-argument constructor sets. The no-argument constructor marks both
 * offsets and the depth as unset with -1.
 */
package com.novell.messenger.client;

import javax.swing.text.Element;

public class TextSpan {
    private Element element;
    private int startOffset;
    private int endOffset;
    private int level;
    private int depth;
    private String text;
    
    public TextSpan() {
        startOffset = -1;
        endOffset = -1;
        depth = -1;
        level = 0;
    }
    
    /**
     * Sets the text, depth and start offset; the end offset stays at 0 and the element stays null,
     * not -1, until a setter changes them.
     */
    public TextSpan(String text, int depth, int offset) {
        this.text = text;
        this.depth = depth;
        startOffset = offset;
        level = 0;
    }
    
    public Element getElement() {
        return element;
    }
    
    public int getStartOffset() {
        return startOffset;
    }

    public int getEndOffset() {
        return endOffset;
    }
    
    public int getLevel() {
        return level;
    }
    
    public int getDepth() {
        return depth;
    }
    
    public String getText() { return text; }
    
    public void setElement(Element element) {
        this.element = element;
    }
    
    public void setStartOffset(int offset) {
        startOffset = offset;
    }

    public void setEndOffset(int offset) {
        endOffset = offset;
    }

    public void setLevel(int level) {
        this.level = level;
    }
    
    public void setDepth(int depth) {
        this.depth = depth;
    }    

}
