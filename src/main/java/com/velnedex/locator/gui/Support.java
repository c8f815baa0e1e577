/*
 * Builds a fixed-size, non-resizable dialog that lists support contact details as MigLayout rows,
 * with captions in column 0 and their values in column 1.
 */
package com.velnedex.locator.gui;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class Support extends JDialog {
	private static final long serialVersionUID = -4755179821100484557L;
	private final JPanel contentPanel = new JPanel();

	/**
	 * Create the dialog.
	 */
	public Support() {
		setTitle("Locator Support");
		setIconImage(Toolkit.getDefaultToolkit().getImage(
				Support.class.getClassLoader().getResource("locator.gif")));
		setResizable(false);
		setFont(new Font("Tahoma", Font.PLAIN, 11));
		// The 354 by 177 bounds stay fixed because resizing is disabled, so extra rows or longer
		// text need these numbers raised.
		setBounds(100, 100, 354, 177);
		getContentPane().setLayout(new BorderLayout());
		// There are two column specs, 142 px and then 100 px that grows, and six empty row specs.
		// Each label's "cell c r" string names its column, then its row.
		contentPanel.setLayout(new MigLayout("", "[142.00][100.00,grow]", "[][][][][][]"));
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		// Placed WEST so the panel keeps its preferred width instead of stretching across the
		// dialog.
		getContentPane().add(contentPanel, BorderLayout.WEST);
		{
			JLabel lblCompany = new JLabel("Company:");
			contentPanel.add(lblCompany, "cell 0 0");
		}
		{
			JLabel lblBentekSystemsLtd = new JLabel("Example Company Inc.");
			contentPanel.add(lblBentekSystemsLtd, "cell 1 0");
		}
		{
			JLabel lblEmail = new JLabel("Email:");
			contentPanel.add(lblEmail, "cell 0 1");
		}
		{
			JLabel lblSupportscadalinkcom = new JLabel("support@company.example");
			contentPanel.add(lblSupportscadalinkcom, "cell 1 1");
		}
		{
			JLabel lblTelephone = new JLabel("Telephone:");
			contentPanel.add(lblTelephone, "cell 0 2");
		}
		{
			JLabel lblTelephoneNumber = new JLabel("1-555-555-0100");
			contentPanel.add(lblTelephoneNumber, "cell 1 2");
		}
		{
			// Rows 3 and 4 have no caption in column 0, so these values read as continuations of
			// the telephone row.
			JLabel lblHours = new JLabel("8:00 AM to 5:00 PM");
			contentPanel.add(lblHours, "cell 1 3");
		}
		{
			JLabel lblTimeZone = new JLabel("UTC-7 (Mountain)");
			contentPanel.add(lblTimeZone, "cell 1 4");
		}
		{
			JLabel lblWebsite = new JLabel("Website:");
			contentPanel.add(lblWebsite, "cell 0 5");
		}
		{
			JLabel lblWwwscadalinkcom = new JLabel("www.company.example");
			contentPanel.add(lblWwwscadalinkcom, "cell 1 5");
		}
	}

}
