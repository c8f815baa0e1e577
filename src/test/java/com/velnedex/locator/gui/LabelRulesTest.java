/*
 * Checks the text rules of DlsLocation and GeoLocation. A DLS label is trimmed, padded and
 * upper-cased when it is read back, and each field out of range is refused with its own message.
 * The three lat/long forms (decimal degrees, degrees-minutes-seconds and degrees-minutes) parse to
 * the same point and print in each other's form. assertRejected compares the thrown message
 * exactly, so every rejection check also pins down the wording.
 */
package com.velnedex.locator.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The DLS label rules and the lat/long text forms that every conversion starts from.
 */
public class LabelRulesTest {

	/**
	 * fail throws an AssertionError, which is an Error and not an Exception, so it escapes the
	 * catch and the test fails when nothing is thrown. Any Exception thrown instead must carry
	 * exactly the given message.
	 */
	static void assertRejected(String message, ThrowingRunnable r) {
		try {
			r.run();
			fail("expected: " + message);
		} catch (Exception e) {
			assertEquals(message, e.getMessage());
		}
	}

	/**
	 * Lets the lambdas call setters that declare checked exceptions, which java.lang.Runnable
	 * would not allow.
	 */
	interface ThrowingRunnable {
		void run() throws Exception;
	}

	@Test
	public void dlsLabelIsReadAndWrittenInItsOwnForm() throws Exception {
		DlsLocation dls = new DlsLocation();
		// Outer blanks, single-digit fields and a lower-case 'w' are accepted. getDLS pads LSD and
		// Rng to two digits and Twp to three, so 7 becomes 07, 5 becomes 05 and 108 stays 108.
		dls.setDLS(" 7-12-108-5w6 ");
		assertEquals("07-12-108-05W6", dls.getDLS());
		// Meridian 1 allows ranges up to 34, so range 34 is kept here.
		dls.setDLS("1-1-1-34W1");
		assertEquals(34, dls.getRng());
	}

	@Test
	public void dlsLabelRejectsEachFieldOutOfRange() {
		final DlsLocation dls = new DlsLocation();
		assertRejected("DLS must have four fields separated by the '-' character.", () -> dls.setDLS("07-12-108"));
		assertRejected("LSD must be in the range 1 to 16.", () -> dls.setDLS("17-12-108-05W6"));
		assertRejected("Sec must be in the range 1 to 36.", () -> dls.setDLS("07-37-108-05W6"));
		assertRejected("Twp must be in the range 1 to 126.", () -> dls.setDLS("07-12-0-05W6"));
		assertRejected("Rng and Mrd must be separated by a 'W'.", () -> dls.setDLS("07-12-108-05E6"));
		assertRejected("Mrd must be in the range 1 to 8.", () -> dls.setDLS("07-12-108-05W9"));
		// The range limit depends on the meridian: 31 is over the limit of 30 under meridian 6,
		// and 35 is over the limit of 34 under meridian 1.
		assertRejected("Rng must be in the range 1 to 30.", () -> dls.setDLS("07-12-108-31W6"));
		assertRejected("Rng must be in the range 1 to 34.", () -> dls.setDLS("07-12-108-35W1"));
	}

	@Test
	public void latLongTextFormsGiveTheSamePoint() throws Exception {
		GeoLocation geo = new GeoLocation();
		geo.setDD("n52.5 w114.25");
		// Decimal degrees print with six decimals and two blanks between latitude and longitude.
		// 0.5 degrees is 30 minutes and 0.25 is 15 minutes, which gives the DMS and DM strings
		// below.
		assertEquals("N52.500000  W114.250000", geo.getDD());
		assertEquals("N52 30 00.00  W114 15 00.00", geo.getDMS());
		assertEquals("N52 30.0000  W114 15.0000", geo.getDM());

		// Packed DMS digits without blanks: 523000 reads as 52 degrees, 30 minutes, 00 seconds.
		geo.setDMS("N523000 W1141500");
		assertEquals("N52.500000  W114.250000", geo.getDD());
		geo.setDM("N5230.00 W11415.00");
		assertEquals("N52.500000  W114.250000", geo.getDD());
		// A longitude without minutes or seconds does not take the latitude's.
		geo.setDMS("N56 10 30 W120");
		// 56 + 10/60 + 30/3600 = 56.175, and the longitude stays at 120 degrees flat.
		assertEquals("N56.175000  W120.000000", geo.getDD());
		geo.setDM("N56 10 W120");
		// 56 + 10/60 = 56.1666…, printed to six places as 56.166667.
		assertEquals("N56.166667  W120.000000", geo.getDD());
		// Blank-separated fields may have a single digit.
		geo.setDMS("N52 5 6 W114 1 2");
		assertEquals("N52 05 06.00  W114 01 02.00", geo.getDMS());
		geo.setDM("N52 5 W114 1");
		assertEquals("N52 05.0000  W114 01.0000", geo.getDM());
	}

	@Test
	public void latLongTextFormsRejectBadInput() {
		final GeoLocation geo = new GeoLocation();
		assertRejected("The lat/long must not be empty.", () -> geo.setDD(" "));
		assertRejected("The latitude must have the 'N' character.", () -> geo.setDD("52.5 W114"));
		assertRejected("The longitude must have the 'W' character.", () -> geo.setDD("N52.5 114"));
		// Decimal degrees accept latitude 48 to 61 and longitude 97 to 127, so 62 and 128 each
		// fall just outside.
		assertRejected("Latitude must be in the range 48 to 61", () -> geo.setDD("N62 W114"));
		assertRejected("Longitude must be in the range 97 to 127", () -> geo.setDD("N52 W128"));
		assertRejected("Latitude degrees must be in the range 48 to 61.", () -> geo.setDMS("N473000 W1141500"));
		// The minutes in W1147500 are 75, which is beyond 60.
		assertRejected("Longitude minutes must be in the range 0 to 60.", () -> geo.setDMS("N523000 W1147500"));
		assertRejected("The latitude must start with the letter 'N'.", () -> geo.setDM("5230 W11415"));
	}
}
