/*
 * Copies the six text preferences between LocatorPreferences and a two-line CSV file: a header
 * line, then one line of quoted values in the order user, GPX, GPI, nRoute, MobilePC, map symbol.
 * store reads each value from the database and writes the file; load reads the file and writes
 * each value back, so both need an open database connection.
 */
package com.velnedex.locator.gui;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.List;

//
// Accesses the Locator preferences file.
//
public class PreferencesFile {
	private File file;
	// Constructor.
	public PreferencesFile(File file) {
		this.file = file;
	}
	//
	// Load the preferences.
	//
	public void load() throws Exception {
		try {
			BufferedReader fileReader = new BufferedReader(new FileReader(this.file));
			// The header line is read and discarded, so fields are taken by position, not by
			// header name.
			fileReader.readLine();
			CSV csvParser = new CSV();
			List<String> field = csvParser.parse(fileReader.readLine());
			fileReader.close();
			LocatorPreferences.setUser(field.get(0));
			LocatorPreferences.setGpxFname(field.get(1));
			LocatorPreferences.setGpiFname(field.get(2));
			LocatorPreferences.setNrouteFname(field.get(3));
			LocatorPreferences.setMobilePcFname(field.get(4));
			LocatorPreferences.setMapSym(field.get(5));
		} 
		catch (Exception e) {
			// Any failure, such as a missing file or fewer than six fields, is replaced by this
			// message. Settings written before the failure stay changed.
			throw new Exception("Can't load the preferences.");
		}
	}
	//
	// Store the preferences.
	//
	public void store() throws Exception {
		try {
			FileWriter fileWriter = new FileWriter(this.file);
			fileWriter.write("USER_ID,GPX_FNAME,GPI_FNAME,NROUTE_FNAME,MOBILEPC_FNAME,MAP_SYM\n");
			// Each value is wrapped in double quotes, and no line break follows the data line.
			fileWriter.write("\"" + LocatorPreferences.getUser().trim() +
								"\",\"" + LocatorPreferences.getGpxFname().trim() +
								"\",\"" + LocatorPreferences.getGpiFname().trim() +
								"\",\"" + LocatorPreferences.getNrouteFname().trim() +
								"\",\"" + LocatorPreferences.getMobilePcFname().trim() + 
								"\",\"" + LocatorPreferences.getMapSym() + "\"");
			fileWriter.close();
		}
		catch (Exception e) {
			throw new Exception("Can't store the preferences.");
		}
	}
}
