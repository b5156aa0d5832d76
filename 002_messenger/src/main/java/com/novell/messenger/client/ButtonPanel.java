package com.novell.messenger.client;

import java.awt.GridLayout;
import java.awt.LayoutManager;

import javax.swing.JButton;
import javax.swing.JPanel;

public class ButtonPanel extends JPanel
{
  private JButton noButton = null;
  private JButton extraButton = null;
  private JButton yesButton = null;
  
  //	--------------------------------------------------------------------------------------------
  /**
   * Basic constructor. Basically empty, doesn't even set a minimum size. Fields can then be set 
   * independantly.
   */
  public ButtonPanel()
  {
    // Zero rows means as many rows as needed in two columns, with 10-pixel gaps across and 5 down.
    // A third button wraps to a second row.
    super(new GridLayout(0, 2, 10, 5));
  }
  
  //	--------------------------------------------------------------------------------------------
  /**
   * Assigns an extra button to the button panel.
   * @param newExtraButton The extra button to draw in the button panel.
   */
  public void setExtraButton(JButton newExtraButton)
  {
    extraButton = newExtraButton;
  }
  
  //	--------------------------------------------------------------------------------------------
  /**
   * Allows that custom layout managers can be setup for the panel.
   */
  public void useLayout(LayoutManager newLayout)
  {
    setLayout(newLayout);
  }
  
  public void setNoButton(JButton _noButton)
  {
    noButton = _noButton;
  }
  
  public void setYesButton(JButton _yesButton)
  {
    yesButton = _yesButton;
  }
  
  public void addButtons()
  {
    // Yes and No must both be set first. The extra button always sits between them, and either
    // reversing flag puts Yes first.
    if ( UiUtil.isReversedButtonOrder() || Messenger.getMainWindow().useReversedButtons() )
    {
        add(yesButton);
        if ( extraButton != null )
            add(extraButton);
        add(noButton);
    }
    else
    {
        add(noButton);
        if ( extraButton != null )
            add(extraButton);
        add(yesButton);
    }
  }
}
