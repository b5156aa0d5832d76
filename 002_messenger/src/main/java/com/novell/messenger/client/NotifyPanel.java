/*
 * Content panel for a NotifyWindow that paints the owner's background image pinned to its own
 * bottom-right corner.
 */
package com.novell.messenger.client;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;

import javax.swing.JPanel;

class NotifyPanel extends JPanel {
    private final NotifyWindow owner;

    public NotifyPanel(NotifyWindow owner, LayoutManager layout) {
        super(layout);
        this.owner = owner;
    }

    public void paintComponent(Graphics g) {
        Image im = NotifyWindow.getBackgroundIcon(owner).getImage();
        int w = im.getWidth(this);
        int h = im.getHeight(this);
        // For example, a 200x130 panel and a 180x120 image draw the image at (20,10).
        g.drawImage(im, getWidth() - w, getHeight() - h, null);
    }
}
