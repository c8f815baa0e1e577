package com.velnedex.locator.gui;

/**
 * Checks that converting DLS to a geo location and back to DLS gives the
 * original DLS location. It prints every location where the round trip
 * does not match.
 *
 */

public class CheckDlsConversion {

    /**
     * This is the main method run from the command line.
     * @param args the first argument is the database
     */

    public static void main(String[] args) {
        try {
            String database;
            // With no argument, the database is taken from ./locator-db in the working directory.
            if (args.length == 0)
                database = "./locator-db";
            else
                database = args[0];
            LocatorDB.connect(database);
            int n = 0;
            // Covers meridians 3 to 5, ranges 1 to 34 and townships 1 to 126. That is 3 × 34 × 126
            // × 36 × 16 = 7,402,752 locations, each converted through the database.
            for (int mrd = 3; mrd <= 5; mrd++)
                for (int rng = 1; rng <= 34; rng++) { // longitude
                    System.out.println("mrd: " + mrd + " rng: " + rng);
                    for (int twp = 1; twp <= 126; twp++) // latitude
                        for (int sec = 1; sec <= 36; sec++)
                            for (int lsd = 1; lsd <= 16; lsd++) {
                                DlsLocation dlsIn = new DlsLocation(mrd, rng, twp, sec, lsd);
                                GeoLocation geo = dlsIn.getGeoLocation();
                                // A point whose position falls under another meridian is skipped,
                                // so only round trips within the same meridian are compared.
                                if (geo.getMeridian() == dlsIn.getMrd()) {
                                    DlsLocation dlsOut = geo.getDlsLocation();
                                    if (dlsIn.getMrd() != dlsOut.getMrd() || dlsIn.getRng() != dlsOut.getRng()
                                            || dlsIn.getTwp() != dlsOut.getTwp() || dlsIn.getSec() != dlsOut.getSec()
                                            || dlsIn.getLsd() != dlsOut.getLsd()) {
                                        System.out.println("--- " + ++n + " ---");
                                        System.out.println(dlsIn.getDLS());
                                        System.out.println(dlsOut.getDLS());
                                        System.out.println(geo.getDD());
                                    }
                                }
                            }
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
