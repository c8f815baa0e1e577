package com.velnedex.locator.gui;

import java.awt.Desktop;
import java.net.URI;
import java.util.ArrayList;
import java.util.Locale;

//
// Display any selected points in the user's browser
//
public class GoogleMap {
	String name;
	String latLng;

	// list of waypoints to display
	private ArrayList<WayPoint> wayPoint = new ArrayList<WayPoint>();

	public GoogleMap() {
		name = "";
		latLng = "";
	}

	// display maps in the user's browser
	public void display() throws Exception {
		int iWpt = 0;

		// base map URL
		String dlm = "";
		String url = "http://www.locator.example/locator/maps?";
		for (WayPoint wpt : wayPoint) {
			// get the waypoint fields
			String mrk = String.format("%2d", iWpt + 1).trim();
			String lat = String.format(Locale.ROOT, "%9.6f", wpt.getLat()).trim();
			// Longitude is sent with its sign flipped, so -114.5 goes out as 114.500000.
			String lng = String.format(Locale.ROOT, "%11.6f", -wpt.getLng()).trim();
			String nm = urlText(wpt.getName());
			// An unnamed point is labelled with its coordinates instead.
			if (nm.isEmpty()) {
				nm = "N" + lat + " W" + String.format(Locale.ROOT, "%11.6f", wpt.getLng()).trim();
			}
			String cm = urlText(wpt.getComment());

			// append as another parameter
			String lc = (dlm + mrk + "=" + lat + "," + lng + "," + nm + "," + cm).replaceAll(" ", "%20");

			// check for too long URL
			if (url.length() + lc.length() > 2084) {
				break;
			}
			url += lc;
			dlm = "&";
			iWpt++;
		}
		// must be at least one waypoint
		if (iWpt == 0) {
			// Thrown also when the very first point alone exceeds the limit.
			throw new Exception("No points were displayed on Google Maps");
		}

		// try to open the user's browser
		try {
			Desktop desktop = Desktop.getDesktop();
			URI oURL = new URI(url);
			desktop.browse(oURL);
		} catch (Exception er) {
			throw new Exception("Can't open Google maps - too many points might be selected");
		}

		// indicate if all points were displayed
		if (iWpt < wayPoint.size()) {
			throw new Exception(String.format("Too many points for Google Maps, first %d were displayed", iWpt));
		}
	}

	// A name or comment as a URL parameter: '@', '&' and '#' become blanks, and blanks become %A0.
	private static String urlText(String s) {
		return s.replace("@", " ").replace("&", " ").replace("#", " ").trim().replace(" ", "%A0");
	}

	// add a waypoint to the list
	public void add(WayPoint wpt) {
		wayPoint.add(wpt);
	}
}
