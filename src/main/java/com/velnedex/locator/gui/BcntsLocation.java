/*
 * Holds a BCNTS grid reference as six fields and converts between its text label, the stored
 * fields and a geographic point. setBCNTS parses and range-checks a label into the fields, and
 * getBCNTS formats them back. getGeoLocation adds fixed degree offsets for each field to reach the
 * centre of the quarter unit. The constructors and setters store values unchecked apart from
 * upper-casing the letter fields, so a value missing from the lookup tables only shows up as an
 * exception from getGeoLocation.
 */
package com.velnedex.locator.gui;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * A location given as a BCNTS label of the form Q-UUU-Z/PP-L-SS
 * (quarter, unit, zone / map area, letter quadrant, sixteenth).
 */

public class BcntsLocation {
    /**
     * The label reads qtr-unit-zn before the slash and pq-lq-six after it; the letter fields are
     * upper-cased wherever a constructor or setter stores them, to match the table keys.
     */
    private int pq;
    private String lq;
    private int six;
    private String zn;
    private int unit;
    private String qtr;

    /**
     * None of these defaults is a key in the getGeoLocation tables, so converting a default
     * instance throws.
     */
    public BcntsLocation() {
        pq = 0;
        lq = " ";
        six = 0;
        zn = " ";
        unit = 0;
        qtr = " ";
    }

    /**
     * toUpperCase is called on each letter argument, so none may be null; no range checks are made
     * here.
     */
    public BcntsLocation(int pq, String lq, int six, String zn, int unit, String qtr) {
        this.pq = pq;
        this.lq = lq.toUpperCase();
        this.six = six;
        this.zn = zn.toUpperCase();
        this.unit = unit;
        this.qtr = qtr.toUpperCase();
    }

    /**
     * Returns the geographic latitude/longitude of the centre of the quarter unit
     * described by this BCNTS location.
     *
     * @return the GeoLocation
     * @throws Exception thrown if the BCNTS location cannot be converted into a geographic location.
     */

    public GeoLocation getGeoLocation() throws Exception { // Convert BCNTS to latitude/longitude
        // lat and lng start at the pq base corner and get one offset per field, from the coarsest
        // (pq) to the finest (qtr); lng stays a positive number of degrees.
        double lat, lng;

        try {
            // Each get result is unboxed into a double, so a key missing from its table (pq
            // outside these nine, zn past L, qtr past D, or the blank defaults) yields null and a
            // NullPointerException, which the catch below replaces.
            HashMap<Integer, Double> latPq = new HashMap<Integer, Double>();
            latPq.put(82, 48.);
            latPq.put(83, 52.);
            latPq.put(92, 48.);
            latPq.put(93, 52.);
            latPq.put(94, 56.);
            latPq.put(102, 48.);
            latPq.put(103, 52.);
            latPq.put(104, 56.);
            latPq.put(114, 56.);
            lat = latPq.get(pq);

            HashMap<Integer, Double> lngPq = new HashMap<Integer, Double>();
            lngPq.put(82, 112.);
            lngPq.put(83, 112.);
            lngPq.put(92, 120.);
            lngPq.put(93, 120.);
            lngPq.put(94, 120.);
            lngPq.put(102, 128.);
            lngPq.put(103, 128.);
            lngPq.put(104, 128.);
            lngPq.put(114, 136.);
            lng = lngPq.get(pq);

            // lq steps one degree of latitude per row of four letters and two degrees of longitude
            // per column, with A-D running one way and E-H back the other, so E lies above D: E
            // adds +1 lat and +6 lng.
            HashMap<String, Double> latLq = new HashMap<String, Double>();
            latLq.put("A", 0.);
            latLq.put("B", 0.);
            latLq.put("C", 0.);
            latLq.put("D", 0.);
            latLq.put("E", 1.);
            latLq.put("F", 1.);
            latLq.put("G", 1.);
            latLq.put("H", 1.);
            latLq.put("I", 2.);
            latLq.put("J", 2.);
            latLq.put("K", 2.);
            latLq.put("L", 2.);
            latLq.put("M", 3.);
            latLq.put("N", 3.);
            latLq.put("O", 3.);
            latLq.put("P", 3.);
            lat += latLq.get(lq);

            HashMap<String, Double> lngLq = new HashMap<String, Double>();
            lngLq.put("A", 0.);
            lngLq.put("B", 2.);
            lngLq.put("C", 4.);
            lngLq.put("D", 6.);
            lngLq.put("E", 6.);
            lngLq.put("F", 4.);
            lngLq.put("G", 2.);
            lngLq.put("H", 0.);
            lngLq.put("I", 0.);
            lngLq.put("J", 2.);
            lngLq.put("K", 4.);
            lngLq.put("L", 6.);
            lngLq.put("M", 6.);
            lngLq.put("N", 4.);
            lngLq.put("O", 2.);
            lngLq.put("P", 0.);
            lng += lngLq.get(lq);

            // six uses the same back-and-forth row order at a quarter of the lq scale, with 0.25
            // degree rows and 0.5 degree columns; six 6 adds +0.25 lat and +1.0 lng.
            HashMap<Integer, Double> latSix = new HashMap<Integer, Double>();
            latSix.put(1, 0.);
            latSix.put(2, 0.);
            latSix.put(3, 0.);
            latSix.put(4, 0.);
            latSix.put(5, 0.25);
            latSix.put(6, 0.25);
            latSix.put(7, 0.25);
            latSix.put(8, 0.25);
            latSix.put(9, 0.5);
            latSix.put(10, 0.5);
            latSix.put(11, 0.5);
            latSix.put(12, 0.5);
            latSix.put(13, 0.75);
            latSix.put(14, 0.75);
            latSix.put(15, 0.75);
            latSix.put(16, 0.75);
            lat += latSix.get(six);

            HashMap<Integer, Double> lngSix = new HashMap<Integer, Double>();
            lngSix.put(1, 0.);
            lngSix.put(2, 0.5);
            lngSix.put(3, 1.);
            lngSix.put(4, 1.5);
            lngSix.put(5, 1.5);
            lngSix.put(6, 1.0);
            lngSix.put(7, 0.5);
            lngSix.put(8, 0.);
            lngSix.put(9, 0.);
            lngSix.put(10, 0.5);
            lngSix.put(11, 1.0);
            lngSix.put(12, 1.5);
            lngSix.put(13, 1.5);
            lngSix.put(14, 1.0);
            lngSix.put(15, 0.5);
            lngSix.put(16, 0.0);
            lng += lngSix.get(six);

            // zn splits the six cell into three rows of 10/120 degree and four columns of 15/120
            // degree, in the same alternating order.
            HashMap<String, Double> latZn = new HashMap<String, Double>();
            latZn.put("A", 0.);
            latZn.put("B", 0.);
            latZn.put("C", 0.);
            latZn.put("D", 0.);
            latZn.put("E", 10. / 120.);
            latZn.put("F", 10. / 120.);
            latZn.put("G", 10. / 120.);
            latZn.put("H", 10. / 120.);
            latZn.put("I", 20. / 120.);
            latZn.put("J", 20. / 120.);
            latZn.put("K", 20. / 120.);
            latZn.put("L", 20. / 120.);
            lat += latZn.get(zn);

            HashMap<String, Double> lngZn = new HashMap<String, Double>();
            lngZn.put("A", 0.);
            lngZn.put("B", 15. / 120.);
            lngZn.put("C", 30. / 120.);
            lngZn.put("D", 45. / 120.);
            lngZn.put("E", 45. / 120.);
            lngZn.put("F", 30. / 120.);
            lngZn.put("G", 15. / 120.);
            lngZn.put("H", 0.);
            lngZn.put("I", 0.);
            lngZn.put("J", 15. / 120.);
            lngZn.put("K", 30. / 120.);
            lngZn.put("L", 45. / 120.);
            lng += lngZn.get(zn);

            // unit 1-100 maps onto a 10 by 10 grid, with y as the row (0 for 1-10, 1 for 11-20)
            // and x as the column; for unit 37, y = ceil(26.5/10) = 3 and x = 37 - 30 - 1 = 6,
            // which adds 3/120 lat and 9/120 lng.
            int y = (int) Math.ceil((unit - 0.5 - 10.) / 10.);
            int x = unit - y * 10 - 1;

            lat += y * (1. / 120.);
            lng += x * (1.5 / 120.);

            // qtr picks one of four cells of 0.5/120 by 0.75/120 degree: A and B are on the lower
            // row, C and D on the upper, and B and C are on the higher-longitude side.
            HashMap<String, Double> latQtr = new HashMap<String, Double>();
            latQtr.put("A", 0.);
            latQtr.put("B", 0.);
            latQtr.put("C", 0.5 / 120.);
            latQtr.put("D", 0.5 / 120.);

            // Adding half the cell height moves the point to the cell centre; with every field at
            // its first value (82, A, 1, A, 1, A), the result is about 48.00208 lat and 112.003125
            // lng.
            lat += latQtr.get(qtr) + 0.5 / 120. / 2.;

            HashMap<String, Double> lngQtr = new HashMap<String, Double>();
            lngQtr.put("A", 0.);
            lngQtr.put("B", 0.75 / 120.);
            lngQtr.put("C", 0.75 / 120.);
            lngQtr.put("D", 0.);

            lng += lngQtr.get(qtr) + 0.75 / 120. / 2.;
        } catch (Exception e) {
            lat = 0.;
            lng = 0.;
            // The original exception and its message are dropped, so callers only see this fixed
            // text.
            throw new Exception("Error while converting BCNTS to lat/long.");
        }
        return new GeoLocation(lat, lng);
    }

    /**
     *      Returns the BCNTS label for this location.
     *
     * @return the BCNTS label
     */
    public String getBCNTS() {
        // Example: qtr A, unit 37, zn C, pq 93, lq K, six 5 gives A-037-C/093-K-05; pq is padded
        // to three digits.
        return String.format("%s-%03d-%s/%03d-%1s-%02d", qtr, unit, zn, pq, lq, six);
    }

    /**
      * Returns the tool tip
      */
    public static String getToolTip() throws Exception {
        // Reads bcnts-tip.txt through DlsLocation's class loader and joins its lines with no
        // separator; if the resource is missing, getResourceAsStream returns null and building the
        // reader fails.
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            is = DlsLocation.class.getClassLoader().getResourceAsStream("bcnts-tip.txt");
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

    /**
     *      Sets the location from a BCNTS label.
     *
     * @param  bcnts the label
     */
    public void setBCNTS(String bcnts) throws Exception {

        // Spaces are removed and letters upper-cased first, so "a-37-c / 93-k-5" parses; split
        // drops trailing empty pieces, so a label ending in '/' has one field and is rejected.
        String[] fields = bcnts.replaceAll(" ", "").toUpperCase().trim().split("/");
        if (fields.length != 2)
            throw new Exception("BCNTS must have two fields separated by a '/'.");
        String[] firstPart = fields[0].trim().split("-");
        if (firstPart.length != 3)
            throw new Exception("There must be three fields before the '/' separated by a '-'.");
        // Each field is stored before it is checked, so a rejected label leaves the earlier fields
        // and the bad value in place; the bare inner Exception sends range failures to the same
        // message as parse failures.
        try {
            qtr = firstPart[0];
            if (qtr.length() != 1 || qtr.compareTo("A") < 0 || qtr.compareTo("D") > 0)
                throw new Exception();
        } catch (Exception e) {
            throw new Exception("Qtr must be in the range A to D.");
        }
        try {
            // Integer.valueOf accepts leading zeros, so 037 gives 37; non-numeric text throws
            // NumberFormatException and is reported as a range error.
            unit = Integer.valueOf(firstPart[1]);
            if (unit < 1 || unit > 100)
                throw new Exception();
        } catch (Exception e) {
            throw new Exception("Unit must be in the range 1 to 100.");
        }
        try {
            zn = firstPart[2];
            if (zn.length() != 1 || zn.compareTo("A") < 0 || zn.compareTo("L") > 0)
                throw new Exception();
        } catch (Exception e) {
            throw new Exception("Zn must be in the range A to L.");
        }
        String[] secondPart = fields[1].trim().split("-");
        if (secondPart.length != 3)
            throw new Exception("There must be three fields after the '/' separated by a '-'.");
        ArrayList<Integer> pqValues = new ArrayList<Integer>();
        pqValues.addAll(Arrays.asList(82, 83, 92, 93, 94, 102, 103, 104));
        try {
            pq = Integer.valueOf(secondPart[0]);
            if (!pqValues.contains(pq))
                throw new Exception();
        } catch (Exception e) {
            throw new Exception("PQ must be one of " + pqValues.toString() + ".");
        }
        try {
            lq = secondPart[1];
            // Single-letter compareTo bounds accept A through P, the sixteen keys of the lq
            // tables.
            if (lq.length() != 1 || lq.compareTo("A") < 0 || lq.compareTo("P") > 0)
                throw new Exception();
        } catch (Exception e) {
            throw new Exception("LQ must be in the range A to P.");
        }
        try {
            six = Integer.valueOf(secondPart[2]);
            if (six < 1 || six > 16)
                throw new Exception();
        } catch (Exception e) {
            throw new Exception("Six must be in the range 1 to 16.");
        }
    }

    /**
     *      Returns a template for users to fill in when entering
     *      a BCNTS location.
     *
     * @return the label
     */
    public static String getLabel() {
        return "Q-UUU-Z/PP-L-SS";
    }

    public int getPq() {
        return pq;
    }

    /**
     * The numeric setters store values unchecked, while the letter setters only upper-case.
     */
    public void setPq(int pq) {
        this.pq = pq;
    }

    public String getLq() {
        return lq;
    }

    public void setLq(String lq) {
        this.lq = lq.toUpperCase();
    }

    public int getSix() {
        return six;
    }

    public void setSix(int six) {
        this.six = six;
    }

    public String getZn() {
        return zn;
    }

    public void setZn(String zn) {
        this.zn = zn.toUpperCase();
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public String getQtr() {
        return qtr;
    }

    public void setQtr(String qtr) {
        this.qtr = qtr.toUpperCase();
    }

}
