/*
 * Exercises menus of the running window through the Gui helpers. It covers editing, exporting and
 * importing preferences, and importing and exporting locations under trial and production
 * licences. It also covers the help viewer's handling of inner and outside links, the Support
 * window, and the select-all, copy and clear items of the Results and Alerts tabs. Before each
 * test, Gui.freshSystem is called and the window is started on a new database, so each test begins
 * on a trial licence. Status and Alerts texts are compared exactly.
 */
package com.velnedex.locator.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tools > Preferences and Locations, Help > Support, and the Results and Alerts menus.
 */
public class MenuJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * The main window started for the current test.
	 */
	private LocatorUI frame;

	@Before
	public void start() throws Exception {
		Gui.freshSystem(tmp.getRoot());
		frame = Gui.start(TestDatabase.create(tmp.getRoot()));
	}

	@Test
	public void preferencesAreEditedExportedAndImported() throws Exception {
		Gui.click(Gui.menu(frame, "Tools", "Preferences", "Edit"));
		EditPreferences prefs = Gui.window(EditPreferences.class);
		// Clear puts the fields back to their defaults, as the nRoute path shows.
		Gui.press(prefs, "btnClear");
		assertEquals("c:\\Garmin\\nRoute\\locator.gpx", Gui.text(prefs, "txtNroute"));
		Gui.type(prefs, "txtUser", "tester");
		Gui.type(prefs, "txtGpx", "/maps/locator.gpx");
		Gui.select(prefs, "cmbxSymbol", "Navaid, Green");
		Gui.press(prefs, "btnSave");
		assertEquals("Preferences saved to database.", Gui.status());
		assertEquals("tester", LocatorPreferences.getUser());
		assertEquals("/maps/locator.gpx", LocatorPreferences.getGpxFname());
		assertEquals("Navaid, Green", LocatorPreferences.getMapSym());

		File csv = new File(tmp.getRoot(), "preferences.csv");
		Gui.choose(Gui.menu(frame, "Tools", "Preferences", "Export"), csv);
		assertEquals("Exported preferences from the database.", Gui.status());
		// The user is changed after the export, so the import is seen to restore "tester".
		LocatorPreferences.setUser("other");
		Gui.choose(Gui.menu(frame, "Tools", "Preferences", "Import"), csv);
		assertEquals("Imported preferences to the database.", Gui.status());
		assertEquals("tester", LocatorPreferences.getUser());
		// A file that doesn't exist is reported on the status line rather than thrown.
		Gui.choose(Gui.menu(frame, "Tools", "Preferences", "Import"), new File(tmp.getRoot(), "none.csv"));
		assertEquals("Couldn't import preferences to the database.", Gui.status());
	}

	/**
	 * Writes a header and n lines of 27 comma-separated fields. LSD runs from 1 to n, so each line
	 * is a different location. The quoted comment "a, b" holds a comma.
	 */
	private File locations(int n) throws Exception {
		File csv = tmp.newFile();
		FileWriter fw = new FileWriter(csv);
		fw.write("HEADER\n");
		for (int lsd = 1; lsd <= n; lsd++)
			fw.write("\"Acme\",\"North\",\"DLS\",,,\"" + lsd + "-01-001-01W4\",,,\"\",NaN,NaN,\"Well\",\"\",\"\","
					+ "\"a, b\",\"\",1,NaN,NaN,NaN,NaN,NaN,NaN,NaN,NaN,\"tester\",\"\"\n");
		fw.close();
		return csv;
	}

	@Test
	public void aTrialImportsTenLocationsAndExportsNone() throws Exception {
		Gui.choose(Gui.menu(frame, "Tools", "Locations", "Import"), locations(10));
		assertEquals("Imported 10 locations to the database.", Gui.status());
		Gui.choose(Gui.menu(frame, "Tools", "Locations", "Import"), locations(11));
		assertTrue(Gui.status().startsWith("Couldn't import text line number 12 from "));
		assertTrue(Gui.text(Alerts.class, "errors").contains("A trial license can be used to import a maximum of ten locations"));

		// Clicked rather than chosen with a file: under a trial, export stops with a status
		// message.
		Gui.click(Gui.menu(frame, "Tools", "Locations", "Export"));
		assertEquals("Can't export locations with a trial license", Gui.status());

		License production = LocatorPreferences.getLicense();
		production.setIsProduction(true);
		// Setting LocatorUI.license directly makes the running program production without
		// importing a licence.
		LocatorUI.license = production;
		File csv = new File(tmp.getRoot(), "locations.csv");
		Gui.choose(Gui.menu(frame, "Tools", "Locations", "Export"), csv);
		assertEquals("Exported 10 locations from the database.", Gui.status());
		// The header plus ten locations gives 11 lines.
		assertEquals(11, Files.readAllLines(csv.toPath()).size());
	}

	@Test
	public void helpContentsFollowsInnerLinksAndSendsOutsideLinksToTheBrowser() throws Exception {
		// Clicked through invokeLater so the test thread can poll with waitFor until the viewer
		// shows its first page.
		javax.swing.SwingUtilities.invokeLater(Gui.menu(frame, "Help", "Contents")::doClick);
		final javax.help.JHelpContentViewer[] viewer = new javax.help.JHelpContentViewer[1];
		Gui.waitFor(() -> (viewer[0] = Gui.find(javax.help.JHelpContentViewer.class)) != null
				&& viewer[0].getCurrentURL() != null);
		assertTrue(viewer[0].getCurrentURL().getPath().endsWith("help/overview.html"));
		java.net.URL page = new java.net.URL(viewer[0].getCurrentURL(), "convert.html");
		java.net.URL wiki = new java.net.URL("http://www.wiki-site.example/locator_wiki");
		// An activated outside link must leave the viewer on the overview page, while an inner
		// link must move it to convert.html.
		Gui.onEdt(() -> {
			javax.swing.plaf.ComponentUI ui = viewer[0].getUI();
			assertTrue(ui instanceof ExternalLinkContentViewerUI);
			((ExternalLinkContentViewerUI) ui).hyperlinkUpdate(new javax.swing.event.HyperlinkEvent(viewer[0],
					javax.swing.event.HyperlinkEvent.EventType.ACTIVATED, wiki));
			return null;
		});
		assertTrue(viewer[0].getCurrentURL().getPath().endsWith("help/overview.html"));
		Gui.onEdt(() -> {
			((ExternalLinkContentViewerUI) viewer[0].getUI()).hyperlinkUpdate(new javax.swing.event.HyperlinkEvent(
					viewer[0], javax.swing.event.HyperlinkEvent.EventType.ACTIVATED, page));
			return null;
		});
		// The test polls for the new URL instead of asserting it at once.
		Gui.waitFor(() -> viewer[0].getCurrentURL().getPath().endsWith("help/convert.html"));
	}

	@Test
	public void supportShowsHowToGetHelp() throws Exception {
		javax.swing.SwingUtilities.invokeLater(Gui.menu(frame, "Help", "Support")::doClick);
		Gui.waitFor(() -> Gui.window(Support.class) != null);
		Support support = Gui.window(Support.class);
		assertTrue(Gui.texts(support.getContentPane()).contains("support@company.example"));
		support.dispose();
	}

	@Test
	public void resultsAndAlertsCopyClearAndSelectAll() throws Exception {
		// The tabs are found by index: 0 is Convert, 3 is Results and 4 is Alerts.
		ConvertPanel convert = (ConvertPanel) LocatorUI.tabs.getComponentAt(0);
		// Converting one DLS label adds a results line: the label, four blanks, then the lat/long
		// in decimal degrees.
		Gui.type(convert, "dlsIn", "07-12-108-05W6");
		Gui.press(convert, "convertButton");
		Results results = (Results) LocatorUI.tabs.getComponentAt(3);
		Gui.pressMouse(results, "mntmSelectAll");
		Gui.pressMouse(results, "mntmCopy");
		assertEquals("07-12-108-05W6    N58.362435  W118.670763\n",
				Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
		Gui.pressMouse(results, "mntmClear");
		assertEquals("", Gui.text(Results.class, "results"));

		Alerts alerts = (Alerts) LocatorUI.tabs.getComponentAt(4);
		// Alerts.setText is static and is called on the event thread.
		Gui.onEdt(() -> {
			Alerts.setText("an alert");
			return null;
		});
		Gui.pressMouse(alerts, "mntmSelectAll");
		Gui.pressMouse(alerts, "mntmCopy");
		assertEquals("an alert\n", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
		Gui.pressMouse(alerts, "mntmClear");
		assertEquals("", Gui.text(Alerts.class, "errors"));
	}
}
