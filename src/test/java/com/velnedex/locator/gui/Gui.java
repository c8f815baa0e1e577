package com.velnedex.locator.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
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
		waitFor(() -> window(LocatorUI.class) != null && LocatorUI.tabs != null
				&& (LocatorUI.license != null || !LocatorUI.tabs.isEnabledAt(0)));
		return window(LocatorUI.class);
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

	/** The showing window of this class, or null. */
	static <T extends Window> T window(Class<T> type) {
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isShowing()) return type.cast(w);
		return null;
	}

	/** The texts a window shows in its labels and text fields. */
	static List<String> texts(Container container) {
		List<String> texts = new ArrayList<String>();
		for (Component c : container.getComponents()) {
			if (c instanceof javax.swing.JLabel) texts.add(((javax.swing.JLabel) c).getText());
			if (c instanceof javax.swing.text.JTextComponent) texts.add(((javax.swing.text.JTextComponent) c).getText());
			if (c instanceof Container) texts.addAll(texts((Container) c));
		}
		return texts;
	}

	static void check(Object panel, String button) throws Exception {
		onEdt(() -> {
			((javax.swing.AbstractButton) get(panel, button)).setSelected(true);
			return null;
		});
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

	/** Leaves a field, as the user does with the Tab key or the mouse. */
	static void leave(Object panel, String field) throws Exception {
		onEdt(() -> {
			Component c = get(panel, field);
			for (java.awt.event.FocusListener l : c.getFocusListeners())
				l.focusLost(new java.awt.event.FocusEvent(c, java.awt.event.FocusEvent.FOCUS_LOST));
			return null;
		});
	}

	/** Presses the mouse on a component that acts on mousePressed (icons, popup menu items). */
	static void pressMouse(Object panel, String field) throws Exception {
		onEdt(() -> {
			Component c = get(panel, field);
			for (java.awt.event.MouseListener l : c.getMouseListeners())
				l.mousePressed(new java.awt.event.MouseEvent(c, java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
			return null;
		});
	}

	static void select(Object panel, String combo, Object item) throws Exception {
		onEdt(() -> {
			((javax.swing.JComboBox<?>) get(panel, combo)).setSelectedItem(item);
			return null;
		});
	}

	static void tab(int index) throws Exception {
		onEdt(() -> {
			LocatorUI.tabs.setSelectedIndex(index);
			return null;
		});
	}

	static String text(Object panel, String field) throws Exception {
		return onEdt(() -> ((javax.swing.text.JTextComponent) get(panel, field)).getText());
	}

	/** Runs a step under Canadian French, whose numbers have a decimal comma. */
	static void inCanadianFrench(LabelRulesTest.ThrowingRunnable step) throws Exception {
		java.util.Locale locale = java.util.Locale.getDefault();
		java.util.Locale.setDefault(java.util.Locale.CANADA_FRENCH);
		try {
			step.run();
		} finally {
			java.util.Locale.setDefault(locale);
		}
	}

	static String status() throws Exception {
		return onEdt(() -> LocatorUI.statusBar.getText());
	}

	static boolean locked() throws Exception {
		return onEdt(() -> !LocatorUI.tabs.isEnabledAt(0));
	}

	/** Runs one of the console programs in a folder, as a user does, and returns what it prints. */
	static String run(File folder, String program, String... args) throws Exception {
		Process p = launch(folder, program, args);
		StringBuilder out = new StringBuilder();
		BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
		for (String line; (line = r.readLine()) != null;) out.append(line).append('\n');
		p.waitFor();
		return out.toString();
	}

	static Process launch(File folder, String program, String... args) throws Exception {
		List<String> command = new ArrayList<String>();
		command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
		command.add("-Djava.util.prefs.PreferencesFactory=" + System.getProperty("java.util.prefs.PreferencesFactory"));
		command.add("-Dlocator.registry=" + System.getProperty("locator.registry"));
		command.add("-cp");
		command.add(System.getProperty("java.class.path"));
		command.add("com.velnedex.locator.gui." + program);
		for (String a : args) command.add(a);
		return new ProcessBuilder(command).directory(folder).redirectErrorStream(true).start();
	}
}
