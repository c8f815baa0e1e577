/*
 * Command-line converter that reads the comma-separated file named by args[0] and keeps only rows
 * whose fourth field is NE, SE, NW or SW. Each kept row becomes a fixed-width line of meridian,
 * range, township, section, corner, latitude and longitude. Rows that fail to parse are echoed to
 * standard output. The lines are sorted, pairs with the same key are moved to sk-duplicates.txt,
 * and the rest are written to args[1].
 */
package com.velnedex.locator.gui;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;

class SkConvert {

	public static void main(String[] args) {
		System.out.println("convert " + args[0] + " to " + args[1]);
		try {
			FileInputStream fileStream = new FileInputStream(args[0]);
			DataInputStream dataStream = new DataInputStream(fileStream);
			BufferedReader reader = new BufferedReader(new InputStreamReader(dataStream));
			ArrayList<String> txt = new ArrayList<String>();
			HashSet<String> quarter = new HashSet<String>();
			quarter.add("NE");
			quarter.add("SE");
			quarter.add("NW");
			quarter.add("SW");
			String txtIn;
			while ((txtIn = reader.readLine()) != null) {
				String[] fld = txtIn.split(",");
				// A line with fewer than four fields, such as a blank line, is skipped.
				if (fld.length < 4) continue;
				String corner = fld[3].trim();
				if (quarter.contains(corner) == false) continue;
				Integer sec, twp, rng, mrd;
				Double lat, lng;
				try {
					sec = Integer.parseInt(fld[4].trim());
					// Splitting on the letters T, R, W and M leaves an empty first element, so
					// "T12R5W3" gives township 12, range 5 and meridian 3.
					String[] trm = fld[5].split("[TRWM]");
					twp = Integer.parseInt(trm[1].trim());
					rng = Integer.parseInt(trm[2].trim());
					mrd = Integer.parseInt(trm[3].trim());
					if (mrd >= 4) throw new Exception("meridian error");
					// Degrees, minutes and seconds become decimal degrees: 50, 30 and 36 give 50 +
					// 0.5 + 0.01 = 50.51.
					lat = Double.valueOf(fld[7]) + Double.valueOf(fld[8]) / 60 + Double.valueOf(fld[9]) / 3600;
					// western longitude: the whole degrees/minutes/seconds value is negated
					lng = -(Double.valueOf(fld[10]) + Double.valueOf(fld[11]) / 60 + Double.valueOf(fld[12]) / 3600);
				}
				catch(Exception e) {
					System.out.println(txtIn);
					continue;
				}
				// Zero padding makes the string sort follow the numbers. The first 19 characters,
				// such as "3, 05, 012, 07, NE,", form the key used to find duplicates.
				String txtOut = String.format(Locale.ROOT, "%1d, %02d, %03d, %02d, %2s, %11.8f, %12.8f", mrd, rng, twp, sec, corner, lat, lng);
				txt.add(txtOut);
			}
			reader.close();
			Collections.sort(txt);
			FileWriter fw = new FileWriter("sk-duplicates.txt");
			int i = 0;
			do {
				// When two neighbours share a key, both are written and removed and i stays put.
				// Of three equal keys, the first two go and the third stays unless it matches the
				// next line.
				if (i < txt.size() - 1 && txt.get(i).substring(0, 19).equals(txt.get(i+1).substring(0, 19))) {
					fw.write(txt.get(i) + "\n");
					fw.write(txt.get(i+1) + "\n");
					txt.remove(i);
					txt.remove(i);
				}
				else {
					++i;
				}
			} while (i < txt.size());
			fw.close();
			FileWriter fileWriter = new FileWriter(args[1]);
			BufferedWriter writer = new BufferedWriter(fileWriter);
			for (i = 0; i < txt.size(); i++) {
				writer.write(txt.get(i));
				writer.newLine();
			}
			writer.close();
			System.out.println("conversion complete");
		}
		catch (Exception e) {
			System.err.println("error: " + e.getMessage());
		}
	}
}
