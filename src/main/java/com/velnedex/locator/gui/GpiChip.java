/*
 * Command-line tool that fills one GPI file with waypoints for a block of DLS locations. It uses
 * the database path given as the first argument, or "./locator-db", and connects LocatorDB. It
 * then walks meridian 3, ranges 1-30, townships 30-50, sections 1-36 and LSDs 1-16, converts each
 * to a GeoLocation and adds a named waypoint. It writes everything to chip.gpi once at the end.
 */
package com.velnedex.locator.gui;

public class GpiChip {

	public static void main(String[] args) {
		try {
			String database;
			if (args.length == 0) {
				database = "./locator-db";
			} else {
				database = args[0];
			}

			// connect to the database
			LocatorDB.connect(database);
			
			GpiFile gpi = new GpiFile();

			// write a waypoint for every LSD that falls within its own meridian
			for (int mrd = 3; mrd <= 3; mrd++) {
				for (int rng = 1; rng <= 30; rng++) {
					System.out.println("mrd: " + mrd + " rng: " + rng);
					for (int twp = 30; twp <= 50; twp++) {
						for (int sec = 1; sec <= 36; sec++) {
							for (int lsd = 1; lsd <= 16; lsd++) {
								DlsLocation dls = new DlsLocation(mrd, rng, twp, sec, lsd);
								GeoLocation geo = dls.getGeoLocation();

								// Skips any location whose computed geographic meridian differs
								// from the meridian it was built with.
								if (geo.getMeridian() != dls.getMrd()) {
									continue;
								}
								gpi.setFileName("chip.gpi");
								WayPoint wpt = new WayPoint();
								wpt.setLat(geo.getLatitude());
								wpt.setLng(geo.getLongitude());
								wpt.setElev(100.0);
								wpt.setName(dls.getDLS());
								wpt.setComment("Locator");
								wpt.setSym("Navaid, Green");
								wpt.setType("location");
								gpi.add(wpt);
							}
						}
					}
				}
			}
			gpi.write();
		} catch (Exception e) {
			// Any failure, including during connect or write, only prints a stack trace.
			e.printStackTrace();
		}
	}

}
