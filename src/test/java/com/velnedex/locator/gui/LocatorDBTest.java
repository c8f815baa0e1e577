/*
 * Checks LocatorDB and LocatorPreferences directly, without the window, on a SQLite database built
 * from locator.sql and connected before each test. location builds a complete record with NaN for
 * every number left unset. find calls LocatorDB.find with every other pattern field empty, and
 * names reduces the results to "company sgrid" strings for comparison. The tests cover storing,
 * finding by pattern and date, loading, replacing, deleting, a CSV export and import round trip, a
 * short import line, the preferences file and the conversion counter.
 */
package com.velnedex.locator.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Locations, their export and import, and the preferences, on a database made from the shipped
 * schema.
 */
public class LocatorDBTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void connect() throws Exception {
		TestDatabase.connect(tmp.getRoot());
	}

	/**
	 * NaN marks a number with no value; the load checks below expect it back as NaN, not zero.
	 */
	static Location location(String company, String sgrid, String comment) {
		Location loc = new Location();
		loc.setCompany(company);
		loc.setField("Field");
		loc.setGridType("DLS");
		loc.setSgrid(sgrid);
		loc.setSlat(Double.NaN);
		loc.setSlng(Double.NaN);
		loc.setDgrid("");
		loc.setDlat(Double.NaN);
		loc.setDlng(Double.NaN);
		loc.setLocType("Well");
		loc.setLocQual("");
		loc.setLocName("Name");
		loc.setComment(comment);
		loc.setEntry("Road");
		loc.setAccess(1);
		loc.setElev(650.5);
		loc.setPressure(Double.NaN);
		loc.setAlat(Double.NaN);
		loc.setAlng(Double.NaN);
		loc.setAelev(Double.NaN);
		loc.setGlat(52.5);
		loc.setGlng(114.25);
		loc.setGelev(Double.NaN);
		loc.setUserId("tester");
		loc.setUrl("");
		return loc;
	}

	/**
	 * Empty pattern fields match anything. modified takes a yyyy-MM-dd date: today matches both
	 * locations stored by the test, and 2999-01-01 matches none.
	 */
	static List<LocFindResult> find(String company, String sgrid, String modified) throws Exception {
		LocationPattern pat = new LocationPattern();
		pat.setCompany(company);
		pat.setField("");
		pat.setGridType("");
		pat.setSgrid(sgrid);
		pat.setDgrid("");
		pat.setLocType("");
		pat.setLocQual("");
		pat.setLocName("");
		pat.setComment("");
		pat.setUserId("");
		pat.setModified(modified);
		return LocatorDB.find(pat);
	}

	static String names(List<LocFindResult> found) {
		List<String> names = new ArrayList<String>();
		for (LocFindResult r : found) names.add(r.getCompany() + " " + r.getSgrid());
		return names.toString();
	}

	@Test
	public void storeFindLoadUpdateAndDelete() throws Exception {
		Location acme = location("Acme", "07-12-108-05W6", "first");
		LocatorDB.store(acme);
		LocatorDB.store(location("Beta", "01-01-001-01W4", ""));
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

		// Company matching ignores case, so 'acme' finds Acme. '*' is a wildcard, so '0*' matches
		// both grids, which start with 0.
		assertEquals("[Acme 07-12-108-05W6]", names(find("acme", "", "")));
		assertEquals("[Acme 07-12-108-05W6, Beta 01-01-001-01W4]", names(find("", "0*", "")));
		assertEquals(2, find("", "", today).size());
		assertEquals(0, find("", "", "2999-01-01").size());

		Location loaded = new Location();
		// load fills in the passed Location from the row with this locId.
		loaded.setLocId(acme.getLocId());
		LocatorDB.load(loaded);
		assertEquals("first", loaded.getComment());
		assertEquals(650.5, loaded.getElev(), 0);
		assertTrue(Double.isNaN(loaded.getAelev()));
		assertEquals(52.5, loaded.getGlat(), 0);

		// Storing the same company and grid again replaces the row instead of adding one. The new
		// object gets the existing locId, and the loaded comment becomes "second".
		Location again = location("Acme", "07-12-108-05W6", "second");
		LocatorDB.store(again);
		assertEquals(acme.getLocId(), again.getLocId());
		LocatorDB.load(loaded);
		assertEquals("second", loaded.getComment());

		LocatorDB.delete(acme.getLocId());
		assertEquals("[Beta 01-01-001-01W4]", names(find("", "", "")));
		// Deleting a locId that is already gone throws instead of doing nothing.
		try {
			LocatorDB.delete(acme.getLocId());
			fail();
		} catch (Exception e) {
			assertEquals("No such location in the database - nothing deleted.", e.getMessage());
		}
	}

	@Test
	public void exportThenImportGivesTheSameLocations() throws Exception {
		// Export and import check the licence kind, so a default License is set before they run.
		LocatorUI.license = new License();
		// The comma in the company, and the newline and comma in the comment, check that the CSV
		// quoting keeps each field whole.
		LocatorDB.store(location("Acme, Ltd", "07-12-108-05W6", "line one\nline, two"));
		LocatorDB.store(location("Beta", "01-01-001-01W4", ""));
		File csv = tmp.newFile("locations.csv");
		// A locale with a decimal comma writes the same file.
		Gui.inCanadianFrench(() -> LocatorDB.exportLocations(csv));
		assertEquals(2, LocatorDB.getExportCount());

		// Deleting locId 1, the first row stored, removes Acme. The import then adds Acme back
		// and, matching on company and grid, does not duplicate Beta.
		LocatorDB.delete(1);
		LocatorDB.importLocations(csv);
		// getLineNumber counts the header too: the header plus two locations gives 3.
		assertEquals(3, LocatorDB.getLineNumber());
		assertEquals("[Acme, Ltd 07-12-108-05W6, Beta 01-01-001-01W4]", names(find("", "", "")));
		Location loc = new Location();
		loc.setLocId(find("acme*", "", "").get(0).getLocId());
		LocatorDB.load(loc);
		assertEquals("line one\nline, two", loc.getComment());
		assertEquals(114.25, loc.getGlng(), 1e-9);
		assertTrue(Double.isNaN(loc.getPressure()));

		File exported = tmp.newFile("again.csv");
		LocatorDB.exportLocations(exported);
		// The second export, in the default locale, must equal the first byte for byte, so the
		// decimal-comma export wrote points.
		assertEquals(new String(Files.readAllBytes(csv.toPath())), new String(Files.readAllBytes(exported.toPath())));
	}

	@Test
	public void importStopsOnAShortLineAndKeepsTheLocations() throws Exception {
		LocatorUI.license = new License();
		LocatorDB.store(location("Acme", "07-12-108-05W6", ""));
		File csv = tmp.newFile("bad.csv");
		FileWriter fw = new FileWriter(csv);
		// A header and then one line of only three fields.
		fw.write("HEADER\n\"Beta\",\"F\",\"DLS\"\n");
		fw.close();
		try {
			LocatorDB.importLocations(csv);
			fail();
		} catch (Exception e) {
			assertEquals("The number of fields in an imported location must be 27 but was not.", e.getMessage());
		}
		assertEquals(2, LocatorDB.getLineNumber());
		assertEquals("[Acme 07-12-108-05W6]", names(find("", "", "")));
	}

	@Test
	public void preferencesFileKeepsAMapSymbolWithAComma() throws Exception {
		LocatorPreferences.setUser("tester");
		LocatorPreferences.setGpxFname("/tmp/a.gpx");
		// A comma inside a value checks the quoting of the preferences CSV.
		LocatorPreferences.setMapSym("Navaid, Green");
		File file = tmp.newFile("preferences.csv");
		new PreferencesFile(file).store();
		// Values are changed between store and load, so the assertions show that load restores
		// them from the file.
		LocatorPreferences.setUser("other");
		LocatorPreferences.setMapSym("Flag");
		new PreferencesFile(file).load();
		assertEquals("tester", LocatorPreferences.getUser());
		assertEquals("/tmp/a.gpx", LocatorPreferences.getGpxFname());
		assertEquals("Navaid, Green", LocatorPreferences.getMapSym());
	}

	@Test
	public void conversionCountStopsAtTen() throws Exception {
		// incConvCount returns the new count, 1 through 10; the eleventh call throws and leaves
		// the count at 10.
		for (int i = 1; i <= 10; i++) assertEquals(i, LocatorPreferences.incConvCount());
		try {
			LocatorPreferences.incConvCount();
			fail();
		} catch (Exception e) {
			assertEquals("The limit of ten coordinate conversions has been reached", e.getMessage());
		}
		assertEquals(10, LocatorPreferences.getConvCount());
	}
}
