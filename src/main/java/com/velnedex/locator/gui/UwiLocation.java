/*
 * Extends DlsLocation with a leading and a trailing text field, read and written as one
 * slash-separated string of le, the DLS text and es.
 */
package com.velnedex.locator.gui;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class UwiLocation extends DlsLocation {
	private String le;
	private String es;

	public void setUWI(String uwi) throws Exception {
		// All spaces are removed before splitting, not just the outer ones, and the text is
		// uppercased, so " ab / x / 0 " yields AB, X and 0.
		uwi = uwi.replaceAll(" ", "").toUpperCase();
		// The limit of 3 keeps any further slashes inside the third field. Fewer than three parts,
		// as in "a/b", throws.
		String[] flds = uwi.split("/", 3);
		if (flds.length != 3) throw (new Exception("UWI must have three fields separated by the '/' character."));
		le = flds[0].trim();
		setDLS(flds[1].trim());
		es = flds[2].trim();
	}

	public String getUWI() {
		return String.format("%s/%s/%s", le.trim(), getDLS(), es.trim());
	}

	public UwiLocation() {
		super();
	}

	public UwiLocation(int mrd, int rng, int twp, int sec, int lsd) {
		super(mrd, rng, twp, sec, lsd);
		le = "";
		es = "";
	}

	public UwiLocation(String le, int mrd, int rng, int twp, int sec, int lsd, String es) {
		super(mrd, rng, twp, sec, lsd);
		// The constructors normalise le and es the same way setUWI does, while setLe and setEs
		// store their argument unchanged.
		this.le = le.replaceAll(" ", "").toUpperCase().trim();
		this.es = es.replaceAll(" ", "").toUpperCase().trim();
	}

	public UwiLocation(String le, DlsLocation dls, String es) {
		super(dls.getMrd(), dls.getRng(), dls.getTwp(), dls.getSec(), dls.getLsd());
		this.le = le.replaceAll(" ", "").toUpperCase().trim();
		this.es = es.replaceAll(" ", "").toUpperCase().trim();
	}

	public static String getLabel() {
		return "XX/LL-SS-TTT-RRWM/E";
	}

	public static String getToolTip() throws Exception {
		InputStream is = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		try {
			is = DlsLocation.class.getClassLoader().getResourceAsStream("uwi-tip.txt");
			isr = new InputStreamReader(is);
			br = new BufferedReader(isr);
			StringBuffer sb = new StringBuffer();
			String s;
			// Lines of the classpath resource are joined with no separators. The finally closes
			// the reader chain starting from the outermost reader.
			while ((s = br.readLine()) != null) {
				sb.append(s);
			}
			return sb.toString();

		}
		finally {
			if (br != null) br.close();
			if (isr != null) isr.close();
			if (is != null) is.close();
		}
	}

	public String getLe() {
		return le;
	}

	public void setLe(String le) {
		this.le = le;
	}

	public String getEs() {
		return es;
	}

	public void setEs(String es) {
		this.es = es;
	}

}
