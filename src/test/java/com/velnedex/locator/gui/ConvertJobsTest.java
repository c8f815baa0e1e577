/*
 * Checks the Convert tab end to end through the Gui helper. Each test starts the program on a new
 * registry file and test database in its own temporary folder, then takes the Convert panel from
 * tab 0. The tests set the panel's private fields and press its buttons on the event thread.
 * Results are read back from output fields, the status bar, the Results window's text and map
 * files written under the folder. The trial's conversion count comes from LocatorPreferences, and
 * the fresh registry makes it start at zero.
 */
package com.velnedex.locator.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import javax.swing.JTabbedPane;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

/**
 * The Convert tab's four input tabs, the trial's conversion count and the map outputs.
 */
public class ConvertJobsTest {

	/**
	 * Gives each test its own folder for the registry file, the database and the map files, which
	 * JUnit deletes afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private ConvertPanel convert;

	@Before
	public void start() throws Exception {
		// Points the registry at a new file before the program starts, so no stored keys or counts
		// carry over from another test.
		Gui.freshSystem(tmp.getRoot());
		Gui.start(TestDatabase.create(tmp.getRoot()));
		// Tab 0 is the Convert panel; start has already waited until the program was activated or
		// locked.
		convert = (ConvertPanel) LocatorUI.tabs.getComponentAt(0);
	}

	/**
	 * Selects the input tab: 0 is DLS (the default), 1 is lat/lng, 2 is BCNTS and 3 is UWI, as the
	 * tests below use them.
	 */
	private void inputTab(int index) throws Exception {
		Gui.onEdt(() -> {
			((JTabbedPane) Gui.get(convert, "inTabs")).setSelectedIndex(index);
			return null;
		});
	}

	/**
	 * Returns the static results text of the Results class, where each conversion adds one line,
	 * so eleven conversions give eleven lines.
	 */
	private String results() throws Exception {
		return Gui.text(Results.class, "results");
	}

	@Test
	public void dlsConvertsToEveryFormAndCountsOnTheTrial() throws Exception {
		// Only DMS, DM and BCNTS need their boxes checked here; the DD and the normalized DLS
		// outputs are read without any box being checked.
		Gui.check(convert, "dmsCheckBox");
		Gui.check(convert, "dmCheckBox");
		Gui.check(convert, "bcntsCheckBox");
		// Lower case and missing zeros are accepted in the input. The output pads LSD and section
		// to two digits and township to three.
		Gui.type(convert, "dlsIn", "6-19-83-14w6");
		Gui.press(convert, "convertButton");
		assertEquals("06-19-083-14W6", Gui.text(convert, "dlsOut"));
		assertEquals("N56.208207  W120.194927", Gui.text(convert, "ddOut"));
		assertEquals("N56 12 29.55  W120 11 41.74", Gui.text(convert, "dmsOut"));
		assertEquals("N56 12.4924  W120 11.6956", Gui.text(convert, "dmOut"));
		assertEquals("C-046-J/094-A-01", Gui.text(convert, "bcntsOut"));
		// A Results line holds the grid, four spaces, and then the DD text.
		assertEquals("06-19-083-14W6    N56.208207  W120.194927\n", results());
		// The first conversion of a fresh trial brings the count to 1.
		assertEquals(1, LocatorPreferences.getConvCount());

		// LSD 17 is outside the 1 to 16 range, so the status names the rule and ddOut is emptied
		// instead of keeping the previous result.
		Gui.type(convert, "dlsIn", "17-19-83-14w6");
		Gui.press(convert, "convertButton");
		assertEquals("LSD must be in the range 1 to 16.", Gui.status());
		assertEquals("", Gui.text(convert, "ddOut"));
	}

	@Test
	public void latLngNeedsExactlyOneForm() throws Exception {
		// Pressing convert with none of DD, DMS or DM filled is refused.
		inputTab(1);
		Gui.check(convert, "bcntsCheckBox");
		Gui.press(convert, "convertButton");
		assertEquals("One of DD, DMS, and DM must be set.", Gui.status());
		Gui.type(convert, "ddIn", "N56.208207 W120.194927");
		// DM input writes degrees and minutes without a space, so 5612.4924 means 56 degrees
		// 12.4924 minutes, the same point as the DD above.
		Gui.type(convert, "dmIn", "N5612.4924 W12011.6956");
		Gui.press(convert, "convertButton");
		assertEquals("Only one of DD, DMS, and DM must be set.", Gui.status());

		// With DD cleared only DM is left, and it converts to the same DLS and BCNTS as in the DLS
		// test.
		Gui.type(convert, "ddIn", "");
		Gui.press(convert, "convertButton");
		assertEquals("06-19-083-14W6", Gui.text(convert, "dlsOut"));
		assertEquals("C-046-J/094-A-01", Gui.text(convert, "bcntsOut"));
		assertEquals("N56.208207  W120.194927", Gui.text(convert, "ddOut"));

		Gui.type(convert, "dmIn", "");
		// W97.2 lies east of what the DLS calculation covers, so the conversion is refused with
		// that message.
		Gui.type(convert, "ddIn", "N50 W97.2");
		Gui.press(convert, "convertButton");
		assertEquals("Location is too far east to calculate a DLS coordinate.", Gui.status());
	}

	@Test
	public void bcntsConvertsToLatLngAndDls() throws Exception {
		// On BCNTS input the output is padded the same way: a-48-d/92-h-11 becomes
		// A-048-D/092-H-11.
		inputTab(2);
		Gui.check(convert, "dlsCheckBox");
		Gui.type(convert, "bcntsIn", "a-48-d/92-h-11");
		Gui.press(convert, "convertButton");
		assertEquals("A-048-D/092-H-11", Gui.text(convert, "bcntsOut"));
		assertEquals("N49.535417  W121.465625", Gui.text(convert, "ddOut"));
		// With DLS checked, the Results line starts with the DLS grid found for the BCNTS point.
		assertEquals("14-05-007-26W6    N49.535417  W121.465625\n", results());
		
		Gui.type(convert, "bcntsIn", "A-101-D/092-H-11");
		Gui.press(convert, "convertButton");
		// Unit 101 is past the limit of 100. Clear then leaves getGrid empty.
		assertEquals("Unit must be in the range 1 to 100.", Gui.status());
		Gui.press(convert, "clearButton");
		assertEquals("", Gui.onEdt(convert::getGrid));
	}

	@Test
	public void uwiConvertsToLatLngDlsAndUwi() throws Exception {
		// The middle part of a UWI is its DLS grid, which is why dlsOut shows 07-12-108-05W6.
		inputTab(3);
		Gui.check(convert, "dlsCheckBox");
		Gui.type(convert, "uwiIn", "00/07-12-108-05W6/0");
		Gui.press(convert, "convertButton");
		assertEquals("00/07-12-108-05W6/0", Gui.text(convert, "uwiOut"));
		assertEquals("07-12-108-05W6", Gui.text(convert, "dlsOut"));
		assertEquals("N58.362435  W118.670763", Gui.text(convert, "ddOut"));

		// A bare DLS grid has no '/' parts, so the UWI input refuses it.
		Gui.type(convert, "uwiIn", "07-12-108-05W6");
		Gui.press(convert, "convertButton");
		assertEquals("UWI must have three fields separated by the '/' character.", Gui.status());
	}

	@Test
	public void theEleventhConversionOfATrialLocksTheProgram() throws Exception {
		// Ten conversions run unlocked. The eleventh still converts and adds its line, which is
		// why Results holds 11 lines, and then it locks the tabs.
		Gui.type(convert, "dlsIn", "07-12-108-05W6");
		for (int i = 0; i < 10; i++) Gui.press(convert, "convertButton");
		assertTrue(!Gui.locked());
		Gui.press(convert, "convertButton");
		assertEquals("The limit of ten coordinate conversions has been reached", Gui.status());
		assertTrue(Gui.locked());
		assertEquals(11, results().split("\n").length);
	}

	@Test
	public void bcntsAndBcgsLabelsConvertBackToTheirOwnCell() throws Exception {
		// GeoLocation takes west longitude as a positive number. The cell corner 49.5, 121.5 gives
		// D-091-I/092-H-05, which must convert back to within 1/240 of a degree of 49.5.
		GeoLocation edge = new GeoLocation(49.5, 121.5);
		BcntsLocation bcnts = new BcntsLocation();
		bcnts.setBCNTS(edge.getBcntsLocation().getBCNTS());
		assertEquals("D-091-I/092-H-05", bcnts.getBCNTS());
		assertEquals(49.5, bcnts.getGeoLocation().getLatitude(), 1 / 240.0);

		// For BCGS, the label converts back to its cell centre, N49.5375 W121.475, rather than the
		// input point, and that centre gives the same label again.
		GeoLocation point = new GeoLocation(49.537, 121.463);
		BcgsLocation bcgs = new BcgsLocation();
		bcgs.setBCGS(point.getBcgsLocation().getBCGS());
		assertEquals("092H.053.2.3", bcgs.getBCGS());
		GeoLocation centre = bcgs.getGeoLocation();
		assertEquals("N49.537500  W121.475000", centre.getDD());
		assertEquals("092H.053.2.3", centre.getBcgsLocation().getBCGS());
	}

	@Test
	public void mapWritesGpxAndGpiFilesAtThePreferencePaths() throws Exception {
		// Before any conversion there is no point, so nothing is mapped.
		Gui.press(convert, "mapButton");
		assertEquals("No locations output to the map.", Gui.status());

		File gpx = new File(tmp.getRoot(), "map.gpx");
		File gpi = new File(tmp.getRoot(), "map.gpi");
		// The map writers take their file paths and symbol from LocatorPreferences, so these are
		// set before mapButton is pressed.
		LocatorPreferences.setGpxFname(gpx.getPath());
		LocatorPreferences.setGpiFname(gpi.getPath());
		LocatorPreferences.setMapSym("Navaid, Green");
		Gui.type(convert, "dlsIn", "07-12-108-05W6");
		Gui.press(convert, "convertButton");

		Gui.check(convert, "gpxItem");
		// Under a decimal-comma locale the GPX must still write lat and lon with a decimal point,
		// as the attribute checks below expect.
		Gui.inCanadianFrench(() -> Gui.press(convert, "mapButton"));
		assertEquals("One location was output to the GPX file.", Gui.status());
		Element wpt = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(gpx)
				.getElementsByTagName("wpt").item(0);
		// GPX writes west longitude as a negative number.
		assertEquals("58.362435", wpt.getAttribute("lat"));
		assertEquals("-118.670763", wpt.getAttribute("lon"));
		assertEquals("07-12-108-05W6", wpt.getElementsByTagName("name").item(0).getTextContent());
		assertEquals("Navaid, Green", wpt.getElementsByTagName("sym").item(0).getTextContent());

		Gui.check(convert, "gpiItem");
		Gui.press(convert, "mapButton");
		assertEquals("One location was output to the GPI file.", Gui.status());
		assertEquals(1, gpiWaypoints(gpi));

		// A rejected lat/lng input leaves nothing to map; a point outside BC still maps.
		inputTab(1);
		Gui.press(convert, "convertButton");
		Gui.press(convert, "mapButton");
		assertEquals("No locations output to the map.", Gui.status());
		Gui.check(convert, "bcntsCheckBox");
		Gui.type(convert, "ddIn", "N52.5 W110.5");
		Gui.press(convert, "convertButton");
		// GPI is still the selected output from the earlier check, so the status names the GPI
		// file.
		Gui.press(convert, "mapButton");
		assertEquals("One location was output to the GPI file.", Gui.status());
	}

	/** Checks a GPI file's header and counts its waypoint records. */
	static int gpiWaypoints(File gpi) throws Exception {
		// GPI integers are little-endian, so the order is set before any getInt call.
		ByteBuffer bb = ByteBuffer.wrap(Files.readAllBytes(gpi.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals("GRMREC00", new String(bb.array(), 8, 8, "US-ASCII"));
		assertEquals("POI", new String(bb.array(), 38, 3, "US-ASCII"));
		// Moves forward one byte at a time to the first int that equals the waypoint record tag.
		int pos = 0;
		while (bb.getInt(pos) != 524290) pos++;
		int n = 0;
		// Hops from record to record: each record is 12 bytes plus the length stored at pos + 4,
		// so a length of 20 moves pos by 32.
		for (; bb.getInt(pos) == 524290; n++) pos += 12 + bb.getInt(pos + 4);
		// The run of waypoint records must be followed by 65535.
		assertEquals(65535, bb.getInt(pos));
		return n;
	}

	@Test
	public void googleMapNeedsAPoint() {
		// display must throw when it has no points. If it returns normally, control reaches the
		// AssertionError below.
		try {
			new GoogleMap().display();
		} catch (Exception e) {
			assertEquals("No points were displayed on Google Maps", e.getMessage());
			return;
		}
		throw new AssertionError();
	}
}
