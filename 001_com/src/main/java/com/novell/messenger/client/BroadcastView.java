package com.novell.messenger.client;

import java.awt.SystemColor;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * 		The BroadcastView renders one single broadcast entry.
 */
public class BroadcastView extends ConversationPane {

	/**
	 * The broadcast shown by this view.
	 */
	private ConversationEntry message = null;

	BroadcastView() {
		super();
	}

	/**
	 * This method inserts a bold header with the sender and the date of the message.
	 * 
	 * @param	message
	 * 				the broadcast message that will be shown
	 */
	public void showMessage(ConversationEntry message) {
		// A null message adds nothing.
		if(message == null){
			return;
		}
		
		// The pane is made editable only for the insert and styling, and read-only again at the
		// end.
		scrollToEnd();
		setEditableState(true);
		// Offset of the text end before the insert. The header is highlighted from here.
		int offset = getEndPosition().getOffset() - 1;

		String separator = "";

		// Only incoming broadcasts get the extra first line.
		if (message.isIncoming()) { 
			separator += Messages.getString("SystemBroadcast");
			separator += "\r\n";
		}
		
		separator += Messages.getString("FromColon");
		separator += "  ";
		separator += message.getDisplayName();
		separator += "\r\n";

		separator += Messages.getString("DateColon");
		separator += "  ";
		separator += message.getFormattedDate();
		separator += "\r\n";
		
		// A trailing blank line separates the header from what follows.
		separator += "\r\n";
		
		insertAtSelection(separator);
		setSelectionStart(offset);
        // The selection covers the whole inserted header, so the bold font and colour apply to all
        // of it.
        setSelectionEnd(offset + separator.length() + 1);

        SimpleAttributeSet attr = new SimpleAttributeSet();

		String fontFamily = DefaultColors.getComposeFontName();
		SystemColor fontColor = SystemColor.windowText;

        StyleConstants.setFontFamily(attr, fontFamily);
		StyleConstants.setBold(attr, true);
        StyleConstants.setForeground(attr, fontColor);

        applyAttributes(attr, false);

		setEditableState(false);
	}

	/**
	 * Returns the title for the broadcast viewer.
	 */
	protected String buildTitle() {
	    return Messages.getString("BroadcastHeader");
	}

	/**
	 * Stores the given message for this view.
	 * 
	 * @param	message
	 * 				The ConversationEntry to store.
	 */
	protected void setMessage(ConversationEntry message) {
		// Only stores the entry; showMessage does not read or set it.
		this.message = message;
	}
}
