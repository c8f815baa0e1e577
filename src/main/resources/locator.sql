-- Schema of the locator database: sqlite3 locator.db < src/main/resources/locator.sql

-- Surveyed section corners (quarter is SE, SW, NE or NW). It may stay empty: corners that are
-- not stored are estimated from the township grid.
CREATE TABLE coordinates (
  meridian INTEGER, range INTEGER, township INTEGER, section INTEGER,
  quarter TEXT, latitude REAL, longitude REAL
);

-- Locations; LocatorDB reads the columns by position.
CREATE TABLE location (
  loc_id INTEGER PRIMARY KEY AUTOINCREMENT,
  company TEXT, field TEXT, grid_type TEXT, le TEXT, es TEXT,
  sgrid TEXT, slat REAL, slng REAL, dgrid TEXT, dlat REAL, dlng REAL,
  loc_type TEXT, loc_qual TEXT, loc_name TEXT, comment TEXT, entry TEXT, access INTEGER,
  elev REAL, pressure REAL, alat REAL, alng REAL, aelev REAL, glat REAL, glng REAL, gelev REAL,
  user_id TEXT, url TEXT, is_deleted INTEGER, modified TEXT
);

-- Where a location import is staged before it replaces location.
CREATE TABLE backup AS SELECT * FROM location WHERE 0;

-- One row of preferences; the licence is stored by the program on its first start.
CREATE TABLE preferences (
  conv_count INTEGER, gpx_fname TEXT, gpi_fname TEXT, nroute_fname TEXT,
  mobilepc_fname TEXT, map_sym TEXT, user_id TEXT, license TEXT
);
INSERT INTO preferences VALUES (0, '', '', '', '', '', '', '');
