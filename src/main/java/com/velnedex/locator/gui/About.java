package com.velnedex.locator.gui;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class About extends JDialog {
	private static final long serialVersionUID = 4911400930133639798L;
	private final JPanel contentPanel = new JPanel();
	private JTextField versionText;
	private JTextField buildDateText;
	private JTextField licenseText;
	private JTextField expirationText;

	public About(String version, String buildDate, String license, String expiration) {
		setFont(new Font("Tahoma", Font.PLAIN, 11));
		setLocationByPlatform(true);
		setResizable(false);
		setTitle("About Locator");
		// The icon is looked up through the class loader, so the name resolves from the classpath
		// root rather than from this class's package.
		setIconImage(Toolkit.getDefaultToolkit().getImage(About.class.getClassLoader().getResource("locator.gif")));
		setBounds(100, 100, 347, 153);
		getContentPane().setLayout(new BorderLayout());
		// Column 0 holds captions and column 1 values, stretched to fill the remaining width; the
		// six row slots match the six rows added below, and each "cell x y" names column x, row y.
		contentPanel.setLayout(new MigLayout("", "[142.00][100.00,grow]", "[][][][][][]"));
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		{
			JLabel lblProductName = new JLabel("Product Name:");
			contentPanel.add(lblProductName, "cell 0 0");
		}
		{
			JLabel lblVelnedexLocator = new JLabel("VelneDex Locator");
			contentPanel.add(lblVelnedexLocator, "cell 1 0");
		}
		{
			JLabel lblProductVersion = new JLabel("Product Version:");
			contentPanel.add(lblProductVersion, "cell 0 1,alignx left");
		}
		{
			// Values go in uneditable, borderless text fields rather than labels, so they read
			// like plain text yet can still be selected and copied; the next three values repeat
			// this pattern.
			versionText = new JTextField();
			versionText.setBorder(new EmptyBorder(0, 0, 0, 0));
			versionText.setEditable(false);
			contentPanel.add(versionText, "cell 1 1,growx");
			versionText.setColumns(10);
			versionText.setText(version);
		}
		{
			JLabel lblBuildDate = new JLabel("Build Date:");
			contentPanel.add(lblBuildDate, "cell 0 2,alignx left");
		}
		{
			buildDateText = new JTextField();
			buildDateText.setBorder(new EmptyBorder(0, 0, 0, 0));
			buildDateText.setEditable(false);
			contentPanel.add(buildDateText, "cell 1 2,growx");
			buildDateText.setColumns(10);
			buildDateText.setText(buildDate);
		}
		{
			JLabel lblLicenseType = new JLabel("License Type:");
			contentPanel.add(lblLicenseType, "cell 0 3,alignx left");
		}
		{
			licenseText = new JTextField();
			licenseText.setBorder(new EmptyBorder(0, 0, 0, 0));
			licenseText.setEditable(false);
			contentPanel.add(licenseText, "cell 1 3,growx");
			licenseText.setColumns(10);
			licenseText.setText(license);
		}
		{
			JLabel lblExpiration = new JLabel("Expiration:");
			contentPanel.add(lblExpiration, "cell 0 4,alignx left");
		}
		{
			expirationText = new JTextField();
			expirationText.setBorder(new EmptyBorder(0, 0, 0, 0));
			expirationText.setEditable(false);
			contentPanel.add(expirationText, "cell 1 4,growx");
			expirationText.setColumns(10);
			expirationText.setText(expiration);
		}
		{
			JLabel lblCopyright = new JLabel("Copyright:");
			contentPanel.add(lblCopyright, "cell 0 5,aligny top");
		}
		{
			JTextArea copyrightText = new JTextArea();
			copyrightText.setBorder(new EmptyBorder(0, 0, 0, 0));
			// Uses the look-and-feel's inactive text-field background so the area blends with the
			// value fields above.
			copyrightText.setBackground(UIManager.getColor("TextField.inactiveBackground"));
			copyrightText.setEditable(false);
			copyrightText.setFont(new Font("Tahoma", Font.PLAIN, 11));
			copyrightText.setWrapStyleWord(true);
			copyrightText.setText("(c) Northwind Software Inc.  All rights reserved.");
			contentPanel.add(copyrightText, "cell 1 5,alignx left,aligny top");
		}
	}

}
