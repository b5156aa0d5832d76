/*
 * Builds and runs a dialog that gathers search criteria: a table of participants, a from/to date
 * range and a text filter. The constructor lays out the whole form, and after that the
 * participants table is filled through addUsers or setParticipants and emptied row by row with the
 * Remove button. Search runs accept, which checks the date range, copies the table rows into the
 * participants list as SearchItems, sets confirmed and disposes. Cancel, Escape and closing the
 * window dispose with confirmed false. Callers read isConfirmed and then the getters once the
 * dialog is gone.
 */
package com.novell.messenger.client;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import com.novell.messenger.Contact;

public class ParticipantSearchDialog extends JDialog implements ActionListener, TableModelListener, MouseListener {
    /**
     * Stays null until collectParticipants or setParticipants runs, so getParticipants can return
     * null if neither has run.
     */
    private ArrayList participants = null;
	private AbstractAction escapeAction = null;
	private JButton searchButton = null;
	private JButton cancelButton = null;
	private JButton findUserButton = null;
	private JButton removeButton = null;
	private DateInputPanel fromField = null;
	private DateInputPanel toField = null;
	private JTextField containingTextField = null;
	private DefaultTableModel tableModel = null;
	private JScrollPane scrollPane = null;
	private ReadOnlyTable table = null;
	
	/**
	 * Set to true only by accept after a valid date range, and reset to false by cancel.
	 */
	private boolean confirmed = false;

	/**
	 * ParticipantSearchDialog constructor.
	 * 
	 * @param frame
	 * @param title
	 * @param modal
	 */
	public ParticipantSearchDialog(Frame frame, String title, boolean modal) {
		super(frame, title, modal);
		// Everything is built here, so the setters and getters below can rely on the fields and
		// the table model already existing.
		initialize();
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initialize() {
		// The content panel adds the fixed 5-pixel margin, and BorderLayout(5, 5) puts a 5-pixel
		// gap between the form and the button row.
		setContentPane(new ContentPanel(this, new BorderLayout(5, 5)));

		// Closing from the window frame takes the same path as the Cancel button, leaving
		// confirmed false.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				cancel();
			}
		});

		UiUtils.enableHelpKey(getRootPane());
		layoutContent();
		UiUtils.applyOrientation(this);
		setResizable(false);
		// pack runs after the layout is built and resizing is turned off, so the dialog keeps the
		// preferred sizes, including the 310x170 table area.
		pack();
		
		// Presses on the dialog's own surface reach mousePressed, which closes any open calendar
		// pop-up.
		addMouseListener(this);
		
        // Moving the dialog would leave a date pop-up at its old screen position, so both
        // calendars are hidden. The null checks cover a move before the date fields exist.
        addComponentListener(new ComponentAdapter() {
             public void componentMoved(ComponentEvent e) {
                 if (fromField != null)fromField.hideCalendar();
                 if (toField != null)toField.hideCalendar();
             };
        });		
	}
	/**
	 * Puts the form in the north area and the button row in the south area of the content pane.
	 */
	private void layoutContent() {
		JPanel mainPanel = new JPanel(new GridBagLayout());

		buildMainPanel(mainPanel);
		getContentPane().add(mainPanel, BorderLayout.NORTH);

		JPanel buttonPanel = new JPanel(new GridBagLayout());
		buildButtonPanel(buttonPanel);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	}
	/**
	 * Each builder adds its titled panel at column 1 of the given panel, in rows 1, 2 and 3
	 * (participants, dates, text).
	 */
	private void buildMainPanel(JPanel panel) {
		buildParticipantsPanel(panel);
		buildDateRangePanel(panel);
		buildContainingTextPanel(panel);
	}
	private void buildParticipantsPanel(JPanel panel) {
		// buildTable has to run first because it creates scrollPane, which is placed further down
		// in this method.
		buildTable();
		TitledPanel participantsPanel = new TitledPanel(new GridBagLayout(), Messages.getString("Participants"));

		// buttons on the right side
		findUserButton = new JButton();
		findUserButton.addActionListener(this);
		UiUtils.setButtonText(findUserButton, Messages.getString("ButtonLabelFindUser"));
		// This first add has no constraints. The later add with constraints removes the button and
		// adds it again, so the later constraints are the ones that apply.
		participantsPanel.add(findUserButton);

		removeButton = new JButton(Messages.getString("ButtonLabelRemove"));
		removeButton.addActionListener(this);
		UiUtils.setButtonText(removeButton, Messages.getString("ButtonLabelRemove"));
		participantsPanel.add(removeButton);
		removeButton.setEnabled(false);

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.weightx = .2d;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		// The table's scroll pane spans grid rows 1 and 2 so it stands next to both buttons, and
		// fill BOTH lets it grow in both directions.
		participantsPanel.add(scrollPane, gridBagConstraints);
		
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.weightx = .80d;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		participantsPanel.add(findUserButton, gridBagConstraints);

		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.weightx = .80d;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		participantsPanel.add(removeButton, gridBagConstraints);
		
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 1;
		// The constraints object is reused from the button placement, so the titled panel also
		// gets fill HORIZONTAL, weight 0.8 and height 1.
		panel.add(participantsPanel, gridBagConstraints);		

		// The preferred size is set before pack runs in initialize, and it fixes the table area at
		// 310x170 pixels.
		scrollPane.setPreferredSize(new Dimension(310, 170));
	}
	private void buildTable() {
		String firstNameText = Messages.getString("FirstName");
		String lastNameText = Messages.getString("LastName");
		String userIdText = Messages.getString("UserID");
		String[] columns = new String[3];
		columns[0]= firstNameText;
		columns[1]= lastNameText;
		columns[2]= userIdText;
		int horizontalScrollbar;
		int verticalScrollbar;
		// On the Mac both scroll bars are always shown. On other platforms they appear only when
		// the content overflows.
		if(UiUtils.isMac()){
			horizontalScrollbar = JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS;
			verticalScrollbar = JScrollPane.VERTICAL_SCROLLBAR_ALWAYS;
		} else {
			horizontalScrollbar = JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED;
			verticalScrollbar = JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED;			
		}
		// The model starts with the three localized headers and no rows, and rows are added later
		// through addUserRow or setParticipants.
		tableModel = new DefaultTableModel(columns, 0);
		table = new ReadOnlyTable(tableModel);
		scrollPane = new JScrollPane(table, verticalScrollbar, horizontalScrollbar);
		scrollPane.setViewportBorder(new EmptyBorder(0, 0, 0, 0));
		// Each add or remove on the model calls tableChanged, which keeps the Remove button in
		// step with the row count.
		tableModel.addTableModelListener(this);
		table.setShowGrid(false);	
		JViewport port = scrollPane.getViewport();
		port.setOpaque(true);
		port.setBackground(Color.white);
		
		// Table header alignment
		JTableHeader header = table.getTableHeader();
		// In a right-to-left locale the header renderer is flipped. Either way, LEADING aligns
		// header text to the start of the reading direction.
		DefaultTableCellRenderer headerRenderer = (DefaultTableCellRenderer) header.getDefaultRenderer();
		ComponentOrientation componentOrientation;
		if (Messages.isRightToLeft()) {
			componentOrientation = ComponentOrientation.RIGHT_TO_LEFT;
			headerRenderer.applyComponentOrientation(componentOrientation);
		}
		headerRenderer.setHorizontalAlignment(SwingConstants.LEADING);

		// Set column widths
		TableColumn column = table.getColumn(firstNameText);
		column.setMinWidth(40);
		column.setMaxWidth(200);

		column = table.getColumn(lastNameText);
		column.setMinWidth(40);
		column.setMaxWidth(200);

		// Set table cell alignment
		Class columnClass = table.getColumnClass(0);
		DefaultTableCellRenderer renderer = (DefaultTableCellRenderer) table.getDefaultRenderer(columnClass);
		if (Messages.isRightToLeft()) {
			componentOrientation = ComponentOrientation.RIGHT_TO_LEFT;
			renderer.applyComponentOrientation(componentOrientation);
		}
		renderer.setHorizontalAlignment(SwingConstants.LEADING);		
	}
	private void buildDateRangePanel(JPanel panel) {
		TitledPanel dateRangePanel = new TitledPanel(new GridBagLayout(), Messages.getString("DateRange"));

		JLabel fromLabel = new JLabel();
		JLabel toLabel = new JLabel();	

		// Each date input gets this dialog and the value 20, and a pop-up calendar is closed
		// through hideCalendar.
		fromField = new DateInputPanel(this, 20);
		toField = new DateInputPanel(this, 20);
		
		// The from date starts empty, so an unchanged dialog has no lower bound unless setFromDate
		// fills it later.
		fromField.setDate(null);

		// Each label is bound to its date field and gets a trailing colon on the localized text.
		UiUtils.setLabelText(fromLabel, fromField, Messages.getString("From") + ':');
		UiUtils.setLabelText(toLabel, toField, Messages.getString("To") + ':');

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.weightx = .20d;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		dateRangePanel.add(fromLabel, gridBagConstraints);

		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.weightx = .20d;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		dateRangePanel.add(fromField, gridBagConstraints);

		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.weightx = .20d;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		dateRangePanel.add(toLabel, gridBagConstraints);

		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.weightx = .20d;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		dateRangePanel.add(toField, gridBagConstraints);

		// The date range row sits at grid row 2 of the main panel, below the participants.
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 1;
		panel.add(dateRangePanel, gridBagConstraints);
	}
	private void buildContainingTextPanel(JPanel panel) {
		TitledPanel containingTextPanel = new TitledPanel(new GridBagLayout(), Messages.getString("ContainingText"));

		containingTextField = new JTextField(20);
		containingTextPanel.add(containingTextField);

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 1d;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		containingTextPanel.add(containingTextField, gridBagConstraints);

		// The text filter sits at grid row 3, below the date range.
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 1;
		panel.add(containingTextPanel, gridBagConstraints);
	}
	private void buildButtonPanel(JPanel panel) {
		searchButton = new JButton(Messages.getString("ButtonLabelSearch"));
		searchButton.addActionListener(this);
		UiUtils.setButtonText(searchButton, Messages.getString("ButtonLabelSearch"));		
		// Pressing Enter in the dialog triggers Search, which runs accept.
		getRootPane().setDefaultButton(searchButton);
		
		cancelButton = new JButton(Messages.getString("ButtonLabelCancel"));
		cancelButton.addActionListener(this);		
		
		ButtonPanel buttons = new ButtonPanel();
	
		buttons.setCancelButton(searchButton);
		buttons.setPrimaryButton(cancelButton);
		buttons.addButtons();
		
		// Escape on the root pane calls cancel through the static helper, so confirmed ends false.
		escapeAction = new AbstractAction("escapeAction") {
			public void actionPerformed(ActionEvent e) {
			    cancelDialog(ParticipantSearchDialog.this);
			}
		};
		
		getRootPane().getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escapeAction");
		getRootPane().getActionMap().put("escapeAction", escapeAction);

		// A second Escape binding is registered for the whole focused window. The event it
		// produces comes from the cancel button, so actionPerformed sends it to cancel as well.
		cancelButton.registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
			    ParticipantSearchDialog.this.actionPerformed(ev);
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);	
		
		// Add the button panel to the parent panel
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		// The button row sits at the trailing edge: east for left-to-right locales and west for
		// right-to-left.
		if(Messages.isRightToLeft()){
			gridBagConstraints.anchor = GridBagConstraints.WEST;
		} else {
			gridBagConstraints.anchor = GridBagConstraints.EAST;			
		}
		gridBagConstraints.weightx = 1d;
		panel.add(buttons, gridBagConstraints);
	}
	/**
	 * Reuses the existing list if there is one and clears it. A list passed to setParticipants is
	 * emptied and refilled here with one SearchItem per table row, in table order.
	 */
	private void collectParticipants() {
		if(participants == null){
			participants = new ArrayList();
		} else {
			participants.clear();
		}

		int rowCount = tableModel.getRowCount();
		for(int i = 0; i < rowCount; ++i) {
			String firstNameCellValue = (String) tableModel.getValueAt(i, 0);
			String lastNameCellValue = (String) tableModel.getValueAt(i, 1);
			String userIdCellValue = (String) tableModel.getValueAt(i, 2);
			SearchItem searchItem = new SearchItem(userIdCellValue, firstNameCellValue, lastNameCellValue);
			participants.add(searchItem);
		}
	}
	/**
	 * Reads the raw dates from the fields, not the day-normalized values from getFromDate and
	 * getToDate. A from date equal to the to date passes, because only compareTo > 0 is rejected.
	 */
	private void accept() {
		Date	from	= null;
		Date	to		= null;

		if (fromField != null) {
			from	= fromField.getDate();
		}
		
		if (toField != null) {
			to		= toField.getDate();
		}
		if (from != null && to != null) {
			if(from.compareTo(to) > 0) {
				// Any '&' characters are stripped from the label text before it goes into the
				// InvalidDate message. The dialog stays open, and confirmed and participants are
				// left unchanged.
				String fromText = Messages.getString("From").replaceAll("&", "");
				Object[] params = {fromText};
				String text = MessageFormat.format(Messages.getString("InvalidDate"), params);				
				ErrorDialog.show(this, text, 1);
				return;
			}
		}
		// Participants are copied only after the date check passes, so a rejected Search leaves
		// the list as it was.
		collectParticipants();
		confirmed = true;
		dispose();
	}
	private void cancel() {
		confirmed = false;
		dispose();
	}
	/**
	 * Every close path (accept, cancel, Escape, window closing) ends here, and focus goes back to
	 * the parent window after the dialog is released.
	 */
	public void dispose() {
		super.dispose();
		getParent().requestFocus();
	}
	/**
	 * Events are routed by comparing the source with the four button fields, and any other source
	 * is ignored.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source.equals(searchButton)) {
			accept();
		} else if (source.equals(cancelButton)) {
			cancel();			
		} else if (source.equals(findUserButton)) {
		    showFindDialog();
		} else if (source.equals(removeButton)) {
			removeSelectedRows();
		}
	}
	/**
	 * Removes rows one at a time while a selection remains, because removing a row shifts the
	 * selected indices that follow it. For example, with five rows and rows 3 and 4 selected, row
	 * 3 is removed twice. newRowSelection ends at 3 and the count drops to 3.
	 */
	private void removeSelectedRows() {
		boolean done = false;
		int newRowSelection = -1;
		
		while (!done) {
			int tableRow = table.getSelectedRow();
			if (tableRow > -1) {
				tableModel.removeRow(tableRow);
				newRowSelection = tableRow;
			} else {
				done = true;
			}
		}
		
		// The selection moves to the row where the last removal happened, clamped to the new last
		// row. In the example, 3 becomes 2. With no rows left, nothing is selected.
		if (newRowSelection >= 0) {
			int rowCount = tableModel.getRowCount();
			if (rowCount > 0) {
				if (newRowSelection > (rowCount - 1)) {
					newRowSelection = (rowCount - 1);
				}
				table.setRowSelectionInterval(newRowSelection, newRowSelection);
			}
		}
		table.requestFocusInWindow();
	}
	/**
	 * Runs for every change to the table model, including rows added by addUsers and
	 * setParticipants.
	 */
	public void tableChanged(TableModelEvent e) {
		updateRemoveButton();
	}
	/**
	 * The button is enabled whenever the table has rows, even if none is selected. In that case
	 * removeSelectedRows removes nothing.
	 */
	private void updateRemoveButton() {
		int rowCount = table.getRowCount();
		removeButton.setEnabled(rowCount > 0);		
	}
	public void mouseClicked(MouseEvent e) {
	}
	public void mouseEntered(MouseEvent e) {
	}
	public void mouseExited(MouseEvent e) {
	}
	/**
	 * Any mouse press on the dialog closes both calendar pop-ups, and the null checks cover a
	 * press before the date fields exist.
	 */
	public void mousePressed(MouseEvent e) {
	    if (fromField != null) fromField.hideCalendar();
	    if (toField != null) toField.hideCalendar();
	}
	public void mouseReleased(MouseEvent e) {
	}
	/**
	 * Opens the user search as a child of this dialog, passes it a reference to this dialog, and
	 * centres it over this dialog.
	 */
	private void showFindDialog() {
		FindDialog findDialog = new FindDialog(this, Messages.getString("Find"), 4);
		findDialog.setArchiveDialog(this);
		findDialog.setLocationRelativeTo(this);
	    findDialog.setVisible(true);
	}
	/**
	 * Checks for a match in the user ID column (index 2), ignoring case, and stops at the first
	 * match.
	 */
	private boolean containsUser(String userId) {
		int rowCount = tableModel.getRowCount();
		for(int row = 0; row < rowCount; ++row) {
			String cellValue = (String) tableModel.getValueAt(row, 2);
			if (cellValue.equalsIgnoreCase(userId)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Row layout matches the table columns: first name, last name, and the contact's DN as the
	 * user ID.
	 */
	private void addUserRow(Contact contact) {
		String[] rowData = new String[3];
			rowData[0] = contact.getFirstName();
			rowData[1] = contact.getLastName();
			rowData[2] = contact.getDn();
		tableModel.addRow(rowData);
	}
	/**
	 * This method is used to add a list of users to the Participants table.  The list should be a list of instances of the Contact class.
	 * @param contacts
	 */
	public void addUsers(ArrayList contacts) {
		// Null entries are skipped. Each contact is checked against rows already present,
		// including rows added earlier in the same call, so DNs that differ only in case appear
		// once.
		int userCount = contacts.size();
		for (int ix = 0; ix < userCount; ++ix) {
			Contact contact = (Contact) contacts.get(ix);
			if (contact != null) {
				if(!containsUser(contact.getDn())){
					addUserRow(contact);
				}
			}
		}
	}	/**
	 * Returns the fromDate.
	 * @return java.util.Date
	 */
	public Date getFromDate() {
		// Returns the chosen day at 00:00:01 local time. For example, 14:35:20 on a given date
		// becomes 00:00:01 on that same date. Returns null when there is no from field or no date.
		Date date = null;
		if (fromField != null) date = fromField.getDate();
		
		if (date != null) {
			GregorianCalendar calendar = new GregorianCalendar();
			calendar.setTime(date);
			// Setting HOUR_OF_DAY after HOUR makes the 24-hour field decide the hour, so the
			// result is midnight, not noon.
			calendar.set(GregorianCalendar.HOUR, 0);
			calendar.set(GregorianCalendar.HOUR_OF_DAY, 0);
			
			calendar.set(GregorianCalendar.MINUTE, 0);
			calendar.set(GregorianCalendar.SECOND, 1);
			
			return calendar.getTime();
		}
		return null;
	}
	/**
	 * Returns the confirmed.
	 * @return boolean
	 */
	public boolean isConfirmed() {
		// Callers check this first: true means Search passed the date check and participants was
		// filled.
		return confirmed;
	}	/**
	 * Returns the containingText.
	 * @return String
	 */
	public String getContainingText() {
		// Returns the text field's current contents, which may be empty.
		return containingTextField.getText();
	}	/**
	 * Returns the toDate.
	 * @return java.util.Date
	 */
	public Date getToDate() {
		// Returns the chosen day at 23:59:59 local time. For example, 08:10:00 becomes 23:59:59 on
		// the same date, so messages from that whole day fall inside the range.
		Date date = toField.getDate();
		if (date != null) {
			GregorianCalendar calendar = new GregorianCalendar();
			calendar.setTime(date);
			calendar.set(GregorianCalendar.HOUR, 11);
			calendar.set(GregorianCalendar.HOUR_OF_DAY, 23);

			calendar.set(GregorianCalendar.MINUTE, 59);
			calendar.set(GregorianCalendar.SECOND, 59);
			
			return calendar.getTime();
		}
		return null;
	}	/**
	 * Returns the participants.
	 * @return ArrayList
	 */
	public ArrayList getParticipants() {
		// Returns the stored list itself, not a copy.
		return participants;
	}	/**
	 * @param fromDate The fromDate to set.
	 */
	public void setFromDate(Date fromDate) {
		// Sets the field directly; the midnight adjustment happens only when getFromDate reads it
		// back.
		fromField.setDate(fromDate);
	}	/**
	 * @param containingText The containingText to set.
	 */
	public void setContainingText(String containingText) {
		containingTextField.setText(containingText);
	}	/**
	 * @param toDate The toDate to set.
	 */
	public void setToDate(Date toDate) {
		toField.setDate(toDate);
	}	/**
	 * @param participants The participants to set.
	 */
	public void setParticipants(ArrayList participants) {
		// Keeps the caller's list and appends one row per SearchItem without clearing existing
		// rows or checking for duplicates. A null list throws at size().
		this.participants = participants;
		int size = participants.size();
		for(int i = 0; i < size; ++i) {
			SearchItem item = (SearchItem) participants.get(i);
			String[] rowData = new String[3];
				rowData[0] = item.getFirstName();
				rowData[1] = item.getLastName();
				rowData[2] = item.getUserId();
			tableModel.addRow(rowData);
		}
	} 
	/**
	 * These static helpers give package code access to cancel and the two date fields, which are
	 * otherwise private.
	 */
	static void cancelDialog(ParticipantSearchDialog dialog) {
		dialog.cancel();
	}

	static DateInputPanel getFromField(ParticipantSearchDialog dialog) {
		return dialog.fromField;
	}

	static DateInputPanel getToField(ParticipantSearchDialog dialog) {
		return dialog.toField;
	}

	/**
	 * One participant row of the table: names and user ID.
	 */
	class SearchItem {
		private String userId;
		private String firstName;
		private String lastName;

		/**
		 * The arguments come in the order user ID, first name, last name, unlike the table's
		 * column order.
		 */
		SearchItem(String userId, String firstName, String lastName) {
			this.userId = userId;
			this.firstName = firstName;
			this.lastName = lastName;
		}

		protected String getFirstName() {
			return firstName;
		}

		protected String getUserId() {
			return userId;
		}

		protected String getLastName() {
			return lastName;
		}
	}

}
