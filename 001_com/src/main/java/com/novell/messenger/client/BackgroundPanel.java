/*
 * Fills the panel with the brand color, then draws the left and right end images at natural size
 * on each edge and stretches the pattern image across the full height between them.
 */
package com.novell.messenger.client;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

public class BackgroundPanel extends JPanel{
        
    protected void paintComponent(Graphics g) {

        super.paintComponent(g);

        Graphics2D g2d = (Graphics2D) g;

        int w = getWidth();
        int h = getHeight();

        g2d.setPaint(UiUtils.getBrandColor());
        g2d.fill( new Rectangle2D.Double( 0d,0d,w,h) );

        // Draw the repeating pattern
        Image pattern=UiUtils.getStatusPatternIcon().getImage();

        // Draw ends
        Image base=UiUtils.getStatusLeftIcon().getImage();
        Image right=UiUtils.getStatusRightIcon().getImage();

        int lx=base.getWidth(this);
        int rx=right.getWidth(this);        
        // With w 400 and ends 10 and 12 wide, the pattern starts at x 10 and is 378 wide.
        g.drawImage( pattern,lx,0,w-lx-rx,h,null);

        g.drawImage(base, 0, 0, null);
        g.drawImage(right, w-rx, 0, null);
        
    }
}
