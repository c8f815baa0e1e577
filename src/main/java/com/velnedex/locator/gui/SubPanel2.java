/*
 * Panel showing one fixed label in the second column and row of a two-by-two MigLayout grid.
 */
package com.velnedex.locator.gui;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class SubPanel2 extends JPanel {
	private JLabel lblSubpanel;

	/**
	 * Create the panel.
	 */
	public SubPanel2() {
		setLayout(new MigLayout("", "[][]", "[][]"));
		
		lblSubpanel = new JLabel("subpanel #2");
		add(lblSubpanel, "cell 1 1");

	}

}
