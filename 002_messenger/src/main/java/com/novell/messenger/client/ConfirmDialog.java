/*
 * Shows a modal yes/no question under the main window title and records the answer. The
 * constructors build the whole dialog: a message panel sized from a rough line count, then Yes and
 * No buttons ordered by ButtonPanel. Enter is bound to Yes, while Escape and closing the window
 * both cancel. Because the dialog is modal, a caller that shows it gets control back after it
 * closes and then reads isConfirmed, which is true only if Yes was pressed.
 */
package com.novell.messenger.client;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class ConfirmDialog
    extends JDialog
    implements ActionListener
{
    private ExplanationPanel messageLabel;
    private JButton yesButton;
    private JButton noButton;

    /**
     * Starts false, so every way of closing except Yes leaves it false.
     */
    private boolean confirmed = false;
    
    /**
     * Owned by the main window; the other constructor lets a different frame own the dialog.
     */
    public ConfirmDialog(String message)
    {
        super(
            Messenger.getMainWindow(),
            Resources.getString("WindowMainTitle"),
            true);
        layoutMessage(message);
    }

    public ConfirmDialog(JFrame parent, String message)
    {
        super(
            parent,
            Resources.getString("WindowMainTitle"),
            true);
        layoutMessage(message);
    }
    
    public boolean isConfirmed()
    {
        return confirmed;
    }

    private void layoutMessage(String message)
    {
        messageLabel = new ExplanationPanel();
        messageLabel.setText(message);

        int msgLines = countMessageLines(message);
        // At least two lines tall, always 350 wide: a one-line message gets 2 * 20 = 40 pixels, a
        // message counted as 3 lines gets 60.
        if ( msgLines < 2 )
            msgLines = 2;
        messageLabel.setPreferredSize(
            new Dimension(
                350,
                msgLines * 20));

        yesButton = new JButton();
        UiUtil.setLabelAndMnemonic(yesButton, Resources.getString("ButtonLabelYes"));
        noButton = new JButton();
        UiUtil.setLabelAndMnemonic(noButton, Resources.getString("ButtonLabelNo"));
        
        yesButton.addActionListener(this);
        noButton.addActionListener(this);
        // Escape anywhere in the dialog fires this listener; Swing delivers the event with the No
        // button as its source, so actionPerformed routes it to cancel.
        noButton.registerKeyboardAction(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    ConfirmDialog.this.actionPerformed(e);
                }
            },
            KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
            JComponent.WHEN_IN_FOCUSED_WINDOW);
        
        // Closing the window from its frame counts as No.
        addWindowListener(
            new WindowAdapter()
            {
				public void windowClosing(WindowEvent e)
                {
                    ConfirmDialog.this.cancel();
                }
            });
            
        buildContentPane();
        UiUtil.prepareDialog(this);
        setResizable(false);
        
        // pack comes last so the size is computed from the finished content pane and the fixed
        // preferred size of the message panel.
        pack();
    }

    private void buildContentPane()
    {
        JPanel contentPane = new JPanel(new GridBagLayout())
        {
            public Insets getInsets()
            {
                return new Insets(5, 5, 5, 5);
            }
        };
        setContentPane(contentPane);
        
        ButtonPanel buttonPane = new ButtonPanel();
        installButtons(buttonPane);
        
        GridBagConstraints constraints = new GridBagConstraints();

        constraints.insets = new Insets(3, 3, 3, 3);
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.weightx = 0.2;
        constraints.weighty = 0.2;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.NONE;
        contentPane.add(messageLabel, constraints);

        // The buttons sit at the trailing edge: right for left-to-right languages, left for
        // right-to-left.
        if ( Resources.isRightToLeft() )
            constraints.anchor = GridBagConstraints.WEST;
        else
            constraints.anchor = GridBagConstraints.EAST;
        constraints.weightx = 0.3;
        constraints.weighty = 0.2;
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.insets = new Insets(8, 0, 0, 0);
        constraints.fill = GridBagConstraints.NONE;
        contentPane.add(buttonPane, constraints);
    }

    private void installButtons(ButtonPanel bPanel)
    {
        // Both buttons must be set before addButtons, which adds No then Yes, or Yes first when
        // the platform or main window asks for reversed order.
        bPanel.setYesButton(yesButton);
        bPanel.setNoButton(noButton);
        bPanel.addButtons();
        
        // Enter presses Yes.
        getRootPane().setDefaultButton(
            yesButton);
    }
    
    /**
     * A newline ends a line; otherwise a character arriving when more than 50 have been counted
     * starts a new line and is not counted itself. A final run longer than one character adds a
     * line. Example: 120 characters without a newline break at index 51 and 103 and leave a run of
     * 16, giving 3 lines; "ab\n" gives 1. The message must not be null, since its length is read.
     */
    private int countMessageLines(String message)
    {
        int lineLength, lineCount = lineLength = 0;
        
        for (int i = 0; i < message.length(); i++)
            if ( message.charAt(i) == '\n' || lineLength > 50 )
            {
                lineLength = 0;
                lineCount++;
            }
            else
            {
                lineLength++;
            }
            
        if ( lineLength > 1 )
            lineCount++;
        
        return lineCount;
    }

    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();
        if ( source == yesButton )
            confirm();
        else if (source == noButton )
            cancel();
    }

    private void cancel()
    {
        confirmed = false;
        dispose();
    }
    
    private void confirm()
    {
        confirmed = true;
        dispose();
    }

    /**
     * Every close path ends here, including cancel and confirm; focus is requested for the parent
     * after the dialog is released.
     */
    public void dispose()
    {
        super.dispose();
        getParent().requestFocus();
    }
}
