package com.novell.messenger.client;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import com.novell.messenger.Contact;

// Displays the columns selected in a search result table and persists their layout.

public class DisplayOptions implements MouseListener, KeyListener {

    /**
     * Receives performOk on Enter or a left double-click, and cancelSearch on Escape; it is called
     * without a null check.
     */
    private FindDialog  contactSource;

    // Results table
    SearchResultsModel     model;

    /**
     * Holds the visible columns in view order. restoreColumnLayout rebuilds it, and the toggle
     * methods add or remove single columns. Columns are found again by header text, which
     * createColumn sets to the model's column name.
     */
    private SafeTableColumnModel  columnModel;

    /**
     * Because a column model is passed in, the table does not create columns from the model on its
     * own. It shows only what applyColumns or the toggles add.
     */
    private JTable         table;

    // Table renderers
    private DefaultTableCellRenderer  iconRenderer;

    /**
     * Both renderers are built by the first applyColumns call and then shared by every column of
     * their kind.
     */
    private DefaultTableCellRenderer  textRenderer;

    /*
     *  Constructor - build display elements
     */
    public DisplayOptions(FindDialog source) {

        // Save reference to parent form
        contactSource = source;

        // Loads a table model for display in table
        model = new SearchResultsModel();

        // Column model for the table
        columnModel = new SafeTableColumnModel();

        // Create table using results model
        table = new JTable(model, columnModel);

        // Need to set row height to fit the presence icons
        table.setRowHeight(19);

        // Needed to do custom column width management
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        // Register this display with the model
        model.installSortListener(this);

        // Install mouse listener on table
        table.addMouseListener(this);

        // Install key listener on table
        table.addKeyListener(this);

        // Force table to have a solid background
        table.setOpaque(true);

        // Set table background to white
        table.setBackground(Color.WHITE);

        // Do not display grid - it makes things very busy
        table.setShowGrid(false);

        // Set up column renderer to display sort controls in column header
        JTableHeader header;
        header = table.getTableHeader();
        // The renderer gets this object so it can read the sort column and direction from model on
        // every header paint. The header's own background is passed so the bevelled cells keep the
        // header colour.
        header.setDefaultRenderer(new BorderedHeaderRenderer(this, header.getBackground()));
    }

    /*
     *  Moves focus to the table
     */
    public void focusTable() {
        // Focus to the table
        table.requestFocus();
    }

    /*
     *  Gets table component
     */
    public JTable getTable() {

        // Return table component to caller
        return table;
    }

    /*
     *  Gets array of selected rows
     */
    public int[] getSelectedRows() {

        // Return selected rows to caller
        return table.getSelectedRows();
    }

    /*
     *  Gets contact info at a specific row index
     */
    public Contact getContact(int row) {

        // Return row contact to caller
        return model.getContactAt(row);
    }

    /*
     *  Gets row count from the table
     */
    public int getRowCount() {

        // Return row count from table
        return table.getRowCount();
    }

    /*
     *  Starts an advanced search in the model
     */
    public void startAdvancedSearch(int firstNameMode, String firstName, int lastNameMode, String lastName, int userIdMode, String userId, int fullNameMode, String fullName, int departmentMode, String department) {

        // Call helper in model to start the search
        model.startAdvancedSearch(firstNameMode, firstName, lastNameMode, lastName, userIdMode, userId, fullNameMode, fullName, departmentMode, department);
    }

    /*
     *  Sets the text for the row filter
     */
    public void setFilterText(String filterText) {

        // Call helper in model to perform search
        model.startSearch(filterText);
    }

    /*
     *  Stops the model's running search
     */
    public void cancelSearch() {

        // Stop the search
        model.cancelSearch();
    }

    /*
     *  Retrieves number of selected rows
     */
    public int getSelectedRowCount() {

        // Get selected row count
        return table.getSelectedRowCount();
    }

    /*
     *  Adds a listener to the result table model
     */
    public void addTableModelListener(TableModelListener listener) {

        // Add listener to model
        model.addTableModelListener(listener);
    }

    /*
     *  Adds a listener to the result table selection model
     */
    public void addSelectionListener(ListSelectionListener listener) {

        // Add listener to model
        table.getSelectionModel().addListSelectionListener(listener);
    }

    /*
     *  Reloads column layout from persistent settings
     */
    public void restoreColumnLayout() {

        // Persistence structures
        int orderCount;
        // Order is read first because it decides which columns exist. Widths are then matched by
        // position, so the nth stored width belongs to the nth stored name.
        int widthCount;
        ColumnSpec[] specs;

        // Allocate array for persistent column specifications
        specs = new ColumnSpec[7];

        // Load column name and order specification
        orderCount = parseColumnOrder(specs);

        // Determine how many columns to load
        int columnCount = orderCount;
        if (columnCount > 7) {
            columnCount = 7;
        }

        // If no valid order information was found . . .
        if (columnCount == 0) {

            // Put together a reasonable default arrangement of columns
            int widthLeft;
            // The default layout totals 400 pixels: status 24, two name columns of 100 each, and
            // the fourth column takes the rest, 400 - 24 - 100 - 100 = 176.
            widthLeft = 400;
            String nameOrder;
            // A format of exactly "LN" puts the last name column (model index 2) before the first
            // name column (model index 1); any other value keeps first name first.
            nameOrder = Messages.getString("FullNameFormat"); //$NON-NLS-1$

            // Add status icon column - presence status
            specs[0] = new ColumnSpec();
            // Model column 0 holds the presence value and is the only column that applyColumns
            // gives iconRenderer.
            specs[0].name = model.getColumnName(0);
            specs[0].width = 24;
            specs[0].columnIndex = 0;
            widthLeft -= 24;

            // Add the first of the two name columns
            specs[1] = new ColumnSpec();

            // If last name is to be shown first . . .
            if (nameOrder.compareTo("LN") == 0) { //$NON-NLS-1$
                // Pack last name first
                specs[1].name = model.getColumnName(2);
                specs[1].columnIndex = 2;
            }
            else {
                // Pack first name first
                specs[1].name = model.getColumnName(1);
                specs[1].columnIndex = 1;
            }
            specs[1].width = 100;
            widthLeft -= 100;

            // Add the second of the two name columns
            specs[2] = new ColumnSpec();
            if (nameOrder.compareTo("LN") == 0) { //$NON-NLS-1$
                // Pack first name last
                specs[2].name = model.getColumnName(1);
                specs[2].columnIndex = 1;
            }
            else {
                // Pack last name last
                specs[2].name = model.getColumnName(2);
                specs[2].columnIndex = 2;
            }
            specs[2].width = 100;
            widthLeft -= 100;

            // Add fourth column with the remaining width
            specs[3] = new ColumnSpec();
            specs[3].name = model.getColumnName(3);
            specs[3].width = widthLeft;
            specs[3].columnIndex = 3;

            // Show 4 columns
            columnCount = 4;
        }

        // Try to load widths for the columns from persistent storage
        widthCount = parseColumnWidths(specs);

        // If less widths were defined than columns . . .
        if (widthCount < orderCount) {

            // Assign a default width for the columns with unspecified width
            int x;
            // Columns after the last stored width get 60 pixels. Example: five stored names and
            // three stored widths give columns 3 and 4 a width of 60. This runs only when fewer
            // widths than stored names were read.
            for (x = widthCount; x < columnCount; x++) {
                specs[x].width = 60;
            }
        }

        // Apply column definitions
        applyColumns(specs, columnCount);

    }

    /*
     *  Parses persistent column order and loads information into ColumnSpec structures
     */
    private int parseColumnOrder(ColumnSpec[] specs) {

        // Caption
        String caption;
        // The caption is a comma-separated list of header names in view order, as written by
        // saveColumnPrefs. Returns how many leading specs were filled, at most 7. An unknown name
        // before the last comma discards the whole order and returns 0, but an unknown last name
        // is only left out. An empty entry (a leading comma or two commas in a row) gives pos 0
        // and stops splitting; the rest, commas included, is then tried as one final name.
        int pos;

        // Read persistent storage column arrangement caption
        caption = DefaultColors.getSearchColumnOrder();

        // If no information was found . . .
        if (caption == null || caption.length() == 0) {

            // Signal that no columns were defined
            return 0;
        }


        // Define counter for columns
        int columnCount;
        columnCount = 0;

        // Find the first separator
        pos = caption.indexOf(',');

        // While a separator is found . . .
        while (pos > 0) {
            // If past array size . . .
            if (columnCount >= 7) {

                // Exit search
                return columnCount;
            }

            // If the current entry does not exist . . .
            if (specs[columnCount] == null) {

                // Create new entry
                specs[columnCount] = new ColumnSpec();
            }

            // Parse out the current entry
            if (!parseColumnEntry(caption.substring(0, pos), specs, columnCount)) {

                // On failure, stop search here
                return 0;
            }

            // Increment column counter
            columnCount++;

            // Switch to the remainder of the caption
            caption = caption.substring(pos + 1);

            // Find next separator
            pos = caption.indexOf(',');
        }

        // If we have remaining caption . . .
        if (caption != null && caption.length() > 0) {

            // If past array size . . .
            if (columnCount >= 7) {

                // Exit search
                return columnCount;
            }

            // If the current entry does not exist . . .
            if (specs[columnCount] == null) {

                // Create new entry
                specs[columnCount] = new ColumnSpec();
            }

            // Parse out the current entry and count it only if valid
            if (parseColumnEntry(caption, specs, columnCount)) {

                // Increment column counter
                columnCount++;
            }
        }

        // Return count of columns
        return columnCount;
    }

    /*
     *  Checks given column name and fills column structure with the match found
     */
    private boolean parseColumnEntry(String entry, ColumnSpec[] specs, int item) {

        // Fills specs[item] with the name and its model index only when the model knows the name.
        // specs[item] must already exist, and its width is left as it was.
        int columnIndex;

        // If past array size . . .
        if (item >= 7) {

            // Signal that this is invalid
            return false;
        }

        // Check whether this is a valid column title
        columnIndex = model.indexOfColumn(entry);
        if (columnIndex >= 0) {

            // Save column specification item
            specs[item].name = entry;
            specs[item].columnIndex = columnIndex;

            // Signal this is a valid column title
            return true;
        }

        // Signal this is an invalid column title
        return false;
    }

    /*
     *  Parses persistent column width information and loads it into current column array to start the table columns up
     */
    private int parseColumnWidths(ColumnSpec[] specs) {

        // Caption
        String caption;
        // The caption is a comma-separated list of pixel widths in view order, split by the same
        // rules as parseColumnOrder. Every entry is counted even when its value is rejected, so
        // the count is how many positions had a stored width, not how many were accepted. Entries
        // past the stored order still create specs, but applyColumns reads only the first
        // columnCount.
        int pos;

        // Read persistent storage column width caption
        caption = DefaultColors.getSearchColumnWidths();

        // If no information was found . . .
        if (caption == null || caption.length() == 0) {

            // Signal that no columns were defined
            return 0;
        }


        // Define counter for columns
        int columnCount;
        columnCount = 0;

        // Find the first separator
        pos = caption.indexOf(',');

        // While a separator is found . . .
        while (pos > 0) {
            // If past array size . . .
            if (columnCount >= 7) {

                // Exit search
                return columnCount;
            }

            // If the current entry does not exist . . .
            if (specs[columnCount] == null) {

                // Create new entry
                specs[columnCount] = new ColumnSpec();
            }

            // Parse out the current entry
            parseWidthEntry(caption.substring(0, pos), specs, columnCount);

            // Increment column counter
            columnCount++;

            // Switch to the remainder of the caption
            caption = caption.substring(pos + 1);

            // Find next separator
            pos = caption.indexOf(',');
        }

        // If we have remaining caption . . .
        if (caption != null && caption.length() > 0) {

            // If past array size . . .
            if (columnCount >= 7) {

                // Exit search
                return columnCount;
            }

            // If the current entry does not exist . . .
            if (specs[columnCount] == null) {

                // Create new entry
                specs[columnCount] = new ColumnSpec();
            }

            // Parse out the current entry
            parseWidthEntry(caption, specs, columnCount);

            // Increment column counter
            columnCount++;
        }

        // Return count of columns
        return columnCount;
    }

    /*
     *  Parses a width entry and fills pertinent column specification
     */
    private void parseWidthEntry(String entry, ColumnSpec[] specs, int item) {

        // If past array size . . .
        if (item >= 7) {

            // Exit function
            return;
        }

        // Trim entry
        entry = entry.trim();

        // Convert entry to integer
        int converted;
        // The entry is trimmed first. A non-numeric entry makes the Integer constructor throw
        // NumberFormatException, which nothing in this class catches. Widths outside 1..300 are
        // ignored, and specs[item].width keeps its earlier value, or gets 60 if it had none.
        converted = new Integer(entry).intValue();

        // If this is a reasonable column width . . .
        if (converted > 0 && converted <= 300) {
            // Save width
            specs[item].width = converted;
        }
        else if (specs[item].width <= 0) {
            // Use the default width for a column with no earlier width
            specs[item].width = 60;
        }

    }

    /*
     *  Apply the column specification to current table using supplied column arrangement information
     */
    private void applyColumns(ColumnSpec[] specs, int columnCount) {

        // Column specifications
        TableColumn column;
        // Replaces every column in columnModel with specs[0..columnCount-1] in that order; specs
        // past columnCount are ignored.
        int index;

        // If the icon renderer has not yet been created . . .
        if (iconRenderer == null) {

            // Create icon renderer
            iconRenderer = new DefaultTableCellRenderer() {
                {
                    // Set orientation according to language
                    if (Messages.isRightToLeft()) {
                        // Mirrors the renderer for right-to-left languages. This runs once, when
                        // the renderer is built.
                        this.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
                    }
                }

                // super returns this renderer itself, so the setText, setIcon and alignment calls
                // below change what is painted. Because one instance serves every presence cell,
                // alignment set for one cell stays for the next.
                public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                    // Get default rendered
                    Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

                    // If value is missing . . .
                    if (value == null) {

                        // Return component
                        return comp;
                    }

                    // If this is not a presence indicator . . .
                    if (!(value instanceof Integer)) {

                        // Return component
                        return comp;
                    }

                    // Get presence info
                    ImageIcon icon;
                    int presence;
                    presence = ((Integer) value).intValue();
                    // Any Integer is taken as a presence code. The cell shows only its icon,
                    // because the numeric text that super set from the value is cleared next.
                    icon = UiUtils.getStatusIcon(presence);

                    // Leading align presence icon
                    setText(null);
                    setIcon(icon);
                    setHorizontalAlignment(LEADING);

                    // Return component
                    return comp;
                }
            };
        }

        // If the text renderer has not yet been created . . .
        if (textRenderer == null) {

            // Create text renderer
            textRenderer = new DefaultTableCellRenderer() {
                {
                    // Set orientation according to language
                    if (Messages.isRightToLeft()) {
                        // Mirrors the renderer for right-to-left languages, once at construction.
                        this.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
                    }
                }

                // Integer cells get leading alignment. Since the renderer is shared, that
                // alignment remains for later cells of any type.
                public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                    // Get default rendered
                    Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

                    // If value is missing . . .
                    if (value == null) {

                        // Return component
                        return comp;
                    }

                    // If this is not an integer value . . .
                    if (!(value instanceof Integer)) {

                        // Return component
                        return comp;
                    }

                    // Leading align value
                    setHorizontalAlignment(LEADING);

                    // Return component
                    return comp;
                }
            };
        }

        // Clear the column manager so it can be repopulated to match the information received
        columnModel.removeAllColumns();

        // Loop through column specifications
        for (index = 0; index < columnCount; index++) {
            // Add column to column manager
            column = createColumn(specs[index].columnIndex);

            // Set column size
            column.setWidth(specs[index].width);
            // Width and preferred width get the same value so the column starts at exactly the
            // stored size; with AUTO_RESIZE_OFF the table does not stretch it.
            column.setPreferredWidth(specs[index].width);

            // Install proper renderer
            if (specs[index].columnIndex == 0) {
                // Model column 0 is the presence column and gets icons; every other model column
                // gets the text renderer.
                column.setCellRenderer(iconRenderer);
            }
            else {
                column.setCellRenderer(textRenderer);
            }
        }
    }

    /*
     *  Creates and appends a column
     */
    private TableColumn createColumn(int columnIndex) {

        // Column specifications
        TableColumn column;

        // Create column for the model index
        column = new TableColumn(columnIndex);
        // No identifier is set, so the header text serves as the column identifier. The has and
        // toggle methods and saveColumnPrefs all find columns by this name.
        column.setHeaderValue(model.getColumnName(columnIndex));

        // Add column to the column model
        columnModel.addColumn(column);
       
        // Return column built
        return column;
    }

    /*
     *  Saves column preferences
     */
    public void saveColumnPrefs() {

        // Column specification
        TableColumn column;
        
        // Find number of columns
        int columnCount = table.getColumnCount();

        // Allocate in-memory storage for the column specs
        ColumnSpec[] columns = new ColumnSpec[columnCount];

        // Fill the array with what the current columns specify
        for (int x = 0; x < columnCount; x++) {
            // Get current column from table
            String columnName = table.getColumnName(x);
            // Returning here happens before anything is written, so the stored preferences stay as
            // they were.
            if (columnName == null) {
                return;
            }

            // Get column specification for this column
            column = table.getColumn(columnName);
            if (column == null) {
                return;
            }

            // Save specification of current column
            columns[x] = new ColumnSpec();
            columns[x].width = column.getWidth();
            columns[x].name = columnName;
        }

        // Write out column order according to same structure
        String orderSpec = "";
        // Names and widths are written in current view order, so a column the user dragged keeps
        // its place after the next restoreColumnLayout. Example: three columns 24, 100 and 176
        // pixels wide give the width string 24,100,176.
        boolean firstEntry = true;
        for (int x = 0; x < columnCount; x++) {
            // Add separator if needed
            if (firstEntry == false) {
                orderSpec = orderSpec + ",";
            }
            firstEntry = false;
            orderSpec = orderSpec + columns[x].name;
        }

        // Write out column widths according to same structure
        String widthSpec = "";
        firstEntry = true;
        for (int x = 0; x < columnCount; x++) {
            // Add separator if needed
            if (firstEntry == false) {
                widthSpec = widthSpec + ",";
            }
            firstEntry = false;
            widthSpec = widthSpec + columns[x].width;
        }

        // Save column specification
        DefaultColors.setSearchColumnOrder(orderSpec);
        // With no columns both strings are empty, and restoreColumnLayout then falls back to the
        // default layout. Widths over 300 are written as they are but are rejected when read back,
        // and a name containing a comma would be split in two on reload.
        DefaultColors.setSearchColumnWidths(widthSpec);

    }

    /*
     *  Check whether presence column is shown
     */
    public boolean hasStatusColumn() {

        // If the status column has not been found . . .
        if (columnModel.getColumnIndex(Messages.getString("Status")) < 0) { //$NON-NLS-1$

            // Return failure
            return false;
        }

        // Return success
        return true;
    }

    /*
     *  Check whether first name column is shown
     */
    public boolean hasFirstNameColumn() {

        // If the first name has not been found . . .
        if (columnModel.getColumnIndex(Messages.getString("FirstName")) < 0) { //$NON-NLS-1$

            // Return failure
            return false;
        }

        // Return success
        return true;
    }

    /*
     *  Check whether last name column is shown
     */
    public boolean hasLastNameColumn() {

        // If the last name has not been found . . .
        if (columnModel.getColumnIndex(Messages.getString("LastName")) < 0) { //$NON-NLS-1$

            // Return failure
            return false;
        }

        // Return success
        return true;
    }

    /*
     *  Check whether user name column is shown
     */
    public boolean hasUserIdColumn() {

        // If the user name has not been found . . .
        if (columnModel.getColumnIndex(Messages.getString("UserID")) < 0) { //$NON-NLS-1$

            // Return failure
            return false;
        }

        // Return success
        return true;
    }

    /*
     *  Check whether full name column is shown
     */
    public boolean hasFullNameColumn() {

        // If the full name has not been found . . .
        if (columnModel.getColumnIndex(Messages.getString("FullName")) < 0) { //$NON-NLS-1$

            // Return failure
            return false;
        }

        // Return success
        return true;
    }

    /*
     *  Check whether department column is shown
     */
    public boolean hasDepartmentColumn() {

        // If the department has not been found . . .
        if (columnModel.getColumnIndex(Messages.getString("Department")) < 0) { //$NON-NLS-1$

            // Return failure
            return false;
        }

        // Return success
        return true;
    }

    /*
     *  Check whether title column is shown
     */
    public boolean hasTitleColumn() {

        // If the title has not been found . . .
        if (columnModel.getColumnIndex(Messages.getString("Title")) < 0) { //$NON-NLS-1$

            // Return failure
            return false;
        }

        // Return success
        return true;
    }

    /*
     *  Toggles the presence status column
     */
    public void toggleStatusColumn() {

        // Find column index
        TableColumn column;
        int columnIndex;
        String selector;
        // The same localized string is used to find the view column and, when re-adding, to find
        // the model index, so it must equal the model's column name.
        selector = Messages.getString("Status"); //$NON-NLS-1$

        // Find column
        columnIndex = columnModel.getColumnIndex(selector);

        // If the column exists . . .
        if (columnIndex >= 0) {

            // Get column specification
            column = columnModel.getColumn(columnIndex);

            // If column was found . . .
            if (column != null) {
                // Delete column
                columnModel.removeColumn(column);
            }

            // Removing ends the toggle. The column's width is not kept, so re-adding uses the
            // fixed default.
            return;
        }

        // Add column
        column = createColumn(model.indexOfColumn(selector));

        // Set column size
        column.setWidth(24);
        // A re-added column goes to the end of the view, not back to its earlier place.
        // iconRenderer is set only by applyColumns; before the first restoreColumnLayout it is
        // null and the table uses its default renderer here.
        column.setPreferredWidth(24);

        // Install proper renderer
        column.setCellRenderer(iconRenderer);
    }

    /*
     *  Toggles the first name column
     */
    public void toggleFirstNameColumn() {

        // Find column index
        TableColumn column;
        int columnIndex;
        String selector;
        selector = Messages.getString("FirstName"); //$NON-NLS-1$

        // Find column
        columnIndex = columnModel.getColumnIndex(selector);

        // If the column exists . . .
        if (columnIndex >= 0) {

            // Get column specification
            column = columnModel.getColumn(columnIndex);

            // If column was found . . .
            if (column != null) {
                // Delete column
                columnModel.removeColumn(column);
            }

            return;
        }

        // Add column
        column = createColumn(model.indexOfColumn(selector));

        // Set column size
        column.setWidth(100);
        // Re-added at the end of the view with 100 pixels. No renderer is installed, so the
        // table's default renderer draws this column until the next restoreColumnLayout.
        column.setPreferredWidth(100);
    }

    /*
     *  Toggles the last name column
     */
    public void toggleLastNameColumn() {

        // Find column index
        TableColumn column;
        int columnIndex;
        String selector;
        selector = Messages.getString("LastName"); //$NON-NLS-1$

        // Find column
        columnIndex = columnModel.getColumnIndex(selector);

        // If the column exists . . .
        if (columnIndex >= 0) {

            // Get column specification
            column = columnModel.getColumn(columnIndex);

            // If column was found . . .
            if (column != null) {
                // Delete column
                columnModel.removeColumn(column);
            }

            return;
        }

        // Add column
        column = createColumn(model.indexOfColumn(selector));

        // Set column size
        column.setWidth(100);
        // As with the first name column: appended at the end, 100 pixels, no custom renderer.
        column.setPreferredWidth(100);
    }

    /*
     *  Toggles the user name column
     */
    public void toggleUserIdColumn() {

        // Find column index
        TableColumn column;
        int columnIndex;
        String selector;
        selector = Messages.getString("UserID"); //$NON-NLS-1$

        // Find column
        columnIndex = columnModel.getColumnIndex(selector);

        // If the column exists . . .
        if (columnIndex >= 0) {

            // Get column specification
            column = columnModel.getColumn(columnIndex);

            // If column was found . . .
            if (column != null) {
                // Delete column
                columnModel.removeColumn(column);
            }

            return;
        }

        // Add column
        column = createColumn(model.indexOfColumn(selector));

        // Set column size
        column.setWidth(100);
        // As with the first name column: appended at the end, 100 pixels, no custom renderer.
        column.setPreferredWidth(100);
    }

    /*
     *  Toggles the Full name column
     */
    public void toggleFullNameColumn() {

        // Find column index
        TableColumn column;
        int columnIndex;
        String selector;
        selector = Messages.getString("FullName"); //$NON-NLS-1$

        // Find column
        columnIndex = columnModel.getColumnIndex(selector);

        // If the column exists . . .
        if (columnIndex >= 0) {

            // Get column specification
            column = columnModel.getColumn(columnIndex);

            // If column was found . . .
            if (column != null) {
                // Delete column
                columnModel.removeColumn(column);
            }

            return;
        }

        // Add column
        column = createColumn(model.indexOfColumn(selector));

        // Set column size
        column.setWidth(100);
        // As with the first name column: appended at the end, 100 pixels, no custom renderer.
        column.setPreferredWidth(100);
    }

    /*
     *  Toggles the department column
     */
    public void toggleDepartmentColumn() {

        // Find column index
        TableColumn column;
        int columnIndex;
        String selector;
        selector = Messages.getString("Department"); //$NON-NLS-1$

        // Find column
        columnIndex = columnModel.getColumnIndex(selector);

        // If the column exists . . .
        if (columnIndex >= 0) {

            // Get column specification
            column = columnModel.getColumn(columnIndex);

            // If column was found . . .
            if (column != null) {
                // Delete column
                columnModel.removeColumn(column);
            }

            return;
        }

        // Add column
        column = createColumn(model.indexOfColumn(selector));

        // Set column size
        column.setWidth(100);
        // As with the first name column: appended at the end, 100 pixels, no custom renderer.
        column.setPreferredWidth(100);
    }

    /*
     *  Toggles the title column
     */
    public void toggleTitleColumn() {

        // Find column index
        TableColumn column;
        int columnIndex;
        String selector;
        selector = Messages.getString("Title"); //$NON-NLS-1$

        // Find column
        columnIndex = columnModel.getColumnIndex(selector);

        // If the column exists . . .
        if (columnIndex >= 0) {

            // Get column specification
            column = columnModel.getColumn(columnIndex);

            // If column was found . . .
            if (column != null) {
                // Delete column
                columnModel.removeColumn(column);
            }

            return;
        }

        // Add column
        column = createColumn(model.indexOfColumn(selector));

        // Set column size
        column.setWidth(100);
        // As with the first name column: appended at the end, 100 pixels, no custom renderer.
        column.setPreferredWidth(100);
    }

    /*
     *  Mouse clicked handler
     */
    public void mouseClicked(MouseEvent e) {

        // If mouse right button was clicked . . .
        if (e.getButton() == MouseEvent.BUTTON3) {
        } // If middle button clicked . . .
        else if (e.getButton() == MouseEvent.BUTTON2) {
        } // If left button was clicked . . .
        else if (e.getButton() == MouseEvent.BUTTON1) {

            // If this is a double-click . . .
            if (e.getClickCount() >= 2) {

                // Perform action
                contactSource.performOk();

            } // If this is a single-click . . .
            else if (e.getClickCount() == 1) {

            }
        }
    }

    /*
     *  Mouse pressed handler
     */
    public void mousePressed(MouseEvent e) {

    }

    /*
     *  Mouse released handler
     */
    public void mouseReleased(MouseEvent e) {

    }

    /*
     *  Mouse entered handler
     */
    public void mouseEntered(MouseEvent e) {

    }

    /*
     *  Mouse exited handler
     */
    public void mouseExited(MouseEvent e) {

    }

    /*
     *  Manages key typed event
     */
    public void keyTyped(KeyEvent key) {

        // No function for typed keys

    }

    /*
     *  Manages key pressed event
     */
    public void keyPressed(KeyEvent key) {

        // Act depending on key generating event
        switch (key.getKeyCode()) {
        // Only Escape and Enter are handled here; other keys are left to the table's own handling.
        case KeyEvent.VK_ESCAPE:
            contactSource.cancelSearch();
            break;
        // Enter has the same effect as a left double-click.
        case KeyEvent.VK_ENTER:
            contactSource.performOk();
            break;
        }
    }

    /*
     *  Manages key released event
     */
    public void keyReleased(KeyEvent key) {

        // No function for released keys

    }
}
