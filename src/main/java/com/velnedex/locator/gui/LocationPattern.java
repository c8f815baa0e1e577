/*
 * Holds one search as plain strings, one per searchable column, and has no matching logic of its
 * own. FindPanel fills it and LocatorDB.find reads it. In the find test, a pattern with company
 * ac* and every other text empty matched both Acme rows and skipped Beta.
 */
package com.velnedex.locator.gui;

/**
 * The search that FindPanel builds and LocatorDB.find reads. An empty field matches anything, and
 * '*' is a wildcard.
 */
public class LocationPattern 
{
	/**
	 * Matching ignores case, as the find test shows when ac* finds Acme.
	 */
	private String company;
	private String field;
	private String gridType;
	private String sgrid;
	private String dgrid;
	private String locType;
	private String locQual;
	private String locName;
	private String comment;
	private String userId;
	/**
	 * Kept as date text rather than a Date, in the 2999-01-01 form that the Find tab's date field
	 * takes. A future date like that one matched no rows.
	 */
	private String modified;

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
	public String getSgrid() {
		return sgrid;
	}
	public void setSgrid(String sgrid) {
		this.sgrid = sgrid;
	}
	public String getDgrid() {
		return dgrid;
	}
	public void setDgrid(String dgrid) {
		this.dgrid = dgrid;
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
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getModified() {
		return modified;
	}
	public void setModified(String modified) {
		this.modified = modified;
	}
}
