/*
 * Builds one conversation pane by stacking a header, a message view, a presence-notice panel and a
 * thin coloured bar in a single GridBag column. Nearly every public method passes straight through
 * to the MessageView, the ConversationHeader or the host window, so the panel keeps no state
 * beyond those references. The constructor has to finish initComponents before any delegate method
 * is called, because the fields stay null until then.
 */
package com.novell.messenger.client;

import com.novell.messenger.HistoryFile;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel for the sender name and part of the conversation
 * log.
 */
class ContactGroupPanel
extends JPanel
{
	private ConversationWindow host;
	private MessageView list;
	private ConversationHeader header;
	private PresenceInfoPanel notices;
	private JLabel separator;

    public ContactGroupPanel(ConversationWindow w, boolean filter)
	{
        host = w;

        // The white background set here is replaced by the brand colour once initComponents ends
        // by calling layoutComponents, so only the later value shows.
        setOpaque(true);
		setBackground(Color.WHITE);

        initComponents(filter);
    }

    public boolean isListActive()
	{
        return list.canUndo();
    }

    public boolean hasText()
	{
        return list.hasText();
    }

    public void setStatus(String status, String comment)
	{
        notices.updateStatus(status, comment);

        header.refresh();
    }

    public void reloadItems()
	{
        list.undo();
    }
    
    public void printMessages()
	{
        list.print();
    }

    public void addSelectionListener(MessageListener l)
	{
        list.setListener(l);
    }

    public Color getColor()
	{
        return list.getBackgroundColor();
    }

    public PresenceInfoPanel getNotices()
	{
        return notices;
    }

    public Component getHeaderComponent()
	{
        return list.getDisplay();
    }

    public Component getFooterComponent()
	{
        return list.getEditor();
    }

    public int getItemCount()
	{
        return list.getTextLength();
    }

    public HeaderInfo getHostView()
	{
        return host.getHeaderInfo();
    }

    public void resetHeader()
	{
        header.hideHoverIcon();
    }
    
    private void initComponents(boolean filter)
	{
		// header, list and notices must all exist before layoutComponents adds them. The header
		// gets this panel as its owner and the filter flag passed to the constructor.
		header = new ConversationHeader(this, filter);

		list = new MessageView(host);
		list.setOpaque(true);
		list.setBackground(Color.white);

		notices = new PresenceInfoPanel();

		separator = new JLabel()
		{
		    {
			setHorizontalAlignment(LEADING);
		    }

		    // Fills the whole label area with the brand colour instead of drawing text, so the
		    // label becomes a solid bar. With the 10 by 2 preferred size set below and horizontal
		    // fill in the layout, it spans the full width at two pixels high.
		    protected void paintComponent(Graphics g)
		    {
			g.setColor(UiUtils.getBrandColor());
			g.fillRect(0, 0, getWidth(), getHeight());
		    }
		};

		separator.setPreferredSize(new Dimension(10, 2));	

	layoutComponents();
    }

    public boolean containsComponent(Component c)
	{
        if(list.isPane(c))
			return true;
		return false;
	}

	public boolean isIdle()
	{
		return list.isIdle();
	}

	private void layoutComponents()
	{
		// One constraints object, Insets included, is reused for all four rows. Each change
		// therefore carries into the later rows unless it is reset: the bottom inset of 0 set for
		// the list also applies to the notices and the separator.
		GridBagConstraints c = new GridBagConstraints();

		setOpaque(true);
		setBackground(UiUtils.getBrandColor());
		setLayout(new GridBagLayout());
		c.weightx = 1.0;
		c.insets = new Insets(2,2,2,2);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 1;
		c.gridy = 1;
		c.fill = GridBagConstraints.HORIZONTAL;

		add(header, c);
	
		c.gridx = 1;
		c.gridy = 2;
		// Only the message view gets vertical weight and BOTH fill, so any extra height goes to it
		// while the other rows keep their preferred heights.
		c.weighty = 1.0;
		c.insets.top = 2;
		c.insets.bottom = 0;
		c.fill = GridBagConstraints.BOTH;

		add(list, c);

		c.gridy = 3;
		c.weighty = 0.0;
		c.insets.top = 1;

		add(notices, c);

		c.gridy = 4;
		c.insets.top = 0;

		add(separator, c);
	}

	public void loadHistory(HistoryFile hist)
	{
        list.loadHistory(hist);
	}

    public void refreshHost()
	{
        host.focusInputField();
    }

    public void refreshItems()
	{
        list.clear();
    }

    public void openHostDialog()
	{
        host.showRoster();
    }

    public void collapseHeader()
	{
        header.showHoverIcon();
    }

    public void addRow(ConversationLog log, boolean outgoing,
					   int gap)
	{
        list.appendContent(log, outgoing, gap);
    }

    public void updateEditState()
	{
        list.updateEditState();
    }

    public String lookupText(String s)
	{
        return list.formatText(s);
    }

    public void refreshHeader()
	{
        header.refresh();
    }

    public void addItems(String text, ArrayList messages)
	{
        list.appendLinks(text, messages);
    }

    public void addMessage(Date date, String id, boolean enlarge,
						   int weight, String body)
	{
        list.addEntry(date, id, enlarge, weight, body);
	}

    public boolean tryAddMessage(Date date, String id, String category,
								 String url, boolean partial, int gap,
								 boolean active)
	{
        return list.addEntryChecked(date, id, category, url, partial,
									gap, active);
	}

    public void addLabel(String id, Color color)
	{
        list.appendColored(id, color);
    }
}
