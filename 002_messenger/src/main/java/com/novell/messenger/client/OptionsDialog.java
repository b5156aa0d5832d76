/*
 * Options window with a list of page names on one side and a stack of option pages on the other.
 * Construction builds the list and the pages together. General, Messages, Alerts and Appearance
 * are always present; Privacy appears only when a current session exists and History only when a
 * session is active, and the list index of each page after Alerts is recorded. Selecting a list
 * entry shows the matching page. OK applies every page's settings and closes; Apply applies and
 * then disables itself until enableApply is called; Cancel or Escape closes without applying.
 */
package com.novell.messenger.client;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class OptionsDialog extends JDialog implements ActionListener,
	ListSelectionListener, Applicable
{
	/**
	 * List positions of the pages after Alerts, set in buildPages. An absent page's index stays 0,
	 * which never matches, because selectPage tests index 0 for the General page first.
	 */
	private int privacyIndex;
	private int appearanceIndex;
	private int historyIndex;
	
	private OptionsGeneralPanel generalPanel;
	private MessageOptionsPanel messagesPanel;
	private AlertOptionsPanel alertsPanel;
	private PrivacyOptionsPanel privacyPanel = null;
	private AppearanceFontPanel appearancePanel;
	private HistoryOptionsPanel historyPanel = null;
	
	private JList pageList;
	private OptionsPagePanel pagePanel;
	/**
	 * Becomes true the first time generalPanel.saveSettings reports success and is never reset;
	 * isApplied exposes it.
	 */
	private boolean applied = false;
	
	private JButton okButton;
	private JButton cancelButton;
	private JButton applyButton;
	
	// **********************************************************************
	// Initialization
	// **********************************************************************
	public OptionsDialog(Frame frame, String title, boolean modal)
	{
		super(frame, title, modal);
		
		buildPages();
		
		UiUtil.initDialog(this);
		pack();
		
		// Apply starts disabled after layout and is re-enabled only through enableApply.
		applyButton.setEnabled(false);
	}
	
	// **********************************************************************
	// Actions
	// **********************************************************************
	/**
	 * Display the requested option page. This method is called on selection
	 * changes to the list of pages.
	 *
	 * @param index the item from the list of available pages to be selected
	 */
	public void selectPage(int index)
	{
		// Guards calls made before buildPages has created the page panel.
		if (pagePanel == null)
		{
			return;
		}
		
		// Without a session the list is General, Messages, Alerts, Appearance, so appearanceIndex
		// is 3 and index 3 shows the appearance page. An index that matches no page leaves the
		// visible page unchanged.
		if (index == 0)
		{
			pagePanel.showPage(generalPanel);
		}
		else if (index == 1)
		{
			pagePanel.showPage(messagesPanel);
		}
		else if (index == 2)
		{
			pagePanel.showPage(alertsPanel);
		}
		else if (index == privacyIndex)
		{
			pagePanel.showPage(privacyPanel);
		}
		else if (index == appearanceIndex)
		{
			pagePanel.showPage(appearancePanel);
		}
		else if (index == historyIndex)
		{
			pagePanel.showPage(historyPanel);
		}
		
		// Called directly with a new index, this fires valueChanged, which re-enters selectPage
		// once. The list then already holds that index, so no further event follows.
		pageList.setSelectedIndex(index);
	}
	
	/**
	 * <p>Calculate the required width of the page list.</p>
	 *
	 * <p><strong>Requirements:</strong> The implementation assumes that these
	 * properties have been set on the pageList component: font, elements</p>.
	 *
	 * @return the width, in pixels, required to accommodate the page names
	 */
	private int listWidth()
	{
		int width = 0;
		// Adds 8 pixels to the list's own preferred viewport width; for example, 60 becomes 68,
		// which buildPages then raises to its 85-pixel minimum.
		width = pageList.getPreferredScrollableViewportSize().width + 8;
		return width;
	}
	
	// **********************************************************************
	// Content Panes
	// **********************************************************************
	private void buildPages()
	{
		// Each label's position here is the index selectPage receives, so the counter records
		// where the optional pages land.
		Vector labels = new Vector(7);
		labels.add(MessageBundle.getString("OptionsGeneral"));
		labels.add(MessageBundle.getString("OptionsMessages"));
		labels.add(MessageBundle.getString("OptionsAlerts"));
		int counter = 3;
		// The privacy page is only offered while a session exists
		if (Messenger.getCurrentSession() != null)
		{
			labels.add(MessageBundle.getString("OptionsPrivacy"));
			privacyIndex = counter;
			counter++;
		}
		labels.add(MessageBundle.getString("OptionsAppearance"));
		appearanceIndex = counter;
		counter++;
		// History depends on isSessionActive, a separate test from the privacy page's
		// getCurrentSession check, so either optional page can appear without the other.
		boolean historyEnabled = Messenger.isSessionActive();
		if (historyEnabled)
		{
			labels.add(MessageBundle.getString("OptionsHistory"));
			historyIndex = counter;
			counter++;
		}
		
		pageList = new JList(labels);
		pageList.setBorder(BorderFactory.createLoweredBevelBorder());
		pageList.addListSelectionListener(this);
		int desiredWidth = listWidth();
		if (desiredWidth < 85)
		{
			desiredWidth = 85;
		}
		// 320 pixels high to match the page panel beside it.
		pageList.setPreferredSize(new Dimension(desiredWidth, 320));
		
		pagePanel = new OptionsPagePanel();
		pagePanel.setPreferredSize(new Dimension(400, 320));
		
		generalPanel = new OptionsGeneralPanel();
		pagePanel.addPage(generalPanel);
		generalPanel.setDialog(this);
		
		messagesPanel = new MessageOptionsPanel(this);
		pagePanel.addPage(messagesPanel);
		messagesPanel.setDialog(this);
		
		alertsPanel = new AlertOptionsPanel();
		pagePanel.addPage(alertsPanel);
		alertsPanel.setDialog(this);
		
		// Mirrors the privacy label's condition; otherwise privacyPanel stays null, and
		// applyChanges and showPage both skip a null page.
		if (Messenger.getCurrentSession() != null)
		{
			privacyPanel = new PrivacyOptionsPanel(this);
			pagePanel.addPage(privacyPanel);
			privacyPanel.setDialog(this);
		}
		
		appearancePanel = new AppearanceFontPanel(this);
		pagePanel.addPage(appearancePanel);
		appearancePanel.setDialog(this);
		
		if (historyEnabled)
		{
			historyPanel = new HistoryOptionsPanel();
			pagePanel.addPage(historyPanel);
			historyPanel.setDialog(this);
		}
		
		layoutContent();
	}
	
	private void layoutContent()
	{
		this.setContentPane(new OptionsContentPanel(this, new BorderLayout(5, 5)));
		
		String listConstraints;
		// Right-to-left text mirrors the layout, with the list east and the pages west; otherwise
		// the list is west and the pages east.
		if (MessageBundle.isRightToLeft())
		{
			listConstraints = BorderLayout.EAST;
		}
		else
		{
			listConstraints = BorderLayout.WEST;
		}
		getContentPane().add(pageList, listConstraints);
		
		String pageConstraints;
		if (MessageBundle.isRightToLeft())
		{
			pageConstraints = BorderLayout.WEST;
		}
		else
		{
			pageConstraints = BorderLayout.EAST;
		}
		getContentPane().add(pagePanel, pageConstraints);
		
		buildButtons();
		
		this.setResizable(false);
	}
	
	// **********************************************************************
	// Content panel helper methods
	// **********************************************************************
	private void buildButtons()
	{
		GridBagConstraints constraints = new GridBagConstraints();
		JPanel rowPanel = new JPanel(new GridBagLayout());
		// Zero rows and three columns give three equal-width button cells with 5-pixel gaps.
		JPanel panel = new JPanel(new GridLayout(0, 3, 5, 5));
		
		// Create the OK button
		okButton = new JButton(MessageBundle.getString("ButtonLabelOK"));
		okButton.addActionListener(this);
		
		// Create the cancel button
		cancelButton = new JButton(MessageBundle.getString("ButtonLabelCancel"));
		cancelButton.addActionListener(this);
		// The Escape binding fires with the cancel button as the event's source, so forwarding to
		// actionPerformed treats it as Cancel from anywhere in the focused window.
		cancelButton.registerKeyboardAction(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					OptionsDialog.this.actionPerformed(e);
				}
			}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
			JComponent.WHEN_IN_FOCUSED_WINDOW);
		// Enter triggers OK, which applies and closes.
		this.getRootPane().setDefaultButton(okButton);
		
		// Create the apply button
		applyButton = new JButton(MessageBundle.getString("ButtonLabelApply"));
		applyButton.addActionListener(this);
		UiUtil.setAccessibleName(applyButton, MessageBundle.getString("ButtonLabelApply"));
		
		// The order is OK, Cancel, Apply when the platform or the main window uses reversed buttons;
		// otherwise it is reversed.
		if (UiUtil.usesReversedButtons() ||
				Messenger.getMainWindow().useReversedButtons())
		{
			panel.add(okButton);
			panel.add(cancelButton);
			panel.add(applyButton);
		}
		else
		{
			panel.add(applyButton);
			panel.add(cancelButton);
			panel.add(okButton);
		}
		
		// Lay out the buttons
		if (MessageBundle.isRightToLeft())
		{
			constraints.anchor = GridBagConstraints.WEST;
		}
		else
		{
			constraints.anchor = GridBagConstraints.EAST;
		}
		// The anchor puts the button group on the trailing side; a top inset of 5 separates it
		// from the pages.
		constraints.weightx = .8;
		constraints.insets.top = 5;
		rowPanel.add(panel, constraints);
		
		getContentPane().add(rowPanel, BorderLayout.SOUTH);
	}
	
	// **********************************************************************
	// Destruction
	// **********************************************************************
	public void dispose()
	{
		super.dispose();
	}
	
	private void applyChanges()
	{
		// The wait cursor covers the whole save and is restored only after every page has applied
		// its settings.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// Give the child panels a chance to update themselves
		if (generalPanel.saveSettings())
		{
			applied = true;
		}
		// Each remaining page applies its settings whether or not the general page reported
		// success; optional pages are skipped when they were never created.
		messagesPanel.applySettings();
		alertsPanel.applySettings();
		if (privacyPanel != null)
		{
			privacyPanel.saveSettings();
		}
		appearancePanel.applySettings();
		if (historyPanel != null)
		{
			historyPanel.applySettings();
		}
		// Stays disabled until enableApply is called again.
		applyButton.setEnabled(false);
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	
	public boolean isApplied()
	{
		return applied;
	}
	
	// **********************************************************************
	// Notifications
	// **********************************************************************
	public void actionPerformed(ActionEvent e)
	{
		Object src = e.getSource();
		if (src == okButton)
		{
			okAction();
		}
		else if (src == cancelButton)
		{
			cancelAction();
		}
		else if (src == applyButton)
		{
			applyAction();
		}
	}
	
	private void okAction()
	{
		applyChanges();
		dispose();
	}
	
	private void cancelAction()
	{
		// Closes without applying; anything already saved with Apply stays saved.
		dispose();
	}
	
	private void applyAction()
	{
		applyChanges();
	}
	
	public void valueChanged(ListSelectionEvent lse)
	{
		// Skips intermediate events while the selection is still changing, so each page switch
		// happens once.
		if (lse.getValueIsAdjusting())
		{
			return;
		}
		selectPage(pageList.getSelectedIndex());
	}
	
	public void enableApply()
	{
		applyButton.setEnabled(true);
	}
}
