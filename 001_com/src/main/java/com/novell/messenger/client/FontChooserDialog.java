package com.novell.messenger.client;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/*
 * This dialog provides functionality to select font name, style, size and
 * color.
 */
@SuppressWarnings("serial")
public class FontChooserDialog extends JDialog implements ActionListener,
		ItemListener {

	/**
	 * The preview text gets the chosen font from the list listener and selectFont, and its
	 * foreground color from the color combo.
	 */
	private JLabel previewLabel;

	/**
	 * Stays null until a list selection changes or selectFont runs, and is set back to null by
	 * CancelAction; selectedColor changes only through setSelectedColor.
	 */
	private Font selectedFont;
	private Color selectedColor;
	private JPanel fontPanel;
	private JPanel effectsPanel;
	private JButton cancelButton;
	private JButton okButton;
	private ButtonPanel buttonPanel;
	private JComboBox colorCombo;
	private JList fontList;
	private JList styleList;
	private JList sizeList;
	private String[] fontNames;
	private String[] styleNames;
	private String[] sizeNames = UiUtils.fontSizeNames;
	private JScrollPane fontScroll;
	private JScrollPane styleScroll;
	private JScrollPane sizeScroll;

	public FontChooserDialog(Dialog parent) {
		super ( parent, true ); // modal
		initLayout();
	}

	public FontChooserDialog(Frame parent) {
		super ( parent, true ); // modal
		initLayout();
	}
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == colorCombo) {
			updatePreviewColor();
		}
	}

	/**
	 * Initialize ui components
	 */
	private void initLayout() {
		// Both constructors are modal, so setVisible(true) blocks the caller until OK or Cancel
		// hides the dialog.
		setLocationRelativeTo(getParent());
		setTitle(Messages.getString("FontChooserTitle"));
		// Both panels must exist before they are placed in the grid below.
		createFontPanel();
		createButtons();
		GridBagConstraints c = new GridBagConstraints();
		GridBagLayout gbl = new GridBagLayout();
		Container cpane = getContentPane();
		cpane.setLayout(gbl);

		c.fill = GridBagConstraints.BOTH;
		c.gridx = 0;
		c.insets = new Insets(10, 10, 0, 10);
		c.gridy = 0;
		c.weightx = 1;
		c.weighty = 1;

		gbl.setConstraints(fontPanel, c);
		cpane.add(fontPanel);

		// EAST and WEST are absolute anchors, so the side is picked by hand to keep the buttons at
		// the trailing edge.
		if (Messages.isRightToLeft()) {
			c.anchor = GridBagConstraints.WEST;
		} else {
			c.anchor = GridBagConstraints.EAST;
		}
		c.fill = GridBagConstraints.NONE;
		c.gridy = 1;
		c.insets = new Insets(5, 10, 5, 11);
		c.weightx = 0.8;
		c.weighty = 0;

		gbl.setConstraints(buttonPanel, c);
		cpane.add(buttonPanel);

		UiUtils.applyOrientation(this);
		setSize(465, 345);
		setResizable(false);
	}

	/**
	 * Creates the bottom panel containing the effects color combo box and the
	 * preview.
	 */
	private void createEffectsPanel() {
		// make a panel that groups effects together.
		effectsPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c;
		TitledPanel panel = new TitledPanel(this, new GridBagLayout(),
				Messages.getString("Effects"));
		addColorCombo(panel);

		// Preview panel
		TitledPanel previewPanel = new TitledPanel(this, new GridBagLayout(),
				Messages.getString("Preview"));
		addPreview(previewPanel);

		// Effects
		c = new GridBagConstraints();
		// first row, first column
		c.gridy = 0;
		c.gridx = 0;
		// Takes up all the space in the panel
		c.fill = GridBagConstraints.BOTH;
		// share width
		c.weightx = .4;
		// one column wide
		c.gridwidth = 1;
		// Adjust left alignment horizontal and vertical alignment
		c.insets = new Insets(2, 4, 2, 2);
		c.anchor = GridBagConstraints.NORTHWEST;

		// add() keeps its own copy of the constraints, insets included, so editing c afterwards
		// does not move this panel.
		effectsPanel.add(panel, c);

		// Preview
		c.gridx = 1;
		// share width
		c.weightx = .6;
		// Adjust right alignment horizontal alignment
		c.insets.left = 2;
		c.insets.right = 4;
		c.anchor = GridBagConstraints.NORTHEAST;

		effectsPanel.add(previewPanel, c);
	}

	/**
	 * Creates the ok and cancel dialog buttons. Also defines the action taken
	 * when ESC key is pressed.
	 */
	private void createButtons() {
		// Both arguments are this dialog: the combo is read from it and the chosen color is
		// written back to it.
		okButton = new JButton(new OkAction(this, this)); // ok button sets the
															// selected color on
															// this dialog
		cancelButton = new JButton(new CancelAction(this));

		buttonPanel = new ButtonPanel();
		buttonPanel.setCancelButton(okButton);
		buttonPanel.setPrimaryButton(cancelButton);
		buttonPanel.addButtons();
		getRootPane().setDefaultButton(okButton);

        // ESC triggers the cancel action.
        cancelButton.registerKeyboardAction(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		cancelButton.getAction().actionPerformed(e);
    		}
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/**
	 * Creates the color combo box from the available colors.
	 */
	private void createColorCombo() {
		colorCombo = new JComboBox();

		// Items are added in ColorMenuItem index order, which is the order selectFont searches
		// when matching a color.
		int count = ColorMenuItem.colorCount();
		for ( int ii = 0; ii < count; ++ii ) {
			ColorItem item = new ColorItem(this,
					ColorMenuItem.colorLabel(ii),
					ColorMenuItem.colorIconFile(ii),
					new Color(ColorMenuItem.colorValue(ii)));
			colorCombo.addItem(item);
		}
		
		// The dialog's actionPerformed updates only the preview; selectedColor is set only when OK
		// is pressed.
		colorCombo.addActionListener(this);

		ColorCellRenderer colorRenderer = new ColorCellRenderer();
		colorCombo.setRenderer(colorRenderer);
	}

	/**
	 * Adds the color combo box to the indicated panel.
	 * 
	 * @param panel
	 *            Panel to add the color combo box to
	 */
	private void addColorCombo(TitledPanel panel) {
		createColorCombo();
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		// Share all available horizontal space
		c.weightx = 1;
		// Stretch horizontally
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(0, 0, 2, 2);
		c.anchor = GridBagConstraints.WEST;
		c.gridy = 1;
		// share vertical space
		c.weighty = 1;
		// Adjust top alignment
		c.insets.top = 2;
		c.insets.bottom = 4;

		panel.add(colorCombo, c);
	}

	/**
	 * Creates the top font panel. This contains the parameters controlling the chosen
	 * font traits including font, style, and size. It also includes a preview of the
	 * chosen font effects.
	 */
	private void createFontPanel() {
		JPanel wrap;
		wrap = new JPanel(new GridBagLayout());
		TitledBorder mainBorder = BorderFactory.
				createTitledBorder( BorderFactory.createEtchedBorder(),
									Messages.getString("FontChooserGroupTitle"));
		wrap.setBorder(mainBorder);
		fontPanel = wrap;
		GridBagConstraints c;
		// The list shows fontNames in this order, and selectFont finds a font by its position in
		// this array.
		fontNames = UiUtils.getFontFamilies();
		JLabel fontLbl = new JLabel();
		JLabel styleLbl = new JLabel();
		JLabel sizeLbl = new JLabel();

		previewLabel = new JLabel(Messages.getString("FontChooserPreview"));
		previewLabel.setOpaque(true);
		previewLabel.setBackground(Color.white);
		previewLabel.setForeground(Color.black);
		previewLabel.setBorder(new LineBorder(Color.black));

		// The order 0 plain, 1 bold, 2 italic, 3 bold italic must match the indexes used in
		// selectFont.
		styleNames=new String[4];
		styleNames[0]=Messages.getString("FontPlain");
		styleNames[1]=Messages.getString("FontBold");
		styleNames[2]=Messages.getString("FontItalic");
		styleNames[3]=Messages.getString("FontBoldItalic");
	
		fontList = new JList(fontNames);
		styleList = new JList(styleNames);
		sizeList = new JList(sizeNames);

		UiUtils.setLabelText(fontLbl, fontList, Messages.getString("FontChooserFont"));
		UiUtils.setLabelText(styleLbl, styleList, Messages.getString("FontChooserStyle"));
		UiUtils.setLabelText(sizeLbl, sizeList, Messages.getString("FontChooserSize"));

		// These selections are made before the listener is added, so they fire no event and
		// selectedFont stays null.
		fontList.setSelectedIndex(0);
		styleList.setSelectedIndex(0);
		sizeList.setSelectedIndex(0);
		
		// Add listener
		ListSelectionListener listener = new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				String fontName = (String) fontList.getSelectedValue();
				String fontStyle = (String) styleList.getSelectedValue();
				// The size is parsed as an int only after all three lists are known to have a
				// selection.
				if (fontName == null || fontStyle == null || sizeList.getSelectedValue() == null) {
					return;
				}
				int size = getSelectedSize();
				// A style string matching no localized name falls back to plain.
				int style = Font.PLAIN;
				if (fontStyle.equals(Messages.getString("FontPlain"))) {
					style = Font.PLAIN;
				} else if (fontStyle.equals(Messages.getString("FontBold"))) {
					style = Font.BOLD;
				} else if (fontStyle.equals(Messages.getString("FontItalic"))) {
					style = Font.ITALIC;
				} else if (fontStyle.equals(Messages.getString("FontBoldItalic"))) {
					style = Font.BOLD | Font.ITALIC;
				}
				// The list size is scaled by 1.3 and truncated, so size 10 gives a 13 point font
				// and 12 gives 15.
				selectedFont = new Font(fontName, style, (int)(size*1.3));
				updatePreview();
			}
		};
		fontList.addListSelectionListener(listener);
		styleList.addListSelectionListener(listener);
		sizeList.addListSelectionListener(listener);
		
		fontScroll = new JScrollPane(fontList);
		styleScroll = new JScrollPane(styleList);
		sizeScroll = new JScrollPane(sizeList);
		
		c = new GridBagConstraints();
		// x++ puts the three labels, and below them the three lists, in columns 0, 1 and 2.
		int x = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridy = 0;
		c.insets = new Insets(0, 10, 3, 10);
		c.weightx = 0;
		c.weighty = 0;
		
		c.gridx = x++;
		wrap.add(fontLbl, c);
		c.gridx = x++;
		wrap.add(styleLbl, c);
		c.gridx = x++;
		wrap.add(sizeLbl, c);
		
		x = 0;
		int y = 10;
		int offset = 10;
		c.insets = new Insets(0, y, offset, 0);
		c.fill = GridBagConstraints.BOTH;
		c.gridy = 1;

		c.gridx = x++;
		// share width with text area
		c.weightx = .7;
		c.weighty = 1;

		wrap.add(fontScroll, c);

		c.gridx = x++;
		// share width with text area
		c.weightx = .2;
		wrap.add(styleScroll, c);
		
		c.gridx = x++;
		c.weightx = .1;
		// Only the last column gets a right inset, so the lists have equal gaps between them and
		// at both edges.
		c.insets = new Insets(0, y, offset, y);
		wrap.add(sizeScroll, c);
		
		// Create and add Effects panel
		createEffectsPanel();
		c.gridy = 2;
		c.gridx = 0;
		c.fill = GridBagConstraints.BOTH;
		// The effects row spans all three list columns.
		c.gridwidth = 3;
		c.weighty = 0;
		c.insets = new Insets(0,0,0,0);
		c.anchor = GridBagConstraints.WEST;
		
		wrap.add(effectsPanel, c);
	}

	/**
	 * Adds a preview to the indicated panel showing what the text will look like.
	 * 
	 * @param panel
	 *            Panel to add the preview to
	 */
	private void addPreview(TitledPanel panel) {
		GridBagConstraints c;
		c = new GridBagConstraints();
		// first row, first column
		c.gridy = 0;
		c.gridx = 0;
		// share all excess width
		c.weightx = 1;
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(2, 2, 2, 2);
		c.anchor = GridBagConstraints.CENTER;
		panel.add(previewLabel, c);
	}

	/**
	 * Dispose of the dialog
	 */
	public void dispose() {
		super.dispose();
		// Focus goes back to the window that opened the dialog once it is gone.
		Container parent = this.getParent();
		parent.requestFocus();
	}

	/**
	 * @return Returns the selectedColor.
	 */
	public Color getSelectedColor() {
		return selectedColor;
	}

	/**
	 * @return Returns the font.
	 */
	public Font getSelectedFont() {
		return selectedFont;
	}

	/**
	 * @return Returns the selected font size
	 */
	public int getSelectedSize() {
		// The size names must be decimal integers, or parsing throws NumberFormatException.
		return Integer.valueOf((String)sizeList.getSelectedValue());
	}

	/**
	 * @return the color combo box
	 */
	JComboBox getColorCombo() {
		return colorCombo;
	}

	/**
	 * Sets the selected font without updating the preview.
	 *
	 * @param font the font to set, may be null
	 */
	void assignFont(Font font) {
		// Cancel uses this to leave a null font, which tells a caller the dialog was cancelled.
		selectedFont = font;
	}

	/**
	 * Update the preview label with the new color setting
	 */
	private void updatePreviewColor() {
		// Requires a selected item; the color is shown only in the preview until OK is pressed.
		ColorItem item = (ColorItem)colorCombo.getSelectedItem();
		Color color = item.getColor();
		previewLabel.setForeground(color);
		previewLabel.repaint();
	}

	/**
	 * Hides the color combo box.
	 */
	public void hideColorCombo() {
		colorCombo.setVisible(false);
	}

	/**
	 * Hides the style list.
	 */
	public void hideStyleList() {
		styleList.setVisible(false);
	}

	public void itemStateChanged(ItemEvent e) {
	}

	/**
	 * @param color
	 *            The selectedColor to set.
	 */
	public void setSelectedColor(Color color) {
		this.selectedColor = color;
	}

	/**
	 * Sets the font dialog values using the passed parameters
	 * 
	 * @param fontName the font name to select
	 * @param style the font style flags
	 * @param size the font size to select
	 */
	public void selectFont(String fontName, int style, int size) {
		// The size is scaled the same way as in the list listener: size 12 gives a 15 point font.
		selectedFont = new Font(fontName, style, (int)(size*1.3));
		setFont(selectedFont);
		// Each setSelectedIndex below that changes a selection fires the list listener, which
		// rebuilds selectedFont from all three lists.
		int i = 0;
		
		// find the matching font name
		for (i = 0; i<fontNames.length; i++) {
			if (fontNames[i].equals(selectedFont.getName())) {
				// matching font found
				fontList.setSelectedIndex(i);
				break;
			}
		}
		
		// find the matching style
		
		boolean isBold = false;
		boolean isItalic = false;
		
		isBold = (style & Font.BOLD ) != 0;
		isItalic = (style & Font.ITALIC) != 0;
		if (isBold && isItalic) {
			styleList.setSelectedIndex(3);
		} else if (isBold) {
			styleList.setSelectedIndex(1);
		} else if (isItalic) {
			styleList.setSelectedIndex(2);
		} else {
			styleList.setSelectedIndex(0);
		}
		
		// find the size
		
		String sz = String.valueOf(size);
		
		for (i = 0; i<sizeNames.length; i++) {
			if (sizeNames[i].equals(sz)) {
				// matching size found
				sizeList.setSelectedIndex(i);
				break;
			}
		}
		
		
		// Select the matching color
		
		Color c = selectedColor != null ? selectedColor : DefaultColors.getComposeFontColor();

		int cnt = colorCombo.getItemCount();
		// getRGB includes alpha, so only an exact ARGB match selects a combo item; with no match
		// the selection stays.
		int rgb = c.getRGB();

		for ( int ii = 0; ii < cnt; ++ii ) {
			ColorItem colorItem = (ColorItem)colorCombo.getItemAt(ii);
			if ( rgb == colorItem.getColor().getRGB() ) {
				// This fires the combo's action event, which updates the preview color.
				colorCombo.setSelectedIndex(ii);
				break;
			}
		}

		updatePreview();
	}

	private void updatePreview() { 
		previewLabel.setFont(selectedFont);
		previewLabel.repaint();
		// Scrolls each list so its selected entry can be seen.
		fontList.ensureIndexIsVisible(fontList.getSelectedIndex());
		styleList.ensureIndexIsVisible(styleList.getSelectedIndex());
		sizeList.ensureIndexIsVisible(sizeList.getSelectedIndex());
	}
	
	/**
	 * Inner class for rendering colors with their standard icons and names.
	 */
	class ColorCellRenderer extends JLabel implements ListCellRenderer {
		Color background;
		Color selectedBackground;
		Color normalBackground;
		Color foreground;
		Color normalForeground;
		Color selectedForeground;
		ColorItem item;

		public ColorCellRenderer() {
			item = null;
			// The selection background is taken from the current look and feel; the other colors
			// are fixed.
			selectedBackground = (Color)UIManager.get("List.selectionBackground");
			normalBackground = Color.white;
			selectedForeground = Color.white;
			normalForeground = Color.black;

			setHorizontalAlignment(SwingConstants.LEADING);
			foreground = normalForeground;
			background = normalBackground;
			// Not opaque, so paint fills the background itself using the colors chosen per cell.
			setOpaque(false);
		}

		public Component getListCellRendererComponent(
						JList list,
						Object value,
						int index,
						boolean isSelected,
						boolean hasFocus) {
			// A null value returns the renderer with the text and icon of the last cell drawn.
			if (value == null) {
				return this;
			}
			if (value instanceof ColorItem) {
				item = (ColorItem)value;
				setText(item.getLabel());
				setIcon(item.getIcon());
				setBorder(new EmptyBorder(0, 4, 0, 0));
			}
			setFont(list.getFont());
			// These colors are applied only in paint, not here.
			foreground = isSelected ? selectedForeground : normalForeground;
			background = isSelected ? selectedBackground : normalBackground;
			return this;
		}

		public void paint(Graphics g) {
			g.setColor(background);
			g.fillRect(0, 0, getWidth(), getHeight());
			setForeground(foreground);
			setBackground(background);
			super.paint(g);
		}
	}
};
