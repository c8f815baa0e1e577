package com.velnedex.locator.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * Drives the main window the way a user does: started by LocatorUI.main, menus clicked, files
 * chosen in its file choosers.
 */
class Gui {

	/** Each start has a system of its own: the registry stand-in keeps its keys in this file. */
	static void freshSystem(File folder) {
		System.setProperty("locator.registry", new File(folder, "registry.properties").getPath());
	}

	/** Starts the program on a database and waits until LoadDB has activated or locked it. */
	static LocatorUI start(String database) throws Exception {
		for (Frame f : Frame.getFrames()) f.dispose();
		// one start a process, as for a user: the last start's connection goes with its window
		if (LocatorDB.getConnection() != null) LocatorDB.getConnection().close();
		LocatorUI.license = null;
		LocatorUI.main(new String[] { database });
		final LocatorUI[] frame = new LocatorUI[1];
		waitFor(() -> {
			for (Frame f : Frame.getFrames())
				if (f instanceof LocatorUI && f.isShowing()) frame[0] = (LocatorUI) f;
			return frame[0] != null && LocatorUI.tabs != null
					&& (LocatorUI.license != null || !LocatorUI.tabs.isEnabledAt(0));
		});
		return frame[0];
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 400; i++) {
			if (onEdt(condition)) return;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	static <T> T onEdt(Callable<T> c) throws Exception {
		final Object[] result = new Object[1];
		final Exception[] error = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = c.call();
			} catch (Exception e) {
				error[0] = e;
			}
		});
		if (error[0] != null) throw error[0];
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	static JMenuItem menu(LocatorUI frame, String... path) {
		Container menu = frame.getJMenuBar();
		for (String name : path) {
			for (Component c : menu instanceof JMenu ? ((JMenu) menu).getMenuComponents() : menu.getComponents()) {
				if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(name)) {
					menu = (Container) c;
					break;
				}
			}
		}
		return (JMenuItem) menu;
	}

	/** Clicks a menu item and waits for the click to be handled. */
	static void click(JMenuItem item) throws Exception {
		onEdt(() -> {
			item.doClick();
			return null;
		});
	}

	/** Clicks a menu item that opens a file chooser, and chooses the file in it. */
	static void choose(JMenuItem item, File file) throws Exception {
		SwingUtilities.invokeLater(item::doClick);
		final JFileChooser[] chooser = new JFileChooser[1];
		waitFor(() -> (chooser[0] = find(JFileChooser.class)) != null);
		onEdt(() -> {
			chooser[0].setSelectedFile(file);
			chooser[0].approveSelection();
			return null;
		});
		onEdt(() -> null);
	}

	/** A showing component of this class, in any window. */
	static <T extends Component> T find(Class<T> type) {
		for (Window w : Window.getWindows()) {
			T found = w.isShowing() ? find(w, type) : null;
			if (found != null) return found;
		}
		return null;
	}

	static <T extends Component> T find(Container container, Class<T> type) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) return type.cast(c);
			if (c instanceof Container) {
				T found = find((Container) c, type);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** A private field of one of the program's panels. */
	static <T> T get(Object owner, String name) throws Exception {
		java.lang.reflect.Field f = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
		f.setAccessible(true);
		@SuppressWarnings("unchecked")
		T t = (T) f.get(owner instanceof Class ? null : owner);
		return t;
	}

	static void type(Object panel, String field, String text) throws Exception {
		onEdt(() -> {
			((javax.swing.text.JTextComponent) get(panel, field)).setText(text);
			return null;
		});
	}

	static void press(Object panel, String button) throws Exception {
		onEdt(() -> {
			((javax.swing.AbstractButton) get(panel, button)).doClick();
			return null;
		});
	}

	static String text(Object panel, String field) throws Exception {
		return onEdt(() -> ((javax.swing.text.JTextComponent) get(panel, field)).getText());
	}

	static String status() throws Exception {
		return onEdt(() -> LocatorUI.statusBar.getText());
	}

	static boolean locked() throws Exception {
		return onEdt(() -> !LocatorUI.tabs.isEnabledAt(0));
	}
}
