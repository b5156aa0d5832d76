/*
 * Lets the user pick the contacts font on an options tab: the panel loads the stored contacts font
 * name and height, shows the font name drawn in that font, and opens a font chooser when the
 * button is pressed. A chosen font only updates the in-memory font and sets the changed flag.
 * Nothing is stored until applyFont is called, which writes the name and size back and refreshes
 * the contact tree when either differs from what was stored. Style is passed to the chooser but
 * never stored.
 */
package com.novell.messenger.client;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/** Font panel on the appearance tab
 *
 */
public class AppearanceFontPanel extends OptionsPanel implements
		ItemListener, ActionListener {
	/**
	 * Parent for the font chooser dialog opened by chooseFont.
	 */
	private JDialog owner;
	private JLabel fontSample;
	private JButton changeButton;

	/**
	 * Font currently shown in the sample; after a choice it can differ from the stored settings
	 * until applyFont runs.
	 */
	private Font font;
	
	/**
	 * Set only when the user picks a font; applyFont does nothing while it is false.
	 */
	private boolean changed;

	/** Builds the panel GUI */
	public AppearanceFontPanel(JDialog owner) {
		super();

		this.owner = owner;

		// build GUI
		initWidgets();
		// Widgets must exist before the layout adds them, and initFont must come after both
		// because updateFontSample writes into the sample label.
		layoutComponents();
		
		initFont();
		
		// Loading the stored font is not a user change, so the flag starts false.
		changed = false;
	}

	private void initWidgets() {
		fontSample = new JLabel("");
		changeButton = new JButton(Messages.getString("OptionsAppearanceContactsFontChange"));
		changeButton.addActionListener(this);
		UiUtils.setButtonText(changeButton, Messages.getString("OptionsAppearanceContactsFontChange"));
	}
	
	private void initFont() {
		String fontName;
		int fontSize;
		int fontStyle;
		
		fontName = DefaultColors.getContactsFontName();
		// The stored height is cast to int for the Font constructor; style is always plain because
		// only name and height are stored.
		fontSize = (int)DefaultColors.getContactsFontHeight();
		fontStyle = Font.PLAIN;
		
		font = new Font(fontName, fontStyle, fontSize);
		
		updateFontSample();
	}
	
	/** Applies any changes to the font */
	protected void applyFont() {
		String name;
		int size;
		boolean updateContactTree = false;
		
		if(changed == false) {
			return;
		}

		if(font == null) {
			return;
		}
		
		name = font.getName();
		size = font.getSize();

		// Both comparisons run before the setters below; done after them they would always find
		// equal values and the tree would never refresh.
		if(name.equals(DefaultColors.getContactsFontName()) == false) {
			updateContactTree = true;
		}
		
		if(size != DefaultColors.getContactsFontHeight()) {
			updateContactTree = true;
		}

		// Name and size are written even when unchanged; only the tree refresh depends on a
		// difference.
		DefaultColors.setContactsFontName(name);
		DefaultColors.setContactsFontHeight(size);
		
		if(updateContactTree == true) {
			// Runs only when name or size differs; for example going from size 10 to 12 with the
			// same name still reloads the renderer fonts and refreshes the tree.
			TreeNodeRenderer.initFonts();
			
			Messenger.getMainWindow().getContactListPanel().getTree().refreshTree();
		}
	}
	
	private void updateFontSample() {
		fontSample.setForeground(Color.BLACK);
		// The sample text is the font's own name, drawn in that font.
		fontSample.setText(font.getName());
		fontSample.setFont(font);
		fontSample.repaint();
	}
	
	/**
	 * Layout components in the GUI
	 * 
	 */
	private void layoutComponents() {
		JLabel fontSampleSpacer;
		JPanel fontPanel;
		JPanel fontSamplePanel;
		GridBagConstraints c;

		fontSampleSpacer = new JLabel("");
		// Keeps the sample at least 160 by 14 pixels even when its text is short.
		fontSample.setMinimumSize(new Dimension(160, 14));
		
		c = new GridBagConstraints();
		
		setLayout(new GridBagLayout());
		
		fontPanel = new JPanel(new GridBagLayout());
		fontSamplePanel = new JPanel(new GridBagLayout());
		
		// The same constraints object is reused for every add, so each block resets every field it
		// relies on.
		c.anchor = GridBagConstraints.NORTHWEST;
		
		// add the font sample text
		fontPanel.setBorder(new TitledBorder(Messages.getString("OptionsAppearanceContactsFont")));
		fontSamplePanel.setBorder(new TitledBorder(""));
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1;
		c.weighty = 1;
		fontSamplePanel.add(fontSample, c);
		c.gridx = 1;
		c.gridy = 0;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 0;
		c.weighty = 0;
		// The spacer gets zero weight, so the sample label in column 0 takes all extra width.
		fontSamplePanel.add(fontSampleSpacer, c);
		
		// add font sample to main panel
		c.insets = new Insets(5, 5, 5, 5);
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1;
		c.weighty = 1;
		fontPanel.add(fontSamplePanel, c);
		
		// change button
		c.gridx = 1;
		c.gridy = 1;
		c.gridwidth = 1;
		// NONE keeps the button at its natural size while the sample panel beside it stretches.
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0;
		c.weighty = 0;
		fontPanel.add(changeButton, c);

		// add the font panel
		c.insets = new Insets(3, 3, 3, 3);
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		c.weighty = 1;
		add(fontPanel, c);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
	 */
	@Override
	public void itemStateChanged(ItemEvent evt) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Only the change button is registered with this listener.
		if(e.getSource() == changeButton) {
			chooseFont();
		}
	}
	
	private void chooseFont() {
		FontChooserDialog d;
		Font f;

		d = new FontChooserDialog(owner);
		
		// Preselects the current font; the size goes through UiUtils.mapFontSize before reaching
		// the dialog.
		d.selectFont(font.getName(), font.getStyle(), UiUtils.mapFontSize(font.getSize()));
		
		// show the dialog
		d.setLocationRelativeTo(this);
		d.setVisible(true);

		// A null result leaves the font, the sample and the changed flag untouched.
		f = d.getSelectedFont();
		if(f != null) {
			// user selected a font
			font = f;
			updateFontSample();
			
			changed = true;
			
			// Runs only after a font was actually chosen.
			notifyListener();
		}

	}
}
