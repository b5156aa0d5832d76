package com.novell.messenger.client;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;

/**********************************************************************
 A panel that shows text over a background constructed from images.
 ***********************************************************************/
public class LabeledTextPanel extends ImageStripPanel {
  private JLabel leftSpacer;
  private JLabel rightSpacer;
  private MnemonicTextPane textField;

  /** 
   * Construct a label drawn onto a background constructed 
   * from images.
   */
  public LabeledTextPanel (String leftImage, String whiteImage,
      String rightImage, String label) {
    super();

    // Must run before buildLayout, because the spacer widths come from getLeftWidth and
    // getRightWidth.
    loadImages(leftImage, whiteImage, rightImage);

    buildLayout(label);
  }
  
  /**
   * Set the text that should be displayed in the label.
   */
  public void setLabelText(String label) {
    // Ignored until buildLayout has created the text pane.
    if (textField != null)
      textField.setText(label);
  }

  /**
   * Paint the panel and size the contained components.
   */ 
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);

    // Sizes are reapplied on every paint so the spacers and text follow the current bounds. A
    // middle width of 200 and a height of 35 give a 184 x 31 text pane.
    leftSpacer.setSize(getLeftImageWidth(), getHeight());
    rightSpacer.setSize(getRightImageWidth(), getHeight());
    
    textField.setSize((getBackImageWidth() - 16), getHeight() - 4);
  }
  
  /**
   * Lay out all of the components on this panel.
   */
  private void buildLayout(String label) {
    leftSpacer = new JLabel("");
    // The 35-pixel preferred height of the spacers sets the panel's row height.
    leftSpacer.setPreferredSize(new Dimension(getLeftImageWidth(), 35));
    rightSpacer = new JLabel("");
    rightSpacer.setPreferredSize(new Dimension(getRightImageWidth(), 35));

    textField = new MnemonicTextPane();
    textField.setText(label);
    Font font = getFont();
    // The text pane takes the panel's own font.
    textField.setFont(font);

    GridBagConstraints c = new GridBagConstraints();
    
    setLayout(new GridBagLayout());
    
    c.anchor = GridBagConstraints.WEST;
    c.insets = UiUtils.getDefaultInsets();
    
    c.gridx = 0;
    c.fill = GridBagConstraints.NONE;
    add(leftSpacer, c);
    
    c.gridx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    add(textField, c);
    
    c.gridx = 2;
    c.fill = GridBagConstraints.NONE;
    add(rightSpacer, c);
  } // end buildLayout()
} // end class LabeledTextPanel
