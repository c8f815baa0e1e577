/*
 * Read-only, word-wrapped text panel inside a scroll pane, with a right-click menu to copy, clear
 * or select all of its text. The text area is a static field, so the static setText appends to the
 * area of the most recently built panel. A Results must be constructed before setText is called.
 */
package com.velnedex.locator.gui;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class Results extends JPanel {
	private static final long serialVersionUID = -72462821626853760L;
	private JScrollPane scrollPane;
	private static JTextArea results;
	private JPopupMenu popupMenu;
	private JMenuItem mntmCopy;
	private JMenuItem mntmClear;
	private JMenuItem mntmSelectAll;

	public Results() {
		setLayout(new MigLayout("", "[102px,grow,fill]", "[114px,grow,fill]"));
		scrollPane = new JScrollPane();
		scrollPane.setFont(new Font("Tahoma", Font.PLAIN, 11));
		add(scrollPane, "cell 0 0,alignx left,aligny top");
		results = new JTextArea();
		results.setToolTipText("<html>\r\nRight click this text area to clear,<br>\r\ncopy to clipboard, or select all.\r\n</html>");
		results.setWrapStyleWord(true);
		results.setLineWrap(true);
		results.setEditable(false);
		results.setRows(8);
		results.setBorder(new EmptyBorder(0, 0, 0, 0));
		results.setFont(new Font("Tahoma", Font.PLAIN, 11));
		popupMenu = new JPopupMenu();
		popupMenu.setVisible(true);
		// Attaches the right-click menu to the text area; the items created below are added to
		// that same menu.
		addPopup(results, popupMenu);

		mntmCopy = new JMenuItem("Copy");
		// The menu items act on a mouse press, not on an action event.
		mntmCopy.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				results.copy();
			}
		});
		mntmCopy.setFont(new Font("Tahoma", Font.PLAIN, 11));
		popupMenu.add(mntmCopy);

		mntmClear = new JMenuItem("Clear");
		mntmClear.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// Setting the text to null empties the area.
				results.setText(null);
			}
		});
		mntmClear.setFont(new Font("Tahoma", Font.PLAIN, 11));
		popupMenu.add(mntmClear);

		mntmSelectAll = new JMenuItem("Select All");
		mntmSelectAll.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				results.selectAll();
			}
		});
		mntmSelectAll.setFont(new Font("Tahoma", Font.PLAIN, 11));
		popupMenu.add(mntmSelectAll);
		scrollPane.setViewportView(results);
	}

	private static void addPopup(Component component, final JPopupMenu popup) {
		component.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// The popup trigger is checked on both press and release, because platforms differ
				// on which of the two signals it.
				if (e.isPopupTrigger()) {
					showMenu(e);
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger())
					showMenu(e);
			}

			private void showMenu(MouseEvent e) {
				popup.show(e.getComponent(), e.getX(), e.getY());
			}
		});
	}

	public static void setText(String s) {
		// Appends rather than replaces: setText("done") adds "done" and a line break after any
		// earlier text.
		results.append(s + "\n");
	}
}
