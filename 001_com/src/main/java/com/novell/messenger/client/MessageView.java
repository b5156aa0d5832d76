package com.novell.messenger.client;

import com.novell.messenger.HistoryFile;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;

 //Encapsulates GUI and style management for the conversation view.
public class MessageView extends JPanel
{
    private ConversationWindow controller;
    private ConversationPane pane = null;
    private ConversationPane printPane = null;


    /**
     * The pane is created here, so later methods expect it to be non-null.
     */
    public MessageView(ConversationWindow conversationController)
	{
        controller = conversationController;
        initPane();
	}

    public boolean canUndo()
	{
        return pane.insertDefaultIcon();
    }

    public boolean hasText()
	{
        return pane.hasText();
    }

    public void undo()
	{
        pane.copySelection();
    }

    public void print()
	{
        // One print pane is built on first use, then cleared and reused.
        if(printPane == null)
		{
            printPane = new ConversationPane();
 	        printPane.init();
        }
        else
            printPane.clearDocument();

        String rtfTxt = pane.getRtfText();
        String heading = pane.buildTitle();
        String participants = pane.buildParticipants(controller.getParticipants());
		// Participants go through the same color adaptation as formatText before printing.
		participants = pane.adaptColors(participants);
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        printPane.printMessage(rtfTxt, heading, participants, pane.getDocument());
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    public void setListener(MessageListener listener)
	{
        pane.findText(controller, listener);
    }

    public Component getDisplay()
	{
        return pane.getPane();
    }

    public Component getEditor()
	{
        return pane.getPane();
    }

    public int getTextLength()
	{
        return pane.getMarkPosition();
    }

    public Color getBackgroundColor()
	{
        return pane.getDarkGray();
    }

    private void initPane()
	{
        pane = new ConversationPane();
        pane.setOwner(controller);
		pane.init();

        layoutPane();
    }

    //Checks if a given component is acting as the editing area for the conversation view. In this
    //implementation the editing view is the same as the display view(aka. passed in
    //component is the same as the current display panel)
    //component - Component to check if it acts as the editing panel.
	//return true if the passed in component is the editing panel otherwise false  
    public boolean isPane(Component component)
	{
        // True only for the pane's own component, which is returned as both display and editor.
        return (component == pane.getPane());
    }

    public boolean isIdle()
	{
        return pane.isIdle();
    }

    //Lays out the history view in a scroll pane.
    private void layoutPane()
	{
         // GridLayout ignores the NORTH constraint, so the scroller fills the whole panel.
         setLayout(new GridLayout());
         
 	    JScrollPane scroller = null;
	    int vScroll;
	    int hScroll;
	    
	    // On Mac both scrollbars are always shown; elsewhere they appear only when needed.
	    if(UiUtils.isMac())
	    {
		 vScroll = JScrollPane.VERTICAL_SCROLLBAR_ALWAYS;
		 hScroll = JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS;
		 scroller = new JScrollPane(pane.getPane(), vScroll, hScroll);
	    }
	    else
	    {
		 vScroll = JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED;
		 hScroll = JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED;
 	        scroller = new JScrollPane(pane.getPane(), vScroll, hScroll);
	    }
         // Empty borders remove the scroll pane frame so the view sits flush with the panel.
         scroller.setViewportBorder(new EmptyBorder(0, 0, 0, 0));
         scroller.setBorder(new EmptyBorder(0, 0, 0, 0));
         add(scroller, BorderLayout.NORTH);
    }

   // Loads the stored history into the history view.
	// historyFile - the history file whose messages are shown on the history pane
    public void loadHistory(HistoryFile historyFile)
	{
        pane.loadHistory(historyFile);
    }

    //Clears the history view
    public void clear()
	{
        pane.selectAllText();
    }

	/**
	 * Updates the main view's reference to the current conversation contents.
	 * @param conversation
	 *	A ConversationLog that contains the messages in the conversation.
	 * @param isCreate
	 *	a boolean indicating the creation state of the conversation.
	 * @param conversationType
	 *	an int indicating the type of the conversation (1:1 or conference).
	 */
    public void appendContent(ConversationLog conversation, boolean isCreate, int conversationType)
	{
        pane.replaceEntries(conversation, isCreate, conversationType);
    }

    public void updateEditState()
	{
        // update paste menu
		boolean hasText = UiUtils.clipboardHasText();

		controller.setMenuEnabled(hasText);
        JTextPane p = pane.getPane();

		// Save is enabled only when some text is selected.
		boolean hasHighlight = (p.getSelectionStart() != p.getSelectionEnd());

		controller.setSaveMenuEnabled(hasHighlight);
		controller.setSelectAllMenuEnabled(true);
		controller.setSearchMenuEnabled(true);

		// These have no meaning in a conversation history.
		controller.setMenuEnabled(false);
		controller.setCopyMenuEnabled(false);
		controller.setPasteMenuEnabled(false);
		controller.setFontMenuEnabled(false);
		controller.setEmoticonsMenuEnabled(false);

        resetUndoItem();
    }

    private void resetUndoItem()
	{
        JMenuItem item = controller.getMenuItem();

		// With no menu item there is nothing to reset.
		if (item == null)
		{
			return;
		}

        item.setEnabled(false);
        item.setText(Messages.getString("MenuEditUndo"));
    }

	public String formatText(String text)
	{
		return pane.adaptColors(text);
	}

    public void appendLinks(String text, ArrayList linkAttrs)
	{
        pane.appendList(text, linkAttrs);
    }

	public void addEntry(Date date, String xml, boolean isUX, int snippetIX, String time)
	{
        pane.appendHeader(date, xml, isUX, snippetIX, time);
    }

	public boolean addEntryChecked(Date date, String xml, String sender, String to, boolean isConf, int snippetIX, boolean isMonoText)
	{
		return pane.appendMessage(date, xml, sender, to, isConf, snippetIX, isMonoText);
    }

    public void appendColored(String text, Color color)
	{
        pane.appendLine(text, color);
    }
}
