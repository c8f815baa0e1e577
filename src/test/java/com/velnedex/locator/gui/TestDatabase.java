package com.velnedex.locator.gui;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;

/**
 * Makes a database from the shipped schema, as the README's setup command does.
 */
class TestDatabase {

	static String create(File folder) throws Exception {
		File db = new File(folder, "locator.db");
		String schema = new String(Files.readAllBytes(Paths.get(
				TestDatabase.class.getClassLoader().getResource("locator.sql").toURI())), "UTF-8");
		try (Connection conn = DriverManager.getConnection("jdbc:sqlite:" + db)) {
			for (String sql : schema.replaceAll("--[^\n]*", "").split(";")) {
				if (!sql.trim().isEmpty()) conn.createStatement().executeUpdate(sql);
			}
		}
		return db.getPath();
	}

	/** Makes the database and connects LocatorDB to it. */
	static String connect(File folder) throws Exception {
		String db = create(folder);
		LocatorDB.connect(db);
		return db;
	}
}
