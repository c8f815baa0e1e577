/*
 * Checks the Edit and Find tabs, and what switching tabs carries over, through the Gui helper.
 * Each test runs on a new registry and test database, with the user preference set to tester.
 * Locations are typed into the Edit panel's private fields and saved. They are then read back with
 * LocatorDB.load by id, or through the Find panel's table and status text. Gui.leave sends
 * focus-lost events because the panel fills derived fields such as lat/lng and pressure only then.
 * Gui.tab changes tabs so that each panel's switch handling runs.
 */
package com.velnedex.locator.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JTable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The Edit and Find tabs, and the data that moving between tabs carries.
 */
public class EditFindJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private EditPanel edit;
	private FindPanel find;
	private ConvertPanel convert;

	@Before
	public void start() throws Exception {
		Gui.freshSystem(tmp.getRoot());
		Gui.start(TestDatabase.create(tmp.getRoot()));
		LocatorPreferences.setUser("tester");
		convert = (ConvertPanel) LocatorUI.tabs.getComponentAt(0);
		find = (FindPanel) LocatorUI.tabs.getComponentAt(1);
		edit = (EditPanel) LocatorUI.tabs.getComponentAt(2);
	}

	/**
	 * Starts from a cleared form so nothing from the previous entry leaks in. The field text is
	 * always North, so entries differ only in company, grid and type.
	 */
	private void enter(String company, String grid, String type) throws Exception {
		Gui.press(edit, "clearButton");
		Gui.type(edit, "companyText", company);
		Gui.type(edit, "txtField", "North");
		Gui.select(edit, "gridType", "DLS");
		Gui.type(edit, "sgridText", grid);
		// Leaving the grid field normalizes it and fills its lat/lng.
		Gui.leave(edit, "sgridText");
		Gui.select(edit, "cmbxLocType", type);
	}

	/**
	 * The number of rows now in the Find table, read on the event thread.
	 */
	private int rows() throws Exception {
		return Gui.onEdt(() -> ((JTable) Gui.get(find, "jTable")).getRowCount());
	}

	@Test
	public void editSavesUpdatesDeletesAndClearsALocation() throws Exception {
		// Typing 7-12-108-5w6 gives the padded grid and its lat/lng as soon as the field is left.
		enter("Acme", "7-12-108-5w6", "Gas Well");
		assertEquals("07-12-108-05W6", Gui.text(edit, "sgridText"));
		assertEquals("N58.362435  W118.670763", Gui.text(edit, "sLatLngText"));
		Gui.type(edit, "dgridText", "8-12-108-5w6");
		Gui.leave(edit, "dgridText");
		assertTrue(Gui.text(edit, "dLatLngText").startsWith("N58.36"));
		Gui.type(edit, "txtLocQual", "A");
		// The name label acts on a mouse press, not a click. It builds the name from company,
		// grid, type and qualifier.
		Gui.pressMouse(edit, "lblSetLocationName");
		assertEquals("Acme -- 07-12-108-05W6 -- Gas Well A", Gui.text(edit, "txtLocName"));
		Gui.type(edit, "commentText", "first line\nsecond");
		Gui.type(edit, "txtElev", "1000");
		// Leaving the elevation field fills pressure: 1000 gives " 90.260", seven characters wide.
		Gui.leave(edit, "txtElev");
		assertEquals(" 90.260", Gui.text(edit, "txtPressure"));
		Gui.type(edit, "aLatLngText", "N58.3624 W118.6707");
		Gui.type(edit, "aElevText", "640");
		// Each comboBoxEdited event adds the edited text to the URL list. After a and then b are
		// added, the saved url is a.
		Gui.onEdt(() -> {
			JComboBox<Object> urls = Gui.get(edit, "urlCombo");
			urls.setSelectedItem("http://a.example");
			urls.getActionListeners()[0].actionPerformed(new java.awt.event.ActionEvent(urls, 0, "comboBoxEdited"));
			urls.setSelectedItem("http://b.example");
			urls.getActionListeners()[0].actionPerformed(new java.awt.event.ActionEvent(urls, 0, "comboBoxEdited"));
			return null;
		});
		// editCut is a popup item that acts on mousePressed, so it is driven with pressMouse.
		Gui.pressMouse(edit, "editCut");
		Gui.press(edit, "saveButton");
		assertEquals("Location stored in database.", Gui.status());

		Location stored = new Location();
		// The save sets locId, and loading by that id reads back what reached the database,
		// including the user tester taken from the preference.
		stored.setLocId(Gui.get(edit, "locId"));
		LocatorDB.load(stored);
		assertEquals("http://a.example", stored.getUrl());
		assertEquals(90.26, stored.getPressure(), 1e-9);
		assertEquals(640, stored.getAelev(), 0);
		assertEquals("tester", stored.getUserId());
		assertEquals("08-12-108-05W6", stored.getDgrid());
		assertEquals(58.36, stored.getDlat(), 0.01);

		// Saving the same form a second time updates that row: reloading the same locId shows the
		// new comment.
		Gui.type(edit, "commentText", "changed");
		Gui.press(edit, "saveButton");
		Location updated = new Location();
		updated.setLocId(stored.getLocId());
		LocatorDB.load(updated);
		assertEquals("changed", updated.getComment());

		Gui.press(edit, "deleteButton");
		assertEquals("Location removed from database.", Gui.status());
		// After Clear there is no locId, so Delete is refused with its own message.
		Gui.press(edit, "clearButton");
		assertEquals("", Gui.text(edit, "companyText"));
		Gui.press(edit, "deleteButton");
		assertEquals("This location can't be deleted because it hasn't been created yet.", Gui.status());
	}

	@Test
	public void editRefusesALocationThatFailsItsChecks() throws Exception {
		enter("Acme", "07-12-108-05W6", "Gas Well");
		// A grid of a single space counts as having no value.
		Gui.type(edit, "sgridText", " ");
		Gui.press(edit, "saveButton");
		assertEquals("Grid coordinate must have a value.", Gui.status());

		enter("Acme", "07-12-108-05W6", "Gas Well");
		// 5001 is one past the GPS elevation limit of 5000.
		Gui.type(edit, "gElevText", "5001");
		Gui.press(edit, "saveButton");
		assertEquals("GPS elevation must be numeric and in the range 0 to 5000.", Gui.status());

		enter("Acme", "07-12-108-05W6", "Gas Well");
		// Elevation is checked when its field is left, while GPS elevation is checked on save.
		Gui.type(edit, "txtElev", "-5");
		Gui.leave(edit, "txtElev");
		assertEquals("Elevation must be numeric and in the range 0 to 5000.", Gui.status());

		// With the user preference empty, the save is refused even though every location field is
		// valid.
		LocatorPreferences.setUser("");
		enter("Acme", "07-12-108-05W6", "Gas Well");
		Gui.press(edit, "saveButton");
		assertEquals("User name must have a value.", Gui.status());
	}

	@Test
	public void findMatchesFieldsWildcardsAndDateThenDeletesAndMaps() throws Exception {
		// Three rows are saved: two Acme and one Beta. Two share grid 07-12-108-05W6 and two share
		// type Office.
		enter("Acme", "07-12-108-05W6", "Gas Well");
		Gui.press(edit, "saveButton");
		enter("Acme", "06-19-083-14W6", "Office");
		Gui.press(edit, "saveButton");
		enter("Beta", "07-12-108-05W6", "Office");
		Gui.press(edit, "saveButton");

		Gui.tab(1);
		// ac* with Today matches both Acme rows, so the matching ignores case.
		Gui.type(find, "companyText", "ac*");
		Gui.select(find, "cmbxDateModified", "Today");
		Gui.press(find, "findButton");
		assertEquals("2 locations in table.", Gui.status());
		// 2999-01-01 matches nothing because every row was saved during this test.
		Gui.select(find, "cmbxDateModified", "");
		Gui.type(find, "txtDateModified", "2999-01-01");
		Gui.press(find, "findButton");
		assertEquals("No locations in table.", Gui.status());
		// Choosing a date in the combo copies it into the date text field.
		Gui.select(find, "cmbxDateModified", "2999-01-02");
		assertEquals("2999-01-02", Gui.text(find, "txtDateModified"));
		Gui.type(find, "txtDateModified", "");
		// companyText still holds ac*, so Office narrows the results to the single Acme office.
		Gui.select(find, "cmbxLocType", "Office");
		Gui.select(find, "gridType", "DLS");
		Gui.press(find, "findButton");
		assertEquals(1, rows());

		File gpx = new File(tmp.getRoot(), "find.gpx");
		LocatorPreferences.setGpxFname(gpx.getPath());
		// Clearing company and type widens the table to all three rows before they are mapped.
		Gui.select(find, "cmbxLocType", "");
		Gui.type(find, "companyText", "");
		Gui.press(find, "findButton");
		Gui.check(find, "gpxItem");
		Gui.press(find, "btnMap");
		assertEquals("3 locations were output to the GPX file.", Gui.status());
		Document doc = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(gpx);
		assertEquals(3, doc.getElementsByTagName("wpt").getLength());
		// bounds spans the points' longitudes: 06-19-083-14W6 gives the minimum -120.194927 and
		// 07-12-108-05W6 gives the maximum -118.670763.
		Element bounds = (Element) doc.getElementsByTagName("bounds").item(0);
		assertEquals("-120.194927", bounds.getAttribute("minlon"));
		assertEquals("-118.670763", bounds.getAttribute("maxlon"));

		// With no row selected, Delete removes nothing.
		Gui.press(find, "btnDelete");
		assertEquals(3, rows());
		// Selecting rows 0 and 1 deletes two of the three rows and leaves one.
		Gui.onEdt(() -> {
			((JTable) Gui.get(find, "jTable")).setRowSelectionInterval(0, 1);
			return null;
		});
		Gui.press(find, "btnDelete");
		assertEquals(1, rows());
	}

	@Test
	public void movingBetweenTabsCarriesTheLocation() throws Exception {
		// A grid converted on the Convert tab shows up in the Edit tab's grid field when that tab
		// is selected.
		Gui.type(convert, "dlsIn", "6-19-83-14W6");
		Gui.press(convert, "convertButton");
		Gui.tab(2);
		assertEquals("06-19-083-14W6", Gui.text(edit, "sgridText"));
		Gui.type(edit, "companyText", "Acme");
		Gui.press(edit, "saveButton");

		Gui.tab(1);
		Gui.press(find, "findButton");
		// With a Find row selected, switching to Convert puts that row's grid into the DLS input.
		Gui.onEdt(() -> {
			((JTable) Gui.get(find, "jTable")).setRowSelectionInterval(0, 0);
			return null;
		});
		Gui.tab(0);
		assertEquals("06-19-083-14W6", Gui.text(convert, "dlsIn"));

		Gui.tab(2);
		// After Edit is cleared, going through Find brings back the selected row, company
		// included.
		Gui.press(edit, "clearButton");
		Gui.tab(1);
		Gui.tab(2);
		assertEquals("Acme", Gui.text(edit, "companyText"));

		// A UWI grid on Edit goes into the Convert tab's UWI input rather than its DLS input.
		Gui.select(edit, "gridType", "UWI");
		Gui.type(edit, "sgridText", "00/07-12-108-05W6/0");
		Gui.tab(0);
		assertEquals("00/07-12-108-05W6/0", Gui.text(convert, "uwiIn"));
	}
}
