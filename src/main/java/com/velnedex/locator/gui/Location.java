/*
 * Carries one location's values between the Edit tab and LocatorDB. The tests set only locId and
 * call LocatorDB.load to fill the rest, then read the values back through the getters. The class
 * keeps no rules of its own, so the range checks seen on the Edit tab are not enforced here. A new
 * instance starts with every number at 0 and every string null, so a number reads as unset only
 * after NaN has been set into it.
 */
package com.velnedex.locator.gui;

import java.util.Date;

/**
 * A stored location, one row of the location table. A NaN number means the value is not set.
 */
public class Location 
{
	/**
	 * This is the key a location is loaded by: the value taken from the edit panel's locId field
	 * selects the row that LocatorDB.load fills.
	 */
	private int locId;
	private String company;
	private String field;
	private String gridType;
	private String le;
	private String es;
	/**
	 * Holds grid text in normalized form, so 7-12-108-5w6 typed on the Edit tab is stored as
	 * 07-12-108-05W6. slat and slng hold the position of this grid.
	 */
	private String sgrid;
	private double slat;
	private double slng;
	/**
	 * A second grid with its own dlat and dlng. The edit test stores 08-12-108-05W6 here and gets
	 * back a dlat near 58.36.
	 */
	private String dgrid;
	private double dlat;
	private double dlng;
	private String locType;
	private String locQual;
	/**
	 * The Edit tab builds this from company, sgrid, locType and locQual, for example Acme --
	 * 07-12-108-05W6 -- Gas Well A.
	 */
	private String locName;
	private String comment;
	private String entry;
	private int access;
	/**
	 * The Edit tab accepts only 0 to 5000 here. Pressure is derived from it when the field is
	 * left: 1000 gives 90.26.
	 */
	private double elev;
	private double pressure;
	private double alat;
	private double alng;
	private double aelev;
	private double glat;
	private double glng;
	/**
	 * The Edit tab refuses a save when this value is outside 0 to 5000, so 5001 fails.
	 */
	private double gelev;
	/**
	 * Taken from the user preference on save. When that preference is empty, the save is refused
	 * with "User name must have a value."
	 */
	private String userId;
	private String url;
	private boolean deleted;
	/**
	 * The time of the last change, which the Find tab's date filter, such as Today, selects on.
	 */
	private Date modified;

	public int getLocId() {
		return locId;
	}
	public void setLocId(int locId) {
		this.locId = locId;
	}
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public String getField() {
		return field;
	}
	public void setField(String field) {
		this.field = field;
	}
	public String getGridType() {
		return gridType;
	}
	public void setGridType(String gridType) {
		this.gridType = gridType;
	}
	public String getLe() {
		return le;
	}
	public String getEs() {
		return es;
	}
	public String getSgrid() {
		return sgrid;
	}
	public void setSgrid(String sgrid) {
		this.sgrid = sgrid;
	}
	public double getSlat() {
		return slat;
	}
	public void setSlat(double slat) {
		this.slat = slat;
	}
	public double getSlng() {
		return slng;
	}
	public void setSlng(double slng) {
		this.slng = slng;
	}
	public String getDgrid() {
		return dgrid;
	}
	public void setDgrid(String dgrid) {
		this.dgrid = dgrid;
	}
	public double getDlat() {
		return dlat;
	}
	public void setDlat(double dlat) {
		this.dlat = dlat;
	}
	public double getDlng() {
		return dlng;
	}
	public void setDlng(double dlng) {
		this.dlng = dlng;
	}
	public String getLocType() {
		return locType;
	}
	public void setLocType(String locType) {
		this.locType = locType;
	}
	public String getLocQual() {
		return locQual;
	}
	public void setLocQual(String locQual) {
		this.locQual = locQual;
	}
	public String getLocName() {
		return locName;
	}
	public void setLocName(String locName) {
		this.locName = locName;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getEntry() {
		return entry;
	}
	public void setEntry(String entry) {
		this.entry = entry;
	}
	public int getAccess() {
		return access;
	}
	public void setAccess(int access) {
		this.access = access;
	}
	public double getElev() {
		return elev;
	}
	public void setElev(double elev) {
		this.elev = elev;
	}
	public double getPressure() {
		return pressure;
	}
	public void setPressure(double pressure) {
		this.pressure = pressure;
	}
	public double getAlat() {
		return alat;
	}
	public void setAlat(double alat) {
		this.alat = alat;
	}
	public double getAlng() {
		return alng;
	}
	public void setAlng(double alng) {
		this.alng = alng;
	}
	public double getAelev() {
		return aelev;
	}
	public void setAelev(double aelev) {
		this.aelev = aelev;
	}
	public double getGlat() {
		return glat;
	}
	public void setGlat(double glat) {
		this.glat = glat;
	}
	public double getGlng() {
		return glng;
	}
	public void setGlng(double glng) {
		this.glng = glng;
	}
	public double getGelev() {
		return gelev;
	}
	public void setGelev(double gelev) {
		this.gelev = gelev;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public boolean isDeleted() {
		return deleted;
	}
	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}
	public void setModified(Date modified) {
		this.modified = modified;
	}
}
