/*
 * Plain mutable record for one lookup result, holding a numeric id and four text fields with no
 * validation. Fields start as 0 or null until their setters run.
 */
package com.velnedex.locator.gui;

public class LocFindResult 
{
	private int locId;
	private String company;
	private String sgrid;
	private String locType;
	private String locQual;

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
	public String getSgrid() {
		return sgrid;
	}
	public void setSgrid(String sgrid) {
		this.sgrid = sgrid;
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
}
