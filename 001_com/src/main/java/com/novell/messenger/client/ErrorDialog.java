package com.novell.messenger.client;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

/**
 * Error dialog used by the application to present errors in a friendly way.
 *
 */
public class ErrorDialog extends JDialog implements ActionListener
{
	/**
	 * Default dialog display icon.
	 */
    private static final ImageIcon defaultIcon = 
        UiUtils.getDesktopIcon32();
    
    /**
     * The text pane holding the message text.
     */
    private MnemonicTextPane messageArea;

    /**
     * The OK button component.
     */
    private JButton okButton;

    /**
     * The icon image label.
     */
    private JLabel iconLabel;

    
    /**
     * Constructs the dialog with the specified parent.
     * @param parent JFrame
     */
    public ErrorDialog(JFrame parent)
    {
        // The dialog is modal, so setVisible(true) in displayText blocks the caller until the
        // dialog is disposed.
        super(parent, Messages.getString("MessengerErrorDlgTitle"), true);
        initLayout();
    }

    /**
     * Constructs the dialog with the specified parent dialog.
     * @param parent JDialog
     */
    public ErrorDialog(JDialog parent)
    {
        // Same title and modality as the frame-owned form.
        super(parent, Messages.getString("MessengerErrorDlgTitle"), true);
        initLayout();
    }

    /**
     * Shows the error dialog.
     * @param parent parent window
     * @param text message text to display
     * @param severity error severity
     */
    public static void show(JFrame parent, String text, int severity)
    {
        show(parent, text);
    }

    /**
     * Shows the error dialog.
     * @param parent parent window
     * @param text message text to display
     */
    public static void show(JFrame parent, String text)
    {
    	// On a Mac, a minimized parent window is not used as the owner.
    	if(UiUtils.isMac() && parent.getState() == Frame.ICONIFIED)
    		parent = null;
    	
        // Returns only after the user dismisses the dialog. On a Mac the parent's state is read,
        // so parent must be non-null there.
        new ErrorDialog(parent).displayMessage(text);
    }

    /**
     * Shows the error dialg.
     * @param parent parent window
     * @param errorCode message error code 
     */
    public static void show(JFrame parent, int errorCode)
    {
    	// On a Mac, a minimized parent window is not used as the owner.
    	if(UiUtils.isMac() && parent.getState() == Frame.ICONIFIED)
    		parent = null;
    	
        new ErrorDialog(parent).displayErrorCode(errorCode);
    }

    /**
     * Shows the error dialog.
     * @param parent parent window
     * @param text message text to display
     * @param severity error severity
     */
    public static void show(JDialog parent, String text, int severity)
    {
        show(parent, text);
    }

    /**
     * Shows the error dialg.
     * @param parent parent window
     * @param errorCode message error code 
     */
    public static void show(JDialog parent, int errorCode)
    {
        // A JDialog owner is always used as given; only the JFrame forms drop a minimized owner on
        // a Mac.
        new ErrorDialog(parent).displayErrorCode(errorCode);
    }

    /**
     * Shows the error dialog.
     * @param parent parent window
     * @param text message text to display
     */
    public static void show(JDialog parent, String text)
    {
        new ErrorDialog(parent).displayMessage(text);
    }

    /**
     * Initializes the layout of the dialog.
     */
    private void initLayout()
    {
        // The padded panel must be the content pane before buildContentPanel adds to it.
        setContentPane(new ErrorDialogPanel(this, new BorderLayout(5, 5)));

        // JDialog only hides on the close box by default; this listener disposes instead, so
        // dispose() also returns focus to the parent.
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                dispatchWindowClosing(ErrorDialog.this);
            }
        });

        // Must run before the Escape binding below, since it creates okButton.
        buildContentPanel();

        // The binding reports okButton as the event source, so Escape anywhere in the window is
        // handled exactly like pressing OK.
        okButton.registerKeyboardAction(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				ErrorDialog.this.actionPerformed(e);
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
        
        // Set the orientation of all GUI components.
		UiUtils.applyOrientation(this);
		
        setResizable(false);
        // This first pack makes the dialog displayable, which getGraphics in displayText relies
        // on; displayText sizes the message and packs again.
        pack();
    }

    /**
     * Display an error dialog.
     * @param errorCode the error code
     */
    public void displayErrorCode(int errorCode)
    {
        displayMessage(errorCodeToText(errorCode));
    }

    /**
     * Display an error dialog.
     * @param text the text to display
     */
    public void displayMessage(String text)
    {
        displayText(text);
    }

    /**
     * Displays the message text in the dialog.
     * @param text the message text to display
     */
    private void displayText(String text)
    {
        // n newline characters give n + 1 lines, so empty text is one empty line. text must not be
        // null.
        int lineCnt = 1;
        for (int i = 0; i < text.length(); i++)
            if (text.charAt(i) == '\n')
                lineCnt++;

        String[] lines = new String[lineCnt];

        int segmentStart = 0;
        int segmentEnd = 0;
        int lineIndex = 0;
        // lines has exactly lineCnt slots; the text after the last newline fills the final one
        // below.
        for (int i = 0; i < text.length(); i++)
        {
            if (text.charAt(i) == '\n')
            {
                segmentEnd = i;
                lines[lineIndex++] = text.substring(segmentStart, segmentEnd);
                segmentEnd = segmentStart = i + 1;
            }
        }
        
        lines[lineIndex] = text.substring(segmentStart);

        Graphics g = getGraphics();
        g.setFont(messageArea.getFont());
        FontMetrics fontMetrics = g.getFontMetrics();
        int stringwidth = 0;
        int segWidth = 0;
        int[] lineWidth = new int[lineCnt];

        // stringwidth ends as the widest line in pixels.
        for (int i = 0; i < lineCnt; i++)
        {
            segWidth = fontMetrics.stringWidth(lines[i]);
            lineWidth[i] = segWidth;
            if (segWidth > stringwidth)
                stringwidth = segWidth;
        }

        int strheight = fontMetrics.getHeight();
        g.dispose();
        final int messageMaxWidth = 320;
        final int buffer = 15;

        // Wrap width is 320 px, or for multi-line text whose widest line is narrower, that width
        // plus 15; e.g. lines of 200 and 150 px give 215.
        int textWidth = messageMaxWidth;
        if (lineCnt > 1 && stringwidth < textWidth)
            textWidth = stringwidth + buffer;

        Dimension size = new Dimension();

        // One line that fits gets its own width plus 10 and one line height plus 15. A single line
        // wider than 320 takes the else branch.
        if (stringwidth <= textWidth && lineCnt <= 1)
        {
            size.width = stringwidth + 10;
            size.height = strheight + buffer;
        }
        else
        {
            // A line wider than textWidth counts 1 + width / textWidth rows; e.g. 700 px at 320
            // gives 3 rows, a single 400 px line gives 2.
            int lineCount = 0;
            for (int i = 0; i < lines.length; i++)
            {
                if (lineWidth[i] > textWidth)
                    lineCount += 1 + lineWidth[i] / textWidth;
                else
                    lineCount++;
            }

            if (lineCount == 0)
                lineCount = 1;

            size.width = textWidth;
            size.height = lineCount * strheight;
            size.height += buffer;
        }

        messageArea.setText(text);

        // Preferred, minimum and current size are all set so pack() keeps the computed size.
        messageArea.setPreferredSize(size);
        messageArea.setMinimumSize(size);
        messageArea.setSize(size);

        // Refit the dialog around the resized message area.
        pack();

        // Center over the main window only when it exists, is visible and is not minimized; a null
        // argument centers on the screen.
        Frame mainFrame = Messenger.getMainWindow();
        if (mainFrame == null || !(mainFrame.isVisible()) 
        	|| mainFrame.getState() == Frame.ICONIFIED)
        {
            mainFrame = null;
        }

        setLocationRelativeTo(mainFrame);

        // Blocks here until dispose, as the dialog is modal.
        setVisible(true);
    }

    /**
     * Converts an error code to associated text.
     * @param errorCode the error code
     * @return the associated error text
     */
    private static String errorCodeToText(int errorCode)
    {
        // Messages are keyed by the code in lowercase hex, e.g. 35104 looks up "8920".
        String errorString = Integer.toHexString(errorCode);
        String errorText = Messages.getString(errorString);
        // A null, empty or "XXXXX" entry counts as missing.
        if (errorText == null || errorText.length() == 0 || 
        	errorText.equals("XXXXX"))
        {
            // Codes 0x8900 to 0x89FF, except 0x8922, share the "8900" message.
            if(errorCode >= 35072 && errorCode <= 35327 && 
            	errorCode != 35106)
            {
                errorText = Messages.getString("8900");
            }
            else
            {
                // Any other missing code shows the "EngineError" pattern with the hex code as
                // argument {0}.
                Object[] arguments = {errorString};
                errorText = 
                	MessageFormat.format(Messages.getString("EngineError"), 
                		arguments);
    
                // If error is too long, insert a line feed
                int textCount = 200;
                // Only the first space at or after position 200 becomes a line break; text with no
                // space there stays unchanged.
                if (errorText.length() > textCount)
                {
                    String stuff = errorText.substring(textCount);
                    errorText = errorText.substring(0, textCount);
                    errorText += stuff.replaceFirst(" ", "\n");
                }
            }
        }
        
        return errorText;
    }

    /**
     * Constructs the content panel of the dialog.
     */
    private void buildContentPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        addComponents(panel);
        // Placed NORTH so any extra dialog height goes below the content.
        getContentPane().add(panel, BorderLayout.NORTH);
    }

    /**
     * Adds components to the dialog's content pane.
     * @param panel the dialog's content pane
     */
    private void addComponents(JPanel panel)
    {
        // Add order does not set position: icon at (1,1), message at (2,1), button row on row 2
        // spanning both columns.
        addButtonRow(panel);
        addIconLabel(panel);
        addMessageField(panel);
    }

    /**
     * Adds icon label to the dialog.
     * @param panel the dialog's content pane
     */
    private void addIconLabel(JPanel panel)
    {
        // Falls back to the application icon when the look and feel supplies none.
        Icon icon = 
        	UIManager.getIcon("OptionPane.informationIcon");
        
        if(icon == null)
            icon = defaultIcon;
        
        iconLabel = new JLabel(icon);
        
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.NORTHEAST;
        constraints.insets = new Insets(3, 3, 3, 3);
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 0;
        constraints.weighty = 1;
        panel.add(iconLabel, constraints);
    }

    /**
     * Adds message field to the dialog.
     * @param panel the dialog's content pane.
     */
    private void addMessageField(JPanel panel)
    {
        messageArea = new MnemonicTextPane();

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.NORTHEAST;
        constraints.insets = new Insets(3, 3, 3, 3);
        constraints.gridx = 2;
        constraints.gridy = 1;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        // Only the message column takes extra width.
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.BOTH;
        panel.add(messageArea, constraints);
    }

    /**
     * Adds the button to the dialog.
     * @param panel the dialog's content pane.
     */
    private void addButtonRow(JPanel panel)
    {
        JPanel buttonPanel = new JPanel(new GridBagLayout());
        
        okButton = new JButton(Messages.getString("ButtonLabelOK"));
        okButton.addActionListener(this);
        JLabel dummyLabel = new JLabel("");

        // Enter in the dialog presses OK.
        getRootPane().setDefaultButton(okButton);

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets = new Insets(3, 3, 3, 3);
        constraints.gridy = 1;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.gridx = 1;
        // The empty label takes all spare width, pushing OK to the right edge.
        constraints.weightx = 1;
        buttonPanel.add(dummyLabel, constraints);
        constraints.gridx = 2;
        constraints.weightx = 0;
        buttonPanel.add(okButton, constraints);

        constraints.insets = new Insets(0, 3, 0, 3);
        constraints.gridx = 1;
        constraints.gridy = 2;
        constraints.gridheight = 1;
        constraints.gridwidth = 2;
        constraints.weightx = 1;
        constraints.weighty = 0;
        constraints.fill = GridBagConstraints.BOTH;
        panel.add(buttonPanel, constraints);
    }

    /* (non-Javadoc)
     * @see javax.swing.JDialog#dispose()
     */
    public void dispose()
    {
        super.dispose();
        // Return focus to the owner once the dialog is gone.
        getParent().requestFocus();
    }

    /**
     * Handles the action events for the dialog.
     * @param e the action event
     */
    public void actionPerformed(ActionEvent e)
    {
        // Only okButton events close the dialog; this includes Escape through the keyboard
        // binding.
        if (e.getSource().equals(okButton))
            onOkPressed();
    }

    /**
     * Handles the dialog's window closing event.
     */
    private void onWindowClosing()
    {
        dispose();
    }

    /**
     * Handles the dialog's OK button press event.
     */
    private void onOkPressed()
    {
        dispose();
    }

    /**
     * Calls onWindowClosing() on the given dialog.
     * @param errorDialog - the dialog
     */
    static void dispatchWindowClosing(ErrorDialog errorDialog)
    {
        // Lets the anonymous window listener reach the private close handler.
        errorDialog.onWindowClosing();
    }
}
