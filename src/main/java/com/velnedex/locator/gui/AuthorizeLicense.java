/*
 * Loads license.txt from the working directory and marks the key authorized, non-production and
 * limited with expiry value 30. It then stores the key back to the same file; any failure only
 * prints its message.
 */
package com.velnedex.locator.gui;

import java.io.File;

public class AuthorizeLicense {
	
	public static void main(String[] args) {
		try {
			LicenseFile lf = new LicenseFile(new File("license.txt"));
			License key = lf.load();
			
			key.setIsAuthorized(true);
			key.setIsProduction(false);
			key.setIsLimited(true);
			key.setExpiryDate(30);
			
			lf.store(key); // Store authorized key file back to disk
			
			System.out.println("License key has been authorized.");
	} catch (Exception e) {
		System.out.println(e.getMessage());
	}
	}

}
