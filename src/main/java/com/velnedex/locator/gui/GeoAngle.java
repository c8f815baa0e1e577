package com.velnedex.locator.gui;

//
// Easy access to degrees, minutes, seconds from decimal degrees
//
public class GeoAngle {
	private double angle;

	public GeoAngle(double angle) {
		this.angle = angle;
	}

	public double degrees() {
		return angle;
	}

	/**
	 * Example: 53.5125 gives 30.75 minutes, and seconds() then gives 45.0.
	 */
	public double minutes() {
		return (angle - (int) degrees()) * 60;
	}

	public double seconds() {
		return (minutes() - (int) minutes()) * 60;
	}
}
