/*
 * Checks four further programs. LocatorExport is driven as a window. CheckDlsConversion, GpiChip
 * and SkConvert run as separate processes in the temporary folder through Gui.launch and Gui.run,
 * and their printed lines are compared. Each test builds its own database or input file there.
 */
package com.velnedex.locator.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * LocatorExport, CheckDlsConversion, GpiChip and SkConvert.
 */
public class OtherProgramsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void locatorExportWritesLicensePreferencesAndLocations() throws Exception {
		Gui.freshSystem(tmp.getRoot());
		String db = TestDatabase.create(tmp.getRoot());
		Gui.start(db);
		LocatorDB.store(LocatorDBTest.location("Acme", "07-12-108-05W6", ""));
		File to = tmp.newFolder("export");

		// The window refuses until both the database path and the folder are filled in, then
		// writes license.txt, preferences.csv and locations.csv to the folder.
		LocatorExport export = Gui.onEdt(() -> new LocatorExport());
		Gui.press(export, "btnExport");
		assertEquals("Enter a database pathname.", Gui.text(export, "txtStatus"));
		Gui.type(export, "txtDatabase", db);
		Gui.press(export, "btnExport");
		assertEquals("Enter an export folder pathname.", Gui.text(export, "txtStatus"));
		Gui.type(export, "txtTo", to.getPath());
		Gui.press(export, "btnExport");
		assertEquals("The database has been exported.", Gui.text(export, "txtStatus"));
		assertTrue(new LicenseFile(new File(to, "license.txt")).load().isLimited());
		assertTrue(new File(to, "preferences.csv").exists());
		// The header plus the one stored location.
		assertEquals(2, Files.readAllLines(new File(to, "locations.csv").toPath()).size());
		export.dispose();
	}

	@Test
	public void checkDlsConversionWalksTheMeridians() throws Exception {
		String db = TestDatabase.create(tmp.getRoot());
		Process p = Gui.launch(tmp.getRoot(), "CheckDlsConversion", db);
		BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
		// Only the first progress line is read before the process is destroyed, so the test
		// doesn't wait for the whole walk.
		assertEquals("mrd: 3 rng: 1", r.readLine());
		p.destroy();
	}

	@Test
	public void gpiChipWritesAWaypointForEachLsdOfTheThirdMeridian() throws Exception {
		String db = TestDatabase.create(tmp.getRoot());
		String out = Gui.run(tmp.getRoot(), "GpiChip", db);
		assertTrue(out, out.endsWith("mrd: 3 rng: 30\n"));
		int n = ConvertJobsTest.gpiWaypoints(new File(tmp.getRoot(), "chip.gpi"));
		// n must exceed 100000 and be at most 30 × 21 × 36 × 16 = 362880.
		assertTrue("" + n, n > 100000 && n <= 30 * 21 * 36 * 16);
	}

	@Test
	public void skConvertSortsCornersAndSetsDuplicatesAside() throws Exception {
		File in = tmp.newFile("corners.csv");
		FileWriter fw = new FileWriter(in);
		// Fields four to six give corner, section and township-range-meridian; the last six give
		// latitude and longitude, each in degrees, minutes and seconds.
		fw.write("a,b,c,NE,12,T012R05W3,x,50,30,36,106,15,0\n");
		fw.write("a,b,c,SW,1,T002R01W3,x,49,5,0,106,0,0\n");
		fw.write("a,b,c,CTR,1,T002R01W3,x,49,5,0,106,0,0\n");
		fw.write("\n");
		fw.write("a,b,c,SE,3,T002R01W4,x,49,5,0,110,0,0\n");
		fw.write("a,b,c,NW,4,T002R01W3,x,49,5,0,106,0,0\n");
		fw.write("a,b,c,NW,4,T002R01W3,x,49,5,1,106,0,0\n");
		fw.close();
		String out = Gui.run(tmp.getRoot(), "SkConvert", "corners.csv", "sk.txt");
		// The meridian 4 line is echoed on the output and left out of sk.txt.
		assertEquals("convert corners.csv to sk.txt\na,b,c,SE,3,T002R01W4,x,49,5,0,110,0,0\nconversion complete\n", out);
		List<String> sk = Files.readAllLines(new File(tmp.getRoot(), "sk.txt").toPath());
		assertEquals(2, sk.size());
		// Rows are sorted, so township 2 comes before township 12. 49° 5′ 0″ is 49 + 5/60 =
		// 49.08333333, and the longitude is written negative.
		assertEquals("3, 01, 002, 01, SW, 49.08333333, -106.00000000", sk.get(0));
		// 50° 30′ 36″ is 50 + 30/60 + 36/3600 = 50.51, and 106° 15′ is 106.25.
		assertEquals("3, 05, 012, 12, NE, 50.51000000, -106.25000000", sk.get(1));
		assertEquals(2, Files.readAllLines(new File(tmp.getRoot(), "sk-duplicates.txt").toPath()).size());
	}
}
