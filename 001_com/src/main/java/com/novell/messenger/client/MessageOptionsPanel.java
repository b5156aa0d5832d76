/*
 * Options page for the outgoing compose font, Enter-key behaviour, and whether received messages
 * use the sender's font. The constructor reads the stored settings from DefaultColors and then
 * clears the change flags, so loading does not count as a user edit. Every item change and every
 * accepted font choice marks the panel changed and calls notifyListener. saveSettings writes back
 * only when something changed, and writes the font only when one was picked in this panel.
 */
package com.novell.messenger.client;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Options panel for Messages options
 *
 */
public class MessageOptionsPanel extends OptionsPanel implements ItemListener, ActionListener
{
   /**
    * Set only by chooseFont when a font is accepted, and cleared once the font values are saved.
    */
   private boolean fontModified;
   private JDialog owner;

   private JLabel fontNameLabel;
   private JLabel fontPreview;
   private JButton changeFontButton;
   private ContactListItem sendOnEnter;
   private RadioOption useSenderFont;
   private RadioOption useMyFont;

   /**
    * The font shown in the preview. Its color is kept separately as the preview label's
    * foreground.
    */
   private Font font;
   /**
    * Set by any item event or accepted font. saveSettings does nothing while it is false.
    */
   private boolean changed;

   public MessageOptionsPanel(JDialog owner)
   {
      this.owner = owner;
      createComponents();
      layoutComponents();
      loadSettings();
      // Cleared after loadSettings because the setSelected calls there can fire item events, which
      // would otherwise set it.
      changed = false;
      fontModified = false;
   }

   private void createComponents()
   {
      // Both radio options share this group, so selecting one deselects the other.
      ButtonGroup bgroup = new ButtonGroup();
      fontNameLabel = new JLabel(Messages.getString("OptionsMessagesDefaultFont"));
      fontPreview = new JLabel("");
      changeFontButton = new JButton(Messages.getString("OptionsMessagesDefaultFontChange"));
      changeFontButton.addActionListener(this);

      sendOnEnter = new ContactListItem();
      sendOnEnter.addItemListener(this);

      UiUtils.setButtonText(changeFontButton, 
            Messages.getString("OptionsMessagesDefaultFontChange"));
      UiUtils.setMnemonicText(sendOnEnter, 
            Messages.getString("OptionsMessagesEnterKey"));
      UiUtils.setLabelText(fontNameLabel, changeFontButton, 
            Messages.getString("OptionsMessagesDefaultFont"));

      // useSenderFont starts selected, and loadSettings then applies the stored choice to both
      // options.
      useSenderFont = new RadioOption(null, true, bgroup);
      useSenderFont.addItemListener(this);
      useMyFont = new RadioOption(null, bgroup);
      useMyFont.addItemListener(this);

      UiUtils.setMnemonicText(useSenderFont, 
            Messages.getString("OptionsMessagesUseSenderFont"));
      UiUtils.setMnemonicText(useMyFont, 
            Messages.getString("OptionsMessagesUseMyFont"));
   }

   /**
    * Builds the style bit mask from two stored flags: bold and italic give Font.BOLD |
    * Font.ITALIC, which is 3. The stored height is truncated to an int size.
    */
   private void loadSettings()
   {
      String fname;
      int fontType, fsize;
      Color fontColor;

      fontType = 0;

      fname = DefaultColors.getComposeFontName();
      fsize = (int)DefaultColors.getComposeFontHeight();
      if (DefaultColors.getComposeFontBold())
      {
         fontType |= Font.BOLD;
      }
      if (DefaultColors.getComposeFontItalic())
      {
         fontType |= Font.ITALIC;
      }
      fontColor = DefaultColors.getComposeFontColor();

      font = new Font(fname, fontType, fsize);
      updatePreview(fontColor);

      sendOnEnter.setSelected(DefaultColors.getEnterKeyNewLine());
      useSenderFont.setSelected(DefaultColors.getUseSenderFont());
      useMyFont.setSelected(!DefaultColors.getUseSenderFont());
   }

   /**
    * Font name, size, style and color are written only after a font was chosen here. The Enter-key
    * and sender-font settings are written on every save that follows a change.
    */
   protected void saveSettings()
   {
      if (!changed)
         return;

      if (font != null && fontModified)
      {
         String fontName = font.getName();
         int fontHeight = font.getSize();
         int fontStyle = font.getStyle();

         DefaultColors.setComposeFontName(fontName);
         DefaultColors.setComposeFontHeight(fontHeight);
         DefaultColors.setComposeFontBold((fontStyle & Font.BOLD) != 0);
         DefaultColors.setComposeFontItalic((fontStyle & Font.ITALIC) != 0);
         // The color comes from the preview's foreground, which updatePreview sets to the color
         // picked in the chooser.
         DefaultColors.setComposeFontColor(fontPreview.getForeground());

         // After a new font is saved, every window tracked by the main window's list is closed.
         if (Messenger.getMainWindow().getWindowList().size() > 0)
         {
            Messenger.getMainWindow().getWindowList().closeAll();
         }
         fontModified = false;
      }

      DefaultColors.setEnterKeyNewLine(sendOnEnter.isSelected());
      DefaultColors.setUseSenderFont(useSenderFont.isSelected());
   }

   /**
    * The preview shows the font's own name, drawn in that font and color.
    */
   private void updatePreview(Color textColor)
   {
      fontPreview.setForeground(textColor);
      fontPreview.setText(font.getName());
      fontPreview.setFont(font);
      fontPreview.repaint();
   }

   /**
    * One constraints object serves every add in all panels. Each add uses whatever values earlier
    * assignments left, so changing one setting can shift later components.
    */
   private void layoutComponents()
   {
      GridBagConstraints constraints = new GridBagConstraints();
      setLayout(new GridBagLayout());

      JPanel sendPanel = new JPanel(new GridBagLayout());
      JPanel receivePanel = new JPanel(new GridBagLayout());
      JPanel legendPanel = new JPanel(new GridBagLayout());
      JPanel previewLabelPanel = new JPanel(new GridBagLayout());

      constraints.weightx = 1d;
      constraints.weighty = 1d;
      constraints.insets = new Insets(2, 3, 2, 3);
      constraints.anchor = GridBagConstraints.NORTHWEST;

      // "Sending" panel

      sendPanel.setBorder(new TitledBorder(Messages.getString("OptionsMessagesSending")));

      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.gridwidth = 2;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      sendPanel.add(fontNameLabel, constraints);
      constraints.gridwidth = 1;

      // The preview label is the only child of its own bordered panel, and still uses the
      // HORIZONTAL fill set just above.
      constraints.gridx = 0;
      constraints.gridy = 0;
      previewLabelPanel.add(fontPreview,constraints);

      previewLabelPanel.setBorder(new TitledBorder(""));

      constraints.gridx = 0;
      constraints.gridy = 1;
      constraints.fill = GridBagConstraints.BOTH;
      // The preview panel and the change button share row 1, in columns 0 and 1, while the label
      // and the Enter checkbox span both columns.
      sendPanel.add(previewLabelPanel, constraints);

      constraints.fill = GridBagConstraints.NONE;
      constraints.gridx = 1;
      constraints.gridy = 1;
      constraints.gridwidth = 1;
      sendPanel.add(changeFontButton, constraints);
      constraints.gridx = 0;
      constraints.gridy = 2;
      constraints.gridwidth = 2;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      sendPanel.add(sendOnEnter, constraints);
      constraints.gridwidth = 1;

      // The Sending panel is row 0 of this page, the Receiving panel row 1, and the empty legend
      // panel row 2.
      constraints.gridx = 0;
      constraints.gridy = 0;
      add(sendPanel, constraints);

      constraints.fill = GridBagConstraints.NONE;

      // "Receiving" panel

      receivePanel.setBorder(new TitledBorder(Messages.getString("OptionsMessagesReceiving")));

      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      receivePanel.add(useSenderFont, constraints);
      constraints.gridx = 0;
      constraints.gridy = 1;
      receivePanel.add(useMyFont, constraints);
      constraints.gridx = 0;
      constraints.gridy = 1;
      add(receivePanel, constraints);

      constraints.fill = GridBagConstraints.NONE;
      constraints.gridx = 0;
      constraints.gridy = 2;
      add(legendPanel, constraints);

      constraints.fill = GridBagConstraints.NONE;
   }

   // implementation of ItemListener
   public void itemStateChanged(ItemEvent e)
   {
      // Any item event, whether selected or deselected, marks the panel changed and notifies the
      // listener.
      changed = true;
      notifyListener();
   }

   // implementation of ActionListener
   public void actionPerformed(ActionEvent e)
   {
      // Only changeFontButton registers this listener, and the source check keeps other sources
      // from opening the chooser.
      if (e.getSource().equals(changeFontButton))
      {
         chooseFont();
      }
   }

   /**
    * Presets the chooser with the current font, with the size passed through UiUtils.mapFontSize,
    * and the preview color. The results are read after setVisible returns, and a null font leaves
    * the font, preview and flags unchanged.
    */
   private void chooseFont()
   {
      FontChooserDialog fontChooserDialog;
      fontChooserDialog = new FontChooserDialog(owner);
      String fontName = font.getName();
      int fontSize = font.getSize();
      int fontStyle = font.getStyle();
      int finalFontSize = UiUtils.mapFontSize(fontSize);
      fontChooserDialog.setSelectedColor(fontPreview.getForeground()); 
      fontChooserDialog.selectFont(fontName, fontStyle,finalFontSize);
      fontChooserDialog.setLocationRelativeTo(this);
      fontChooserDialog.setVisible(true);
      Color selectedColor = fontChooserDialog.getSelectedColor();
      Font selectedFont = fontChooserDialog.getSelectedFont();
      if (selectedFont != null)
      {
         font = selectedFont;
         updatePreview(selectedColor);
         changed = true;
         fontModified = true;
         notifyListener();
      }
   }
}
