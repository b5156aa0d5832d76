package com.novell.messenger.client;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Tree cell renderer that shows an optional state icon next to a label holding the node icon and
 * text. It is only stamped onto the tree, hence the no-op validate, repaint and property-change
 * overrides.
 */
public class ContactTreeCellRenderer
	extends JPanel
	implements TreeCellRenderer
{
	private ContactTree tree;
	/**
	 * The fonts are static and shared by all renderer instances.
	 */
	private static Font boldFont = null;
	private static Font baseFont = null;

	private JLabel iconLabel;
	private JLabel textLabel;
	
	private boolean useBoldFont = false;
	private Color selectionForeground = null;
	private Color textForeground = null;
	private Color textBackground = null;

	public ContactTreeCellRenderer(ContactTree owner)
	{
		// The JPanel constructor installs look-and-feel defaults through setBackground,
		// setForeground and setOpaque before the labels exist. That is why those overrides check
		// the labels for null.
		super(new GridBagLayout());
		
		this.tree = owner;
		
		this.iconLabel = new JLabel();
		this.iconLabel.setText(null);
		this.iconLabel.setIconTextGap(0);

		this.textLabel = new JLabel();
		
		GridBagConstraints constraints = new GridBagConstraints();
		
		// Icon label layout constraints
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.insets = new Insets(0, 0, 0, 3);
		constraints.weightx = 0;
		
		this.add(this.iconLabel, constraints);
		
		// Text label layout constraints
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.weightx = .4;
		
		this.add(this.textLabel, constraints);
		
		// The icon label is centered vertically, both labels are left aligned
		this.iconLabel.setVerticalAlignment(SwingConstants.CENTER);
		this.iconLabel.setHorizontalAlignment(SwingConstants.LEFT);
		this.textLabel.setHorizontalAlignment(SwingConstants.LEFT);

		// Default foreground and background colors
		this.setSelectionForeground(UIManager.getColor("Tree.selectionForeground"));
		this.setTextForeground(UIManager.getColor("Tree.textForeground"));
		this.setTextBackground(UIManager.getColor("Tree.textBackground"));
		
		// Load the fonts we will be using
		loadFonts();
	}	

	public static Icon getExpandedIcon()
	{
		return UiUtil.getExpandedTreeIcon();
	}
	
	public static Icon getCollapsedIcon()
	{
		return UiUtil.getCollapsedTreeIcon();
	}
	
	public Icon getSelectedIcon()
	{
		// Only the first selected path is used; returns null when nothing is selected.
		TreePath[] paths = this.tree.getSelectionPaths();

		// If there are not paths, we have nothing to return
		if (paths == null)
			return null;
		
		// Grab the last node in the path
		ContactTreeNode node = (ContactTreeNode)paths[0].getLastPathComponent();
		
		// If there was no node, we have nothing to return
		if (node == null)
			return null;
		
		// Now, grab the icon for the last node
		return node.getIcon(false);
	}
	
	private void setSelectionForeground(Color fg)
	{
		this.selectionForeground = fg;
	}

	private void setTextForeground(Color fg)
	{
		this.textForeground = fg;
	}

	private void setTextBackground(Color bg)
	{
		this.textBackground = bg;
	}
	
	/**
	 * Public so the fonts can be rebuilt after the font settings change. The bold font always has
	 * the same name and size as the base font.
	 */
	public static void loadFonts()
	{
		// Derive the bold text font from the base font. The base font name and size
		// come from the settings.
		String name = FeatureFlags.getFontName();
		int style = Font.PLAIN;
		int size = (int) FeatureFlags.getFontSize();

		baseFont = new Font(name, style, size);
		boldFont = baseFont.deriveFont(Font.BOLD);
	}
	
	public int getTextHeight()
	{
		int textHeight = 0;
		
		// Try to get a graphics object from this object, then the
		// tree.
		Graphics graphics = this.getGraphics();
		if (graphics == null)
			graphics = this.tree.getGraphics();
		
		// If we have a graphics object, get the font metrics and calculate the
		// height from them.
		if (graphics != null) {
			// Grab the graphics object and set the font
			graphics.setFont(this.getFont());
			textHeight = graphics.getFontMetrics().getHeight();
			graphics.dispose();
		} else {
			// Just use the size of the base font
			textHeight = baseFont.getSize();
		}

		return textHeight;
	}

	public void setFont(Font font)
	{
		// The font itself is not stored, only whether it equals the bold font. Any other font
		// makes getFont return baseFont.
		this.useBoldFont = font.equals(boldFont);
	}

	public Font getFont()
	{
		return this.useBoldFont ? boldFont : baseFont;
	}
	
	public void setBackground(Color color)
	{
		// Look-and-feel default colors are replaced by null, so a background only sticks when set
		// explicitly.
		if (color instanceof ColorUIResource)
			color = null;
		
		super.setBackground(color);
		
		if (this.textLabel != null)
			this.textLabel.setBackground(color);
		
		if (this.iconLabel != null)
			this.iconLabel.setBackground(color);
	}

	public void setForeground(Color color)
	{
		// The panel's own foreground is never changed; only the two labels are.
		if (this.textLabel != null)
			this.textLabel.setForeground(color);
		
		if (this.iconLabel != null)
			this.iconLabel.setForeground(color);
	}

	public void setOpaque(boolean isOpaque)
	{
		super.setOpaque(isOpaque);

		if (this.textLabel != null)
			this.textLabel.setOpaque(isOpaque);
		
		if (this.iconLabel != null)
			this.iconLabel.setOpaque(isOpaque);
	}

	public Icon getLabelIcon()
	{
		if (this.textLabel == null)
			return null;
		
		return this.textLabel.getIcon();
	}

	public String getLabelText()
	{
		return this.textLabel.getText();
	}
	
	public int getIconGap()
	{
		return this.textLabel.getIconTextGap();
	}
	
	public int getHeight()
	{
		return super.getHeight();
	}
	
	public int getWidth()
	{
		return super.getWidth();
	}
	
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		// Get the text for this component
		String text = tree.convertValueToText(value, sel, expanded, leaf, row, hasFocus);

		// Set the text and orientation on the label
		this.textLabel.setText(text);
		// Text and orientation are set before the null check, so even a null value gets fresh
		// text.
		this.setComponentOrientation(tree.getComponentOrientation());
		this.textLabel.setComponentOrientation(tree.getComponentOrientation());

		// Grab the node that is trying to be rendered
		ContactTreeNode node = (ContactTreeNode)value;
		
		// If no node was passed in, this is bad and we're toast.
		if (node == null)
			return this;

		ContactTree contactTree = (ContactTree)tree;
		
		// For leaves on the tree, show the state icon when the tree displays state icons.
		if ( contactTree.showsStateIcons() && leaf && row >= 0) {
			this.iconLabel.setIcon(node.getStateIcon());
		} else
			this.iconLabel.setIcon(null);

		// For expandable nodes, ask the tree whether the node is expanded
		// to pick the appropriate icon.
		if (node.isExpandable()) {
			// The tree's own expansion state wins over the expanded argument.
			expanded = contactTree.isNodeExpanded(node);
		}

		// Set label icon
		this.textLabel.setIcon(node.getIcon(expanded));
		
		// Depending on the node's status the text is shown bold, plain
		// or grayed out.
		boolean showGray = false;
		Font font = baseFont;
		
		if (node.hasStatus()) {
			// Status 2 is bold, 3 to 5 are plain, and any other value is plain and gray. Nodes
			// without a status stay plain and black.
			switch (node.getStatus()) {
			case 2:
				font = boldFont;
				break;

			case 3:
			case 4:
			case 5:
				break;

			default:
				showGray = true;
				break;
			}
			
			// This state always uses the base font.
			if (node.usesPlainFont()) {
				// This overrides bold only; a gray status stays gray.
				font = baseFont;
			}
		}
		
		// Set the new font information because we've got a new state
		this.setFont(font);
		this.textLabel.setFont(font);
		
		// Set the foreground and background colors as appropriate
		Color fg = Color.black;
		Color bg = null;
		
		// Selected cells are opaque, white on the selection color. Unselected cells are
		// transparent so the tree background shows through.
		if (sel) {
				Color panelColor = UiUtil.getSelectionBackground();
				fg = Color.white;
				bg = panelColor;
				this.setOpaque(true);
				this.setBackground(bg);
		} else {
			if (showGray)
				fg = Color.gray;
			
			this.setOpaque(false);
		}
		
		this.setForeground(fg);
		
		// Determine the final height of this component
		int height = tree.getRowHeight();
		
		// Determine the text label's size
		Dimension totalSize;
		Dimension textLabelSize = this.textLabel.getPreferredSize();
		totalSize = new Dimension(textLabelSize);
		totalSize.height = height;

		// Set text label size
		this.textLabel.setMinimumSize(totalSize);
		this.textLabel.setSize(totalSize);
		int textLabelWidth = textLabelSize.width;

		// Determine the cell's icon height
		int iconHeight = height;

		// Determine the cell's icon width
		int iconWidth;
		
		if (contactTree.showsStateIcons()) {
			iconWidth = 19;
		} else {
			iconWidth = 0;
		}
		
		totalSize = new Dimension(iconWidth, iconHeight);
		totalSize.height = iconHeight;
		
		// Set the icon's size
		if (this.iconLabel.getWidth() < iconWidth) {
			// The preferred size is only forced while the icon label is narrower than the icon
			// column.
			this.iconLabel.setMinimumSize(new Dimension(16, 16));
			this.iconLabel.setPreferredSize(totalSize);
		}
		
		this.iconLabel.setSize(totalSize);

		// Determine the required width of this component
		int requiredWidth = textLabelWidth;
		// Width is the text width + 2, plus the 19 point icon column when state icons show,
		// otherwise plus 3 for extra spacing or padding. For example, 80 wide text with state
		// icons gives 80 + 2 + 19 = 101.
		requiredWidth += 2;
		
		if (contactTree.showsStateIcons()) {
			requiredWidth += iconWidth;
		} else {
			if (contactTree.hasExtraSpacing() || contactTree.hasExtraPadding())
				requiredWidth += 3;
		}
		
		totalSize = new Dimension(requiredWidth, iconHeight);
		totalSize.height = iconHeight;
		
		// Set the size of this component
		this.setMinimumSize(totalSize);
		this.setPreferredSize(totalSize);
		this.setSize(totalSize);
		
		return this;
	}
	
	public void paint(Graphics g)
	{
		super.paint(g);
	}
	
	public Dimension getPreferredSize()
	{
		// Height is the taller of the panel's and the text label's preferred heights.
		Dimension size = super.getPreferredSize();
		Dimension labelSize = this.textLabel.getPreferredSize();
		
		if (size != null) {
			if (labelSize.height > size.height)
				size.height = labelSize.height;
			
			size = new Dimension(size.width, size.height);
		}
		
		return size;
	}
	
	/**
	 * No-op, because the renderer is never laid out or repainted as a live component.
	 */
	public void validate()
	{
	}
	
	public void revalidate()
	{
	}
	
	public void repaint(long tm, int x, int y, int width, int height)
	{
	}
	
	public void repaint(Rectangle r)
	{
	}
	
	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue)
	{
		// Only text changes are passed on
		if (propertyName.equals("text"))
			super.firePropertyChange(propertyName, oldValue, newValue);
	}
	
	public void firePropertyChange(String propertyName, byte oldValue, byte newValue)
	{
	}
	
	public void firePropertyChange(String propertyName, char oldValue, char newValue)
	{
	}
	
	public void firePropertyChange(String propertyName, short oldValue, short newValue)
	{
	}
	
	public void firePropertyChange(String propertyName, int oldValue, int newValue)
	{
	}
	
	public void firePropertyChange(String propertyName, long oldValue, long newValue)
	{
	}
	
	public void firePropertyChange(String propertyName, float oldValue, float newValue)
	{
	}
	
	public void firePropertyChange(String propertyName, double oldValue, double newValue)
	{
	}
	
	public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue)
	{
	}
}
