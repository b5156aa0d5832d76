package com.novell.messenger.client;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

/**
 * A dialog providing a warning to the user when they try to close the
 * application's main window.
 */
public class CloseWarningDialog extends JDialog implements ActionListener {
    
    /**
     * Create a modal warning dialog with the given parent and title.
     */
    public CloseWarningDialog(
        Frame parentFrame,
        String title) {
        // Modal: showing the dialog blocks until dispose, and getResult is read after that.
        super(parentFrame, title, true);

        buildUi();
    }

    /**
     * Returns the result of the user's interaction with the dialog.
     * @return 0 if no button was chosen, 1 if cancelled, 2 if confirmed
     * with OK.
     */
    public int getResult() {
        return result;
    }

    /**
     * Construct the UI for the dialog.
     */
    private void buildUi() {
        // Stays 0 until OK, Cancel, Escape or the window's close box sets it.
        result = 0;

        JPanel outerPanel = new JPanel(new BorderLayout()) {
            public Insets getInsets() {
                return new Insets(5, 5, 5, 5);
            }
        };
        setContentPane(outerPanel);

        // Creates the buttons and the rest of the layout.
        buildLayout();

        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                onCancel();
            }
        });
        
        // Escape is bound on the root pane, so it ends in onCancel whether or not the cancel
        // button is shown.
        getRootPane().registerKeyboardAction(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    onCancel(); 
                }
            },
            KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
            JComponent.WHEN_IN_FOCUSED_WINDOW);
                
        UiUtils.applyOrientation(this);
        
        setResizable(false);
        // Pack runs last so the size reflects the final layout and orientation.
        pack();
    }

    /**
     * Construct and layout the dialog's components.
     */
    private void buildLayout() {
        JPanel topPanel = new JPanel(new GridBagLayout());
        JPanel btnPanel = new JPanel(new GridBagLayout());

        buildTopPanel(topPanel);
        getContentPane().add(topPanel, BorderLayout.NORTH);

        buildButtons(btnPanel);
        getContentPane().add(btnPanel, BorderLayout.SOUTH);
    }

    /**
     * Construct the bottom controls (Show Again, OK, Cancel).
     */
    private void buildButtons(JPanel panel) {

        String showAgainText = Messages.getString("ShowAgain");
        showAgainBox = new JCheckBox(showAgainText);
        okButton = new JButton(Messages.getString("ButtonLabelOK"));
        okButton.addActionListener(this);
        cancelButton = new JButton(Messages.getString("ButtonLabelCancel"));
        cancelButton.addActionListener(this);

        // Make the OK button the default button.
        getRootPane().setDefaultButton(okButton);

        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = new Insets(3,3,3,3);

        c.gridx = 1;
        c.gridy = 1;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 0.8;
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(showAgainBox, c); 
        
        c.gridx = 2;
        c.gridy = 1;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 0.1;
        panel.add(okButton, c);         
        
        // Cancel is offered only when closing quits rather than hides. The close box still gives a
        // result of 1 in either mode.
        if (!Messenger.getMainWindow().isHideOnClose())
        {
            c.gridx = 3;
            c.gridy = 1;
            c.gridwidth = 1;
            c.gridheight = 1;
            c.weightx = 0.1;
            panel.add(cancelButton, c);         
        }
    }

    /**
     * Construct and layout the component to hold the dialog's icon.
     */
    private void buildIconPanel(JPanel panel) 
    {        
        JPanel iconPanel = new JPanel(new GridBagLayout());
        
        // Icon
        Icon icon = UIManager.getIcon("OptionPane.informationIcon");
        iconLabel = new JLabel(icon);

        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = new Insets(3,3,3,3);

        c.gridx = 1;
        c.gridy = 1;
        c.gridwidth = 1;
        c.gridheight = 2;
        c.weightx = 1.0;
        iconPanel.add(iconLabel, c);

        // Reuses the constraints, so weightx 1.0 also applies to the icon panel's cell.
        c.gridx = 1;
        c.gridy = 1;
        c.gridwidth = 1;
        c.gridheight = 1;
        panel.add(iconPanel, c);
        
        // A fixed size keeps the icon's cell from shrinking to the icon's own size.
        Dimension d = new Dimension(60, 40);
        iconPanel.setPreferredSize(d);
    }
    
    /**
     * Construct and layout the top panel, containing the icon and message
     * text.
     */
    private void buildTopPanel(JPanel panel) {

        buildIconPanel(panel);
        buildMessagePanel(panel);
    }

    /**
     * Construct and layout the top panel containing the message to display.
     */
    private void buildMessagePanel(JPanel panel) 
    {
        JPanel messagePanel = new JPanel(new GridBagLayout());

        String msg = null;
        // The text matches the mode that also decides whether Cancel is shown.
        if (Messenger.getMainWindow().isHideOnClose()) {
            msg = Messages.getString("HideMainWndMsg");
        }
        else {
            msg = Messages.getString("CloseMainWndMsg");
        }

        MnemonicTextPane message = new MnemonicTextPane();
        message.setText(msg);
        
        // A fixed preferred size gives the wrapping label a width to wrap against.
        Dimension d = new Dimension(230, 50);
        message.setPreferredSize(d);
        
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.NORTHEAST;
        c.insets = new Insets(3,3,3,3);
        
        c.gridx = 1;
        c.gridy = 1;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        messagePanel.add(message, c);
        
        c.gridx = 2;
        c.gridy = 1;
        panel.add(messagePanel, c);
    }

    /** See Window.dispose() */
    public void dispose() {
        super.dispose();
        // Return focus to the parent window.
        Component parent = getParent();
        // The parent is the frame passed to the constructor.
        parent.requestFocus();
    }
    
    /** Action handling */
    public void actionPerformed(ActionEvent ae) {
        Object src = ae.getSource();

        if (src.equals(okButton)) {
            onOk();
        }
        else if (src.equals(cancelButton)) {
            onCancel();
        }
    }
    
    /** OK button clicked. */
    private void onOk() {
        
        // A checked box stores false, which turns the prompt off. Only OK saves the setting;
        // cancelling leaves it unchanged.
        boolean promptEnabled = !showAgainBox.isSelected();
        DefaultColors.setClosePrompt(promptEnabled);        

        result = 2;
        dispose();
    }

    /** Cancel button clicked. */
    private void onCancel() {
        result = 1;
        dispose();
    }
    
    private int       result;
    private JButton   okButton;
    private JButton   cancelButton;
    private JCheckBox showAgainBox;
    private JLabel    iconLabel;
}
