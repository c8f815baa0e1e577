/*
 * Standalone window that exports a Locator database into a chosen folder. The user picks or types
 * a database folder and an export folder. Export then connects to the database and writes
 * license.txt, preferences.csv and locations.csv into the export folder, and reports success or
 * the first error in a red status line. The folder buttons open directory choosers parented to the
 * static frame. Clear empties all three fields, and mouse-moved events that reach the window clear
 * the status text.
 */
package com.velnedex.locator.gui;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class LocatorExport extends JFrame {
	private static final long serialVersionUID = 3579935461181868219L;
	private JPanel contentPane;
	private JLabel lblDatabase;
	private JLabel lblExportTo;
	private JTextField txtDatabase;
	private JTextField txtTo;
	private JTextField txtStatus;
	private JButton btnDatabase;
	private JButton btnExport;
	private JButton btnTo;
	private JButton btnClear;
	/**
	 * Set once in main on the event thread and used as the parent window of both folder choosers.
	 */
	private static LocatorExport frame;

	public static void main(String[] args) {
		try {
			// If the Windows look and feel can't be loaded, such as on another platform, the error
			// is printed and the default look and feel stays in effect.
			UIManager.setLookAndFeel(
				"com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
		} 
		catch (Throwable e) {
			e.printStackTrace();
		}
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					frame = new LocatorExport();
					frame.setVisible(true);
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public LocatorExport() {
		// txtStatus is assigned later in this constructor; the listener reads it only when a
		// mouse-moved event reaches the frame, so a status message lasts until the pointer moves.
		addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				txtStatus.setText(null);
			}
		});
		setResizable(false);
		setIconImage(Toolkit.getDefaultToolkit().getImage(
				LocatorExport.class.getClassLoader().getResource("locator.gif")));
		setTitle("VelneDex Locator Export");
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 450, 154);
		// Overrides the position given to setBounds, so only its 450 by 154 size is kept.
		setLocation(500, 200);
		contentPane = new JPanel();
		// One growing column and four rows, and the last row takes the spare height. flowx on the
		// first two rows lets a label, a text field and a folder button share one cell, laid out
		// left to right in the order they are added.
		contentPane.setLayout(new MigLayout("", "[grow]", "[][][][grow]"));
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);

		lblDatabase = new JLabel("Database:");
		contentPane.add(lblDatabase, "flowx,cell 0 0,alignx trailing");

		lblExportTo = new JLabel("Export To:");
		contentPane.add(lblExportTo, "flowx,cell 0 1,alignx trailing");

		txtDatabase = new JTextField();
		contentPane.add(txtDatabase, "cell 0 0,growx");
		txtDatabase.setColumns(10);

		txtTo = new JTextField();
		contentPane.add(txtTo, "cell 0 1,growx");
		txtTo.setColumns(10);

		btnDatabase = new JButton();
		btnDatabase.addActionListener(new ActionListener() {
			private JFileChooser fc;

			@Override
			public void actionPerformed(ActionEvent e) {
				fc = new JFileChooser();
				fc.setDialogTitle("Database");
				// Only directories can be chosen; cancelling the dialog leaves the field
				// unchanged.
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				int rs = fc.showOpenDialog(frame);
				if (rs == JFileChooser.APPROVE_OPTION) {
					File file = fc.getSelectedFile();
					txtDatabase.setText(file.getAbsolutePath().trim());
				}
			}
		});
		btnDatabase.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		btnDatabase.setHorizontalAlignment(SwingConstants.LEADING);
		btnDatabase.setBorderPainted(false);
		btnDatabase.setContentAreaFilled(false);
		btnDatabase.setIcon(new ImageIcon(LocatorExport.class.getClassLoader()
				.getResource("folder.png")));
		contentPane.add(btnDatabase, "cell 0 0");

		btnTo = new JButton();
		btnTo.addActionListener(new ActionListener() {
			private JFileChooser fc;

			@Override
			public void actionPerformed(ActionEvent e) {
				fc = new JFileChooser();
				fc.setDialogTitle("Export To");
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				// A save dialog is used for the target folder, still limited to directories.
				int rs = fc.showSaveDialog(frame);
				if (rs == JFileChooser.APPROVE_OPTION) {
					File file = fc.getSelectedFile();
					txtTo.setText(file.getAbsolutePath().trim());
				}
			}
		});
		btnTo.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		btnTo.setHorizontalAlignment(SwingConstants.LEADING);
		btnTo.setBorderPainted(false);
		btnTo.setContentAreaFilled(false);
		btnTo.setIcon(new ImageIcon(LocatorExport.class.getClassLoader()
				.getResource("folder.png")));
		contentPane.add(btnTo, "cell 0 1");

		btnExport = new JButton("Export");
		btnExport.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// Only emptiness is tested, so a path made only of spaces passes both checks.
					if (txtDatabase.getText().length() == 0) {
						throw new Exception("Enter a database pathname.");
					}
					if (txtTo.getText().length() == 0) {
						throw new Exception("Enter an export folder pathname.");
					}
					// The steps run in this order, and the first exception stops the rest:
					// connect, write the stored license, write the preferences, then export the
					// locations. Each file goes into the export folder.
					LocatorDB.connect(txtDatabase.getText());
					LicenseFile licenseFile = new LicenseFile(new File(txtTo.getText(), "license.txt"));
					licenseFile.store(LocatorPreferences.getLicense());
					PreferencesFile prefFile = new PreferencesFile(new File(txtTo.getText(), "preferences.csv"));
					prefFile.store();
					LocatorDB.exportLocations(new File(txtTo.getText(), "locations.csv"));
					txtStatus.setText("The database has been exported.");
				} 
				catch (Exception e1) {
					// Any exception's message, including the two checks above, is shown in red in
					// the status line.
					txtStatus.setText(e1.getMessage());
				}
			}
		});
		contentPane.add(btnExport, "flowx,cell 0 2");

		txtStatus = new JTextField();
		txtStatus.setEditable(false);
		txtStatus.setOpaque(false);
		txtStatus.setBorder(null);
		txtStatus.setForeground(Color.RED);
		contentPane.add(txtStatus, "cell 0 3,growx");
		txtStatus.setColumns(10);
		
		btnClear = new JButton("Clear");
		btnClear.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txtDatabase.setText(null);
				txtTo.setText(null);
				txtStatus.setText(null);
			}
		});
		contentPane.add(btnClear, "cell 0 2");
	}
}
