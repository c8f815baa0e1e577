/*
 * Command-line tool that loads a license key from license-key.txt in the working directory through
 * LicenseFile and prints each License field as a name and value line.
 */
package com.velnedex.locator.gui;

import java.io.File;

public class ViewLicenseFile {

	/**
	 * Static so that the static main can assign it. It holds the loaded key only for the printout.
	 */
	private static License key;

	public static void main(String[] args) {
		LicenseFile lf = new LicenseFile(new File("license-key.txt"));
		try {
			key = lf.load();
		} catch (Exception ex) {
			System.out.println("Can't load license key file.");
			return;
		}

		System.out.println("systemID:  " + key.getSystemId());
		// Boolean fields are printed as true or false through Boolean.toString.
		System.out.println("isAuthorized:  " +  Boolean.toString(key.isAuthorized()));
		System.out.println("applicationVersion:  " +  key.getApplicationVersion());
		System.out.println("isProduction:  " + Boolean.toString(key.isProduction()));
		System.out.println("expiryDate:  " +  key.getExpiryDate());
		System.out.println("baseBoardMfg:  " + key.getBaseBoardMfg());
		System.out.println("baseBoardPrd:  " +  key.getBaseBoardPrd());
		System.out.println("baseBoardVersion:  " +  key.getBaseBoardVersion());
		System.out.println("biosVendor:  " +  key.getBiosVendor());
		System.out.println("biosVersion:  " +  key.getBiosVersion());
		System.out.println("systemMfg:  " +  key.getSystemMfg());
		System.out.println("systemName:  " + key.getSystemName());
		System.out.println("identifier:  " +  key.getIdentifier());
		System.out.println("processorName:  " + key.getProcessorName());
		System.out.println("vendor:  " +  key.getVendor());
		System.out.println("isLimited:  " + Boolean.toString(key.isLimited()));
	}

}
