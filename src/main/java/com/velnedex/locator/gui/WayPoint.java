package com.velnedex.locator.gui;

/**
 * One map point, as written by GpxFile, GpiFile and GoogleMap. Unset text is empty and an unset
 * elevation is NaN, which GpxFile leaves out.
 */
public class WayPoint 
{
	private double lat;
	private double lng;
	private double elev = Double.NaN;
	private String name = "";
	private String comment = "";
	private String desc = "";
	private String sym = "";
	private String type = "";

	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public double getLng() {
		return lng;
	}
	public void setLng(double lng) {
		this.lng = lng;
	}
	public double getElev() {
		return elev;
	}
	public void setElev(double elev) {
		this.elev = elev;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getDesc() {
		return desc;
	}
	public String getSym() {
		return sym;
	}
	public void setSym(String sym) {
		this.sym = sym;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
