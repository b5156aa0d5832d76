/*
 * Stacks every added page in the same grid cell and shows one at a time. addPage hides each new
 * page and sets its preferred size to 390 by 310. showPage makes the given page visible and hides
 * every other page, compared with equals. A null page leaves visibility unchanged.
 */
package com.novell.messenger.client;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

class OptionsPagePanel extends JPanel
{
	private ArrayList pages = new ArrayList(6);
	
	{setBorder(BorderFactory.createRaisedBevelBorder());}
	
	public void addPage(JPanel childPanel)
	{
		GridBagConstraints contentcons = new GridBagConstraints();
		// 10 pixels smaller each way than the 400 by 320 the options dialog gives this panel,
		// leaving room for the bevel border.
		childPanel.setPreferredSize(new Dimension(390, 310));
		childPanel.setVisible(false);
		
		// Save a reference to all the internal content plugins
		pages.add(childPanel);
		
		contentcons.anchor = GridBagConstraints.NORTHWEST;
		contentcons.fill = GridBagConstraints.BOTH;
		contentcons.gridx = 0;
		contentcons.gridy = 0;
		add(childPanel, contentcons);
	}
	
	public void showPage(JPanel pagePanel)
	{
		if (pagePanel == null)
		{
			return;
		}
		if (!pagePanel.isVisible())
		{
			pagePanel.setVisible(true);
		}
		
		for (int i = 0; i < pages.size(); i++)
		{
			JPanel child = (JPanel) pages.get(i);
			if (!child.equals(pagePanel))
			{
				child.setVisible(false);
			}
		}
	}
}
