/*
 * Draws its image flipped horizontally when the host component is right-to-left, and unflipped
 * otherwise.
 */
package com.novell.messenger.client;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

public class MirroredIcon extends ImageIcon {	
	  public MirroredIcon(URL url) 
	  {
		  super(url);
	  } 

	  synchronized public void paintIcon(Component c, Graphics g, int x, int y) 
	  {
	    Image img = getImage();
	    int width = img.getWidth(c);
	    int height = img.getHeight(c);

	    if (c.getComponentOrientation().isLeftToRight()) 
	    {
	      g.drawImage(img, x, y, width, height, c);
	    } 
	    else 
	    {
	      // A negative width with x shifted right by width mirrors the image into the same box.
	      g.drawImage(img, x+width, y, -width, height, c);
	    }			    
	 }
}
