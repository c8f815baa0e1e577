/*
 * Provides a panel whose scrolling, read-only text area collects messages for the user, with a
 * right-click menu to copy, clear or select all. The area is held in a static field so static
 * methods can write to it from anywhere. An Alerts panel must therefore be built before any of
 * them is called, and a later instance replaces the area they write to. Adding text colours tab 4
 * of the shared tab pane red and switches to it.
 */
package com.velnedex.locator.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileReader;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Alerts extends JPanel {
	private static final long serialVersionUID = 4180302100618195282L;
	
	private JScrollPane scrollPane;
	private static JTextArea errors;
	private JPopupMenu popupMenu;
	private JMenuItem mntmCopy;
	private JMenuItem mntmClear;
	private JMenuItem mntmSelectAll;
	
	private static final Logger logger = LogManager.getLogger();
	
	public Alerts() {
		setLayout(new MigLayout("", "[204.00px,grow,fill]", "[114px,grow,fill]"));
		
		scrollPane = new JScrollPane();
		scrollPane.setFont(new Font("Tahoma", Font.PLAIN, 11));
		add(scrollPane, "cell 0 0,alignx left,aligny top");
		
		errors = new JTextArea();
		errors.setToolTipText("<html>\r\nRight click this text area to clear,<br>\r\ncopy to clipboard, or select all.\r\n</html>");
		errors.setWrapStyleWord(true);
		errors.setLineWrap(true);
		errors.setEditable(false);
		errors.setRows(8);
		errors.setFont(new Font("Tahoma", Font.PLAIN, 11));
		errors.setBorder(new EmptyBorder(0, 0, 0, 0));
		
		popupMenu = new JPopupMenu();
		addPopup(errors, popupMenu);
	
		mntmCopy = new JMenuItem("Copy");
		mntmCopy.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				errors.copy();
			}
		});
		mntmCopy.setFont(new Font("Tahoma", Font.PLAIN, 11));
		popupMenu.add(mntmCopy);
		
		mntmClear = new JMenuItem("Clear");
		mntmClear.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				errors.setText(null);
				// A null foreground restores the tab's default text colour, undoing the red set by
				// setText.
				LocatorUI.tabs.setForegroundAt(4, null);
			}
		});
		mntmClear.setFont(new Font("Tahoma", Font.PLAIN, 11));
		popupMenu.add(mntmClear);
		
		mntmSelectAll = new JMenuItem("Select All");
		mntmSelectAll.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				errors.selectAll();
			}
		});
		mntmSelectAll.setFont(new Font("Tahoma", Font.PLAIN, 11));
		popupMenu.add(mntmSelectAll);
		
		scrollPane.setViewportView(errors);
		
	}

	/**
	 * Both pressed and released events are checked because platforms differ on which one is the
	 * popup trigger; the menu opens at the click point.
	 */
	private static void addPopup(Component component, final JPopupMenu popup) {
		component.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (e.isPopupTrigger()) {
					showMenu(e);
				}
			}
			@Override
			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger()) {
					showMenu(e);
				}
			}
			private void showMenu(MouseEvent e) {
				popup.show(e.getComponent(), e.getX(), e.getY());
			}
		});
	}

	/**
	 * Unlike the menu's Clear item, this leaves the tab colour unchanged.
	 */
	public static void clear() {
		errors.setText(null);
	}
	
	/**
	 * Each call adds the text and a newline at the end, so messages accumulate until cleared.
	 */
	public static void setText(String s) {
		errors.append(s + "\n");
		LocatorUI.tabs.setForegroundAt(4, Color.red);
		LocatorUI.tabs.setSelectedIndex(4);
	}
	
	public static void setFile(String fname) {
		FileReader fr = null;
		try {
			fr = new FileReader(fname);
			char[] buffer = new char[4096];
			// One read takes at most 4096 characters, so only the start of a longer file is shown;
			// an empty file returns -1 and appends nothing.
			int n = fr.read(buffer);
			if (n != -1) {
				setText(new String(buffer, 0, n)); // Append read data to alerts window
			}
		} catch (Exception e) {
			setText("Error reading file " + fname);
			logger.error("Error reading file " + fname, e);
		} finally {
			try {
				if (fr != null) {
					fr.close();
				}
			} catch (Exception e) {
				// Safe to ignore this.
			}
		}
		// Repeated so the tab is flagged and selected even when the file was empty and setText
		// never ran.
		LocatorUI.tabs.setForegroundAt(4, Color.red);
		LocatorUI.tabs.setSelectedIndex(4);
	}
	
	public static void setLock(boolean enabled) {
		// setLock(true) disables tabs 0 to 3 and false re-enables them, while tab 4 stays usable
		// either way.
		for (int i = 0; i < 4; i++) { // 4 is tab for alerts
			LocatorUI.tabs.setEnabledAt(i, !enabled);
		}
	}

}
