/*
 * Static accessors for the Locator preferences, most of them kept in a preferences table reached
 * through LocatorDB.getConnection(), so a connection must be open before any of them is called.
 * Each setter updates its column in every row, and each getter reads only the first row returned,
 * so the table is expected to hold one row. A getter on an empty table throws with its own
 * message. Text values are trimmed both when stored and when read. The last-directory pair uses
 * LocatorUI.props instead of the database.
 */
package com.velnedex.locator.gui;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

//
// Provides an interface for VelneDex Locator preferences.
//
public class LocatorPreferences {
	//
	// Set the coordinate conversion count.
	//
	public static void setConvCount(int count) throws Exception {
		// With no WHERE clause, the new count is written to every row of the table.
		PreparedStatement ps =
			LocatorDB.getConnection().prepareStatement(
				"UPDATE preferences SET conv_count=?");
		ps.setInt(1, count);
		ps.executeUpdate();
	}

	//
	// Get the coordinate conversion count.
	//
	public static int getConvCount() throws Exception {
		// String.format with no arguments returns the query unchanged.
		String sql = String.format("SELECT conv_count FROM preferences");
		ResultSet rs = LocatorDB.getConnection().createStatement().executeQuery(sql);
		// An empty table yields no row, which is reported as an exception rather than as a default
		// count.
		if (rs.next() == false) {
			throw new Exception("Can't read convert count from the database.");
		}
		return rs.getInt(1);
	}
	
	//
	// Increment the coordinate conversion count;
	// throw an exception if the limit has been reached.
	//
	public static int incConvCount() throws Exception {
		// The read and the write are separate statements. A count of 9 becomes 10 and 10 is
		// returned; the next call finds 10 and throws without changing the stored count.
		int n = getConvCount();
		if (n < 10) {
			n += 1;
			LocatorPreferences.setConvCount(n);
		}
		else {
			throw new Exception("The limit of ten coordinate conversions has been reached");
		}
		return n;
	}

	//
	// Set the GPX filename.
	//
	public static void setGpxFname(String mapFname) throws Exception {
		PreparedStatement ps =
			LocatorDB.getConnection().prepareStatement(
				"UPDATE preferences SET gpx_fname=?");
			// The filename is trimmed before it is stored, so " track.gpx " is saved as
			// "track.gpx".
			ps.setString(1, mapFname.trim());
			ps.executeUpdate();
	}

	//
	// Get the GPX filename.
	//
	public static String getGpxFname() throws Exception {
		String sql = String.format("SELECT gpx_fname FROM preferences");
		ResultSet rs = LocatorDB.getConnection().createStatement().executeQuery(sql);
		if (rs.next() == false) {
			throw new Exception("Can't read GPX filename from the database.");
		}
		// Trimmed again on read, so surrounding spaces in the column are removed even if the value
		// was not written by this setter.
		return rs.getString(1).trim();
	}

	//
	// Set the GPI filename.
	//
	public static void setGpiFname(String mapFname) throws Exception {
		PreparedStatement ps =
			LocatorDB.getConnection().prepareStatement(
				"UPDATE preferences SET gpi_fname=?");
			ps.setString(1, mapFname.trim());
			ps.executeUpdate();
	}

	//
	// Get the GPI filename.
	//
	public static String getGpiFname() throws Exception {
		String sql = String.format("SELECT gpi_fname FROM preferences");
		ResultSet rs = LocatorDB.getConnection().createStatement().executeQuery(sql);
		if (rs.next() == false) {
			throw new Exception("Can't read GPI filename from the database.");
		}
		return rs.getString(1).trim();
	}

	//
	// Set the nRoute filename.
	//
	public static void setNrouteFname(String mapFname) throws Exception {
		PreparedStatement ps =
			LocatorDB.getConnection().prepareStatement(
				"UPDATE preferences SET nroute_fname=?");
			ps.setString(1, mapFname.trim());
			ps.executeUpdate();
	}

	//
	// Get the nRoute filename.
	//
	public static String getNrouteFname() throws Exception {
		String sql = String.format("SELECT nroute_fname FROM preferences");
		ResultSet rs = LocatorDB.getConnection().createStatement().executeQuery(sql);
		if (rs.next() == false) {
			throw new Exception("Can't read nRoute filename from the database.");
		}
		return rs.getString(1).trim();
	}

	//
	// Set the MobilePC filename.
	//
	public static void setMobilePcFname(String mapFname) throws Exception {
		PreparedStatement ps =
			LocatorDB.getConnection().prepareStatement(
				"UPDATE preferences SET mobilepc_fname=?");
			ps.setString(1, mapFname.trim());
			ps.executeUpdate();
	}

	//
	// Get the MobilePC filename.
	//
	public static String getMobilePcFname() throws Exception {
		String sql = String.format("SELECT mobilepc_fname FROM preferences");
		ResultSet rs = LocatorDB.getConnection().createStatement().executeQuery(sql);
		if (rs.next() == false) {
			throw new Exception("Can't read MobilePC filename from the database.");
		}
		return rs.getString(1).trim();
	}

	//
	// Set the map symbol.
	//
	public static void setMapSym(String mapSym) throws Exception {
		PreparedStatement ps =
			LocatorDB.getConnection().prepareStatement(
				"UPDATE preferences SET map_sym=?");
			// The symbol is trimmed here and in getMapSym, so PreferencesFile.store gets a trimmed
			// value even though it does not trim this field itself.
			ps.setString(1, mapSym.trim());
			ps.executeUpdate();
	}

	//
	// Get the map symbol.
	//
	public static String getMapSym() throws Exception {
		String sql = String.format("SELECT map_sym FROM preferences");
		ResultSet rs = LocatorDB.getConnection().createStatement().executeQuery(sql);
		if (rs.next() == false) {
			throw new Exception("Can't read map symbol from the database.");
		}
		return rs.getString(1).trim();
	}

	//
	// Set the user ID.
	//
	public static void setUser(String user) throws Exception {
		PreparedStatement ps =
			LocatorDB.getConnection().prepareStatement(
				"UPDATE preferences SET user_id=?");
		ps.setString(1, user.trim());
		ps.executeUpdate();
	}

	//
	// Get the user ID.
	//
	public static String getUser() throws Exception {
		String sql = String.format("SELECT user_id FROM preferences");
		ResultSet rs = LocatorDB.getConnection().createStatement().executeQuery(sql);
		if (rs.next() == false) {
			throw new Exception("Can't read user from the database.");
		}
		return rs.getString(1).trim();
	}

	//
	// Set the license.
	//
	public static void setLicense(License license) throws Exception {
		PreparedStatement ps =
			LocatorDB.getConnection().prepareStatement(
				"UPDATE preferences SET license=?");
		// The license is stored as its toString() text, and getLicense rebuilds it from that text
		// after trimming.
		ps.setString(1, license.toString());
		ps.executeUpdate();
	}

	//
	// Get the license.
	//
	public static License getLicense() throws Exception {
		String sql = String.format("SELECT license FROM preferences");
		ResultSet rs = LocatorDB.getConnection().createStatement().executeQuery(sql);
		if (rs.next() == false) {
			throw new Exception("Can't read license from the database.");
		}
		// A new License is built from the column text on each call.
		return new License(rs.getString(1).trim());
	}

	//
	// Set the last directory.
	//
	public static void setLastDirectory(String directory) {
		// Kept in LocatorUI.props rather than in the database, so it needs no open connection.
		LocatorUI.props.setProperty("directory", directory);
	}

	//
	// Get the last directory.
	//
	public static String getLastDirectory() {
		// Passes an empty string as the value to use when no directory has been saved.
		return LocatorUI.props.getString("directory", "");
	}
}
