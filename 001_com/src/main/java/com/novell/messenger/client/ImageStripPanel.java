package com.novell.messenger.client;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * This is a panel that contains 3 parts. The border sections stay the same
 * size and the center section stretches to make up excess width. The panel gets
 * its images from the supplied image files and uses them for its background.
 * The height of the border sections is the same as the panel height
 */
@SuppressWarnings("serial")
public class ImageStripPanel extends JPanel {
	private Image backImage = null;
	private Image leftImage = null;
	private Image rightImage = null;
	/**
	 * Set only in paintComponent, so it is 0 until the panel is first painted.
	 */
	private int backImageWidth = 0;
	
	protected void loadImages( String leftImageFile, String backImageFile, String rightImageFile  ) {
		// loadImages must run before the panel is painted, or the image fields are still null.
		backImage = UiUtils.loadIcon(backImageFile).getImage();
		leftImage = UiUtils.loadIcon(leftImageFile).getImage();
		rightImage = UiUtils.loadIcon(rightImageFile).getImage();
	}
	
	public int getBackImageWidth() { return backImageWidth; }
	public int getLeftImageWidth() { return leftImage.getWidth(this); }
	public int getRightImageWidth() { return rightImage.getWidth(this); }
	
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		int width = getWidth();
		int height = getHeight();
		int left_width = leftImage.getWidth(this);
		int right_width = rightImage.getWidth(this);

		// The middle strip fills what the two ends leave: width 200 with ends of 10 and 12 gives
		// 178.
		backImageWidth = width - left_width - right_width;

		if ( getComponentOrientation().isLeftToRight() ) {
			g.drawImage(backImage, left_width, 0,backImageWidth, height, null);
			g.drawImage(leftImage, 0, 0, null);
			g.drawImage(rightImage, width - right_width, 0, null);
		}
		else {
			// mirrored drawing for right-to-left orientation
			g.drawImage(backImage, right_width, 0,backImageWidth, height, null);
			// A negative width draws the image flipped horizontally, so the right image appears
			// mirrored at the left edge.
			g.drawImage(rightImage, right_width, 0, -right_width, height, null);
			g.drawImage(leftImage, width, 0, -left_width, height, null);
		}
	}
}
