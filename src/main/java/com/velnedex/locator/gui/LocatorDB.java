/*
 * Stores well locations in a SQLite database and converts between survey grid positions and
 * latitude/longitude. connect opens the single static connection and prepares the coordinate
 * lookup that getGeoLocation reuses, so it must run before the database and conversion methods are
 * used. getGeoLocation reads the known quarter corners of a section, fills any missing corners by
 * fixed steps or by completing a parallelogram, and interpolates bilinearly to the centre of the
 * requested LSD. getDlsLocation inverts this by searching neighbouring LSDs for the one whose
 * computed position is closest to the given point. store, find, load and delete work on the
 * location table, while exportLocations and importLocations move locations through a 27-column CSV
 * and update static counters that callers can read for progress.
 */
package com.velnedex.locator.gui;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Database interface and logic.
 */
public class LocatorDB {
	/**
	 * Used by the database methods below; it stays null until connect succeeds, so calling them
	 * first throws a NullPointerException.
	 */
	private static Connection conn = null;						// database connection
	/**
	 * Prepared once in connect, then rebound on each getGeoLocation call rather than prepared per
	 * lookup, which matters because getDlsLocation calls getGeoLocation many times per search.
	 */
	private static PreparedStatement psSelect = null;			// compiled select query
	private static String dbURL = "jdbc:sqlite:";	// database URL for SQLite
	/**
	 * Set to 1 for the header before any data line is read, then incremented before each data line
	 * is parsed, so after a failure it holds the file line that failed.
	 */
	private static int csvLine = 0;								// location line being imported from CSV
	/**
	 * Together with exportCount, overwritten row by row in exportLocations so that getExportId and
	 * getExportCount can report how far an export has got.
	 */
	private static String exportId = "";						// ID of the location currently being exported
	private static int exportCount = 0;							// count of the number of locations exported
	
	// logger
	private static final Logger logger = LogManager.getLogger();
	
	/********************************************************************************************/
	/******************************* initialization and access **********************************/
	/********************************************************************************************/
	
	/**
	 * Connect to a database at startup.
	 * @param database name of the database file
	 * @throws Exception if any error occurs connecting to the database
	 */
	public static void connect(String database) throws Exception {
		// A failure either in opening the connection or in preparing the statement is logged with
		// its cause, then rethrown as a plain Exception that carries only the message.
		try {
			// Example: the database "locator.db" gives the URL "jdbc:sqlite:locator.db".
			// date_class=TEXT stores timestamps as text, the form find compares modified with.
			conn = DriverManager.getConnection(dbURL+database+"?date_class=TEXT");
			
			// getGeoLocation only binds values to this statement, so it depends on connect having
			// run first.
			psSelect = conn.prepareStatement("SELECT quarter, latitude, longitude FROM coordinates WHERE meridian=? AND range=? AND township=? AND section=?");
		} catch (Exception e) {
			logger.fatal("Unable to connect to the coordinates database", e);
			throw new Exception("Unable to connect to the coordinates database.");
		}
	}
	
	/**
	 * Provides access to the database connection.
	 * @return local copy of the database connection
	 */
	public static Connection getConnection() {
		// Returns the shared connection object itself, so closing it through this reference closes
		// it for every method in this class.
		return conn;
	}
	
	/**
	 * Provides access to the current line being imported.
	 * @return the current line being imported
	 */
	public static int getLineNumber() {
		return csvLine;
	}
	
	/**
	 * Gets the current number of exported locations.
	 * @return the number of exported locations
	 */
	public static int getExportCount() {
		// Reset to zero at the start of each export and incremented once for each row written.
		return exportCount;
	}
	
	/**
	 * Gets a description of the location being exported.
	 * @return the ID of the location being exported
	 */
	public static String getExportId() {
		// Holds company, field, grid type and surface grid joined with " | " for the row being
		// exported; it is empty until the first export starts.
		return exportId;
	}
	
	/********************************************************************************************/
	/****************************** coordinate calculations *************************************/
	/********************************************************************************************/

	/**
	 * Calculates a geographic location from a DLS location.
	 * @param dls DLS location to convert to lat/long
	 * @return the calculated coordinates
	 * @throws Exception if any error occurs accessing the database
	 */
	public static GeoLocation getGeoLocation(DlsLocation dls) throws Exception {
		// In case 0 this object's coordinates are set directly, because the read loop never ran
		// and never replaced it.
		GeoLocation geoLocation = new GeoLocation();
		// Keyed by the quarter column; the interp methods only look up SW, SE, NW and NE. A
		// repeated quarter replaces the earlier row.
		HashMap<String,GeoLocation> geoList = new HashMap<String,GeoLocation>();
		
		// get existing quarter/legal coordinates from the database
		try {
			// The padded strings are used only in the trace log; the query binds the integer
			// values directly.
			String meridian = String.format("%1d", dls.getMrd());
			String range = String.format("%2d", dls.getRng());
			String township = String.format("%3d", dls.getTwp());
			String section = String.format("%2d", dls.getSec());
			
			logger.trace("meridian "+meridian+" range "+range+" township "+township+" section "+section);
			
			if (meridian.length() == 0 || range.length() == 0 || township.length() == 0 || section.length() == 0) {
				throw new Exception("Error while converting DLS to lat/long.");
			}
			
			// Parameter order follows the WHERE clause of psSelect: meridian, range, township,
			// section.
			psSelect.setInt(1, dls.getMrd());
			psSelect.setInt(2, dls.getRng());
			psSelect.setInt(3, dls.getTwp());
			psSelect.setInt(4, dls.getSec());
			ResultSet rsSelect = psSelect.executeQuery();
			
			// Each row gives the latitude and longitude of one quarter corner of the section; a
			// fresh GeoLocation per row keeps the map entries distinct objects.
			while (rsSelect.next()) {		
				geoLocation = new GeoLocation();
				
				String quarter = rsSelect.getString(1);			
				geoLocation.setLatitude(rsSelect.getDouble(2));
				geoLocation.setLongitude(rsSelect.getDouble(3));
				geoList.put(quarter, geoLocation);
				logger.trace("quarter "+quarter+" lat "+geoLocation.getLatitude()+" lng "+geoLocation.getLongitude());
			}
		} catch (SQLException sqle) {
			// Only SQL errors are translated here; other exceptions thrown inside the try,
			// including the one above, pass through unchanged.
			throw new Exception("Database access error while converting DLS to lat/long.");			
		}
		
		// calculate missing quarter coordinates from available quarter coordinates
		switch (geoList.size()) {
		// The number of known corners selects the method; each one builds a full 2x2 corner grid
		// and interpolates the LSD centre within it.
		case 0:
			// estimate the SE corner from the township grid, then continue as for one point
			geoLocation.setLatitude(dls.getTwpLat()+TwpGrid.getY(dls.getSec())*getDyLat(dls.getTwp()));
			// Latitude starts at the township's base latitude and adds TwpGrid.getY(section)
			// section heights; longitude starts at the range longitude and subtracts
			// TwpGrid.getX(section) times getDxLng for this township.
			geoLocation.setLongitude(dls.getRngLng() - TwpGrid.getX(dls.getSec())*getDxLng(dls.getTwp()));
			// Stored as SE so that the fall-through into case 1 treats the estimate as a single
			// known corner.
			geoList.put("SE", geoLocation);
		case 1:
			geoLocation = interp1pt(dls, geoList);
			break;
		case 2:
			geoLocation = interp2pt(dls, geoList);
			break;
		case 3:
			geoLocation = interp3pt(dls, geoList);
			break;
		case 4:
			geoLocation = interp4pt(dls, geoList);
			break;
		}

		return geoLocation;
	}	
	
	// definitions for returning the coordinates of the centre of a LSD
	private static double getX(int lsd) {
		// Maps LSD 1-16 to the east-west fraction of its centre, where 0 is the west edge and 1
		// the east edge as the interp methods use it. LSD 1 sits at 0.875, so LSDs 1-4 run east to
		// west and 5-8 run west to east. Any LSD outside 1-16 throws
		// ArrayIndexOutOfBoundsException.
		double[] x = {0.875, 0.625, 0.375, 0.125, 0.125, 0.375, 0.625, 0.875, 0.875, 0.625, 0.375, 0.125, 0.125, 0.375, 0.625, 0.875};
		return x[lsd-1];
	}
	
	/**
	 * South-north fraction of the LSD centre, with 0 at the south edge: LSDs 1-4 lie in the lowest
	 * row at 0.125 and 13-16 in the top row at 0.875.
	 */
	private static double getY(int lsd) {
		double[] y = {0.125, 0.125, 0.125, 0.125, 0.375, 0.375, 0.375, 0.375, 0.625, 0.625, 0.625, 0.625, 0.875, 0.875, 0.875, 0.875};
		return y[lsd-1];
	}	
	
	// calculate a LSD coordinate from four section coordinates
	private static GeoLocation interp4pt(DlsLocation dls, HashMap<String,GeoLocation> geoList) throws Exception {
		// Reached only when the map holds four entries, and it needs all of SW, SE, NW and NE, so
		// no corner has to be estimated.
		GeoLocation geo = new GeoLocation();
		double[][] lat = new double[2][2];
		double[][] lng = new double[2][2];
		
		// Indexing is [row][column]: row 0 is south and row 1 north, column 0 is west and column 1
		// east.
		lat[0][0] = geoList.get("SW").getLatitude();
		lat[0][1] = geoList.get("SE").getLatitude();
		lat[1][0] = geoList.get("NW").getLatitude();
		lat[1][1] = geoList.get("NE").getLatitude();
		
		lng[0][0] = geoList.get("SW").getLongitude();
		lng[0][1] = geoList.get("SE").getLongitude();
		lng[1][0] = geoList.get("NW").getLongitude();
		lng[1][1] = geoList.get("NE").getLongitude();
		
		// LSD centre as fractions across the section; for example, LSD 7 gives xp 0.625 and yp
		// 0.375.
		double xp = getX(dls.getLsd());
		double yp = getY(dls.getLsd());
		
		// Latitude is interpolated north along the west and east edges at yp, then across between
		// them at xp. With SW and SE at 50.0, NW and NE at 50.01, and yp 0.375, both edges give
		// 50.00375, so the result is 50.00375.
		double first = interpolate(0, lat[0][0], 1, lat[1][0], yp);
		double second = interpolate(0, lat[0][1], 1, lat[1][1], yp);
		double combined = interpolate(0, first, 1, second, xp);
		geo.setLatitude(combined);
		
		// Longitude uses the other order, across the south and north edges at xp first and then
		// north between them at yp; on a bilinear surface both orders give the same value.
		first = interpolate(0, lng[0][0], 1, lng[0][1], xp);
		second = interpolate(0, lng[1][0], 1, lng[1][1], xp);
		combined = interpolate(0, first, 1, second, yp);
		geo.setLongitude(combined);
		
		return geo;
	}
	
	// simple linear interpolation of a point between two other points
	private static double interpolate(double x0, double y0, double x1, double y1, double x) {
		// Lagrange form of the line through (x0,y0) and (x1,y1); an x outside them extrapolates.
		// Example: interpolate(0, 10, 1, 20, 0.25) = 7.5 + 5 = 12.5. Equal x0 and x1 divide by
		// zero in floating point and give an infinite or NaN result instead of an exception.
		return ((x-x1)*y0)/(x0-x1)+((x-x0)*y1)/(x1-x0);
	}		
	
	// calculate a LSD coordinate from three section coordinates
	private static GeoLocation interp3pt(DlsLocation dls, HashMap<String,GeoLocation> geoList) throws Exception {
		// When the three keys are three of SW, SE, NW and NE, exactly one block below runs, the
		// one for the missing quarter.
		GeoLocation geo = new GeoLocation();
		double[][] lat = new double[2][2];
		double[][] lng = new double[2][2];
		
		if (!geoList.containsKey("NE")) {
			lat[0][0] = geoList.get("SW").getLatitude();
			lat[0][1] = geoList.get("SE").getLatitude();
			lat[1][0] = geoList.get("NW").getLatitude();
			// The missing corner completes a parallelogram, NE = SE + NW - SW; for example, SE
			// 50.0, NW 50.01 and SW 50.0 give NE 50.01.
			lat[1][1] = lat[0][1] + lat[1][0] - lat[0][0];
			
			lng[0][0] = geoList.get("SW").getLongitude();
			lng[0][1] = geoList.get("SE").getLongitude();
			lng[1][0] = geoList.get("NW").getLongitude();
			lng[1][1] = lng[1][0] + lng[0][1] - lng[0][0];
		}
		
		if (!geoList.containsKey("NW")) {
			lat[0][0] = geoList.get("SW").getLatitude();
			lat[0][1] = geoList.get("SE").getLatitude();
			lat[1][1] = geoList.get("NE").getLatitude();
			// Same parallelogram rule for the opposite corner: NW = SW + NE - SE.
			lat[1][0] = lat[0][0] + lat[1][1] - lat[0][1];
			
			lng[0][0] = geoList.get("SW").getLongitude();
			lng[0][1] = geoList.get("SE").getLongitude();
			lng[1][1] = geoList.get("NE").getLongitude();
			lng[1][0] = lng[1][1] + lng[0][0] - lng[0][1];
		}
		
		if (!geoList.containsKey("SE")) {
			lat[0][0] = geoList.get("SW").getLatitude();
			lat[1][0] = geoList.get("NW").getLatitude();
			lat[1][1] = geoList.get("NE").getLatitude();
			// SE = SW + NE - NW, using the same parallelogram rule.
			lat[0][1] = lat[1][1] + lat[0][0] - lat[1][0];
			
			lng[0][0] = geoList.get("SW").getLongitude();
			lng[1][0] = geoList.get("NW").getLongitude();
			lng[1][1] = geoList.get("NE").getLongitude();
			lng[0][1] = lng[0][0] + lng[1][1] - lng[1][0];
		}
		
		if (!geoList.containsKey("SW")) {
			lat[0][1] = geoList.get("SE").getLatitude();
			lat[1][0] = geoList.get("NW").getLatitude();
			lat[1][1] = geoList.get("NE").getLatitude();
			// SW = NW + SE - NE, using the same parallelogram rule.
			lat[0][0] = lat[1][0] + lat[0][1] - lat[1][1];
			
			lng[0][1] = geoList.get("SE").getLongitude();
			lng[1][0] = geoList.get("NW").getLongitude();
			lng[1][1] = geoList.get("NE").getLongitude();
			lng[0][0] = lng[0][1] + lng[1][0] - lng[1][1];
		}

		// Once the grid is complete, the interpolation is identical to interp4pt.
		double xp = getX(dls.getLsd());
		double yp = getY(dls.getLsd());
		
		double first = interpolate(0, lat[0][0], 1, lat[1][0], yp);
		double second = interpolate(0, lat[0][1], 1, lat[1][1], yp);
		double combined = interpolate(0, first, 1, second, xp);
		geo.setLatitude(combined);
		
		first = interpolate(0, lng[0][0], 1, lng[0][1], xp);
		second = interpolate(0, lng[1][0], 1, lng[1][1], xp);
		combined = interpolate(0, first, 1, second, yp);
		geo.setLongitude(combined);
		
		return geo;
	}
	
	// methods to return the increments in latitude and longitude to get a section
	public static double getDyLat(int twp) {
		// Latitude step from a section's south corners to its north corners in the interp methods;
		// the same value is returned for every township.
		return 0.014398613999999999;
	}
	
	public static double getDyLng(int twp) {
		// Returns zero, so the interp methods give north and south corners the same longitude.
		return 0;
	}
	
	public static double getDxLat(int twp) {
		// Returns zero, so the interp methods give east and west corners the same latitude.
		return 0;
	}
	
	public static double getDxLng(int twp) {
		// Linear in township through (10, -0.022550) and (80, -0.026093): township 45 gives
		// -0.0243215, and townships beyond 80 extrapolate along the same line.
		return interpolate(10, -0.022550, 80, -0.026093, twp);
	}
	
	// calculate a LSD coordinate from two section coordinates
	private static GeoLocation interp2pt(DlsLocation dls, HashMap<String,GeoLocation> geoList) throws Exception {
		// The pair of known quarters decides which block runs; the two missing corners are offset
		// from the known ones by the steps from getDyLat, getDyLng, getDxLat and getDxLng.
		GeoLocation geo = new GeoLocation();
		double[][] lat = new double[2][2];
		double[][] lng = new double[2][2];
		
		// Known north pair: each south corner sits one getDyLat step below its northern neighbour,
		// at the same longitude because getDyLng is zero.
		if (geoList.containsKey("NE") && geoList.containsKey("NW")) {
			lat[1][1] = geoList.get("NE").getLatitude();
			lat[1][0] = geoList.get("NW").getLatitude();
			lat[0][1] = lat[1][1] - getDyLat(dls.getTwp());
			lat[0][0] = lat[1][0] - getDyLat(dls.getTwp());			
			
			lng[1][1] = geoList.get("NE").getLongitude();
			lng[1][0] = geoList.get("NW").getLongitude();
			lng[0][1] = lng[1][1] - getDyLng(dls.getTwp());
			lng[0][0] = lng[1][0] - getDyLng(dls.getTwp());	
		}
		
		// Known east pair: the west corners are one getDxLng step from the east ones, with
		// latitude unchanged because getDxLat is zero.
		if (geoList.containsKey("NE") && geoList.containsKey("SE")) {
			lat[1][1] = geoList.get("NE").getLatitude();
			lat[0][1] = geoList.get("SE").getLatitude();
			lat[1][0] = lat[1][1] - getDxLat(dls.getTwp());
			lat[0][0] = lat[0][1] - getDxLat(dls.getTwp());
			
			lng[1][1] = geoList.get("NE").getLongitude();
			lng[0][1] = geoList.get("SE").getLongitude();
			lng[1][0] = lng[1][1] - getDxLng(dls.getTwp());
			lng[0][0] = lng[0][1] - getDxLng(dls.getTwp());				
		}
		
		// Diagonal pair NE and SW: NW is derived from NE and SE from SW, each by one getDxLng step
		// in longitude.
		if (geoList.containsKey("NE") && geoList.containsKey("SW")) {
			lat[1][1] = geoList.get("NE").getLatitude();
			lat[0][0] = geoList.get("SW").getLatitude();
			lat[1][0] = lat[1][1] - getDxLat(dls.getTwp());
			lat[0][1] = lat[0][0] + getDxLat(dls.getTwp());	

			lng[1][1] = geoList.get("NE").getLongitude();
			lng[0][0] = geoList.get("SW").getLongitude();
			lng[1][0] = lng[1][1] - getDxLng(dls.getTwp());
			lng[0][1] = lng[0][0] + getDxLng(dls.getTwp());				
		}		
		
		// Known west pair: the east corners are one getDxLng step from the west ones, with
		// latitude unchanged.
		if (geoList.containsKey("NW") && geoList.containsKey("SW")) {
			lat[1][0] = geoList.get("NW").getLatitude();
			lat[0][0] = geoList.get("SW").getLatitude();
			lat[1][1] = lat[1][0] + getDxLat(dls.getTwp());
			lat[0][1] = lat[0][0] + getDxLat(dls.getTwp());	
			
			lng[1][0] = geoList.get("NW").getLongitude();
			lng[0][0] = geoList.get("SW").getLongitude();
			lng[1][1] = lng[1][0] + getDxLng(dls.getTwp());
			lng[0][1] = lng[0][0] + getDxLng(dls.getTwp());				
		}

		// Other diagonal, NW and SE: NE latitude comes from SE plus getDyLat and NE longitude from
		// NW plus getDxLng; SW mirrors this from the opposite corners.
		if (geoList.containsKey("NW") && geoList.containsKey("SE")) {
			lat[1][0] = geoList.get("NW").getLatitude();
			lat[0][1] = geoList.get("SE").getLatitude();
			lat[1][1] = lat[0][1] + getDyLat(dls.getTwp());
			lat[0][0] = lat[1][0] - getDyLat(dls.getTwp());	
			
			lng[1][0] = geoList.get("NW").getLongitude();
			lng[0][1] = geoList.get("SE").getLongitude();
			lng[1][1] = lng[1][0] + getDxLng(dls.getTwp());
			lng[0][0] = lng[0][1] - getDxLng(dls.getTwp());	
		}

		// Known south pair: the north corners sit one getDyLat step higher, at the same longitude.
		if (geoList.containsKey("SW") && geoList.containsKey("SE")) {
			lat[0][0] = geoList.get("SW").getLatitude();
			lat[0][1] = geoList.get("SE").getLatitude();
			lat[1][1] = lat[0][1] + getDyLat(dls.getTwp());
			lat[1][0] = lat[0][0] + getDyLat(dls.getTwp());	
			
			lng[0][0] = geoList.get("SW").getLongitude();
			lng[0][1] = geoList.get("SE").getLongitude();
			lng[1][1] = lng[0][1] + getDyLng(dls.getTwp());
			lng[1][0] = lng[0][0] + getDyLng(dls.getTwp());	
		}

		// Same bilinear step as interp4pt on the completed grid.
		double xp = getX(dls.getLsd());
		double yp = getY(dls.getLsd());
		
		double first = interpolate(0, lat[0][0], 1, lat[1][0], yp);
		double second = interpolate(0, lat[0][1], 1, lat[1][1], yp);
		double combined = interpolate(0, first, 1, second, xp);
		geo.setLatitude(combined);
		
		first = interpolate(0, lng[0][0], 1, lng[0][1], xp);
		second = interpolate(0, lng[1][0], 1, lng[1][1], xp);
		combined = interpolate(0, first, 1, second, yp);
		geo.setLongitude(combined);
		
		return geo;
	}
	
	// calculate a LSD coordinate from a single section coordinate
	private static GeoLocation interp1pt(DlsLocation dls, HashMap<String,GeoLocation> geoList) throws Exception {
		// One block runs for the single known corner and builds the other three from the
		// per-township steps; when case 0 falls through into this method, the known corner is the
		// estimated SE.
		GeoLocation geo = new GeoLocation();
		double[][] lat = new double[2][2];
		double[][] lng = new double[2][2];
		
		// From NE, the grid is built west along the north row, then south.
		if (geoList.containsKey("NE")) {
			lat[1][1] = geoList.get("NE").getLatitude();
			lat[1][0] = lat[1][1] - getDxLat(dls.getTwp());
			lat[0][1] = lat[1][1] - getDyLat(dls.getTwp());
			lat[0][0] = lat[1][0] - getDyLat(dls.getTwp());		
			
			lng[1][1] = geoList.get("NE").getLongitude();
			lng[1][0] = lng[1][1] - getDxLng(dls.getTwp());
			lng[0][1] = lng[1][1] - getDyLng(dls.getTwp());
			lng[0][0] = lng[0][1] - getDxLng(dls.getTwp());	
		}
		
		// From NW, the grid is built east along the north row, then south.
		if (geoList.containsKey("NW")) {
			lat[1][0] = geoList.get("NW").getLatitude();
			lat[1][1] = lat[1][0] + getDxLat(dls.getTwp());
			lat[0][1] = lat[1][1] - getDyLat(dls.getTwp());
			lat[0][0] = lat[1][0] - getDyLat(dls.getTwp());	

			lng[1][0] = geoList.get("NW").getLongitude();
			lng[1][1] = lng[1][0] + getDxLng(dls.getTwp());
			lng[0][1] = lng[1][1] - getDyLng(dls.getTwp());
			lng[0][0] = lng[1][0] - getDyLng(dls.getTwp());				
		}		
		
		// From SE, the grid is built north first, then west along each row.
		if (geoList.containsKey("SE")) {
			lat[0][1] = geoList.get("SE").getLatitude();
			lat[1][1] = lat[0][1] + getDyLat(dls.getTwp());
			lat[1][0] = lat[1][1] - getDxLat(dls.getTwp());
			lat[0][0] = lat[0][1] - getDxLat(dls.getTwp());	
			
			lng[0][1] = geoList.get("SE").getLongitude();
			lng[1][1] = lng[0][1] + getDyLng(dls.getTwp());
			lng[1][0] = lng[1][1] - getDxLng(dls.getTwp());
			lng[0][0] = lng[0][1] - getDxLng(dls.getTwp());
		}		
		
		if (geoList.containsKey("SW")) {
			// Example from SW at latitude 50.0: NW and NE get 50.0 + getDyLat, and SE stays at
			// 50.0 because getDxLat is zero; SE and NE longitudes shift by getDxLng.
			lat[0][0] = geoList.get("SW").getLatitude();
			lat[1][0] = lat[0][0] + getDyLat(dls.getTwp());
			lat[0][1] = lat[0][0] + getDxLat(dls.getTwp());
			lat[1][1] = lat[0][1] + getDyLat(dls.getTwp());	
			
			lng[0][0] = geoList.get("SW").getLongitude();
			lng[1][0] = lng[0][0] + getDyLng(dls.getTwp());
			lng[0][1] = lng[0][0] + getDxLng(dls.getTwp());
			lng[1][1] = lng[0][1] + getDyLng(dls.getTwp());
		}	
		
		double xp = getX(dls.getLsd());
		double yp = getY(dls.getLsd());
		
		double first = interpolate(0, lat[0][0], 1, lat[1][0], yp);
		double second = interpolate(0, lat[0][1], 1, lat[1][1], yp);
		double combined = interpolate(0, first, 1, second, xp);
		geo.setLatitude(combined);
		
		first = interpolate(0, lng[0][0], 1, lng[0][1], xp);
		second = interpolate(0, lng[1][0], 1, lng[1][1], xp);
		combined = interpolate(0, first, 1, second, yp);
		geo.setLongitude(combined);

		return geo;
	}
	

	/**
	 * Calculates a DLS location from a geographic location.
	 * @param geo Geographic location to convert to DLS
	 * @return DlsLocation containing the DLS location
	 * @throws Exception on any error conditions
	 */
	public static DlsLocation getDlsLocation(GeoLocation geo) throws Exception {
		// convert to township/range to get mrd, rng, twp, sec
		int mrd = geo.getMeridian();
		// Meridian 0 lies east of the first meridian, where no range has a west longitude.
		if (mrd == 0) throw new Exception("Location is too far east to calculate a DLS coordinate.");
		// Range, township and section come from GeoLocation's own township-grid estimate, which
		// only seeds the search at LSD 7; the exact LSD is found below by comparing distances.
		int rng = geo.getRange();
		int twp = geo.getTownship();
		int sec = geo.getSection();
		
		// the township must be positive to calculate a DLS coordinate
		if (twp <= 0) throw new Exception("Location is too far south to calculate a DLS coordinate.");
		
		// iterate to find DLS closest to the given point
		DlsLocation dls = new DlsLocation(mrd,rng,twp,sec,7);
		
		// Greedy descent: each pass moves dls to its closest neighbour only while that neighbour
		// is strictly closer, so the distance falls on every pass and the loop cannot cycle.
		while (true) {
			GeoLocation lsdGeo = getGeoLocation(dls);
			double distance = geo.distanceTo(lsdGeo);
			double minDistance = Double.MAX_VALUE;
			DlsLocation min = dls;
			
			// goNext(k) for k from 1 to 8 gives the surrounding LSDs; null results and any with
			// range or township below 1 are skipped, which keeps the search on the positive grid.
			for (int k=1; k<=8; k++) {
				DlsLocation lsd = dls.goNext(k);
				if (lsd != null && lsd.getRng() >= 1 && lsd.getTwp() >= 1) {
					lsdGeo = getGeoLocation(lsd);
					double lsdDistance = geo.distanceTo(lsdGeo);
					if (lsdDistance < minDistance) {
						minDistance = lsdDistance;
						min = lsd;
					}
				}
			}	

			// No neighbour is closer. Before settling, the row just north and the row just south
			// are tried, each scanned sideways while the distance keeps falling, which can reach a
			// closer LSD that the eight neighbours did not include.
			if (minDistance >= distance) {
				// check if location is north
				DlsLocation lsd = dls.goNorth();
				double lsdDistance = Double.MAX_VALUE;
				if (lsd != null) {
					lsdDistance = geo.distanceTo(getGeoLocation(lsd));		
					// Walks east one LSD at a time and stops at the first step that increases the
					// distance or when goEast returns null; an equal distance keeps it walking.
					while (true) {
						DlsLocation next = lsd.goEast();
						if (next == null) break;
						double nextDistance = geo.distanceTo(getGeoLocation(next));
						if (nextDistance > lsdDistance) break;
						lsd = next;
						lsdDistance = nextDistance;
					}
				}
				// The north candidate is taken only if it is strictly closer than the current dls;
				// the south check runs only when it is not.
				if (lsd != null && lsdDistance < distance) {
					dls = lsd;
				} else {
					// check if location is south
					lsd = dls.goSouth();
					lsdDistance = Double.MAX_VALUE;
					if (lsd != null) {
						lsdDistance = geo.distanceTo(getGeoLocation(lsd));
						while (true) {
							DlsLocation next = lsd.goWest();
							if (next == null) break;
							double nextDistance = geo.distanceTo(getGeoLocation(next));
							if (nextDistance > lsdDistance) break;
							lsd = next;
							lsdDistance = nextDistance;
						}
					}			
					if (lsd != null && lsdDistance < distance) {
						dls = lsd;
					}
				}

				// dls is the best possible location at the current resolution (i.e. LSD)
				lsd = dls;
				lsdDistance = geo.distanceTo(getGeoLocation(lsd));
				// A distance below 1e-8 counts as an exact hit and ends the search.
				if (lsdDistance < 1.e-8) return lsd;
				
				min = lsd;
				minDistance = lsdDistance;
				// Moves for a square spiral around the start: legs of U, R, D and L whose length
				// grows by one every two turns, so each ring visits the LSDs one step farther out.
				String drc = "URDDLLUUURRRDDDDLLLLUUUUURRRRRDDDDDDLLLLLLUUUUUUURRRRRRRDDDDDDDDLLLLLLLLUUUUUUUUURRRRRRRRRDDDDDDDDDDLLLLLLLLLLUUUUUUUUUUURRRRRRRRRRRDDDDDDDDDDDDLLLLLLLLLLLLUUUUUUUUUUUUURRRRRRRRRRRRRDDDDDDDDDDDDDDLLLLLLLLLLLLLLUUUUUUUUUUUUUUURRRRRRRRRRRRRRRDDDDDDDDDDDDDDDDLLLLLLLLLLLLLLLLUUUUUUUUUUUUUUUU";
				
				// spiral out in increasing rings, restarting from the closest location found
				for (int k=0; k<3; k++) {
					// Up to three spiral passes, each restarting from the closest LSD found so
					// far; the loop returns early on an exact hit and otherwise returns min after
					// the third pass.
					for (int m=0; m<drc.length(); m++) {
						switch (drc.charAt(m)) {
						case 'U':
							lsd = lsd.goNorth();
							break;
						case 'R':
							lsd = lsd.goEast();
							break;
						case 'D':
							lsd = lsd.goSouth();
							break;
						case 'L':
							lsd = lsd.goWest();
							break;
						}
						// Positions with range or township below 1 get no distance check, but the
						// walk continues from them, so the spiral keeps its shape.
						if (lsd.getRng() < 1 || lsd.getTwp() < 1) continue;
						lsdDistance = geo.distanceTo(getGeoLocation(lsd));
						
						if (lsdDistance < 1.e-8) return lsd;
						if (lsdDistance < minDistance) {
							minDistance = lsdDistance;
							min = lsd;
						}
					}
					
					// Recentres the next spiral on the best LSD found so far; if nothing improved,
					// the spiral restarts from the same point.
					lsd = min;
				}
				
				return min;
			}
			
			dls = min;
		}			
	}	
	
	/********************************************************************************************/
	/*********************************** LOCATION CRUD ******************************************/
	/********************************************************************************************/	
	
	/**
	 * Deletes a location (marks the is_deleted flag).
	 * @param locId number of the location to be deleted
	 * @throws Exception if there is an error
	 */
	public static void delete(int locId) throws Exception {
		try {
			// Soft delete: the row stays, is_deleted is set and modified is stamped. The
			// is_deleted=0 condition means that deleting an already deleted row updates zero rows.
			PreparedStatement ps = conn.prepareStatement("UPDATE location SET is_deleted=1, modified=? WHERE loc_id=? AND is_deleted=0");	
			ps.setTimestamp(1, new Timestamp((new Date()).getTime()));
			ps.setInt(2, locId);
			// Zero updated rows and any database error both reach the catch, which reports them
			// with the same message.
			if (ps.executeUpdate() == 0) throw new Exception();
		} catch (Exception e) {
			throw new Exception("No such location in the database - nothing deleted.");
		}
	}	
	
	/**
	 * Writes (inserts or updates) a location to the database. If a location with the same company,
	 * surface grid, type and qualifier already exists then that location is updated. Otherwise a new
	 * location is inserted.
	 * <p>
	 * It is the caller's resposibility to ensure all fields are set correctly before calling this
	 * method.
	 * @param loc Location to be inserted or update in the database. On return from this method
	 * the <code>loc.locId</code> field is set to the ID of the location.
	 * @throws Exception if an error occurs while accessing the database.
	 */
	public static void store(Location loc) throws Exception {
		// Finds an existing row by company, sgrid, loc_type and loc_qual whatever its is_deleted
		// value, so storing a deleted key updates that row.
		PreparedStatement psFind = conn.prepareStatement("SELECT loc_id FROM location WHERE company=? AND sgrid=? AND loc_type=? AND loc_qual=?");
		psFind.setString(1, loc.getCompany());
		psFind.setString(2, loc.getSgrid());
		psFind.setString(3, loc.getLocType());
		psFind.setString(4, loc.getLocQual());
		ResultSet rs = psFind.executeQuery();
		
		if (rs.next()) {
			// location with same company, survey grid, type and qualifier exists
			int locId = rs.getInt(1);
			// The caller's locId is replaced by the ID of the matched row, so the update targets
			// the row found by key and not the ID the caller held.
			loc.setLocId(locId);
			
			PreparedStatement ps = conn.prepareStatement("UPDATE location SET company=?, field=?, grid_type=?, le=?, es=?, sgrid=?, slat=?, slng=?, dgrid=?, "+
					"dlat=?, dlng=?, loc_type=?, loc_qual=?, loc_name=?, comment=?, entry=?, access=?, elev=?, pressure=?, alat=?, alng=?, aelev=?, glat=?, glng=?, gelev=?, "+
					"user_id=?, url=?, is_deleted=?, modified=? WHERE loc_id=?");	
			ps.setString(1, loc.getCompany());
			ps.setString(2, loc.getField());
			ps.setString(3, loc.getGridType());
			ps.setString(4, loc.getLe());
			ps.setString(5, loc.getEs());
			ps.setString(6, loc.getSgrid());
			// NaN marks a missing number in Location and is written as SQL NULL; load turns NULL
			// back into NaN.
			if (Double.isNaN(loc.getSlat())) ps.setNull(7, java.sql.Types.DOUBLE); else ps.setDouble(7, loc.getSlat());
			if (Double.isNaN(loc.getSlng())) ps.setNull(8, java.sql.Types.DOUBLE); else ps.setDouble(8, loc.getSlng());
			ps.setString(9, loc.getDgrid());
			if (Double.isNaN(loc.getDlat())) ps.setNull(10, java.sql.Types.DOUBLE); else ps.setDouble(10, loc.getDlat());
			if (Double.isNaN(loc.getDlng())) ps.setNull(11, java.sql.Types.DOUBLE); else ps.setDouble(11, loc.getDlng());
			ps.setString(12, loc.getLocType());
			ps.setString(13, loc.getLocQual());
			ps.setString(14, loc.getLocName());
			ps.setString(15, loc.getComment());
			ps.setString(16, loc.getEntry());
			ps.setInt(17, loc.getAccess());
			if (Double.isNaN(loc.getElev())) ps.setNull(18, java.sql.Types.DOUBLE); else ps.setDouble(18, loc.getElev());
			if (Double.isNaN(loc.getPressure())) ps.setNull(19, java.sql.Types.DOUBLE); else ps.setDouble(19, loc.getPressure());
			if (Double.isNaN(loc.getAlat())) ps.setNull(20, java.sql.Types.DOUBLE); else ps.setDouble(20, loc.getAlat());
			if (Double.isNaN(loc.getAlng())) ps.setNull(21, java.sql.Types.DOUBLE); else ps.setDouble(21, loc.getAlng());
			if (Double.isNaN(loc.getAelev())) ps.setNull(22, java.sql.Types.DOUBLE); else ps.setDouble(22, loc.getAelev());
			if (Double.isNaN(loc.getGlat())) ps.setNull(23, java.sql.Types.DOUBLE); else ps.setDouble(23, loc.getGlat());
			if (Double.isNaN(loc.getGlng())) ps.setNull(24, java.sql.Types.DOUBLE); else ps.setDouble(24, loc.getGlng());
			if (Double.isNaN(loc.getGelev())) ps.setNull(25, java.sql.Types.DOUBLE); else ps.setDouble(25, loc.getGelev());
			ps.setString(26, loc.getUserId());
			ps.setString(27, loc.getUrl());
			// An update always clears is_deleted, so storing a deleted location brings it back.
			ps.setInt(28, 0);
			// modified is taken from the clock on every write; the value held in loc is not
			// written.
			ps.setTimestamp(29, new Timestamp((new Date()).getTime()));
			ps.setInt(30, loc.getLocId());
			
			ps.executeUpdate();			
		} else {
			// new location
			PreparedStatement ps = conn.prepareStatement("INSERT INTO location(company, field, grid_type, le, es, sgrid, slat, slng, dgrid, dlat, dlng, loc_type, "+
					"loc_qual, loc_name, comment, entry, access, elev, pressure, alat, alng, aelev, glat, glng, gelev, user_id, url, is_deleted, modified) "+
					"VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");	
			ps.setString(1, loc.getCompany());
			ps.setString(2, loc.getField());
			ps.setString(3, loc.getGridType());
			ps.setString(4, loc.getLe());
			ps.setString(5, loc.getEs());
			ps.setString(6, loc.getSgrid());
			if (Double.isNaN(loc.getSlat())) ps.setNull(7, java.sql.Types.DOUBLE); else ps.setDouble(7, loc.getSlat());
			if (Double.isNaN(loc.getSlng())) ps.setNull(8, java.sql.Types.DOUBLE); else ps.setDouble(8, loc.getSlng());
			ps.setString(9, loc.getDgrid());
			if (Double.isNaN(loc.getDlat())) ps.setNull(10, java.sql.Types.DOUBLE); else ps.setDouble(10, loc.getDlat());
			if (Double.isNaN(loc.getDlng())) ps.setNull(11, java.sql.Types.DOUBLE); else ps.setDouble(11, loc.getDlng());
			ps.setString(12, loc.getLocType());
			ps.setString(13, loc.getLocQual());
			ps.setString(14, loc.getLocName());
			ps.setString(15, loc.getComment());
			ps.setString(16, loc.getEntry());
			ps.setInt(17, loc.getAccess());		
			if (Double.isNaN(loc.getElev())) ps.setNull(18, java.sql.Types.DOUBLE); else ps.setDouble(18, loc.getElev());
			if (Double.isNaN(loc.getPressure())) ps.setNull(19, java.sql.Types.DOUBLE); else ps.setDouble(19, loc.getPressure());
			if (Double.isNaN(loc.getAlat())) ps.setNull(20, java.sql.Types.DOUBLE); else ps.setDouble(20, loc.getAlat());
			if (Double.isNaN(loc.getAlng())) ps.setNull(21, java.sql.Types.DOUBLE); else ps.setDouble(21, loc.getAlng());
			if (Double.isNaN(loc.getAelev())) ps.setNull(22, java.sql.Types.DOUBLE); else ps.setDouble(22, loc.getAelev());
			if (Double.isNaN(loc.getGlat())) ps.setNull(23, java.sql.Types.DOUBLE); else ps.setDouble(23, loc.getGlat());
			if (Double.isNaN(loc.getGlng())) ps.setNull(24, java.sql.Types.DOUBLE); else ps.setDouble(24, loc.getGlng());
			if (Double.isNaN(loc.getGelev())) ps.setNull(25, java.sql.Types.DOUBLE); else ps.setDouble(25, loc.getGelev());
			ps.setString(26, loc.getUserId());
			ps.setString(27, loc.getUrl());
			// Unlike the update, the insert keeps the caller's deleted flag.
			ps.setInt(28, loc.isDeleted() ? 1:0);
			ps.setTimestamp(29, new Timestamp((new Date()).getTime()));
						
			ps.executeUpdate();	
			
			// Reruns the key lookup to read the new row's ID; if more than one row has the key,
			// the first row returned is used.
			rs = psFind.executeQuery();
			rs.next();
			loc.setLocId(rs.getInt(1));	
		}
	}

	/**
	 * Find all location matching the location pattern.
	 * @param pat location pattern to search for
	 * @return ArrayList of LocFindResult objects representing matching locations
	 * @throws Exception if there is a database access error
	 */
	public static ArrayList<LocFindResult> find(LocationPattern pat) throws Exception {
		// Starting with the is_deleted filter lets every optional condition below be appended with
		// AND.
		String sql = "SELECT loc_id, company, sgrid, loc_type, loc_qual FROM location WHERE is_deleted=0";
		String separator = " AND ";
		String company, field, gridType, sgrid, dgrid, locType, locQual, locName, comment, user, modified;
		// Values are bound later in the order they are added here, which matches the order in
		// which the placeholders are appended.
		ArrayList<String> params = new ArrayList<String>();
		
		// Each text pattern is upper-cased and compared with upper() of the column, so matching
		// ignores case; an empty pattern adds no condition.
		company = pat.getCompany().toUpperCase();
		if (company.length() != 0) {
			if (company.indexOf('*') == -1) {
				sql += separator + "upper(company)=?";
			} else {
				// Example: "acme*" becomes "ACME%" and is matched with LIKE against the trimmed
				// column; without a '*' the comparison is exact and the column is not trimmed.
				company = company.replace('*', '%');
				sql += separator + "upper(trim(company)) LIKE ?";
			}
			params.add(company);
			separator = " AND ";
		}
		
		field = pat.getField().toUpperCase();
		if (field.length() != 0) {
			if (field.indexOf('*') == -1) {
				sql += separator + "upper(field)=?";
			} else {
				field = field.replace('*', '%');
				sql += separator + "upper(trim(field)) LIKE ?";
			}
			params.add(field);
			separator = " AND ";
		}
		
		gridType = pat.getGridType().toUpperCase();
		if (gridType.length() != 0) {
			// Grid type has no wildcard form and always matches exactly.
			sql += separator + "upper(grid_type)=?";
			params.add(gridType);
			separator = " AND ";
		}		

		sgrid = pat.getSgrid().toUpperCase();
		if (sgrid.length() != 0) {
			if (sgrid.indexOf('*') == -1) {
				sql += separator + "upper(sgrid)=?";
			} else {
				sgrid = sgrid.replace('*', '%');
				sql += separator + "upper(trim(sgrid)) LIKE ?";
			}
			params.add(sgrid);
			separator = " AND ";
		}	
		
		dgrid = pat.getDgrid().toUpperCase();
		if (dgrid.length() != 0) {
			if (dgrid.indexOf('*') == -1) {
				sql += separator + "upper(dgrid)=?";
			} else {
				dgrid = dgrid.replace('*', '%');
				sql += separator + "upper(trim(dgrid)) LIKE ?";
			}
			params.add(dgrid);
			separator = " AND ";
		}	
		
		locType = pat.getLocType().toUpperCase();
		if (locType.length() != 0) {
			if (locType.indexOf('*') == -1) {
				sql += separator + "upper(loc_type)=?";
			} else {
				locType = locType.replace('*', '%');
				sql += separator + "upper(trim(loc_type)) LIKE ?";
			}
			params.add(locType);
			separator = " AND ";
		}	
		
		locQual = pat.getLocQual().toUpperCase();
		if (locQual.length() != 0) {
			if (locQual.indexOf('*') == -1) {
				sql += separator + "upper(loc_qual)=?";
			} else {
				locQual = locQual.replace('*', '%');
				sql += separator + "upper(trim(loc_qual)) LIKE ?";
			}
			params.add(locQual);
			separator = " AND ";
		}	
		
		locName = pat.getLocName().toUpperCase();
		if (locName.length() != 0) {
			if (locName.indexOf('*') == -1) {
				sql += separator + "upper(loc_name)=?";
			} else {
				locName = locName.replace('*', '%');
				sql += separator + "upper(trim(loc_name)) LIKE ?";
			}
			params.add(locName);
			separator = " AND ";
		}
		
		comment = pat.getComment().toUpperCase();
		if (comment.length() != 0) {
			if (comment.indexOf('*') == -1) {
				sql += separator + "upper(comment)=?";
			} else {
				comment = comment.replace('*', '%');
				sql += separator + "upper(trim(comment)) LIKE ?";
			}
			params.add(comment);
			separator = " AND ";
		}	
		
		user = pat.getUserId().toUpperCase();
		if (user.length() != 0) {
			if (user.indexOf('*') == -1) {
				sql += separator + "upper(user_id)=?";
			} else {
				user = user.replace('*', '%');
				sql += separator + "upper(trim(user_id)) LIKE ?";
			}
			params.add(user);
			separator = " AND ";
		}
		
		modified = pat.getModified().toUpperCase();
		if (modified.length() != 0) {
			// Compared as text rather than as a date, against the timestamp text that connect's
			// date_class setting makes SQLite store; '*' has no special meaning here.
			sql += separator + "upper(modified) >=?";
			params.add(modified);
		}
		
		// Sorted case-insensitively by the same four fields that store uses to identify a
		// location.
		sql += " ORDER BY upper(company), upper(sgrid), upper(loc_type), upper(loc_qual)";
		
		PreparedStatement ps = conn.prepareStatement(sql);
		// JDBC parameters are numbered from 1, hence i+1.
		for (int i=0; i<params.size(); i++) {
			ps.setString(i+1, params.get(i));
		}
		ResultSet rs = ps.executeQuery();
		
		ArrayList<LocFindResult> findList = new ArrayList<LocFindResult>();
		
		// Only the ID and key fields are returned; load reads the full location by ID.
		while (rs.next()) {
			LocFindResult findResult = new LocFindResult();
			findResult.setLocId(rs.getInt(1));
			findResult.setCompany(rs.getString(2));
			findResult.setSgrid(rs.getString(3));
			findResult.setLocType(rs.getString(4));
			findResult.setLocQual(rs.getString(5));
			findList.add(findResult);
		}
		
		return findList;
	}

	/************************************* LocatorDB.load **********************************************/
	/**
	 * Loads a location from the database.
	 * @param loc Location to be loaded. The <code>loc.locId</code> field must contain the database ID
	 * of the location to be loaded. On return from this method all the other fields are set.
	 * @throws Exception if there is a database access error.
	 */
	public static void load(Location loc) throws Exception {
		// Columns are read by position from SELECT *, so the indexes below must follow the
		// location table's column order, from 1 loc_id to 30 modified.
		String sql = String.format("SELECT * FROM location WHERE loc_id=%d", loc.getLocId());
		ResultSet rs = conn.createStatement().executeQuery(sql);
		
		if (!rs.next()) throw new Exception("No such location in the database - nothing loaded.");
		
		// column 1 is loc_id
		loc.setCompany(rs.getString(2));
		loc.setField(rs.getString(3));
		loc.setGridType(rs.getString(4));
		// columns 5 and 6 (le, es) are not loaded
		loc.setSgrid(rs.getString(7));

		// surface latitude and longitude are calculated from the surface grid
		GeoLocation geo;
		// Surface coordinates are recomputed from sgrid according to the grid type instead of
		// being read from columns 8 and 9. A grid type other than DLS, BCNTS or UWI aborts the
		// load and leaves loc partly filled.
		if (loc.getGridType().equals("DLS")) {
			DlsLocation dls = new DlsLocation();
			dls.setDLS(loc.getSgrid());
			geo = dls.getGeoLocation();
		} else if (loc.getGridType().equals("BCNTS")) {
			BcntsLocation bcnts = new BcntsLocation();
			bcnts.setBCNTS(loc.getSgrid());
			geo = bcnts.getGeoLocation();
		} else if (loc.getGridType().equals("UWI")) {
			UwiLocation uwi = new UwiLocation();
			uwi.setUWI(loc.getSgrid());
			geo = uwi.getGeoLocation();
		} else {
			throw new Exception("Grid type is not valid.");
		}
		loc.setSlat(geo.getLatitude());
		loc.setSlng(geo.getLongitude());
	
		loc.setDgrid(rs.getString(10));
		// wasNull must be checked right after each getDouble, because getDouble returns 0 for
		// NULL; NULL becomes NaN, the missing-value marker store uses.
		loc.setDlat(rs.getDouble(11));
		if (rs.wasNull()) loc.setDlat(Double.NaN);
		loc.setDlng(rs.getDouble(12));
		if (rs.wasNull()) loc.setDlng(Double.NaN);
		loc.setLocType(rs.getString(13));
		loc.setLocQual(rs.getString(14));
		loc.setLocName(rs.getString(15));
		loc.setComment(rs.getString(16));
		loc.setEntry(rs.getString(17));
		loc.setAccess(rs.getInt(18));
		loc.setElev(rs.getDouble(19));
		if (rs.wasNull()) loc.setElev(Double.NaN);
		loc.setPressure(rs.getDouble(20));
		if (rs.wasNull()) loc.setPressure(Double.NaN);
		loc.setAlat(rs.getDouble(21));
		if (rs.wasNull()) loc.setAlat(Double.NaN);
		loc.setAlng(rs.getDouble(22));
		if (rs.wasNull()) loc.setAlng(Double.NaN);
		loc.setAelev(rs.getDouble(23));
		if (rs.wasNull()) loc.setAelev(Double.NaN);
		loc.setGlat(rs.getDouble(24));
		if (rs.wasNull()) loc.setGlat(Double.NaN);
		loc.setGlng(rs.getDouble(25));
		if (rs.wasNull()) loc.setGlng(Double.NaN);
		loc.setGelev(rs.getDouble(26));
		if (rs.wasNull()) loc.setGelev(Double.NaN);
		loc.setUserId(rs.getString(27));
		loc.setUrl(rs.getString(28));
		// Any non-zero stored value counts as deleted.
		loc.setDeleted(rs.getInt(29)==0 ? false:true);
		// Copies the timestamp's milliseconds into a plain java.util.Date.
		loc.setModified(new Date(rs.getTimestamp(30).getTime()));
	}

	/********************************************************************************************/
	/****************************** import and export of locations ******************************/
	/********************************************************************************************/	
	
	/********************************** LocatorDB.exportLocations **********************************/
	/**
	 * Export all locations to a csv file.
	 * @param file File to receive the location data
	 * @throws Exception if there is a file write error
	 */
	public static void exportLocations(File file) throws Exception {
		// Only undeleted rows are exported, in the same order find uses.
		String sql = "SELECT * FROM location WHERE is_deleted=0 ORDER BY upper(company), upper(sgrid), upper(loc_type), upper(loc_qual)";
		ResultSet rs = conn.createStatement().executeQuery(sql);
		
		// One Location is reused for every row; each field is overwritten before the row is
		// written out.
		Location loc = new Location();
		
		// Opening the writer truncates any existing file.
		FileWriter fw = new FileWriter(file);
		
		// write header
		fw.write("COMPANY,FIELD,GRID_TYPE,LE,ES,SGRID,SLAT,SLNG,DGRID,DLAT,DLNG,LOC_TYPE,LOC_QUAL,LOC_NAME,COMMENT,ENTRY,ACCESS,ELEV,PRESSURE,ALAT,ALNG,AELEV,GLAT,GLNG,GELEV,USER_ID,URL\n");
		
		// write locations
		exportCount = 0;
		// exportCount was reset just above, so a caller reading getExportCount sees only this
		// export's progress.
		while (rs.next()) {
			loc.setLocId(rs.getInt(1));
			loc.setCompany(rs.getString(2));
			loc.setField(rs.getString(3));
			loc.setGridType(rs.getString(4));
			// columns 5 and 6 (le, es) are not exported
			loc.setSgrid(rs.getString(7));
			// Set before the grid is parsed, so if parsing throws, getExportId names the location
			// that failed.
			exportId = loc.getCompany()+" | "+loc.getField()+" | "+loc.getGridType()+" | "+loc.getSgrid();

			// surface latitude and longitude are calculated from the surface grid
			GeoLocation geo;
			if (loc.getGridType().equals("DLS")) {
				DlsLocation dls = new DlsLocation();
				dls.setDLS(loc.getSgrid());
				geo = dls.getGeoLocation();
			} else if (loc.getGridType().equals("BCNTS")) {
				BcntsLocation bcnts = new BcntsLocation();
				bcnts.setBCNTS(loc.getSgrid());
				geo = bcnts.getGeoLocation();
			} else if (loc.getGridType().equals("UWI")) {
				UwiLocation uwi = new UwiLocation();
				uwi.setUWI(loc.getSgrid());
				geo = uwi.getGeoLocation();
			} else {
				throw new Exception("Grid type is not valid.");
			}
			loc.setSlat(geo.getLatitude());
			loc.setSlng(geo.getLongitude());

			loc.setDgrid(rs.getString(10));
			// With a blank dgrid, the depth coordinates are those of a new GeoLocation; otherwise
			// they are recomputed from dgrid using the row's grid type.
			geo = new GeoLocation();
			if (!loc.getDgrid().trim().isEmpty()) {
				if (loc.getGridType().equals("DLS")) {
					DlsLocation dls = new DlsLocation();
					dls.setDLS(loc.getDgrid());
					geo = dls.getGeoLocation();
				} else if (loc.getGridType().equals("BCNTS")) {
					BcntsLocation bcnts = new BcntsLocation();
					bcnts.setBCNTS(loc.getDgrid());
					geo = bcnts.getGeoLocation();
				} else if (loc.getGridType().equals("UWI")) {
					UwiLocation uwi = new UwiLocation();
					uwi.setUWI(loc.getDgrid());
					geo = uwi.getGeoLocation();
				} else {
					throw new Exception("Grid type is not valid.");
				}
			}	
			loc.setDlat(geo.getLatitude());
			loc.setDlng(geo.getLongitude());
			
			loc.setLocType(rs.getString(13));
			loc.setLocQual(rs.getString(14));
			loc.setLocName(rs.getString(15));
			loc.setComment(rs.getString(16));
			loc.setEntry(rs.getString(17));
			loc.setAccess(rs.getInt(18));
			loc.setElev(rs.getDouble(19));
			if (rs.wasNull()) loc.setElev(Double.NaN);
			loc.setPressure(rs.getDouble(20));
			if (rs.wasNull()) loc.setPressure(Double.NaN);
			loc.setAlat(rs.getDouble(21));
			if (rs.wasNull()) loc.setAlat(Double.NaN);
			loc.setAlng(rs.getDouble(22));
			if (rs.wasNull()) loc.setAlng(Double.NaN);
			loc.setAelev(rs.getDouble(23));
			if (rs.wasNull()) loc.setAelev(Double.NaN);
			loc.setGlat(rs.getDouble(24));
			if (rs.wasNull()) loc.setGlat(Double.NaN);
			loc.setGlng(rs.getDouble(25));
			if (rs.wasNull()) loc.setGlng(Double.NaN);
			loc.setGelev(rs.getDouble(26));
			if (rs.wasNull()) loc.setGelev(Double.NaN);
			loc.setUserId(rs.getString(27));
			loc.setUrl(rs.getString(28));
			loc.setDeleted(rs.getInt(29)==0 ? false:true);
			loc.setModified(new Date(rs.getTimestamp(30).getTime()));
			
			// assemble and write the location
			String s;
			// Text fields are trimmed and quoted; the closing quote of the final url field is
			// added when the line is written.
			s = "\""+loc.getCompany().trim()+"\",";  		// company
			s += "\""+loc.getField().trim()+"\",";			// field
			s += "\""+loc.getGridType().trim()+"\",";		// grid type
			// LE and ES are written as empty fields, which keeps 27 columns to match the header
			// and the count that importLocations requires.
			s += ",";										// LE
			s += ",";										// ES
			s += "\""+loc.getSgrid().trim()+"\",";			// surface grid
			// Locale.ROOT keeps '.' as the decimal separator, so the commas between fields stay
			// unambiguous; NaN prints as NaN, which importLocations reads back as NULL.
			s += String.format(Locale.ROOT, "%11.8f", loc.getSlat()).trim()+",";		// surface latitude
			s += String.format(Locale.ROOT, "%12.8f", loc.getSlng()).trim()+",";	// surface longitude
			s += "\""+loc.getDgrid().trim()+"\",";			// depth grid
			s += String.format(Locale.ROOT, "%11.8f", loc.getDlat()).trim()+",";		// depth latitude
			s += String.format(Locale.ROOT, "%12.8f", loc.getDlng()).trim()+",";	// depth longitude
			s += "\""+loc.getLocType().trim()+"\",";		// location type
			s += "\""+loc.getLocQual().trim()+"\",";		// location qualifier
			s += "\""+loc.getLocName().trim()+"\",";		// location name
			// Newlines become '^' so that each location stays on one line; importLocations maps
			// '^' back to a newline.
			s += "\""+loc.getComment().replaceAll("\n", "^").trim()+"\",";	// comment
			s += "\""+loc.getEntry().trim()+"\",";			// entry
			s += String.format("%d", loc.getAccess()).trim()+",";				// access
			s += String.format(Locale.ROOT, "%6.1f", loc.getElev()).trim()+",";		// elevation
			s += String.format(Locale.ROOT, "%7.3f", loc.getPressure()).trim()+",";	// pressure
			s += String.format(Locale.ROOT, "%11.8f", loc.getAlat()).trim()+",";		// alat
			s += String.format(Locale.ROOT, "%12.8f", loc.getAlng()).trim()+",";		// alng
			s += String.format(Locale.ROOT, "%6.1f", loc.getAelev()).trim()+",";		// aelev
			s += String.format(Locale.ROOT, "%11.8f", loc.getGlat()).trim()+",";		// glat
			s += String.format(Locale.ROOT, "%12.8f", loc.getGlng()).trim()+",";		// glng
			s += String.format(Locale.ROOT, "%6.1f", loc.getGelev()).trim()+",";		// gelev
			s += "\""+loc.getUserId().trim()+"\",";			// user
			s += "\""+loc.getUrl().replaceAll("\n", "^").trim();		// url
			
			fw.write(s+"\"\n");
			
			exportCount++;
		}
		
		fw.close();		
	}
	
	/********** LocatorDB.importLocations ************/
	/**
	 * Import location data from a csv file into the database.
	 * @param file File containing the location data
	 * @throws Exception if there is an error reading the file or writing to the database.
	 */
	public static void importLocations(File file) throws Exception {
		// backup is a staging table: every line goes there first, and location is replaced only
		// after the whole file has been read, so a failure partway through leaves location
		// unchanged.
		String sql = "DELETE FROM backup";
		conn.createStatement().executeUpdate(sql);
		
		CSV csv = new CSV();
		BufferedReader br = new BufferedReader(new FileReader(file));	
		String ln;
		List<String> field;
		// The header is skipped without checking it; columns are taken by position.
		br.readLine(); // skip header row
		csvLine = 1;
		
		while ((ln = br.readLine()) != null) {
			csvLine++;
			// line 1 is the header, so ten locations end on line 11
			if (csvLine > 11 && !LocatorUI.license.isProduction()) {
				// The alert text is set before throwing, so the user sees the reason as well as
				// the exception.
				Alerts.setText("A trial license can be used to import a maximum of ten locations");
				throw new Exception("Maximum locations import limit exceeded");
			}
			
			// The line is trimmed before parsing, so leading and trailing whitespace is dropped.
			field = csv.parse(ln.trim());
			// Matches the 27 columns that exportLocations writes.
			if (field.size() != 27) throw new Exception("The number of fields in an imported location must be 27 but was not.");
			
			// A new statement is prepared for each line.
			PreparedStatement ps = conn.prepareStatement("INSERT INTO backup(company, field, grid_type, le, es, sgrid, slat, slng, dgrid, dlat, dlng, loc_type, "+
					"loc_qual, loc_name, comment, entry, access, elev, pressure, alat, alng, aelev, glat, glng, gelev, user_id, url, is_deleted, modified) "+
					"VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
			
			ps.setString(1, field.get(0));	// company
			ps.setString(2, field.get(1));	// field
			String grid_type = field.get(2);
			ps.setString(3, grid_type);		// grid_type
			ps.setString(4, field.get(3)); 	// le			
			ps.setString(5, field.get(4));	// es
			
			// set surface location latitude and longitude to match surface grid value
			// for surface locations, the grid value and latitude/longitude must be consistent
			String sgrid = field.get(5);
			
			String slat = field.get(6);
			String slng = field.get(7);
			GeoLocation geo;
			
			// A non-empty sgrid takes precedence: the file's slat and slng are ignored and
			// recomputed from the grid, so grid and coordinates always agree.
			if (sgrid.length() > 0) {
				if (grid_type.equals("DLS")) {
					DlsLocation dls = new DlsLocation();
					dls.setDLS(field.get(5));
					geo = dls.getGeoLocation();
				} else if (grid_type.equals("BCNTS")) {
					BcntsLocation bcnts = new BcntsLocation();
					bcnts.setBCNTS(field.get(5));
					geo = bcnts.getGeoLocation();
				} else if (grid_type.equals("UWI")) {
					UwiLocation uwi = new UwiLocation();
					uwi.setUWI(field.get(5));
					geo = uwi.getGeoLocation();
				} else {
					String s = "Surface grid type must be one of DLS, BCNTS, or UWI";
					throw new Exception(s);
				}
			} else {
				// Without an sgrid, both coordinates must be present, and sgrid is derived from
				// them in the row's grid type; UWI also uses the le and es columns.
				if (slat.length() > 0 && slng.length() > 0) {
					geo = new GeoLocation(Double.parseDouble(slat), Double.parseDouble(slng));
					if (grid_type.equals("DLS")) {
						sgrid = geo.getDlsLocation().getDLS();
					} else if (grid_type.equals("BCNTS")) {
						sgrid = geo.getBcntsLocation().getBCNTS();
					} else if (grid_type.equals("UWI")) {
						UwiLocation uwi = new UwiLocation(field.get(3), geo.getDlsLocation(), field.get(4));
						sgrid = uwi.getUWI();
					} else {
						String s = "Surface grid type must be one of DLS, BCNTS, or UWI";
						throw new Exception(s);
					}
				} else {
					String s = "If a surface grid value is not provided then both surface latitude "
							+ "and longitude must be";
					throw new Exception(s);
				}
			}
			ps.setString(6, sgrid);							// sgrid
			ps.setDouble(7, geo.getLatitude());				// slat
			ps.setDouble(8, geo.getLongitude()); 			// slng
			
			// set depth location latitude and longitude to match depth grid value
			String dgrid = field.get(8);
			ps.setString(9, dgrid);				// dgrid
			
			if (field.get(9).equals("NaN")) {
				ps.setNull(10, java.sql.Types.DOUBLE);
			} else {
				ps.setDouble(10, Double.parseDouble(field.get(9)));	// dlat
			}
			if (field.get(10).equals("NaN")) {
				ps.setNull(11, java.sql.Types.DOUBLE);
			} else {
				ps.setDouble(11, Double.parseDouble(field.get(10)));	// dlng
			}
			
			// A non-empty dgrid is converted using the same grid type as the surface grid.
			if (dgrid.length() > 0) {
				if (grid_type.equals("DLS")) {
					DlsLocation dls = new DlsLocation();
					dls.setDLS(dgrid);
					geo = dls.getGeoLocation();
				} else if (grid_type.equals("BCNTS")) {
					BcntsLocation bcnts = new BcntsLocation();
					bcnts.setBCNTS(dgrid);
					geo = bcnts.getGeoLocation();
				} else if (grid_type.equals("UWI")) {
					UwiLocation uwi = new UwiLocation();
					uwi.setUWI(dgrid);
					geo = uwi.getGeoLocation();
				} else {
					String s = "Surface grid type must be one of DLS, BCNTS, or UWI";
					throw new Exception(s);
				}
			}			
			ps.setDouble(10, geo.getLatitude());				// dlat
			ps.setDouble(11, geo.getLongitude());				// dlng
			ps.setString(12, field.get(11));	// loc_type
			ps.setString(13, field.get(12));	// loc_qual
			ps.setString(14, field.get(13));	// loc_name
			// Reverses the export's replacement of newlines with '^'.
			ps.setString(15, field.get(14).replace('^', '\n'));	// comment
			ps.setString(16, field.get(15));	// entry
			// parseInt rejects an empty or non-numeric access field with NumberFormatException,
			// which aborts the import.
			ps.setInt(17, Integer.parseInt(field.get(16)));		// access
			// The literal text NaN, as exportLocations writes it, becomes NULL; any other text
			// must parse as a double.
			if (field.get(17).equals("NaN")) {
				ps.setNull(18, java.sql.Types.DOUBLE);
			} else {
				ps.setDouble(18, Double.parseDouble(field.get(17)));	// elev
			}
			if (field.get(18).equals("NaN")) {
				ps.setNull(19, java.sql.Types.DOUBLE);
			} else {
				ps.setDouble(19, Double.parseDouble(field.get(18)));	// pressure
			}
			if (field.get(19).equals("NaN")) {
				ps.setNull(20, java.sql.Types.DOUBLE);
			} else {
				ps.setDouble(20, Double.parseDouble(field.get(19)));	// alat
			}
			if (field.get(20).equals("NaN")) {
				ps.setNull(21, java.sql.Types.DOUBLE);
			} else {
				ps.setDouble(21, Double.parseDouble(field.get(20)));	// alng
			}
			if (field.get(21).equals("NaN")) {
				ps.setNull(22, java.sql.Types.DOUBLE);
			} else {
				ps.setDouble(22, Double.parseDouble(field.get(21)));	// aelev
			}
			if (field.get(22).equals("NaN")) {
				ps.setNull(23, java.sql.Types.DOUBLE);
			} else {
				ps.setDouble(23, Double.parseDouble(field.get(22)));	// glat
			}
			if (field.get(23).equals("NaN")) {
				ps.setNull(24, java.sql.Types.DOUBLE);
			} else {
				ps.setDouble(24, Double.parseDouble(field.get(23)));	// glng
			}
			if (field.get(24).equals("NaN")) {
				ps.setNull(25, java.sql.Types.DOUBLE);
			} else {
				ps.setDouble(25, Double.parseDouble(field.get(24)));	// gelev
			}
			ps.setString(26, field.get(25));	// user
			ps.setString(27, field.get(26).replace('^', '\n'));	// url
			// Imported rows are always undeleted and stamped with the time of the import.
			ps.setInt(28, 0);					// is_deleted
			ps.setTimestamp(29, new Timestamp((new Date()).getTime()));					// modified	
			
			ps.executeUpdate();			
		}
		br.close();
		
		// Location is emptied only here, after every line has been accepted; this deletes all
		// rows, including soft-deleted ones.
		sql = "DELETE FROM location";
		conn.createStatement().executeUpdate(sql);
		
		// Columns are copied by name and loc_id is not among them, so rows get their IDs from the
		// location table rather than from backup.
		sql = ("INSERT INTO location(company, field, grid_type, le, es, sgrid, slat, slng, dgrid, dlat, dlng, loc_type, "+
				"loc_qual, loc_name, comment, entry, access, elev, pressure, alat, alng, aelev, glat, glng, gelev, user_id, "+
				"url, is_deleted, modified) "+
				"SELECT company, field, grid_type, le, es, sgrid, slat, slng, dgrid, dlat, dlng, loc_type, "+
				"loc_qual, loc_name, comment, entry, access, elev, pressure, alat, alng, aelev, glat, glng, gelev, user_id, "+
				"url, is_deleted, modified "+
				"FROM backup");
		conn.createStatement().executeUpdate(sql);
	}
}
