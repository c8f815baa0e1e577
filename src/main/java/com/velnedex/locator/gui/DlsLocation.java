/*
 * Holds a Dominion Land Survey location as five integers and converts between its text form, a
 * geographic point and neighbouring legal subdivisions. setDLS parses and range-checks a label,
 * and getDLS formats it back. getGeoLocation hands the object to LocatorDB. getTwpLat and
 * getRngLng give linear estimates of latitude and longitude. The go methods use lookup tables to
 * step one subdivision north, south, east or west, carrying into the next section, range or
 * township at edges, and goNext combines them into eight neighbours.
 */
package com.velnedex.locator.gui;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * A location given as a Dominion Land Survey (DLS) label of the form
 * LL-SS-TTT-RRWM (legal subdivision, section, township, range, meridian).
 * It can be converted to a geographic location and can step to its
 * neighbouring legal subdivisions.
 */

public class DlsLocation {
    /**
     * The go methods and getMrdLng index arrays with these values minus one, so lsd 1-16, sec 1-36
     * and mrd 1-8 are needed, or an ArrayIndexOutOfBoundsException follows; constructors and
     * setters do not enforce this.
     */
    private int mrd;
    private int rng;
    private int twp;
    private int sec;
    private int lsd;

    public DlsLocation(int mrd, int rng, int twp, int sec, int lsd) {
        this.mrd = mrd;
        this.rng = rng;
        this.twp = twp;
        this.sec = sec;
        this.lsd = lsd;
    }

    public DlsLocation() {
        mrd = 0;
        rng = 0;
        twp = 0;
        sec = 0;
        lsd = 0;
    }

    // from a DLS String
    public void setDLS(String dls) throws Exception {

        // Example: 07-12-108-05W6

        String[] fields = dls.replaceAll(" ", "").toUpperCase().split("-");
        // Exactly four dash-separated pieces are required; the last, such as 05W6, still holds
        // range and meridian and is split on W below.
        if (fields.length != 4)
            throw new Exception("DLS must have four fields separated by the '-' character.");
        try {
            // Each field is assigned before its check, so a rejected label leaves the earlier
            // fields and the bad value stored; the bare Exception sends range failures to the
            // parse-failure message.
            lsd = Integer.valueOf(fields[0].trim());
            if (lsd < 1 || lsd > 16)
                throw new Exception();
        } catch (Exception e) {
            throw new Exception("LSD must be in the range 1 to 16.");
        }
        try {
            sec = Integer.valueOf(fields[1].trim());
            if (sec < 1 || sec > 36)
                throw new Exception();
        } catch (Exception e) {
            throw new Exception("Sec must be in the range 1 to 36.");
        }
        try {
            twp = Integer.valueOf(fields[2].trim());
            if (twp < 1 || twp > 126)
                throw new Exception();
        } catch (Exception e) {
            throw new Exception("Twp must be in the range 1 to 126.");
        }
        fields = fields[3].split("W");
        if (fields.length != 2)
            throw new Exception("Rng and Mrd must be separated by a 'W'.");
        try {
            // Meridian is parsed before range because the range limit depends on it: 34 for
            // meridian 1 and 30 otherwise.
            mrd = Integer.valueOf(fields[1].trim());
            if (mrd < 1 || mrd > 8)
                throw new Exception();
        } catch (Exception e) {
            throw new Exception("Mrd must be in the range 1 to 8.");
        }
        try {
            rng = Integer.valueOf(fields[0].trim());
            if (mrd != 1 && (rng < 1 || rng > 30))
                throw new Exception();
            if (mrd == 1 && (rng < 1 || rng > 34))
                throw new Exception();
        } catch (Exception e) {
            // mrd already holds the parsed meridian here, so the message matches the limit that
            // was applied.
            if (mrd != 1)
                throw new Exception("Rng must be in the range 1 to 30.");
            if (mrd == 1)
                throw new Exception("Rng must be in the range 1 to 34.");
        }
    }

    public String getDLS() {
        // Example: lsd 7, sec 12, twp 108, rng 5, mrd 6 gives 07-12-108-05W6.
        return String.format("%02d-%02d-%03d-%02dW%1d", lsd, sec, twp, rng, mrd);
    }

    public static String getLabel() {
        return "LL-SS-TTT-RRWM";
    }

    /**
     * Returns the tool tip
     */
    public static String getToolTip() throws Exception {
        // Reads dls-tip.txt from the classpath and joins its lines with no separator, as
        // BcntsLocation.getToolTip does.
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            is = DlsLocation.class.getClassLoader().getResourceAsStream("dls-tip.txt");
            isr = new InputStreamReader(is);
            br = new BufferedReader(isr);
            StringBuffer sb = new StringBuffer();
            String line;
            while ((line = br.readLine()) != null)
                sb.append(line);
            return sb.toString();
        } finally {
            if (br != null)
                br.close();
            if (isr != null)
                isr.close();
            if (is != null)
                is.close();
        }
    }

    public int getMrd() {
        return mrd;
    }

    public void setMrd(int mrd) {
        this.mrd = mrd;
    }

    public int getRng() {
        return rng;
    }

    public void setRng(int rng) {
        this.rng = rng;
    }

    public int getTwp() {
        return twp;
    }

    public void setTwp(int twp) {
        this.twp = twp;
    }

    public int getSec() {
        return sec;
    }

    public void setSec(int sec) {
        this.sec = sec;
    }

    public int getLsd() {
        return lsd;
    }

    public void setLsd(int lsd) {
        this.lsd = lsd;
    }

    // Longitude of each meridian, indexed by meridian number
    private double getMrdLng() {
        // mrd 1 maps to index 0; an mrd outside 1-8 throws ArrayIndexOutOfBoundsException.
        final double lng[] = { 97.45788889, 102., 106., 110.00506248, 114.00191933, 118.00020192, 122., 122.761 };
        return lng[mrd - 1];
    }

    /**
      * Returns the longitude of the range, measured from its meridian.
      */
    public double getRngLng() {
        // The range width is six times the absolute value LocatorDB.getDxLng returns for this
        // township, so it varies with twp; range 1 returns the meridian longitude itself.
        double dRng = 6. * Math.abs(LocatorDB.getDxLng(twp));
        return (rng - 1) * dRng + getMrdLng();
    }

    public double getTwpLat() {
        // Linear in township: twp 1 gives 48.99928996, and twp 10 gives 48.99928996 + 9 × 0.087321
        // = 49.78517896.
        final double dTwp = 0.087321;
        return (twp - 1) * dTwp + 48.99928996;
    }

    public GeoLocation getGeoLocation() throws Exception {
        // Conversion is done by LocatorDB; getTwpLat and getRngLng are not used on this path.
        return LocatorDB.getGeoLocation(this);
    }

    /**
     * Returns a new DLS location just to the west.
     *
     * @return the DLS location
     */
    public DlsLocation goWest() { // next most west neighbour of DLS/LSD
        // ifSec marks subdivisions on a section's west edge (4, 5, 12, 13), where toSec gives the
        // western section, and ifRng marks sections on the township's west edge (6, 7, 18, 19, 30,
        // 31), where rng rises; lsd 4, sec 6, rng 5 becomes lsd 1, sec 1, rng 6.
        final int toLsd[] = { 2, 3, 4, 1, 8, 5, 6, 7, 10, 11, 12, 9, 16, 13, 14, 15 };
        final int ifSec[] = { 0, 0, 0, 1, 1, 0, 0, 0, 0, 0, 0, 1, 1, 0, 0, 0 };
        final int toSec[] = { 2, 3, 4, 5, 6, 1, 12, 7, 8, 9, 10, 11, 14, 15, 16, 17, 18, 13, 24, 19, 20, 21, 22, 23, 26,
                27, 28, 29, 30, 25, 36, 31, 32, 33, 34, 35 };
        final int ifRng[] = { 0, 0, 0, 0, 0, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1,
                1, 0, 0, 0, 0, 0 };
        int sec = this.sec;
        if (ifSec[this.lsd - 1] == 1)
            sec = toSec[this.sec - 1];
        int lsd = toLsd[this.lsd - 1];
        int rng = this.rng;
        // The range changes only when both the subdivision and its section are on the west edge;
        // the new rng is not checked against the 30 or 34 limit.
        if (ifSec[this.lsd - 1] == 1 && ifRng[this.sec - 1] == 1)
            rng++;
        return new DlsLocation(mrd, rng, twp, sec, lsd);
    }

    /**
     * Returns a new DLS location just to the east.
     *
     * @return the DLS location
     */
    public DlsLocation goEast() { // next most east neighbour of DLS/LSD
        // Mirror of goWest, with edge subdivisions 1, 8, 9, 16 and edge sections 1, 12, 13, 24,
        // 25, 36; stepping out lowers rng, which can reach 0, and lsd 1, sec 1, rng 5 becomes lsd
        // 4, sec 6, rng 4.
        final int toLsd[] = { 4, 1, 2, 3, 6, 7, 8, 5, 12, 9, 10, 11, 14, 15, 16, 13 };
        final int ifSec[] = { 1, 0, 0, 0, 0, 0, 0, 1, 1, 0, 0, 0, 0, 0, 0, 1 };
        final int toSec[] = { 6, 1, 2, 3, 4, 5, 8, 9, 10, 11, 12, 7, 18, 13, 14, 15, 16, 17, 20, 21, 22, 23, 24, 19, 30,
                25, 26, 27, 28, 29, 32, 33, 34, 35, 36, 31 };
        final int ifRng[] = { 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 1 };
        int sec = this.sec;
        if (ifSec[this.lsd - 1] == 1)
            sec = toSec[this.sec - 1];
        int lsd = toLsd[this.lsd - 1];
        int rng = this.rng;
        if (ifSec[this.lsd - 1] == 1 && ifRng[this.sec - 1] == 1)
            rng--;
        return new DlsLocation(mrd, rng, twp, sec, lsd);
    }

    /**
     * Returns a new DLS location just to the north.
     *
     * @return the DLS location
     */
    public DlsLocation goNorth() { // next most north neighbour of DLS/LSD
        // Only lsd 13-16 leave the section, and only sections 31-36 leave the township, raising
        // twp; lsd 14, sec 33, twp 10 becomes lsd 3, sec 4, twp 11.
        final int toLsd[] = { 8, 7, 6, 5, 12, 11, 10, 9, 16, 15, 14, 13, 4, 3, 2, 1 };
        final int ifSec[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1 };
        final int toSec[] = { 12, 11, 10, 9, 8, 7, 18, 17, 16, 15, 14, 13, 24, 23, 22, 21, 20, 19, 30, 29, 28, 27, 26,
                25, 36, 35, 34, 33, 32, 31, 6, 5, 4, 3, 2, 1 };
        final int ifTwp[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                1, 1, 1, 1, 1, 1 };
        int sec = this.sec;
        if (ifSec[this.lsd - 1] == 1)
            sec = toSec[this.sec - 1];
        int lsd = toLsd[this.lsd - 1];
        int twp = this.twp;
        if (ifSec[this.lsd - 1] == 1 && ifTwp[this.sec - 1] == 1)
            twp++;
        return new DlsLocation(mrd, rng, twp, sec, lsd);
    }

    /**
     * Returns a new DLS location just to the south.
     *
     * @return the DLS location
     */
    public DlsLocation goSouth() { // next most south neighbour of DLS/LSD
        // Only lsd 1-4 leave the section, landing on 16-13, and only sections 1-6 leave the
        // township, lowering twp, which can reach 0; lsd 2, sec 5, twp 10 becomes lsd 15, sec 32,
        // twp 9.
        final int toLsd[] = { 16, 15, 14, 13, 4, 3, 2, 1, 8, 7, 6, 5, 12, 11, 10, 9 };
        final int ifSec[] = { 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        final int toSec[] = { 36, 35, 34, 33, 32, 31, 6, 5, 4, 3, 2, 1, 12, 11, 10, 9, 8, 7, 18, 17, 16, 15, 14, 13, 24,
                23, 22, 21, 20, 19, 30, 29, 28, 27, 26, 25 };
        final int ifTwp[] = { 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0 };
        int sec = this.sec;
        if (ifSec[this.lsd - 1] == 1)
            sec = toSec[this.sec - 1];
        int lsd = toLsd[this.lsd - 1];
        int twp = this.twp;
        if (ifSec[this.lsd - 1] == 1 && ifTwp[this.sec - 1] == 1)
            twp--;
        return new DlsLocation(mrd, rng, twp, sec, lsd);
    }

    /**
     * Returns the next DLS point in a clockwise direction from 1 to 8:
     * <pre>
     *              8   1   2
     *              7- PT -3
     *              6   5   4
     * Returns null if i &lt; 1 or i &gt; 8
     * </pre>
     *
     * @param i the neighbour number in the range 1 to 8
     * @return the DLS location
     */
    public DlsLocation goNext(int i) { // get next in clockwise direction starting with north
        // Diagonals step north or south first and then east or west, so i = 4 is
        // goSouth().goEast(); dls, declared under case 2, is visible in the later cases because
        // all cases share one switch block.
        switch (i) {
        case 1:
            return goNorth();
        case 2:
            DlsLocation dls;
            return (dls = goNorth()) == null ? null : dls.goEast();
        case 3:
            return goEast();
        case 4:
            return (dls = goSouth()) == null ? null : dls.goEast();
        case 5:
            return goSouth();
        case 6:
            return (dls = goSouth()) == null ? null : dls.goWest();
        case 7:
            return goWest();
        case 8:
            return (dls = goNorth()) == null ? null : dls.goWest();
        }
        return null;
    }

}
