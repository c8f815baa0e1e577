/*
 * Holds a grid reference made of pq, a letter lq, a unit and two values q1 and q2, written as text
 * like "092H.001.1.1". setBCGS parses and range-checks that text, and getBCGS writes it back.
 * getGeoLocation turns the fields into the latitude and longitude of the centre of the smallest
 * cell by adding one offset per level.
 */
package com.velnedex.locator.gui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class BcgsLocation {

	private int pq; // { 82, 83, 92, 93, 94, 102, 103, 104 }
	private String lq; // (aka. lettered quad) [A-P]
	private int unit; // [1-100]
	private int q1; // [1-4]
	private int q2; // [1-4]

	public BcgsLocation() {
		this.pq = 0;
		this.lq = new String(" ");
		this.unit = 0;
		this.q1 = 0;
		this.q2 = 0;
	}
	
	public BcgsLocation(int pq, String lq, int unit, int q1, int q2) {
		this.pq = pq;
		this.lq = lq;
		this.unit = unit;
		this.q1 = q1;
		this.q2 = q2;
	}

	/**
	 * A pq or lq missing from a table makes get return null, whose unboxing throws; this includes
	 * the defaults 0 and " ". Every such failure is rethrown with one generic message.
	 */
	public GeoLocation getGeoLocation() throws Exception {
		double latitude, longitude;
		try {
			HashMap<Integer, Double> latPq = new HashMap<Integer, Double>();
			latPq.put(82, 48.0);
			latPq.put(83, 52.0);
			latPq.put(92, 48.0);
			latPq.put(93, 52.0);
			latPq.put(94, 56.0);
			latPq.put(102, 48.0);
			latPq.put(103, 52.0);
			latPq.put(104, 56.0);
			// 114 appears in the tables but setBCGS rejects it, so it reaches here only through
			// setPq or the five-argument constructor.
			latPq.put(114, 56.0);
			latitude = latPq.get(pq);
			
			HashMap<Integer, Double> lngPq = new HashMap<Integer, Double>();
			lngPq.put(82, 112.0);
			lngPq.put(83, 112.0);
			lngPq.put(92, 120.0);
			lngPq.put(93, 120.0);
			lngPq.put(94, 120.0);
			lngPq.put(102, 128.0);
			lngPq.put(103, 128.0);
			lngPq.put(104, 128.0);
			lngPq.put(114, 136.0);
			longitude = lngPq.get(pq);
			
			HashMap<String, Double> latLq = new HashMap<String, Double>();
			latLq.put("A", 0.0);
			latLq.put("B", 0.0);
			latLq.put("C", 0.0);
			latLq.put("D", 0.0);
			latLq.put("E", 1.0);
			latLq.put("F", 1.0);
			latLq.put("G", 1.0);
			latLq.put("H", 1.0);
			latLq.put("I", 2.0);
			latLq.put("J", 2.0);
			latLq.put("K", 2.0);
			latLq.put("L", 2.0);
			latLq.put("M", 3.0);
			latLq.put("N", 3.0);
			latLq.put("O", 3.0);
			latLq.put("P", 3.0);
			latitude += latLq.get(lq);
			
			// Letters form a four-by-four grid whose rows alternate direction: A to D give 0, 2,
			// 4, 6 and E to H give 6, 4, 2, 0.
			HashMap<String, Double> lngLq = new HashMap<String, Double>();
			lngLq.put("A", 0.0);
			lngLq.put("B", 2.0);
			lngLq.put("C", 4.0);
			lngLq.put("D", 6.0);
			lngLq.put("E", 6.0);
			lngLq.put("F", 4.0);
			lngLq.put("G", 2.0);
			lngLq.put("H", 0.0);
			lngLq.put("I", 0.0);
			lngLq.put("J", 2.0);
			lngLq.put("K", 4.0);
			lngLq.put("L", 6.0);
			lngLq.put("M", 6.0);
			lngLq.put("N", 4.0);
			lngLq.put("O", 2.0);
			lngLq.put("P", 0.0);
			longitude += lngLq.get(lq);
			
			// Units form a 10-by-10 grid: the row (unit-1)/10 adds 0.1 degrees of latitude, and
			// the column (unit-1)%10 moves longitude down from 1.8 in 0.2 steps. For unit 23 this
			// adds 0.2 and 1.4.
			latitude += 0.1*Math.floor((unit-1)/10);
			longitude += 1.8-0.2*((unit-1) % 10);
					
			// q1 3 or 4 adds 0.05 latitude; odd q1 adds 0.1 longitude and even adds 0.
			latitude += 0.05*Math.floor((q1-1)/2);
			longitude += 0.1-0.1*((q1-1) % 2);
				
			// 0.0125 and 0.025 are half the q2 steps, so the point is the centre of the cell. For
			// 092H.001.1.1, lat is 48+1+0+0+0.0125 = 49.0125 and long is 120+0+1.8+0.1+0.075 =
			// 121.975.
			latitude += 0.025*Math.floor((q2-1)/2)+0.0125;
			longitude += (0.05-0.05*((q2-1) % 2))+0.025;
		} catch (Exception e) {
			latitude = 0;
			longitude = 0;
			throw new Exception("Error while converting BCGS to lat/long.");
		}
		
		return new GeoLocation(latitude, longitude);
	}

	public String getBCGS() {
		// Zero-pads pq and unit to three digits, so pq 92 and unit 1 print as "092" and "001".
		return String.format("%03d%1s.%03d.%1d.%1d", pq, lq, unit, q1, q2);
	}
	
	public void setBCGS(String bcgs) throws Exception {
		// split drops trailing empty strings, so "092H.001.1." yields three fields and fails this
		// check.
		String[] fields = bcgs.trim().split("\\.");
		if (fields.length != 4) {
			throw new Exception("BCGS must have four fields separated by the '.' character.");
		}
		ArrayList<Integer> pqValues = new ArrayList<Integer>();
		pqValues.addAll(Arrays.asList(82, 83, 92, 93, 94, 102, 103, 104));
		try {
			// The first field is pq followed by the one-letter lq, and leading zeros are accepted,
			// so "092H" gives 92. Each field is stored before its check, so after an exception the
			// fields parsed so far, including the rejected one, already hold the new values.
			pq = Integer.valueOf(fields[0].substring(0, fields[0].length() - 1));
			if (!pqValues.contains(pq)) {
				throw new Exception();
			}
		} catch (Exception e) {
			throw new Exception("PQ must be one of " + pqValues.toString() + ".");
		}
		try {
			lq = fields[0].substring(fields[0].length() - 1);
			if (lq.compareTo("A") < 0 || lq.compareTo("P") > 0) {
				throw new Exception();
			}
		} catch (Exception e) {
			throw new Exception("LQ must be in the range A to P.");
		}
		try {
			unit = Integer.valueOf(fields[1]);
			if (unit < 1 || unit > 100) {
				throw new Exception();
			}
		} catch (Exception e) {
			throw new Exception("Unit must be in the range 1 to 100.");
		}
		try {
			q1 = Integer.valueOf(fields[2]);
			if (q1 < 1 || q1 > 4) {
				throw new Exception();
			}
		} catch (Exception e) {
			throw new Exception("Q1 must be in the range 1 to 4.");
		}
		try {
			q2 = Integer.valueOf(fields[3]);
			if (q2 < 1 || q2 > 4) {
				throw new Exception();
			}
		} catch (Exception e) {
			throw new Exception("Q2 must be in the range 1 to 4.");
		}
	}
	
	public String getLabel() {
		return "PLL.UUU.Q.Q";
	}

	public int getPq() {
		return pq;
	}

	public void setPq(int pq) {
		this.pq = pq;
	}

	public String getLq() {
		return lq;
	}

	public void setLq(String lq) {
		this.lq = lq;
	}
	
	public void setUnit(int unit) {
		this.unit = unit;
	}

	public int getUnit() {
		return unit;
	}
	
	public int getQ1() {
		return q1;
	}

	public void setQ1(int q1) {
		this.q1 = q1;
	}
	
	public int getQ2() {
		return q2;
	}

	public void setQ2(int q2) {
		this.q2 = q2;
	}

}
