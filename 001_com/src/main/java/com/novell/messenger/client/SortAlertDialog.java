/*
 * A modal information dialog with an icon, two message texts, a check box and an OK button. OK,
 * Escape and the close box all end in dispose, which copies the check box state into a static flag
 * shared by every instance. Once that flag is set, showAlert on any later instance returns without
 * showing. Because the dialog is modal, setVisible in showAlert blocks until the dialog is closed.
 */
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

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

public class SortAlertDialog extends JDialog implements ActionListener
{
    private JButton okButton;
    private JCheckBox showAgainBox;
    private JLabel iconLabel;
    /**
     * It is static, so one choice applies to every instance, and only dispose writes it.
     */
    private static boolean suppressAgain = false;

    public SortAlertDialog(Frame frame)
    {
        super(frame, Messages.getString("WindowMainTitle"), true);
        buildLayout();
    }

    /**
     * <p>Shows the dialog unless the user chose to suppress it.</p>
     */
    public void showAlert()
    {
        if (suppressAgain)
            return;
        setVisible(true);
    }

    private void buildLayout()
    {
        setContentPane(new AlertContentPanel(this, new BorderLayout(5, 5)));
        // The close box goes through the same dispose path as OK, so the check box choice is saved
        // either way.
        WindowAdapter wa = new WindowAdapter()
            {
                public void windowClosing(WindowEvent e)
                {
                    close();
                }
            };
        addWindowListener(wa);
        buildContent();

        ActionListener escListener = new ActionListener()
            {
                //Listener to invoke the OK button when user presses escape key
                public void actionPerformed(ActionEvent actionEvent)
                {
                    SortAlertDialog.this.actionPerformed(actionEvent);
                }
            };
        // Escape anywhere in the dialog fires an event whose source is okButton, so
        // actionPerformed handles it as OK.
        okButton.registerKeyboardAction(
                escListener, 
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), 
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        UiUtils.applyOrientation(this);
        setResizable(false);
        // pack runs last, so the preferred sizes set while building decide the dialog's size.
        pack();
    }

    private void buildButtonRow(JPanel buttonPanel)
    {
        showAgainBox = new JCheckBox(Messages.getString("ShowAgain")); //$NON-NLS-1$
        okButton = new JButton(Messages.getString("ButtonLabelOK")); //$NON-NLS-1$
        okButton.addActionListener(this);
        getRootPane().setDefaultButton(okButton);

        GridBagConstraints gc = new GridBagConstraints();
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.insets = new Insets(3, 3, 3, 3);
        gc.gridx = 1;
        gc.gridy = 1;
        gc.gridwidth = 1;
        gc.gridheight = 1;
        // The check box takes 0.8 of the row's spare width and the button 0.2, which keeps OK at
        // the trailing end.
        gc.weightx = 0.8;
        gc.fill = GridBagConstraints.HORIZONTAL;
        buttonPanel.add(showAgainBox, gc);
        gc.gridx = 2;
        gc.gridy = 1;
        gc.gridwidth = 1;
        gc.gridheight = 1;
        gc.weightx = 0.2;
        buttonPanel.add(okButton, gc);
    }

    private void buildIconRow(JPanel panContent)
    {
        JPanel iconPanel = new JPanel(new GridBagLayout());
        iconLabel = new JLabel(UIManager.getIcon("OptionPane.informationIcon"));
        GridBagConstraints gc = new GridBagConstraints();
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.insets = new Insets(3, 3, 3, 3);
        gc.gridx = 1;
        gc.gridy = 1;
        gc.gridwidth = 1;
        // The icon is two rows tall within its own panel. That panel then sits at cell (1,1) of
        // the content grid, to the left of the messages placed at (2,1).
        gc.gridheight = 2;
        gc.weightx = 1.0;
        iconPanel.add(iconLabel, gc);
        gc.gridx = 1;
        gc.gridy = 1;
        gc.gridwidth = 1;
        gc.gridheight = 1;
        gc.weightx = 0.0;
        gc.fill = GridBagConstraints.VERTICAL;
        panContent.add(iconPanel, gc);
        // The fixed 60 by 40 preferred size keeps the icon column the same width regardless of the
        // icon.
        Dimension d = new Dimension(60, 40);
        iconPanel.setPreferredSize(d);
    }

    private void buildMessageArea(JPanel panelContent)
    {
        buildIconRow(panelContent);
        buildSortMessages(panelContent);
    }

    private void buildSortMessages(JPanel panContent)
    {
        MnemonicTextPane msgLabel1 = new MnemonicTextPane();
        msgLabel1.setText(Messages.getString("SortMsg1")); 
        Dimension d = new Dimension(235, 48);
        msgLabel1.setPreferredSize(d);
        MnemonicTextPane msgLabel2 = new MnemonicTextPane();
        msgLabel2.setText(Messages.getString("SortMsg2")); 
        msgLabel2.setPreferredSize(new Dimension(235, 48));
        JPanel paramsPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.anchor = GridBagConstraints.NORTHEAST;
        gc.insets = new Insets(3, 3, 3, 3);
        gc.gridx = 1;
        gc.gridy = 1;
        gc.gridwidth = 1;
        gc.gridheight = 1;
        gc.weightx = 1.0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        paramsPanel.add(msgLabel1, gc);
        // The second text goes below the first in the same column, and both are 235 by 48.
        gc.gridy = 2;
        paramsPanel.add(msgLabel2, gc);
        gc.gridx = 2;
        gc.gridy = 1;
        gc.gridwidth = 1;
        gc.gridheight = 1;
        gc.weightx = 1.0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panContent.add(paramsPanel, gc);
    }

    private void buildContent()
    {
        JPanel panelContent = new JPanel(new GridBagLayout());
        JPanel buttonPanel = new JPanel(new GridBagLayout());
        // The button row is built first because okButton must exist before buildLayout registers
        // Escape on it, and showAgainBox must exist before dispose reads it.
        buildButtonRow(buttonPanel);
        buildMessageArea(panelContent);
        getContentPane().add(panelContent, BorderLayout.NORTH);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    }

    /**
     * <p>Close this dialog.</p>
     */
    public void dispose()
    {
        // The box is read before the window goes away. A selected box suppresses every later
        // showAlert.
        suppressAgain = showAgainBox.isSelected();
        super.dispose();
        // Focus goes back to the owner frame given to the constructor.
        Component c = getParent();
        c.requestFocus();
    }

    /**
     * <p>actionPerformed.</p>
     *
     * @param evt a {@link java.awt.event.ActionEvent} object.
     */
    public void actionPerformed(ActionEvent evt)
    {
        Object src = evt.getSource();
        // Only okButton is handled, and any other source is ignored.
        if (src.equals(okButton))
            onOk();
    }

    private void close()
    {
        dispose();
    }

    private void onOk()
    {
        dispose();
    }
}
