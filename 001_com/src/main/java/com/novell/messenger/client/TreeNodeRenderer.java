package com.novell.messenger.client;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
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
 * Handles rendering of ContactNodes within a JTree
 */
public class TreeNodeRenderer extends JPanel implements TreeCellRenderer
{
   /**
    * Used by getSelectedIcon and as the Graphics fallback in getFontHeight.
    */
   private ContactListTree tree; 

   /** Font used for highlighted contacts. */
   private static Font boldFont = null;

   /** Font to be used when normal. */
   private static Font plainFont = null;

   // the label container made of icon and text labels
   private JLabel iconLabel;
   private JLabel textLabel;

   /** Whether {@code getFont()} returns the bold font or not. */
   private boolean useBoldFont = false;

   /** Color used for drawing selected label's foreground. */
   private Color selectedForeground = null;

   /** Color used for drawing label's foreground. */
   private Color textForeground = null;

   /** Color used for drawing label's background. */
   private Color textBackground = null;

   /**
    * The icon label takes column 0 with no weight and a 3 px right inset. The text label takes
    * column 1.
    */
   public TreeNodeRenderer(ContactListTree tree)
   {
      super (new GridBagLayout());

      this.tree = tree;

      iconLabel = new JLabel();
      iconLabel.setText(null);
      iconLabel.setIconTextGap(0);
      textLabel = new JLabel();

      GridBagConstraints gbc = new GridBagConstraints();
      gbc.anchor = GridBagConstraints.WEST;
      gbc.fill = GridBagConstraints.BOTH;
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.insets = new Insets(0, 0, 0, 3);
      gbc.weightx = 0;
      add(iconLabel, gbc);

      gbc.gridx = 1;
      gbc.gridy = 0;
      gbc.insets = new Insets(0, 0, 0, 0);
      gbc.weightx = 0.4;
      add(textLabel, gbc);

      iconLabel.setVerticalAlignment(SwingConstants.CENTER);
      iconLabel.setHorizontalAlignment(SwingConstants.LEFT);
      textLabel.setHorizontalAlignment(SwingConstants.LEFT);

      setSelectedForeground(UIManager.getColor("Tree.selectionForeground"));
      setTextForeground(UIManager.getColor("Tree.textForeground"));
      setTextBackground(UIManager.getColor("Tree.textBackground"));

      initFonts();
   }

   /** Gets the icon to be displayed for folder nodes which are not expanded. */
   public static Icon getClosedIcon()
   {
      return UiUtils.getOpenFolderIcon();
   }

   /** Gets the icon to be displayed for folder nodes which are expanded. */
   public static Icon getOpenIcon()
   {
      return UiUtils.getClosedFolderIcon();
   }

   /**
    * Looks only at the first selected path and returns null when nothing is selected. The cast
    * assumes every node is a ContactNode.
    */
   public Icon getSelectedIcon()
   {
      Icon icon = null;
      TreePath[] selPaths = tree.getSelectionPaths();
      if (selPaths == null) return null;
      ContactNode contactNode = (ContactNode) selPaths[0].getLastPathComponent();
      if (contactNode == null) return null;
      icon = contactNode.getStatusIcon(false);
      return icon;
   }

   /** Defines which color is to be used when node is displayed as selected. */
   private void setSelectedForeground(Color c) {
      selectedForeground = c;
   }

   private void setTextForeground(Color c)
   {
      textForeground = c;
   }

   private void setTextBackground(Color c)
   {
      textBackground = c;
   }

   /**
    * The fonts are static, so a call here changes every renderer. Bold is derived from plain, so
    * only the style differs.
    */
   public static void initFonts()
   {
      String name  = DefaultColors.getContactsFontName();
      int style = Font.PLAIN;
      int height = (int) DefaultColors.getContactsFontHeight();

      plainFont = new Font(name, style, height);
      boldFont = plainFont.deriveFont(Font.BOLD);
   }

   /**
    * With a Graphics, returns the line height (ascent, descent and leading). Without one, as when
    * nothing is displayable yet, returns the plain font's point size.
    */
   public int getFontHeight()
   {
      Graphics graphics = getGraphics();
      if (graphics==null) graphics = tree.getGraphics();

      int fontHeight = 0;

      if (graphics != null) {
         graphics.setFont(getFont());
         FontMetrics fm = graphics.getFontMetrics();
         fontHeight = fm.getHeight();
         graphics.dispose();
      }
      else {
         fontHeight = plainFont.getSize();
      }

      return fontHeight;
   }

   /**
    * Stores no font, only whether it equals boldFont. Any other font renders as plain.
    */
   public void setFont(Font font)
   {
      useBoldFont = font.equals(boldFont);
   }

   public Font getFont()
   {
		Font result;
      if (useBoldFont) {
         result = boldFont;
		}
      else {
         result = plainFont;
		}

      return result;
   }

   /**
    * Look-and-feel colors (ColorUIResource) are mapped to null, so only colors set by this
    * renderer fill the cell. The null checks matter because the JPanel constructor can call this
    * before the labels exist.
    */
   public void setBackground(Color color)
   {
      if (color instanceof ColorUIResource) color = null;
      super.setBackground(color);
      if (textLabel != null) textLabel.setBackground(color);
      if (iconLabel != null) iconLabel.setBackground(color);
   }

   /**
    * Sets only the labels; the panel's own foreground is left unchanged.
    */
   public void setForeground(Color color)
   {
      if (textLabel != null) textLabel.setForeground(color);
      if (iconLabel != null) iconLabel.setForeground(color);
   }

   public void setOpaque(boolean isOpaque)
   {
      super.setOpaque(isOpaque);
      if (textLabel != null) textLabel.setOpaque(isOpaque);
      if (iconLabel != null) iconLabel.setOpaque(isOpaque);
   }

   public Icon getIcon()
   {
      if (textLabel == null) return null;
      return textLabel.getIcon();
   }

   public String getText()
   {
      return textLabel.getText();
   }

   public int getTextGap()
   {
      return textLabel.getIconTextGap();
   }

   public int getHeight()
   {
      return super.getHeight();
   }
   public int getWidth()
   {
      return super.getWidth();
   }

   /**
    * One component is reused for every row, so all visible state is reset on each call.
    */
   public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row, boolean hasFocus)
   {
      String text = tree.convertValueToText(value, isSelected, expanded, leaf, row, hasFocus);

      textLabel.setText(text);
      setComponentOrientation(tree.getComponentOrientation());
      textLabel.setComponentOrientation(tree.getComponentOrientation());

      ContactNode contactNode = (ContactNode) value;
      if (contactNode == null)
         return this;

      // its' faster if we cast here just once
      ContactListTree cltree = (ContactListTree) tree;

      // determine top-level icon
      if (cltree.isConversationActive() && leaf && row >= 0) {
         Icon flag_icon = contactNode.getFlagIcon();
         iconLabel.setIcon(flag_icon);
      }
      else {
         iconLabel.setIcon(null);
      }
      if (contactNode.isFolder())
      { 
         expanded = cltree.isNodeExpanded(contactNode);
      }
      textLabel.setIcon(contactNode.getStatusIcon(expanded));

      boolean enabled = true;
      Font font = plainFont;

      if (contactNode.isContact())
      { 
         // Status 2 renders bold, 3 to 5 plain, and any other code plain and greyed.
         switch (contactNode.getStatusCode())
         {
            case 2:
               font = boldFont;
               break;

            case 3:
            case 4:
            case 5:
               break;

            default:
               enabled = false;
               break;
         }

         // Strikethrough overrides bold.
         if (contactNode.isStrikeThrough())
         {
            font = plainFont;
         }
      }
      
      setFont(font);
      textLabel.setFont(font);

      Color fg;
      // A selected row is opaque, white text on the brand color. An unselected row is transparent,
      // so no background is painted.
      if (isSelected) {
         Color brandColor = UiUtils.getBrandColor();
         fg = Color.white;

         setOpaque(true);
         setBackground(brandColor);
      }
      else {
         if (enabled) {
            fg = Color.BLACK;
         }
         else {
            fg = Color.GRAY;
         }
         setOpaque(false);
      }

      setForeground(fg);

      // Width example with a text preferred width of 100: conversation active gives 100 + 2 + 19 =
      // 121. Participant or folder mode gives 100 + 2 + 3 = 105. Otherwise the width is 102.
      int height = tree.getRowHeight();
      Dimension d = textLabel.getPreferredSize();
      d.height = height;
      textLabel.setMinimumSize(d);
      textLabel.setSize(d);
      // calculate new size for the label
      int width = d.width;

      // a new size object, since the text label keeps d as its minimum size
      d = new Dimension(d);

      // create the second square icon used for conversation flags only
      if (cltree.isConversationActive())
         d.width = 18+1;
      else
         d.width = 0;
      d.height = height;

      // this helps with the selection bar over the icon
      // (i.e. getWidth returns zero without this)
      if (iconLabel.getWidth() < d.width)
      {
         iconLabel.setMinimumSize(new Dimension(16,16));
         iconLabel.setPreferredSize(d);
      }
      // use the same settings as used for the flag icon
      iconLabel.setSize(d);

      // add a small gap between flag and name
      width += 2;

      // account for second square icon
      if (cltree.isConversationActive()) {
         width += d.width;
      }
      else {
         if (cltree.isParticipantMode() || cltree.isFolderMode()) {
            // 3 pixel right gap for Contact List
            width += 3;
         }
      }

      // a new size object, since the icon label may keep d as its preferred size
      d = new Dimension(width, height);
      setMinimumSize(d);
      setPreferredSize(d);
      setSize(d);

      return this;
   }

   public void paint(Graphics graphics) {
      super.paint(graphics);
   }

   /**
    * Gets the preferred size of this UI element, at least as tall as
    * the text label.
    */
   public Dimension getPreferredSize()
   {
      // Grows the height to the text label's if that is taller, and returns a fresh Dimension.
      Dimension dim = super.getPreferredSize();
      Dimension textDim = textLabel.getPreferredSize();

      // make the height at least the text label's height
      if (dim != null)
      {
         if (textDim.height > dim.height)
         {
            dim.height = textDim.height;
         }
   
         dim = new Dimension(dim.width, dim.height);
      }
      return dim;
   }

   // layout and repaint requests are ignored; the renderer is only used for painting cells
   public void validate() {}
   public void revalidate() {}
   public void repaint(long tm, int x, int y, int width, int height) {}
   public void repaint(Rectangle r) { }

   // only "text" property changes are forwarded
   protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
      if (propertyName.equals("text")) {
         super.firePropertyChange(propertyName, oldValue, newValue);
      }
   }

   public void firePropertyChange(String propertyName, byte oldValue, byte newValue) {}
   public void firePropertyChange(String propertyName, char oldValue, char newValue) {}
   public void firePropertyChange(String propertyName, short oldValue, short newValue) {}
   public void firePropertyChange(String propertyName, int oldValue, int newValue) {}
   public void firePropertyChange(String propertyName, long oldValue, long newValue) {}
   public void firePropertyChange(String propertyName, float oldValue, float newValue) {}
   public void firePropertyChange(String propertyName, double oldValue, double newValue) {}
   public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {}
}
