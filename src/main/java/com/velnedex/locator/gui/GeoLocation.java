/*
 * Holds one point as latitude and longitude in degrees, with longitude stored as positive degrees
 * west, and NaN in both until a value is set. The setDD, setDMS and setDM parsers read text
 * carrying an N and a W marker, reset both fields to NaN first, limit latitude degrees to 48–61
 * and longitude degrees to 97–127, and report failure as an Exception with a message; the matching
 * getters format the stored values back or return "NaN". The survey-grid methods chain: getSection
 * uses getTownship and getRange, getRange uses getTownship and getMeridian, and the per-township
 * strip widths come from LocatorDB. getBcntsLocation and getBcgsLocation walk nested grids, each
 * time finding the cell that holds the point and subtracting its base corner before going down to
 * the next level.
 */
package com.velnedex.locator.gui;

import java.util.HashMap;

public class GeoLocation
{
	//----- private data -------------------
	//
	private double latitude;
	/**
	 * Longitude is positive west, matching the W prefix the getters write and the 97–127 range the
	 * parsers allow.
	 */
	private double longitude;


	//-----------------------------------
	// Default constructor
	//
	public GeoLocation() {
		// NaN marks an unset point; isNaN and the three string getters test for it.
		latitude = Double.NaN;
		longitude = Double.NaN;
	}


	//-----------------------------------
	// Value constructor
	//
	public GeoLocation(double latitude, double longitude) throws Exception {
		// Unlike the string parsers, this stores any double without a range check.
		this.latitude = latitude;
		this.longitude = longitude;
	}


	//-----------------------------------
	// Boolean if NaN.
	//
	public boolean isNaN() {
		// A point counts as unset if either coordinate is NaN, so one missing half is enough.
		return (Double.isNaN(latitude) || Double.isNaN(longitude));
	}


	//-----------------------------------
	// Get the latitude in degrees as a double.
	//
	public double getLatitude() { return latitude; }
	/**
	 * Stores the value as given; no range check is applied here or in setLongitude.
	 */
	public void setLatitude(double latitude) throws Exception {
		this.latitude = latitude;
	}


	//-----------------------------------
	// Get the longitude in degrees as a double.
	//
	public double getLongitude() { return longitude; }
	public void setLongitude(double longitude) throws Exception {
		this.longitude = longitude;
	}


	//-----------------------------------
	// Set the latitude/longitude from decimal degrees.
	// Throw an exception if the string does not make sense.
	//
	public void setDD(String dd) throws Exception {
		latitude = Double.NaN;
		longitude = Double.NaN;
		// Removing every blank first makes "N 49.62 W 123.31" and "N49.62W123.31" parse alike, and
		// upper-casing lets lowercase n and w serve as markers.
		dd = dd.replaceAll(" ", "").toUpperCase();

		// Check that the string is not empty.
		//
		if (dd.trim().length() == 0) {
			throw new Exception("The lat/long must not be empty.");
		}

		// Parse out the strings and convert them into double values.
		//
		int i = dd.indexOf("N");
		if (i == -1) {
			throw new Exception("The latitude must have the 'N' character.");
		}

		int j = dd.indexOf("W");
		// W may not be the last character, so some longitude text always follows it; anything
		// before the first N is ignored.
		if (j == -1 || j >= dd.length() - 1) {
			throw new Exception("The longitude must have the 'W' character.");
		}

		// The catch turns both a number-format failure and the range throw into one message. For
		// "N49.62W123.31", i is 0 and j is 6, so latitude is 49.62 and longitude 123.31.
		try {
			latitude = Double.valueOf(dd.substring(i + 1, j));
			if (latitude < 48 || latitude > 61) {
				throw new Exception();
			}
		}
		catch(Exception e) {
			throw new Exception("Latitude must be in the range 48 to 61");
		}

		try {
			longitude = Double.valueOf(dd.substring(j + 1));
			if (longitude < 97 || longitude > 127) {
				throw new Exception();
			}
		}
		catch(Exception e) {
			throw new Exception("Longitude must be in the range 97 to 127");
		}
	}

	public String getDD() {
		if (Double.isNaN(latitude) || Double.isNaN(longitude)) {
			return "NaN";
		}
		// Zero-padded fixed widths with six decimals, so 49.62 and 123.31 print as "N49.620000
		// W123.310000".
		return String.format("N%09.6f  W%010.6f", latitude, longitude);
	}


	//-----------------------------------
	// Set the latitude/longitude from degrees minutes and seconds.
	// Throw an exception if the string does not make sense.
	//
	public void setDMS(String dms) throws Exception {
		double deg = 0;
		double min = 0;
		double sec = 0;
		latitude = Double.NaN;
		longitude = Double.NaN;
		// Blanks are kept here, unlike setDD, because they may separate the degree, minute and
		// second fields.
		dms = dms.trim().toUpperCase();

		// Check that the string is not empty.
		//
		if (dms.length() == 0) {
			throw new Exception("The lat/long must not be empty.");
		}

		// Parse out the strings and convert them into double values.
		//
		int i = dms.indexOf("N");
		if (i == -1) {
			throw new Exception("The latitude must start with the letter 'N'.");
		}

		int j = dms.indexOf("W");
		if (j == -1 || j == dms.length() - 1) {
			throw new Exception("The longitude must start with the letter 'W'.");
		}

		// Create the lat-lng strings.
		//
		String lat = dms.substring(i + 1, j);
		String lng = dms.substring(j + 1);

		lat = lat.trim();
		lng = lng.trim();
		// Latitude needs two characters for its two-digit degrees and longitude three for its
		// three-digit degrees, which the fixed-position branch below relies on.
		if (lat.length() < 2) {
			throw new Exception("The latitude must have at least 2 digits.");
		}
		if (lng.length() < 3) {
			throw new Exception("The longitude must have at least 3 digits");
		}

		// Check for continuous strings or separated strings.
		//
		i = lat.indexOf(" ");
		j = lng.indexOf(" ");
		// A blank in either half sends both halves down the split path, so in "N493015 W123 15 0"
		// the latitude becomes the single field 493015 and fails the degree range.
		if (!(i == -1 && j == -1)) {
			String[] fields = lat.split(" +");
			// Splitting on runs of blanks gives up to four fields; a fourth passes the count check
			// but is never read, and absent minutes or seconds stay 0.
			if (fields.length < 1 || fields.length > 4) {
				throw new Exception("Latitude has incorrect number of fields.");
			}

			// Process the latitude.
			//
			try {
				deg = Double.valueOf(fields[0]);
				if (deg < 48 || deg > 61) {
					throw new Exception();
				}
			}
			catch(Exception e) {
				throw new Exception("Latitude degrees must be in the range 48 to 61.");
			}

			try {
				if (fields.length > 1) {
					min = Double.valueOf(fields[1]);
				}
				if (min < 0 || min > 60) {
					throw new Exception();
				}
			}
			catch(Exception e) {
				throw new Exception("Latitude minutes must be in the range 0 to 60.");
			}

			try {
				if (fields.length > 2) {
					sec = Double.valueOf(fields[2]);
				}
				if (sec < 0 || sec > 60) {
					throw new Exception();
				}
			}
			catch(Exception e) {
				throw new Exception("Latitude seconds must be in the range 0 to 60.");
			}

			// For "N49 30 15", this gives 49 + (30 + 15/60)/60 = 49.504167.
			latitude = deg + ((min + (sec / 60.)) / 60.);
			// Minutes and seconds are reset so a longitude with fewer fields does not take the
			// latitude's values; deg needs no reset because fields[0] is always read.
			min = sec = 0;

			// Process the longitude.
			//
			fields = lng.split(" +");
			if (fields.length < 1 || fields.length > 4) {
				throw new Exception("Longitude has incorrect number of fields.");
			}

			// Process the longitude
			//
			try {
				deg = Double.valueOf(fields[0]);
				if (deg < 97 || deg > 127) {
					throw new Exception();
				}
			}
			catch(Exception e) {
				throw new Exception("Longitude degrees must be in the range 97 to 127.");
			}

			try {
				if (fields.length > 1) {
					min = Double.valueOf(fields[1]);
				}
				if (min < 0 || min > 60) {
					throw new Exception();
				}
			}
			catch(Exception e) {
				throw new Exception("Longitude minutes must be in the range 0 to 60.");
			}

			try {
				if (fields.length > 2) {
					sec = Double.valueOf(fields[2]);
				}
				if (sec < 0 || sec > 60) {
					throw new Exception();
				}
			}
			catch(Exception e) {
				throw new Exception("Longitude seconds must be in the range 0 to 60.");
			}

			longitude = deg + ((min + (sec / 60.)) / 60.);
		}

		// The string has no blanks.
		//
		else {
			try {
				// Fixed positions: characters 0–1 are degrees, 2–3 minutes and the rest seconds.
				// Minutes are read only from four characters on and seconds from six, so "493015"
				// gives 49, 30 and 15.
				if (lat.length() >= 2) {
					deg = Double.valueOf(lat.substring(0, 2));
				}
				if (deg < 48 || deg > 61) {
					throw new Exception();
				}
			}
			catch(Exception e) {
				throw new Exception("Latitude degrees must be in the range 48 to 61.");
			}

			try {
				if (lat.length() >= 4) {
					min = Double.valueOf(lat.substring(2, 4));
				}
				if (min < 0 || min > 60) {
					throw new Exception();
				}
			}
			catch(Exception e) {
				throw new Exception("Latitude minutes must be in the range 0 to 60.");
			}

			try {
				if (lat.length() >= 6) {
					sec = Double.valueOf(lat.substring(4));
				}
				if (sec < 0 || sec > 60) {
					throw new Exception();
				}
			}
			catch(Exception e) {
				throw new Exception("Latitude seconds must be in the range 0 to 60.");
			}

			latitude = deg + ((min + (sec / 60.)) / 60.);
			min = sec = 0;

			// Process the longitude
			//
			try {
				// Longitude uses three degree digits, then two minute digits, then seconds, so
				// "1231500" gives 123, 15 and 0.
				if (lng.length() >= 3) {
					deg = Double.valueOf(lng.substring(0, 3));
				}
				if (deg < 97 || deg > 127) {
					throw new Exception();
				}
			}
			catch(Exception e) {
				throw new Exception("Longitude degrees must be in the range 97 to 127.");
			}

			try {
				if (lng.length() >= 5) {
					min = Double.valueOf(lng.substring(3, 5));
				}
				if (min < 0 || min > 60) {
					throw new Exception();
				}
			}
			catch(Exception e) {
				throw new Exception("Longitude minutes must be in the range 0 to 60.");
			}

			try {
				if (lng.length() >= 7) {
					sec = Double.valueOf(lng.substring(5));
				}
				if (sec < 0 || sec > 60) {
					throw new Exception();
				}
			}
			catch(Exception e) {
				throw new Exception("Longitude seconds must be in the range 0 to 60.");
			}

			longitude = deg + ((min + (sec / 60.)) / 60.);
		}
	}

	public String getDMS() {
		if (Double.isNaN(latitude) || Double.isNaN(longitude)) {
			return "NaN";
		}

		// GeoAngle supplies the parts; degrees and minutes are cast to int and seconds printed
		// five wide with two decimals.
		GeoAngle geoLat = new GeoAngle(latitude);
		GeoAngle geoLng = new GeoAngle(longitude);

		return String.format("N%02d %02d %05.2f  W%03d %02d %05.2f",
				(int)geoLat.degrees(), (int)geoLat.minutes(), geoLat.seconds(),
				(int)geoLng.degrees(), (int)geoLng.minutes(), geoLng.seconds());
	}


	//-----------------------------------
	// Set the latitude/longitude from degrees and minutes.
	// Throw an exception if the string does not make sense.
	//
	public void setDM(String dm) throws Exception {
		double deg = 0;
		double min = 0;
		latitude = Double.NaN;
		longitude = Double.NaN;
		dm = dm.trim().toUpperCase();

		// Check that the string is not empty.
		//
		if (dm.length() == 0) {
			throw new Exception("The lat/long must not be empty.");
		}

		// Parse out the strings and convert them into double values.
		//
		int i = dm.indexOf("N");
		if (i == -1) {
			throw new Exception("The latitude must start with the letter 'N'.");
		}

		int j = dm.indexOf("W");
		if (j == -1 || j == dm.length() - 1) {
			throw new Exception("The longitude must start with the letter 'W'.");
		}

		// Create the lat-lng strings.
		//
		String lat = dm.substring(i + 1, j);
		String lng = dm.substring(j + 1);

		lat = lat.trim();
		lng = lng.trim();
		if (lat.length() < 2) {
			throw new Exception("The latitude must have at least 2 digits.");
		}
		if (lng.length() < 3) {
			throw new Exception("The longitude must have at least 3 digits");
		}

		// Check for continuous strings or separated strings.
		//
		i = lat.indexOf(" ");
		j = lng.indexOf(" ");
		if (!(i == -1 && j == -1)) {
			// Degrees-and-minutes form allows up to three fields; a third passes the count check
			// but is not read.
			String[] fields = lat.split(" +");
			if (fields.length < 1 || fields.length > 3) {
				throw new Exception("Latitude has incorrect number of fields.");
			}

			// Process the latitude.
			//
			try {
				deg = Double.valueOf(fields[0]);
				if (deg < 48 || deg > 61) {
					throw new Exception();
				}
			}
			catch(Exception e) {
				throw new Exception("Latitude degrees must be in the range 48 to 61.");
			}

			try {
				if (fields.length > 1) {
					min = Double.valueOf(fields[1]);
				}
				if (min < 0 || min > 60) {
					throw new Exception();
				}
			}
			catch(Exception e) {
				throw new Exception("Latitude minutes must be in the range 0 to 60.");
			}

			// For "N49 30.5", this gives 49 + 30.5/60 = 49.508333.
			latitude = deg + (min / 60.);
			min = 0;

			// Process the longitude.
			//
			fields = lng.split(" +");
			if (fields.length < 1 || fields.length > 3) {
				throw new Exception("Longitude has incorrect number of fields.");
			}

			// Process the longitude
			//
			try {
				deg = Double.valueOf(fields[0]);
				if (deg < 97 || deg > 127) {
					throw new Exception();
				}
			}
			catch(Exception e) {
				throw new Exception("Longitude degrees must be in the range 97 to 127.");
			}

			try {
				if (fields.length > 1) {
					min = Double.valueOf(fields[1]);
				}
				if (min < 0 || min > 60) {
					throw new Exception();
				}
			}
			catch(Exception e) {
				throw new Exception("Longitude minutes must be in the range 0 to 60.");
			}

			longitude = deg + (min / 60.);
		}

		// The string has no blanks.
		//
		else {
			try {
				if (lat.length() >= 2) {
					deg = Double.valueOf(lat.substring(0, 2));
				}
				if (deg < 48 || deg > 61) {
					throw new Exception();
				}
			}
			catch(Exception e) {
				throw new Exception("Latitude degrees must be in the range 48 to 61.");
			}

			try {
				if (lat.length() >= 4) {
					// Minutes take the whole remainder after the degree digits, so decimal minutes
					// work: "4930.5" gives 49 and 30.5.
					min = Double.valueOf(lat.substring(2));
				}
				if (min < 0 || min > 60) {
					throw new Exception();
				}
			}
			catch(Exception e) {
				throw new Exception("Latitude minutes must be in the range 0 to 60.");
			}

			latitude = deg + (min / 60.);
			min = 0;

			// Process the longitude
			//
			try {
				if (lng.length() >= 3) {
					deg = Double.valueOf(lng.substring(0, 3));
				}
				if (deg < 97 || deg > 127) {
					throw new Exception();
				}
			}
			catch(Exception e) {
				throw new Exception("Longitude degrees must be in the range 97 to 127.");
			}

			try {
				if (lng.length() >= 5) {
					// As for latitude, minutes take everything after the three degree digits, so
					// "12315.25" gives 123 and 15.25.
					min = Double.valueOf(lng.substring(3));
				}
				if (min < 0 || min > 60) {
					throw new Exception();
				}
			}
			catch(Exception e) {
				throw new Exception("Longitude minutes must be in the range 0 to 60.");
			}

			longitude = deg + (min / 60.);
		}
	}

	public String getDM() {
		if (Double.isNaN(latitude) || Double.isNaN(longitude)) {
			return "NaN";
		}

		GeoAngle geoLat = new GeoAngle(latitude);
		GeoAngle geoLng = new GeoAngle(longitude);

		// Minutes print seven wide with four decimals, so degrees 49 and minutes 30.5 show as "N49
		// 30.5000".
		return String.format("N%02d %07.4f  W%03d %07.4f",
				(int)geoLat.degrees(), geoLat.minutes(),
				(int)geoLng.degrees(), geoLng.minutes());
	}


	//-----------------------------------
	// Get the meridian for this geo location.
	// Meridians cover longitudinal strips between the break longitudes below.
	//
	public int getMeridian() {
		// The ten break longitudes bound nine half-open strips [lng[i], lng[i+1]), and strip i is
		// meridian i. Longitude 123.31 falls in [122.761, 180) and gives meridian 8.
		double[] lng = { 0.,
				97.45788889, 102., 106., 110.00506248,
				114.00191933, 118.00020192, 122.,
				122.761, 180. };
		int[] mrd = { 0, 1, 2, 3, 4, 5, 6, 7, 8 };
		int i;

		// If no strip matches (NaN, negative, or 180 and above), the loop ends with i at 9 and
		// mrd[9] throws ArrayIndexOutOfBoundsException.
		for (i=0; i<=8; ++i) {
			if (longitude >= lng[i] && longitude < lng[i+1]) {
				break;
			}
		}

		return mrd[i];
	}
	private double getMeridianLng(int mrd) {
		// meridians with west longitude
		//
		double[] lng = { 97.45788889, 102., 106., 110.00506248,
				114.00191933, 118.00020192, 122., 122.761
		};

		// Meridian 1 maps to index 0, so 8 returns 122.761; meridian 0 has no entry, and lng[-1]
		// throws.
		return lng[mrd-1];
	}


	//-----------------------------------
	// Get the range number for this geo location.
	//
	public int getRange() {
		int twp = getTownship();
		// A range spans six of the per-township widths LocatorDB.getDxLng returns, taken as
		// absolute values.
		double dRng = 6 * Math.abs(LocatorDB.getDxLng(twp));
		// Counts whole range widths from the meridian's longitude toward larger longitude, then
		// makes the result 1-based.
		int rng = (int) Math.floor((longitude - getMeridianLng(getMeridian())) / dRng);

		return rng + 1;
	}
	public double getRangeLng(int rng) {
		int twp = getTownship();
		double dRng = 6 * Math.abs(LocatorDB.getDxLng(twp));

		return ((rng - 1) * dRng) + getMeridianLng(getMeridian());
	}


	//-----------------------------------
	// Get the township number for this geo location.
	//
	public int getTownship() {
		double lat = 48.99978996;
		double dTwp = 0.087300101772;
		// Townships are fixed-height strips north of the base latitude. Latitude 49.62 gives
		// floor(0.62021/0.0873001) = 7, so township 8; a point south of the base gives 0 or less.
		int twp = (int) Math.floor((latitude - lat) / dTwp);

		return twp + 1;
	}
	public double getTownshipLat(int twp) {
		double lat = 48.99978996;
		double dTwp = 0.087300101772;

		// Inverse of getTownship: township 8 starts at 7 × 0.0873001 + 48.99979 ≈ 49.6109.
		return ((twp - 1) * dTwp) + lat;
	}


	//-----------------------------------
	// Get the section number for this geo location.
	//
	public int getSection() {
		// Rows run from the township's south edge and columns from the range's low-longitude edge;
		// numbering alternates direction by row, so row 1 column 0 is 12.
		int[][] section = { { 1, 2, 3, 4, 5, 6 },
				{ 12, 11, 10, 9, 8, 7 },
				{ 13, 14, 15, 16, 17, 18 },
				{ 24, 23, 22, 21, 20, 19 },
				{ 25, 26, 27, 28, 29, 30 },
				{ 36, 35, 34, 33, 32, 31 } };

		// The township's south edge and the range's start longitude form the origin; each section
		// is one LocatorDB cell high and wide.
		double lat = this.getTownshipLat(this.getTownship());
		double lng = this.getRangeLng(this.getRange());
		double dLat = LocatorDB.getDyLat(this.getTownship());
		double dLng = Math.abs(LocatorDB.getDxLng(this.getTownship()));

		// Clamping to 0–5 keeps a point on or just past a township or range edge inside the
		// six-by-six table.
		int i = (int) Math.floor((latitude - lat) / dLat);
		if (i < 0) {
			i = 0;
		}
		if (i > 5) {
			i = 5;
		}

		int j = (int) Math.floor((longitude - lng) / dLng);
		if (j < 0) {
			j = 0;
		}
		if (j > 5) {
			j = 5;
		}

		return section[i][j];
	}


	//-----------------------------------
	// Get the distance between two points.
	//
	public double distanceTo(GeoLocation geo) {
		// Both differences are taken in radians, measured from this point to the argument.
		double dLat = Math.toRadians(geo.getLatitude() - this.latitude);
		double dLng = Math.toRadians(geo.getLongitude() - this.longitude);
		// An equirectangular estimate: the longitude difference is scaled by cos of this point's
		// latitude, and the result is an angle in radians. From (49,123) to (50,123) it is
		// 0.017453, and to (49,124) it is 0.011451.
		return Math.sqrt(Math.pow(dLat,2) + Math.pow(Math.cos(Math.toRadians(this.latitude)),2) * Math.pow(dLng,2));
	}


	//-----------------------------------
	// Get the BCNTS location object.
	//
	public BcntsLocation getBcntsLocation() throws Exception {
		// This empty object is what callers get when a level below the primary quadrant cannot be
		// found.
		BcntsLocation bcnts = new BcntsLocation();

		// Primary quadrants and their bottom lat-lng.
		//
		HashMap<Integer, Double> latPq = new HashMap<Integer, Double>();
		// Each primary quadrant is a 4° by 8° box keyed by its number, with its bottom latitude
		// here and its low longitude in lngPq.
		latPq.put(82, 48.0);
		latPq.put(83, 52.0);
		latPq.put(92, 48.0);
		latPq.put(93, 52.0);
		latPq.put(94, 56.0);
		latPq.put(102, 48.0);
		latPq.put(103, 52.0);
		latPq.put(104, 56.0);
		latPq.put(114, 56.0);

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

		int pq = 0;
		// Bounds are inclusive on both ends, so a point on a shared edge, such as latitude 52,
		// matches whichever key the HashMap iteration reaches first.
		for (int q : latPq.keySet()) {
			if (latitude >= latPq.get(q) && latitude <= latPq.get(q) + 4 &&
					longitude >= lngPq.get(q) && longitude <= lngPq.get(q) + 8) {
				pq = q;
				break;
			}
		}

		// An error if the pq could not be determined.
		//
		if (pq == 0) {
			throw new Exception("The geographic location is not in a BC primary quadrant.");
		}

		// Subtract the base coordinates of the primary quadrant.
		//
		double lat = latitude - latPq.get(pq);
		// For (49.62, 123.31) the quadrant is 92, leaving offsets 1.62 and 3.31.
		double lng = longitude - lngPq.get(pq);

		// Local quadrants and their bottom lat-lng.
		//
		HashMap<String, Double> latLq = new HashMap<String, Double>();
		// Sixteen 1° by 2° cells in four rows of four; row 0 runs A–D toward larger longitude, and
		// row 1 runs E–H back, alternating per row.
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

		String lq = null;
		// With offsets 1.62 and 3.31, row 1 and the 2–4 strip give G, leaving 0.62 and 1.31.
		for (String q : latLq.keySet()) {
			if (lat >= latLq.get(q) && lat <= latLq.get(q) + 1 &&
					lng >= lngLq.get(q) && lng <= lngLq.get(q) + 2) {
				lq = q;
				break;
			}
		}

		// A serious error if the quadrant could not be computed.
		//
		if (lq == null) {
			// No exception here: the caller gets the empty object from the start of the method.
			return bcnts;
		}

		// Subtract the base coordinates of the local quadrant.
		//
		lat = lat - latLq.get(lq);
		lng = lng - lngLq.get(lq);

		// Map Units or Six.
		//
		HashMap<Integer, Double> latSix = new HashMap<Integer, Double>();
		// Sixteen 0.25° by 0.5° map units in four rows, numbered in the same alternating order as
		// the letters above.
		latSix.put(1, 0.0);
		latSix.put(2, 0.0);
		latSix.put(3, 0.0);
		latSix.put(4, 0.0);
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

		HashMap<Integer, Double> lngSix = new HashMap<Integer, Double>();
		lngSix.put(1, 0.0);
		lngSix.put(2, 0.5);
		lngSix.put(3, 1.0);
		lngSix.put(4, 1.5);
		lngSix.put(5, 1.5);
		lngSix.put(6, 1.0);
		lngSix.put(7, 0.5);
		lngSix.put(8, 0.0);
		lngSix.put(9, 0.0);
		lngSix.put(10, 0.5);
		lngSix.put(11, 1.0);
		lngSix.put(12, 1.5);
		lngSix.put(13, 1.5);
		lngSix.put(14, 1.0);
		lngSix.put(15, 0.5);
		lngSix.put(16, 0.0);

		int six = 0;
		// With offsets 0.62 and 1.31, row 2 and the 1.0–1.5 strip give 11, leaving 0.12 and 0.31.
		for (int n : latSix.keySet()) {
			if (lat >= latSix.get(n) && lat <= latSix.get(n) + 0.25 &&
					lng >= lngSix.get(n) && lng <= lngSix.get(n) + 0.5) {
				six = n;
				break;
			}
		}

		// A serious error if the six could not be computed.
		//
		if (six == 0) {
			return bcnts;
		}

		// Subtract the base coordinates of the current map unit.
		//
		lat = lat - latSix.get(six);
		lng = lng - lngSix.get(six);

		// Map zones and their bottom lat-lng.
		//
		HashMap<String, Double> latZn = new HashMap<String, Double>();
		// Twelve zones of 1/12° by 1/8° in three rows of four, lettered in alternating row order.
		latZn.put("A", 0.0);
		latZn.put("B", 0.0);
		latZn.put("C", 0.0);
		latZn.put("D", 0.0);
		latZn.put("E", 1/12.0);
		latZn.put("F", 1/12.0);
		latZn.put("G", 1/12.0);
		latZn.put("H", 1/12.0);
		latZn.put("I", 2/12.0);
		latZn.put("J", 2/12.0);
		latZn.put("K", 2/12.0);
		latZn.put("L", 2/12.0);

		HashMap<String, Double> lngZn = new HashMap<String, Double>();
		lngZn.put("A", 0.0);
		lngZn.put("B", 1/8.0);
		lngZn.put("C", 2/8.0);
		lngZn.put("D", 3/8.0);
		lngZn.put("E", 3/8.0);
		lngZn.put("F", 2/8.0);
		lngZn.put("G", 1/8.0);
		lngZn.put("H", 0.0);
		lngZn.put("I", 0.0);
		lngZn.put("J", 1/8.0);
		lngZn.put("K", 2/8.0);
		lngZn.put("L", 3/8.0);

		String zn = null;
		// With offsets 0.12 and 0.31, row 1 and the 0.25–0.375 strip give F, leaving about
		// 0.036667 and 0.06.
		for (String n : latZn.keySet()) {
			if (lat >= latZn.get(n) && lat <= latZn.get(n) + 1/12.0 &&
					lng >= lngZn.get(n) && lng <= lngZn.get(n) + 1/8.0) {
				zn = n;
				break;
			}
		}

		// A serious error if the zone could not be computed.
		//
		if (zn == null) {
			return bcnts;
		}

		// Subtract the base coordinates of the current map zone.
		//
		lat = lat - latZn.get(zn);
		lng = lng - lngZn.get(zn);


		// Compute the unit.
		//
		// A point on the zone's top or west edge belongs to the last unit row or column, not to
		// an eleventh one, and stays inside that unit for the quarter below.
		int y = Math.min((int) Math.floor(lat * 120), 9);
		int x = Math.min((int) Math.floor(lng / (1/80.0)), 9);

		// Units are 1/120° by 1/80°, numbered 1–100 in rows of ten from the zone's corner. The
		// offsets above give y = floor(4.4) = 4 and x = floor(4.8) = 4, so unit 45, with about
		// 0.003333 and 0.01 left.
		int unit = x + 1 + (y * 10);

		lat = Math.min(lat - (y / 120.0), 1/120.0);
		lng = Math.min(lng - (x * (1/80.0)), 1/80.0);

		// Compute the quarter.
		//
		HashMap<String, Double> latQtr = new HashMap<String, Double>();
		// Four quarters of 1/240° by 1/160°: A and B on the lower half, C and D on the upper, with
		// A and D at the low longitude. The residue 0.003333 and 0.01 falls in B.
		latQtr.put("A", 0.0);
		latQtr.put("B", 0.0);
		latQtr.put("C", (1/240.0));
		latQtr.put("D", (1/240.0));

		HashMap<String, Double> lngQtr = new HashMap<String, Double>();
		lngQtr.put("A", 0.0);
		lngQtr.put("B", (1/160.0));
		lngQtr.put("C", (1/160.0));
		lngQtr.put("D", 0.0);

		String qtr = null;
		for (String n : latQtr.keySet()) {
			if (lat >= latQtr.get(n) && lat <= latQtr.get(n) + (1/240.0) &&
					lng >= lngQtr.get(n) && lng <= lngQtr.get(n) + (1/160.0)) {
				qtr = n;
				break;
			}
		}

		// A serious error if the quarter could not be computed.
		//
		if (qtr == null) {
			return bcnts;
		}

		// The worked point gives primary quadrant 92, letter G, map unit 11, zone F, unit 45 and
		// quarter B.
		return new BcntsLocation(pq, lq, six, zn, unit, qtr);
	}


	//-----------------------------------
	// Get the BCGS location object.
	//
	public BcgsLocation getBcgsLocation() throws Exception {
		// The primary and local quadrant steps match getBcntsLocation, including the thrown
		// exception and the early return of the empty object.
		BcgsLocation bcgs = new BcgsLocation();

		// Primary quadrants and their bottom lat-lng.
		//
		HashMap<Integer, Double> latPq = new HashMap<Integer, Double>();
		latPq.put(82, 48.0);
		latPq.put(83, 52.0);
		latPq.put(92, 48.0);
		latPq.put(93, 52.0);
		latPq.put(94, 56.0);
		latPq.put(102, 48.0);
		latPq.put(103, 52.0);
		latPq.put(104, 56.0);
		latPq.put(114, 56.0);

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

		int pq = 0;
		for (int q : latPq.keySet()) {
			if (latitude >= latPq.get(q) && latitude <= latPq.get(q) + 4 &&
					longitude >= lngPq.get(q) && longitude <= lngPq.get(q) + 8) {
				pq = q;
				break;
			}
		}

		// An error if the pq could not be determined.
		//
		if (pq == 0) {
			throw new Exception("The geographic location is not in a BC primary quadrant.");
		}

		// Subtract the base coordinates of the primary quadrant.
		//
		double lat = latitude - latPq.get(pq);
		double lng = longitude - lngPq.get(pq);

		// Local quadrants and their bottom lat-lng.
		//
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

		String lq = null;
		for (String q : latLq.keySet()) {
			if (lat >= latLq.get(q) && lat <= latLq.get(q) + 1 &&
					lng >= lngLq.get(q) && lng <= lngLq.get(q) + 2) {
				lq = q;
				break;
			}
		}

		// A serious error if the quadrant could not be computed.
		//
		if (lq == null) {
			return bcgs;
		}

		// Subtract the base coordinates of the local quadrant.
		//
		lat = lat - latLq.get(lq);
		lng = lng - lngLq.get(lq);

		// Units are 0.1° by 0.2°, ten per row, with columns counted from the cell's high-longitude
		// edge at 2.0. Offsets 0.62 and 1.31 give 60 + floor(0.69/0.2) + 1 = 64.
		int unit = (int) (Math.floor(lat / 0.1) * 10 + Math.floor((2.0 - lng) / (0.1 * 2)) + 1);
		// Takes off the unit's south edge and its low-longitude edge, 1.8 − 0.2 × column; for unit
		// 64 the residues are 0.02 and 0.11.
		lat = lat - (0.1 * Math.floor((unit - 1) / 10));
		lng = lng - (1.8 - (0.2 * ((unit - 1) % 10)));

		// Splits the unit two by two into 0.05° by 0.1° cells, again counting columns from the
		// high-longitude side; 0.02 and 0.11 give 1, leaving 0.02 and 0.01.
		int q1 = (int) (Math.floor(lat / 0.05) * 2 + Math.floor((0.2 - lng) / (0.05 * 2)) + 1);
		lat = lat - (0.05 * Math.floor((q1 - 1) / 2));
		lng = lng - (0.1 - (0.1 * ((q1 - 1) % 2)));

		// Splits again into 0.025° by 0.05° cells; 0.02 and 0.01 give 0 + floor(0.09/0.05) + 1 =
		// 2.
		int q2 = (int) (Math.floor(lat / 0.025) * 2 + Math.floor((0.1 - lng) / (0.025 * 2)) + 1);
		lat = lat - (0.025 * Math.floor((q2 - 1) / 2) + 0.025);
		lng = lng - (0.45 - (0.025 * 2 * ((q2 - 1) % 2)) + 0.05);

		return new BcgsLocation(pq, lq, unit, q1, q2);
	}


	//-----------------------------------
	// Get the DLS location object if it exists.
	//
	public DlsLocation getDlsLocation() throws Exception {
		// Looked up through LocatorDB, passing this point.
		return LocatorDB.getDlsLocation(this);
	}
}
