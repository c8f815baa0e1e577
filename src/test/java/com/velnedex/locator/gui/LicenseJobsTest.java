/*
 * Drives the started program through the Gui helpers to check licensing. It covers the trial
 * stored on the first start and its reuse on later starts, and the lock after ten conversions or
 * when the database can't be opened. It also covers the About window, the Tools > License Create,
 * Export and Import items, and the AuthorizeLicense and ViewLicenseFile programs run in the
 * temporary folder. Before each test, Gui.freshSystem is called on the temporary folder and a new
 * database is made there, so tests don't share licences or counts.
 */
package com.velnedex.locator.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The trial the first start creates, the License menu, About and the two licence programs.
 */
public class LicenseJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Path of the database made for the current test; each Gui.start in the test opens it.
	 */
	private String db;

	@Before
	public void freshSystemAndDatabase() throws Exception {
		Gui.freshSystem(tmp.getRoot());
		db = TestDatabase.create(tmp.getRoot());
	}

	@Test
	public void firstStartStoresATrialThatLaterStartsReuseUntilTenConversions() throws Exception {
		// The first start creates the trial and reports it on the status line. The trial is
		// authorized, limited, not production, runs 30 days and carries this machine's system id.
		Gui.start(db);
		assertEquals("A thirty day trial license was created - see Help > About.", Gui.status());
		assertFalse(Gui.locked());
		License trial = LocatorPreferences.getLicense();
		assertFalse(trial.isProduction());
		assertTrue(trial.isAuthorized());
		assertTrue(trial.isLimited());
		assertEquals(30, trial.getExpiryDays());
		assertEquals(new WindowsSystemInfo().getSystemId(), trial.getSystemId());

		// A second start on the same database finds the stored licence: the status is empty and
		// the system id is unchanged.
		Gui.start(db);
		assertEquals("", Gui.status());
		assertFalse(Gui.locked());
		assertEquals(trial.getSystemId(), LocatorPreferences.getLicense().getSystemId());

		// Without the help set the program still starts, loads its licence and exits on close.
		File help = new File(LocatorUI.class.getClassLoader().getResource("locator-help.hs").toURI());
		File moved = new File(help.getPath() + ".moved");
		// The help set is renamed away and restored in the finally block, so later starts find it
		// even if this start fails.
		assertTrue(help.renameTo(moved));
		try {
			assertEquals(javax.swing.JFrame.EXIT_ON_CLOSE, Gui.start(db).getDefaultCloseOperation());
		} finally {
			moved.renameTo(help);
		}
		assertFalse(Gui.locked());

		// Ten is the trial's conversion limit, so a start with the count at ten locks the program
		// with the limit message.
		LocatorPreferences.setConvCount(10);
		Gui.start(db);
		assertEquals("The limit of ten coordinate conversions has been reached", Gui.status());
		assertTrue(Gui.locked());
	}

	@Test
	public void aDatabaseThatCantBeOpenedLocksTheProgram() throws Exception {
		// The path is inside a folder that doesn't exist, so the database can't be opened. The
		// program locks, writes the error to the Alerts tab and leaves LocatorUI.license null.
		Gui.start(new File(tmp.getRoot(), "none/locator.db").getPath());
		assertTrue(Gui.locked());
		assertTrue(Gui.text(Alerts.class, "errors").startsWith("The locator database could not be opened"));
		assertEquals(null, LocatorUI.license);
	}

	@Test
	public void aboutShowsTheTrialAndItsDays() throws Exception {
		LocatorUI frame = Gui.start(db);
		Gui.click(Gui.menu(frame, "Help", "About"));
		About about = Gui.window(About.class);
		List<String> texts = Gui.texts(about.getContentPane());
		assertTrue(texts.toString(), texts.contains("Trial"));
		assertTrue(texts.toString(), texts.contains("30 days"));
		assertTrue(texts.toString(), texts.contains("2.0.2"));
		about.dispose();
	}

	@Test
	public void licenseMenuCreatesExportsAndImportsOnlyAGoodLicense() throws Exception {
		LocatorUI frame = Gui.start(db);
		File created = new File(tmp.getRoot(), "created.txt");
		// Create writes an unauthorized licence request that carries this machine's system id.
		Gui.choose(Gui.menu(frame, "Tools", "License", "Create"), created);
		assertEquals("New license file created.", Gui.status());
		License request = new LicenseFile(created).load();
		assertFalse(request.isAuthorized());
		assertEquals(new WindowsSystemInfo().getSystemId(), request.getSystemId());

		File exported = new File(tmp.getRoot(), "exported.txt");
		// Export writes the licence held in the database, which is still the limited trial.
		Gui.choose(Gui.menu(frame, "Tools", "License", "Export"), exported);
		assertEquals("Exported license from the database.", Gui.status());
		assertTrue(new LicenseFile(exported).load().isLimited());

		// The request just created is not authorized, so importing it is refused.
		Gui.choose(Gui.menu(frame, "Tools", "License", "Import"), created);
		assertEquals("The license has not yet been authorized.", Gui.status());

		License other = new LicenseFile(created).load();
		// With the vendor changed, the licence no longer matches this computer and import refuses
		// it.
		other.setVendor("another vendor");
		assertEquals("The license was not generated on this computer.", importLicense(frame, other));

		License expired = new LicenseFile(created).load();
		expired.setIsAuthorized(true);
		expired.setIsLimited(true);
		// With expiry date -1, an otherwise authorized, limited licence is reported as expired.
		expired.setExpiryDate(-1);
		assertEquals("The license has expired.", importLicense(frame, expired));

		// The count is set to the limit and the program restarted so that it is locked. Importing
		// an authorized production licence then unlocks it and disables Create.
		LocatorPreferences.setConvCount(10);
		frame = Gui.start(db);
		assertTrue(Gui.locked());
		License production = new LicenseFile(created).load();
		production.setIsAuthorized(true);
		production.setIsProduction(true);
		assertEquals("The license was imported.", importLicense(frame, production));
		assertFalse(Gui.locked());
		assertTrue(LocatorPreferences.getLicense().isProduction());
		assertFalse(Gui.menu(frame, "Tools", "License", "Create").isEnabled());
	}

	/**
	 * Stores the licence in a new temporary file, imports that file through the License menu and
	 * returns the resulting status line.
	 */
	private String importLicense(LocatorUI frame, License license) throws Exception {
		File file = tmp.newFile();
		new LicenseFile(file).store(license);
		Gui.choose(Gui.menu(frame, "Tools", "License", "Import"), file);
		return Gui.status();
	}

	@Test
	public void authorizeLicenseMakesAThirtyDayTrialThatViewLicenseFilePrints() throws Exception {
		WindowsSystemInfo sys = new WindowsSystemInfo();
		// setSystemId fills in the id that the stored request carries and that the ViewLicenseFile
		// output is checked against.
		sys.setSystemId();
		new LicenseFile(new File(tmp.getRoot(), "license.txt")).store(new License(sys));

		// AuthorizeLicense runs in the temporary folder and rewrites license.txt in place as an
		// authorized, limited 30-day key.
		assertEquals("License key has been authorized.\n", Gui.run(tmp.getRoot(), "AuthorizeLicense"));
		License key = new LicenseFile(new File(tmp.getRoot(), "license.txt")).load();
		assertTrue(key.isAuthorized());
		assertTrue(key.isLimited());
		assertEquals(30, key.getExpiryDays());

		// ViewLicenseFile reads license-key.txt, not license.txt, so it fails until the file is
		// renamed.
		assertEquals("Can't load license key file.\n", Gui.run(tmp.getRoot(), "ViewLicenseFile"));
		new File(tmp.getRoot(), "license.txt").renameTo(new File(tmp.getRoot(), "license-key.txt"));
		String view = Gui.run(tmp.getRoot(), "ViewLicenseFile");
		// The view prints one "name:  value" line per field, with two blanks after the colon,
		// starting with systemID and then isAuthorized.
		assertTrue(view, view.startsWith("systemID:  " + sys.getSystemId() + "\nisAuthorized:  true\n"));
		assertTrue(view, view.contains("vendor:  " + sys.getVendor() + "\nisLimited:  true\n"));
	}
}
