/*
 * Shows a stack of notice rows, one for each status code, that list the users held in that code's
 * list, plus one row for the local user's own state. The mark, update and remove methods move a
 * user key between the away (2), busy (3), offline (4), invited (5) and idle (6) lists and then
 * call refresh. Refresh rebuilds every text, removes rows whose text came out empty, and then
 * updates or appends the rest. The lists, the texts and the StatusState holder are shared instance
 * state, so the rows only match the lists after a refresh.
 */
package com.novell.messenger.client;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class PresenceInfoPanel extends JPanel
{
	/**
	 * Each list holds user keys as strings with no duplicates, because addToList checks before
	 * adding; listFor maps a status code to one of them.
	 */
	private ArrayList idleList;
    private ArrayList busyList;
    private ArrayList awayList;
    private ArrayList invitedList;
    private ArrayList offlineList;
	/**
	 * These flags choose which message key prefixFor and invitedPrefix use for the row prefix;
	 * nothing in this class clears them once they are set.
	 */
	private boolean presenceMsg = false;
	private boolean lowerChat = false;
    /**
     * Shared constraints for appending rows: gridx is fixed at 1 and gridy keeps its relative
     * default, so each new row goes below the last one added and rows appear in the order they
     * were first created, not in refresh order.
     */
    private GridBagConstraints constraints;
    private StatusState stateHolder;
    /**
     * Row texts rebuilt by refresh; an empty text means the matching row is removed or never
     * created.
     */
    private String awayText = null;
    private String busyText =  null;
    private String idleText = null;
    private String invitedText = null;
    private String statusText = null;
    private String offlineText = null;
    
	public PresenceInfoPanel()
	{
		super();
		
		setOpaque(true);
		
		stateHolder = new StatusState();
        idleList = new ArrayList();
        busyList = new ArrayList();
        awayList = new ArrayList();
        invitedList = new ArrayList();
        offlineList = new ArrayList();
        
        setLayout(new GridBagLayout());
        constraints = new GridBagConstraints();
        constraints.gridx = 1;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.WEST;
		
		// The panel stays hidden until refresh finds at least one row to show.
		setVisible(false);
	}
    
    /**
     * Builds a row with an info icon pinned to the top of column 1 and a stretching text pane in
     * column 2, tags it with the status so findRow can locate it later, and appends it to this
     * panel.
     */
    private void addRow(String text, byte status)
    {
    	RowPanel row = new RowPanel(this, new GridBagLayout());
		
		Font font = getFont();
		
		JLabel icon = new JLabel(UiUtils.getInfoIcon());
		
		icon.setOpaque(false);
		
		MnemonicTextPane textLabel = new MnemonicTextPane();
		
		textLabel.setText(text);
		textLabel.setOpaque(false);
		textLabel.setFont(font);
		
		row.setTextField(textLabel);
		
		row.setStatus(status);
		
		GridBagConstraints c = new GridBagConstraints();
		
		c.gridx = 1;
		c.gridy = 1;
		c.weightx = 0;
		c.weighty = 1;
		c.anchor = GridBagConstraints.NORTH;
		c.insets = new Insets(3, 5, 0, 5);
		
		row.add(icon, c);
		
		c.gridx = 2;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		// The same constraints object is reused, so the icon's insets are rewritten to 0, 5, 0, 0
		// for the text pane.
		c.insets.top = 0;
		c.insets.left = 5;
		c.insets.right = 0;
		
		row.add(textLabel, c);
		
		constraints.gridx = 1;
		
		add(row, constraints);
    }
    
    /**
     * Joins a list into one line: for an away list [a, b] the result is the away prefix followed
     * by ": a" and then ", b"; an empty list yields an empty string.
     */
    private String listText(byte status)
	{
    	ArrayList list = listFor(status);
		
		int count = list.size();
		
		String text = "";
		
		for (int ii = 0; ii < count; ii++)
		{
			String user = (String)list.get(ii);
			
			if (0 == ii)
			{
				text += prefixFor(status) + ": " + user;
			}
			else
			{
				text += ", " + user;
			}
		}
		
		return text;
	}
    
    /**
     * Joins the invited list the same way listText does, but behind the invited prefix, and
     * appends to invitedText, which refresh must reset to empty first.
     */
    private void buildInvitedText() {
        int itemCount = this.invitedList.size();
		
		for (int nStartIndex = 0; nStartIndex < itemCount; ++nStartIndex){
			String sValue = (String) this.invitedList.get(nStartIndex);
			
			if (0 == nStartIndex) {
				this.invitedText = this.invitedText + (this.invitedPrefix() + ": ") + sValue;
			} else {
				this.invitedText = this.invitedText + (", " + sValue);
			}
		}
    }
    
    private String prefixFor(byte status)
	{
    	// The status name is filled into whichever message pattern the presenceMsg flag selects.
    	String prefix = presenceMsg ? "InfoPresenceMsg" : "InfoMayNotReply";
		String statusText = statusName(status);
		
		return MessageFormat.format(Messages.getString(prefix), statusText);
	}
    
    /**
     * Appends the offline list to offlineText behind the OfflineAlert label; refresh must reset
     * offlineText to empty before this runs.
     */
    private void buildOfflineText() {
        int itemCount = this.listFor((byte) 4).size();
		
		for (int nStartIndex = 0; nStartIndex < itemCount; ++nStartIndex) {
			String sValue = (String) this.listFor((byte) 4).get(nStartIndex);
			if (0 == nStartIndex) {
				this.offlineText = this.offlineText + (Messages.getString("OfflineAlert") + ": ") + sValue;
			} else {
				this.offlineText = this.offlineText + (", " + sValue);
			}
		}
    }
	
	/**
	 * The order matters: texts are reset and rebuilt before removeEmptyRows checks them, and only
	 * then are the remaining rows updated or appended.
	 */
	public void refresh()
	{
		awayText = "";
		busyText = "";
		idleText = "";
		invitedText = "";
		statusText = "";
		offlineText = "";
		
		awayText = listText((byte) 2);
        
        busyText = listText((byte) 3);
        
        idleText = listText((byte) 6);
        
        buildInvitedText();
        
        buildOfflineText();
        
        buildStatusText();
		
		removeEmptyRows();
        
		updateRow(invitedText, (byte) 5);
		
		updateRow(awayText, (byte) 2);
		
		updateRow(busyText, (byte) 3);
		
		updateRow(idleText, (byte) 6);
		
		updateRow(offlineText, (byte) 4);
		
		updateRow(statusText, (byte) 8);
		
		// Example: with every list empty and the state online, every text stays empty, every row
		// is removed and the panel hides.
		setVisible(getComponentCount() > 0);
	}
    
    private void buildStatusText() {
        // States with no name, such as 0 or 1, leave statusText empty, so no own-status row is
        // shown for them.
        String statusTxt = this.statusName(this.stateHolder.getState());
		if (statusTxt.length() > 0) {
			this.statusText = MessageFormat.format(Messages.getString("InfoUserStatus"), statusTxt);
		}
    }
	
	/**
	 * Each list that held dn has it removed and gets displayName added in its place, so the entry
	 * is re-keyed under the display name in the same list; refresh runs even when nothing matched.
	 */
	public void updateStatus(String dn, String displayName)
	{
		if (removeFromAway(dn))
		{
			addToList(displayName, (byte) 2);
		}
		if (removeFromBusy(dn))
		{
			addToList(displayName, (byte) 3);
		}
		if (removeFromIdle(dn))
		{
			addToList(displayName, (byte) 6);
		}
        if (removeFromInvited(dn))
        {
            addToList(displayName, (byte) 5);
        }
		if (removeFromOffline(dn))
		{
			addToList(displayName, (byte) 4);
		}
		
		refresh();
	}
        
    /**
     * Removes each tagged row whose newly built text is empty, covering all six row codes
     * including the own-status row tagged 8.
     */
    private void removeEmptyRows() {
        RowPanel row = findRow((byte) 5);
		
		if (row != null && invitedText != null && invitedText == ""){
			remove(row);
		}
        
        row = findRow((byte) 2);
		
		if (row != null && awayText != null && awayText == ""){
			remove(row);
		}
        
        row = findRow((byte) 3);
		
		if (row != null && busyText != null && busyText == ""){
			remove(row);
		}
        
        row = findRow((byte) 6);
		
		if (row != null && idleText != null && idleText == ""){
			remove(row);
		}
        
        row = findRow((byte) 4);
		
		if (row != null && offlineText != null && offlineText == ""){
			remove(row);
			
		}
        
        row = findRow((byte) 8);
		
		if (row != null && statusText != null && statusText == ""){
			remove(row);
		}
    }
    
    /**
     * Linear search over the child components, each cast to RowPanel because rows are added
     * through addRow; returns the first row whose status tag matches, or null.
     */
    private RowPanel findRow(byte status) {
		Object row = null;
		int count = getComponentCount();
		
		for (int ii = 0; ii < count; ii++)
		{
			RowPanel testRow = (RowPanel) getComponent(ii);
			
			if (testRow != null)
			{
				if (status == testRow.getStatus())
				{
					row = testRow;
					
					break;
				}
			}
		}
		
		return ((RowPanel) row);
    }
    
    /**
     * Codes outside 2 to 6 match no case and give null; removeFrom and addToList skip that case.
     */
    private ArrayList listFor(byte status) {
        Object statusList = null;
		
		switch(status){
			case 2:
				statusList = awayList;
				break;
			case 3:
				statusList = busyList;
				break;
			case 4:
				statusList = offlineList;
				break;
			case 5:
				statusList = invitedList;
				break;
			case 6:
				statusList = idleList;
				break;
		}
		
		return (ArrayList) statusList;
    }
    
    private String invitedPrefix() {
        String message = Messages.getString("InvitedMsg");
		String name = Messages.getString(this.lowerChat ? "LowerChat" : "LowerConversation");
		
		return MessageFormat.format(message, name);
    }
    
    /**
     * Codes 5 and 8 have no name here and return the empty string.
     */
    private String statusName(byte status) {
        String result = "";
		
		switch(status){
			case 2:
				result = Messages.getString("Away");
				break;
			case 3:
				result = Messages.getString("Busy");
				break;
			case 4:
				result = Messages.getString("Offline");
				break;
			case 6:
				result = Messages.getString("Idle");
				break;
			case 7:
				result = Messages.getString("AppearOffline");
				break;
		}
		
		return result;
    }
	
	/**
	 * Drops the user from the away, busy, idle and offline lists, leaves the invited list as it
	 * is, and then redraws.
	 */
	public void removeUser(String user)
	{
		removeFromAway(user);
		removeFromBusy(user);
		removeFromIdle(user);
		removeFromOffline(user);
		
		refresh();
	}
	
    private boolean removeFromAway(String dn)
	{
		return removeFrom(dn, (byte) 2);
	}
    
    private boolean removeFromBusy(String dn)
	{
		return removeFrom(dn, (byte) 3);
	}
    
    private boolean removeFromIdle(String dn)
	{
		return removeFrom(dn, (byte) 6);
	}
    
    public boolean removeFromInvited(String dn) {
        return this.removeFrom(dn, (byte) 5);
    }
	
	private boolean removeFromOffline(String dn) {
        return this.removeFrom(dn, (byte) 4);
    }
    
    /**
     * Removes only the first matching entry and breaks at once, so the indices that shift after
     * list.remove are never read; the return value says whether anything was removed.
     */
    private boolean removeFrom(String userDN, byte status) {
        boolean removed = false;
		ArrayList list = listFor(status);
		
		if (list != null) {
			int count = list.size();
			
			for (int ii = 0; ii < count; ii++){
				String dn = (String) list.get(ii);
				
				if (userDN.equals(dn)){
					list.remove(ii);
					removed = true;
					break;
				}
			}
		}
		
		return removed;
    }
	
	/**
	 * Each mark method takes the user out of the other three presence lists, adds it to its own
	 * list and redraws; the invited list is left alone, so a user can be invited and sit in one
	 * presence list at the same time.
	 */
	public void markAway(String dn)
	{
		removeFromBusy(dn);
		removeFromIdle(dn);
		removeFromOffline(dn);
		
		addToList(dn, (byte) 2);
		
		refresh();
	}
	
	/**
	 * The state setters only change the holder; the own-status row shows the change on the next
	 * refresh.
	 */
	public void setOnline()
	{
		stateHolder.setOnline();
	}
	
	public void setAwayState()
	{
		stateHolder.setAway();
	}
	
	public void markOffline(String dn)
	{
		removeFromAway(dn);
		removeFromBusy(dn);
		removeFromIdle(dn);
		
		addToList(dn, (byte) 4);
		
		refresh();
	}
	
	public void setBusyState()
	{
		stateHolder.setBusy();
	}
	
	public void markBusy(String dn)
	{
		removeFromAway(dn);
		removeFromIdle(dn);
		removeFromOffline(dn);
		
		addToList(dn, (byte) 3);
		
		refresh();
	}
	
	public void markIdle(String dn)
	{
		removeFromAway(dn);
		removeFromBusy(dn);
		removeFromOffline(dn);
		
		addToList(dn, (byte) 6);
		
		refresh();
	}
	
	public void markInvited(String dn)
	{
		addToList(dn, (byte) 5);
		
		refresh();
	}
	
	public void setIdleState()
	{
		stateHolder.setIdle();
	}
	
	/**
	 * Null or empty text changes nothing here, because removeEmptyRows has already dropped such
	 * rows; otherwise an existing row gets the new text or a new row is appended.
	 */
	private void updateRow(String text, byte status)
	{
		RowPanel row = findRow(status);
		
		if (text != null)
		{
			if (text.length() > 0)
			{
				if (row != null)
				{
					row.getTextField().setText(text);
				}
				else
				{
					addRow(text, status);
				}
			}
		}
	}
    
    /**
     * Duplicate keys are ignored, so repeated marks of the same user keep a single entry.
     */
    private void addToList(String dn, byte status) {
        ArrayList list = listFor(status);
		
		if (list != null) {
			boolean read = false;
			int count = list.size();
			
			for (int ii = 0; ii < count; ii++){
				String testDN = (String) list.get(ii);
				
				if (dn.equals(testDN)){
					read = true;
					break;
				}
			}
			
			if (!read) {
				list.add(dn);
			}
		}
    }
	
	public void setAppearOffline()
	{
		stateHolder.setAppearOffline();
	}
	
	public void enableLowerChat()
	{
		lowerChat = true;
	}
	
	public void enablePresenceMsg()
	{
		presenceMsg = true;
	}
}
