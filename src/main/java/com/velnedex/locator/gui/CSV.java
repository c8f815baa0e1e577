package com.velnedex.locator.gui;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits one line of the CSV files that LocatorDB.exportLocations and PreferencesFile.store write.
 */
public class CSV 
{
	/**
	 * Fields are separated by commas. A comma inside double quotes belongs to the field, the quotes
	 * themselves are dropped, and empty fields are kept: "a",,"b, c" gives a, "" and "b, c".
	 */
	public List<String> parse(String line) {
		List<String> field = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		boolean quoted = false;
		for (char c : line.toCharArray()) {
			if (c == '"') {
				quoted = !quoted;
			} else if (c == ',' && !quoted) {
				field.add(sb.toString());
				sb.setLength(0);
			} else {
				sb.append(c);
			}
		}
		field.add(sb.toString());
		return field;
	}
}
