package com.novell.messenger.client;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.text.BoxView;
import javax.swing.text.Element;
import javax.swing.text.View;

class PrintablePages extends BoxView {
    protected int startView = 0;
    protected int lastPaintedView = 0;
    protected int lastPage = 0;
    private final ConversationPane owner;

    /**
     * Lays out the document's root element vertically at the printable width and height once, so
     * paintPage can read the child offsets and spans.
     */
    public PrintablePages(ConversationPane conversationPane, Element elem, View parent, int width, int height) {
        super(elem, 1);
        this.owner = conversationPane;
        setParent(parent);
        setSize(width, height);
        layout(width, height);
    }

    /**
     * The printer may call this more than once for the same page, so the start only moves on when
     * page exceeds the last page seen. A child that would cross the page bottom is not drawn and
     * starts the next page, unless it is the page's first child, which is drawn clipped. Returns
     * false only when no children are left.
     */
    public boolean paintPage(Graphics g, int hPage, int page) {
        int nViews = getViewCount();
        if (page > this.lastPage) {
            this.startView = this.lastPaintedView + 1;
            if (this.startView >= nViews) {
                return false;
            }
            this.lastPage = page;
        }
        int top = getOffset(1, this.startView);
        int bottom = top + hPage;
        Rectangle alloc = new Rectangle();
        for (int i = this.startView; i < nViews; i++) {
            alloc.x = getOffset(0, i);
            alloc.y = getOffset(1, i);
            alloc.width = getSpan(0, i);
            alloc.height = getSpan(1, i);
            if (alloc.y + alloc.height > bottom && i > this.startView) {
                break;
            }
            this.lastPaintedView = i;
            alloc.y -= top;
            paintChild(g, alloc, i);
        }
        return true;
    }
}
